/*
 * Shows a titled row that displays either a hint text or a set of tags in a TagContainerLayout,
 * with an optional top logo and a trailing arrow. Each setter styles or toggles one part, and
 * setShowHintText switches between the hint and the tags so that only one of them is visible at a
 * time.
 */
package com.bravevel.patie.widget.guest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.lujun.androidtagview.TagContainerLayout;

import com.bravevel.patie.R;

import java.util.ArrayList;
import java.util.List;

public class GuestInterestsTagView  extends LinearLayout {

    @BindView(R.id.guest_interests_item_top)
    ImageView guestInterestsItemTop;
    @BindView(R.id.guest_interests_item_text)
    TextView guestInterestsItemText;
    @BindView(R.id.guest_interests_item_tag)
    TagContainerLayout guestInterestsItemTag;
    @BindView(R.id.guest_interests_item_arrow)
    ImageView guestInterestsItemArrow;

    /**
     * Starts empty; setDataList stores the caller's list object itself, so getDataList returns
     * that same object.
     */
    private List<String> dataList = new ArrayList<>();

    public GuestInterestsTagView(Context context) {
        this(context, null);
    }

    public GuestInterestsTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuestInterestsTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_guest_interests_item,this);
        ButterKnife.bind(this,view);
        if (isInEditMode()) {
            return;
        }
    }

    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
        // The tag container is refilled from the list on each call.
        guestInterestsItemTag.setTags(dataList);
    }

    public List<String> getDataList() {
        return dataList;
    }

    public void setTagColor(int color) {
        guestInterestsItemTag.setTagBorderColor(color);
    }

    public void setHintText(String title) {
        guestInterestsItemText.setText(title);
    }

    public void setShowArrow(boolean isShow) {
        // The arrow uses INVISIBLE rather than GONE, so its space is kept and the row layout does
        // not shift.
        guestInterestsItemArrow.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    public void setShowHintText(boolean isShow) {
        guestInterestsItemText.setVisibility(isShow ? VISIBLE : GONE);
        // The hint and the tags take opposite visibilities, and the hidden one uses GONE so it
        // takes no space.
        guestInterestsItemTag.setVisibility(isShow ? GONE : VISIBLE);
    }

    public void setItemTopLogo(int res) {
        guestInterestsItemTop.setImageResource(res);
    }

    public void setShowTopLogo(boolean showLogo) {
        guestInterestsItemTop.setVisibility(showLogo ? VISIBLE : GONE);
    }

    public void setHintColor(int color) {
        guestInterestsItemText.setTextColor(color);
    }

}
