/*
 * Renders a user's profile header: a rounded avatar, the nickname with a gender icon, the
 * signature, fan and follow counts, a QR-code icon, a follow button and an official-account label.
 * setUserInfoModel fills these fields and keeps the model for the QR-code click. Taps on the
 * counts open the fans/follow list either without an id or for the id given to setUserId. The
 * follow button's look comes from setFollowBtnStatus, and its click handler is supplied by the
 * caller, not by onClick.
 */
package com.bravevel.patie.widget.guest;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.patie.R;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.utils.IntentNavigator;

import lib.lhh.fiv.library.FrescoImageView;

import net.velbelix.android.views.CustomDialog;

public class GuestUserInfoView extends LinearLayout {

    @BindView(R.id.layout_guest_user_img)
    FrescoImageView layoutGuestUserImg;
    @BindView(R.id.layout_guest_user_name)
    TextView layoutGuestUserName;
    @BindView(R.id.layout_guest_user_sign)
    TextView layoutGuestUserSign;
    @BindView(R.id.layout_guest_user_fan)
    TextView layoutGuestUserFan;
    @BindView(R.id.layout_guest_user_attention)
    TextView layoutGuestUserAttention;
    @BindView(R.id.layout_guest_user_edit)
    ImageView layoutGuestUserEdit;
    @BindView(R.id.layout_guest_user_layout)
    LinearLayout layoutGuestUserLayout;
    @BindView(R.id.layout_guest_user_zxing)
    ImageView layoutGuestUserZxing;
    @BindView(R.id.layout_guest_user_attention_btn)
    TextView layoutGuestUserAttentionBtn;
    @BindView(R.id.official_account)
    TextView officialAccount;
    /**
     * -1 means no user id was set; clicks on the counts then open the list without an id argument.
     */
    private long userId = -1;

    public GuestUserInfoView(Context context) {
        super(context);
        init(context);
    }

    public GuestUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuestUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_guest_user_info, this);
        ButterKnife.bind(this, view);
    }

    public void setName(String name) {
        layoutGuestUserName.setText(name);
    }

    public void setSignText(String signText) {
        layoutGuestUserSign.setText(signText);
    }

    /**
     * Writes the label with a space before the number, for example "粉丝 12"; setUserInfoModel
     * writes the same label without the space.
     */
    public void setFansText(int count) {
        layoutGuestUserFan.setText("粉丝 " + count);
    }

    public void setAttentText(int count) {
        layoutGuestUserAttention.setText("关注 " + count);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setFollowBtnVisible(boolean visible) {
        if (visible) {
            layoutGuestUserAttentionBtn.setVisibility(View.VISIBLE);
        } else {
            layoutGuestUserAttentionBtn.setVisibility(View.GONE);
        }
    }

    public void setFollowBtnListener(OnClickListener l) {
        layoutGuestUserAttentionBtn.setOnClickListener(l);
    }
    @OnClick({
        R.id.layout_guest_user_zxing,
        R.id.layout_guest_user_sign,
        R.id.layout_guest_user_fan,
        R.id.layout_guest_user_attention
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_guest_user_zxing:
                // Passes the model stored by setUserInfoModel, which is null if that method has
                // not been called yet.
                IntentNavigator.openAddContact(getContext(), userInfo);
                break;
            case R.id.layout_guest_user_sign:
                //如果有二维码，那么就是点击自己的签名
                if(layoutGuestUserZxing.getVisibility() == VISIBLE){
                    CustomDialog mCustomDialog = new CustomDialog(getContext());
                    mCustomDialog.setMessage(layoutGuestUserSign.getText().toString());
                    mCustomDialog.show();
                }
                break;
            case R.id.layout_guest_user_fan:
                StatisticsUtil.onEventWithLabel("啪客自己的", "4.粉丝");
                // The fan count opens the list with 0 and the follow count with 1; with userId
                // still -1 the overload without an id is used.
                if (userId == -1) {
                    IntentNavigator.openFansFollow(getContext(), 0);
                }else{
                    IntentNavigator.openFansFollow(getContext(), 0,userId);
                }
                break;
            case R.id.layout_guest_user_attention:
                StatisticsUtil.onEventWithLabel("啪客自己的", "5.关注");
                if (userId == -1) {
                    IntentNavigator.openFansFollow(getContext(), 1);
                }else{
                    IntentNavigator.openFansFollow(getContext(), 1,userId);
                }
                break;
        }
    }

    /**
     * Set only by setUserInfoModel and read only by the QR-code click.
     */
    private UserInfoModel userInfo;
    public void setUserInfoModel(UserInfoModel userInfoModel) {
        this.userInfo = userInfoModel;
        // A non-empty cached avatar path is preferred over the profile photo; the two calls also
        // differ in their boolean argument. Both use a 5 dp corner radius converted to pixels and
        // a 70x70 size hint.
        if (!TextUtils.isEmpty(userInfoModel.getCacheAvatar())) {
            FrescoImageLoader.displayRoundImage(layoutGuestUserImg, userInfoModel.getCacheAvatar(), R.drawable.head_default_70, DensityUtils.dipToPx(YHApplication.getInstance(), 5), true, new Point(70, 70));
        } else {
            FrescoImageLoader.displayRoundImage(layoutGuestUserImg, userInfoModel.getProfile_photo(), R.drawable.head_default_70, DensityUtils.dipToPx(YHApplication.getInstance(), 5), false, new Point(70, 70));
        }
        layoutGuestUserName.setText(userInfoModel.getNick_name());
        layoutGuestUserSign.setText(userInfoModel.getSignature());
        layoutGuestUserFan.setText("粉丝" + userInfoModel.getFans_count());
        layoutGuestUserAttention.setText("关注" + userInfoModel.getFollow_count());
        // Gender 2 gets the female icon and every other value, including unset ones, gets the male
        // icon, drawn to the right of the name.
        if (userInfoModel.getGender() == 2) {
            layoutGuestUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_female_26_3x), null);
        } else {
            layoutGuestUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_male_26_3x), null);
        }
        // Only user ids 10000 and 10001 show the official-account label. setQRCodeVisible also
        // sets this label, so whichever of the two runs last decides its visibility.
        if (userInfoModel.getUser_id() == 10000 || userInfoModel.getUser_id() == 10001) {
            officialAccount.setVisibility(VISIBLE);
        } else {
            officialAccount.setVisibility(GONE);

        }
    }
    public void setAvatarListener (OnClickListener l) {
        layoutGuestUserImg.setOnClickListener(l);
    }
    public FrescoImageView getLayoutGuestUserImg(){
        return  layoutGuestUserImg;
    }

    /**
     * The QR-code icon and the official-account label are shown or hidden together.
     */
    public void setQRCodeVisible(boolean qrCodeVisible) {
        layoutGuestUserZxing.setVisibility(qrCodeVisible ? VISIBLE:GONE);
        officialAccount.setVisibility(qrCodeVisible ? VISIBLE:GONE);
    }

    /**
     * Statuses 0 and 2 give the same unfollowed look with "+ 关注". Statuses 1 and 3 share the
     * followed background and color but are labelled "已关注" and "互相关注". Any other value leaves the
     * button as it was.
     */
    public void setFollowBtnStatus(int status) {
       switch (status) {
           case 0:
               layoutGuestUserAttentionBtn.setBackgroundResource(R.drawable.btn_follow_shape);
               layoutGuestUserAttentionBtn.setText("+ 关注");
               layoutGuestUserAttentionBtn.setTextColor(getContext().getResources().getColor(R.color.app_main_color));
               break;
           case 1:
               layoutGuestUserAttentionBtn.setBackgroundResource(R.drawable.btn_followed_shape);
               layoutGuestUserAttentionBtn.setText("已关注");
               layoutGuestUserAttentionBtn.setTextColor(getContext().getResources().getColor(R.color.text_sub_color_tip));
              break;
           case 2:
               layoutGuestUserAttentionBtn.setBackgroundResource(R.drawable.btn_follow_shape);
               layoutGuestUserAttentionBtn.setText("+ 关注");
               layoutGuestUserAttentionBtn.setTextColor(getContext().getResources().getColor(R.color.app_main_color));
              break;
           case 3:
               layoutGuestUserAttentionBtn.setBackgroundResource(R.drawable.btn_followed_shape);
               layoutGuestUserAttentionBtn.setText("互相关注");
               layoutGuestUserAttentionBtn.setTextColor(getContext().getResources().getColor(R.color.text_sub_color_tip));
              break;
       }
    }

    /**
     * Hides the edit icon; no method here shows it again.
     */
    public void hideEditButton() {
        layoutGuestUserEdit.setVisibility(GONE);
    }
}
