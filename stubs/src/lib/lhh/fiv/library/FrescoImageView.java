// Stand-in for FrescoImageView (lib.lhh.fiv.library): a Fresco SimpleDraweeView that loads a remote
// url or a local file with a placeholder, optional rounded corners or circle, fade, scale type,
// resize and postprocessor, through Fresco's own controller builder.
package lib.lhh.fiv.library;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

public class FrescoImageView extends SimpleDraweeView {

    private boolean anim = true;
    private int fadeTime = 300;
    private float cornerRadius;
    private boolean circle;
    private Point resize;
    private Postprocessor postprocessor;

    public FrescoImageView(Context context) {
        super(context);
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrescoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Loads a network (or any full) url, showing defaultResId while loading and on failure. */
    public void loadView(String url, int defaultResId) {
        load(TextUtils.isEmpty(url) ? null : Uri.parse(url), defaultResId);
    }

    /** Loads a file on this device; a bare path is read as file://. */
    public void loadLocalImage(String path, int defaultResId) {
        Uri uri = null;
        if (!TextUtils.isEmpty(path)) {
            uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new java.io.File(path));
        }
        load(uri, defaultResId);
    }

    public void setAnim(boolean anim) {
        this.anim = anim;
    }

    public void setFadeTime(int fadeTime) {
        this.fadeTime = fadeTime;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /** Shows the image cut to a circle. */
    public void asCircle() {
        this.circle = true;
    }

    public void setResize(Point resize) {
        this.resize = resize;
    }

    /** How the loaded image is scaled into the view. */
    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        getHierarchy().setActualImageScaleType(scaleType);
    }

    public void setPostProcessor(Postprocessor postprocessor) {
        this.postprocessor = postprocessor;
    }

    private void load(Uri uri, int defaultResId) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        if (defaultResId != 0) {
            hierarchy.setPlaceholderImage(defaultResId);
            hierarchy.setFailureImage(defaultResId);
        }
        hierarchy.setFadeDuration(anim ? fadeTime : 0);
        if (circle) {
            hierarchy.setRoundingParams(RoundingParams.asCircle());
        } else if (cornerRadius > 0) {
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(cornerRadius));
        } else {
            hierarchy.setRoundingParams(null);
        }
        if (uri == null) {
            setController(null);
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setPostprocessor(postprocessor);
        if (resize != null && resize.x > 0 && resize.y > 0) {
            builder.setResizeOptions(new ResizeOptions(resize.x, resize.y));
        }
        ImageRequest request = builder.build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(getController())
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .build();
        setController(controller);
    }
}
