/*
 * Base fragment that gives fragments the same toast helpers and background image selection as
 * BaseActivity. It keeps one database helper per fragment: the first getHelper call obtains it
 * from OpenHelperManager, and onDestroy releases it. Background sizes come from the application
 * context, so they don't depend on the fragment being attached.
 */
package com.bravevel.patie.activity.base;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.base.widget.ToastHelper;
import com.bravevel.patie.R;
import com.bravevel.patie.model.AppBackgroundModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.utils.AppBackgrounds;
import com.bravevel.patie.utils.StoragePaths2;

import java.io.File;

import lib.lhh.fiv.library.FrescoImageView;

public class BaseFragment extends Fragment {

    private volatile boolean created = false;
    private volatile boolean destroyed = false;
    /**
     * Cached helper; null until getHelper is first called, and null again after onDestroy releases
     * it.
     */
    private volatile DatabaseHelper helper = null;

    //=========================================设置背景=========================================================
    private final static String TAG = "BaseFragment";
    private String sdcardPath = "file://" + StoragePaths2.getImagePath() + "/";
    private int bgWidth;
    private int bgHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen size comes from the YHApplication instance, not getActivity(), and is scaled
        // to 80% as in BaseActivity.
        bgWidth = (int) (DensityUtils.getScreenWidth(YHApplication.getInstance()) * 0.8);
        bgHeight = (int) (DensityUtils.getScreenHeight(YHApplication.getInstance()) * 0.8);
    }

    public void showToast(String msg) {
        // getActivity() is null when the fragment is not attached, so a toast is shown only when a
        // host exists and is not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ToastHelper.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
        }
    }

    public void showToast(int msgID) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ToastHelper.showToastById(getActivity(), msgID, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The release happens only if this fragment actually obtained a helper, so each getHelper
        // acquisition is matched by at most one release.
        if (helper != null) {
            OpenHelperManager.releaseHelper();
            // Clearing the field lets a later getHelper call obtain a fresh helper instead of
            // returning the released one.
            helper = null;
        }
    }

    /**
     * 获取数据库的帮助类
     */
    public DatabaseHelper getHelper() {
        // Obtained lazily with the host activity as context, so the first call should happen while
        // the fragment is attached.
        if (helper == null) {
            helper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        }
        return helper;
    }

    /**
     * Same three-way choice as BaseActivity.setAppBg: no saved choice uses defaultDrawableId, a
     * built-in choice uses its id, and both prefer a local jpg under the image path; a custom
     * choice loads its image path directly.
     */
    protected void setAppBg(FrescoImageView appBg, int defaultDrawableId){
        AppBackgroundModel appBackgroundModel = AppBackgrounds.getAppBackground();
        String path = null;
        if (appBackgroundModel == null) {//如果用户没有选择过背景

            path = getPath(defaultDrawableId,path);
            if (isHasFile(path)) {
                Log.d(TAG, "加载了本地背景图" + path);
                FrescoImageLoader.displayImageResized(appBg, path, R.color.gray, true, new Point(bgWidth, bgHeight));
            } else {
                Log.d(TAG, "加载了内建背景图" + path);
                FrescoImageLoader.displayBuiltInImage(appBg, defaultDrawableId, 0f, new Point(bgWidth, bgHeight));
            }
        } else {
            if (appBackgroundModel.isAppBuildInPicture()) {

                path = getPath(appBackgroundModel.getBuildInId(),path);
                if (isHasFile(path)) {
                    Log.d(TAG, "加载了本地背景图" + path);
                    FrescoImageLoader.displayImageResized(appBg, path, R.color.gray, true, new Point(bgWidth, bgHeight));
                } else {
                    Log.d(TAG, "加载了内建背景图" + path);
                    FrescoImageLoader.displayBuiltInImage(appBg, appBackgroundModel.getBuildInId(), 0f, new Point(bgWidth, bgHeight));
                }
            } else {
                FrescoImageLoader.displayImageResized(appBg, appBackgroundModel.getImagePath(), R.color.gray, true, new Point(bgWidth, bgHeight));
            }
        }
    }
    /**
     * Returns a local jpg URI only for the five listed drawables; for any other id the incoming
     * path, null here, comes back and the built-in drawable is shown.
     */
    private String getPath(int defaultDrawableId,String path){
        switch (defaultDrawableId) {
            case R.drawable.bg_login_3x:
                path = sdcardPath + "bg_login_3x.jpg";
                break;
            case R.drawable.bg_me_3x:
                path = sdcardPath + "bg_me_3x.jpg";
                break;
            case R.drawable.bg_quan_3x:
                path = sdcardPath + "bg_quan_3x.jpg";
                break;
            case R.drawable.bg_hui_3x:
                path = sdcardPath + "bg_hui_3x.jpg";
                break;
            case R.drawable.bg_search_3x:
                path = sdcardPath + "bg_search_3x.jpg";
                break;
        }

        return path;


    }
    protected boolean isHasFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path.replace("file://", ""));
            return file.exists();
        }
        return false;
    }
}
