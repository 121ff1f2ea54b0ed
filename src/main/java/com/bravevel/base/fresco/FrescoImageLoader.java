package com.bravevel.base.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;

import com.facebook.b.c;
import com.facebook.imagepipeline.b.j;
import com.facebook.imagepipeline.c.g;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.b;
import com.bravevel.base.YHApplication;

import java.io.File;

import lib.lhh.fiv.library.FrescoImageView;

public class FrescoImageLoader {

    /**
     * 图片下载更新
     */
    public static void displayImage(FrescoImageView imageView, String url, int defaultResset, boolean isLocal) {
        // Every shortcut passes isCircle false and anim true; only displayImageWithOptions changes
        // them.
        displayImageWithOptions(imageView, url, defaultResset, 0, false, isLocal, true, null, null);
    }

    public static void displayImageResized(FrescoImageView imageView, String url, int defaultResset, boolean isLocal, Point resize) {
        displayImageWithOptions(imageView, url, defaultResset, 0, false, isLocal, true, resize, null);
    }

    public static void displayRoundImage(FrescoImageView imageView, String url, int defaultResset, int cornerRadius, boolean isLocal,
                                         Point resize) {
        displayImageWithOptions(imageView, url, defaultResset, cornerRadius, false, isLocal, true, resize, null);
    }

    public static void displayImageProcessed(FrescoImageView imageView, String url, int defaultResset, boolean isLocal,
                                             b postProcessor) {
        displayImageWithOptions(imageView, url, defaultResset, 0, false, isLocal, true, null, postProcessor);
    }

    public static void displayImageProcessedResized(FrescoImageView imageView, String url, int defaultResset, boolean
            isLocal, Point resize, b postProcessor) {
        displayImageWithOptions(imageView, url, defaultResset, 0, false, isLocal, true, resize, postProcessor);
    }

    public static void displayRoundImageLocal(FrescoImageView imageView, String url, int defaultResset, int cornerRadius, boolean isLocal) {
        displayImageWithOptions(imageView, url, defaultResset, cornerRadius, false, isLocal, true, null, null);
    }

    public static void displayImageWithOptions(FrescoImageView imageView, String url, int defaultset, int cornerRadius,
                                               boolean isCircle, boolean isLocal, boolean anim, Point resize, b postProcessor) {
        // Options are set before the load call so they apply to this request.
        applyDisplayOptions(imageView, cornerRadius, isCircle, anim, resize, postProcessor);
        if (isLocal) {
            imageView.b(url, defaultset);
        } else {
            imageView.a(url, defaultset);
        }
    }

    private static void applyDisplayOptions(FrescoImageView imageView, int cornerRadius, boolean isCircle, boolean anim,
                                            Point resize, b postProcessor) {
        imageView.setAnim(anim);
        imageView.setCornerRadius(cornerRadius);
        imageView.setFadeTime(300);
        // Passing false does not undo an earlier e() call on a reused view.
        if (isCircle) {
            imageView.e();
        }
        // A null postProcessor or resize leaves whatever an earlier call set on the same view.
        if (postProcessor != null) {
            imageView.setPostProcessor(postProcessor);
        }
        if (resize != null) {
            imageView.setResize(resize);
        }
    }

    /**
     * Returns true only when the disk check result is non-null and true and the cache key finds an
     * entry. A null result from d() yields false.
     */
    public static boolean isCached(Uri uri) {
        boolean isCached = false;
        g imagePipeline = com.facebook.drawee.backends.pipeline.a.c();
        c<Boolean> diskCache = imagePipeline.a(uri);
        if (diskCache != null) {
            ImageRequest request = ImageRequest.a(uri);
            com.facebook.cache.common.b cacheKey = j.a().c(request, YHApplication.h());
            com.facebook.a.a flag = com.facebook.imagepipeline.c.j.a().g().a(cacheKey);
            isCached = !(flag == null || diskCache.d() == null) && diskCache.d().booleanValue();
        }
        return isCached;
    }

    /**
     * Returns null when the uri is not cached. The entry found for the key is cast to
     * com.facebook.a.b.
     */
    public static File getCachedFile(Uri uri) {
        File cachedFile = null;
        if (isCached(uri)) {
            ImageRequest request = ImageRequest.a(uri);
            com.facebook.cache.common.b cacheKey = j.a().c(request, YHApplication.h());
            com.facebook.a.a flag = com.facebook.imagepipeline.c.j.a().g().a(cacheKey);

            cachedFile = ((com.facebook.a.b) flag).c();
        }
        return cachedFile;
    }

    public static void loadBitmap(final String url, Context context, int width, int height, final ImageLoadListener listener) {
        loadBitmapProcessed(url, context, width, height, null, listener);
    }

    public static void loadBitmapProcessed(final String url, Context context, int width, int height,
                                           com.facebook.imagepipeline.request.a processor, final ImageLoadListener listener) {
        com.facebook.imagepipeline.common.c resize = null;
        // Resizing applies only when both sizes are non-zero; 200x0 loads at full size.
        if (width != 0 && height != 0) {
            resize = new com.facebook.imagepipeline.common.c(width, height);
        }

        com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder
                .a(Uri.parse(url))
                .b(false)
                .a(processor)
                .a(resize)
                .l();

        g imagePipeline = com.facebook.drawee.backends.pipeline.a.c();
        c<com.facebook.common.references.a<com.facebook.imagepipeline.e.c>> flag = imagePipeline
                .b(request, context);
        flag.a(new com.facebook.imagepipeline.d.b() {
            @Override
            protected void a(Bitmap bitmap) {
                // Any url containing "gif" (case-sensitive) reports failure even though a bitmap
                // arrived.
                if (url.contains("gif")) {
                    listener.onFailure();
                } else {
                    listener.onSuccess(bitmap);
                }
            }

            @Override
            protected void f(c<com.facebook.common.references.a<com.facebook.imagepipeline.e.c>> arg0) {
                listener.onFailure();
            }

        }, com.facebook.common.b.a.a());
    }

    public static void displayBuiltInImage(FrescoImageView imageView, int resId, float corner, Point resize) {
        String uri = "res://" + YHApplication.h().getPackageName() + "/" + resId;
        // The corner is set on every call, while resize is set only when non-null, so an earlier
        // resize can stay on a reused view.
        imageView.setCornerRadius(corner);
        if (resize != null) {
            imageView.setResize(resize);
        }
        imageView.setImageURI(Uri.parse(uri));
    }

    public interface ImageLoadListener {
        public void onSuccess(Bitmap bitmap);

        public void onFailure();
    }
}
