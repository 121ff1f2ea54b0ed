// Stand-in for JCVideoPlayerStandardFresco (jcvideoplayer_lib): the JCVideoPlayer stand-in with a
// Fresco thumb image over the video until it plays, a title line and a back button at the top.
package jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class JCVideoPlayerStandardFresco extends JCVideoPlayer {

    public SimpleDraweeView thumbImageView;
    public TextView titleTextView;
    public ImageView backButton;

    public JCVideoPlayerStandardFresco(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandardFresco(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new SimpleDraweeView(context);
        addView(thumbImageView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumbImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buriedPoint != null) {
                    buriedPoint.onClickStartThumb(url, objects);
                }
                startVideo();
            }
        });
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(0xffffffff);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        addView(titleTextView, titleParams);
    }

    public static void setJcBuriedPointStandard(JCBuriedPointStandard listener) {
        buriedPoint = listener;
    }

    @Override
    public void setUp(String url, Object... objects) {
        super.setUp(url, objects);
        titleTextView.setText(objects != null && objects.length > 0 && objects[0] instanceof String ? (String) objects[0] : "");
        thumbImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void startVideo() {
        thumbImageView.setVisibility(View.GONE);
        super.startVideo();
    }

    @Override
    public void release() {
        super.release();
        thumbImageView.setVisibility(View.VISIBLE);
    }
}
