/*
 * Binds the three text fields and three buttons of a RegisterActivity layout and forwards every
 * button click to the activity's onClick(View). Each view is looked up by id through the Finder
 * and cast to EditText or Button. The buttons are also kept in private fields so unbind() can
 * detach their listeners after the target's fields are nulled, and unbind() may run only once.
 */
package com.bravevel.patie.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

public class RegisterActivityBinding<T extends RegisterActivity> implements Unbinder {
	protected T target;

	private View buttonView;

	private View button3View;

	private View button2View;

	public RegisterActivityBinding(T target, Finder finder, Object source) {
		this.target = target;

		View view;
		// Input fields get no listener, so only a typed lookup is needed and no private reference
		// is kept.
		target.editText = finder.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
		target.editText2 = finder.findRequiredViewAsType(source, R.id.editText2, "field 'editText2'", EditText.class);
		view = finder.findRequiredView(source, R.id.button, "field 'button' and method 'onClick'");
		target.button = finder.castView(view, R.id.button, "field 'button'", Button.class);
		buttonView = view;
		// All three buttons share target.onClick(View), so the handler has to branch on
		// clickedView's id to know which one was pressed.
		buttonView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		target.editText3 = finder.findRequiredViewAsType(source, R.id.editText3, "field 'editText3'", EditText.class);
		view = finder.findRequiredView(source, R.id.button3, "field 'button3' and method 'onClick'");
		target.button3 = finder.castView(view, R.id.button3, "field 'button3'", Button.class);
		button3View = view;
		button3View.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = finder.findRequiredView(source, R.id.button2, "field 'button2' and method 'onClick'");
		target.button2 = finder.castView(view, R.id.button2, "field 'button2'", Button.class);
		button2View = view;
		button2View.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
	}

	@Override
	 public void unbind() {
		T target = this.target;
		// Throws on a second call, since the first call leaves this.target null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.editText = null;
		target.editText2 = null;
		target.button = null;
		target.editText3 = null;
		target.button3 = null;
		target.button2 = null;

		buttonView.setOnClickListener(null);
		buttonView = null;
		button3View.setOnClickListener(null);
		button3View = null;
		button2View.setOnClickListener(null);
		button2View = null;

		this.target = null;
	}
}
