/*
 * Background job that builds one circular collage from a list of image URLs and writes it as a PNG
 * to filePath. The circle is cut into division equal wedges, and each image is cropped into its
 * wedge with a white outline and screen-blended onto a running result bitmap. Images load one at a
 * time: onRun starts at index 0, each loaded or default image goes through onImageLoaded, and
 * loadNextImage then advances index. Compositing the last index triggers the save. A static
 * loadingPaths map shared by all instances stops two jobs building the same file, and finishJob
 * posts an ActionEvent and frees that entry.
 */
package com.bravevel.patie.job;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.path.android.jobqueue.Params;
import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.job.BaseJob;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.base.util.image.BitmapSaver;
import com.bravevel.patie.R;
import com.bravevel.patie.event.ActionEvent;
import com.bravevel.patie.utils.DebugLog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MutilPhotoJob extends BaseJob {

    /**
     * Keys are output paths being built by any instance of this class. Only the key is ever
     * checked.
     */
    private static Map<String, String> loadingPaths = new HashMap<String, String>();
    private String filePath;
    private List<String> urls;
    private int division;
    private Bitmap resultBitmap;
    private int width;
    private int height;
    /**
     * Geometry fields are all set in onRun. radius is half the shorter side, and smallRadius is
     * the largest circle that fits inside one wedge. centerDistance runs from the circle centre to
     * that inner circle's centre, chordRadius from there to a wedge's outer corner, and arcRadius
     * is the larger of those two.
     */
    private double radius;
    private double centerDistance;
    private double chordRadius;
    private double arcRadius;
    private double smallRadius;
    private double angleStep;// 每个弧度角Δa=2π/n
    private Context context;
    /**
     * Index in urls of the image being processed. The callbacks read this shared field, which is
     * why loads run strictly one after another.
     */
    private int index = 0;
    /**
     * On success it composites the bitmap and chains the next load. On failure it only frees the
     * loadingPaths entry, so the remaining URLs are not loaded and nothing is saved or posted.
     */
    private FrescoImageLoader.ImageLoadListener loadCallback = new FrescoImageLoader.ImageLoadListener() {
        @Override
        public void onSuccess(Bitmap bitmap) {
            onImageLoaded(index + 1, bitmap);
            loadNextImage();
        }

        @Override
        public void onFailure() {

            removeFromLoading();
        }
    };

    public MutilPhotoJob(Context context, String path, List<String> url, int division, int width, int height) {
        super(null);

        this.filePath = path;
        this.urls = url;
        this.division = division;
        this.width = width;
        this.height = height;
        this.context = context;
    }

    /**
     * Creating a new job with the given JobParams.
     *
     * @param pJobParams JobParams object that will configure this job
     */
    public MutilPhotoJob(Params pJobParams) {
        super(pJobParams);
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        // Resetting here makes a rerun of the job start again from the first URL.
        index = 0;

        // The throw happens before the path is marked as loading, so a mismatched job fails
        // without blocking later jobs for the same path.
        if (this.urls.size() != division) {
            throw new Exception("资源个数与分割块数不符，请检查！");
        }

        File file = new File(this.filePath);
        // An output file that already exists skips all drawing but still posts the ActionEvent.
        if (file.exists()) {

            finishJob();
        } else {
            // Another job is already building this path, so this one returns without posting any
            // event.
            if (loadingPaths.containsKey(this.filePath)) {

                DebugLog.logError("had loading");
            } else {
                loadingPaths.put(this.filePath, this.filePath + "loading");

                // The result starts as this resource image, and every wedge is blended over it.
                resultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.translation_img);

                // Integer halving of the int sizes: width 201 and height 300 give radius 100.
                radius = (this.width < this.height ? this.width : this.height) / 2;
                angleStep = (2 * Math.PI) / this.division;
                // Worked case for division 4 and radius 100: angleStep = π/2 and smallRadius =
                // 0.707/1.707*100 ≈ 41.4. centerDistance ≈ 58.6, and chordRadius =
                // sqrt(100²+58.6²-2*100*58.6*cos45°) ≈ 71.7.
                smallRadius = (float) (Math.sin(angleStep / 2) / (1 + Math.sin(angleStep / 2))) * radius;
                centerDistance = radius - smallRadius;
                chordRadius = Math.sqrt(radius * radius + centerDistance * centerDistance - radius * 2 * centerDistance * Math.cos(Math.PI / this.division));
                // Taking the larger distance makes the square drawn around the wedge's middle
                // reach both the circle centre and the wedge's outer corners. The image therefore
                // covers the whole wedge.
                arcRadius = centerDistance > chordRadius ? centerDistance : chordRadius;

                if (TextUtils.isEmpty(urls.get(index))) {
                    useDefaultImage();
                } else {
                    FrescoImageLoader.loadBitmap(this.urls.get(index), context, 0, 0, loadCallback);
                }
            }
        }
    }

    @Override
    public void onAdded() {
        super.onAdded();
    }

    @Override
    protected void onCancel() {
        super.onCancel();
    }

    /**
     * The default bitmap can be recycled at once because onImageLoaded has already drawn it into
     * new bitmaps. Several empty URLs in a row recurse through loadNextImage.
     */
    private void useDefaultImage() {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_default_70);
        onImageLoaded(index + 1, bitmap);
        bitmap.recycle();

        loadNextImage();
    }

    /**
     * Past the last index this does nothing, because the save already happened inside
     * onImageLoaded for the last image.
     */
    private void loadNextImage() {
        index++;
        if (index < this.urls.size()) {

            if (TextUtils.isEmpty(urls.get(index))) {
                useDefaultImage();
            } else {
                FrescoImageLoader.loadBitmap(this.urls.get(index), context, 0, 0, loadCallback);
            }
        }
    }

    private void recycleResult() {
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
        }
    }

    /**
     * The result is recycled only after it has been saved. Observers are notified next, and then
     * the path is released.
     */
    private void finishJob() {
        recycleResult();

        YHApplication.getInstance().getEventBus().post(new ActionEvent());

        removeFromLoading();
    }

    private void removeFromLoading() {
        if (loadingPaths.containsKey(filePath)) {
            loadingPaths.remove(filePath);
        }
    }

    /**
     * The save test uses index, not position, which is index + 1 and is passed on as the wedge
     * number. The file is checked again before saving in case it appeared after onRun.
     */
    private void onImageLoaded(int position, Bitmap originBitmap) {
        Bitmap arcBitmap = makeArcSegment(originBitmap, position);
        resultBitmap = mergeBitmaps(resultBitmap, arcBitmap);

        arcBitmap.recycle();

        if (index == urls.size() - 1) {
            File file = new File(this.filePath);
            if (file.exists()) {
                finishJob();
            } else {
                BitmapSaver.saveBitmap(this.filePath, resultBitmap, Bitmap.CompressFormat.PNG, 10000L);

                finishJob();
            }
        }
    }

    /**
     * Returns a square of (int)radius*2. An opaque wedge is drawn inside a rect inset by 10 dp,
     * SRC_IN keeps the source only where the wedge is, and a 3 px white outline is traced over it.
     * Canvas angles start at 3 o'clock and run clockwise, so -90 starts at 12 o'clock. With
     * division 4, segment 1 spans 0° to 90°.
     */
    private Bitmap makeArcSegment(Bitmap source, int segment) {
        int lineWidth = DensityUtils.dipToPx(context, 10);
        int edge = (int) radius * 2 - lineWidth * 2;
        Bitmap output = Bitmap.createBitmap(edge + lineWidth * 2, edge + lineWidth * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        canvas.drawARGB(0, 0, 0, 0);

        Paint paintLine = new Paint();
        paintLine.setColor(Color.WHITE);
        paintLine.setAntiAlias(true);
        paintLine.setStyle(Style.STROKE);
        paintLine.setStrokeWidth(3);

        int offset = 0;
        // Only wedge number division-1 gets its rect grown by 3 dp on every side.
        if (segment == division - 1) {
            offset = DensityUtils.dipToPx(context, 3);
        }

        RectF rectF = new RectF(lineWidth - offset, lineWidth - offset, edge + lineWidth + offset, edge + lineWidth + offset);
        canvas.drawArc(rectF, segment * 360 / division - 90, 360 / division, true, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // Centre of the wedge's inner circle, at angle (segment+0.5)*angleStep clockwise from the
        // top. With division 4 and segment 1 that is 135°, the lower right, which matches the
        // wedge drawn above.
        float centerX = (float) (radius + centerDistance * Math.sin(angleStep * (segment * 2 + 1) / 2));
        float centerY = (float) (radius + -centerDistance * Math.cos(angleStep * (segment * 2 + 1) / 2));

        Rect des = new Rect((int) (centerX - arcRadius), (int) (centerY - arcRadius), (int) (centerX + arcRadius), (int) (centerY + arcRadius));
        // A null source rect stretches the whole bitmap into the square, so a non-square source is
        // distorted.
        canvas.drawBitmap(source, null, des, paint);

        canvas.drawArc(rectF, segment * 360 / division - 90, 360 / division, true, paintLine);

        return output;
    }

    // 合并两个bitmap
    private Bitmap mergeBitmaps(Bitmap base, Bitmap overlay) {
        // Returns a new square of (int)radius*2. The base is copied unchanged, and the overlay is
        // blended with SCREEN, which only lightens, so transparent overlay pixels leave the base
        // as it was.
        int area = (int) radius * 2;
        Bitmap output = Bitmap.createBitmap(area, area, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawBitmap(base, 0, 0, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        canvas.drawBitmap(overlay, 0, 0, paint);

        return output;
    }
}
