/*
 * Collects a newly registered user's nickname, gender, optional signature and optional avatar,
 * saves them to the server, then logs in with the phone and password passed in the intent and
 * opens the home screen. An avatar comes from the camera or an image picker and goes through
 * CropImageActivity. Its path is kept in Prefs, which onCreate clears, and confirm uploads
 * whatever non-blank path is stored there. Confirm runs a chain of callbacks: an optional upload
 * token request and Qiniu upload, the profile post in submitUserInfo, then the login in
 * UpdateInfoCallback and LoginCallback. The submitting flag blocks a second run until a failure
 * step clears it.
 */
package com.bravevel.patie.activity;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.model.UserModel;
import com.bravevel.base.okhttp.HttpClient;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.HttpException;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.base.util.MobileValidator;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.form.FileInfoFrom;
import com.bravevel.patie.form.FileUploadForm;
import com.bravevel.patie.form.LoginForm;
import com.bravevel.patie.form.UserInfoForm;
import com.bravevel.patie.imagepicker.ImagePickGridActivity;
import com.bravevel.patie.imagepicker.model.ImageFileModel;
import com.bravevel.patie.model.FileUploadModel;
import com.bravevel.patie.request.FileRequest;
import com.bravevel.patie.callback.FileUploadCallback;
import com.bravevel.patie.service.MessageService;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.patie.utils.UrlConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

import net.velbelix.android.views.LoadingDialog;
import net.velbelix.android.views.PopupItem;
import net.velbelix.android.views.PopupListDialog;

import org.json.JSONObject;

public class PerfectInfoActivity extends BaseActivity {

    @BindView(R.id.textView_title)
    TextView textViewTitle;
    @BindView(R.id.textView_context)
    TextView textViewContext;

    @BindView(R.id.activity_login_edit_username)
    CustomEditText activityLoginEditUsername;

    @BindView(R.id.activity_login_edit_username_line)
    View activityLoginEditUsernameLine;

    @BindView(R.id.imageView_avator_photo)
    ImageView imageViewAvatorPhoto;

    @BindView(R.id.imageView_avator)
    FrescoImageView imageViewAvator;

    @BindView(R.id.activity_login_edit_sig)
    CustomEditText activityLoginEditSig;

    @BindView(R.id.activity_login_edit_sig_line)
    View activityLoginEditSigLine;

    @BindView(R.id.activity_login_btn_confirm)
    Button activityLoginBtnConfirm;
    @BindView(R.id.imageView_male)
    ImageView imageViewMale;
    @BindView(R.id.textView5)
    TextView textView5;
    @BindView(R.id.imageView_female)
    ImageView imageViewFemale;

    @BindView(R.id.activity_login_edit_sex_line)
    View activityLoginEditSexLine;

    /**
     * Set when confirm starts a submission. Each failure path in the chain resets it and
     * re-enables the button; a successful login finishes the screen without resetting it.
     */
    private boolean  submitting;

    /**
     * Both come from the intent extras "phone" and "pass". The phone goes into the profile form,
     * and both are reused for the automatic login after the profile is saved.
     */
    private String phone;
    private String password;

    /**
     * One client from the factory serves both the profile post and the login; fileUploadService
     * only requests upload tokens.
     */
    private HttpClient httpClient;
    private FileRequest fileUploadService;
    /**
     * Shown when confirm is tapped, and dismissed on a rejected nickname, on any failure in the
     * chain, or when the login succeeds.
     */
    private LoadingDialog progressDialog;

    /**
     * Avatar taps open a two-item source menu, the gender icons swap their drawables and set
     * sexType, and confirm starts the submission chain.
     */
    @OnClick({R.id.imageView_avator, R.id.imageView_female, R.id.imageView_male, R.id.activity_login_btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_avator:
                // Item ids 3001 and 3002 are the values AvatarSourceListener switches on to choose
                // the camera or the picker.
                PopupListDialog dialog = new PopupListDialog(this);
                List<PopupItem> items = new ArrayList<PopupItem>();
                items.add(0, new PopupItem(getString(R.string
                        .perfect_info_take_photo), 3001));
                items.add(1, new PopupItem(getString(R.string
                        .perfect_info_select_photo), 3002));
                dialog.show(items, new AvatarSourceListener());
                dialog.show();
                break;
            case R.id.imageView_female:
                imageViewMale.setBackground(getResources().getDrawable(R.drawable.ke_infor_male_gary_unselect));
                imageViewFemale.setBackground(getResources().getDrawable(R.drawable.ke_infor_female));
                // The gender choice feeds refreshConfirmButton, and the gender underline stays
                // highlighted once any gender is picked.
                sexType = SexType.female;
                refreshConfirmButton();
                activityLoginEditSexLine.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                break;
            case R.id.imageView_male:
                imageViewMale.setBackground(getResources().getDrawable(R.drawable.ke_infor_male));
                imageViewFemale.setBackground(getResources().getDrawable(R.drawable.ke_infor_female_gary_unselect));
                sexType = SexType.male;
                refreshConfirmButton();
                activityLoginEditSexLine.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                break;
            case R.id.activity_login_btn_confirm:
                // The dialog is shown before the submitting check, so a tap while a submission is
                // running still shows it but starts nothing new.
                if (progressDialog != null) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }

                // Guards against a second submission while the upload or the requests are still
                // pending.
                if (!submitting) {
                    submitting = true;

                    // A rejected nickname ends here: the dialog and the flag are reset, a toast is
                    // shown and no request is sent.
                    if (!MobileValidator.isValidNickname(activityLoginEditUsername.getText().toString())) {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        submitting = false;
                        showToast("非法字符，昵称只能输入中文，英文和数字");
                        return;
                    }

                    // Stays disabled for the whole chain; every failure callback turns it back on.
                    activityLoginBtnConfirm.setEnabled(false);

                    // A non-blank saved path means a photo was shot or picked on this screen.
                    // Without one, the profile is sent with no photo.
                    if (!PatieUtils.isBlank(Prefs.getAvatarCutImagePath(this))) {
                        File fileTemp = new File(Prefs.getAvatarCutImagePath(this).replace("file://", ""));
                        FileInfoFrom form = new FileInfoFrom();
                        form.setFile_size(fileTemp.length());
                        form.setFile_type("image/jpeg");
                        form.setRecord("1");

                        // The form describes a single JPEG file, sized from the file on disk, for
                        // the token request.
                        FileUploadForm fileUploadForm = new FileUploadForm();
                        fileUploadForm.setFile_info(new FileInfoFrom[]{form});
                        fileUploadForm.setLogic_type("3");

                        // The token request returns the key and token that the Qiniu put call
                        // below needs. Its failure path resets the same state as the other
                        // failures.
                        fileUploadService.requestUploadToken(fileUploadForm, new FileUploadCallback() {
                            @Override
                            public void onUploaded(FileUploadModel fileUploadModel) {
                                // A new UploadManager is built for each upload from the shared
                                // upload configuration.
                                UploadManager uploadManager = new UploadManager(UrlConfig.uploadConfig().build());
                                // 设置图片名字
                                uploadManager.put(fileTemp.getPath(), fileUploadModel.getKey(), fileUploadModel.getToken(), new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        // On success, the key reported back by the upload is
                                        // stored and passed on as the profile photo.
                                        if (info.isOK() || info.statusCode == 200) {
                                            uploadedFileKey  = key;
                                            submitUserInfo(uploadedFileKey);
                                        } else {
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            submitting = false;
                                            activityLoginBtnConfirm.setEnabled(true);
                                            showToast(R.string.app_bad_network);
                                        }
                                    }
                                }, new UploadOptions(null, null, false, new UpProgressHandler() {
                                    @Override
                                    public void progress(String key, double percent) {
                                        // Progress is only logged; the loading dialog is not
                                        // updated.
                                        Log.i("qiniu", key + ": " + percent);
                                    }
                                }, null));
                            }

                            @Override
                            public void onError(String errMsg) {
                                if (progressDialog != null) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }

                                submitting = false;
                                activityLoginBtnConfirm.setEnabled(true);
                                showToast(R.string.app_bad_network);
                            }
                        });
                    }else {
                        // No avatar: the empty key makes submitUserInfo leave the profile photo
                        // unset.
                        submitUserInfo("");
                    }


                }
                break;
        }
    }

    /**
     * Starts as non, which keeps confirm disabled and leaves gender out of the submitted form.
     */
    SexType sexType = SexType.non;
    public enum SexType {
        non,
        female,
        male
    }

    /**
     * Enables confirm with the active drawable and color only when the nickname is non-blank and a
     * gender is chosen. Otherwise it disables confirm with the inactive look; for example, a typed
     * nickname with sexType still non gives the disabled state.
     */
    private void refreshConfirmButton() {
        if (!PatieUtils.isBlank(activityLoginEditUsername.getText().toString()) && sexType != SexType.non) {
            activityLoginBtnConfirm.setEnabled(true);
            activityLoginBtnConfirm.setBackground(getResources().getDrawable(R.drawable.commom_login_selector));
            activityLoginBtnConfirm.setTextColor(getResources().getColor(R.color.app_main_color));
        }else {
            activityLoginBtnConfirm.setEnabled(false);
            activityLoginBtnConfirm.setBackground(getResources().getDrawable(R.drawable.commom_login_uneable));
            activityLoginBtnConfirm.setTextColor(getResources().getColor(R.color.hint_text_color));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_info);
        ButterKnife.bind(this);
        httpClient = HttpClientFactory.getHttpClient();
        fileUploadService = new FileRequest();
        phone = this.getIntent().getStringExtra("phone");
        password = this.getIntent().getStringExtra("pass");
        // Each underline turns to the main color on focus. On losing focus it goes back to white
        // only when its field is empty, so a filled field keeps the highlight.
        activityLoginEditUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    activityLoginEditUsernameLine.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                }else {
                    if (PatieUtils.isBlank(activityLoginEditUsername.getText().toString())) {
                        activityLoginEditUsernameLine.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                }
            }
        });

        // Every text change rechecks whether confirm may be enabled.
        activityLoginEditUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        activityLoginEditSig.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    activityLoginEditSigLine.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                } else {
                    if (PatieUtils.isBlank(activityLoginEditSig.getText().toString())) {
                        activityLoginEditSigLine.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                }
            }
        });

        // Only the inactive look is applied here; refreshConfirmButton later sets both the look
        // and the enabled state.
        activityLoginBtnConfirm.setBackground(getResources().getDrawable(R.drawable.commom_login_uneable));
        activityLoginBtnConfirm.setTextColor(getResources().getColor(R.color.hint_text_color));

        // Clears any avatar path left from an earlier visit, since confirm uploads whatever path
        // Prefs holds.
        Prefs.saveAvatarCutImagePath(this, "");

        progressDialog = new LoadingDialog(this);
    }

    /**
     * The back key returns false without calling super, so the default back handling the
     * superclass would start is skipped. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * photoPath is the camera's output file, and selectedPhotoPath holds the picked or cropped
     * path. uploadedFileKey records the storage key of the last successful upload.
     */
    private String photoPath = null;
    private String selectedPhotoPath = null;

    private String uploadedFileKey = null;

    /**
     * Each choice first clears the saved avatar path, so leaving the camera or picker without a
     * result leaves no earlier photo to upload.
     */
    private class AvatarSourceListener implements PopupListDialog.ItemSelectedCallback {
        @Override
        public void onItemClick(int id) {
            switch (id) {
                case 3001:
                    // Capture only goes ahead when PatieUtils.canUseCamera allows it. The photo
                    // goes to a fresh temp file whose path is kept in photoPath for the 1002
                    // result.
                    if (PatieUtils.canUseCamera(PerfectInfoActivity.this, true)) {
                        Prefs.saveAvatarCutImagePath(PerfectInfoActivity.this, "");
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        Uri uri = null ;
                        File currentFile = null;
                        try {
                            currentFile = PatieUtils.createTempPhotoFile();
                            photoPath = currentFile.getAbsolutePath().toString();
                            uri = Uri.fromFile(currentFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The "output" extra is the standard key asking the camera app to write
                        // the photo to the given Uri.
                        intent.putExtra("output", uri);
                        startActivityForResult(intent, 1002);
                    }
                    break;
                case 3002:
                    // Opens the in-app picker for a single image with no original-size button; its
                    // result comes back as 1001.
                    Prefs.saveAvatarCutImagePath(PerfectInfoActivity.this, "");
                    Intent intentTemp = new Intent();
                    intentTemp.setClass(PerfectInfoActivity.this, ImagePickGridActivity.class); //启动调用者
                    //是否是多选
                    intentTemp.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
                    //设置头部标题栏的OK按钮名称
                    intentTemp.putExtra("ok_title", "确定");//标题
                    //是否显示原图按钮
                    intentTemp.putExtra("origin_btn", false);
                    //最大可选个数设置
                    intentTemp.putExtra("max_count", 1);
                    startActivityForResult(intentTemp, 1001);
                    break;
            }
        }
    }

    /**
     * Builds the profile form. It includes the photo only for a non-blank key, the nickname as
     * typed, gender 2 for female or 1 for male (none when unset), and the signature only when its
     * trimmed text is non-blank, though the untrimmed text is what is sent. UpdateInfoCallback
     * continues the chain after the post.
     */
    private void submitUserInfo(String fileKey) {
        UserInfoForm form = new UserInfoForm();
        if (!PatieUtils.isBlank(fileKey)) {
            form.setProfile_photo(fileKey);
        }
        form.setNick_name(activityLoginEditUsername.getText().toString());
        if (sexType == SexType.female) {
            form.setGender(2);
        }else if (sexType == SexType.male) {
            form.setGender(1);
        }
        if (!PatieUtils.isBlank(activityLoginEditSig.getText().toString().trim())) {
            form.setSignature(activityLoginEditSig.getText().toString());
        }
        form.setPhone(phone);
        httpClient.post(UrlConfig.UrlEndpoints.userUrl(this), form, new UpdateInfoCallback());
    }



    /**
     * Once the profile is saved, it logs in with the intent's phone and password and hands off to
     * LoginCallback. On failure it resets the dialog, the flag and the button and shows a toast.
     */
    private class UpdateInfoCallback implements ResponseCallback {
        @Override
        public void onSuccess(com.alibaba.fastjson.JSONObject response) {
            LoginForm form = new LoginForm();
            form.setLoginId(phone);
            form.setPassword(password);
            form.setResource("3");
            httpClient.post(UrlConfig.UrlEndpoints.loginUrl(PerfectInfoActivity.this), form, new LoginCallback());
        }

        @Override
        public void onFailure(Throwable throwable) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            submitting = false;
            activityLoginBtnConfirm.setEnabled(true);
            PerfectInfoActivity.this.showToast("更新失败");
        }

    }

    private class LoginCallback implements ResponseCallback {

        @Override
        public void onSuccess(com.alibaba.fastjson.JSONObject response) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            // The response's data field is parsed into a UserModel, and the login id and password
            // are filled in from this screen's values before it is saved.
            UserModel model = JSON.parseObject(response.getString("data"), UserModel.class);
            model.setPassword(password);
            model.setLoginId(phone);
            Prefs.saveUser(PerfectInfoActivity.this, model);
            // The token is also copied onto the application instance.
            YHApplication.getInstance().setToken(model.getToken());
            Prefs.saveShowHello(PerfectInfoActivity.this,"show");
            // Clears ORMLite's cached helper before DatabaseHelper.DATABASE_NAME changes, so a
            // helper obtained afterwards is not the one opened under the earlier name.
            OpenHelperManager.setHelper(null);
            DatabaseHelper.DATABASE_NAME = StoragePaths2.getDatabasePath();
            MessageService.initialRosterSync = true;
            Prefs.saveLoginUserType(PerfectInfoActivity.this, PatieUtils.CODE_NONE);
            Prefs.saveLoginType(PerfectInfoActivity.this,"1");
            // toHome followed by finish removes this screen; submitting is not reset on this path.
            toHome(false);
            finish();
        }

        @Override
        public void onFailure(Throwable throwable) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            submitting = false;
            activityLoginBtnConfirm.setEnabled(true);

            // The throwable is cast to HttpException. Code "0" shows the login error, and any
            // other code shows the network-unreachable message.
            String code = ((HttpException) throwable).getCode();
            if ("0".equals(code)) {
                showToast(R.string.login_error);
            } else {
                showToast(R.string.common_network_unreachable);
            }
        }
    }

    /**
     * Any result other than a cancel is dispatched by request code: 1001 picker, 1002 camera, 1003
     * crop, 1004 a direct image result. The picker and camera paths save the uncropped path before
     * opening the crop screen, so if the crop returns "cancel", that uncropped image is what
     * confirm uploads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_CANCELED) {
            Bundle extras = null;
            Uri uri = null;
            if (data != null) {
                extras = data.getExtras();
                uri = data.getData();
            }

            switch (requestCode) {
                case 1001:
                    if(resultCode== RESULT_OK){//是否选择，没选择就不会继续
                        try {
                            // The picker returns a serializable list under "image_picker_uris",
                            // and only its first entry is used. An empty or missing list changes
                            // nothing, and exceptions here are printed and swallowed.
                            ArrayList<ImageFileModel> selectImagePaths = (ArrayList<ImageFileModel>) data.getSerializableExtra("image_picker_uris");

                            if (selectImagePaths!=null&&selectImagePaths.size()>0){

                                ImageFileModel model = selectImagePaths.get(0);

                                Uri originalUri = Uri.parse(selectImagePaths.get(0).getFileUri());

                                selectedPhotoPath = PatieUtils.getPathFromUri(PerfectInfoActivity.this,originalUri);

                                Prefs.saveAvatarCutImagePath(this,selectedPhotoPath);

                                Intent intent = new Intent();
                                intent.setClass(this, CropImageActivity.class);

                                intent.putExtra("photo", selectedPhotoPath);
                                // Crop limits are 360 by 360 with a 5:5 ratio, the same as in
                                // startCrop; the result comes back as 1003.
                                intent.putExtra("maxLength", 360);
                                intent.putExtra("maxWidth", 360);
                                intent.putExtra("ratioX", 5);
                                intent.putExtra("ratioY", 5);
                                startActivityForResult(intent, 1003);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    break;
                case 1002:
                    // -1 is RESULT_OK, meaning the camera has written to photoPath.
                    if(-1 == resultCode) {
                        Prefs.saveAvatarCutImagePath(this,photoPath);

                        startCrop(photoPath);
                    }
                    break;
                case 1003:
                    if (extras != null) {
                        // The crop screen returns the new path under "backValue", or "cancel".
                        // Only a real path replaces the saved one and is previewed at 300 by 300.
                        selectedPhotoPath = extras.getString("backValue");
                        if (!"cancel".equals(selectedPhotoPath)) {

                            Prefs.saveAvatarCutImagePath(this,selectedPhotoPath);

                            FrescoImageLoader.displayImageResized(imageViewAvator, selectedPhotoPath, R.drawable.bg_me_3x, true, new Point(300, 300));
                        }
                    }
                    break;
                case 1004: {
                    // Returns when the result carries neither extras nor a data Uri. A Uri's path
                    // replaces the saved one; otherwise the path already saved is shown.
                    if (extras == null && uri == null) {
                        return;
                    }

                    if (uri != null) {
                        Prefs.saveAvatarCutImagePath(PerfectInfoActivity.this, uri.getPath());
                    }
                    // The preview is a 40dp square with 5dp rounded corners.
                    int size = DensityUtils.dipToPx(PerfectInfoActivity.this, 40.0F);
                    FrescoImageLoader.displayRoundImage(imageViewAvator, Prefs.getAvatarCutImagePath(this), R.drawable.head_default_70, DensityUtils.dipToPx(YHApplication.getInstance(), 5.0F), true, new Point(size, size));
                    break;
                    }
            }
        }
    }

    /**
     * Opens CropImageActivity for the given path with the same limits as the picker branch; the
     * outcome arrives as request 1003.
     */
    private void startCrop(String path) {
        Intent intent = new Intent();
        intent.setClass(this,CropImageActivity.class);

        intent.putExtra("photo", path);
        intent.putExtra("maxLength", 360);
        intent.putExtra("maxWidth", 360);
        intent.putExtra("ratioX", 5);
        intent.putExtra("ratioY", 5);
        startActivityForResult(intent, 1003);
    }
}
