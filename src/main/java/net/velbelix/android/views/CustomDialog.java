/*
 * Builds a confirmation dialog from values that setters collect before creation: message, optional
 * title, optional image, and up to two buttons with listeners. initViews applies them to the
 * inflated layout from onCreate, which Dialog runs once when the dialog is first shown, so later
 * setter calls do not change the views. A button appears only after setButton was called for it.
 * Either button dismisses the dialog and then reports the click to its listener. The window width
 * is set to 80% of the screen width.
 */
package net.velbelix.android.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravevel.lib.R;

public class CustomDialog extends Dialog {

    /**
     * titleView shows messageText. The separate heading is realTitleView, which shows titleText.
     */
    private TextView titleView;

    private TextView positiveView;

    private TextView negativeView;

    private TextView realTitleView;
    private ImageView imageView;

    private String messageText;

    private String positiveText;

    private String negativeText;

    private String titleText;

    private DialogInterface.OnClickListener positiveListener;

    private DialogInterface.OnClickListener negativeListener;

    private boolean showPositive = false;

    private boolean showNegative = false;

    /**
     * -1 means no color was chosen, so the layout's own text color stays.
     */
    private int positiveColor = -1;
    private int negativeColor = -1;
    
    /**
     * -1 means no image: initViews hides the image view.
     */
    private int imageResource = -1;

    private Context context;

	public CustomDialog(Context context) {
        super(context, R.style.dialog_theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public void initViews() {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated without a parent; setContentView places it in the dialog window.
        View view = mInflater.inflate(R.layout.view_custom_dialog, null);
        setContentView(view);

        titleView = (TextView) view
                .findViewById(R.id.view_custom_dialog_title);

        positiveView = (TextView) view
                .findViewById(R.id.view_custom_dialog_postive);

        negativeView = (TextView) view
                .findViewById(R.id.view_custom_dialog_negative);

        realTitleView = (TextView) view
                .findViewById(R.id.view_custom_dialog_title_real);
        imageView = (ImageView) view.findViewById(R.id.view_custom_dialog_img);

        // 设置显示确定按钮
        if (showPositive) {
            positiveView.setVisibility(View.VISIBLE);
        } else {
            positiveView.setVisibility(View.GONE);
        }

        // 设置显示取消按钮
        if (showNegative) {
            negativeView.setVisibility(View.VISIBLE);
        } else {
            negativeView.setVisibility(View.GONE);
        }

        titleView.setText(this.messageText);
        positiveView.setText(this.positiveText);
        negativeView.setText(this.negativeText);

        // A null or empty title hides the heading row. Otherwise the row keeps the layout's
        // visibility and gets the text.
        if (TextUtils.isEmpty(titleText)) {
            realTitleView.setVisibility(View.GONE);
        } else {
            realTitleView.setText(titleText);
        }

        // Both buttons share one listener class, which tells them apart by view id.
        positiveView.setOnClickListener(new DialogButtonClickListener());
        negativeView.setOnClickListener(new DialogButtonClickListener());

        if(positiveColor != -1){
            positiveView.setTextColor(positiveColor);
        }
        
        if(negativeColor != -1){
        	negativeView.setTextColor(negativeColor);
        }
        
        if(imageResource == -1){
        	imageView.setVisibility(View.GONE);
        }else{
        	imageView.setVisibility(View.VISIBLE);
        	imageView.setImageResource(imageResource);
        }
        
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Only the width is changed; for example, a 1080px wide screen gives an 864px wide dialog.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(lp);
    }

    public void setMessageId(int message) {
        this.messageText = context.getString(message);
    }

    public void setMessage(String message) {
        this.messageText = message;
    }

    /**
     * Only BUTTON_NEGATIVE and BUTTON_POSITIVE are handled, and other values are ignored. A second
     * call for the same button replaces its text and listener.
     */
    public void setButton(int whichButton, String text,
            DialogInterface.OnClickListener listener) {
        switch (whichButton) {
            case DialogInterface.BUTTON_NEGATIVE:
                showNegative = true;
                negativeText = text;
                setNegativeListener(listener);
                break;

            case DialogInterface.BUTTON_POSITIVE:
                showPositive = true;
                positiveText = text;
                setPositiveListener(listener);
                break;

        }
    }

    private class DialogButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The dialog is dismissed before the listener runs, so it closes even when no listener
            // is set.
            CustomDialog.this.dismiss();
            if (R.id.view_custom_dialog_postive == v.getId()) {
                if (positiveListener != null) {
                    positiveListener.onClick(CustomDialog.this,
                            DialogInterface.BUTTON_POSITIVE);
                }
            } else if (R.id.view_custom_dialog_negative == v.getId()) {
                if (negativeListener != null) {
                    negativeListener.onClick(CustomDialog.this,
                            DialogInterface.BUTTON_NEGATIVE);
                }
            }
        }
    }

    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
    }

    public void setNegativeListener(DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
    }

    public void setTitleText(String title) {
        titleText = title;
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource and hands it to setTitle(CharSequence), which sets the window
        // title. It does not change titleText, which is what realTitleView shows.
        setTitle(context.getText(titleId));
    }
}
