/*
 * Shows images from the Fresco pipeline on a PhotoView by putting the decoded bitmap on the view
 * itself. Each setImage call builds one request and hands it to a DraweeHolder controller, whose
 * top-level drawable shows while loading. It also fetches the same request separately, and when
 * the controller reports the final image, its listener takes that fetch's result. imageReference
 * keeps that bitmap alive while shown, and decodedBitmap holds a fallback decoded from
 * defaultResId. Attach and detach go to the holder; detach also releases imageReference and
 * recycles the fallback, which attach decodes again if it is still on screen.
 */
package com.bravevel.base.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lib.photo.PhotoView;
import com.bravevel.base.YHApplication;

/**
 * 用Fresco实现的PhotoView
 *
 */
public class FrescoPhotoView extends PhotoView {
    /**
     * -1 means no fallback; only setImageWithDefault sets it, and later setImage calls keep the
     * value.
     */
    private int defaultResId = -1;
    /**
     * Bitmap decoded from defaultResId and owned by this view. It is recycled on detach and
     * decoded again on attach if still shown; pipeline bitmaps never go here.
     */
    private Bitmap decodedBitmap;
    /**
     * Built once by initHolder from the constructors; the methods below use it without a null
     * check.
     */
    private DraweeHolder<com.facebook.drawee.generic.GenericDraweeHierarchy> holder;
    /**
     * Caller-owned reference from the data source that keeps the shown pipeline bitmap alive after
     * the data source is closed. It is replaced in onFinalImageSet and closed on detach.
     */
    private com.facebook.common.references.CloseableReference<CloseableImage> imageReference = null;
    /**
     * The most recent separately fetched data source; it is closed when a newer image is set.
     */
    private com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<CloseableImage>> pendingDataSource;

    /**
     * Both shorter constructors chain to the three-argument one, so initHolder runs for every
     * instance.
     */
    public FrescoPhotoView(Context paramContext) {
        this(paramContext, null);
    }

    public FrescoPhotoView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public FrescoPhotoView(Context paramContext, AttributeSet paramAttributeSet,
                           int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        initHolder();
    }

    private void initHolder() {
        // The null check makes a second call a no-op.
        if (holder == null) {
            com.facebook.drawee.generic.GenericDraweeHierarchy localObject = new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(getResources()).build();
            holder = DraweeHolder.create(localObject, getContext());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This pairs with holder.onAttach() in onAttachedToWindow, and the temporary-detach callbacks
        // pair the same way.
        this.holder.onDetach();
        if (imageReference != null && !isShowing(decodedBitmap)) {
            // The released pipeline bitmap must not stay on the view; the holder's drawable
            // shows the image again once the view is attached.
            setImageDrawable(holder.getTopLevelDrawable());
        }
        // closeSafely accepts null, so this also runs when nothing was ever loaded.
        com.facebook.common.references.CloseableReference.closeSafely(imageReference);
        // The fallback is recycled even when it is the displayed drawable; onAttachedToWindow uses
        // isRecycled and isShowing to detect exactly that case.
        if (this.decodedBitmap != null && !this.decodedBitmap.isRecycled()) {
            this.decodedBitmap.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        holder.onAttach();
        // Example: a view showing its fallback is detached, which recycles the bitmap, and then
        // reattached, so all three tests pass and the resource is decoded anew. With defaultResId
        // at -1, the view is given a null bitmap instead.
        if (decodedBitmap != null && decodedBitmap.isRecycled() && isShowing(decodedBitmap)) {
            decodedBitmap = defaultResId != -1
                    ? BitmapFactory.decodeResource(YHApplication.getInstance().getResources(), defaultResId)
                    : null;
            setImageBitmap(decodedBitmap);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable paramDrawable) {
        super.verifyDrawable(paramDrawable);
        // Only the holder's getHierarchy().getTopLevelDrawable() drawable counts as this view's own; any other drawable returns
        // false.
        if (paramDrawable == holder.getHierarchy().getTopLevelDrawable()) {
            return true;
        }
        return false;
    }

    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        this.holder.onDetach();
    }

    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        this.holder.onAttach();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The holder sees the touch first; the PhotoView handling runs only when holder.onTouchEvent(event)
        // returns false.
        if (!this.holder.onTouchEvent(event))
            return super.onTouchEvent(event);
        return true;
    }

    public void setImageWithDefault(String uri, com.facebook.imagepipeline.common.ResizeOptions options, int paramInt) {
        // Stored before the request starts, so a failure of this request can find it.
        this.defaultResId = paramInt;
        setImage(uri, options);
        return;
    }

    public void setImage(String uri, com.facebook.imagepipeline.common.ResizeOptions options) {
        String str = uri.startsWith("http") ? uri : "file://" + uri;
        final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(str))
                .setResizeOptions(options)
                .setAutoRotateEnabled(true)
                .build();
        final ImagePipeline imagePipeline = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
        // The success callback reads this data source and always calls close() on it in finally,
        // whether or not a bitmap was shown.
        if (pendingDataSource != null) {
            pendingDataSource.close();
        }
        // This fetch runs beside the controller's own request; only its result is ever put on
        // screen, and the listener below closes it.
        final com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, this);
        pendingDataSource = dataSource;
        // setOldController lets the builder reuse the holder's existing controller instead of
        // making a new one on each call.
        final com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setOldController(this.holder.getController())
                .setImageRequest(imageRequest)
                .setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(java.lang.String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        Log.d("FrescoPhotoView", "onFailure");
                        // After the close, a decodable fallback replaces whatever is shown; if
                        // decodeResource returns null, the holder's drawable stays.
                        dataSource.close();
                        if (defaultResId != -1) {
                            decodedBitmap =
                                    BitmapFactory.decodeResource(YHApplication.getInstance().getResources(), defaultResId);
                            if (decodedBitmap != null) {
                                setImageBitmap(decodedBitmap);
                            }
                        }
                    }

                    @Override
                    public void onFinalImageSet(java.lang.String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        try {
                            // The previous image is released before the field is overwritten, so
                            // the view holds one pipeline reference at a time.
                            if (imageReference != null) {
                                com.facebook.common.references.CloseableReference.closeSafely(imageReference);
                            }
                            // getResult returns a new reference that this view owns, which is why
                            // the finally block can close the data source without freeing the
                            // bitmap.
                            imageReference = dataSource.getResult();
                            if (imageReference != null) {
                                CloseableImage image = imageReference.get();
                                // Only static bitmaps are shown directly; any other image type
                                // leaves the holder's drawable on screen.
                                if ((image != null) && (image instanceof CloseableStaticBitmap)) {
                                    CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) image;
                                    Bitmap bitmap = closeableStaticBitmap.getUnderlyingBitmap();
                                    // A bitmap of 4000 pixels or more on either side switches the
                                    // view to a software layer, and nothing in this class sets it
                                    // back for later, smaller images.
                                    if (isOversized(bitmap)) {
                                        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                    }
                                    if (bitmap != null) {
                                        setImageBitmap(bitmap);
                                        setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    }
                                }
                            }
                        } finally {
                            dataSource.close();
                        }
                    }
                }).build();
        this.holder.setController(controller);
        // The holder's drawable is shown right away and stays until onFinalImageSet or the
        // fallback puts a bitmap in its place.
        this.setImageDrawable(this.holder.getTopLevelDrawable());
    }

    /**
     * Same flow as setImage, except that the uri string is parsed as given, local thumbnail
     * previews are on, and a failure only closes the data source without using defaultResId.
     */
    public void setImageDirect(String uri, com.facebook.imagepipeline.common.ResizeOptions options) {
        final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                .setAutoRotateEnabled(true)
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        final ImagePipeline imagePipeline = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
        if (pendingDataSource != null) {
            pendingDataSource.close();
        }
        final com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, this);
        pendingDataSource = dataSource;
        final com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setOldController(this.holder.getController())
                .setImageRequest(imageRequest)
                .setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(java.lang.String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        dataSource.close();
                    }

                    @Override
                    public void onFinalImageSet(java.lang.String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        try {
                            if (imageReference != null) {
                                com.facebook.common.references.CloseableReference.closeSafely(imageReference);
                            }
                            imageReference = dataSource.getResult();
                            if (imageReference != null) {
                                CloseableImage image = imageReference.get();
                                if ((image != null) && (image instanceof CloseableStaticBitmap)) {
                                    CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) image;
                                    Bitmap bitmap = closeableStaticBitmap.getUnderlyingBitmap();
                                    if (isOversized(bitmap)) {
                                        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                    }
                                    if (bitmap != null) {
                                        setImageBitmap(bitmap);
                                        setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    }
                                }
                            }
                        } finally {
                            dataSource.close();
                        }
                    }
                }).build();
        this.holder.setController(controller);
        this.setImageDrawable(this.holder.getTopLevelDrawable());
    }

    /**
     * Compares by identity with the bitmap inside the current BitmapDrawable; a null bitmap or any
     * other drawable type gives false.
     */
    private boolean isShowing(Bitmap bitmap) {
        Drawable drawable = getDrawable();
        return bitmap != null && drawable instanceof BitmapDrawable
                && ((BitmapDrawable) drawable).getBitmap() == bitmap;
    }

    /**
     * Either side reaching 4000 counts: 4000 by 10 is oversized, and 3999 by 3999 is not.
     */
    private boolean isOversized(Bitmap bitmap) {
        if (bitmap.getHeight() >= 4000 || bitmap.getWidth() >= 4000) {
            return true;
        } else {
            return false;
        }
    }

}
