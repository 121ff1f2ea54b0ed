/*
 * Turns a QR code into a screen to open; the code is read either by the camera through
 * CaptureActivity or from a JPEG picked in the gallery. Both paths end in onScanResult, which
 * passes the text to handleQrCode. There, parseQrCode splits the text after its last slash into a
 * type and an id. A person id is posted to the user endpoint, and QrCodeCallback with
 * buildContactModel turns the reply into the contact's page, or into a web view of the raw code
 * when no user comes back. A group id opens the group chat directly when the local database lists
 * the current user as a member; otherwise the group's details are fetched and the join
 * confirmation screen opens.
 */
package com.bravevel.patie.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.okhttp.HttpClient;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.base.util.BitmapUtil;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.CaptureActivity;
import com.bravevel.patie.form.PersonInfoForm;
import com.bravevel.patie.model.ContactModel;
import com.bravevel.patie.model.ContactSearchArrayDataModel;
import com.bravevel.patie.model.ContactSearchModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.ChatSession;
import com.bravevel.patie.sqlite.dto.Contacts2;
import com.bravevel.patie.sqlite.dto.GroupMember;
import com.bravevel.patie.sqlite.logic.ChatSessionLogic;
import com.bravevel.patie.sqlite.logic.Contacts2Logic;
import com.bravevel.patie.sqlite.logic.GroupMemberDao;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.UrlConfig;
import com.bravevel.patie.utils.zxing.view.ViewfinderView;
import net.velbelix.android.views.CustomDialog;

import java.util.List;
import java.util.Locale;

public class ScanLocationActivity extends CaptureActivity {

    /**
     * Shared client for the person lookup POST and the group info GET in handleQrCode.
     */
    private HttpClient httpClient;
    /**
     * Overwritten with the parsed id on every handled code, including null when the code did not
     * match the type_id format.
     */
    private String scanId;
    /**
     * Holds the group id for the asynchronous group info callback, which reads it when building
     * the join intent.
     */
    private String groupId;

    @BindView(R.id.activity_scan_location_finderView)
    ViewfinderView activityScanLocationFinderView;
    @BindView(R.id.activity_scan_location_previewView)
    SurfaceView activityScanLocationPreviewView;
    @BindView(R.id.imageView_back)
    ImageView imageViewBack;
    @BindView(R.id.textView_message_photo_list)
    TextView textViewMessagePhotoList;
    @BindView(R.id.textView5)
    TextView textView5;

    /**
     * Last code that was not passed on from a gallery pick; a pick that decodes to the same text
     * as this value is ignored.
     */
    String lastQrCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_location);
        ButterKnife.bind(this);

        httpClient = HttpClientFactory.getHttpClient();
        initViews(this.activityScanLocationFinderView, this.activityScanLocationPreviewView);
    }

    /**
     * Enum constants are lower case because fromString lower-cases the prefix parsed from the code
     * before looking it up.
     */
    public enum QRType {
        person,
        group,
        project,
        team,
        unknown;

        /**
         * Locale.US keeps lower-casing independent of the device language, so "PERSON" maps to
         * person. valueOf throws IllegalArgumentException for any other name, and parseQrCode
         * catches it.
         */
        public static QRType fromString(String string) {
            return QRType.valueOf(string.toLowerCase(Locale.US));
        }
    }

    /**
     * The back arrow closes the scanner. The photo entry opens the gallery picker, whose result
     * comes back to onActivityResult under request code 19.
     */
    @OnClick({R.id.imageView_back, R.id.textView_message_photo_list})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_back:
                finish();
                break;

            case R.id.textView_message_photo_list:
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                // Restricting the type to image/jpeg limits the picker to JPEG entries of external
                // storage images.
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
                startActivityForResult(pickIntent, 19);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checks registration first, so unregistering is skipped when this activity is not a
        // subscriber.
        if (YHApplication.getInstance().getEventBus().isRegistered(this)) {
            YHApplication.getInstance().getEventBus().unregister(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result with request code 19 (the gallery pick) is handled; cancelled
        // picks and other request codes fall through silently.
        switch (resultCode) {
            case RESULT_OK: {

                if (resultCode == RESULT_OK) {
                    switch (requestCode) {

                        case 19:   //直接从相册获取
                            onPickImageResult(data);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Resolves the picked image to a file path, rejects non-image files with a toast, then decodes
     * a scaled bitmap for a QR code. Nothing happens when the intent carries no URI.
     */
    private void onPickImageResult(Intent data) {

        Uri uri = data.getData();
        Log.e("uri", String.valueOf(uri));
        if (uri != null) {
            String photoPath = PatieUtils.getPathFromUri(this, uri);
            if (!PatieUtils.isImageFile(photoPath)) {
                showToast("仅支持PNG及JPG图片格式，请重新选择");
                return;
            }

            try {
                // Any exception from loading or decoding ends in the same unknown-code toast, via
                // the catch below.
                Bitmap bitmap = BitmapUtil.loadScaledBitmapLowMemory(photoPath);

                String qrcode = (decodeQrCode(bitmap));

                if (lastQrCode == null) {
                    lastQrCode = "";
                }

                // A decode result equal to lastQrCode is dropped without feedback. A null result
                // shows the unknown-code toast, and anything else takes the same route as a camera
                // scan.
                if (!lastQrCode.equals(qrcode)) {

                    if (qrcode == null) {
                        showToast(R.string.unknown_qr_code);
                        lastQrCode = qrcode;
                    } else {
                        onScanResult(qrcode);
                    }


                }
            } catch (Exception e) {
                showToast(R.string.unknown_qr_code);
            }

        }
    }

    /**
     * The entry point for both camera scans and gallery decodes; the base class handles the result
     * first, then the text is routed by its type.
     */
    @Override
    public void onScanResult(String str) {
        super.onScanResult(str);
        handleQrCode(str);
    }

    /**
     * After the base handling, shows a dialog asking the user to check the camera permission; its
     * only button closes the dialog and the scanner together.
     */
    @Override
    public void showCameraError(String msg) {
        super.showCameraError(msg);

        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitleText("提示");
        dialog.setMessage("无法获取摄像头数据，请检查是否已经打开摄像头权限。");
        dialog.setButton(android.content.DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Default state is type unknown and id null, which is what parseQrCode returns when the text
     * does not match the type_id pattern.
     */
    public class ScanResult {
        private QRType type = QRType.unknown;
        private String id = null;

        public QRType getType() {
            return type;
        }

        public void setType(QRType type) {
            this.type = type;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Dispatches on the parsed type. Person and group codes may start network calls whose
     * callbacks navigate later; project, team and unknown codes only show a toast.
     */
    private void handleQrCode(String qrcode) {

        ScanResult result = parseQrCode(qrcode);

        scanId = result.id;

        switch (result.getType()) {

            case person:
                PersonInfoForm form = new PersonInfoForm();
                // A person id that does not parse as a long is reported as an unknown code.
                Long[] user;
                try {
                    user = new Long[]{Long.parseLong(result.id)};
                } catch (NumberFormatException e) {
                    showToast(R.string.unknown_qr_code);
                    break;
                }
                form.setUser(user);

                DatabaseHelper helper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
                OpenHelperManager.releaseHelper();

                // The POST carries the one-element user array; its reply is handled by
                // QrCodeCallback, which keeps the raw code for the web view fallback.
                httpClient.post(UrlConfig.UrlEndpoints.userUrl(me), form,
                        new QrCodeCallback(qrcode));

                break;
            case group:

                GroupMemberDao droupMemberlogic = new GroupMemberDao(getHelper());
                // A non-empty member list for this group and the logged-in user's id means the
                // user already belongs to the group.
                List<GroupMember> list = droupMemberlogic.findGroupMembers(result.id, Prefs.getUser(me).getUser_id());
                if (list != null && list.size() > 0) {
                    Intent intentSiglChat = new Intent();
                    intentSiglChat.setClass(ScanLocationActivity.this, SingleChatActivity.class);
                    intentSiglChat.putExtra("isFinish", true);

                    intentSiglChat.putExtra("fromJid", result.id);
                    // chatType 1 and the group id as fromJid open SingleChatActivity as a group
                    // chat; the unread count is added only when a local session exists.
                    intentSiglChat.putExtra("chatType", 1);

                    ChatSessionLogic sessionLogic = new ChatSessionLogic(getHelper());
                    ChatSession session = sessionLogic.getByChatId(result.id);
                    if (session != null) {
                        intentSiglChat.putExtra("unreadCount", session.getCount());
                    }


                    startActivity(intentSiglChat);
                    finish();
                } else {
                    groupId = result.id;

                    // The group id is appended directly to the base group URL, so "g1" requests
                    // groupUrl + "g1".
                    String url = UrlConfig.UrlEndpoints.groupUrl(YHApplication.getInstance()) + result.id;

                    httpClient.get(url, new ResponseCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // The reply's data field is itself parsed as JSON; name, size and
                            // owner are passed on as strings to the confirmation screen.
                            JSONObject obj = JSONObject.parseObject(response.getString("data"));

                            String gName = obj.getString("name");

                            String gMembers = obj.getString("size");

                            String owner = obj.getString("owner");

                            Intent itentGroup = new Intent(me, GroupJoinConfirmActivity.class);

                            itentGroup.putExtra("gName", gName);

                            itentGroup.putExtra("gMembers", gMembers);

                            itentGroup.putExtra("owner", owner);

                            itentGroup.putExtra("groupId", groupId);

                            startActivity(itentGroup);

                            finish();
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            showToast("群信息取得失败");
                        }
                    });


                }
                break;
            case project:
                showToast("功能尚未开发完毕");
                break;
            case team:
                showToast("功能尚未开发完毕");
                break;
            // Covers unknown, including codes with no slash or without exactly one underscore
            // after the last slash.
            default:
                showToast(R.string.unknown_qr_code);
                break;
        }
    }

    public ScanResult parseQrCode(String in) {
        ScanResult result = new ScanResult();
        int idx = in.lastIndexOf("/");
        if (idx != -1) {
            String[] infos = in.substring(idx + 1).split("_");
            if (infos.length == 2) {
                try {
                    result.setType(QRType.fromString(infos[0]));
                    result.setId(infos[1]);
                } catch (IllegalArgumentException e) {
                    result.setType(QRType.unknown);
                    result.setId(infos[1]);
                }
            }
        }

        return result;
    }

    /**
     * Handles the reply to the person lookup; qrCode is kept so the raw scanned text can be opened
     * as a URL when no user matches.
     */
    private class QrCodeCallback implements ResponseCallback {

        String qrCode;

        public QrCodeCallback(String qrCode) {
            this.qrCode = qrCode;
        }

        @Override
        public void onSuccess(JSONObject response) {

            ContactModel model = buildContactModel(response);

            // A null model means the reply held no user with an id, so the scanned text is shown
            // in WebViewActivity as a link.
            if (model == null) {
                Intent intent = new Intent(ScanLocationActivity.this, WebViewActivity.class);
                intent.putExtra("url", qrCode);
                startActivity(intent);

            } else {
                openContact(model);
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            showToast("连接异常，信息失败失败，请稍后重试。");
        }
    }

    /**
     * Maps the whole response onto ContactSearchArrayDataModel and uses only its first data entry.
     * Returns null when data is null or empty, or when that entry has no user id.
     */
    private ContactModel buildContactModel(JSONObject result) {

        ContactSearchArrayDataModel info = JSONObject.parseObject(result.toString(), ContactSearchArrayDataModel.class);

        ContactModel model = null;

        ContactSearchModel[] datas = info.getData();

        if (datas != null && datas.length != 0) {
            ContactSearchModel data = datas[0];
            if (data.getUser_id() != null) {
                model = new ContactModel();
                model.setContactId(data.getUser_id());
                model.setContactName(data.getUser_name());
                model.setRegion(data.getAddress());
                model.setSignature(data.getSignature());
                model.setProfilephoto(data.getProfile_photo());
                model.setYuke(data.getYuke());
                model.setContactId(data.getUser_id());


                // The helper is held only around the local contact query and released right after
                // it.
                DatabaseHelper newHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
                Contacts2Logic logic = new Contacts2Logic(newHelper);
                Contacts2 dto = new Contacts2();
                dto.setContactid(data.getUser_id());
                List<Contacts2> list = logic.findContact2s(dto);
                OpenHelperManager.releaseHelper();
                // Any local Contacts2 row with the same contact id marks the model with contact
                // flag "1"; otherwise the flag is left unset.
                if (list != null && list.size() > 0) {
                    model.setContactFlag("1");
                }
            }
        }

        return model;
    }

    private void openContact(ContactModel model) {
        // The guest page takes a long id, so the contact id string from the server is parsed here;
        // that string must be plain decimal digits or parseLong throws.
        IntentNavigator.openGuestMain(this, Long.parseLong(model.getContactId()));
    }
}
