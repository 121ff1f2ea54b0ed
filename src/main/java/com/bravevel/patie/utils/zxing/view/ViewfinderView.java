/*
 * Draws the scanning overlay on the camera preview, using the framing rectangle from CameraManager
 * on every frame and drawing nothing while it is null. Outside the frame it paints a mask. Inside
 * it paints orange corner brackets and a scan line that steps down five pixels per frame, and a
 * hint string goes below the frame. Candidate points come in through addPossibleResultPoint and
 * are swapped out in onDraw under the same monitor. While no result bitmap is set, each draw posts
 * another redraw of the frame area, which keeps the animation running.
 */
package com.bravevel.patie.utils.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.bravevel.patie.R;
import com.bravevel.patie.utils.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * 自定义二维码框
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 */
public final class ViewfinderView extends View {
    /**
     * Static, so it is shared by every instance; each constructed view overwrites it with its own
     * context's density.
     */
    private static float density;
    /**
     * Set on the first draw that has a frame, so the scan line starts at the frame top once rather
     * than being reset on every frame.
     */
    boolean frameInitialized;
    private Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int pointColor;
    /**
     * Points added since the last draw; onDraw replaces it with a fresh set, and the additions and
     * the swap hold the same lock.
     */
    private Collection<ResultPoint> possibleResultPoints;
    /**
     * The batch drawn in the previous frame, kept to paint a fainter trail; null when the last
     * draw found no new points.
     */
    private Collection<ResultPoint> lastPossibleResultPoints;
    private int scanLineY;
    private int frameBottom;
    private int cornerLength;

    /**
     * This constructor is used when the class is built from an XML resource.
     *
     * @param context The Context in which this View is running.
     * @param attrs   The AttributeSet containing information from the given resource.
     */
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every time in onDraw().
        density = context.getResources().getDisplayMetrics().density;
        // Corner arm length, 20 dp; at density 3 this is 60 px.
        cornerLength = (int) (20 * density);

        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        pointColor = resources.getColor(R.color.possible_result_points);
        possibleResultPoints = new HashSet<ResultPoint>(5);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = CameraManager.get().getFramingRect();
        if (frame == null) {
            return;
        }
        if (!frameInitialized) {
            frameInitialized = true;
            scanLineY = frame.top;
            // 扫描框底部位置
            frameBottom = frame.bottom;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // 要绘制的颜色设置
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // These four rectangles cover everything except the frame; the +1 on right and bottom
        // leaves the column at frame.right and the row at frame.bottom unmasked.
        canvas.drawRect(0, 0, width, frame.top, paint); // 最上面的区域，整体宽度
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);//中间左边区域
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);//中间右边区域
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);//最下面区域，整体宽度

        // With a result bitmap, the mask uses resultColor and the bitmap covers the frame; no
        // further redraw is posted, so the animation stops until clearResultBitmap.
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(255);//不透明
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            // Each corner is two bars in this orange, one horizontal and one vertical, each 6 px
            // thick and cornerLength long, drawn inside the frame.
            paint.setColor(Color.parseColor("#FFA500"));
            // 四个边角的颜色

            // 左上角
            canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + 6, paint);
            canvas.drawRect(frame.left, frame.top, frame.left + 6, frame.top + cornerLength, paint);
            // 右上角
            canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + 6, paint);
            canvas.drawRect(frame.right - 6, frame.top, frame.right, frame.top + cornerLength, paint);
            // 左下角
            canvas.drawRect(frame.left, frame.bottom - 6, frame.left + cornerLength, frame.bottom, paint);
            canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + 6, frame.bottom, paint);
            // 右下角
            canvas.drawRect(frame.right - cornerLength, frame.bottom - 6, frame.right, frame.bottom, paint);
            canvas.drawRect(frame.right - 6, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

            // 扫描线条实现
            scanLineY = scanLineY + 5;
            // Wraps to the top once the line reaches the bottom; a 300 px tall frame wraps after
            // 60 frames.
            if (scanLineY >= frame.bottom) {
                scanLineY = frame.top;
            }
            // 画扫描线
            canvas.drawRect(frame.left + 5, scanLineY - 1, frame.right - 5, scanLineY + 1, paint);

            // 画扫描框下面的字
            paint.setColor(Color.WHITE);
            // 14 density-independent units, so 42 px at density 3; the text is centred 30 dp below
            // the frame bottom.
            paint.setTextSize(14.0f * density);
            paint.setAlpha(128);
            paint.setTypeface(Typeface.create("System", Typeface.BOLD));
            paint.setTextAlign(Paint.Align.CENTER);
            String qrCodeTip = getResources().getString(R.string.scan_text);
            canvas.drawText(qrCodeTip, frame.centerX(), frame.bottom + (30 * density), paint);

            // Shares the monitor with addPossibleResultPoint, so the set cannot change while it is
            // read and swapped here.
            synchronized (this) {
            Collection<ResultPoint> currentPossible = possibleResultPoints;
            Collection<ResultPoint> currentLast = lastPossibleResultPoints;
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                // New points go into a fresh set, and this batch becomes next frame's faint trail
                // drawn at radius 3.
                possibleResultPoints = new HashSet<ResultPoint>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(255);
                paint.setColor(pointColor);
                for (ResultPoint point : currentPossible) {
                    // Point coordinates are treated as relative to the frame, so they are offset
                    // by its top-left corner.
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
                }
            }
            if (currentLast != null) {
                paint.setAlpha(127);
                paint.setColor(pointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
                }
            }
            }

            // Request another update at the animation interval, repainting only the frame area.
            // 共5个参数，left，top，right，bottom表示刷新的区域
            postInvalidateDelayed(2, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    /**
     * Removing the result image and redrawing restarts the scan animation loop in onDraw.
     */
    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    public synchronized void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }

}
