/*
 * A clickable text span for a mentioned user. Clicking opens that user's guest page through
 * IntentNavigator with the stored id. Drawing paints the text in the main style colour and removes
 * the underline.
 */
package com.bravevel.patie.model;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bravevel.patie.R;
import com.bravevel.patie.utils.IntentNavigator;

public class ClickAtUserSpan extends ClickableSpan {
	/**
	 * The span keeps this Context for as long as the text holding the span exists, because both
	 * onClick and updateDrawState read it.
	 */
	private Context             context;
	private String              memberName = "";
	private long                id;

	public ClickAtUserSpan(Context context, String name, long id) {
		this.context = context;
		this.memberName = name;
		this.id = id;
	}

	@Override
	public void onClick(View widget) {
		IntentNavigator.openGuestMain(context, id);

	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(context.getResources().getColor(
				R.color.style_color_main));
		ds.setUnderlineText(false);
	}

}
