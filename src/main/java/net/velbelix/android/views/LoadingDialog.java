package net.velbelix.android.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravevel.lib.R;

import me.wangyuwei.loadingview.LoadingView;

public class LoadingDialog extends Dialog {

	private String message;
	private TextView messageView;// 提示内容
	private Context context;
	private LoadingView loadingView;

	public LoadingDialog(Context _context) {
		super(_context, R.style.dialog_theme);
		this.context = _context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onCreate runs once, on the first show. setMessage must be called before that, because
		// later calls never reach messageView.
		initView();
	}

	public void initView() {

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.view_custom_progress_dialog, null);
		setContentView(view);

		messageView = (TextView) view.findViewById(R.id.view_custom_progress_dialog_message);
		loadingView = (LoadingView) view.findViewById(R.id.loading_view);
		messageView.setText(message);

		// Listeners are set here because loadingView exists only after inflation. Dialog keeps a
		// single show listener and a single dismiss listener, so any a caller set earlier are
		// replaced.
		setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				loadingView.start();// start the loadingview after the dialog is shown
			}
		});

		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				loadingView.stop();
			}
		});
		// Outside taps don't dismiss it, but the back key still can.
		setCanceledOnTouchOutside(false);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setAttributes(lp);
	}

	public void setMessage(String msg) {
		message = msg;
	}

}
