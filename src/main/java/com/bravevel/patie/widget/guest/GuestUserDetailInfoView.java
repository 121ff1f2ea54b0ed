/*
 * Shows five profile fields of a user (age, constellation, education, industry, address) grouped
 * into three rows, and lets them be edited by picking tags. setUserInfoModel fills the text views
 * from a UserInfoModel. It then either shows an add icon beside each empty field (edit mode) or
 * hides empty cells and rows (read mode), so setEditMode must be called before it. In edit mode a
 * click on a field opens a single-choice MultiSelectDialog filled with tags from InterestDao, and
 * the chosen name is written back into the field. Address clicks go to the caller's listener
 * instead. setData2UserInfoModel and isInfoChanged read the edited text back for saving or
 * comparison.
 */
package com.bravevel.patie.widget.guest;

import android.content.Context;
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
import com.bravevel.base.model.UserModel;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.patie.R;
import com.bravevel.patie.baseInterface.ItemClickListener;
import com.bravevel.patie.model.InterestsModel;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.sqlite.CommonOpenHelper;
import com.bravevel.patie.sqlite.logic.InterestDao;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.widget.MultiSelectDialog;

import java.util.ArrayList;
import java.util.List;

public class GuestUserDetailInfoView extends LinearLayout {
    @BindView(R.id.layout_guest_user_detail_title)
    TextView layoutGuestUserDetailTitle;
    @BindView(R.id.layout_guest_user_detail_star)
    TextView layoutGuestUserDetailStar;
    @BindView(R.id.layout_guest_user_detail_star_add)
    ImageView layoutGuestUserDetailStarAdd;
    @BindView(R.id.layout_guest_user_detail_date)
    TextView layoutGuestUserDetailDate;
    @BindView(R.id.layout_guest_user_detail_date_add)
    ImageView layoutGuestUserDetailDateAdd;
    @BindView(R.id.layout_guest_user_detail_qualifications)
    TextView layoutGuestUserDetailQualifications;
    @BindView(R.id.layout_guest_user_detail_qualifications_add)
    ImageView layoutGuestUserDetailQualificationsAdd;
    @BindView(R.id.layout_guest_user_detail_profession)
    TextView layoutGuestUserDetailProfession;
    @BindView(R.id.layout_guest_user_detail_profession_add)
    ImageView layoutGuestUserDetailProfessionAdd;
    @BindView(R.id.layout_guest_user_detail_address)
    TextView layoutGuestUserDetailAddress;
    @BindView(R.id.layout_guest_user_detail_address_add)
    ImageView layoutGuestUserDetailAddressAdd;

    /**
     * First-level rows: row one holds age and constellation, row two education and industry, row
     * three the address; each has its own line view hidden together with it.
     */
    @BindView(R.id.item_one_layout)
    LinearLayout itemOneLayout;
    @BindView(R.id.item_two_layout)
    LinearLayout itemTwoLayout;
    @BindView(R.id.item_three_layout)
    LinearLayout itemThreeLayout;
    @BindView(R.id.item_one_layout_line)
    View itemOneLayoutLine;
    @BindView(R.id.item_two_layout_line)
    View itemTwoLayoutLine;
    @BindView(R.id.item_three_layout_line)
    View itemThreeLayoutLine;
    /**
     * Separators between the two cells of rows one and two, hidden as soon as either cell of that
     * row is empty.
     */
    @BindView(R.id.item_one_line)
    View itemOneLine;
    @BindView(R.id.item_two_line)
    View itemTwoLine;
    /**
     * Placeholder text, made visible only by hideEmptyItems when all three rows end up hidden.
     */
    @BindView(R.id.layout_this_gay_so_lazy)
    TextView layoutThisGaySoLazy;
    /**
     * Second-level parents of the single cells, hidden one by one when their own field is empty.
     */
    @BindView(R.id.start_layout)
    LinearLayout startLayout;
    @BindView(R.id.years_layout)
    LinearLayout yearsLayout;
    @BindView(R.id.education_layout)
    LinearLayout educationLayout;
    @BindView(R.id.profession_layout)
    LinearLayout professionLayout;

    /**
     * Receives 4 when the address field or its add icon is clicked in edit mode; onClick calls it
     * without a null check, so it must be set before such a click.
     */
    private ItemClickListener userDetailInfoClickListener;
    public void setOnUserDetailInfoClickListtener(ItemClickListener l) {
        userDetailInfoClickListener = l;
    }
    /**
     * Created on the first edit-mode click and reused afterwards, so it stays null until then.
     */
    private MultiSelectDialog multiSelectDialog;
    public GuestUserDetailInfoView(Context context) {
        super(context);
        init(context);
    }

    public GuestUserDetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuestUserDetailInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context) {
        // Inflating with this view as root attaches the layout's children directly, and binding
        // afterwards resolves every @BindView field from them.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_guest_user_detail_info, this);
        ButterKnife.bind(this, view);
        // The DAO is built on the application-wide helper, so it does not hold this view's
        // context.
        CommonOpenHelper helper = CommonOpenHelper.getInstance(YHApplication.getInstance());
        interestsDao = new InterestDao(helper, "");
        if (isInEditMode()) {

        }
    }

    /**
     * Unconditionally hides all five add icons, whatever text the fields hold.
     */
    public void hideAddButtons() {
        layoutGuestUserDetailDateAdd.setVisibility(GONE);
        layoutGuestUserDetailStarAdd.setVisibility(GONE);
        layoutGuestUserDetailQualificationsAdd.setVisibility(GONE);
        layoutGuestUserDetailProfessionAdd.setVisibility(GONE);
        layoutGuestUserDetailAddressAdd.setVisibility(GONE);
    }

    /**
     * Each add icon is visible exactly when its field's text is empty; for example, an empty date
     * with constellation "Leo" shows the date icon and hides the star icon.
     */
    public void refreshAddButtons() {
        if (TextUtils.isEmpty(layoutGuestUserDetailDate.getText())) {
            layoutGuestUserDetailDateAdd.setVisibility(VISIBLE);
        } else {
            layoutGuestUserDetailDateAdd.setVisibility(GONE);
        }
        if (TextUtils.isEmpty(layoutGuestUserDetailStar.getText())) {
            layoutGuestUserDetailStarAdd.setVisibility(VISIBLE);
        } else {
            layoutGuestUserDetailStarAdd.setVisibility(GONE);
        }
        if (TextUtils.isEmpty(layoutGuestUserDetailQualifications.getText())) {
            layoutGuestUserDetailQualificationsAdd.setVisibility(VISIBLE);
        } else {
            layoutGuestUserDetailQualificationsAdd.setVisibility(GONE);
        }
        if (TextUtils.isEmpty(layoutGuestUserDetailProfession.getText())) {
            layoutGuestUserDetailProfessionAdd.setVisibility(VISIBLE);
        } else {
            layoutGuestUserDetailProfessionAdd.setVisibility(GONE);
        }
        if (TextUtils.isEmpty(layoutGuestUserDetailAddress.getText())) {
            layoutGuestUserDetailAddressAdd.setVisibility(VISIBLE);
        } else {
            layoutGuestUserDetailAddressAdd.setVisibility(GONE);
        }
    }

    /**
     * Defaults to false, in which case onClick does nothing and setUserInfoModel hides empty items
     * instead of showing add icons.
     */
    private boolean editMode;
    private InterestDao interestsDao;
    @OnClick({
        R.id.layout_guest_user_detail_address,
        R.id.layout_guest_user_detail_address_add,
        R.id.layout_guest_user_detail_date,
        R.id.layout_guest_user_detail_date_add,
        R.id.layout_guest_user_detail_qualifications,
        R.id.layout_guest_user_detail_qualifications_add,
        R.id.layout_guest_user_detail_profession,
        R.id.layout_guest_user_detail_profession_add,
        R.id.layout_guest_user_detail_star,
        R.id.layout_guest_user_detail_star_add
    })
    public void onClick(View view) {
        // Single check makes the dialog return at most one tag, and onResult relies on this by
        // using only the first item.
        if (editMode && multiSelectDialog == null) {
            multiSelectDialog = new MultiSelectDialog(getContext());
            multiSelectDialog.setSingleCheck(true);
        }
        if (editMode) {
            List<String> selectedList = new ArrayList<>();
            TextView editText = null;
            // category of interest tags to load for the clicked item
            int type = -1;
            // Both the field and its add icon map to the same case, so either click edits the same
            // value.
            switch (view.getId()) {
                case R.id.layout_guest_user_detail_address_add:
                case R.id.layout_guest_user_detail_address:
                    // The address is not chosen from tags; the click is handed to the listener and
                    // the method returns before any dialog work.
                    userDetailInfoClickListener.onClick(4);
                    StatisticsUtil.onEventWithLabel("啪客个人信息编辑", "10.地址");
                    return;
                case R.id.layout_guest_user_detail_date_add:
                case R.id.layout_guest_user_detail_date:
                    // The tag category passed to getInterestTags differs per field: 15 for the
                    // date field, 12 for constellation, 20 for education, 18 for industry.
                    type = 15;
                    multiSelectDialog.setTitle("年龄");
                    editText = findViewById(R.id.layout_guest_user_detail_date);
                    StatisticsUtil.onEventWithLabel("啪客个人信息编辑", "6.年龄");
                    break;
                case R.id.layout_guest_user_detail_star_add:
                case R.id.layout_guest_user_detail_star:
                    type = 12;
                    multiSelectDialog.setTitle("星座");
                    editText = findViewById(R.id.layout_guest_user_detail_star);
                    StatisticsUtil.onEventWithLabel("啪客个人信息编辑", "7.星座");
                    break;
                case R.id.layout_guest_user_detail_qualifications_add:
                case R.id.layout_guest_user_detail_qualifications:
                    type = 20;
                    multiSelectDialog.setTitle("学历");
                    editText = findViewById(R.id.layout_guest_user_detail_qualifications);
                    StatisticsUtil.onEventWithLabel("啪客个人信息编辑", "8.学历");
                    break;
                case R.id.layout_guest_user_detail_profession_add:
                case R.id.layout_guest_user_detail_profession:
                    type = 18;
                    multiSelectDialog.setTitle("行业");
                    editText = findViewById(R.id.layout_guest_user_detail_profession);
                    StatisticsUtil.onEventWithLabel("啪客个人信息编辑", "9.行业");
                    break;
                default:

                    break;
            }
            // The field's current text is passed as the preselected entry, so the dialog opens
            // with the existing value checked; an empty field preselects nothing.
            String data = editText.getText().toString();
            if (!TextUtils.isEmpty(data)) {
                selectedList.add(data);
            }
            // Copied into a final local so the anonymous callback can tell which field to update
            // when the dialog returns later.
            final int viewId = view.getId();
            List<InterestsModel> interestsModelList = interestsDao.getInterestTags(type);
            multiSelectDialog.setDataWithSelected(interestsModelList, selectedList);
            multiSelectDialog.showWithCallback(new MultiSelectDialog.OnTagsSelectedListener() {
                @Override
                public void onResult(List<InterestsModel> selectedItems) {
                    // A null or empty result leaves the field untouched; otherwise the first
                    // selected tag's name replaces the text.
                    if (selectedItems != null && !selectedItems.isEmpty()) {
                        String data = selectedItems.get(0).getName();
                        switch (viewId) {
                            case R.id.layout_guest_user_detail_date_add:
                            case R.id.layout_guest_user_detail_date:
                                setDate(data);
                                break;
                            case R.id.layout_guest_user_detail_star_add:
                            case R.id.layout_guest_user_detail_star:
                                setStar(data);
                                break;
                            case R.id.layout_guest_user_detail_qualifications_add:
                            case R.id.layout_guest_user_detail_qualifications:
                                setQualifications(data);
                                break;
                            case R.id.layout_guest_user_detail_profession_add:
                            case R.id.layout_guest_user_detail_profession:
                                setProfession(data);
                                break;
                            default:
                                break;
                        }
                        // Re-run after the change so the add icon of a newly filled field
                        // disappears.
                        refreshAddButtons();
                    }
                }
            });
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setTitleShow(boolean isShow) {
        layoutGuestUserDetailTitle.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setTitleText(String titleText) {
        layoutGuestUserDetailTitle.setText(titleText);
    }

    public void setDate(String date) {
        layoutGuestUserDetailDate.setText(date);
    }

    public void setStar(String star) {
        layoutGuestUserDetailStar.setText(star);
    }

    public void setQualifications(String qualifications) {
        layoutGuestUserDetailQualifications.setText(qualifications);
    }

    public void setProfession(String profession) {
        layoutGuestUserDetailProfession.setText(profession);
    }

    public void setAddress(String address) {
        layoutGuestUserDetailAddress.setText(address);
    }

    /**
     * The title reads "我" when the model's id equals the logged-in user's stored id, otherwise
     * "Ta". The stored id is a string parsed with Long.parseLong, which throws
     * NumberFormatException if it is not numeric.
     */
    public void setUserInfoModel(UserInfoModel userInfoModel) {
        UserModel userModel = Prefs.getUser(YHApplication.getInstance());
        if (userInfoModel.getUser_id() == Long.parseLong(userModel.getUser_id())) {
            setTitleText(String.format(getContext().getResources().getString(R.string.my_message), "我"));
        } else {
            setTitleText(String.format(getContext().getResources().getString(R.string.my_message), "Ta"));
        }

        if (userInfoModel.getAge() != null) {
            // An age of "0" (after trimming) is shown as empty, so " 0 " displays "". Any field
            // whose model value is null keeps whatever text the view already had.
            layoutGuestUserDetailDate.setText(userInfoModel.getAge().trim().equals("0")?"":userInfoModel.getAge());
        }
        if (userInfoModel.getConstellation() != null) {
            layoutGuestUserDetailStar.setText(userInfoModel.getConstellation());
        }
        if (userInfoModel.getEducation() != null) {
            layoutGuestUserDetailQualifications.setText(userInfoModel.getEducation());
        }
        if (userInfoModel.getIndustry() != null) {
            layoutGuestUserDetailProfession.setText(userInfoModel.getIndustry());
        }
        if (userInfoModel.getLocation_address() != null) {
            layoutGuestUserDetailAddress.setText(userInfoModel.getLocation_address());
        }
        // The mode decides the layout: edit mode keeps all rows and marks empty fields with add
        // icons, read mode collapses empty ones.
        if (isEditMode()) {
            refreshAddButtons();
        } else {
            hideEmptyItems();
        }
    }

    /**
     * Copies the five visible texts back into the model as strings; empty fields are stored as "".
     */
    public void setData2UserInfoModel(UserInfoModel userInfoModel) {
        String strAge = layoutGuestUserDetailDate.getText().toString();
        if(TextUtils.isEmpty(strAge)){
            strAge = "";
        }
        userInfoModel.setAge(strAge);
        userInfoModel.setConstellation(layoutGuestUserDetailStar.getText().toString());
        userInfoModel.setEducation(layoutGuestUserDetailQualifications.getText().toString());
        userInfoModel.setIndustry(layoutGuestUserDetailProfession.getText().toString());
        userInfoModel.setLocation_address(layoutGuestUserDetailAddress.getText().toString());
    }

    /**
     * Each model value is normalized the way setUserInfoModel displays it, with null or empty as
     * "" and an age of "0" as "", before comparing it with the shown text. A model with age "0"
     * and an untouched view therefore reports no change. The first differing field returns true.
     */
    public boolean isInfoChanged(UserInfoModel userInfoModel) {
        if (!layoutGuestUserDetailDate.getText().toString().equals((TextUtils.isEmpty(userInfoModel.getAge()) || userInfoModel.getAge().trim().equals("0") ? "" : userInfoModel.getAge()))) {
            return true;
        }
        if (!layoutGuestUserDetailStar.getText().toString().equals((TextUtils.isEmpty(userInfoModel.getConstellation()) ? "" : userInfoModel.getConstellation()))) {
            return true;
        }
        if (!layoutGuestUserDetailQualifications.getText().toString().equals((TextUtils.isEmpty(userInfoModel.getEducation()) ? "" : userInfoModel.getEducation()))) {
            return true;
        }
        if (!layoutGuestUserDetailProfession.getText().toString().equals((TextUtils.isEmpty(userInfoModel.getIndustry()) ? "" : userInfoModel.getIndustry()))) {
            return true;
        }
        if (!layoutGuestUserDetailAddress.getText().toString().equals((TextUtils.isEmpty(userInfoModel.getLocation_address()) ? "" : userInfoModel.getLocation_address()))) {
            return true;
        }
        return false;
    }

    /**
     * Visibility is only set to GONE here, apart from the placeholder, so cells and rows hidden by
     * one call stay hidden on later calls even if their text has since been filled.
     */
    private void hideEmptyItems() {
        String date = layoutGuestUserDetailDate.getText().toString();
        String star = layoutGuestUserDetailStar.getText().toString();
        String qualifications = layoutGuestUserDetailQualifications.getText().toString();
        String profession = layoutGuestUserDetailProfession.getText().toString();
        String address = layoutGuestUserDetailAddress.getText().toString();

        hideEmptyItemOne(date,star);
        hideEmptyItemTwo(qualifications,profession);

        if (TextUtils.isEmpty(address)) {
            layoutGuestUserDetailAddress.setVisibility(GONE);
            itemThreeLayout.setVisibility(GONE);
            itemThreeLayoutLine.setVisibility(View.GONE);
        }else{
            // A non-empty address gets the address icon drawn on its left.
            layoutGuestUserDetailAddress.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ke_address),null,null,null);
        }
        // When all three rows are gone the placeholder is shown, and the third row's line is
        // turned back on after hideEmptyItems hid it for an empty address.
        if (itemOneLayout.getVisibility() == GONE && itemTwoLayout.getVisibility() == GONE && itemThreeLayout.getVisibility() == GONE) {
            layoutThisGaySoLazy.setVisibility(VISIBLE);
            itemThreeLayoutLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 一级隐藏
     */
    private void hideEmptyItemOne(String date,String star){
        // Either empty field hides the row's separator. Only when both date and star are empty is
        // the whole first row and its line hidden; with just one empty, the row stays and shows
        // the other cell.
        if (TextUtils.isEmpty(date)) {
            itemOneLine.setVisibility(View.GONE);
            // 设置二级父布局 隐藏
            yearsLayout.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(star)) {
            itemOneLine.setVisibility(View.GONE);
            // 设置二级父布局 隐藏
            startLayout.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(date) && TextUtils.isEmpty(star)) {
            // 设置一级布局 和线 隐藏
            itemOneLayoutLine.setVisibility(View.GONE);
            itemOneLayout.setVisibility(GONE);
        }
    }

    /**
     * 一级隐藏
     */
    private void hideEmptyItemTwo(String qualifications,String profession){
        // The second row follows the same rule: each empty field hides its own cell and the
        // separator, and both empty hide the row and its line.
        if (TextUtils.isEmpty(qualifications)) {
            itemTwoLine.setVisibility(View.GONE);
            // 设置二级父布局 隐藏
            educationLayout.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(profession)) {
            itemTwoLine.setVisibility(View.GONE);
            // 设置二级父布局 隐藏
            professionLayout.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(qualifications) && TextUtils.isEmpty(profession)) {
            itemTwoLayout.setVisibility(View.GONE);
            itemTwoLayoutLine.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards to the dialog, which only exists after the first edit-mode field click.
     */
    public void setSingleCheck(InterestsModel item) {
        multiSelectDialog.selectItem(item);
    }

    /**
     * Returns the address text as displayed, "" when empty.
     */
    public String getLocation() {
        return layoutGuestUserDetailAddress.getText().toString();
    }
}
