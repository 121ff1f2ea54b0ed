/*
 * Shows a centered message dialog with a blurred, dimmed backdrop, an optional title and message,
 * and cancel and ok buttons. The constructor inflates and binds the layout and then sizes the
 * window. Width is three quarters of the screen width and height is at most four fifths of the
 * screen height; after sizing, the blur is set up. Setting the title or message refreshes which
 * text views are shown, and showWithOkListener stores the ok callback before showing. Either
 * button dismisses the dialog.
 */
package com.bravevel.patie.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

public class TransparentDialog extends Dialog {

    @BindView(R.id.activity_main_blurView)
    BlurView activityMainBlurView;
    @BindView(R.id.dialog_title)
    TextView dialogTitle;
    @BindView(R.id.dialog_message)
    TextView dialogMessage;
    @BindView(R.id.btn_default_cancel)
    TextView btnDefaultCancel;
    @BindView(R.id.btn_default_ok)
    TextView btnDefaultOk;
    /**
     * Field initializers run after the Dialog constructor returns, so getContext() is already
     * valid when this layout is inflated.
     */
    private View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_basic_layout, null);
    private View.OnClickListener okListener;

    public TransparentDialog(Context context) {
        super(context, R.style.dialog_theme);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);
        Window win = this.getWindow();
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.CENTER;
        // For example, a 1080-pixel-wide screen gives an 810-pixel-wide dialog.
        lp.width = (int) (DensityUtils.getScreenWidth(getContext()) * 0.75f);
        // Measuring at the exact width with an unbounded height gives the content's natural
        // height, which decides the cap below.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Tall content is clamped to 80% of screen height. On a 1920-pixel screen a measured 1600
        // becomes 1536, while a measured 900 keeps WRAP_CONTENT.
        if (contentView.getMeasuredHeight() > DensityUtils.getScreenHeight(getContext()) * 0.8) {
            lp.height = (int) (DensityUtils.getScreenHeight(getContext()) * 0.8);
        } else {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        this.getWindow().setAttributes(lp);
        setupBlur();
    }

    private void setupBlur() {
        final View decorView = getWindow().getDecorView();
        //ViewGroup you want to start blur from. Choose root as close to BlurView in hierarchy as possible.
        final View rootView = decorView.findViewById(android.R.id.content);
        //Set drawable to draw in the beginning of each blurred frame.
        final Drawable windowBackground = decorView.getBackground();

        activityMainBlurView.setupWith(rootView)
                .windowBackground(windowBackground)
                .blurAlgorithm(new RenderScriptBlur(getContext(), true))
                .blurRadius(16f);
        // Alpha 130 out of 255 lays a roughly half-opaque black tint over the blur.
        activityMainBlurView.setOverlayColor(Color.argb(130, 0, 0, 0));
    }

    public void setDialogMessage(String content) {
        dialogMessage.setText(content);
        updateTextVisibility();
    }

    public void setDialogTitle(String title) {
        dialogTitle.setText(title);
        updateTextVisibility();
    }

    /**
     * Replaces any previous ok callback; null is allowed, and then ok only dismisses. Visibility
     * is refreshed before show so that empty texts are already hidden.
     */
    public void showWithOkListener(View.OnClickListener listener) {
        okListener = listener;
        updateTextVisibility();
        show();
    }

    @OnClick ({R.id.btn_default_cancel,R.id.btn_default_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_default_cancel:
                dismiss();
                break;
            // The callback runs before dismiss, so it runs while the dialog is still open.
            case R.id.btn_default_ok:
                if (okListener != null) {
                    okListener.onClick(view);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    private void updateTextVisibility() {
        // An empty title becomes GONE and frees its space, while an empty message becomes
        // INVISIBLE and keeps its space in the layout.
        if (TextUtils.isEmpty(dialogTitle.getText().toString())) {
            dialogTitle.setVisibility(View.GONE);
        } else {
            dialogTitle.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(dialogMessage.getText().toString())) {
            dialogMessage.setVisibility(View.INVISIBLE);
        } else {
            dialogMessage.setVisibility(View.VISIBLE);
        }
    }
}
