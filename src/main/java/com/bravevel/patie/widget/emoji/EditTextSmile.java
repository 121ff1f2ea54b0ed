/*
 * Extends EditText to cap its length from a styled attribute and to insert emoji as image spans
 * drawn over their text codes at the cursor. Callers can also stop parent views from intercepting
 * touches for the length of a gesture.
 */
package com.bravevel.patie.widget.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;

public class EditTextSmile extends EditText {
    /**
     * Defaults to 2000, and when built from XML it takes the first value of the smileView
     * styleable; insertEmoji checks against this value.
     */
    private int maxLength = 2000;
    private int emojiSize;

    public EditTextSmile(Context context) {
        super(context);
    }

    public EditTextSmile(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            final TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.smileView);
            maxLength = ta.getInt(0, 2000);
            ta.recycle();
            // The input filter caps typed and pasted text at the same limit read above.
            InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) };
            setFilters(filters);
            // Emoji are drawn as 20 dp squares; the size is converted to pixels once, here.
            emojiSize = DensityUtils.dipToPx(context, 20.0F);
        }
    }

    public int getEditTextMaxLength() {
        return maxLength;
    }

    public void setEditTextMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * The name argument names a drawable resource and string is the text the image covers; nothing
     * is inserted when the whole string would exceed maxLength, e.g. 1998 characters plus a
     * 4-character code against a limit of 2000.
     */
    public void insertEmoji(String name, String string) {
        String curString = getText().toString();
        if (curString.length() + string.length() <= maxLength) {
            int resId = getContext().getResources().getIdentifier(name, "drawable", getContext().getPackageName());
            Drawable drawable = getResources().getDrawable(resId);
            if (drawable != null) {
                drawable.setBounds(0, 0, emojiSize, emojiSize);
                ImageSpan imageSpan = new ImageSpan(drawable);
                SpannableString spannableString = new SpannableString(string);
                spannableString.setSpan(imageSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // With no cursor, getSelectionStart returns -1, so the insert falls back to the
                // start of the text.
                int index = Math.max(getSelectionStart(), 0);
                // The text is rebuilt with the span inserted and set back as a whole, then the
                // cursor moves just past the inserted code, e.g. index 5 with a 4-character code
                // puts it at 9.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getText());
                spannableStringBuilder.insert(index, spannableString);

                setText(spannableStringBuilder);
                setSelection(spannableString.length() + index);
            }
        }
    }

    /**
     * When true, each touch event asks the parent not to intercept; ACTION_UP always withdraws
     * that request so it does not outlast the gesture.
     */
    private boolean disallowIntercept = false;

    public void setIsRequest(boolean isRequest) {
        this.disallowIntercept = isRequest;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onTouchEvent(event);
    }

}
