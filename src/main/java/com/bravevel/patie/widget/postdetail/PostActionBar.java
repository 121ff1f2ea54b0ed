/*
 * Inflates the post action bar layout into this LinearLayout and binds its comment, like, keep and
 * share views. Each tap is forwarded to one PageStateCallback, chosen by view id; nothing happens
 * when no listener is set. setLike and setKeep store the flag and swap the matching icon between
 * its on and off drawable.
 */
package com.bravevel.patie.widget.postdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.patie.R;
import com.bravevel.patie.baseInterface.PageStateCallback;

public class PostActionBar extends LinearLayout implements View.OnClickListener {

    private PageStateCallback listener;
    private boolean liked;
    private boolean kept;

    public PostActionBar(Context context) {
        super(context);
        init(context);
    }

    public PostActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PostActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * All three constructors funnel here. The layout is attached to this view, and inflate then
     * returns this view, so binding against it finds the four children.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_post_action_bar, this);
        ButterKnife.bind(this, view);

        postActionBarComment.setOnClickListener(this);
        postActionBarLike.setOnClickListener(this);
        postActionBarKeep.setOnClickListener(this);
        postActionBarShare.setOnClickListener(this);
    }

    @BindView(R.id.post_action_bar_comment)
    TextView postActionBarComment;
    @BindView(R.id.post_action_bar_like)
    ImageView postActionBarLike;
    @BindView(R.id.post_action_bar_keep)
    ImageView postActionBarKeep;
    @BindView(R.id.post_action_bar_share)
    ImageView postActionBarShare;

    @Override
    public void onClick(View v) {
        // The mapping as coded is: comment calls onError, like calls onLoading, keep calls
        // onSuccess, share calls onEmpty. Receivers must read the callbacks with that mapping.
        switch (v.getId()) {
            case R.id.post_action_bar_comment:
                if (listener != null) {
                    listener.onError();
                }
                break;
            case R.id.post_action_bar_like:
                if (listener != null) {
                    listener.onLoading();
                }
                break;
            case R.id.post_action_bar_keep:
                if (listener != null) {
                    listener.onSuccess();
                }
                break;
            case R.id.post_action_bar_share:
                if (listener != null) {
                    listener.onEmpty();
                }
                break;
            default:
                break;
        }
    }

    public PageStateCallback getOnPostActionBarListener() {
        return listener;
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding taps.
     */
    public void setOnPostActionBarListener(PageStateCallback onPostActionBarListener) {
        this.listener = onPostActionBarListener;
    }

    /**
     * Only the icon changes and no callback fires, e.g. setLike(true) shows tie_liked.
     */
    public void setLike(boolean like) {
        this.liked = like;
        postActionBarLike.setImageResource(liked ? R.drawable.tie_liked : R.drawable.tie_like);
    }

    public void setKeep(boolean keep) {
        this.kept = keep;
        postActionBarKeep.setImageResource(kept ? R.drawable.tie_keeped : R.drawable.tie_keep);
    }


}
