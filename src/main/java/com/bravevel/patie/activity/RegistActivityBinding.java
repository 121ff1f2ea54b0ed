/*
 * Wires the registration screen's layout views into fields of a RegistActivity and routes their
 * clicks back to it. The constructor looks each view up by its R.id through the given Finder,
 * casts it to the field's widget type and stores it on the target. For each clickable view it also
 * keeps a private reference and attaches a debouncing click listener. unbind() reverses this: it
 * nulls every target field, detaches each stored listener and drops the target, so it must run
 * after construction and only once. Clicks reach four entry points on the target: onClick(View),
 * onClick(), onClickThird(View) and onClickForAgreeWebView().
 */
package com.bravevel.patie.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

/**
 * Typed on T rather than RegistActivity so a subclass of the activity can be bound without casts.
 * The fields it writes must be reachable from this package, not private, on the activity.
 */
public class RegistActivityBinding<T extends RegistActivity> implements Unbinder {
	protected T target;

	/**
	 * The private View fields hold each view that received a click listener, so unbind() can still
	 * reach it to detach the listener after the matching target field has been nulled.
	 */
	private View imageViewBackView;

	private View textViewSendVerificationView;

	private View activityRegistEditVerificationLineView;

	private View activityLoginBtnLoginView;

	private View activityLoginBtnQqView;

	private View activityLoginBtnWxView;

	private View activityLoginBtnWbView;

	private View activityLoginChxAgreeView;

	private View activityLoginTxtAgreeView;

	private View imageViewPasswordView;

	/**
	 * Binds in declaration order. If any required id is missing or has the wrong type, the Finder
	 * throws; fields assigned before that point stay set and no Unbinder is returned. The Finder
	 * decides how source is searched, for example as an activity or as a view.
	 */
	public RegistActivityBinding(T target, Finder finder, Object source) {
		this.target = target;

		View view;
		// The description string goes into the exception message when the view cannot be found or
		// cast, and it names both the field and the handler this id feeds.
		view = finder.findRequiredView(source, R.id.imageView_back, "field 'imageViewBack' and method 'onClick'");
		target.imageViewBack = finder.castView(view, R.id.imageView_back, "field 'imageViewBack'", ImageView.class);
		imageViewBackView = view;
		// The debouncing listener ignores a tap that arrives while a previous debounced click is
		// still being handled, so a double tap does not run the handler twice. It captures the
		// constructor's target parameter, which is why unbind() must remove it to stop the view
		// holding the activity.
		imageViewBackView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		target.activityRegistEditUsername = finder.findRequiredViewAsType(source, R.id.activity_regist_edit_username, "field 'activityRegistEditUsername'", CustomEditText.class);
		target.activityLoginEditUsernameLine = finder.findRequiredView(source, R.id.activity_login_edit_username_line, "field 'activityLoginEditUsernameLine'");
		target.activityRegistEditVerification = finder.findRequiredViewAsType(source, R.id.activity_regist_edit_verification, "field 'activityRegistEditVerification'", CustomEditText.class);
		view = finder.findRequiredView(source, R.id.textView_send_verification, "field 'textViewSendVerification' and method 'onClick'");
		target.textViewSendVerification = finder.castView(view, R.id.textView_send_verification, "field 'textViewSendVerification'", TextView.class);
		textViewSendVerificationView = view;
		textViewSendVerificationView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = finder.findRequiredView(source, R.id.activity_regist_edit_verification_line, "field 'activityRegistEditVerificationLine' and method 'onClick'");
		// Bound as a plain View, so no cast step is needed; it is still clickable and shares
		// onClick(View).
		target.activityRegistEditVerificationLine = view;
		activityRegistEditVerificationLineView = view;
		activityRegistEditVerificationLineView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		target.activityLoginEditPassword = finder.findRequiredViewAsType(source, R.id.activity_login_edit_password, "field 'activityLoginEditPassword'", CustomEditText.class);
		target.activityLoginEditPasswordLine = finder.findRequiredView(source, R.id.activity_login_edit_password_line, "field 'activityLoginEditPasswordLine'");
		view = finder.findRequiredView(source, R.id.activity_login_btn_login, "field 'activityLoginBtnLogin' and method 'onClick'");
		target.activityLoginBtnLogin = finder.castView(view, R.id.activity_login_btn_login, "field 'activityLoginBtnLogin'", Button.class);
		activityLoginBtnLoginView = view;
		activityLoginBtnLoginView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		// All three third-party login buttons call onClickThird with the clicked view, so that
		// handler must tell them apart by the view's id.
		view = finder.findRequiredView(source, R.id.activity_login_btn_qq, "field 'activityLoginBtnQq' and method 'onClickThird'");
		target.activityLoginBtnQq = finder.castView(view, R.id.activity_login_btn_qq, "field 'activityLoginBtnQq'", Button.class);
		activityLoginBtnQqView = view;
		activityLoginBtnQqView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClickThird(clickedView);
			}
		});
		view = finder.findRequiredView(source, R.id.activity_login_btn_wx, "field 'activityLoginBtnWx' and method 'onClickThird'");
		target.activityLoginBtnWx = finder.castView(view, R.id.activity_login_btn_wx, "field 'activityLoginBtnWx'", Button.class);
		activityLoginBtnWxView = view;
		activityLoginBtnWxView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClickThird(clickedView);
			}
		});
		view = finder.findRequiredView(source, R.id.activity_login_btn_wb, "field 'activityLoginBtnWb' and method 'onClickThird'");
		target.activityLoginBtnWb = finder.castView(view, R.id.activity_login_btn_wb, "field 'activityLoginBtnWb'", Button.class);
		activityLoginBtnWbView = view;
		activityLoginBtnWbView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClickThird(clickedView);
			}
		});
		view = finder.findRequiredView(source, R.id.activity_login_chx_agree, "field 'activityLoginChxAgree' and method 'onClick'");
		target.activityLoginChxAgree = finder.castView(view, R.id.activity_login_chx_agree, "field 'activityLoginChxAgree'", CheckBox.class);
		activityLoginChxAgreeView = view;
		activityLoginChxAgreeView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = finder.findRequiredView(source, R.id.activity_login_txt_agree, "field 'activityLoginTxtAgree' and method 'onClickForAgreeWebView'");
		target.activityLoginTxtAgree = finder.castView(view, R.id.activity_login_txt_agree, "field 'activityLoginTxtAgree'", TextView.class);
		activityLoginTxtAgreeView = view;
		activityLoginTxtAgreeView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				// The clicked view is not forwarded here, because the handler takes no argument.
				target.onClickForAgreeWebView();
			}
		});
		target.textView5 = finder.findRequiredViewAsType(source, R.id.textView5, "field 'textView5'", TextView.class);
		view = finder.findRequiredView(source, R.id.imageView_password, "field 'imageViewPassword' and method 'onClick'");
		target.imageViewPassword = finder.castView(view, R.id.imageView_password, "field 'imageViewPassword'", ImageView.class);
		imageViewPasswordView = view;
		imageViewPasswordView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				// Unlike the other onClick routes, this calls the no-argument onClick() overload,
				// so the password icon is handled apart from the id-dispatching onClick(View).
				target.onClick();
			}
		});
		target.activityLoginEditPassword2 = finder.findRequiredViewAsType(source, R.id.activity_login_edit_password2, "field 'activityLoginEditPassword2'", CustomEditText.class);
	}

	@Override
	 public void unbind() {
		T target = this.target;
		// A second unbind() fails this check because the first one ends by nulling this.target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.imageViewBack = null;
		target.activityRegistEditUsername = null;
		target.activityLoginEditUsernameLine = null;
		target.activityRegistEditVerification = null;
		target.textViewSendVerification = null;
		target.activityRegistEditVerificationLine = null;
		target.activityLoginEditPassword = null;
		target.activityLoginEditPasswordLine = null;
		target.activityLoginBtnLogin = null;
		target.activityLoginBtnQq = null;
		target.activityLoginBtnWx = null;
		target.activityLoginBtnWb = null;
		target.activityLoginChxAgree = null;
		target.activityLoginTxtAgree = null;
		target.textView5 = null;
		target.imageViewPassword = null;
		target.activityLoginEditPassword2 = null;

		// Listeners are removed only after the target fields are cleared. This works because the
		// private View fields hold their own references to the same views.
		imageViewBackView.setOnClickListener(null);
		imageViewBackView = null;
		textViewSendVerificationView.setOnClickListener(null);
		textViewSendVerificationView = null;
		activityRegistEditVerificationLineView.setOnClickListener(null);
		activityRegistEditVerificationLineView = null;
		activityLoginBtnLoginView.setOnClickListener(null);
		activityLoginBtnLoginView = null;
		activityLoginBtnQqView.setOnClickListener(null);
		activityLoginBtnQqView = null;
		activityLoginBtnWxView.setOnClickListener(null);
		activityLoginBtnWxView = null;
		activityLoginBtnWbView.setOnClickListener(null);
		activityLoginBtnWbView = null;
		activityLoginChxAgreeView.setOnClickListener(null);
		activityLoginChxAgreeView = null;
		activityLoginTxtAgreeView.setOnClickListener(null);
		activityLoginTxtAgreeView = null;
		imageViewPasswordView.setOnClickListener(null);
		imageViewPasswordView = null;

		// Clearing target last arms the double-unbind check above.
		this.target = null;
	}
}
