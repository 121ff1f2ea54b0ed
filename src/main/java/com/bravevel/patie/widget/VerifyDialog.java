/*
 * Asks the user to type the code shown in an image for a phone number and, once the server accepts
 * it, passes the phone and code to a listener. showForPhone shows the dialog, stores the phone and
 * loads the image through AccountRequestUtil, with a non-cancelable loading dialog shown
 * meanwhile. Tapping the image reloads it. The complete button sends the typed code for checking,
 * and every dismiss clears the input and hides the keyboard.
 */
package com.bravevel.patie.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravevel.patie.R;
import com.bravevel.patie.request.AccountRequestUtil;
import com.bravevel.patie.callback.BitmapCallback;
import com.bravevel.patie.callback.MessageCallback;
import com.bravevel.patie.utils.KeyboardUtils;

import net.velbelix.android.views.LoadingDialog;

public class VerifyDialog extends Dialog{

    @BindView(R.id.verify_code)
    CustomEditText verifyCode;
    @BindView(R.id.verify_image)
    ImageView verifyImage;
    private VerifyOptionsListener listener;
    private String phone;
    private AccountRequestUtil verifyRepository;
    private LoadingDialog loadingDialog;

    public VerifyDialog(Context context, VerifyOptionsListener listener) {
        super(context, R.style.dialog_theme);
        this.listener = listener;
        // The loader is not cancelable, so the user cannot back out of it while a request runs;
        // only the callbacks close it.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        verifyRepository = new AccountRequestUtil();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_verify_dialog, null);
        setContentView(view);
        ButterKnife.bind(this);
        Window win = this.getWindow();
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        WindowManager.LayoutParams lp = win.getAttributes();
        DisplayMetrics d = getContext().getResources().getDisplayMetrics();
        // Width is 80% of the display width, for example 864 pixels on a 1080-pixel display.
        lp.width =  (int) (d.widthPixels * 0.8);
        this.getWindow().setAttributes(lp);
    }

    /**
     * show runs first so that onCreate has bound the views. phone is stored before refreshImage
     * because the image request uses it.
     */
    public void showForPhone(String phone) {
        show();
        this.phone = phone;
        refreshImage();
    }

    public void refreshImage() {
        loadingDialog.show();
        verifyRepository.loadVerifyImage(phone, new BitmapCallback() {
            @Override
            public void onStart() {
                loadingDialog.dismiss();
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // Once the image arrives, the loader closes and the keyboard is toggled for the
                // code field.
                verifyImage.setImageBitmap(bitmap);
                loadingDialog.dismiss();
                KeyboardUtils.toggleKeyboard(verifyCode);
            }
        });
    }

    @Override
    public void dismiss() {
        // Clearing the field here means a reopened dialog starts empty; this also runs after a
        // successful verification.
        verifyCode.setText("");
        KeyboardUtils.hideKeyboardFrom(getContext(), verifyCode);
        super.dismiss();
    }

    @OnClick({R.id.verify_image, R.id.btn_complete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.verify_image:
                refreshImage();
                break;
            case R.id.btn_complete:
                // The code is copied into a final local before the request, so it still reaches
                // the listener after dismiss clears the field.
                final String inputVerifyCode = verifyCode.getText().toString();
                // Empty input shows a toast and sends no request.
                if (TextUtils.isEmpty(inputVerifyCode)) {
                    Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }

                loadingDialog.show();
                verifyRepository.checkVerifyCode(phone, inputVerifyCode, new MessageCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        loadingDialog.dismiss();
                        dismiss();
                        listener.onVerified(phone, inputVerifyCode);
                    }

                    @Override
                    public void onError(String message) {
                        loadingDialog.dismiss();
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    public interface VerifyOptionsListener {
        void onVerified(String phone, String verifyCode);
    }

}
