/*
 * Binds one user row of a picker list: a round avatar, the user name with a gender icon, and a
 * follow button styled in the tip color. One click listener is created per holder, and each bind
 * replaces its model. Tapping the row returns that user's id and name to the hosting Activity as
 * result code 1 and closes it. The holder's context must be an Activity for that return to work.
 */
package com.bravevel.patie.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.model.FansFollowModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemViewHelper;

import lib.lhh.fiv.library.FrescoImageView;

public class ItemContactUserHolder extends RecyclerItemViewHelper {
  public final static int LAYOUT_ID = R.layout.item_search_guest;

  @BindView(R.id.avatar)
  FrescoImageView avatar;

  @BindView(R.id.user_name)
  TextView userName;

  @BindView(R.id.btn_follow)
  TextView btnFollow;

  private int size;

  /**
   * Made once in the constructor and reused across binds; onBindViewHolder swaps in the current
   * row's model before attaching it.
   */
  private OnBtnClickListener onBtnClickListener;

  View v;

  public ItemContactUserHolder(Context context, View itemView) {
    super(context, itemView);

    v = itemView;

    size = DensityUtils.dipToPx(context, 50.0F);

    onBtnClickListener = new OnBtnClickListener(context);

  }

  @Override
  public void createItemView(View itemView) {
    ButterKnife.bind(this, itemView);

    // The follow button is made visible once, at creation; binds only restyle it.
    btnFollow.setVisibility(View.VISIBLE);

  }

  private class OnBtnClickListener implements View.OnClickListener {
    FansFollowModel fansFollowModel;
    Context mContext;

    public OnBtnClickListener(Context context) {
      mContext = context;
    }

    public void setFansFollowModel(FansFollowModel fansFollowModel) {
      this.fansFollowModel = fansFollowModel;
    }

    /**
     * fansFollowModel must have been set by a bind before any click. The click sends user_id and
     * user_name back with result code 1, then finishes the Activity, so a pick ends the screen.
     */
    @Override
    public void onClick(View v) {
      Intent intent = new Intent();
      intent.putExtra("user_id", fansFollowModel.getUser_id());
      intent.putExtra("user_name", fansFollowModel.getUser_name());
      ((Activity)mContext).setResult(1, intent);
      ((Activity)mContext).finish();
    }

  }

  @Override
  public void onBindViewHolder(RecyclerDataModel dataModel, int position) {
    FansFollowModel fansFollowModel = (FansFollowModel) dataModel;

    FrescoImageLoader.displayRoundImage(avatar, fansFollowModel.getProfile_photo(),
            R.drawable.head_default_70, DensityUtils.dipToPx(YHApplication.getInstance(), 5.0F), false,
            new Point(80, 80));

    userName.setText(fansFollowModel.getUser_name());

    // Gender 1 shows the male icon; every other value shows the female icon.
    if (fansFollowModel.getGender() == 1) {
        userName.setCompoundDrawablesWithIntrinsicBounds(
                null, null, getContext().getResources().getDrawable(R.drawable.icon_male_16), null);
    } else {
        userName.setCompoundDrawablesWithIntrinsicBounds(
                null, null, getContext().getResources().getDrawable(R.drawable.icon_female_16), null);
    }

    userName.setCompoundDrawablePadding(DensityUtils.dipToPx(getContext(), 3.0F));

    btnFollow.setTextColor(getContext().getResources().getColor(R.color.text_sub_color_tip));

    // The button carries its model as a tag, but the click handler below is set on the whole row
    // v.
    btnFollow.setTag(fansFollowModel);

    // Updating the shared listener's model here means a click reports the row's current item even
    // after recycling.
    onBtnClickListener.setFansFollowModel(fansFollowModel);

    v.setOnClickListener(onBtnClickListener);

  }

}
