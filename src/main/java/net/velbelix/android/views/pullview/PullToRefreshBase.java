package net.velbelix.android.views.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holder of a scrollable view that can be pulled to refresh. The refreshable view fills this
 * layout; the mode says from where a pull refreshes. Every list of the app turns pulling off
 * (Mode.DISABLED), so the lists scroll as plain lists.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/** No pull refreshes. */
		DISABLED,
		/** Pulling down from the top refreshes. */
		PULL_FROM_START
	}

	private Mode mode = Mode.PULL_FROM_START;
	private T refreshableView;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Builds the view that scrolls inside this layout. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}
}
