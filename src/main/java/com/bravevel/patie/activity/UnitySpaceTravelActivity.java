/*
 * Shows a Unity scene of posts around one space location and passes the activity's lifecycle and
 * input on to the shared Unity player. onCreate attaches the player, reads the coordinates and a
 * TravelDataModel from the intent, sends the panel picture to Unity and, when both coordinates are
 * non-zero, requests the nearby post list. Each returned post's snapshot or cover is resolved to a
 * local file, downloaded if needed, and turned into a PostUinityModel. postCount counts down once
 * per post, and at zero the collected list goes to Unity as JSON through IFAddListPost. Later
 * resumes send the stored list and the panel picture again.
 */
package com.bravevel.patie.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.unity3d.player.UnityPlayer;
import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.okhttp.DownloadCallback;
import com.bravevel.base.okhttp.HttpClient;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.HttpException;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.base.util.BitmapUtil;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.model.Post4UnityModel;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.model.PostUinityModel;
import com.bravevel.patie.model.TravelDataModel;
import com.bravevel.patie.model.UnityTravelModel;
import com.bravevel.patie.utils.DebugLog;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.PostCardHelper;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.patie.utils.UnityPlayerManager;
import com.bravevel.patie.utils.UrlConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;
import net.velbelix.android.views.LoadingDialog;

public class UnitySpaceTravelActivity extends BaseActivity {

    /**
     * Name of the Unity game object that receives every UnitySendMessage from this class. The two
     * fields below are method names on it: the first run of the panel picture uses IFTravel, a
     * reload uses IFShowTravel.
     */
    private String UnityMainControl = "MainController";
    private String UnityTravel = "IFTravel";
    private String UnityAddTravelPic = "IFShowTravel";

    /**
     * Posts parsed from the nearby-posts response; also handed to unityTravelModel so the player
     * manager keeps them.
     */
    private List<PostInfoModel> postInfoModels;

    /**
     * Posts converted for Unity, filled by send2unity and created lazily on the first one;
     * reloadData sends it again on later resumes.
     */
    private List<PostUinityModel> postUinityModels;

    /**
     * Posts still waiting to be resolved to a local image. Every post decrements it exactly once,
     * on success, download failure or missing URL, and the list is sent to Unity when it reaches
     * zero.
     */
    private int postCount;

    /**
     * Set on the first tap of the aggregate button and not cleared in this class, so while it
     * stays true further taps send nothing.
     */
    private boolean isChanging;

    private Post4UnityModel post4UnityModel;
    @BindView(R.id.travel_post_user_img)
    FrescoImageView travelPostUserImg;
    @BindView(R.id.travel_post_user_name)
    TextView travelPostUserName;
    @BindView(R.id.travel_post_pic_location)
    TextView travelPostPicLocation;
    @BindView(R.id.travel_post_btn_juhe)
    Button travelPostBtnJuhe;

    /**
     * Server timestamp from the nearby-posts response, stored into unityTravelModel.
     */
    private long timestamp;
    /**
     * Boxed because the intent extras are auto-boxed; an extra that is absent reads as 0, and a
     * zero coordinate skips the post request.
     */
    private Double spaceLocationLongitude;
    private Double spaceLocationLatitude;
    @BindView(R.id.travel_post_detail_back)
    ImageView travelPostDetailBack;

    private HttpClient requestManager;
    private LoadingDialog customProgressDialog;

    @BindView(R.id.unity_player_framelayout)
    FrameLayout unityPlayerFramelayout;

    private TravelDataModel travelDataModel;

    /**
     * Created on the first onResume and only pushed to the player manager after that, so
     * PostListCallback relies on onResume having run before the response arrives.
     */
    private UnityTravelModel unityTravelModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses an RGBX_8888 window format for the Unity surface before the content view is set.
        getWindow().setFormat(PixelFormat.RGBX_8888);
        setContentView(R.layout.activity_space_travel);
        ButterKnife.bind(this);
        // The player must be attached before initData, which sends the panel picture to Unity
        // straight away.
        initView();
        initData();
    }

    private void initView() {
        // Add the Unity player
        UnityPlayerManager.getInstance().attachPlayer(unityPlayerFramelayout);
        UnityPlayerManager.getInstance().getPlayer().requestFocus();
    }

    private void initData() {
        Intent intent = getIntent();
        spaceLocationLongitude = intent.getDoubleExtra("spaceLocationLongitude", 0);
        spaceLocationLatitude = intent.getDoubleExtra("spaceLocationLatitude", 0);

        // The intent must carry a TravelDataModel under "data"; the lines below dereference it
        // without a null check.
        travelDataModel = (TravelDataModel) intent.getSerializableExtra("data");

        // 获取该空间位置的帖子列表
        if (spaceLocationLongitude != 0 && spaceLocationLatitude != 0) {
            // Fills the endpoint template with longitude, then latitude, then the fixed values 0,
            // 1 and 20.
            String url = String.format(UrlConfig.UrlEndpoints.nearbyPostsUrl(), spaceLocationLongitude, spaceLocationLatitude, 0, 1, 20);
            requestManager = HttpClientFactory.getHttpClient();
            requestManager.get(url, new PostListCallback());
        }
        // false selects the IFTravel call for the first display of the panel picture.
        loadUnityPanelPic(false);
        // Loads the avatar as a round image with a 2 dp border size and a 70 by 70 target, falling
        // back to the default head drawable.
        FrescoImageLoader.displayRoundImage(travelPostUserImg, travelDataModel.getUserPhoto(), R.drawable.head_default_70, DensityUtils.dipToPx(YHApplication.getInstance(), 2.0f), false, new Point(70, 70));
        // Gender 2 shows the female icon to the right of the name; every other value shows the
        // male icon.
        if (travelDataModel.getGender() == 2) {
            travelPostUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable
                    .icon_female_16), null);
        } else {
            travelPostUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable
                    .icon_male_16), null);
        }

        // Blank names and addresses keep whatever text the layout already holds.
        if (!PatieUtils.isBlank(travelDataModel.getUserName())) {
            travelPostUserName.setText(travelDataModel.getUserName());
        }

        if (!PatieUtils.isBlank(travelDataModel.getAddress())) {
            travelPostPicLocation.setText(travelDataModel.getAddress());
        }
    }

    @OnClick({R.id.travel_post_detail_back, R.id.travel_post_btn_juhe})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.travel_post_detail_back:
                onBackPressed();
                break;
            case R.id.travel_post_btn_juhe:
                // Only the first tap sends IFPolymerize to Unity while isChanging is true.
                if (!isChanging) {
                    isChanging = true;
                    UnityPlayer.UnitySendMessage("MainController", "IFPolymerize", "");
                }
                break;
        }
    }

    /**
     * Starts resolving every post's image. Each call may finish synchronously when the file is
     * already cached, so postCount must be set before this runs.
     */
    private void getPost4UnityModel(List<PostInfoModel> postInfoModelList) {
        for (int i = 0; i < postInfoModelList.size(); i++) {
            loadPaTieSnapShoot(postInfoModelList.get(i));
        }
    }

    /**
     * Uses the snapshot URL, else the cover URL; a post with neither is counted off without being
     * added. The image is stored under the post id, so an existing file is reused without
     * downloading.
     */
    private final void loadPaTieSnapShoot(final PostInfoModel model) {
        String imgUrl = model.getSnapshoot();
        // Creates the storage directory first so the download has a place to write.
        File file = new File(StoragePaths2.getDefaultSubPath());
        if (!file.exists()) {
            file.mkdirs();
        }
        final String path = snapShootSavePath(model.getPost_id());

        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = model.getCover();
            if (TextUtils.isEmpty(imgUrl)) {
                // A post with no image still counts down, so the list is sent to Unity even when
                // the last post has nothing to show.
                postCount--;
                if (postCount == 0) {
                    String jsonStr = JSON.toJSONString(postUinityModels);
                    UnityPlayer.UnitySendMessage(UnityMainControl, "IFAddListPost", jsonStr);
                }
                return;
            }
        }
        File desFile = new File(path);
        if (desFile.exists()) {
            send2unity(model, path);
        } else {
            // The download finishes asynchronously; success and failure both count down, so a
            // failed image only drops that post from the list.
            HttpClientFactory.getHttpClient().download(imgUrl, path, new DownloadCallback() {
                @Override
                public void onDownloadSuccess() {
                    send2unity(model, path);
                }

                @Override
                public void onDownloadFailure(Throwable t) {
                    postCount--;
                    if (postCount == 0) {
                        String jsonStr = JSON.toJSONString(postUinityModels);
                        UnityPlayer.UnitySendMessage(UnityMainControl, "IFAddListPost", jsonStr);
                    }
                }

                @Override
                public void onDownloadProgress(int percent) {

                }
            });
        }

    }

    /**
     * Appends the post id straight onto the storage directory with no separator added, for example
     * directory plus 12345.
     */
    private static String snapShootSavePath(long PatieId) {
        String imageDir = StoragePaths2.getDefaultSubPath();
        String destFilePath = imageDir + PatieId;

        return destFilePath;
    }

    /**
     * Reads only the image bounds from disk without decoding pixels and returns width over height,
     * for example 1920 by 1080 gives about 1.78.
     */
    private float getWH(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        float wh = (float) width / height;
        return wh;
    }

    /**
     * Builds one Unity entry from a post and its local image path, adds it to the list and sends
     * the whole list when this was the last outstanding post.
     */
    private void send2unity(PostInfoModel model2, String path) {
        if (postUinityModels == null) {
            postUinityModels = new ArrayList<>();
        }
        PostUinityModel model = new PostUinityModel();
        model.setPath(path);
        int width = model2.getSnapshoot_width();
        int height = model2.getSnapshoot_height();
        // Prefers the server-supplied snapshot size, e.g. 1080 by 1920 gives 0.5625, and reads the
        // file's bounds only when either dimension is zero.
        if (width != 0 && height != 0) {
            float wh = width * 1.0f / (height * 1.0f);
            model.setWh(wh);
        } else {
            model.setWh(getWH(path));
        }

        // The doubles are converted to float through their string form. The first pair is the
        // activity's space location; the second is the post's own location.
        model.setLongitude(Float.parseFloat(String.valueOf(spaceLocationLongitude)));
        model.setLatitude(Float.parseFloat(String.valueOf(spaceLocationLatitude)));
        model.setLocation_lat(Float.parseFloat(String.valueOf(model2.getLocation_lat())));
        model.setLocation_lng(Float.parseFloat(String.valueOf(model2.getLocation_lng())));

        model.setPost_id(String.valueOf(model2.getPost_id()));
        // Requires the post to have a creator.
        model.setPerson_id(String.valueOf(model2.getCreator().getUser_id()));
        postUinityModels.add(model);

        postCount--;
        if (postCount == 0) {
            String jsonStr = JSON.toJSONString(postUinityModels);
            UnityPlayer.UnitySendMessage(UnityMainControl, "IFAddListPost", jsonStr);
        }
    }

    @Override
    public void onBackPressed() {
        // Tells Unity through IFTravel before the activity finishes; onKeyDown also calls this for
        // the back key.
        UnityPlayer.UnitySendMessage("MainController", "IFTravel", "");
        finish();
    }

    private class PostListCallback implements ResponseCallback {

        @Override
        public void onSuccess(com.alibaba.fastjson.JSONObject response) {
            String data = response.getString("data");
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data);
            // The response's "data" field is a JSON string holding a timestamp and a nested "data"
            // array of posts.
            timestamp = jsonObject.getLong("timestamp");

            postInfoModels = JSON.parseArray(jsonObject.getString("data"), PostInfoModel.class);
            // An empty list leaves postCount, Unity and unityTravelModel unchanged.
            if (postInfoModels.size() > 0) {
                PostCardHelper.applyLayoutToList(postInfoModels, -1);
                // Must be set before getPost4UnityModel, because cached images count down
                // synchronously during that call.
                postCount = postInfoModels.size();
                getPost4UnityModel(postInfoModels);

                unityTravelModel.setPostInfoModelsForTravel(postInfoModels);
                unityTravelModel.setTimestamp(timestamp);
                unityTravelModel.setSpaceLocationLatitude(spaceLocationLatitude);
                unityTravelModel.setSpaceLocationLongitude(spaceLocationLongitude);

                UnityPlayerManager.getInstance().setTravelModel(unityTravelModel);
            }
        }

        @Override
        public void onFailure(Throwable t) {
            // Assumes every failure passed here is an HttpException; a blank description falls
            // back to the generic network message.
            HttpException exception = (HttpException) t;
            String message = exception.getDescription();
            if (PatieUtils.isBlank(message)) {
                showToast(R.string.app_bad_network);
            } else {
                showToast(message);
            }
        }
    }

    @Override
    protected void onStop() {
        DebugLog.logError("tag", "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        DebugLog.logError("tag", "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pauses the shared player before the activity itself pauses.
        UnityPlayerManager.getInstance().pausePlayer();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-attaches the shared player to this frame, since another screen may have taken it
        // while this one was paused.
        UnityPlayerManager.getInstance().resumeIn(unityPlayerFramelayout);
        UnityPlayerManager.getInstance().setHadDestroyUnityObject(true);
        // The first resume only creates the travel model; later resumes hand it back to the player
        // manager and resend the posts and panel picture.
        if (unityTravelModel == null) {
            unityTravelModel = new UnityTravelModel();
        } else {
            UnityPlayerManager.getInstance().setTravelModel(unityTravelModel);
            reloadData();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UnityPlayerManager.getInstance().handleConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UnityPlayerManager.getInstance().handleWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE key events go straight to the Unity player and skip normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return UnityPlayerManager.getInstance().injectInputEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return UnityPlayerManager.getInstance().injectInputEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back also finishes the activity through onBackPressed, and the event is still injected
        // into Unity afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
        }
        return UnityPlayerManager.getInstance().injectInputEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return UnityPlayerManager.getInstance().injectInputEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return UnityPlayerManager.getInstance().injectInputEvent(event);
    }

    private void reloadData() {
        // Sends nothing until at least one post has been converted; the panel picture is only
        // resent along with the posts.
        if (postUinityModels != null && postUinityModels.size() > 0) {
            String jsonStr = JSON.toJSONString(postUinityModels);
            UnityPlayer.UnitySendMessage(UnityMainControl, "IFAddListPost", jsonStr);
            loadUnityPanelPic(true);
        }
    }

    /**
     * Sends Unity a local file path for the panel picture: the Fresco cache file for an http image
     * URL, otherwise a bundled default drawable written to disk.
     */
    private void loadUnityPanelPic(boolean isreload) {
        String funcUnity = "";
        if (isreload) {
            funcUnity = UnityAddTravelPic;
        } else {
            funcUnity = UnityTravel;
        }
        String destFilePath = "";
        if (!PatieUtils.isBlank(travelDataModel.getImgUrl()) && travelDataModel.getImgUrl().startsWith("http")) {
            File file = FrescoImageLoader.getCachedFile(Uri.parse(travelDataModel.getImgUrl()));
            if (file != null) {
                destFilePath = file.getAbsolutePath();
            }
        }
        if (PatieUtils.isBlank(destFilePath)) {
            // Media types 0 and 3 use the default picture, type 2 uses the sound default picture;
            // any other type sends nothing.
            switch (travelDataModel.getMediaType()) {
                case 0:
                    UnityPlayer.UnitySendMessage(UnityMainControl, funcUnity, saveBitmapVideo(R.drawable.quan_defaultpic));
                    break;
                case 2:
                    UnityPlayer.UnitySendMessage(UnityMainControl, funcUnity, saveBitmapSound(R.drawable.quan_defaultpic_sound));
                    break;
                case 3:
                    UnityPlayer.UnitySendMessage(UnityMainControl, funcUnity, saveBitmapVideo(R.drawable.quan_defaultpic));
                    break;
            }
        } else {
            UnityPlayer.UnitySendMessage(UnityMainControl, funcUnity, destFilePath);
        }
    }

    /**
     * Writes the drawable once to a fixed file name and returns that path, so later calls reuse
     * the file without decoding again. saveBitmapVideo does the same under a second name.
     */
    private String saveBitmapSound(int picDrawable) {
        String destFilePath = StoragePaths2.getDefaultSubPath();
        destFilePath = destFilePath + "unitytravel1";
        File desFile = new File(destFilePath);
        if (!desFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), picDrawable);
            BitmapUtil.saveBitmapToPath(bitmap, destFilePath);
        }
        return destFilePath;
    }

    private String saveBitmapVideo(int picDrawable) {
        String destFilePath = StoragePaths2.getDefaultSubPath();
        destFilePath = destFilePath + "unitytravel2";
        File desFile = new File(destFilePath);
        if (!desFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), picDrawable);
            BitmapUtil.saveBitmapToPath(bitmap, destFilePath);
        }
        return destFilePath;
    }


    /**
     * 显示等待加载对话框
     */
    public void showLoadingDialog() {
        // Opens a new dialog only when none is showing and the activity is not finishing; taps
        // outside do not close it.
        if (customProgressDialog == null || !customProgressDialog.isShowing()) {
            if (!isFinishing()) {
                customProgressDialog = new LoadingDialog(this);
                customProgressDialog.setCanceledOnTouchOutside(false);
                customProgressDialog.setMessage(getString(R.string.send_request));
                customProgressDialog.show();
            }
        }
    }

    /**
     * 关闭等待对话框
     */
    public void dismissLoadingDialog() {
        // Clears the reference after dismissing, so the next show builds a fresh dialog.
        if ((null != customProgressDialog) && (customProgressDialog.isShowing())) {
            customProgressDialog.dismiss();
            customProgressDialog = null;
        }
    }

}
