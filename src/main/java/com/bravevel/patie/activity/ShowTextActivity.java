/*
 * Shows the text passed in the "textShow" extra, with emoji names turned into a Spannable by
 * SmileUtils, and closes when a finger lifts anywhere on the main layout.
 */
package com.bravevel.patie.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.utils.SmileUtils;

public class ShowTextActivity extends BaseActivity  implements View.OnTouchListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_text);

		TextView textview = (TextView) findViewById(R.id.textView_text_show);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.main_content_view);

		String textShow = getIntent().getStringExtra("textShow");
		Spannable span = SmileUtils.unicodeToEmojiName(this, textShow);
		textview.setText(span);
		linearLayout.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		event.getAction();
		switch (event.getAction()){
            case MotionEvent.ACTION_UP:

                finish();
                break;
        }
        // Returns true for every event, including ACTION_DOWN, so the layout keeps receiving the
        // gesture up to the ACTION_UP that finishes the activity.
        return true;
	}
}
