/*
 * Connects the views of a ShareDialog layout to the dialog's fields and routes clicks to its
 * onClick. The constructor looks up each required view by id through the Finder, stores the typed
 * views on the target and attaches a debounced click listener to the cancel button and to each of
 * the six share buttons. unbind clears those fields and the binding's own view references, and it
 * may run only once.
 */
package com.bravevel.patie.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

public class ShareDialogBinding<T extends ShareDialog> implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value means the binding has already
     * been released.
     */
    protected T target;

    /**
     * These seven click views are held only by the binding, and unbind releases them.
     */
    private View viewCancel;

    private View viewShareToYunQuan;

    private View viewShareToYunHui;

    private View viewShareToWeChat;

    private View viewShareToFriendCircle;

    private View viewShareToQq;

    private View viewShareToWeibo;

    public ShareDialogBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        // The required lookups fail with an exception if the id is missing from source; the quoted
        // text names the field in that error.
        target.topFlag = finder.findRequiredViewAsType(source, R.id.top_flag, "field 'topFlag'", TextView.class);
        target.buildInShareLayout = finder.findRequiredViewAsType(source, R.id.build_in_share_layout, "field 'buildInShareLayout'", LinearLayout.class);
        view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
        target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
        viewCancel = view;
        // The debouncing listener drops extra taps that arrive before the previous one is handled,
        // so rapid taps do not reach onClick repeatedly.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.buildInShareLine = finder.findRequiredView(source, R.id.build_in_share_line, "field 'buildInShareLine'");
        target.cancelLayout = finder.findRequiredViewAsType(source, R.id.cancel_layout, "field 'cancelLayout'", LinearLayout.class);
        // The share buttons have no field on the target; they are bound only so their clicks reach
        // onClick, which tells them apart by the view passed in.
        view = finder.findRequiredView(source, R.id.share_to_yun_quan, "method 'onClick'");
        viewShareToYunQuan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.share_to_yun_hui, "method 'onClick'");
        viewShareToYunHui = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.share_to_we_chat, "method 'onClick'");
        viewShareToWeChat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.share_to_friend_cricle, "method 'onClick'");
        viewShareToFriendCircle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.share_to_qq, "method 'onClick'");
        viewShareToQq = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.share_to_weibo, "method 'onClick'");
        viewShareToWeibo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is copied to a local and checked before anything is cleared, so a second
        // unbind throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.topFlag = null;
        target.buildInShareLayout = null;
        target.cancel = null;
        target.buildInShareLine = null;
        target.cancelLayout = null;

        viewCancel = null;
        viewShareToYunQuan = null;
        viewShareToYunHui = null;
        viewShareToWeChat = null;
        viewShareToFriendCircle = null;
        viewShareToQq = null;
        viewShareToWeibo = null;

        // Nulling the target last is what makes any later unbind call fail the check above.
        this.target = null;
    }
}
