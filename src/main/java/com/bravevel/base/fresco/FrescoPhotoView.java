package com.bravevel.base.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.b;
import com.facebook.imagepipeline.c.g;
import com.facebook.imagepipeline.e.c;
import com.facebook.imagepipeline.e.d;
import com.facebook.imagepipeline.e.f;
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
     * -1 means no fallback image; the failure callback decodes a resource only when this differs
     * from -1.
     */
    private int defaultResId = -1;
    /**
     * The fallback bitmap decoded here is recycled on detach, so it must not be handed to other
     * views.
     */
    private Bitmap decodedBitmap;
    private b<com.facebook.drawee.generic.a> holder;
    /**
     * Holds the data source result; it is closed before being replaced and again on detach.
     */
    private com.facebook.common.references.a<c> imageReference = null;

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

    /**
     * The null check keeps the holder to a single instance across the constructor chain.
     */
    private void initHolder() {
        if (holder == null) {
            com.facebook.drawee.generic.a localObject = new com.facebook.drawee.generic.b(getResources()).t();
            holder = b.a(localObject, getContext());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This pairs with holder.b() in onAttachedToWindow, and the temporary-detach callbacks
        // pair the same way.
        this.holder.c();
        com.facebook.common.references.a.c(imageReference);
        // Only the fallback bitmap is recycled here; the pipeline bitmap is left to its reference.
        if (this.decodedBitmap != null && !this.decodedBitmap.isRecycled()) {
            this.decodedBitmap.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        holder.b();
    }

    @Override
    protected boolean verifyDrawable(Drawable paramDrawable) {
        super.verifyDrawable(paramDrawable);
        // Only the holder's e().a() drawable counts as this view's own; any other drawable returns
        // false.
        if (paramDrawable == holder.e().a()) {
            return true;
        }
        return false;
    }

    public void onStartTemporaryDetach() {
        // Unlike a full detach, this keeps the image reference and the fallback bitmap.
        super.onStartTemporaryDetach();
        this.holder.c();
    }

    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        this.holder.b();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The holder sees the touch first; the PhotoView handling runs only when holder.a(event)
        // returns false.
        if (!this.holder.a(event))
            return super.onTouchEvent(event);
        return true;
    }

    public void setImageWithDefault(String uri, com.facebook.imagepipeline.common.c options, int paramInt) {
        // The fallback id stays set for later setImage calls, since nothing resets it to -1.
        this.defaultResId = paramInt;
        setImage(uri, options);
        return;
    }

    public void setImage(String uri, com.facebook.imagepipeline.common.c options) {
        String str = uri.startsWith("http") ? uri : "file://" + uri;
        final ImageRequest imageRequest = ImageRequestBuilder.a(Uri.parse(str))
                .a(options)
                .a(true)
                .l();
        final g imagePipeline = com.facebook.drawee.backends.pipeline.a.c();
        // The success callback reads this data source and always calls h() on it in finally,
        // whether or not a bitmap was shown.
        final com.facebook.b.c<com.facebook.common.references.a<c>> dataSource = imagePipeline.b(imageRequest, this);
        final com.facebook.drawee.a.a controller = ((com.facebook.drawee.backends.pipeline.c) ((com.facebook.drawee.backends.pipeline.c) ((com.facebook.drawee.backends.pipeline.c) com.facebook.drawee.backends.pipeline.a.a()
                .a(this.holder.d()))
                .b(imageRequest))
                .a(new com.facebook.drawee.a.c<f>() {
                    @Override
                    public void b(java.lang.String id, Throwable throwable) {
                        super.b(id, throwable);
                        Log.d("FrescoPhotoView", "onFailure");
                        if (defaultResId != -1) {
                            decodedBitmap =
                                    BitmapFactory.decodeResource(YHApplication.h().getResources(), defaultResId);
                            if (decodedBitmap != null) {
                                setImageBitmap(decodedBitmap);
                            }
                        }
                    }

                    @Override
                    public void a(java.lang.String id, f imageInfo, Animatable animatable) {
                        super.a(id, imageInfo, animatable);
                        try {
                            // The previous reference is closed before it is overwritten, so at
                            // most one is held.
                            if (imageReference != null) {
                                com.facebook.common.references.a.c(imageReference);
                            }
                            imageReference = dataSource.d();
                            if (imageReference != null) {
                                c image = imageReference.a();
                                if ((image != null) && (image instanceof d)) {
                                    d closeableStaticBitmap = (d) image;
                                    Bitmap bitmap = closeableStaticBitmap.d();
                                    // Hardware-accelerated drawing limits bitmap size, so images
                                    // of 4000 px or more on either side switch this view to
                                    // software drawing.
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
                            dataSource.h();
                        }
                    }
                })).j();
        this.holder.a(controller);
        // The holder's drawable shows until a callback calls setImageBitmap.
        this.setImageDrawable(this.holder.f());
    }

    /**
     * Unlike setImage, the uri must already carry a scheme, options is not applied, and a failed
     * load shows no fallback.
     */
    public void setImageDirect(String uri, com.facebook.imagepipeline.common.c options) {
        final ImageRequest imageRequest = ImageRequestBuilder.a(Uri.parse(uri))
                .a(true)
                .c(true)
                .l();
        final g imagePipeline = com.facebook.drawee.backends.pipeline.a.c();
        final com.facebook.b.c<com.facebook.common.references.a<c>> dataSource = imagePipeline.b(imageRequest, this);
        final com.facebook.drawee.a.a controller = ((com.facebook.drawee.backends.pipeline.c) ((com.facebook.drawee.backends.pipeline.c) ((com.facebook.drawee.backends.pipeline.c) com.facebook.drawee.backends.pipeline.a.a()
                .a(this.holder.d()))
                .b(imageRequest))
                .a(new com.facebook.drawee.a.c<f>() {
                    @Override
                    public void a(java.lang.String id, f imageInfo, Animatable animatable) {
                        super.a(id, imageInfo, animatable);
                        try {
                            if (imageReference != null) {
                                com.facebook.common.references.a.c(imageReference);
                            }
                            imageReference = dataSource.d();
                            if (imageReference != null) {
                                c image = imageReference.a();
                                if ((image != null) && (image instanceof d)) {
                                    d closeableStaticBitmap = (d) image;
                                    Bitmap bitmap = closeableStaticBitmap.d();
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
                            dataSource.h();
                        }
                    }
                })).j();
        this.holder.a(controller);
        this.setImageDrawable(this.holder.f());
    }

    private boolean isOversized(Bitmap bitmap) {
        // Either side at 4000 or more qualifies; 4000x300 does, 3999x3999 does not.
        if (bitmap.getHeight() >= 4000 || bitmap.getWidth() >= 4000) {
            return true;
        } else {
            return false;
        }
    }

}
