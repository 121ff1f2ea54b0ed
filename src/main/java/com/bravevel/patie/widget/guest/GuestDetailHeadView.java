/*
 * Shows and edits a user's profile header (avatar, nickname, signature, gender and phone) in views
 * that ButterKnife binds from an inflated layout. setUserInfoModel fills the views from a model
 * and stores it, and clicks on the avatar, phone and gender icons do nothing until a model is
 * stored. Gender is kept in a field and changed through a two-step icon picker. collectUserInfo
 * validates the nickname and writes the edited values into a model, while isUserInfoChanged
 * compares the views against a model. The avatar and phone actions start activities for a result,
 * so the view's context must be an Activity.
 */
package com.bravevel.patie.widget.guest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.base.util.MobileValidator;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.base.widget.ToastHelper;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.BindPhoneActivity;
import com.bravevel.patie.activity.ChangePhoneActivity;
import com.bravevel.patie.imagepicker.ImagePickGridActivity;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.utils.KeyboardUtils;
import com.bravevel.patie.widget.CustomEditText;

import lib.lhh.fiv.library.FrescoImageView;

public class GuestDetailHeadView extends RelativeLayout {

    /**
     * Set by setUserInfoModel and replaced by collectUserInfo on success; onClick ignores taps
     * while it is null.
     */
    private UserInfoModel userInfo;
    /**
     * A value of 1 shows the male icon as current and any other value shows the female icon;
     * toggleGender maps 1 to 2 and everything else to 1.
     */
    private int gender;

    @BindView(R.id.layout_guest_detail_user_img)
    FrescoImageView layoutGuestDetailUserImg;
    @BindView(R.id.layout_guest_detail_name)
    CustomEditText layoutGuestDetailName;
    @BindView(R.id.layout_guest_detail_gender)
    ImageView layoutGuestDetailGender;
    @BindView(R.id.layout_guest_detail_user_photo)
    ImageView layoutGuestDetailUserPhoto;
    @BindView(R.id.layout_guest_detail_sign)
    CustomEditText layoutGuestDetailSign;
    @BindView(R.id.line_other_number)
    View lineOtherNumber;
    @BindView(R.id.layout_guest_detail_other_number)
    TextView layoutGuestDetailOtherNumber;
    @BindView(R.id.layout_guest_femal)
    ImageView layoutGuestFemal;
    @BindView(R.id.layout_guest_detail_phone)
    TextView layoutGuestDetailPhone;
    @BindView(R.id.layout_guest_detail_line_one)
    View layoutGuestDetailLineOne;

    /**
     * True while the alternative gender icon is shown for picking; a tap on the current gender
     * icon flips it.
     */
    private boolean femaleSelected = false;

    public GuestDetailHeadView(Context context) {
        this(context, null);
    }

    public GuestDetailHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuestDetailHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_guest_user_detail_head, this);
        ButterKnife.bind(this,view);
        // Both editable fields share enterKeyListener.
        layoutGuestDetailName.setOnEditorActionListener(enterKeyListener);
        layoutGuestDetailSign.setOnEditorActionListener(enterKeyListener);
        if (isInEditMode()) {
            return;
        }
    }

    public void loadAvatar(String url, boolean isLocal) {
        FrescoImageLoader.displayRoundImage(layoutGuestDetailUserImg, url, R.drawable.head_default_70,
                DensityUtils.dipToPx(YHApplication.getInstance(), 5.0F), isLocal, new Point(150, 150));
    }

    public void setUserName(String userName) {
        layoutGuestDetailName.setText(userName);
    }

    public void setSign(String sign) {
        layoutGuestDetailSign.setText(sign);
    }

    public void setPhone(String phone) {
        layoutGuestDetailPhone.setText(formatPhone(phone));
    }

    public void setPakeNumber(String pakeNumber) {
        layoutGuestDetailOtherNumber.setText(pakeNumber);
    }

    // Swallows the enter key so the fields stay single-line
    private TextView.OnEditorActionListener enterKeyListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning true consumes the Enter key event; a null KeyEvent falls through to the
            // default handling.
            if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                return true;
            }
            return false;
        }
    };
    public void setUserInfoModel(UserInfoModel userInfoModel) {
        userInfo = userInfoModel;
        // The avatar is loaded as a remote image, since isLocal is false.
        loadAvatar(userInfoModel.getProfile_photo(),false);
        setUserName(userInfoModel.getNick_name());
        setSign(userInfoModel.getSignature());

        // Third-party logins get a bind-phone hint instead of a number and lose the other-number
        // row; all others see the formatted phone and a prefixed number, or an empty string when
        // that number is empty.
        if(userInfoModel.isThirdPartLogin()) {
            layoutGuestDetailPhone.setHint("绑定手机，好友可见");
            layoutGuestDetailOtherNumber.setVisibility(GONE);
            lineOtherNumber.setVisibility(GONE);
        } else {
            setPhone(userInfoModel.getPhone());
            layoutGuestDetailOtherNumber.setVisibility(VISIBLE);
            lineOtherNumber.setVisibility(VISIBLE);
            setPakeNumber(TextUtils.isEmpty(userInfoModel.getYuke()) ? "" : "啪客" + userInfoModel.getYuke());
        }
        gender = userInfoModel.getGender();
        updateGenderIcons();
    }

    /**
     * Only 11-character strings are split 3-4-4, e.g. "abcdefghijk" becomes "abc-defg-hijk"; any
     * other length is returned unchanged.
     */
    private String formatPhone(String phone) {
        if(phone.length() == 11) {
            String first = phone.substring(0, 3);
            String second = phone.substring(3, 7);
            String three = phone.substring(7, 11);
            phone = first + "-" + second + "-" + three;
        }
        return phone;
    }

    private void updateGenderIcons() {
        // The two ImageViews always show opposite icons: the main one shows the current gender and
        // layoutGuestFemal shows the other choice.
        if(gender == 1) {
            layoutGuestDetailGender.setImageResource(R.drawable.icon_male_60_3x);
            layoutGuestFemal.setImageResource(R.drawable.icon_female_60_3x);
        } else {
            layoutGuestDetailGender.setImageResource(R.drawable.icon_female_60_3x);
            layoutGuestFemal.setImageResource(R.drawable.icon_male_60_3x);
        }
    }

    /**
     * Returns false after a toast when the trimmed nickname is empty or the untrimmed one fails
     * MobileValidator. On success it stores refreshModel as the current model, copies the view
     * values into it and returns true.
     */
    public boolean collectUserInfo(UserInfoModel refreshModel) {
        if(TextUtils.isEmpty(layoutGuestDetailName.getText().toString().trim())) {
            ToastHelper.showToastById(getContext(), R.string.name_not_null, Toast.LENGTH_SHORT);
        } else if(!MobileValidator.isValidNickname(layoutGuestDetailName.getText().toString())){
            ToastHelper.showToastById(getContext(), R.string.name_format_error, Toast.LENGTH_SHORT);
        } else {
            userInfo = refreshModel;
            String phone = layoutGuestDetailPhone.getText().toString();
            if(phone != null && !TextUtils.isEmpty(phone)) {
                // Strips the dashes added by formatPhone, so "abc-defg-hijk" is stored as
                // "abcdefghijk"; an empty field stores an empty string.
                phone = phone.replace("-", "");
            } else {
                phone = "";
            }
            refreshModel.setPhone(phone);
            refreshModel.setNick_name(layoutGuestDetailName.getText().toString());
            refreshModel.setSignature(layoutGuestDetailSign.getText().toString());
            refreshModel.setGender(gender);
            return true;
        }
        return false;
    }

    public boolean isUserInfoChanged(UserInfoModel userInfoModel) {
        if(userInfoModel != null) {
            // Null or empty model fields compare as empty strings, and the model's phone is
            // formatted before comparing, so an unedited formatted phone view still matches; any
            // difference in the four values counts as a change.
            return !layoutGuestDetailName.getText().toString().equals(TextUtils.isEmpty(userInfoModel.getNick_name()) ? "" : userInfoModel.getNick_name())
                    || !layoutGuestDetailSign.getText().toString().equals(TextUtils.isEmpty(userInfoModel.getSignature()) ? "" : userInfoModel.getSignature())
                    || !layoutGuestDetailPhone.getText().toString().equals(TextUtils.isEmpty(userInfoModel.getPhone()) ? "" : formatPhone(userInfoModel.getPhone()))
                    || gender != userInfoModel.getGender();
        } else {
            return false;
        }
    }

    @OnClick({R.id.layout_guest_detail_user_img, R.id.layout_guest_detail_phone
        , R.id.layout_guest_detail_gender, R.id.layout_guest_femal})
    public void onClick(View view) {
        // Taps are ignored until setUserInfoModel or collectUserInfo has stored a model.
        if(userInfo == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.layout_guest_detail_user_img:
                pickAvatar();
                StatisticsUtil.onEventWithLabel("啪客个人信息编辑", "1.头像");
                break;
            case R.id.layout_guest_femal:
                // Picking the alternative icon flips gender, closes the picker and redraws both
                // icons.
                toggleGender();
                layoutGuestFemal.setVisibility(GONE);
                femaleSelected = false;
                updateGenderIcons();
                StatisticsUtil.onEventWithLabel("啪客个人信息编辑", "5.性别");
                break;
            case R.id.layout_guest_detail_gender:
                // Tapping the current gender icon opens or closes the picker; closing it redraws
                // the icons and leaves gender unchanged.
                if(!femaleSelected) {
                    layoutGuestFemal.setVisibility(VISIBLE);
                } else {
                    layoutGuestFemal.setVisibility(GONE);
                    updateGenderIcons();
                }
                femaleSelected = !femaleSelected;
                StatisticsUtil.onEventWithLabel("啪客个人信息编辑", "5.性别");
                break;
            case R.id.layout_guest_detail_phone:
                // Without a stored phone the bind screen opens, otherwise the change screen; the
                // two request codes let the host activity tell the results apart.
                if(userInfo.getPhone() == null || userInfo.getPhone().isEmpty()) {
                    ((Activity) (getContext())).startActivityForResult(new Intent(getContext(), BindPhoneActivity.class),3218);
                } else {
                    ((Activity) (getContext())).startActivityForResult(new Intent(getContext(), ChangePhoneActivity.class),3219);
                }
                StatisticsUtil.onEventWithLabel("啪客个人信息编辑", "3.手机号");
                break;
        }
    }
    private void toggleGender() {
        if(gender == 1) {
            gender = 2;
        } else {
            gender = 1;
        }
    }

    /**
     * Starts the image picker with three extras; its result reaches the host Activity's
     * onActivityResult under request code 13566.
     */
    public void pickAvatar() {
        Intent intent = new Intent(getContext(), ImagePickGridActivity.class);
        intent.putExtra("ok_title","确定");
        intent.putExtra("origin_btn", false);
        intent.putExtra("from","3");
        ((Activity)getContext()).startActivityForResult(intent, 13566);
    }

    /**
     * Makes both fields non-focusable so they do not take focus or open the keyboard by
     * themselves; a click restores focusability through editClickListener, and editFocusListener
     * then shows or hides the keyboard and logs which field was edited.
     */
    public void setupEditMode() {
        layoutGuestDetailName.setFocusable(false);
        layoutGuestDetailName.clearFocus();
        layoutGuestDetailSign.setFocusable(false);
        layoutGuestDetailSign.clearFocus();
        layoutGuestDetailName.setOnClickListener(editClickListener);
        layoutGuestDetailSign.setOnClickListener(editClickListener);
        layoutGuestDetailSign.setOnFocusChangeListener(editFocusListener);
        layoutGuestDetailName.setOnFocusChangeListener(editFocusListener);
    }

    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast requires this listener to be attached only to CustomEditText views, as
            // setupEditMode does.
            CustomEditText editText = (CustomEditText) v;
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);

            editText.requestFocus();
        }
    };

    private View.OnFocusChangeListener editFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            CustomEditText editText = (CustomEditText) v;
            if (hasFocus) {
                switch (v.getId()) {
                    case R.id.layout_guest_detail_name:
                        StatisticsUtil.onEventWithLabel("啪客个人信息编辑", "2.呢称");
                        break;
                    case R.id.layout_guest_detail_sign:
                        StatisticsUtil.onEventWithLabel("啪客个人信息编辑", "4.个性签名");
                        break;
                }
                // Gaining focus toggles the keyboard for the field; losing focus hides it for the
                // whole Activity.
                KeyboardUtils.toggleKeyboard(editText);
            } else {
                KeyboardUtils.hideKeyboard((Activity) getContext());
            }
        }
    };

}
