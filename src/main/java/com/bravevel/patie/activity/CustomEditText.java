/*
 * Text field that shows its right-side drawable as a clear button only while it has focus and
 * holds text, and empties itself when that button is tapped. setCompoundDrawables remembers the
 * first non-null drawable for each side. That lets updateDrawables and onFocusChanged hide the
 * right drawable by passing null and restore it later. The text watcher and the focus handler keep
 * the icon in step with edits and focus changes.
 */
package com.bravevel.patie.activity;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class CustomEditText extends EditText {
    private Drawable leftDrawable;
    private Drawable topDrawable;
    private Drawable rightDrawable;
    private Drawable bottomDrawable;
    private Rect bounds;
    public CustomEditText(Context context) {
        super(context);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Sets the starting icon state, then re-checks it after each edit made while the field has
     * focus.
     */
    private void init() {
        updateDrawables();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isFocused()) {
                    updateDrawables();
                }
            }
        });
    }

    private void updateDrawables() {
        // Empty text hides the icon even with focus; text with focus shows it; text without focus
        // hides it.
        if (this.getText().toString().length() == 0) {
            this.setCompoundDrawables(leftDrawable, topDrawable, null,
                    bottomDrawable);
        } else if (this.isFocused()) {
            this.setCompoundDrawables(leftDrawable, topDrawable, rightDrawable,
                    bottomDrawable);
        } else {
            this.setCompoundDrawables(leftDrawable, topDrawable, null,
                    bottomDrawable);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (this.isFocused()) {
            if (this.getText().toString().length() == 0) {
                this.setCompoundDrawables(leftDrawable, topDrawable, null,
                        bottomDrawable);
            } else {
                this.setCompoundDrawables(leftDrawable, topDrawable,
                        rightDrawable, bottomDrawable);
            }
        } else {
            this.setCompoundDrawables(leftDrawable, topDrawable, null,
                    bottomDrawable);
        }
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top,
                                     Drawable right, Drawable bottom) {
        // Each side keeps the first non-null drawable ever passed in, so a call with a null right
        // side hides the icon while rightDrawable still holds it; a different drawable passed
        // later is displayed but not remembered.
        if (leftDrawable == null) {
            leftDrawable = left;
        }
        if (topDrawable == null) {
            topDrawable = top;
        }
        if (rightDrawable == null) {
            rightDrawable = right;
        }
        if (bottomDrawable == null) {
            bottomDrawable = bottom;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift counts, and only while the field has focus; an unfocused tap goes
        // straight to the base handling, for example to take focus.
        if (rightDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            if (!this.isFocused()) {
                return super.onTouchEvent(event);
            }
            bounds = rightDrawable.getBounds();
            int x1 = (int) event.getX(); // 触摸点x坐标
            int boudsWidth = bounds.width();
            // 判断触摸的是否为右侧按钮区域
            if (x1 > getRight() - boudsWidth * 2 - getLeft()) {
                this.setText("");
                // The event is turned into a cancel so the base handler does not treat this lift
                // as an ordinary tap.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        leftDrawable = null;
        topDrawable = null;
        rightDrawable = null;
        bottomDrawable = null;
        bounds = null;
    }
}
