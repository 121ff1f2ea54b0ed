/*
 * Recycler item helper for the attention-recommend card. It exposes the layout to inflate and
 * otherwise keeps the view as it was inflated.
 */
package com.bravevel.patie.holder;

import android.content.Context;
import android.view.View;

import com.bravevel.patie.R;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemViewHelper;

public class CardAttentionRecommend extends RecyclerItemViewHelper {

    /**
     * Adapters use this id to inflate the row that this helper wraps.
     */
    public static final int LAYOUT_ID = R.layout.layout_card_attention_recommend;

    public CardAttentionRecommend(Context context, View v){
        super(context, v);
    }

    /**
     * Binds nothing, so every position shows the layout unchanged whatever the model holds.
     */
    @Override
    public void onBindViewHolder(RecyclerDataModel model, int position) {

    }

    /**
     * No child views are looked up, which is why onBindViewHolder has nothing to fill.
     */
    @Override
    public void createItemView(View v) {

    }
}
