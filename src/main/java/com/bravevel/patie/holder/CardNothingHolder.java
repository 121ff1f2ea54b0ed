/*
 * Item holder for a card with no content. It exposes the layout_card_nothing resource id and keeps
 * the item view given to createItemView. It binds nothing, so the model and position passed to
 * onBindViewHolder are ignored.
 */
package com.bravevel.patie.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bravevel.patie.R;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemViewHelper;

public class CardNothingHolder extends RecyclerItemViewHelper {

    public final static int LAYOUT = R.layout.layout_card_nothing;
    private View v;

    public CardNothingHolder(Context context, View v) {
        super(context, v);
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        v.setLayoutParams(layoutParams);
    }

    @Override
    public void createItemView(View itemView) {
        this.v = itemView;
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel dataInfo, int position) {

    }

}
