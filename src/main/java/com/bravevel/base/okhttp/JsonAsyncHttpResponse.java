/*
 * Response callback that shows a LoadingDialog while a request runs and dismisses it on either
 * result. HttpClientImpl calls onStart before sending, which builds the dialog the first time and
 * shows it. onSuccess and onFailure clear the dismiss flag and then dismiss, so subclasses
 * overriding them need to call super for the dialog to close. When the dialog is dismissed any
 * other way, such as the user cancelling it, the OnProgressDismissListener is told, as long as
 * dismissListener was set.
 */
package com.bravevel.base.okhttp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.R;

import net.velbelix.android.views.LoadingDialog;

public class JsonAsyncHttpResponse implements StartResponseCallback {

    private static final String TAG = "JsonAsyncHttpResponse";

    /**
     * Created on the first onStart and reused, so cancelable, the dismiss listener and the text
     * are fixed at that point.
     */
    private LoadingDialog loadingProgress;
    private Context context = null;
    private boolean isShowProgress = true;
    private boolean dismissListener; //是否要执行 onProgressDismissListener
    /**
     * Null means the R.string.listview_loading resource is shown instead.
     */
    private String loadingText = null;
    private boolean cancelable = true;

    private OnProgressDismissListener onProgressDismissListener;

    /**
     * 显示自定义文字
     */
    public JsonAsyncHttpResponse(Context context, String loadingText) {
        this.context = context;
        this.isShowProgress = true;
        this.loadingText = loadingText;
    }

    /**
     * 是否显示加载框
     */
    public JsonAsyncHttpResponse(Context context, boolean isShowProgress) {
        this.context = context;
        this.isShowProgress = isShowProgress;
    }

    /**
     * 显示自定义文字
     */
    public JsonAsyncHttpResponse(Context context, boolean isShowProgress, String loadingText) {
        this.context = context;
        this.isShowProgress = isShowProgress;
        this.loadingText = loadingText;
    }

    /**
     * 显示自定义文字
     */
    public JsonAsyncHttpResponse(Context context, boolean isShowProgress, String loadingText, boolean isCancelable) {
        this.context = context;
        this.isShowProgress = isShowProgress;
        this.loadingText = loadingText;
        this.cancelable = isCancelable;
    }

    public JsonAsyncHttpResponse(Context context, boolean isShowProgress, boolean isDismissListener) {
        this.context = context;
        this.isShowProgress = isShowProgress;
        this.dismissListener = isDismissListener;
    }

    public JsonAsyncHttpResponse(Context context, boolean isShowProgress, boolean isDismissListener, boolean isCancelable) {
        this.context = context;
        this.isShowProgress = isShowProgress;
        this.dismissListener = isDismissListener;
        this.cancelable = isCancelable;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Clearing the flag before dismissing keeps a normal completion from firing
        // onProgressDismissed; only dismissals not caused by a result reach the listener.
        dismissListener = false;
        dismissLoading();
    }

    @Override
    public void onFailure(Throwable error) {
        dismissListener = false;
        dismissLoading();
    }

    @Override
    public void onStart() {
        showLoading();
    }

    //显示加载等待框
    private void showLoading() {
        // Only an Activity that is not finishing can host the dialog. Any other Context, including
        // null, shows nothing, and loadingProgress then stays null.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (isShowProgress && !activity.isFinishing()) {
                if (loadingProgress == null) {
                    loadingProgress = new LoadingDialog(context);
                    loadingProgress.setCancelable(cancelable);
                    loadingProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (dismissListener) {
                                // onProgressDismissListener must be set whenever dismissListener
                                // is true, or this call throws NullPointerException.
                                onProgressDismissListener.onProgressDismissed();
                            }
                        }
                    });

                    if (loadingText == null) {
                        loadingProgress.setMessage(context.getString(R.string.listview_loading));
                    } else {
                        loadingProgress.setMessage(loadingText);
                    }
                }
                // show runs on every onStart, so one instance used for several requests reopens
                // the same dialog.
                loadingProgress.show();
            }
        }
    }

    //关闭加载等待框
    private void dismissLoading() {
        // A non-null loadingProgress means context is an Activity, which keeps the cast in
        // isValidContext valid.
        if (loadingProgress != null && loadingProgress.isShowing() && isValidContext(context)) {
            loadingProgress.dismiss();
        }
    }


    public void setOnProgressDismissListener(OnProgressDismissListener onProgressDismissListener) {
        this.onProgressDismissListener = onProgressDismissListener;
    }

    public interface OnProgressDismissListener {
        void onProgressDismissed();
    }

    private boolean isValidContext(Context c) {
        // Activity.isDestroyed exists from API level 17; below that, the dialog is always treated
        // as dismissible.
        if (Build.VERSION.SDK_INT >= 17) {
            Activity a = (Activity) c;
            return !(a.isDestroyed() || a.isFinishing());
        } else {
            return true;
        }
    }
}
