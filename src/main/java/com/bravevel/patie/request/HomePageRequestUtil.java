/*
 * Loads a user profile, either the current user's or a given user's, and saves edits to the
 * current user's profile. The two load methods report only to the UserInfoCallback and
 * saveUserInfo only to the StateCallback. Each constructor sets just one of these, so an instance
 * supports only the path that matches its constructor. A loaded profile is also written to the
 * local person table. The current user's profile is additionally saved to preferences and posted
 * on the application event bus.
 */
package com.bravevel.patie.request;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.patie.R;
import com.bravevel.patie.callback.StateCallback;
import com.bravevel.patie.callback.UserInfoCallback;
import com.bravevel.patie.form.UserInfoForm;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.logic.PersonDao;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.UrlConfig;

public class HomePageRequestUtil extends BaseRequestUtil {

    private UserInfoCallback homePageCallback;

    private StateCallback editUserInfoCallback;

    public HomePageRequestUtil(UserInfoCallback homePageCallback) {
        this.homePageCallback = homePageCallback;
    }

    public HomePageRequestUtil(StateCallback editUserInfoCallback) {
        this.editUserInfoCallback = editUserInfoCallback;
    }

    /**
     * 显示当前用户首页
     */
    public void loadHomePage() {
        String url = UrlConfig.UrlEndpoints.currentUserUrl(YHApplication.getInstance());
        client.get(url, new HomePageListener(true));
    }

    /**
     * 显示指定用户首页
     */
    public void loadUserHomePage(long userId) {
        String url = String.format(UrlConfig.UrlEndpoints.userVisitUrl(YHApplication.getInstance()), userId);
        client.get(url, new HomePageListener(false));
    }

    public void saveUserInfo(UserInfoModel userInfoModel) {
        UserInfoForm userInfoForm = new UserInfoForm(userInfoModel);
        String url = UrlConfig.UrlEndpoints.currentUserUrl(YHApplication.getInstance());
        client.put(url, userInfoForm, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // A successful save calls onLoading and a failed one onLoaded; no response data is
                // passed on.
                editUserInfoCallback.onLoading();
            }

            @Override
            public void onFailure(Throwable throwable) {
                editUserInfoCallback.onLoaded();
            }
        });
    }

    /**
     * Opens a database helper when created and releases it on both success and failure, so each
     * request holds one helper reference until its response arrives.
     */
    private class HomePageListener implements ResponseCallback {

        /**
         * True only for the current user's page, which also refreshes the saved user info.
         */
        private boolean refreshUser = true;

        private PersonDao userLogic;

        public HomePageListener(boolean refreshUser) {
            this.refreshUser = refreshUser;
            DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
            userLogic = new PersonDao(helper);
        }

        @Override
        public void onSuccess(JSONObject response) {
            if (response != null && !TextUtils.isEmpty(response.toString()) && response.containsKey("data")) {
                Log.d("HomePageRequestUtil",response.toString());
                String data = response.getString("data");
                UserInfoModel userInfoModel = JSON.parseObject(data, UserInfoModel.class);
                // The callback is notified before any local copy is updated.
                homePageCallback.onUserInfoLoaded(userInfoModel);
                //更新本地保存的用户信息
                if (refreshUser) {
                    Prefs.saveUserInfo(YHApplication.getInstance(), userInfoModel);
                    YHApplication.getInstance().getEventBus().post(userInfoModel);
                }

                userLogic.findByJid(String.valueOf(userInfoModel.getUser_id()));
                // Every loaded profile, the current user's or another's, is converted and saved
                // into the local person table.
                userLogic.saveOrUpdatePerson(userInfoModel.resolve2PersonDto());
            } else {
                homePageCallback.onError("Json格式有误");
            }
            OpenHelperManager.releaseHelper();
        }

        @Override
        public void onFailure(Throwable throwable) {
            throwable.printStackTrace();
            OpenHelperManager.releaseHelper();
            // The message passed on is always the app's bad-network string, whatever the actual
            // cause.
            homePageCallback.onError(YHApplication.getInstance().getResources().getString(R.string.app_bad_network));
        }
    }


}
