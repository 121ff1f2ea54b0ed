/*
 * Shows a placeholder message row. The single text view is bound once in createItemView, and each
 * bind writes the data model's extra value, cast to String, into it.
 */
package com.bravevel.patie.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.patie.R;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemViewHelper;

public class CommonNothingHolder extends RecyclerItemViewHelper {
    public static final int LAYOUT_ID = R.layout.layout_comment_nothing;
    @BindView(R.id.comment_nothing_text)
    TextView commentNothingText;

    public CommonNothingHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void createItemView(View itemView) {
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel data, int position) {
        // The extra must be a String or null, and any other type throws ClassCastException here.
        String text = (String) data.getExtra();
        commentNothingText.setText(text);
    }
}
