/*
 * Static helpers around the Fresco image pipeline, serving FrescoImageView and plain bitmaps.
 * Every display* overload fills in fixed defaults and calls displayImageWithOptions. That method
 * first pushes corner, circle, fade, animation, resize and post-processor settings onto the view
 * through applyDisplayOptions, then starts a local or a remote load. isCached and getCachedFile
 * look up the disk cache by a key rebuilt from the uri, and getCachedFile goes on only when
 * isCached passes. loadBitmap and loadBitmapProcessed fetch a decoded bitmap outside any view and
 * report to an ImageLoadListener.
 */
package com.bravevel.base.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.bravevel.base.YHApplication;

import java.io.File;

import lib.lhh.fiv.library.FrescoImageView;

public class FrescoImageLoader {

    /**
     * 图片下载更新
     */
    public static void displayImage(FrescoImageView imageView, String url, int defaultResset, boolean isLocal) {
        // Uses corner radius 0, no circle, animation on, no resize and no post-processor; isLocal
        // alone chooses between loadLocalImage and loadView.
        displayImageWithOptions(imageView, url, defaultResset, 0, false, isLocal, true, null, null);
    }

    /**
     * Same defaults as displayImage except that resize is passed through; a null Point leaves the
     * view's earlier resize setting in place.
     */
    public static void displayImageResized(FrescoImageView imageView, String url, int defaultResset, boolean isLocal, Point resize) {
        displayImageWithOptions(imageView, url, defaultResset, 0, false, isLocal, true, resize, null);
    }

    public static void displayRoundImage(FrescoImageView imageView, String url, int defaultResset, int cornerRadius, boolean isLocal,
                                         Point resize) {
        displayImageWithOptions(imageView, url, defaultResset, cornerRadius, false, isLocal, true, resize, null);
    }

    public static void displayImageProcessed(FrescoImageView imageView, String url, int defaultResset, boolean isLocal,
                                             BasePostprocessor postProcessor) {
        // Passes the post-processor with no resize; a null postProcessor leaves any one already on
        // the view in place.
        displayImageWithOptions(imageView, url, defaultResset, 0, false, isLocal, true, null, postProcessor);
    }

    public static void displayImageProcessedResized(FrescoImageView imageView, String url, int defaultResset, boolean
            isLocal, Point resize, BasePostprocessor postProcessor) {
        displayImageWithOptions(imageView, url, defaultResset, 0, false, isLocal, true, resize, postProcessor);
    }

    public static void displayRoundImageLocal(FrescoImageView imageView, String url, int defaultResset, int cornerRadius, boolean isLocal) {
        // The isLocal argument, not the method name, picks the load path; no resize or
        // post-processor is applied.
        displayImageWithOptions(imageView, url, defaultResset, cornerRadius, false, isLocal, true, null, null);
    }

    public static void displayImageWithOptions(FrescoImageView imageView, String url, int defaultset, int cornerRadius,
                                               boolean isCircle, boolean isLocal, boolean anim, Point resize, BasePostprocessor postProcessor) {
        // Settings reach the view before the load call, and defaultset is handed unchanged to
        // whichever load method runs.
        applyDisplayOptions(imageView, cornerRadius, isCircle, anim, resize, postProcessor);
        if (isLocal) {
            imageView.loadLocalImage(url, defaultset);
        } else {
            imageView.loadView(url, defaultset);
        }
    }

    private static void applyDisplayOptions(FrescoImageView imageView, int cornerRadius, boolean isCircle, boolean anim,
                                            Point resize, BasePostprocessor postProcessor) {
        imageView.setAnim(anim);
        imageView.setCornerRadius(cornerRadius);
        // The fade time of 300 is set on every call, whatever anim is.
        imageView.setFadeTime(300);
        // Passing false does not undo an earlier asCircle() call on a reused view.
        if (isCircle) {
            imageView.asCircle();
        }
        // Because of these null checks, a null post-processor or resize keeps the value from an
        // earlier call on a reused view, as isCircle does.
        if (postProcessor != null) {
            imageView.setPostProcessor(postProcessor);
        }
        if (resize != null) {
            imageView.setResize(resize);
        }
    }

    /**
     * Returns true only when the disk check result is non-null and true and the cache key finds an
     * entry. A null result from getResult() yields false.
     */
    public static boolean isCached(Uri uri) {
        boolean isCached = false;
        ImagePipeline imagePipeline = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
        // The result of this data source is read at once below, with no wait, so a check that has
        // not finished counts as not cached.
        DataSource<Boolean> diskCache = imagePipeline.isInDiskCache(uri);
        if (diskCache != null) {
            ImageRequest request = ImageRequest.fromUri(uri);
            // The key comes from ImageRequest.fromUri and the application context; getCachedFile
            // rebuilds it the same way, so both look up the same entry.
            com.facebook.cache.common.CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, YHApplication.getInstance());
            com.facebook.binaryresource.BinaryResource flag = com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
            isCached = !(flag == null || diskCache.getResult() == null) && diskCache.getResult().booleanValue();
        }
        return isCached;
    }

    /**
     * Returns null when the uri is not cached. The entry found for the key is cast to
     * com.facebook.binaryresource.FileBinaryResource.
     */
    public static File getCachedFile(Uri uri) {
        // The lookup is repeated after isCached because isCached does not hand back the resource
        // it found.
        File cachedFile = null;
        if (isCached(uri)) {
            ImageRequest request = ImageRequest.fromUri(uri);
            com.facebook.cache.common.CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, YHApplication.getInstance());
            com.facebook.binaryresource.BinaryResource flag = com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);

            cachedFile = ((com.facebook.binaryresource.FileBinaryResource) flag).getFile();
        }
        return cachedFile;
    }

    public static void loadBitmap(final String url, Context context, int width, int height, final ImageLoadListener listener) {
        loadBitmapProcessed(url, context, width, height, null, listener);
    }

    public static void loadBitmapProcessed(final String url, Context context, int width, int height,
                                           com.facebook.imagepipeline.request.Postprocessor processor, final ImageLoadListener listener) {
        // Resize applies only when both sizes are nonzero. A size of 200 by 0 leaves resize null,
        // while 200 by 150 requests ResizeOptions(200, 150).
        com.facebook.imagepipeline.common.ResizeOptions resize = null;
        if (width != 0 && height != 0) {
            resize = new com.facebook.imagepipeline.common.ResizeOptions(width, height);
        }

        com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(false)
                .setPostprocessor(processor)
                .setResizeOptions(resize)
                .build();

        ImagePipeline imagePipeline = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
        DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> flag = imagePipeline
                .fetchDecodedImage(request, context);
        // CallerThreadExecutor runs the callbacks on the thread that delivers the result, so
        // listener methods are not moved to the main thread here.
        flag.subscribe(new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // This is a substring test on the whole url, so any url containing gif, such as
                // one ending in .gif, goes to onFailure even though a bitmap was decoded.
                if (url.contains("gif")) {
                    listener.onFailure();
                } else {
                    listener.onSuccess(bitmap);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> arg0) {
                listener.onFailure();
            }

        }, com.facebook.common.executors.CallerThreadExecutor.getInstance());
    }

    public static void displayBuiltInImage(FrescoImageView imageView, int resId, float corner, Point resize) {
        String uri = "res://" + YHApplication.getInstance().getPackageName() + "/" + resId;
        imageView.setCornerRadius(corner);
        if (resize != null) {
            imageView.setResize(resize);
        }
        imageView.setImageURI(Uri.parse(uri));
    }

    /**
     * Each delivered result or failure from loadBitmap or loadBitmapProcessed calls one of these
     * two methods.
     */
    public interface ImageLoadListener {
        public void onSuccess(Bitmap bitmap);

        public void onFailure();
    }
}
