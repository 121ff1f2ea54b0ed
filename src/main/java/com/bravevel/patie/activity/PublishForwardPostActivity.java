/*
 * Lets the user repost an existing post with optional text, @-mentions, a comment-permission
 * toggle and the current location, and uploads a rendered card image along with it. onCreate binds
 * the views, then initViews loads the post from the "PostInfo" extra and shows its preview, and
 * fillSnapshotHeader fills the card with the signed-in user's details. When the user taps send,
 * submitForward builds a PostForwardForm and uploadSnapshot turns the card into a JPEG and uploads
 * it. UploadCallback then records the uploaded path in snapshootPath and posts the form to the
 * repost endpoint. limitUsers and mentionUsers are the same list objects MentionHelper receives,
 * so the form's limit list is whatever that helper leaves in limitUsers.
 */
package com.bravevel.patie.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.base.util.BitmapUtil;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.form.PostForwardForm;
import com.bravevel.patie.job.PublishJob;
import com.bravevel.patie.model.PostAttachmentModel;
import com.bravevel.patie.model.PostFileModel;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.model.PostModelHelper;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.utils.AttachmentUploader;
import com.bravevel.patie.utils.DebugLog;
import com.bravevel.patie.utils.MentionHelper;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.patie.utils.UrlConfig;
import com.bravevel.patie.widget.emoji.EditTextSmile;
import com.bravevel.patie.widget.emoji.EmojiLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

public class PublishForwardPostActivity extends publicActivity{


    /**
     * The layoutSnapshootMedia* views make up the card that uploadSnapshot captures as an image;
     * fillSnapshotHeader fills the user fields and uploadSnapshot writes the summary just before
     * the capture.
     */
    @BindView(R.id.layout_snapshoot_media_background)
    FrescoImageView layoutSnapshootMediaBackground;
    @BindView(R.id.layout_snapshoot_media_type)
    ImageView layoutSnapshootMediaType;
    @BindView(R.id.layout_snapshoot_media_user_img)
    FrescoImageView layoutSnapshootMediaUserImg;
    @BindView(R.id.layout_snapshoot_media_user_gender)
    ImageView layoutSnapshootMediaUserGender;
    @BindView(R.id.layout_snapshoot_media_user_name)
    TextView layoutSnapshootMediaUserName;
    @BindView(R.id.layout_snapshoot_media_date)
    TextView layoutSnapshootMediaDate;
    @BindView(R.id.layout_snapshoot_media_sound)
    RelativeLayout layoutSnapshootMediaSound;
    @BindView(R.id.layout_snapshoot_media_summary)
    TextView layoutSnapshootMediaSummary;
    @BindView(R.id.layout_snapshoot_media_summary_area)
    LinearLayout layoutSnapshootMediaSummaryArea;

    /**
     * Passed by reference to MentionHelper in initViews and sent as the form's limit_user list in
     * submitForward.
     */
    private List<String> limitUsers = new ArrayList<>();

    private List<String> mentionUsers = new ArrayList<>();

    /**
     * Starts false but initViews sets it true, so new reposts allow comments until the checkbox is
     * tapped; submitForward sends it as "1" or "0".
     */
    private boolean commentEnabled = false;

    @BindView(R.id.activity_publish_forward_dialog_exit)
    ImageView activityPublishForwardDialogExit;
    @BindView(R.id.activity_publish_forward_dialog_end)
    TextView activityPublishForwardDialogEnd;
    @BindView(R.id.activity_publish_post_forward_content)
    EditTextSmile activityPublishPostForwardContent;
    @BindView(R.id.activity_publish_forward_post_content)
    TextView activityPublishForwardPostContent;

    @BindView(R.id.activity_publish_forward_post_img)
    FrescoImageView activityPublishForwardPostImg;
    @BindView(R.id.activity_publish_forward_post_img_fl)
    FrameLayout activityPublishForwardPostImgFl;
    @BindView(R.id.activity_publish_post_dialog_btn)
    ImageView activityPublishPostDialogBtn;
    @BindView(R.id.activity_main_activity_sound_record)
    Button activityMainActivitySoundRecord;
    @BindView(R.id.activity_main_activity_sound_time)
    Chronometer activityMainActivitySoundTime;
    @BindView(R.id.activity_main_activity_sound_end)
    TextView activityMainActivitySoundEnd;
    @BindView(R.id.activity_main_activity_sound_relative)
    RelativeLayout activityMainActivitySoundRelative;
    @BindView(R.id.activity_publish_post_dialog_btn_luping)
    RelativeLayout activityPublishPostDialogBtnLuping;
    @BindView(R.id.activity_publish_post_dialog_photo)
    ImageView activityPublishPostDialogPhoto;
    @BindView(R.id.activity_publish_post_dialog_video)
    ImageView activityPublishPostDialogVideo;
    @BindView(R.id.activity_publish_post_dialog_music)
    ImageView activityPublishPostDialogMusic;


    @BindView(R.id.activity_publish_post_forward_multimedia)
    LinearLayout activityPublishPostForwardMultimedia;
    @BindView(R.id.activity_publish_post_forward_frameLayout)
    RelativeLayout activityPublishPostForwardFrameLayout;

    @BindView(R.id.activity_publish_forward_post_img_icon)
    FrescoImageView activityPublishForwardPostImgIcon;
    @BindView(R.id.activity_publish_forward_post_img_icon_relativelayout)
    RelativeLayout activityPublishForwardPostImgIconRelativelayout;
    @BindView(R.id.activity_publish_forward_dialog_exit_relativeLayout)
    RelativeLayout activityPublishForwardDialogExitRelativeLayout;
    @BindView(R.id.activity_publish_post_dialog_brow)
    ImageView activityPublishPostDialogBrow;
    @BindView(R.id.activity_publish_post_forward_hint)
    TextView activityPublishPostForwardHint;
    @BindView(R.id.activity_publish_post_forward_checkbox)
    ImageView activityPublishPostForwardCheckbox;
    @BindView(R.id.activity_publish_post_dialog_call)
    ImageView activityPublishPostDialogCall;
    @BindView(R.id.activity_publish_emoji_layout)
    EmojiLayout activityPublishEmojiLayout;

    /**
     * Created in initViews and released in onDestroy; it plays the send sound after a successful
     * repost.
     */
    private SoundPool soundPool;

    private int sendSoundId = 0;

    private int pendingIndex = -1;

    /**
     * Null until UploadCallback.onPath stores the uploaded image path; onResult copies whatever
     * value is here into the form.
     */
    private String snapshootPath = null;

    private MentionHelper mentionHelper;

    /**
     * The post being reposted. If the extra is itself a repost, it is replaced by the inner post,
     * so the preview and the repost URL both use the inner post.
     */
    PostInfoModel postInfo;

    /**
     * Stays null until onPositionReceived runs; if the user sends before that, no location fields
     * are set on the form.
     */
    BaiduPositionData locationData;

    /**
     * Checks the length, shows the progress dialog, fills the form and hands it to uploadSnapshot.
     * UploadCallback dismisses the dialog on every outcome, so each path after this point must end
     * there.
     */
    public void submitForward() {
        int ste_len = activityPublishPostForwardContent.getText().length();
        // Checked before the dialog is shown, so a rejected 201-character text needs no dismissal.
        if (ste_len > 200) {
            showToast("不能超过200个字");
            return;
        }
        showProgressDialog();

        PostForwardForm mPostForm = new PostForwardForm();

        if (locationData != null) {
            mPostForm.setLocation_address(locationData.getSelectAddress());
            mPostForm.setLocation_city(locationData.getSelectCity());
            mPostForm.setLocation_country("");
            mPostForm.setLocation_province(locationData.getSelectProvince());
            // Coordinates are sent as strings built by concatenation.
            mPostForm.setLocation_lat(""+locationData.getSelectLatitude());
            mPostForm.setLocation_lng(""+locationData.getSelectLongitude());
        }

        if(limitUsers != null){
            for(int i=0;i<limitUsers.size();i++){
                mPostForm.setLimit_user(limitUsers);
            }
        }

        // Empty text sends the same fixed default text as both content and summary. Otherwise the
        // summary is taken from index 0 to 30 with safeSubstring and then filtered, while the
        // content is filtered whole.
        if(TextUtils.isEmpty(activityPublishPostForwardContent.getText())){
            mPostForm.setContent("转发贴子");
            mPostForm.setSummary("转发贴子");
        }else{
            mPostForm.setContent(PatieUtils.filterSensitiveWords(activityPublishPostForwardContent.getText()+""));
            mPostForm.setSummary(PatieUtils.filterSensitiveWords(PatieUtils.safeSubstring(activityPublishPostForwardContent.getText()+"", 0, 30)));
        }


        if(commentEnabled){
            mPostForm.setCommented("1");
        }else{
            mPostForm.setCommented("0");
        }

        // Sending the form is deferred until the snapshot upload reports back through
        // UploadCallback.
        uploadSnapshot(mPostForm);
    }

    /**
     * The first back press only closes an open emoji panel; the next one finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if(activityPublishEmojiLayout.getVisibility() == View.VISIBLE){
            activityPublishEmojiLayout.setVisibility(View.GONE);
        }else{
            finish();
        }
    }

    private void initViews(){

        // Up to 12 streams on the music stream. load runs asynchronously and returns the id that
        // the success handler later plays.
        soundPool = new SoundPool(12, AudioManager.STREAM_MUSIC, 100);
        sendSoundId = soundPool.load(PublishForwardPostActivity.this, R.raw.pa_send, 1);

        // Returning false lets the EditText still handle the touch (cursor, keyboard) after the
        // emoji panel is hidden.
        activityPublishPostForwardContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(activityPublishEmojiLayout.getVisibility() == View.VISIBLE){
                    activityPublishEmojiLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });

        activityPublishEmojiLayout.setEditTextSmile(activityPublishPostForwardContent);

        mentionHelper = new MentionHelper(PublishForwardPostActivity.this, activityPublishPostForwardContent, mentionUsers, limitUsers);

        // The "PostInfo" extra is required. If it is absent, the resulting exception is caught in
        // onCreate and the activity closes.
        postInfo = (PostInfoModel) getIntent().getSerializableExtra("PostInfo");
        if(postInfo.getRepost_post_content() != null){
            postInfo = postInfo.getRepost_post_content();
        }
        PatieUtils.setTextWithEmoji(this, postInfo.getContent(), activityPublishForwardPostContent);

        // 40dp converted to pixels, used as the resize target for the cover thumbnail.
        int size = DensityUtils.dipToPx(this,40.0F);

        FrescoImageLoader.displayImageResized(activityPublishForwardPostImg, postInfo.getCover(), R.drawable.forward_head_90_3x, false, new Point(size, size));
        List<PostFileModel> fileModels = postInfo.getFiles();
        // File type 2 shows the audio badge only when the post has a non-empty cover, and type 3
        // always shows the play badge. Other types add no badge; with several files, the last
        // matching one decides the badge image.
        for(int i=0;i<fileModels.size();i++){
            PostFileModel postFileModel = fileModels.get(i);
            switch (postFileModel.getType()){
                case 2:
                    if(postInfo.getCover()!=null && !postInfo.getCover().equals("")){
                        activityPublishForwardPostImgIconRelativelayout.setVisibility(View.VISIBLE);
                        activityPublishForwardPostImgIcon.setBackgroundResource(R.drawable.square_audio_normal_send_post);
                    }
                    break;
                case 3:
                    activityPublishForwardPostImgIconRelativelayout.setVisibility(View.VISIBLE);
                    activityPublishForwardPostImgIcon.setBackgroundResource(R.drawable.square_play_normal_send_post);
                    break;
            }
        }


        activityPublishPostForwardCheckbox.setBackgroundResource(R.drawable.icon_selectbox_selected_3x);
        commentEnabled = true;


        // The result arrives asynchronously in onPositionReceived.
        requestLocation(positionCallback);
    }

    @Override
    public void onPositionReceived(BaiduPositionData mBaiduPositionData)
    {
        locationData = mBaiduPositionData;
    }

    public int getLayoutId() {
        return R.layout.activity_publish_forward_dialog;
    }

    /**
     * Binding must come after setContentView, and initViews and fillSnapshotHeader need bound
     * views. The catch calls super.finish because the overridden finish reads the emoji layout,
     * which is null if binding failed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // An exception anywhere in binding or setup is printed and the activity is closed.
            setContentView(getLayoutId());
            ButterKnife.bind(this);
            initViews();
            fillSnapshotHeader();
        } catch (Exception e) {
            e.printStackTrace();
            super.finish();
        }

    }

    @Override
    protected void onDestroy() {
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }

    /**
     * Runs for the exit buttons, for back, and after a successful repost. It hides the emoji panel
     * and the soft keyboard, using the send button's window token.
     */
    @Override
    public void finish() {
        super.finish();

        if(activityPublishEmojiLayout.getVisibility() == View.VISIBLE){
            activityPublishEmojiLayout.setVisibility(View.GONE);
        }

        InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activityPublishForwardDialogEnd.getWindowToken(), 0);
    }

    /**
     * Both exit ids finish the activity, and the send id starts submitForward. The checkbox flips
     * commentEnabled and its image. The mention button opens ContactUserActivity with request code
     * ATFANS2. The emoji button toggles the panel and calls show() only when opening it.
     */
    @OnClick({R.id.activity_publish_forward_dialog_exit_relativeLayout,R.id.activity_publish_forward_dialog_exit,R.id.activity_publish_forward_dialog_end,
            R.id.activity_publish_post_forward_checkbox, R.id.activity_publish_post_dialog_call, R.id.activity_publish_post_dialog_brow})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.activity_publish_forward_dialog_exit_relativeLayout:
                finish();
                break;
            case R.id.activity_publish_forward_dialog_exit:
                finish();
                break;
            case R.id.activity_publish_forward_dialog_end:
                submitForward();
                break;
            case R.id.activity_publish_post_forward_checkbox:
                if(commentEnabled){
                    activityPublishPostForwardCheckbox.setBackgroundResource(R.drawable.checkbox_selector);
                    commentEnabled = false;
                }else{
                    activityPublishPostForwardCheckbox.setBackgroundResource(R.drawable.icon_selectbox_selected_3x);
                    commentEnabled= true;
                }
                break;
            case R.id.activity_publish_post_dialog_call:
                Intent contactUserIntent = new Intent(PublishForwardPostActivity.this,ContactUserActivity.class);
                contactUserIntent.putExtra("model_type",0);
                startActivityForResult(contactUserIntent,PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_ATFANS2);
                break;
            case R.id.activity_publish_post_dialog_brow:
                if(activityPublishEmojiLayout.getVisibility() == View.VISIBLE){
                    activityPublishEmojiLayout.setVisibility(View.GONE);
                }else{
                    activityPublishEmojiLayout.setVisibility(View.VISIBLE);
                    activityPublishEmojiLayout.show();
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_ATFANS:
                if(resultCode == 1) {
                    String user_id = ""+data.getLongExtra("user_id", 0);
                    String user_name = "@" + data.getStringExtra("user_name") + '\b'; //特殊转义字符添加在后面

                    activityPublishPostForwardContent.getText()
                            .delete(activityPublishPostForwardContent.getSelectionEnd() - 1, activityPublishPostForwardContent.getSelectionEnd());

                    mentionHelper.insertMention(user_id, user_name);
                }
                break;
            case PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_ATFANS2:
                if(resultCode == 1) {
                    String user_id = ""+data.getLongExtra("user_id", 0);
                    String user_name = "@" + data.getStringExtra("user_name") + '\b'; //特殊转义字符添加在后面
                    mentionHelper.insertMention(user_id, user_name);
                }
                break;
            default:


        }
    }

    /**
     * Fills the card with the signed-in user from Prefs: avatar, gender icon (2 is female, any
     * other value male), nickname and today's date. It also hides the media-type icon.
     */
    private void fillSnapshotHeader() {
        final UserInfoModel userInfoModel = Prefs.getUserInfo(YHApplication.getInstance());
        String avatar = userInfoModel.getProfile_photo();

        FrescoImageLoader.displayRoundImage(layoutSnapshootMediaUserImg, avatar, R.drawable.head_default_70, 5, false, new Point(70, 70));

        if (userInfoModel.getGender() == 2) {
            layoutSnapshootMediaUserGender.setImageResource(R.drawable.icon_female_26_3x);
        } else {
            layoutSnapshootMediaUserGender.setImageResource(R.drawable.icon_male_26_3x);
        }
        layoutSnapshootMediaUserName.setText(userInfoModel.getNick_name());
        layoutSnapshootMediaDate.setText(PatieUtils.formatDate(System.currentTimeMillis()));
        layoutSnapshootMediaType.setVisibility(View.GONE);
        // Fixes the captured container at 416x222 px; the snapshot size sent in the form is read
        // later from the rendered bitmap.
        LinearLayout.LayoutParams lp
                = (LinearLayout.LayoutParams) layoutSnapshootMediaSound.getLayoutParams();
        lp.height = 222;
        lp.width = 416;
        layoutSnapshootMediaSound.setLayoutParams(lp);

        FrescoImageLoader.displayImage(layoutSnapshootMediaBackground, "", R.drawable.quan_defaultpic, true);
    }



    /**
     * Renders layoutSnapshootMediaSound through its drawing cache into a Bitmap, records the
     * bitmap's height and width in the form, and saves it as a JPEG under a fixed name, so each
     * repost reuses the same file. The cache is destroyed and disabled after the save, so every
     * call captures anew.
     */
    private void uploadSnapshot(final  PostForwardForm mPostForm) {

        layoutSnapshootMediaSummary.setText(mPostForm.getSummary());

        layoutSnapshootMediaSound.setDrawingCacheEnabled(true);
        Bitmap bim = Bitmap.createBitmap(layoutSnapshootMediaSound.getDrawingCache());
        mPostForm.setSnapshoot_height(bim.getHeight());
        mPostForm.setSnapshoot_width(bim.getWidth());

        String bimpath = StoragePaths2.getDefaultSubPath() + "snapshootzhuanfa.jpg";
        BitmapUtil.saveBitmapToFile(bim, bimpath);

        layoutSnapshootMediaSound.destroyDrawingCache();
        layoutSnapshootMediaSound.setDrawingCacheEnabled(false);

        // File name, size and absolute path come from the saved file and are uploaded as an image
        // attachment with type "2"; the outcome arrives in UploadCallback.
        File fileTemp = new File(bimpath);
        PostAttachmentModel uploadModel = new PostAttachmentModel();
        uploadModel.setFile_key(fileTemp.getAbsolutePath());
        uploadModel.setFile_name(fileTemp.getName());
        uploadModel.setFile_size(fileTemp.length());
        uploadModel.setFile_type("image/*");
        AttachmentUploader uploadUtils = new AttachmentUploader();
        uploadUtils.setFileType("image");
        uploadUtils.setCoverPath(fileTemp.getAbsolutePath());
        uploadUtils.uploadSingle(uploadModel, "2",  new UploadCallback(mPostForm));

    }

    /**
     * Receives the snapshot upload result. onPath stores the uploaded path in the activity, and
     * onResult either posts the repost form or reports failure. The activity's progress dialog is
     * dismissed on every branch.
     */
    public class UploadCallback implements PublishJob.PublishCallback {
        PostForwardForm form;

        public UploadCallback(PostForwardForm mPostForm){
            this.form = mPostForm;
        }

        @Override

        public void onResult(Object obj) {
            // obj must be a non-null Boolean; any other value fails the cast or the unboxing.
            boolean result = (Boolean) obj;

            if (result) {

                Prefs.getUserInfo(YHApplication.getInstance());

                form.setSnapshoot(snapshootPath);

                // Fills the endpoint's format string with the post id of postInfo, which is the
                // inner post when the original was a repost.
                String url = String.format(UrlConfig.UrlEndpoints.repostUrl(YHApplication.getInstance()), postInfo.getPost_id());

                HttpClientFactory.getHttpClient().post(url, form, new ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {

                        DebugLog.logError(response.toString());

                        dismissProgressDialog();
                        showToast(getResources().getString(R.string.republish_success));

                        // Plays the sound at full left and right volume, priority 0, with no loop
                        // and at normal rate.
                        soundPool.play(sendSoundId, 1, 1, 0, 0, 1);
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                        dismissProgressDialog();
                        showToast(getResources().getString(R.string.republish_fail));
                        DebugLog.logError(throwable.toString());
                    }
                });
            } else {
                // Upload failure closes the loading indicator and shows a toast; the form is not sent.
                dismissProgressDialog();
                showToast(getResources().getString(R.string.republish_fail));
            }
        }

        @Override
        public void onPath(Object path) {
            snapshootPath = path.toString();
        }

        @Override
        public void onList(Object list) {

        }
    }

}
