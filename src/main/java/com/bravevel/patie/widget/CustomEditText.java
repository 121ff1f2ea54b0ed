/*
 * Keeps a clear button in an EditText: the right compound drawable appears only while the field
 * has focus and holds text, and releasing a tap over its area empties the field. The overridden
 * setCompoundDrawables remembers the first non-null drawable given for each side. init,
 * onFocusChanged and the text watcher then re-apply those cached drawables, passing either the
 * cached right one or null. Because hiding passes null for the right side, the cache keeps the
 * original drawable for when it must reappear.
 */
package com.bravevel.patie.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 这个类实现输入框右侧的图片点击事件（点击清空文本），并且你可以同时设置左上右下的Drawable资源。
 */
public class CustomEditText extends EditText {
	
	/**
	 * Holds the first non-null drawable seen for each side; later calls that pass null leave these
	 * untouched, which is how the right drawable survives being hidden.
	 */
	private Drawable leftDrawable;
	private Drawable topDrawable;
	private Drawable rightDrawable;
	private Drawable bottomDrawable;
	
	private Rect rightDrawableBounds;
	
	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public CustomEditText(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Runs at the end of every constructor, so a new field starts with the right drawable hidden
	 * unless it already has both focus and text.
	 */
	private void init() {
		updateCompoundDrawables();
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only a focused field toggles the right drawable on edits, so text set while
				// unfocused keeps it hidden.
				if(isFocused()){
					updateCompoundDrawables();
				}
			}
		});
	}
	
	private void updateCompoundDrawables() {
		if(getText().toString().length()==0){
			setCompoundDrawables(leftDrawable, topDrawable, null, bottomDrawable);
		}else{
			if(isFocused()){
				setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
			}else{
				setCompoundDrawables(leftDrawable, topDrawable, null, bottomDrawable);
			}
		}
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if(isFocused()){
			if(getText().toString().length()==0){
				setCompoundDrawables(leftDrawable, topDrawable, null, bottomDrawable);
			}else{
				setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
			}
		}else{
			setCompoundDrawables(leftDrawable, topDrawable, null, bottomDrawable);
		}
	}
	
	@Override 
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		if(leftDrawable==null){
			leftDrawable = left;
		}
		if(topDrawable==null){
			topDrawable = top;
		}
		if(rightDrawable==null){
			rightDrawable = right;
		}
		if(bottomDrawable==null){
			bottomDrawable = bottom;
		}
		super.setCompoundDrawables(left, top, right, bottom);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Does nothing until a right drawable has been cached.
		if(rightDrawable!=null){
			if(event.getAction()==MotionEvent.ACTION_UP){
				if(isFocused()){
					rightDrawableBounds = rightDrawable.getBounds();
					rightDrawable.getIntrinsicWidth();
					final int x = (int) event.getX();
					int left = this.getLeft();
					int right = this.getRight();
					// getX is relative to this view and right - left is its width, so this tests
					// for a release within twice the drawable's bounds width of the right edge.
					// For example, left 20, right 320 and bounds width 40 give 320 - 80 - 20 =
					// 220, so releases with x above 220 clear the text.
					if(x > right - (rightDrawableBounds.width()*2) - left){
						this.setText("");
						// Turning the event into a cancel before super sees it stops the release
						// from also being handled as an ordinary tap.
						event.setAction(MotionEvent.ACTION_CANCEL);
					}
				}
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
		rightDrawableBounds = null;
	}
}
