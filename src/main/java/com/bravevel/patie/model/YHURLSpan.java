package com.bravevel.patie.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bravevel.patie.R;

/**
 * Span for a phone number or address link in a message. A click opens the URL (a "tel:" URL opens
 * the dialer), and the text is drawn in the main style colour without an underline.
 */
public class YHURLSpan extends ClickableSpan {
	private Context context;
	private String url;

	public YHURLSpan(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	public void onClick(View widget) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(context.getResources().getColor(
				R.color.style_color_main));
		ds.setUnderlineText(false);
	}

}
