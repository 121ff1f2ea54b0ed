package com.bravevel.patie.holder;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.model.VisitorsModel;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemViewHelper;

import lib.lhh.fiv.library.FrescoImageView;

/**
 * Shows one visitor's avatar in a horizontal list and opens that user's main page when tapped. The
 * user id is stored as the root view's tag on each bind. A single shared listener reads the tag
 * back, so a recycled row opens the user it currently shows.
 */
public class CardHorizontalPersonItem extends RecyclerItemViewHelper {
    public static final int LAYOUT_ID = R.layout.layout_horizontal_person_item;

    @BindView(R.id.layout_hor_person_item_img)
    FrescoImageView layoutHorPersonItemImg;

    private View rootView;

    public CardHorizontalPersonItem(Context context, View v) {
        super(context, v);
    }

    @Override
    public void createItemView(View v) {
        // Fills layoutHorPersonItemImg. Taking focus away from the image and making the root
        // clickable and focusable lets the root receive taps and focus.
        ButterKnife.bind(this, v);
        rootView = v;
        layoutHorPersonItemImg.setFocusable(false);
        rootView.setClickable(true);
        rootView.setFocusable(true);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel model, int position) {
        VisitorsModel simpleUserModel = (VisitorsModel) model;
        // The tag carries the id to the shared listener below.
        rootView.setTag(simpleUserModel.getUser_id());
        rootView.setOnClickListener(onClickListener);
        // Loads the avatar with 4dp rounded corners and shows the default head image when the
        // photo cannot be shown.
        FrescoImageLoader.displayRoundImageLocal(layoutHorPersonItemImg, simpleUserModel.getProfile_photo(), R.drawable.head_default_70, DensityUtils.dipToPx(YHApplication.getInstance(), 4), false);
    }

    /**
     * One listener serves every bind. It unboxes the tag as a long, so the tag must hold a Long.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            long userId = (long) view.getTag();
            IntentNavigator.openGuestMain(context, userId);
        }
    };

    @Override
    public AnimatorSet getAnimator(View view) {
        return super.getAnimator(view);
    }
}
