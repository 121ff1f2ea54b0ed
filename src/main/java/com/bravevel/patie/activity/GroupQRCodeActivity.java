/*
 * Shows a group's QR card and lets the user send it to a chat, share it, or save it to the
 * gallery. onCreate prepares the share dialog, finds the views and attaches the click listeners.
 * It then calls initData, which reads the group id, photo and name from the Intent, draws a QR
 * code for a URL built from the group id's name part, loads the local avatar and looks the group
 * up in the database. Each action copies qrLayout's drawing cache into a bitmap file and reads the
 * group field, so each one depends on initData having loaded it.
 */
package com.bravevel.patie.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.util.BitmapUtil;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.base.util.DisplayUtils;
import com.bravevel.base.util.FileOpener;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.model.ChatMsgModel;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.patie.sqlite.logic.GroupsDao;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.patie.view.QRCodeGeneration;
import com.bravevel.patie.widget.ShareDialog;
import com.bravevel.xmpp.msg.body.YHMsgImage;
import com.bravevel.xmpp.msg.body.YHMsgImageBody;
import com.bravevel.xmpp.msg.body.YHMsgImageSize;
import com.bravevel.xmpp.util.JID;

import java.io.File;

import lib.lhh.fiv.library.FrescoImageView;

public class GroupQRCodeActivity extends BaseActivity {
    private ImageView qrImage;
    private TextView nameText;
    private ImageView backButton;
    private ImageView sendButton;
    private DisplayImageOptions displayOptions;
    private FrescoImageView avatarView;
    /**
     * Both come from the Intent extras in initData; of the two, only groupName is displayed, in
     * the name label.
     */
    private String profilePhoto,groupName;
    private LinearLayout qrLayout;
    /**
     * Set from the database in initData; the three actions use its group id to name the saved
     * image files.
     */
    private Groups group ;
    private ImageView shareButton,downloadButton;
    private String qrUrl;

    private ShareDialog shareDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qrcode);
        shareDialog=new ShareDialog(this);
        // The dialog exists and has its built-in share entry hidden before any listener can open
        // it; shareListener fills in its content on each click.
        shareDialog.hideBuildInShare();
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        avatarView= (FrescoImageView) findViewById(R.id.imageView_avator);
        qrImage = (ImageView) findViewById(R.id.activity_group_edit_qr_img);
        backButton = (ImageView) findViewById(R.id.imageView_back);
        qrLayout= (LinearLayout) findViewById(R.id.imageView_avator_qr_send);
        nameText= (TextView) findViewById(R.id.activity_contact_qrcode_txt_name);
        sendButton= (ImageView) findViewById(R.id.activity_add_group_send_yh);
        shareButton= (ImageView) findViewById(R.id.activity_add_group_share);
        downloadButton= (ImageView) findViewById(R.id.imageView_qr_down);

        // Rounded corners of 5 dp, caching in memory and on disk, and the default head image for
        // an empty or failed URI; RGB_565 stores two bytes per pixel instead of four.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.head_default_70)
                .showImageOnFail(R.drawable.head_default_70)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(DensityUtils.dipToPx(this, 5)))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GroupQRCodeActivity.this.finish();
            }
        });
        sendButton.setOnClickListener(sendToChatListener);
        shareButton.setOnClickListener(shareListener);
        downloadButton.setOnClickListener(downloadListener);
    }

    private void initData() {
        Intent intent=getIntent();
        String groupId=intent.getStringExtra("groupId");
        profilePhoto=intent.getStringExtra("profilephoto");
        groupName=intent.getStringExtra("groupName");
        // The QR content uses only the name part of the group JID.
        qrUrl = "http://www.qrcode-host.example/qr_code/group_" + JID.getName(groupId);
        // The avatar is read from a local file in the default storage folder, named with the same
        // name part plus "_avator"; it is drawn with 5 dp corners and falls back to the default
        // head image.
        String path=StoragePaths2.getDefaultSubPath()+ JID.getName(groupId) + "_avator";
        FrescoImageLoader.displayRoundImageLocal(avatarView,path,R.drawable.head_default_70, DensityUtils.dipToPx(YHApplication.getInstance(),5.0F), true);
        QRCodeGeneration.createImage(qrUrl, qrImage, null);
        nameText.setText("群名称:"+groupName);
        // This empty object is replaced by the database lookup two lines below, and the listeners
        // read that result.
        group = new Groups();
        GroupsDao groupsDao = new GroupsDao(getHelper());
        group = groupsDao.findGroupByGroupId(groupId);

    }

    /**
     * 发送给聊天好友
     */
    View.OnClickListener sendToChatListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The file name is the group JID's name part plus "qr", and the file is overwritten on
            // every click; shareListener writes to the same file.
            File file=new File(StoragePaths2.getDefaultSubPath(), JID.getName(group.getGroupid())+"qr");
            // The drawing cache must be on to read the layout's pixels; createBitmap copies them
            // so the bitmap stays usable after the cache is turned off below.
            qrLayout.setDrawingCacheEnabled(true);
            Bitmap bitmap=Bitmap.createBitmap(qrLayout.getDrawingCache());
            BitmapUtil.saveBitmapToFile(bitmap,file.getPath());
            qrLayout.setDrawingCacheEnabled(false);
            YHMsgImageBody body = new YHMsgImageBody();
            // The body describes the local snapshot: its file name, its byte size on disk, and
            // QR_WIDTH given as both width and height.
            body.setFilekey(null);
            body.setFilename(file.getName());
            body.setFilesize(String.valueOf(FileOpener.getFileSize(file.getPath())));
            body.setSize(new YHMsgImageSize(String.valueOf(QRCodeGeneration.QR_WIDTH),String.valueOf(QRCodeGeneration.QR_WIDTH)));

            YHMsgImage qrImage=new YHMsgImage(body);
            ChatMsgModel qrCodeMsg=new ChatMsgModel();
            qrCodeMsg.setMessage(qrImage.toString());
            // The message carries type 99 and the local file path, and is passed to
            // SelectChatSessionActivity under the "message" extra.
            qrCodeMsg.setMsgType(99);
            qrCodeMsg.setFileUrl(file.getPath());

            Intent intent = new Intent();
            intent.setClass(GroupQRCodeActivity.this.me, SelectChatSessionActivity.class);
            intent.putExtra("message", qrCodeMsg);
            startActivity(intent);
        }
    };

    /**
     * 分享
     */
    View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            File file=new File(StoragePaths2.getDefaultSubPath(), JID.getName(group.getGroupid())+"qr");
            qrLayout.setDrawingCacheEnabled(true);
            Bitmap bitmap=Bitmap.createBitmap(qrLayout.getDrawingCache());
            BitmapUtil.saveBitmapToFile(bitmap,file.getPath());
            qrLayout.setDrawingCacheEnabled(false);
            String sinaContent="";
            String title = "分享二维码";
            String targetUrl = "";
            String logoImgGray = "file://" + file.getPath();
            shareDialog.setShareTitle(sinaContent);
            shareDialog.setShareContent(title);
            shareDialog.setShareUrl(targetUrl);
            shareDialog.setShareImgUrl(logoImgGray);
            shareDialog.show(view);
        }
    };

    /**
     * 下载
     */
    View.OnClickListener downloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveQrToGallery();
        }
    };

    /**
     * 保存二维码到相册
     */
    void saveQrToGallery() {
        // Unlike the send and share files, the gallery copy is named with the full group id plus
        // ".jpg" and goes in the public Pictures folder; mkdirs creates that folder if it is
        // missing, before the save.
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(path, group.getGroupid()+".jpg");
        path.mkdirs();
        // 保存Jpeg
        qrLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap=Bitmap.createBitmap(qrLayout.getDrawingCache());
            BitmapUtil.saveBitmapToFile(bitmap,path+"/"+group.getGroupid()+".jpg");
            qrLayout.setDrawingCacheEnabled(false);

        // Tell the media scanner about the new file.
        MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned " + path + ":");
                Log.i("ExternalStorage", "-> uri=" + uri);
            }
        });
        // The toast appears as soon as the calls above return, without waiting for the scan to
        // finish.
        showToast("保存成功");
    }
}
