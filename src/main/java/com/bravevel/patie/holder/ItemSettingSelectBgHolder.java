/*
 * Shows one choice in the app-background picker and keeps the list to a single selection. Each
 * bound row stores its position as the root view's tag. A shared click listener reads that tag,
 * marks only that model as selected and clears the rest. It then saves the choice through
 * AppBackgrounds, posts the chosen model on the event bus, and redraws the list so every row
 * repaints its check mark and frame.
 */
package com.bravevel.patie.holder;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.model.AppBackgroundModel;
import com.bravevel.patie.utils.AppBackgrounds;
import com.bravevel.patie.widget.SquareFrescoImageView;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemViewHelper;

import java.util.List;

public class ItemSettingSelectBgHolder  extends RecyclerItemViewHelper {

    public static final int LAYOUT_ID = R.layout.item_setting_select_bg_layout;

    @BindView(R.id.image)
    SquareFrescoImageView image;

    @BindView(R.id.is_checked)
    ImageView isChecked;

    private View rootView;

    private Point point;

    public ItemSettingSelectBgHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void createItemView(View itemView) {

        ButterKnife.bind(this, itemView);
        rootView = itemView;
        // Fixed 150 by 150 target size for the thumbnail, the same on every screen density.
        point = new Point(150, 150);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel recyclerDataModel, int i) {

        final AppBackgroundModel appBackgroundModel = (AppBackgroundModel) recyclerDataModel;


        if(appBackgroundModel.isAppBuildInPicture()) {

            FrescoImageLoader.displayBuiltInImage(image, appBackgroundModel.getBuildInId() , DensityUtils.dipToPx(YHApplication.getInstance(), 5), point);
        } else {
            FrescoImageLoader.displayRoundImage(image, "file://" + appBackgroundModel.getImagePath(), R.color.gray, DensityUtils.dipToPx(YHApplication.getInstance(),5),true, point);
        }

        if(appBackgroundModel.isSelected()) {

            isChecked.setVisibility(View.VISIBLE);
            rootView.setBackgroundResource(R.drawable.view_radius_bg);
        } else {

            isChecked.setVisibility(View.GONE);
            rootView.setBackgroundResource(R.color.transparent);
        }

        // The position is boxed to an Integer, and the click listener casts it back to int, so
        // this tag must stay an integer.
        rootView.setTag(i);
        rootView.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            List<RecyclerDataModel> recyclerDataModelList = recyclerBaseAdapter.getDataList();

            // Example: with four backgrounds and a tap on the row tagged 2, rows 0, 1 and 3 are
            // cleared, and row 2 is selected, saved and posted; then all four rebind. Every item
            // in the adapter list must be an AppBackgroundModel for the cast below.
            int position = (int) v.getTag();


            AppBackgroundModel appBackgroundModel = null;
            for(int i = 0; i<recyclerDataModelList.size(); i++) {

                appBackgroundModel = (AppBackgroundModel)recyclerDataModelList.get(i);

                if(i == position) {
                    appBackgroundModel.setSelected(true);
                    AppBackgrounds.saveAppBackground(appBackgroundModel);
                    YHApplication.getInstance().getEventBus().post(appBackgroundModel);

                } else {
                    appBackgroundModel.setSelected(false);
                }
            }

            recyclerBaseAdapter.notifyDataSetChanged();


        }
    };


}
