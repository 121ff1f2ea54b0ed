/*
 * Shows an advertising item as a single image card. createItemView binds the image view, and
 * onBindViewHolder casts the model to AdvertisingModel and loads its image URL.
 */
package com.bravevel.patie.holder;

import android.content.Context;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.patie.R;
import com.bravevel.patie.model.AdvertisingModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemViewHelper;

import lib.lhh.fiv.library.FrescoImageView;

public class CardPromotionActionHolder extends RecyclerItemViewHelper {

    public static final int LAYOUT_ID = R.layout.layout_promotion_action_item;

    @BindView(R.id.image)
    FrescoImageView image;

    public CardPromotionActionHolder(Context context, View v) {
        super(context, v);
    }

    @Override
    public void createItemView(View itemView) {
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel dataInfo, int position) {
        AdvertisingModel item = (AdvertisingModel) dataInfo;
        // The colour resource text_sub_color_2 is passed as the placeholder, so a flat colour
        // stands in for the image until it loads.
        FrescoImageLoader.displayImage(image, item.getImage(), R.color.text_sub_color_2, false);
    }

}
