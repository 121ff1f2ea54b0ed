/*
 * Wraps the app's persisted settings. Most values live in their own SharedPreferences file opened
 * in private mode, usually under a key equal to the file name, while the extended user info goes
 * through the ACache object cache. Each getter supplies a default for a missing entry, and each
 * setter writes with commit(), which blocks until the write is stored. Some methods use the passed
 * Context and others the YHApplication instance; both open the same named files.
 */
package com.bravevel.patie.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.bravevel.base.YHApplication;
import com.bravevel.base.model.UserModel;
import com.bravevel.patie.model.UserInfoModel;

public class Prefs {
    /**
     * Path under the app root ending in "users", with no trailing separator.
     */
    private final static String usersPath = StoragePaths2.getAppRootPath() + "users" ;


    /**
     * Serializes the whole UserModel to JSON with fastjson and stores it under USER_MODEL in the
     * USER_INFO file; the context argument is not read.
     */
    public static void saveUser(Context context,UserModel user) {
        SharedPreferences sharedPreferences = YHApplication.getInstance().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        String json = JSON.toJSONString(user);
        sharedPreferences.edit().putString("USER_MODEL", json).commit();
    }

    /**
     * Returns a new empty UserModel when nothing is stored or parsing yields null, so callers get
     * a non-null model even after clearUserInfo. A parse exception is not caught here.
     */
    public static UserModel getUser(Context context) {
        String json = YHApplication.getInstance().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("USER_MODEL", null);
        UserModel userModel;
        if (null == json) {
            userModel = new UserModel();
        } else {
            userModel = JSON.parseObject(json, UserModel.class);
            if (null == userModel) {
                userModel = new UserModel();
            }
        }
        return userModel;
    }


    /**
     * Separate from getUser: this reads the object cached under USER_INFO_MODEL and casts it, and
     * clearUserInfo does not remove that entry.
     */
    public static UserInfoModel getUserInfo(Context context) {
        UserInfoModel userModel = (UserInfoModel) ACache.getInstance().getAsObject("USER_INFO_MODEL");
        return userModel;
    }

    public static void saveUserInfo(Context context, UserInfoModel user) {
        ACache.getInstance().put("USER_INFO_MODEL", user);
    }

    /**
     * Resets the login user type to StoragePaths.typeText in its own file first, then clears every
     * entry of the USER_INFO file, which drops the USER_MODEL written by saveUser.
     */
    public static void clearUserInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        saveLoginUserType(context, StoragePaths.typeText);
        sharedPreferences.edit().clear().commit();
    }

    public static void saveLoginUserType(Context context, int LoginUserType) {
        SharedPreferences settings = context.getSharedPreferences("LOGIN_USER_TYPE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("LOGIN_USER_TYPE", LoginUserType);
        editor.commit();
    }

    public static int getLoginUserType(Context context) {
        SharedPreferences settings = context.getSharedPreferences("LOGIN_USER_TYPE", Context.MODE_PRIVATE);
        // Returns PatieUtils.CODE_NONE until saveLoginUserType has run.
        return settings.getInt("LOGIN_USER_TYPE", PatieUtils.CODE_NONE);
    }

    public static void saveLoginType(Context context, String type) {
        SharedPreferences settings = context.getSharedPreferences("LOGIN_TYPE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("LOGIN_TYPE", type);
        editor.commit();
    }

    public static String getLoginType(Context context) {
        SharedPreferences settings = context.getSharedPreferences("LOGIN_TYPE", Context.MODE_PRIVATE);
        // Defaults to "2" when no login type has been saved.
        return settings.getString("LOGIN_TYPE", "2");
    }

    public static String getLastLoginId(Context context) {
        // The last login id shares the LAST_NOTIFY_TIME file but uses its own key; it is empty
        // when unset.
        return context.getSharedPreferences("LAST_NOTIFY_TIME", Context.MODE_PRIVATE).getString("LAST_LOGIN_ID", "");
    }

    public static void saveLastLoginId(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("LAST_NOTIFY_TIME", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("LAST_LOGIN_ID", id).commit();
    }

    public static void saveToken(Context context, String token) {
        SharedPreferences settings = context.getSharedPreferences("TOKEN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("TOKEN", token);
        editor.commit();
    }

    /**
     * Empty when no token has been saved. This is stored apart from the token inside the UserModel
     * returned by getUser.
     */
    public static String getToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences("TOKEN", Context.MODE_PRIVATE);
        String backJson = settings.getString("TOKEN", "");
        return backJson;
    }

    /**
     * 保存yunhuo Token
     */
    public static void saveYunhuoToken(Context context, String token) {
        SharedPreferences settings = context.getSharedPreferences("YU_YUNHUO_TOKEN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("YU_YUNHUO_TOKEN", token);
        editor.commit();
    }

    /**
     * Kept in its own file, apart from getToken, with the same empty default.
     */
    public static String getYunhuoToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences("YU_YUNHUO_TOKEN", Context.MODE_PRIVATE);
        String backJson = settings.getString("YU_YUNHUO_TOKEN", "");
        return backJson;
    }

    /**
     * 广告路径
     */
    public static String getAdvertisementPath(Context context) {
        // Only read in this class; returns an empty string until something writes this file.
        return context.getSharedPreferences("ADVERTISEMENT_PATH", Context.MODE_PRIVATE).getString("ADVERTISEMENT_PATH", "");
    }

    /**
     * 获取广告间隔
     */
    public static int getAdvertisementInterval(Context context) {
        return context.getSharedPreferences("ADVERTISEMENT_INTERVAL", Context.MODE_PRIVATE).getInt("ADVERTISEMENT_INTERVAL", 0);
    }

    /**
     * 引导页是否隐藏
     */
    public static int getGuideHide(Context context) {
        return context.getSharedPreferences("IS_GUIDE_HIDE", Context.MODE_PRIVATE).getInt("IS_GUIDE_HIDE", 0);
    }

    public static void saveShowHello(Context context, String flag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SHOWHELLO", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("SHOWHELLO", flag).commit();
    }

    /**
     * 获取是否显示hello
     */
    public static String getShowHello(Context context) {
        // Stored as a string flag; empty when saveShowHello has never run.
        return context.getSharedPreferences("SHOWHELLO", Context.MODE_PRIVATE).getString("SHOWHELLO", "");
    }

    /**
     * 是否拉取 max_sync_key
     */
    public static void saveGetMaxSyncKey(Context context, boolean isGet) {
        SharedPreferences settings = context.getSharedPreferences("GET_MAX_SYNC_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("GET_MAX_SYNC_KEY", isGet);
        editor.commit();
    }

    public static void saveAvatarCutImagePath(Context context, String path) {
        SharedPreferences settings = context.getSharedPreferences("AVATOR_CUT_IMAGE_PATH", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("AVATOR_CUT_IMAGE_PATH", path);
        editor.commit();
    }

    public static String getAvatarCutImagePath(Context context) {
        SharedPreferences settings = context.getSharedPreferences("AVATOR_CUT_IMAGE_PATH", Context.MODE_PRIVATE);
        return settings.getString("AVATOR_CUT_IMAGE_PATH", "");
    }

    public static String getXmppServer(Context context) {
        SharedPreferences settings = context.getSharedPreferences("XMPP_SERVER", Context.MODE_PRIVATE);
        // With no saved server, the default is UrlConfig.getImHost(context). That argument is
        // evaluated on every call, even when a value is stored.
        return settings.getString("XMPP_SERVER", UrlConfig.getImHost(context));
    }

    /**
     * 是否第一次侧滑
     */
    public static boolean isFirstRetract(Context context) {
        // Defaults to true, so a call made before saveFirstRetract reports a first time.
        return context.getSharedPreferences("IS_FIRST_RETRACT", Context.MODE_PRIVATE).getBoolean("IS_FIRST_RETRACT", true);
    }


    public static void saveFirstRetract(Context context, boolean now) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("IS_FIRST_RETRACT", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("IS_FIRST_RETRACT", now).commit();
    }

    public static boolean isTopApp(Context context) {
        // Uses the key "isTop" inside IS_TOP_APP and defaults to true; isTopPer below uses the key
        // "isper" and defaults to false.
        return context.getSharedPreferences("IS_TOP_APP", Context.MODE_PRIVATE).getBoolean("isTop", true);
    }

    public static void saveTopApp(Context context, boolean isTop) {
        SharedPreferences sharedPreference = context.getSharedPreferences("IS_TOP_APP", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreference.edit();
        edit.putBoolean("isTop", isTop);
        edit.commit();
    }

    /**
     * 新用户引导界面 是否加载
     */
    public static void saveGuideConfig(boolean open) {
        // Uses the application instance instead of a passed context, as do the sound and welcome
        // flags below. All three read back as false until saved.
        SharedPreferences settings = YHApplication.getInstance().getSharedPreferences("GUIDE_CONFIG", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("app_guide", open);
        editor.commit();
    }

    public static boolean isGuideShown() {
        return YHApplication.getInstance().getSharedPreferences("GUIDE_CONFIG", Context.MODE_PRIVATE).getBoolean("app_guide", false);
    }

    /**
     * 是否开启声音
     */
    public static void saveShowSound(boolean open) {
        SharedPreferences settings = YHApplication.getInstance().getSharedPreferences("SHOW_SOUND", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("SHOW_SOUND", open);
        editor.commit();
    }

    public static boolean isShowSound() {
        return YHApplication.getInstance().getSharedPreferences("SHOW_SOUND", Context.MODE_PRIVATE).getBoolean("SHOW_SOUND", false);
    }

    /**
     * 欢迎页是否结束
     */
    public static void saveWellcomeFinish(boolean open) {
        SharedPreferences settings = YHApplication.getInstance().getSharedPreferences("IS_WELLCOM_FINISH", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("IS_WELLCOM_FINISH", open);
        editor.commit();
    }

    public static boolean isWellcomeFinished() {
        return YHApplication.getInstance().getSharedPreferences("IS_WELLCOM_FINISH", Context.MODE_PRIVATE).getBoolean("IS_WELLCOM_FINISH", false);
    }

    public static boolean isTopPer(Context context) {
        return context.getSharedPreferences("IS_TOP_PER", Context.MODE_PRIVATE).getBoolean("isper", false);
    }

    public static void saveTopPer(Context context, boolean isTop) {
        SharedPreferences sharedPreference = context.getSharedPreferences("IS_TOP_PER", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreference.edit();
        edit.putBoolean("isper", isTop);
        edit.commit();
    }
}
