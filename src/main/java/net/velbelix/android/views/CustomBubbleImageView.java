/*
 * Draws the view's image clipped to a chat-bubble shape: a rounded rectangle with a small
 * triangular arrow on its left or right side. Every image set through the setImage methods is
 * turned into a bitmap, and updateShader wraps it in a clamped BitmapShader on fillPaint.
 * updateMatrix then scales that shader so the bitmap covers the whole view, centered. onDraw fills
 * the bubble path with the shader and outlines the same path in thin gray. Shape sizes start from
 * dp defaults that layout attributes can override, and the shader is rebuilt on each size or image
 * change so the matrix follows the current view size.
 */
package net.velbelix.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.bravevel.lib.R;

/**
 * 聊天气泡
 * 
 */
public class CustomBubbleImageView extends ImageView {

    /**
     * ARGB_8888 keeps an alpha channel, so a drawable with transparent areas stays transparent
     * when toBitmap rasterizes it.
     */
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    /**
     * Bitmap that updateShader builds from; null until an image is set, or when a drawable could
     * not be rasterized.
     */
    private Bitmap bitmap;
    private Paint fillPaint;
    private Paint strokePaint;
    private ColorFilter colorFilter;
    private Matrix matrix;
    private BitmapShader shader;

    /**
     * Bitmap size, cached in updateShader for the cover-scale comparison in updateMatrix.
     */
    private int bitmapWidth;
    private int bitmapHeight;

    /**
     * Corner radius in pixels. Each rounded corner is an arc inside a square box twice this size.
     * Field initializers run after super(context), so dpToPx can already use getContext().
     */
    private int bubbleAngle = dpToPx(4);

    /**
     * Arrow geometry in pixels. arrowTop is the canvas y of the arrow's upper base point,
     * arrowHeight is the length of its base, and arrowWidth is how far the tip sticks out from the
     * body. The tip sits at arrowTop - arrowOffset, so a negative offset moves it down.
     */
    private int arrowTop = dpToPx(12);
    private int arrowWidth = dpToPx(4);
    private int arrowHeight = dpToPx(6);
    private int arrowOffset = dpToPx(-3);
    /**
     * 0 puts the arrow on the left; any other value puts it on the right.
     */
    private int arrowLocation = 0;

    private Rect viewRect;

    public CustomBubbleImageView(Context context) {
        super(context);
        loadAttributes(null);
    }

    public CustomBubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public CustomBubbleImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    /**
     * When attrs is null, as with the single-argument constructor, the dp defaults stay. Any
     * attribute missing from the layout falls back to the current default, and each dimension is
     * truncated to whole pixels.
     */
    private void loadAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs,
                    R.styleable.CustomBubbleImageView);

            bubbleAngle = (int) ta.getDimension(
                    R.styleable.CustomBubbleImageView_bubble_angle, bubbleAngle);
            arrowHeight = (int) ta.getDimension(
                    R.styleable.CustomBubbleImageView_bubble_arrowHeight,
                    arrowHeight);
            arrowOffset = (int) ta.getDimension(
                    R.styleable.CustomBubbleImageView_bubble_arrowOffset,
                    arrowOffset);
            arrowTop = (int) ta
                    .getDimension(R.styleable.CustomBubbleImageView_bubble_arrowTop,
                            arrowTop);
            arrowWidth = (int) ta.getDimension(
                    R.styleable.CustomBubbleImageView_bubble_arrowWidth,
                    arrowWidth);
            arrowLocation = ta.getInt(
                    R.styleable.CustomBubbleImageView_bubble_arrowLocation,
                    arrowLocation);

            // Returns the TypedArray to the system pool, so it must come after the last read.
            ta.recycle();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();

        if (drawable != null) {
            // w and h are the right and bottom edges of the content area, not sizes. For example,
            // a 200px wide view with 10px right padding gives a right edge of 190.
            int w = (getRight() - getLeft()) - getPaddingRight();
            int h = (getBottom() - getTop()) - getPaddingBottom();
            RectF rect = new RectF(getPaddingLeft(), getPaddingTop(), w, h);

            Path path = new Path();
            // 0: 箭头在左侧, 其他: 箭头在右侧
            if (arrowLocation == 0) {
                buildLeftBubblePath(rect, path);
            } else {
                buildRightBubblePath(rect, path);
            }
            // The fill is drawn first and the stroke second, so the gray outline lies over the
            // image's edge. fillPaint and strokePaint exist only after updateShader has run with a
            // bitmap.
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, strokePaint);
        }
    }

    /**
     * 生成向右箭头的气泡SHAPE
     * 
     * @param rect
     * @param path
     */
    public void buildRightBubblePath(RectF rect, Path path) {
        // Traces the outline clockwise from the end of the top-left corner: top edge, top-right
        // arc, down to the arrow, out to the tip and back, down the side, bottom-right arc, bottom
        // edge, bottom-left arc, up the left side, top-left arc. The body's right edge is
        // rect.right - arrowWidth, which leaves arrowWidth pixels for the arrow. Each arcTo first
        // draws a straight line from the current point to the arc's start. Angles start at 3
        // o'clock, so 270 is the top.
        path.moveTo(bubbleAngle, rect.top);

        path.lineTo(rect.width() - bubbleAngle * 2 - arrowWidth, rect.top);
        path.arcTo(new RectF(rect.right - bubbleAngle * 2 - arrowWidth,
                rect.top, rect.right - arrowWidth, bubbleAngle * 2 + rect.top),
                270, 90);

        // Arrow y values are canvas coordinates and are not shifted by rect.top. With the defaults
        // at density 1 (top 12, height 6, offset -3), the base runs from y 12 to 18 and the tip is
        // at 15, halfway along.
        path.lineTo(rect.right - arrowWidth, arrowTop);
        path.lineTo(rect.right, arrowTop - arrowOffset);
        path.lineTo(rect.right - arrowWidth, arrowTop + arrowHeight);

        path.lineTo(rect.right - arrowWidth, rect.height() - bubbleAngle);
        path.arcTo(new RectF(rect.right - bubbleAngle * 2 - arrowWidth,
                rect.bottom - bubbleAngle * 2, rect.right - arrowWidth,
                rect.bottom), 0, 90);

        path.lineTo(rect.left + bubbleAngle * 2, rect.bottom);
        path.arcTo(new RectF(rect.left, rect.bottom - bubbleAngle * 2, rect.left
                + bubbleAngle * 2, rect.bottom), 90, 90);

        path.lineTo(rect.left, rect.top + bubbleAngle * 2);
        path.arcTo(new RectF(rect.left, rect.top, rect.left + bubbleAngle * 2,
                rect.top + bubbleAngle * 2), 180, 90);
        path.close();
    }

    /**
     * 生成向左箭头气泡SHAPE
     * 
     * @param rect
     * @param path
     */
    public void buildLeftBubblePath(RectF rect, Path path) {

        // Mirror of the right-hand shape: the body's left edge moves in to rect.left + arrowWidth.
        // Because the outline runs clockwise, it climbs the left side, so the arrow's lower base
        // point comes before the tip.
        path.moveTo(bubbleAngle + arrowWidth, rect.top);

        path.lineTo(rect.width() - bubbleAngle * 2, rect.top);
        path.arcTo(new RectF(rect.right - bubbleAngle * 2, rect.top,
                rect.right, rect.top + bubbleAngle * 2), 270, 90);

        path.lineTo(rect.right, rect.top + bubbleAngle * 2);
        path.arcTo(new RectF(rect.right - bubbleAngle * 2, rect.bottom
                - bubbleAngle * 2, rect.right, rect.bottom), 0, 90);

        path.lineTo(rect.left + arrowWidth + bubbleAngle * 2, rect.bottom);
        path.arcTo(new RectF(rect.left + arrowWidth, rect.bottom - bubbleAngle
                * 2, rect.left + bubbleAngle * 2 + arrowWidth, rect.bottom), 90,
                90);

        path.lineTo(rect.left + arrowWidth, arrowTop + arrowHeight);
        path.lineTo(rect.left, arrowTop - arrowOffset);
        path.lineTo(rect.left + arrowWidth, arrowTop);

        path.lineTo(rect.left + arrowWidth, rect.top + bubbleAngle * 2);
        path.arcTo(new RectF(rect.left + arrowWidth, rect.top, rect.left
                + bubbleAngle * 2 + arrowWidth, rect.top + bubbleAngle * 2),
                180, 90);
        path.close();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The cover scale depends on the view size, so the shader matrix has to be rebuilt
        // whenever layout gives a new size.
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The super call goes first so the ImageView state is updated before the shader is
        // rebuilt.
        super.setImageBitmap(bm);

        bitmap = bm;
        updateShader();

    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // 转成bitmap
        bitmap = toBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // super.setImageResource has already loaded the drawable, so it is read back with
        // getDrawable and rasterized.
        bitmap = toBitmap(getDrawable());
        updateShader();
    }

    /**
     * A BitmapDrawable gives its own bitmap. A ColorDrawable is drawn into 1x1 pixel and any other
     * drawable at its intrinsic size, with 1 pixel for a side that has none. Out of memory returns null, which leaves the previous shader
     * in place.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(1, 1, bitmapConfig);
            } else {
                bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                        Math.max(1, drawable.getIntrinsicHeight()), bitmapConfig);
            }

            Canvas canvas = new Canvas(bitmap);
            // Bounds are set to the whole bitmap so the drawable fills it exactly.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Rebuilds the shader, both paints and the matrix from the current bitmap, then requests a
     * redraw. A null bitmap leaves all of them as they were.
     */
    private void updateShader() {
        if (bitmap != null) {

            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);

            fillPaint = new Paint();

            // The filter stored by setColorFilter only reaches the paint here, so it takes effect
            // at the next image or size change.
            if (colorFilter != null) {
                fillPaint.setColorFilter(colorFilter);
            }

            fillPaint.setAntiAlias(true);
            fillPaint.setShader(shader);

            bitmapHeight = bitmap.getHeight();
            bitmapWidth = bitmap.getWidth();

            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            // A 0.5px gray hairline outlines the bubble.
            strokePaint.setStrokeWidth(0.5f);
            strokePaint.setColor(Color.GRAY);

            updateMatrix();
            invalidate();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Only stores the filter and does not pass it to ImageView; updateShader applies it to
        // fillPaint later.
        this.colorFilter = cf;
    }

    /**
     * Cover scaling: the larger of the two scale factors fills both axes, and the overflowing axis
     * is centered. The aspect ratios are compared by cross-multiplying, without division. Example:
     * a 200x100 bitmap in a 100x100 view gives 200*100 > 100*100, so scale = 100/100 = 1 and dx =
     * (100 - 200) * 0.5 = -50, which shows the bitmap's middle.
     */
    private void updateMatrix() {

        float dx = 0;
        float dy = 0;
        float scale;

        matrix = new Matrix();
        matrix.set(null);
        // viewRect is the full view size, padding included, while the bubble path is inset by the
        // padding.
        viewRect = new Rect(0, 0, getRight() - getLeft(), getBottom()
                - getTop());

        if (bitmapWidth * viewRect.height() > viewRect.width() * bitmapHeight) {
            scale = (float) viewRect.height() / (float) bitmapHeight;
            dx = (viewRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = (float) viewRect.width() / (float) bitmapWidth;
            dy = (viewRect.height() - bitmapHeight * scale) * 0.5f;
        }

        matrix.setScale(scale, scale);
        // Adding 0.5 and casting to int rounds positive offsets to the nearest pixel. The cast
        // truncates toward zero, so -50 becomes (int) -49.5 = -49.
        matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        shader.setLocalMatrix(matrix);
    }

    /**
     * Converts with the display density and truncates the result; at density 1.5, 3dp becomes 4px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getContext().getResources().getDisplayMetrics());
    }
}
