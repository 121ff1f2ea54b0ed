/*
 * Builds and shows CustomDialog and PopupListDialog instances using the app's string resources.
 * Every confirm-style helper goes through showTitledDialog, which attaches the same click listener
 * to both the positive and the negative button, so listeners tell the buttons apart by the which
 * argument. showPermissionDialog builds on this to send the user to the system settings screen
 * and, if asked, finish the activity.
 */
package com.bravevel.patie.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.bravevel.patie.R;
import net.velbelix.android.views.CustomDialog;
import net.velbelix.android.views.PopupItem;
import net.velbelix.android.views.PopupListDialog;

import java.util.List;

public class DialogHelper {
    /**
     * Shows the message under an empty title, with the app's OK and Cancel labels.
     */
    public static CustomDialog showConfirmDialog(
            Context context, String message,
            DialogInterface.OnClickListener clickListener) {

        return showTitledDialog(context, "", message,
                context.getString(R.string.common_label_ok),
                context.getString(R.string.common_label_cancel),
                clickListener);
    }

    /**
     * The message argument is a string resource id; the dialog shows it under an empty title, with
     * the OK and Cancel labels.
     */
    public static CustomDialog showMessageDialog(Context context,
                                                 int message, int titleResId,
                                                 DialogInterface.OnClickListener clickListener) {
        return showTitledDialog(context, "", context.getString(message),
                context.getString(R.string.common_label_ok),
                context.getString(R.string.common_label_cancel),
                clickListener);
    }

    /**
     * Every argument except the listener is a string resource id resolved through the context, so
     * an invalid id throws Resources.NotFoundException before any dialog is built.
     */
    public static CustomDialog showResDialog(Context context,
                                             int title, int message,
                                             int buttonOkResId,
                                             int buttonCancelResId,
                                             DialogInterface.OnClickListener clickListener) {
        return showTitledDialog(context, context.getString(title),
                context.getString(message),
                context.getString(buttonOkResId),
                context.getString(buttonCancelResId),
                clickListener);
    }

    /**
     * The two button arguments are literal label texts, not resource ids. The dialog is already
     * showing when it is returned, so callers can only change or dismiss it afterwards.
     */
    public static CustomDialog showTitledDialog(Context context, String title,
                                                String message,
                                                String buttonOkResId,
                                                String buttonCancelResId,
                                                DialogInterface.OnClickListener clickListener) {
        CustomDialog mCustomDialog = new CustomDialog(context);
        mCustomDialog.setTitleText(title);
        mCustomDialog.setMessage(message);
        mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonOkResId, clickListener);
        mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE, buttonCancelResId, clickListener);
        mCustomDialog.setCancelable(true);
        mCustomDialog.show();
        return mCustomDialog;
    }

    /**
     * Passes the items and the callback to the dialog's show overload, then calls the plain show()
     * as well, and returns the dialog.
     */
    public static PopupListDialog showListDialog(Context context,
                                                 List<PopupItem> listItems,
                                                 PopupListDialog.ItemSelectedCallback listItemClickListener) {
        PopupListDialog customListDialog = new PopupListDialog(context);
        customListDialog.show(listItems, listItemClickListener);
        customListDialog.show();

        return customListDialog;
    }
    
    /**
     * Uses the camera permission warning string as the dialog message.
     */
    public static void showCameraPermissionDialog(final Activity context, final boolean finish){
    	showPermissionDialog(context, context.getString(R.string.app_camera_permission_warning), finish);
    }

	/**
	 * The title argument is shown as the message, under an empty title. The positive button opens
	 * the system settings screen with startActivityForResult and request code 6666, then finishes
	 * the activity when finish is true. The negative button only finishes the activity, and only
	 * when finish is true.
	 */
	public static void showPermissionDialog(final Activity context, String title, final boolean finish) {
		showTitledDialog(context, "", title, "设置", "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					context.startActivityForResult(intent, 6666);
					if (finish) {
						context.finish();
					}
				}
				if (which == DialogInterface.BUTTON_NEGATIVE) {
					if(finish){
						context.finish();
					}
				}
			}
		});
	}
	
}
