/*
 * Shows one user row in a fans or following list: avatar, name, gender icon and a follow button.
 * Model type 0 is the fans list and 1 the following list. The button's label and click action
 * depend on the list type and on whose list it is: the signed-in user's own list uses the isFollow
 * and both fields, another user's list uses a status code. A click either follows at once or asks
 * for confirmation before unfollowing, through one FansFollowRequestUtil per holder. Its callback
 * updates every matching model in the adapter list and refreshes the whole list, so the rebind
 * redraws the button labels.
 */
package com.bravevel.patie.holder;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.base.widget.ToastHelper;
import com.bravevel.patie.R;
import com.bravevel.patie.model.FansFollowModel;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.request.FansFollowRequestUtil;
import com.bravevel.patie.callback.FollowCallback;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.widget.TransparentDialog;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemViewHelper;

import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

public class ItemFansFollowHolder extends RecyclerItemViewHelper {
    public static final int LAYOUT_ID = R.layout.item_search_guest;
    @BindView(R.id.avatar)
    FrescoImageView avatar;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.btn_follow)
    TextView btnFollow;

    /**
     * Shared by every bind of this holder. onClick reads the tapped row's model from the button
     * tag set in onBindViewHolder.
     */
    private OnBtnClickListener onBtnClickListener;
    /**
     * The signed-in user, read from Prefs once per holder. It is used to hide the button on the
     * user's own row.
     */
    private UserInfoModel userInfoModel;

    /**
     * The request helper on the next line is built around this holder's callback object.
     */
    private FollowOrUnFollowClickCallback followOrUnFollowClickCallback = new FollowOrUnFollowClickCallback();
    private FansFollowRequestUtil fansFollowRequestUtil = new FansFollowRequestUtil(followOrUnFollowClickCallback);

    public ItemFansFollowHolder(Context context, View itemView) {
        super(context, itemView);
        onBtnClickListener = new OnBtnClickListener(context);
        userInfoModel = Prefs.getUserInfo(YHApplication.getInstance());
    }

    @Override
    public void createItemView(View view) {
        ButterKnife.bind(this, view);
        // The button starts visible. onBindViewHolder hides it again for the user's own row.
        btnFollow.setVisibility(View.VISIBLE);

    }

    @Override
    public void onBindViewHolder(RecyclerDataModel model, int position) {
        final FansFollowModel fansFollowModel = (FansFollowModel) model;

        FrescoImageLoader.displayRoundImage(avatar, fansFollowModel.getProfile_photo(), R.drawable.head_default_70,
                DensityUtils.dipToPx(YHApplication.getInstance(), 5.0F), false, new Point(80, 80));

        userName.setText(fansFollowModel.getUser_name());
        if (fansFollowModel.getGender() == 1) {
            //男 显示男性图标
            userName.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.icon_male_26_3x), null);
        } else {
            //其他 显示女性图标
            userName.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.icon_female_26_3x), null);
        }
        userName.setCompoundDrawablePadding(DensityUtils.dipToPx(getContext(), 3.0F));

        // The text color is reset to the muted tip color on every bind, and only the
        // not-yet-followed branches switch it to the main color. This way a recycled view never
        // keeps an old color.
        btnFollow.setTextColor(getContext().getResources().getColor(R.color.text_sub_color_tip));

        // Sets the callback flag for rows in the user's own list, while handleUsersFans clears it
        // for other lists. The flag therefore follows the most recently bound row.
        if (fansFollowModel.isMyFansFollow()) {
            followOrUnFollowClickCallback.setMyFansFollow(true);
        }

        if (userInfoModel.getUser_id() == fansFollowModel.getUser_id()) {
            //列表项是自己时 不显示关注按钮
            btnFollow.setVisibility(View.GONE);
        } else {
            btnFollow.setVisibility(View.VISIBLE);

            // Type 0 rows use handleMyFans and type 1 rows use handleMyFollow for the user's own
            // list. In another user's list, both types go through handleUsersFans. Other type
            // values set no label here.
            switch (fansFollowModel.getModelType()) {
                case 0: {
                    if (fansFollowModel.isMyFansFollow()) {
                        handleMyFans(fansFollowModel);
                    } else {
                        handleUsersFans(fansFollowModel);
                    }
                    break;
                }

                case 1: {
                    if (fansFollowModel.isMyFansFollow()) {
                        handleMyFollow(fansFollowModel);
                    } else {
                        handleUsersFans(fansFollowModel);
                    }

                    break;
                }

                default: {
                }
            }

            // The model travels on the button tag so the shared click listener knows which row was
            // tapped.
            btnFollow.setTag(fansFollowModel);
            onBtnClickListener.setType(fansFollowModel.getModelType());
            btnFollow.setOnClickListener(onBtnClickListener);
        }

    }

    /**
     * 处理我关注的列表
     */
    public void handleMyFollow(FansFollowModel fansFollowModel) {
        // A followed user shows "已关注" when both is 0 and "互相关注" otherwise. An unfollowed user
        // shows "+ 关注" in the main color.
        if (fansFollowModel.isFollow()) {
            if (fansFollowModel.getBoth() == 0) {
                btnFollow.setBackgroundResource(R.drawable.btn_followed_shape);
                btnFollow.setText("已关注");
            } else {
                btnFollow.setBackgroundResource(R.drawable.btn_followed_shape);
                btnFollow.setText("互相关注");
            }
        } else {
            btnFollow.setBackgroundResource(R.drawable.btn_follow_shape);
            btnFollow.setText("+ 关注");
            btnFollow.setTextColor(getContext().getResources().getColor(R.color.app_main_color));
        }
    }

    /**
     * 处理关注我列表
     */

    public void handleMyFans(FansFollowModel fansFollowModel) {
        // Both equal to 0 shows "+ 关注" in the main color; any other value shows "互相关注".
        if (fansFollowModel.getBoth() == 0) {
            btnFollow.setBackgroundResource(R.drawable.btn_follow_shape);
            btnFollow.setText("+ 关注");
            btnFollow.setTextColor(getContext().getResources().getColor(R.color.app_main_color));
        } else {
            btnFollow.setBackgroundResource(R.drawable.btn_followed_shape);
            btnFollow.setText("互相关注");
        }
    }

    /**
     * 处理指定用户的关注
     */
    public void handleUsersFans(FansFollowModel fansFollowModel) {
        // Marks the callback as serving another user's list.
        followOrUnFollowClickCallback.setMyFansFollow(false);

        // Status codes map to labels: 0 and 2 show "+ 关注", 3 shows "互相关注", and any other value,
        // such as 1, shows "已关注".
        if (fansFollowModel.getStatus() == 0 || fansFollowModel.getStatus() == 2) {
            btnFollow.setBackgroundResource(R.drawable.btn_follow_shape);
            btnFollow.setText("+ 关注");
            btnFollow.setTextColor(getContext().getResources().getColor(R.color.app_main_color));
        } else {
            if (fansFollowModel.getStatus() == 3) {
                //互相关注
                btnFollow.setBackgroundResource(R.drawable.btn_followed_shape);
                btnFollow.setText("互相关注");
            } else {
                //已关注
                btnFollow.setBackgroundResource(R.drawable.btn_followed_shape);
                btnFollow.setText("已关注");
            }
        }
    }

    /**
     * Click handler shared by this holder's binds. The unfollow confirmation dialog is built once
     * in the constructor and reused for every click.
     */
    private class OnBtnClickListener implements View.OnClickListener {
        private TransparentDialog transparentDialog;
        /**
         * Set from onBindViewHolder to the row's model type, though onClick reads the type from
         * the tagged model.
         */
        private int type;

        public void setType(int type) {
            this.type = type;
        }

        public OnBtnClickListener(Context context) {
            // The dialog is built from the holder's context, while its title string is read
            // through the constructor's context argument.
            transparentDialog = new TransparentDialog(getContext());
            transparentDialog.setTitle(context.getResources().getString(R.string.un_follow));
        }

        @Override
        public void onClick(View v) {
            // The row model comes from the tag set during the last bind of this button.
            final FansFollowModel fansFollowModel = (FansFollowModel) v.getTag();

            switch (fansFollowModel.getModelType()) {
                case 0: {
                    //粉丝列表 未关注时直接关注, 否则确认后取消关注
                    if ((fansFollowModel.isMyFansFollow() && fansFollowModel.getBoth() == 0)
                            || (!fansFollowModel.isMyFansFollow() && (fansFollowModel.getStatus() == 0 || fansFollowModel.getStatus() == 2))) {
                        // These follow conditions match the "+ 关注" states chosen during binding,
                        // so a tap follows exactly when the button offers to. The model's both
                        // value is sent along.
                        fansFollowRequestUtil.followUser(fansFollowModel.getUser_id(), fansFollowModel.getBoth());
                    } else {
                        // The unfollow request is sent only from the dialog's OK listener.
                        transparentDialog.showWithOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fansFollowRequestUtil.unfollowUser(fansFollowModel.getUser_id());
                            }
                        });
                    }

                    break;
                }

                // The test here is inverted. Own-list rows with isFollow true and other rows with
                // status 1 or 3, the ones labeled followed or mutual, need confirmation before
                // unfollowing; the rest follow at once.
                case 1: {
                    //关注列表
                    if ((fansFollowModel.isMyFansFollow() && fansFollowModel.isFollow())
                            || (!fansFollowModel.isMyFansFollow() && (fansFollowModel.getStatus() == 1 || fansFollowModel.getStatus() == 3))) {
                        transparentDialog.showWithOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fansFollowRequestUtil.unfollowUser(fansFollowModel.getUser_id());
                            }
                        });
                    } else {
                        fansFollowRequestUtil.followUser(fansFollowModel.getUser_id(), fansFollowModel.getBoth());
                    }

                    break;
                }
                default: {
                }
            }
        }
    }

    /**
     * Receives follow and unfollow results and mirrors them in the adapter's models. Its
     * isMyFansFollow flag is set during binding.
     */
    private class FollowOrUnFollowClickCallback implements FollowCallback {
        /**
         * Starts true, and binding changes it through setMyFansFollow.
         */
        private boolean isMyFansFollow = true;

        public boolean isMyFansFollow() {
            return isMyFansFollow;
        }

        public void setMyFansFollow(boolean myFansFollow) {
            isMyFansFollow = myFansFollow;
        }

        @Override
        public void onFollowSuccess(long user_id) {
            ToastHelper.showToastById(getContext(), R.string.followed, Toast.LENGTH_SHORT);

            // Every item in the adapter list is cast to FansFollowModel, so the list must hold
            // only that type. Each item whose user id matches is updated, duplicates included.
            List<RecyclerDataModel> recyclerDataModelList = recyclerBaseAdapter.getDataList();

            for (RecyclerDataModel recyclerDataModel : recyclerDataModelList) {
                FansFollowModel fansFollowModel = (FansFollowModel) recyclerDataModel;

                if (fansFollowModel.getUser_id() == user_id) {
                    switch (fansFollowModel.getModelType()) {
                        case 0: {
                            //自己的列表还是他人的列表
                            if (fansFollowModel.isMyFansFollow()) {
                                // Setting both to 1 makes the fan row bind as "互相关注".
                                fansFollowModel.setBoth(1);
                            } else {
                                adjustStatus(fansFollowModel);
                            }
                            break;
                        }

                        case 1: {
                            //自己的列表还是他人的列表
                            if (fansFollowModel.isMyFansFollow()) {
                                // The own following-list row flips back to followed.
                                fansFollowModel.setFollow(true);
                            } else {
                                adjustStatus(fansFollowModel);
                            }
                            break;
                        }

                    }
                }
            }

            // The whole list is refreshed so every row rebinds and redraws its button from the
            // updated fields.
            recyclerBaseAdapter.notifyDataSetChanged();
        }

        /**
         * Toggles a status code within its pair, 0 with 1 and 2 with 3, so one method serves both
         * follow and unfollow. For example, following at status 2 gives 3 (mutual), and
         * unfollowing at status 3 gives 2. Any other value is left unchanged.
         */
        public void adjustStatus(FansFollowModel fansFollowModel) {
            switch (fansFollowModel.getStatus()) {
                case 0: {
                    fansFollowModel.setStatus(1);
                    break;
                }

                case 1: {
                    fansFollowModel.setStatus(0);
                    break;
                }

                case 2: {
                    fansFollowModel.setStatus(3);
                    break;
                }

                case 3: {
                    fansFollowModel.setStatus(2);
                    break;
                }

            }

        }

        @Override
        public void onUnFollowSuccess(long user_id) {
            ToastHelper.showToastById(getContext(), R.string.un_followed, Toast.LENGTH_SHORT);

            // Mirrors onFollowSuccess with the opposite values: both goes back to 0 or isFollow
            // becomes false on own lists, and other lists get the same status toggle, so status 1
            // becomes 0.
            List<RecyclerDataModel> recyclerDataModelList = recyclerBaseAdapter.getDataList();

            for (RecyclerDataModel recyclerDataModel : recyclerDataModelList) {
                FansFollowModel fansFollowModel = (FansFollowModel) recyclerDataModel;

                if (fansFollowModel.getUser_id() == user_id) {
                    switch (fansFollowModel.getModelType()) {
                        case 0: {
                            //自己的列表还是他人的列表
                            if (fansFollowModel.isMyFansFollow()) {
                                fansFollowModel.setBoth(0);
                            } else {
                                adjustStatus(fansFollowModel);
                            }
                            break;
                        }

                        case 1: {
                            //自己的列表还是他人的列表
                            if (fansFollowModel.isMyFansFollow()) {
                                fansFollowModel.setFollow(false);
                            } else {
                                adjustStatus(fansFollowModel);
                            }
                            break;
                        }

                    }
                }
            }

            recyclerBaseAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFollowError(String message) {
            // Failures only show a toast; models and button labels stay as they were.
            ToastHelper.showToastById(getContext(), R.string.followe_failed, Toast.LENGTH_SHORT);
        }

        @Override
        public void onUnFollowError(String message) {
            ToastHelper.showToastById(getContext(), R.string.un_followe_failed, Toast.LENGTH_SHORT);
        }
    }
}
