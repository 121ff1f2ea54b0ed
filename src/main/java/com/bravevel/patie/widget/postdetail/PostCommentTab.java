/*
 * Two-tab header for a post's comments and likes. Tapping a tab that is not already selected moves
 * the underline to it and posts an ActionTypeEvent on the application event bus, with code 11 for
 * comments and 12 for likes. position records the selected tab as 1 or 2. selectCommentTab and
 * selectLikeTab change it without posting, so callers can sync the tabs without an event.
 * setCounts fills both labels with the current totals.
 */
package com.bravevel.patie.widget.postdetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.base.YHApplication;
import com.bravevel.patie.R;
import com.bravevel.patie.event.ActionTypeEvent;

public class PostCommentTab extends LinearLayout implements View.OnClickListener {


    public PostCommentTab(Context context) {
        super(context);
        init(context);
    }

    public PostCommentTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PostCommentTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Starts at 1 with no underline drawn until a select method runs, so a first tap on the
     * comment tab does nothing.
     */
    private int position = 1;
    private Drawable underline;

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_post_comment_tab, this);
        // In the layout editor, binding and listeners are skipped, which leaves the view fields
        // null there.
        if (!isInEditMode()) {
            ButterKnife.bind(this, view);
            bindClickListeners();
            underline = getResources().getDrawable(R.drawable.tie_underline);
            // setCompoundDrawables draws with the drawable's existing bounds, so the bounds are
            // fixed to its minimum size here.
            underline.setBounds(0, 0, underline.getMinimumWidth(), underline.getMinimumHeight());
        }
    }


    @BindView(R.id.layout_post_comment_tab_layout)
    LinearLayout layoutPostCommentTabLayout;

    @BindView(R.id.layout_post_comment_tab)
    TextView layoutPostCommentTab;

    @BindView(R.id.layout_post_like_tab)
    TextView layoutPostLikeTab;


    private void bindClickListeners() {
        layoutPostCommentTab.setOnClickListener(this);
        layoutPostLikeTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_post_comment_tab:
                // Skipping the already selected tab avoids posting a duplicate event.
                if (position != 1) {
                    selectCommentTab();
                    YHApplication.getInstance().getEventBus().post(new ActionTypeEvent(11));
                }
                break;
            case R.id.layout_post_like_tab:
                if (position != 2) {
                    selectLikeTab();
                    YHApplication.getInstance().getEventBus().post(new ActionTypeEvent(12));
                }
                break;
            default:
                break;
        }
    }

    public void setCounts(int comment, int like) {
        // For example, setCounts(3, 5) shows 评论(3) and 点赞(5).
        layoutPostCommentTab.setText(String.format("评论(%s)", comment));
        layoutPostLikeTab.setText(String.format("点赞(%s)", like));
    }

    public void selectCommentTab() {
        position = 1;
        layoutPostCommentTab.setCompoundDrawables(null, null, null, underline);
        layoutPostLikeTab.setCompoundDrawables(null, null, null, null);
    }

    public void selectLikeTab() {
        position = 2;
        layoutPostCommentTab.setCompoundDrawables(null, null, null, null);
        layoutPostLikeTab.setCompoundDrawables(null, null, null, underline);
    }

    public int getPosition() {
        return position;
    }

    public TextView getLayoutPostLikeTab() {
        return layoutPostLikeTab;
    }

    public TextView getLayoutPostCommentTab() {
        return layoutPostCommentTab;
    }
}
