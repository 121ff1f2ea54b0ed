/*
 * Renders one user row in search results: a round avatar, the name with a gender icon, and a
 * follow button whose background shows the follow status stored on the SimpleUserModel. Tapping
 * the button sends a follow or unfollow request through FansFollowRequestUtil. On success, the
 * callback moves the model's status to its new value and asks the adapter to redraw every row,
 * which runs onBindViewHolder again and repaints the button. Tapping anywhere else on the row
 * opens that user's main page. The views must be bound in createItemView before any bind call.
 */
package com.bravevel.patie.holder;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.base.widget.ToastHelper;
import com.bravevel.patie.R;
import com.bravevel.patie.model.SimpleUserModel;
import com.bravevel.patie.request.FansFollowRequestUtil;
import com.bravevel.patie.callback.FollowCallback;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemViewHelper;

import lib.lhh.fiv.library.FrescoImageView;

public class ItemSearchGuestHolder extends RecyclerItemViewHelper {

    public static final int LAYOUT_ID = R.layout.item_search_guest;

    @BindView(R.id.avatar)
    FrescoImageView avatar;

    @BindView(R.id.user_name)
    TextView userName;

    @BindView(R.id.btn_follow)
    TextView btnFollow;

    private View view;
    /**
     * Pixel size for the avatar, computed once per holder from DensityUtils.dipToPx(context, 50)
     * and used as both the width and the height of the requested image.
     */
    private int size;

    public ItemSearchGuestHolder(Context context, View itemView) {
        super(context, itemView);
        size = DensityUtils.dipToPx(context, 50);
    }


    @Override
    public void createItemView(View itemView) {

        ButterKnife.bind(this, itemView);
        // Kept so onBindViewHolder can attach the whole-row click listener.
        view = itemView;

    }

    @Override
    public void onBindViewHolder(final RecyclerDataModel recyclerDataModel, int poastion) {

        // The adapter must supply a SimpleUserModel here; any other RecyclerDataModel fails this
        // cast with ClassCastException.
        final SimpleUserModel simpleUserModel  = (SimpleUserModel)recyclerDataModel;

        FrescoImageLoader.displayRoundImage(avatar, simpleUserModel.getProfile_photo(), R.drawable.head_default_70,
                DensityUtils.dipToPx(context, 4), false, new Point(size, size));

        userName.setText(simpleUserModel.getUser_name());

        // Gender 0 and 1 both get the male icon; 2 or any larger value gets the female one.
        if(simpleUserModel.getGender() <= 1){

            userName.setCompoundDrawablesWithIntrinsicBounds(null,null,getContext().getResources().getDrawable(R.drawable.icon_male_16),null);
        } else {

            userName.setCompoundDrawablesWithIntrinsicBounds(null,null,getContext().getResources().getDrawable(R.drawable.icon_female_16),null);
        }

        userName.setCompoundDrawablePadding(DensityUtils.dipToPx(getContext(),3f));


        btnFollow.setVisibility(View.VISIBLE);

        /* 0 没关系 1 关注 2 被关注 3 互相关注 */
        switch (simpleUserModel.getStatus()) {
            // Statuses 0 and 2 both show the plain follow background, since the current user
            // follows in neither. Values outside 0 to 3 match no case and keep the background the
            // recycled view already had.
            case 0:
                btnFollow.setBackgroundResource(R.drawable.icon_follow);
                break;
            case 1:
                btnFollow.setBackgroundResource(R.drawable.icon_followed);
                break;

            case 2:
                btnFollow.setBackgroundResource(R.drawable.icon_follow);
                break;
            case 3:
                btnFollow.setBackgroundResource(R.drawable.btn_eachfollowed_n_3x);
                break;
        }

        // A new request helper and callback are created on every bind, and each callback closes
        // over this row's model, so a reply updates the model it was started for.
        final FansFollowRequestUtil fansFollowRequestUtil = new FansFollowRequestUtil(new FollowCallback() {
            @Override
            public void onFollowSuccess(long user_id) {
                // Following adds the current user's side of the link: 0 becomes 1 and 2 becomes 3.
                // Any other value is left unchanged.
                if (simpleUserModel.getStatus() == 0) {
                    simpleUserModel.setStatus(1);
                } else if (simpleUserModel.getStatus() == 2) {
                    simpleUserModel.setStatus(3);
                }

                // Redraws all rows, so this row rebinds and picks up the changed status.
                recyclerBaseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onUnFollowSuccess(long user_id) {
                // Unfollowing reverses the step: 1 becomes 0 and 3 becomes 2.
                if (simpleUserModel.getStatus() == 1) {
                    simpleUserModel.setStatus(0);

                } else if (simpleUserModel.getStatus() == 3) {
                    simpleUserModel.setStatus(2);
                }
                recyclerBaseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFollowError(String error) {

                // Both failures show the same network-unreachable toast and leave the status
                // untouched, so the button keeps its old look.
                ToastHelper.showToastById(context, R.string.common_network_unreachable, Toast.LENGTH_LONG);

            }

            @Override
            public void onUnFollowError(String error) {

                ToastHelper.showToastById(context, R.string.common_network_unreachable, Toast.LENGTH_LONG);
            }
        });

        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Statuses 1 and 3 mean the current user already follows, so the tap unfollows; 0,
                // 2 and any other value send a follow request.
                if (simpleUserModel.getStatus() == 1 || simpleUserModel.getStatus() == 3) {
                    fansFollowRequestUtil.unfollowUser(simpleUserModel.getUser_id());
                } else {
                    fansFollowRequestUtil.followUser(simpleUserModel.getUser_id(), simpleUserModel.getStatus() == 3 ? 1 : 0);
                }
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A row tap opens the guest main page for this user id; the follow button has its
                // own listener, so its taps are handled there instead.
                IntentNavigator.openGuestMain(context, simpleUserModel.getUser_id());

            }
        });

        btnFollow.setVisibility(View.VISIBLE);


    }
}
