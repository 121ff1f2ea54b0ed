/*
 * Holder for the video picker's footer cell. It binds its layout with ButterKnife and leaves
 * onBindViewHolder empty, so the cell shows its layout unchanged whatever model or position it is
 * given.
 */
package com.bravevel.patie.imagepicker.holder;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import com.bravevel.patie.R;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemViewHelper;

public class ItemVideoFooterHolder extends RecyclerItemViewHelper {
    public final static int LAYOUT_ID = R.layout.item_video_footer_layout;

    public ItemVideoFooterHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void createItemView(View itemView) {
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel model, int position) {

    }
}
