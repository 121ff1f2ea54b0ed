package net.velbelix.android.views;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class RoundedBitmapDisplayer implements BitmapDisplayer {
	
	private int borderColor = Color.WHITE;// 默认圆角图片的框颜色（白色）
	
	protected final int cornerRadius;// 图片的圆角半径
	protected final int margin;// 图片的边距

	public RoundedBitmapDisplayer(int cornerRadiusPixels, int marginPixels, int borderColor) {
		this.cornerRadius = cornerRadiusPixels;
		this.margin = marginPixels;
		this.borderColor = borderColor;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// Only ImageViewAware targets are accepted. Anything else throws before a drawable is
		// built.
		if (!(imageAware instanceof ImageViewAware)) {
			throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
		}

		// RoundedDrawable实现了自己的一个Drawable
		imageAware.setImageDrawable(new RoundedDrawable(bitmap, cornerRadius, margin));
	}

	/**
	 * This is a non-static inner class, so it reads the border color from the enclosing displayer
	 * when it is constructed.
	 */
	public class RoundedDrawable extends Drawable {

		protected final float cornerRadius;// 圆角半径
		protected final int margin;// margin值
		protected final Paint bitmapPaint;// 圆角图片画笔
		protected final Paint borderPaint;// 圆角边框画笔
		protected final BitmapShader shader;// Shader模式——图片
		protected final RectF bitmapRect;// 图片矩形区域
		protected final RectF innerRect = new RectF();// 内部矩形，实际显示图片的区域(margin, margin, width - margin, height - margin)
		protected final RectF outerRect = new RectF();// 外部矩形，整个图片区域，包括圆角边框部分[0,0,width,height]

		public RoundedDrawable(Bitmap bitmap, int cornerRadius, int margin) {

			this.cornerRadius = (float) cornerRadius;
			this.margin = margin;

			// new一个BitmapShader，并以CLAMP模式画图片
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

			// 以原始图片边框为内容
			bitmapRect = new RectF(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);

			// 初始化radius的画笔
			bitmapPaint = new Paint();
			bitmapPaint.setAntiAlias(true);
			bitmapPaint.setShader(shader);

			borderPaint = new Paint();
			borderPaint.setAntiAlias(true);
			borderPaint.setColor(borderColor);
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			// innerRect就是指的是原始图片的除去margin后的画图用地方
			innerRect.set(margin, margin, bounds.width() - margin, bounds.height() - margin);
			// 圆角边框的矩阵
			outerRect.set(0, 0, bounds.width(), bounds.height());

			// 缩放图片,让原始图片的内容和边框以正确尺寸画在圆角内
			Matrix shaderMatrix = new Matrix();
			// FILL stretches the bitmap minus its margin onto the bounds minus the margin, scaling
			// each axis independently. For example, a 200x100 bitmap with margin 4 in 100x100
			// bounds maps 192x92 onto 92x92.
			shaderMatrix.setRectToRect(bitmapRect, innerRect, Matrix.ScaleToFit.FILL);
			shader.setLocalMatrix(shaderMatrix);
		}

		@Override
		public void draw(Canvas canvas) {
			// 先画outside，再画inside的圆角矩阵
			canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, borderPaint);

			// Both rects use one radius, so the border shows as a ring about margin wide along the
			// straight edges.
			canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, bitmapPaint);
		}

		@Override
		public int getOpacity() {
			// Rounded corners leave transparent pixels, so this drawable never reports opaque.
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public void setAlpha(int alpha) {
			// Alpha and the color filter apply only to the image paint. The border keeps its color
			// at full alpha.
			bitmapPaint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			bitmapPaint.setColorFilter(cf);
		}

	}
}
