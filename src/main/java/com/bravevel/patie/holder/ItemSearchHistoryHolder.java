/*
 * Renders one saved search term with a delete button and a divider, and reports taps through the
 * application event bus rather than calling the screen directly. A KeyedEvent with key 2 carries
 * the term to search again, and key 1 carries the term to remove; a subscriber tells them apart by
 * that key.
 */
package com.bravevel.patie.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.base.YHApplication;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.SearchActivity;
import com.bravevel.patie.event.KeyedEvent;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemViewHelper;

public class ItemSearchHistoryHolder extends RecyclerItemViewHelper {

    public static final int LAYOUT_ID = R.layout.item_search_history_layout;

    @BindView(R.id.history)
    TextView history;

    @BindView(R.id.delete)
    ImageButton delete;

    @BindView(R.id.line)
    View line;


    public ItemSearchHistoryHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public  void createItemView(View itemView) {

        // Binds against the holder's own itemView field rather than the method parameter.
        ButterKnife.bind(this, this.itemView);

        /*设置这两个属性*/
        history.setFocusable(false);
        history.setClickable(false);

    }

    @Override
    public void onBindViewHolder(final RecyclerDataModel recyclerDataModel, int poastion) {

        // Items must be SearchActivity.FakeSearchHistoryBean; any other model type throws
        // ClassCastException here.
        final SearchActivity.FakeSearchHistoryBean fakeSearchHistoryBean = (SearchActivity.FakeSearchHistoryBean )recyclerDataModel;

        history.setText(fakeSearchHistoryBean.getSearchContent());
        history.setTag(fakeSearchHistoryBean.getSearchContent());

        delete.setTag(fakeSearchHistoryBean.getSearchContent());

        // The divider's parent must be a RelativeLayout for this cast to succeed. Only the last
        // entry's divider spans the full width; every other divider is inset by
        // DensityUtils.dipToPx(context, 15) on both sides.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)line.getLayoutParams();
        if(fakeSearchHistoryBean.isLastData()) {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
        } else {
            layoutParams.leftMargin = DensityUtils.dipToPx(context, 15);
            layoutParams.rightMargin = DensityUtils.dipToPx(context, 15);
        }


        // The same params object is reused across bindings, so both branches set both margins.
        // Reassigning the params makes the divider lay out again with the new values.
        line.setLayoutParams(layoutParams);

        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Key 2: the tapped term, to run the search again.
              YHApplication.getInstance().getEventBus().post(new KeyedEvent(2, fakeSearchHistoryBean.getSearchContent()));
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Key 1: the term whose entry should be removed.
                YHApplication.getInstance().getEventBus().post(new KeyedEvent(1, fakeSearchHistoryBean.getSearchContent()));
            }
        });
    }

}
