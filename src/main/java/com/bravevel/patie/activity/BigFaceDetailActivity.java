/*
 * Shows one sticker pack, passed in as the Serializable intent extra "faceLibModel", and its
 * faces. The faces are fetched from the server into a four-column grid, and holding a finger on a
 * cell pops up an animated GIF preview read from a local file. The grid's dispatch-touch listener
 * maps each touch to a cell index and arms a 500 ms handler message on ACTION_DOWN. showPopup runs
 * only if no ACTION_UP or ACTION_CANCEL has cleared longPressing by then, and moving the finger
 * swaps the preview to the cell now under it. The download and remove buttons write the pack and
 * its faces to, or delete them from, the local database, and updateStatus keeps the visible button
 * in step with the pack's status.
 */
package com.bravevel.patie.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.bravevel.base.okhttp.JsonAsyncHttpResponse;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.util.NetworkUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.adapter.BigFaceGridAdapter;
import com.bravevel.patie.model.BigFaceDetailModel;
import com.bravevel.patie.model.BigFaceModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.BigFaceItem;
import com.bravevel.patie.sqlite.dto.BigFaceLib;
import com.bravevel.patie.sqlite.logic.BigFaceItemDao;
import com.bravevel.patie.sqlite.logic.BigFaceLibDao;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.patie.utils.UrlConfig.UrlEndpoints;
import com.bravevel.patie.view.NoScrollGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class BigFaceDetailActivity extends BaseActivity implements View.OnClickListener {

    private NoScrollGridView faceGrid;

    private ImageView backButton;

    private ScrollView scrollView;

    private ImageView avatarImage;

    private TextView nameText;

    private Button downloadButton;

    private Button inactiveButton;

    private String userId = null;

    private BigFaceModel faceLibModel = null;

    private BigFaceGridAdapter adapter = null;

    private List<BigFaceDetailModel> faceList = null;

    private PopupWindow popupWindow = null;

    private GifImageView gifPreview = null;

    private DisplayImageOptions displayOptions = null;

    /**
     * Number of grid rows, set in onFacesLoaded. While it is 0, the touch listener returns before
     * any division, so touches on an empty or not-yet-loaded grid do nothing.
     */
    int rowCount = 0;

    /**
     * Cells per row used for hit-testing. onFacesLoaded computes rowCount with a literal 4, so the
     * two values must change together.
     */
    int columnCount = 4;

    // 触摸点坐标
    float touchX = 0;

    float touchY = 0;

    // 当前选中项索引
    private int selectedIndex = -1;

    /**
     * Holds the index of the cell last touched, which starts at -1 and can fall outside faceList,
     * so each path checks it against faceList.size() before indexing. The flag is true from an
     * ACTION_DOWN on a real cell until ACTION_UP or ACTION_CANCEL, or until the listener installed
     * after the popup is dismissed sees a touch.
     */
    private boolean longPressing = false;

    /**
     * Action code of the most recent event passed to the grid's touch listener.
     */
    private int lastAction = -100;

    /**
     * Receives the what=0 message posted 500 ms after ACTION_DOWN and acts as the long-press
     * timer. removeMessages(0) on UP or CANCEL drops it, so a short tap never opens the popup.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (longPressing) { // 最后一个动作为长按事件
                showPopup();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_face_detail);

        // initViews must run before initData, because initData writes straight into the name,
        // avatar and button views.
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        faceGrid = (NoScrollGridView) findViewById(R.id.activity_big_face_detail_grid);
        backButton = (ImageView) findViewById(R.id.activity_big_face_detail_btn_back);
        scrollView = (ScrollView) findViewById(R.id.activity_big_face_detail_scrollview);
        avatarImage = (ImageView) findViewById(R.id.activity_big_face_detail_img_avatar);
        nameText = (TextView) findViewById(R.id.activity_big_face_detail_txt_name);
        downloadButton = (Button) findViewById(R.id.activity_big_face_detail_btn_download);
        inactiveButton = (Button) findViewById(R.id.activity_big_face_detail_btn_inactive);
    }

    private void initData() {
        // The intent must carry "faceLibModel", since its fields are read a few lines below
        // without a null check.
        userId = Prefs.getUser(me).getUser_id();
        faceLibModel = (BigFaceModel) getIntent().getSerializableExtra("faceLibModel");
        faceList = new ArrayList<>();
        // Avatar images are cached on disk but not in memory, decoded as RGB_565 (2 bytes per
        // pixel) and subsampled by powers of two.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        nameText.setText(faceLibModel.getFacelib_desc());
        ImageLoader.getInstance().displayImage(faceLibModel.getFacelib_url(), avatarImage, displayOptions);

        updateStatus(faceLibModel.getStatus());

        loadFaceDetails();
    }

    /**
     * Stores the status on the model and hides both buttons, then reveals at most one. Download
     * shows for UNDOWNLOAD, remove shows for USING, and neither shows for UNUSING or any other
     * value.
     */
    private void updateStatus(int status) {
        faceLibModel.setStatus(status);
        downloadButton.setVisibility(View.GONE);
        inactiveButton.setVisibility(View.GONE);
        if (faceLibModel.getStatus() == BigFaceModel.UNDOWNLOAD) { // 未下载
            downloadButton.setVisibility(View.VISIBLE);
        } else if (faceLibModel.getStatus() == BigFaceModel.UNUSING) {
            // 状态2不显示按钮
        } else if (faceLibModel.getStatus() == BigFaceModel.USING) { // 已下载
            inactiveButton.setVisibility(View.VISIBLE);
        }
    }

    private void initListeners() {
        setBackButton(backButton);

        downloadButton.setOnClickListener(this);
        inactiveButton.setOnClickListener(this);

        // 将事件在ViewGroup上执行，进行拦截
        faceGrid.setOnDispatchTouchListener(new NoScrollGridView.OnDispatchTouchListener() {

            // Splits the grid into rowCount by columnCount equal cells. With a 400×300 grid and 3
            // rows, perX = 100 and perY = 100, so a touch at (250, 120) gives column 2, row 1 and
            // index 4×1+2 = 6. Returning true consumes every event.
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                lastAction = event.getAction();
                touchY = event.getY();
                touchX = event.getX();

                // 按网格尺寸计算触摸点所在的行列
                if (rowCount == 0) {
                    return true;
                }
                int perY = faceGrid.getHeight() / rowCount;
                int perX = faceGrid.getWidth() / columnCount;
                int indexY = (int) (touchY / perY);
                int indexX = (int) (touchX / perX);
                // 当前选中项索引
                selectedIndex = columnCount * indexY + indexX;
                // Blank trailing cells fall to the else branch and close the popup. For example,
                // 10 faces fill 3 rows, so indexes 10 and 11 are out of range.
                if (selectedIndex >= 0 && selectedIndex < faceList.size()) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        longPressing = true;
                        handler.sendEmptyMessageDelayed(0, 500);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Refreshes the preview for whichever cell is under the finger. Before the
                        // first popup exists, showFacePreview does nothing.
                        showFacePreview();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Ends the long press: the pending timer message is dropped and any open
                        // preview is closed.
                        longPressing = false;
                        handler.removeMessages(0);
                        dismissPopup();
                        break;
                    }
                } else {
                    dismissPopup();
                }

                return true;
            }
        });
    }

    protected void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Loads the GIF for selectedIndex from a file under StoragePaths2.getDefaultSubPath(), named
     * by Universal Image Loader's default file name generator applied to the face URL. It relies
     * on the listener's range check. If the file cannot be read, the IOException is printed and
     * the preview keeps its previous image.
     */
    protected void showFacePreview() {
        if (gifPreview != null) {
            String localFilePath = StoragePaths2.getDefaultSubPath()
                    + "/"
                    + com.nostra13.universalimageloader.core.DefaultConfigurationFactory.createFileNameGenerator().generate(faceList.get(selectedIndex).getFace_url());

            File file = new File(localFilePath);
            try {
                gifPreview.setImageDrawable(new GifDrawable(file));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the popup and its GifImageView once and reuses them, reloading the GIF for the
     * current cell on every call. The popup is placed 100 px left of and 300 px above the
     * on-screen top-left of the grid child at selectedIndex. If that child is null, nothing is
     * shown and the ScrollView stays scrollable.
     */
    protected void showPopup() {
        if (selectedIndex >= 0 && selectedIndex < faceList.size()) {

            if (popupWindow == null) {
                popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                gifPreview = new GifImageView(me);

                popupWindow.setContentView(gifPreview);
                popupWindow.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.gif_popup_bg));
                // On dismissal, the blocking ScrollView listener is replaced by one that clears
                // longPressing and returns false, so the ScrollView handles touches normally
                // again.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        scrollView.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                longPressing = false;
                                return false;
                            }
                        });
                    }
                });
            }

            String localFilePath = StoragePaths2.getDefaultSubPath()
                    + "/"
                    + com.nostra13.universalimageloader.core.DefaultConfigurationFactory.createFileNameGenerator().generate(faceList.get(selectedIndex).getFace_url());
            File file = new File(localFilePath);
            try {
                gifPreview.setImageDrawable(new GifDrawable(file));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Filled by getLocationOnScreen with the child's screen x and y.
            int[] location = new int[2];
            View selectChild = faceGrid.getChildAt(selectedIndex);
            if (selectChild != null) {
                selectChild.getLocationOnScreen(location);
                popupWindow.showAtLocation(faceGrid.getChildAt(selectedIndex),
                        Gravity.NO_GRAVITY, location[0] - 100, location[1] - 300);

                // 弹窗显示期间屏蔽ScrollView的滑动
                scrollView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
        }
    }

    // 加载表情包详情
    private void loadFaceDetails() {
        // Requests faceLibUrl followed by "/" and the pack id, with the progress flag set. The
        // callback passes the parsed faces to onFacesLoaded.
        HttpClientFactory
                .getHttpClient()
                .get(UrlEndpoints.faceLibUrl(me) + "/" + faceLibModel.getFacelib_id(),
                        new FaceDetailCallback(me, true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_big_face_detail_btn_download:
            downloadFaceLib();
            break;
        case R.id.activity_big_face_detail_btn_inactive:
            // Deletes the pack's face rows and then the pack row, using a helper taken from
            // OpenHelperManager and released afterwards. The two delete counts are summed, so 8
            // faces plus 1 pack gives 9. Only a total of 0 shows the failure toast and leaves the
            // status unchanged.
            DatabaseHelper newHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
            BigFaceItemDao bigFaceItemLogic = new BigFaceItemDao(newHelper);
            int count = bigFaceItemLogic.deleteByFaceLibId(faceLibModel.getFacelib_id());
            BigFaceLibDao bigFaceLibLogic = new BigFaceLibDao(newHelper);
            count += bigFaceLibLogic.deleteByFaceLibId(faceLibModel.getFacelib_id());
            OpenHelperManager.releaseHelper();
            if (count > 0) {
                updateStatus(BigFaceModel.UNDOWNLOAD);
            } else {
                showToast("移除失败");
            }
            break;
        default:
            break;
        }
    }

    // 将表情包保存到本地数据库
    private void downloadFaceLib() {
        // Without a network, only a toast is shown and nothing is saved.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(R.string.app_bad_network);
        } else {
            // Saves every face now in faceList as a BigFaceItem tagged with the pack id, then
            // saves the pack with activated "1". If the detail request has not filled faceList
            // yet, only the pack row is written. The status switches to USING right after the add
            // calls return.
            BigFaceItemDao bigFaceItemLogic = new BigFaceItemDao(getHelper());
            for (BigFaceDetailModel face : faceList) {
                BigFaceItem item = new BigFaceItem();
                item.setFace_desc(face.getFace_desc());
                item.setFace_id(face.getFace_id());
                item.setFace_url(face.getFace_url());
                item.setFacelib_id(faceLibModel.getFacelib_id());
                bigFaceItemLogic.addItem(item);
            }

            BigFaceLibDao bigFaceLibLogic = new BigFaceLibDao(getHelper());
            BigFaceLib bigFaceLib = new BigFaceLib();
            bigFaceLib.setActivited("1");
            bigFaceLib.setFacelib_desc(faceLibModel.getFacelib_desc());
            bigFaceLib.setFacelib_id(faceLibModel.getFacelib_id());
            bigFaceLib.setFacelib_url(faceLibModel.getFacelib_url());
            bigFaceLibLogic.addLib(bigFaceLib);

            updateStatus(BigFaceModel.USING);
            showToast("表情包下载成功！");
        }
    }

    /**
     * 表情详情加载完成的回调
     *
     * @param faces
     */
    public void onFacesLoaded(BigFaceDetailModel[] faces) {
        // A null or empty array leaves faceList as it is, but rows are still recomputed and the
        // adapter rebuilt. New faces are appended to any already held.
        if (faces != null && faces.length > 0) {
            List<BigFaceDetailModel> resultList = new ArrayList<BigFaceDetailModel>(
                    Arrays.asList(faces));
            /** 添加到数组 */
            faceList.addAll(resultList);
        }

        // 每行4个，计算行数
        if (faceList.size() % 4 == 0) {
            // Rounds up: 10 faces give 10/4 = 2 plus 1 = 3 rows, 8 faces give exactly 2, and 0
            // faces give 0.
            rowCount = faceList.size() / 4;
        } else {
            rowCount = faceList.size() / 4 + 1;
        }

        // A fresh adapter over the shared faceList is set on every call.
        adapter = new BigFaceGridAdapter(me, faceList);
        faceGrid.setAdapter(adapter);
    }

    private class FaceDetailCallback extends JsonAsyncHttpResponse {

        public FaceDetailCallback(Context mContext, boolean isShowProgress) {
            super(mContext, isShowProgress);
        }

        /**
         * Runs the base handling first, then reparses the response text with fastjson and reads
         * "data" as a BigFaceDetailModel array. A missing "data" yields null, which onFacesLoaded
         * treats as no faces.
         */
        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);
            JSONObject map = JSON.parseObject(response.toString());
            if (map != null) {
                /** 封装Model类 **/
                BigFaceDetailModel[] faces = map.getObject("data", BigFaceDetailModel[].class);
                onFacesLoaded(faces);
            }
        }

        /**
         * Failure handling is left entirely to the base response class.
         */
        @Override
        public void onFailure(Throwable e) {
            super.onFailure(e);
        }
    }

}
