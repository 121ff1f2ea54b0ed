/*
 * Shows one post in search results. Views are bound once in createItemView, then on each bind
 * filled from a PostInfoModel with the creator's name, the announce time formatted relative to now
 * by PatieUtils, and the post text.
 */
package com.bravevel.patie.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.patie.R;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemViewHelper;

import lib.lhh.fiv.library.FrescoImageView;

public class ItemSearchMeetingHolder extends RecyclerItemViewHelper {

    public static final int LAYOUT_ID = R.layout.item_search_meeting;

    @BindView(R.id.avatar)
    FrescoImageView avatar;

    @BindView(R.id.user_name)
    TextView userName;

    @BindView(R.id.time)
    TextView time;

    @BindView(R.id.content)
    TextView content;


    public ItemSearchMeetingHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void createItemView(View itemView) {

        ButterKnife.bind(this, itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerDataModel recyclerDataModel, int poastion) {

        // The item must be a PostInfoModel, and getCreator() must return non-null, or binding
        // throws.
        PostInfoModel postInfoModel = (PostInfoModel)recyclerDataModel;

        time.setText(PatieUtils.formatRelativeTime(postInfoModel.getAnnounce_time()));

        userName.setText(postInfoModel.getCreator().getUser_name());

        content.setText(postInfoModel.getContent());
    }

}
