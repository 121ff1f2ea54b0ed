/*
 * Shows one post file as a card with an image and its address. The constructor computes a fixed
 * decode size once. Each onBindViewHolder then casts the model to PostFileModel, loads its URL at
 * that size with empty_image as placeholder, and sets the address text.
 */
package com.bravevel.patie.holder;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.model.PostFileModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemViewHelper;

import lib.lhh.fiv.library.FrescoImageView;

public class CardPostGoHolder extends RecyclerItemViewHelper {

    public final static int LAYOUT_ID = R.layout.card_post_go_layout;

    @BindView(R.id.post_go_img)
    FrescoImageView postGoImg;
    @BindView(R.id.post_go_location_text)
    TextView postGoLocationText;

    /**
     * Square decode size reused by every bind: half of 80% of the screen width, less a 10dp
     * margin.
     */
    private Point point;

    public CardPostGoHolder(Context context, View v) {
        super(context, v);
        // Example: a 1080px screen gives a size of 864; at 3 pixels per dp the margin is 30, so
        // point is 402 by 402.
        int size = (int) (DensityUtils.getScreenWidth(context) * 0.8);
        int margin = DensityUtils.dipToPx(context, 10);
        point = new Point(size / 2 - margin, size / 2 - margin);
    }

    @Override
    public void createItemView(View itemView) {
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel dataInfo, int position) {
        PostFileModel dataInfo1 = (PostFileModel) dataInfo;
        FrescoImageLoader.displayImageResized(postGoImg, dataInfo1.getUrl(), R.drawable.empty_image, false, point);
        postGoLocationText.setText(dataInfo1.getAddress());
    }

}
