/*
 * Toggles or hides the soft keyboard through the system InputMethodManager, looked up from a view,
 * an activity or a context.
 */
package com.bravevel.patie.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

	/**
	 * Flips the keyboard between shown and hidden; when hiding, HIDE_NOT_ALWAYS leaves it open if
	 * it was shown with SHOW_FORCED.
	 */
	public static void toggleKeyboard(View v) {
		((InputMethodManager) v.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void hideKeyboard(Activity context) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != inputMethodManager) {
			// Uses the decor view's token, so it targets the activity's window rather than one
			// focused field.
			inputMethodManager.hideSoftInputFromWindow(context.getWindow()
					.getDecorView().getWindowToken(), 0);
		}
	}

	public static void hideKeyboardFrom(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
}
