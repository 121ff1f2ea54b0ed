/*
 * Shows a user's card with avatar, nickname, gender and a QR code built from the user's id, and
 * lets the viewer search contacts, open the scanner, open phone-contact import, recommend the app,
 * or save, share or send the card. onCreate binds views, then loadUserInfo picks the profile (an
 * intent extra or the stored own profile), refreshViews and showQrCode fill the card, and
 * initListeners wires the search box, the QR tap menu and the avatar. Saving, sharing and sending
 * all rasterize the same qrAvatorLayout view through its drawing cache, so they work only once
 * that layout has been drawn.
 */
package com.bravevel.patie.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMShareAPI;
import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.okhttp.HttpClient;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.HttpException;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.base.util.BitmapUtil;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.base.util.FileOpener;
import com.bravevel.base.util.MobileValidator;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.form.ContactSearchForm;
import com.bravevel.patie.model.ChatMsgModel;
import com.bravevel.patie.model.ContactSearchDataModel;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.patie.utils.UrlConfig;
import com.bravevel.patie.view.QRCodeGeneration;
import com.bravevel.patie.widget.ShareDialog;
import com.bravevel.xmpp.msg.body.YHMsgImage;
import com.bravevel.xmpp.msg.body.YHMsgImageBody;
import com.bravevel.xmpp.msg.body.YHMsgImageSize;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;
import net.velbelix.android.views.PopupItem;
import net.velbelix.android.views.PopupListDialog;

/**
 * ButterKnife-bound fields are usable only after ButterKnife.bind in onCreate; userInfo, fromType
 * and isSelf are set once by loadUserInfo and read by every later handler.
 */
public class AddContanctActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.fragment_chat_session_edit_search)
    CustomEditText fragmentChatSessionEditSearch;
    @BindView(R.id.imageView_qr_scan)
    ImageView imageViewQrScan;
    @BindView(R.id.imageView_maillist)
    ImageView imageViewMaillist;
    @BindView(R.id.imageView_address)
    ImageView imageViewAddress;
    @BindView(R.id.imageView_avator)
    FrescoImageView imageViewAvator;
    @BindView(R.id.imageView_qr)
    FrescoImageView imageViewQr;
    @BindView(R.id.textView_username)
    TextView textViewUsername;
    @BindView(R.id.imageView_gender)
    ImageView imageViewGender;
    @BindView(R.id.imageView_pake)
    TextView imageViewPake;
    @BindView(R.id.imageView_qr_share)
    ImageView imageViewQrShare;
    @BindView(R.id.imageView_qr_down)
    ImageView imageViewQrDown;
    @BindView(R.id.imageView_qr_send)
    ImageView imageViewQrSend;
    @BindView(R.id.imageView_back_ground_avator)
    FrescoImageView imageViewBackGroundAvator;
    /**
     * Not annotated: it is looked up by id imageView_qr_avator in onCreate, and its drawing cache
     * becomes the saved, shared or sent QR image.
     */
    LinearLayout qrAvatorLayout;
    @BindView(R.id.search_layout)
    LinearLayout searchLayout;
    @BindView(R.id.show_in_my_qr_code_layout)
    LinearLayout showInMyQrCodeLayout;

    private HttpClient httpClient;
    private ShareDialog shareDialog;
    /**
     * Profile shown on the card: the one passed in the intent, or else the signed-in user's own
     * profile.
     */
    private UserInfoModel userInfo;
    /**
     * Value of the "from" intent extra, 0 when absent; only 1 changes the layout, in refreshViews.
     */
    private int fromType = 0;
    /**
     * True when the shown profile has the same user id as the stored own profile.
     */
    private boolean isSelf = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contanct);
        // Bind must run right after setContentView so the annotated views exist before any call
        // below touches them.
        ButterKnife.bind(this);

        shareDialog = new ShareDialog(this);
        shareDialog.hideBuildInShare();
        httpClient = HttpClientFactory.getHttpClient();
        LinearLayout fragment_chat_session_eare = (LinearLayout) findViewById(R.id.fragment_chat_session_eare);
        // Looked up by hand because it has no binding annotation.
        qrAvatorLayout = (LinearLayout) findViewById(R.id.imageView_qr_avator);

        // Touching the content area hides the keyboard; returning false leaves the touch
        // unconsumed, so child views still receive it.
        fragment_chat_session_eare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                collapseSoftInputMethod();
                return false;
            }
        });

        // Order matters: loadUserInfo must set userInfo and fromType before refreshViews and
        // showQrCode read them, and listeners are attached only after the card is filled.
        loadUserInfo();
        refreshViews();
        showQrCode();
        initListeners();
    }

    /**
     * Sets the label line and adjusts which blocks are visible for the calling context.
     */
    private void refreshViews() {
        // The label is filled only for a profile with a phone: with yuke "abc" it reads 啪客abc,
        // with a null or empty yuke just the prefix, and without a phone it is cleared.
        if (!TextUtils.isEmpty(userInfo.getPhone())) {
            imageViewPake.setText("啪客" + (TextUtils.isEmpty(userInfo.getYuke()) ? "" : userInfo.getYuke()));
        } else {
            imageViewPake.setText("");
        }

        // Only from value 1 is handled: it hides the search area and, for someone else's profile,
        // the own-QR block too; every other value keeps the default layout.
        switch (fromType){
            case 1:
                searchLayout.setVisibility(View.GONE);
                if(!isSelf){
                    showInMyQrCodeLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void loadUserInfo() {
        // The own profile is always read, since isSelf compares against it even when another
        // profile is shown.
        UserInfoModel myUserInfoModel = Prefs.getUserInfo(YHApplication.getInstance());
        Intent intent = getIntent();
        // The extra holds a serialized UserInfoModel under "extra_user_info".
        if (intent.hasExtra("extra_user_info")) {
            userInfo = (UserInfoModel) intent.getSerializableExtra("extra_user_info");
        } else {
            userInfo = myUserInfoModel;
        }
        // With no extra, userInfo is the own profile itself, so isSelf becomes true.
        isSelf = (myUserInfoModel.getUser_id()==userInfo.getUser_id());
        fromType = intent.getIntExtra("from",0);
    }


    private void initListeners() {
        fragmentChatSessionEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action starts a lookup; the listener returns true for
                // every action, so other actions are also consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    StatisticsUtil.onEventWithLabel("“啪信左上角添加朋友", "关键字搜索框点击次数");
                    ContactSearchForm form = new ContactSearchForm();
                    String searchNumber = v.getText().toString();
                    // Blank input shows a no-result toast and sends no request.
                    if (PatieUtils.isBlank(searchNumber)) {
                        showToast("无查询结果");
                    } else {
                        //去掉区号、横线和空格:

                        searchNumber = searchNumber.replace("+86", "");
                        // Cleaning runs before classifying, so "+86 138-0000-0000" becomes
                        // "13800000000" before the validators see it.
                        searchNumber = searchNumber.replace("-", "");
                        searchNumber = searchNumber.replace(" ", "");
                        // Exactly one form field is set: a mobile number goes to phone, else a
                        // valid email to email, and any other text is sent as a yuke id.
                        if (MobileValidator.isMobileNumber(searchNumber)) {
                            form.setPhone(searchNumber);
                        } else if (MobileValidator.isValidEmail(searchNumber)) {
                            form.setEmail(searchNumber);
                        } else {
                            form.setYuke(searchNumber);
                        }
                        // The reply is handled by SearchCallback, which opens the found user's
                        // page or shows a toast.
                        httpClient.post(UrlConfig.UrlEndpoints.contactSearchUrl(me), form, new SearchCallback());
                    }
                }
                return true;
            }
        });

        // Tapping the QR opens a one-item menu; the callback does not check the chosen id and
        // saves the card for any selection, then shows the saved toast.
        imageViewQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupListDialog customListDialog = new PopupListDialog(AddContanctActivity.this);

                List<PopupItem> items = new ArrayList<>();
                items.add(new PopupItem("下载二维码", 1000));
                customListDialog.show(items, new PopupListDialog.ItemSelectedCallback() {
                    @Override
                    public void onItemClick(int id) {
                        /*
                        1000 下载二维码
                        */
                        saveQrCode();
                        showToast("保存完成");
                    }
                });

                customListDialog.show();

            }
        });

        // Tapping the avatar opens the guest main page of the shown user, which may be the
        // viewer's own.
        imageViewAvator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openGuestMain(AddContanctActivity.this, userInfo.getUser_id());
            }
        });
    }

    /**
     * Hides the keyboard before finishing so it does not stay open over the previous screen.
     */
    @OnClick(R.id.btn_back)
    public void onClick() {
        collapseSoftInputMethod();
        finish();
    }

    /**
     * Fills avatar, nickname and gender icon, then draws a QR whose content is QR_CODE_URL_PREFIX
     * followed by the user id, e.g. the prefix plus "42" for user 42.
     */
    public void showQrCode() {
        String qrCode = PatieUtils.QR_CODE_URL_PREFIX + userInfo.getUser_id();
        // The avatar uses head_default_70 as its placeholder, and the 5 dp value is converted to
        // pixels for the screen density.
        FrescoImageLoader.displayRoundImageLocal(imageViewAvator, userInfo.getProfile_photo(), R.drawable.head_default_70, DensityUtils.dipToPx(YHApplication.getInstance(), 5.0F), false);
        textViewUsername.setText(userInfo.getNick_name());
        // Gender 1 shows the male icon; every other value, including 0 or unknown, shows the
        // female icon.
        if (userInfo.getGender() == 1) {
            imageViewGender.setBackgroundResource(R.drawable.icon_male_26_3x);
        } else {
            imageViewGender.setBackgroundResource(R.drawable.icon_female_26_3x);
        }
        // With a profile photo the QR is drawn only after the photo load ends, on success or
        // failure alike; both callbacks pass null to createImage, so the loaded bitmap is not used
        // in the code.
        if (userInfo != null && !PatieUtils.isBlank(userInfo.getProfile_photo())) {
            FrescoImageLoader.loadBitmap(userInfo.getProfile_photo(), this, 30, 30, new FrescoImageLoader.ImageLoadListener() {
                @Override
                public void onSuccess(Bitmap resBitmap) {
                    QRCodeGeneration.createImage(qrCode, imageViewQr, null);
                }

                @Override
                public void onFailure() {
                    QRCodeGeneration.createImage(qrCode, imageViewQr, null);
                }
            });
        } else {
            QRCodeGeneration.createImage(qrCode, imageViewQr, null);
        }
    }

    @OnClick({R.id.imageView_qr_scan,
            R.id.imageView_maillist,
            R.id.imageView_address,
            R.id.imageView_qr_share,
            R.id.imageView_qr_down,
            R.id.imageView_qr_send
    })
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.imageView_qr_scan:
                // The scan button is disabled on tap so repeated taps do not open the scanner more
                // than once; onResume enables it again.
                imageViewQrScan.setEnabled(false);
                StatisticsUtil.onEventWithLabel("“啪信左上角添加朋友", "“扫一扫”按钮点击次数");
                Intent scanIntent = new Intent();
                scanIntent.setClass(this, ScanLocationActivity.class);
                startActivity(scanIntent);
                break;
            case R.id.imageView_maillist:
                StatisticsUtil.onEventWithLabel("“啪信左上角添加朋友", "“手机通讯录”按钮点击次数");
                Intent intent = new Intent(this, ContactPhoneAddListActivity.class);
                startActivity(intent);
                break;
            case R.id.imageView_address:
                StatisticsUtil.onEventWithLabel("“啪信左上角添加朋友", "“推荐给朋友”按钮点击次数");
                // Recommending the app shares the title, message and target link from string
                // resources, with an empty image URL, anchored on the share button.
                String title = getResources().getString(R.string.sns_share_title);
                String contents = getResources().getString(R.string.sns_share_msg);
                String target = getResources().getString(R.string.sns_share_target);
                shareDialog.setShareTitle(title);
                shareDialog.setShareContent(contents);
                shareDialog.setShareUrl(target);
                String logoImgGray = "";
                shareDialog.setShareImgUrl(logoImgGray);
                shareDialog.show(imageViewQrShare);

                break;
            case R.id.imageView_qr_down:
                StatisticsUtil.onEventWithLabel("“啪信左上角添加朋友", "“下载二维码”按钮点击次数");
                saveQrCode();
                showToast("保存完成");
                break;
            case R.id.imageView_qr_share:
                StatisticsUtil.onEventWithLabel("“啪信左上角添加朋友", "“分享二维码”按钮点击次数");
                // Share and send write to different files under the default sub path, named id +
                // "qr-thumbnail" and id + "qr", and pass types 2 and 1.
                File fileThum = new File(StoragePaths2.getDefaultSubPath(), userInfo.getUser_id() + "qr-thumbnail");
                sendOrShareQr(fileThum, 2);
                break;
            case R.id.imageView_qr_send:
                StatisticsUtil.onEventWithLabel("“啪信左上角添加朋友", "“发送给朋友”按钮点击次数");
                File file = new File(StoragePaths2.getDefaultSubPath(), userInfo.getUser_id() + "qr");
                sendOrShareQr(file, 1);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both OK and canceled results hide the keyboard, and every result, whatever its code, is
        // then forwarded to UMShareAPI, which handles results from share screens.
        switch (resultCode) {
            case Activity.RESULT_OK:
                collapseSoftInputMethod();
                break;
            case Activity.RESULT_CANCELED:
                collapseSoftInputMethod();
                break;
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the contact search reply posted in initListeners.
     */
    private class SearchCallback implements ResponseCallback {
        @Override
        public void onSuccess(JSONObject response) {
            // The whole response is parsed into ContactSearchDataModel; a blank user id in its
            // data means no match.
            ContactSearchDataModel info = JSONObject.parseObject(response.toString(), ContactSearchDataModel.class);
            if (PatieUtils.isBlank(info.getData().getUser_id())) {
                showToast("未检索到该好友");
            } else {
                // The id arrives as a string and is parsed to long; a non-numeric id makes
                // Long.parseLong throw NumberFormatException.
                IntentNavigator.openGuestMain(AddContanctActivity.this, Long.parseLong(info.getData().getUser_id()));
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            // Any request or server failure only shows a retry-later toast; nothing is retried
            // automatically.
            showToast("搜索失败，请稍后重试");
        }
    }


    /**
     * Saves a bitmap copy of qrAvatorLayout as <user id>.jpg in the public Pictures directory,
     * then asks the media scanner to index it so gallery apps can list it.
     */
    void saveQrCode() {
        Environment.getExternalStorageState();
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(path, userInfo.getUser_id() + ".jpg");
        // mkdirs creates the Pictures directory if it is missing and does nothing when it already
        // exists.
        path.mkdirs();

        // The cache is enabled only for the copy; createBitmap copies the cached bitmap, so the
        // copy stays valid after the cache is disabled.
        qrAvatorLayout.setDrawingCacheEnabled(true);
        Bitmap bim = Bitmap.createBitmap(qrAvatorLayout.getDrawingCache());
        // The path is built by hand to match file, so the file scanned below is the one written
        // here.
        BitmapUtil.saveBitmapToFile(bim, path + "/" + userInfo.getUser_id() + ".jpg");
        qrAvatorLayout.setDrawingCacheEnabled(false);

        // The scan callback only logs the path and resulting URI.
        MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    /**
     * Writes the card image to the given file, then type 1 forwards it as a chat image and type 2
     * opens the share dialog with it; any other type only writes the file.
     */
    private void sendOrShareQr(File file, int type) {
        qrAvatorLayout.setDrawingCacheEnabled(true);
        // Same cache capture as saveQrCode, but written to the caller's file.
        Bitmap bim = Bitmap.createBitmap(qrAvatorLayout.getDrawingCache());
        BitmapUtil.saveBitmapToFile(bim, file.getPath());
        qrAvatorLayout.setDrawingCacheEnabled(false);
        MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });

        // The image body has no file key, takes its name and size from the written file, reports
        // QR_WIDTH by QR_WIDTH dimensions and is flagged HD with "1".
        if (type == 1) {
            YHMsgImageBody imageBody = new YHMsgImageBody();
            imageBody.setFilekey(null);
            imageBody.setFilename(file.getName());
            imageBody.setFilesize(String.valueOf(FileOpener.getFileSize(file.getPath())));
            imageBody.setSize(new YHMsgImageSize(String.valueOf(QRCodeGeneration.QR_WIDTH),
                    String.valueOf(QRCodeGeneration.QR_WIDTH)));
            imageBody.setIsHD("1");
            YHMsgImage body = new YHMsgImage(imageBody);

            // The model carries the image body as text, msg type 99, the full local path and the
            // bare file name, and is handed to SelectChatSessionActivity under the "message"
            // extra.
            ChatMsgModel chatMsgModel = new ChatMsgModel();
            chatMsgModel.setMessage(body.toString());
            chatMsgModel.setMsgType(99);
            chatMsgModel.setFileUrl(file.getPath());
            chatMsgModel.setThumbnailUrl(file.getName());

            Intent intent = new Intent();
            intent.setClass(this, SelectChatSessionActivity.class);
            intent.putExtra("message", chatMsgModel);
            startActivity(intent);
        } else if (type == 2) {
            String title = "";
            String contents = "分享二维码";
            String target = "";
            String logoImgGray = "file://" + file.getPath();
            shareDialog.setShareTitle(title);
            shareDialog.setShareContent(contents);
            shareDialog.setShareUrl(target);
            shareDialog.setShareImgUrl(logoImgGray);
            shareDialog.show(imageViewQrShare);

        }
    }

    /**
     * Re-enables the scan button disabled on tap, so it works again after returning from the
     * scanner.
     */
    @Override
    protected void onResume() {
        super.onResume();
        imageViewQrScan.setEnabled(true);
    }
}
