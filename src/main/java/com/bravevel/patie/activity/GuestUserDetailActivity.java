/*
 * Profile editing screen: it fills its head, interests and info views from the cached user, then
 * from a server load, and keeps a cloned baseline so that back navigation can warn about unsaved
 * edits. The avatar is changed in steps: the image is picked (by activity result or event bus),
 * cropped, previewed, and on save the file is uploaded with a requested token. Only after that
 * upload is the profile saved. Location and phone changes come back through activity results. A
 * loading dialog guarded by a destroyed flag covers each network step.
 */
package com.bravevel.patie.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.bravevel.patie.utils.UrlConfig;
import com.qiniu.android.storage.UploadOptions;
import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.baseInterface.ItemClickListener;
import com.bravevel.patie.event.UserInfoHolder;
import com.bravevel.patie.form.FileInfoFrom;
import com.bravevel.patie.form.FileUploadForm;
import com.bravevel.patie.imagepicker.model.ImageFileModel;
import com.bravevel.patie.model.FileUploadModel;
import com.bravevel.patie.model.InterestsModel;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.request.FileRequest;
import com.bravevel.patie.request.HomePageRequestUtil;
import com.bravevel.patie.callback.FileUploadCallback;
import com.bravevel.patie.callback.StateCallback;
import com.bravevel.patie.callback.UserInfoCallback;
import com.bravevel.patie.utils.DialogHelper;
import com.bravevel.patie.utils.KeyboardUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.patie.widget.guest.GuestDetailHeadView;
import com.bravevel.patie.widget.guest.GuestInterestsView;
import com.bravevel.patie.widget.guest.GuestUserDetailInfoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.fresco.processors.BlurPostprocessor;
import lib.lhh.fiv.library.FrescoImageView;
import net.velbelix.android.views.CustomDialog;
import net.velbelix.android.views.CustomInputDialog;
import net.velbelix.android.views.LoadingDialog;

import org.json.JSONObject;

public class GuestUserDetailActivity extends BaseActivity implements UserInfoCallback {

    @BindView(R.id.guest_user_detail_bg)
    FrescoImageView guestUserDetailBg;
    @BindView(R.id.guest_user_detail_head)
    GuestDetailHeadView guestUserDetailHead;
    @BindView(R.id.guest_user_detail_interests)
    GuestInterestsView guestUserDetailInterests;
    @BindView(R.id.guest_user_detail_info)
    GuestUserDetailInfoView guestUserDetailInfo;
    private HomePageRequestUtil userPresenter;
    private HomePageRequestUtil savePresenter;
    private LoadingDialog loadingDialog;
    private FileRequest fileUploadPresenter;
    private UserInfoModel currentUserInfo;
    private UserInfoModel originalUserInfo;
    private String pendingAvatarPath;
    /**
     * Holds the resolved path of the picked image before cropping, then the path returned by the
     * crop screen.
     */
    private String croppedImagePath;
    private CustomDialog unsavedDialog;
    /**
     * Set in onDestroy so that late network callbacks cannot open a loading dialog on a dead
     * activity.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_user_detail);
        ButterKnife.bind(this);
        setAppBg(guestUserDetailBg, R.drawable.bg_me_3x);
        // Receives PublishMediaEvent and InterestsModel through the onEventMainThread methods;
        // onDestroy unregisters it.
        YHApplication.getInstance().getEventBus().register(this);
        setupEditViews();
        setupInfoClickListener();
        // The cached user fills the views at once, before the server answer arrives; the views are
        // already in edit mode at this point.
        loadCachedUserInfo();
        userPresenter = new HomePageRequestUtil(this);
        showLoading();
        userPresenter.loadHomePage();
        fileUploadPresenter = new FileRequest();
        setupSaveCallback();
    }

    private void loadCachedUserInfo() {
        UserInfoModel cachedUser = Prefs.getUserInfo(YHApplication.getInstance());
        if (cachedUser != null) {
            onUserInfoLoaded(cachedUser);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1457:
                    // Location picker result for the request opened from info position 4.
                    if (data != null && data.hasExtra("location")) {
                        String location = data.getStringExtra("location");
                        // The view's current edits are copied into the model first, because the
                        // next call re-fills the view from the model and would otherwise discard
                        // them.
                        guestUserDetailInfo.setData2UserInfoModel(currentUserInfo);
                        currentUserInfo.setLocation_address(location);
                        guestUserDetailInfo.setUserInfoModel(currentUserInfo);
                    }
                    break;
                case 3216:
                    Bundle bundle = null;
                    if (data != null) {
                        bundle = data.getExtras();
                    }
                    // "cancel" is the crop screen's marker for no result.
                    croppedImagePath = bundle.getString("backValue");
                    if ("cancel".equals(croppedImagePath)) {
                        return;
                    }
                    guestUserDetailHead.loadAvatar("file://" + croppedImagePath, true);
                    // The background is set to a blurred 300x300 version of the new avatar, the
                    // same look used for the loaded profile photo.
                    pendingAvatarPath = "file://" + croppedImagePath;
                    FrescoImageLoader.displayImageProcessedResized(guestUserDetailBg, pendingAvatarPath,
                            R.drawable.bg_me_3x, true, new Point(300, 300), new BlurPostprocessor(this, 70));
                    break;
                case 3218:
                    if (data != null) {
                        String mobile = data.getStringExtra("bind_phone");
                        if (!TextUtils.isEmpty(mobile)) {
                            guestUserDetailHead.setPhone(mobile);
                            currentUserInfo.setPhone(mobile);
                            // The baseline is updated and persisted as well, so a phone change
                            // made on another screen does not count as an unsaved edit here.
                            originalUserInfo.setPhone(mobile);
                            Prefs.saveUserInfo(YHApplication.getInstance(), originalUserInfo);
                        }
                    }
                    break;
                case 3219:
                    if (data != null) {
                        String mobile = data.getStringExtra("change_phone");
                        if (!TextUtils.isEmpty(mobile)) {
                            guestUserDetailHead.setPhone(mobile);
                            currentUserInfo.setPhone(mobile);
                            originalUserInfo.setPhone(mobile);
                            Prefs.saveUserInfo(YHApplication.getInstance(), originalUserInfo);
                        }
                    }
                    break;
                case 13566:
                    handlePickedImages(data);
                    break;
            }
        }
    }

    public void onEventMainThread(PublishPostActivity.PublishMediaEvent event) {
        startCrop("file://" + event.getImagePath());
    }

    private void handlePickedImages(Intent data) {
        if (data != null && data.hasExtra("image_picker_uris")) {
            List<ImageFileModel> images = (List<ImageFileModel>)
                    data.getSerializableExtra("image_picker_uris");
            if (images != null && !images.isEmpty()) {
                // Only the first picked image is cropped and used.
                startCrop(images.get(0).getFileUri());
            }
        }
    }

    /**
     * Resolves the Uri to a real file path and opens the crop screen for a square 5:5 image of at
     * most 360 by 360; the result returns under request code 3216.
     */
    private void startCrop(String photoPath) {
        Uri uri = Uri.parse(photoPath);
        croppedImagePath = StoragePaths2.getRealPathFromUri(this, uri);
        Intent intent = new Intent();
        intent.setClass(this, CropImageActivity.class);
        intent.putExtra("photo", croppedImagePath);
        intent.putExtra("maxLength", 360);
        intent.putExtra("maxWidth", 360);
        intent.putExtra("ratioX", 5);
        intent.putExtra("ratioY", 5);
        startActivityForResult(intent, 3216);
    }

    private void uploadAvatar() {
        // The upload runs asynchronously, and showLoading does nothing if a dialog is already
        // showing.
        uploadProfilePhoto(pendingAvatarPath);
        showLoading();
    }

    private void uploadProfilePhoto(String photoPath) {
        // The scheme prefix is removed to get a filesystem path; File.length() gives 0 for a
        // missing file.
        String path = photoPath.replace("file://", "");
        File f = new File(path);
        FileInfoFrom info = new FileInfoFrom();
        info.setFile_size(f.length());
        info.setFile_type("image/jpeg");
        info.setRecord("1");
        FileUploadForm fileUploadForm = new FileUploadForm();
        FileInfoFrom[] fileInfoFroms = new FileInfoFrom[] { info };
        fileUploadForm.setFile_info(fileInfoFroms);
        fileUploadForm.setLogic_type("3");
        // Upload has two steps: a token and key are requested from the server, then the file goes
        // to Qiniu under that key. On success the key becomes the profile photo and saveProfile
        // continues, with the loading dialog still up. Any failure shows a network error and hides
        // the loading dialog.
        fileUploadPresenter.requestUploadToken(fileUploadForm, new FileUploadCallback() {
            @Override
            public void onUploaded(FileUploadModel fileUploadModel) {
                UploadManager uploadManager = new UploadManager(UrlConfig.uploadConfig().build());
                uploadManager.put(f.getPath(), fileUploadModel.getKey(), fileUploadModel.getToken(),
                        new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // Either the SDK's OK check or a raw HTTP 200 counts as success.
                        if (info.isOK() || info.statusCode == 200) {
                            currentUserInfo.setProfile_photo(key);
                            saveProfile();
                        } else {
                            showToast(R.string.app_bad_network);
                            hideLoading();
                        }
                    }
                }, new UploadOptions(null, null, false, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        // Progress is only logged, not shown.
                        Log.i("qiniu", key + ": " + percent);
                    }
                }, null));
            }

            @Override
            public void onError(String errMsg) {
                showToast(R.string.app_bad_network);
                hideLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YHApplication.getInstance().getEventBus().unregister(this);
        // Set before hideLoading so that no callback can create a new dialog after this point.
        destroyed = true;
        hideLoading();
        dismissUnsavedDialog();
    }

    private void hideLoading() {
        dismissLoading();
    }

    public void onEventMainThread(InterestsModel interestsModel) {
        guestUserDetailInfo.setSingleCheck(interestsModel);
    }

    private void setupSaveCallback() {
        guestUserDetailHead.setupEditMode();
        // Save results arrive through StateCallback. onLoading is handled as completion: it stores
        // the pending avatar path as the cached avatar, posts the updated user on the event bus
        // and closes the screen. onLoaded is handled as a failed request.
        savePresenter = new HomePageRequestUtil(new StateCallback() {
            @Override
            public void onLoading() {
                hideLoading();
                if (!TextUtils.isEmpty(pendingAvatarPath)) {
                    currentUserInfo.setCacheAvatar(pendingAvatarPath);
                }
                YHApplication.getInstance().getEventBus().post(new UserInfoHolder(currentUserInfo));
                showToast("修改成功");
                finish();
            }

            @Override
            public void onLoaded() {
                hideLoading();
                showToast(R.string.app_bad_network);
            }
        });
    }

    private void setupEditViews() {
        guestUserDetailInterests.setEditMode(true);
        // Every interest category starts empty until a user model is set.
        guestUserDetailInterests.setGuestInterestsSport(new ArrayList<>());
        guestUserDetailInterests.setGuestInterestsMusic(new ArrayList<>());
        guestUserDetailInterests.setGuestInterestsFood(new ArrayList<>());
        guestUserDetailInterests.setGuestInterestsMovie(new ArrayList<>());
        guestUserDetailInterests.setGuestInterestsBook(new ArrayList<>());
        guestUserDetailInterests.setGuestInterestsTravel(new ArrayList<>());
        guestUserDetailInterests.setInterestsTitle("兴趣爱好");
        guestUserDetailInfo.setEditMode(true);
        guestUserDetailInfo.setTitleShow(true);
        guestUserDetailInfo.setTitleText("我的信息");
        guestUserDetailInfo.refreshAddButtons();
    }

    private void setupInfoClickListener() {
        guestUserDetailInfo.setOnUserDetailInfoClickListtener(new ItemClickListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    // Only position 4 (location) reacts to clicks; the current location is passed
                    // so the picker can start from it.
                    case 4:
                        Intent locationIntent = new Intent(GuestUserDetailActivity.this, LocationActivity.class);
                        locationIntent.putExtra("location", guestUserDetailInfo.getLocation());
                        startActivityForResult(locationIntent, 1457);
                        break;
                }
            }
        });
    }

    @Override
    public void onUserInfoLoaded(UserInfoModel userInfoModel) {
        hideLoading();
        if (userInfoModel != null) {
            currentUserInfo = userInfoModel;
            originalUserInfo = currentUserInfo.clone();
            FrescoImageLoader.displayImageProcessedResized(guestUserDetailBg, userInfoModel.getProfile_photo(),
                    R.drawable.bg_me_3x, false, new Point(300, 300), new BlurPostprocessor(this, 70));
            guestUserDetailHead.setUserInfoModel(userInfoModel);
            guestUserDetailInterests.setUserInfoModel(userInfoModel);
            guestUserDetailInfo.setUserInfoModel(userInfoModel);
        }
    }

    @Override
    public void onError(String err) {
        showToast(R.string.app_bad_network);
        hideLoading();
    }

    @OnClick({R.id.btn_back, R.id.btn_save_profile})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                KeyboardUtils.hideKeyboard(this);
                break;
            case R.id.btn_save_profile:
                // No user has arrived yet, from cache or server, so there is nothing to save.
                if (currentUserInfo == null) return;
                // With a pending avatar, the save is chained after the upload instead of running
                // directly.
                if (pendingAvatarPath != null && !TextUtils.isEmpty(pendingAvatarPath)) {
                    uploadAvatar();
                } else {
                    saveProfile();
                }
                break;
        }
    }

    /**
     * Copies the head, interest and info fields into the working model and sends it. If the head
     * rejects its input, collectUserInfo returns false and the loading dialog is hidden; that
     * dialog may still be up from an avatar upload.
     */
    public void saveProfile() {
        if (guestUserDetailHead.collectUserInfo(currentUserInfo)) {
            guestUserDetailInterests.saveInterestsToUserInfo(currentUserInfo);
            guestUserDetailInfo.setData2UserInfoModel(currentUserInfo);
            showLoading();
            savePresenter.saveUserInfo(currentUserInfo);
        } else {
            hideLoading();
        }
    }

    /**
     * Each view compares its current state with the baseline clone; a pending avatar alone also
     * counts as a change.
     */
    private boolean hasUnsavedChanges() {
        return guestUserDetailHead.isUserInfoChanged(originalUserInfo)
                || guestUserDetailInterests.hasInterestsChanged(originalUserInfo)
                || guestUserDetailInfo.isInfoChanged(originalUserInfo)
                || !TextUtils.isEmpty(pendingAvatarPath);
    }

    @Override
    public void onBackPressed() {
        if (!hasUnsavedChanges()) {
            super.onBackPressed();
        } else {
            // An earlier dialog is dismissed so that repeated back presses do not stack prompts.
            dismissUnsavedDialog();
            unsavedDialog = DialogHelper.showResDialog(this, R.string.un_save_title, R.string.un_save,
                    R.string.confirm_un_save, R.string.cancel, new CustomInputDialog.InputDialogListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // -1 is DialogInterface.BUTTON_POSITIVE, which confirms leaving without
                        // saving; other buttons just close the prompt.
                        case -1:
                            finish();
                            break;
                    }
                }

                @Override
                public void onInput(String words) {
                }
            });
        }
    }

    public void dismissUnsavedDialog() {
        if (unsavedDialog != null && unsavedDialog.isShowing()) {
            unsavedDialog.dismiss();
        }
    }

    private void showLoading() {
        // A new dialog is built only when none is showing, and never once the activity is
        // destroyed or finishing.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            if (destroyed || isFinishing()) return;
            loadingDialog = new LoadingDialog(this);
        } else {
            return;
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage(getString(R.string.send_request));
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // The reference is cleared so the next showLoading builds a fresh dialog.
            loadingDialog = null;
        }
    }
}
