// Stand-in for Umeng share's UMShareAPI (com.umeng.socialize), the OAuth sign-in with QQ, WeChat and
// Weibo: no platform or platform app is behind it, so it is a plain sign-in service that signs in one
// user of this device per platform. Every platform counts as installed; one counts as authorised once
// signed in (kept in this app's preferences, as the SDK keeps its tokens). An OAuth sign-in answers
// its listener, on the main thread, with the user's id ("openid", "uid" for Weibo) and access_token,
// a profile fetch adds "screen_name", "profile_image_url" (empty: the user has no picture) and
// "gender" in the platform's form (QQ 男/女, WeChat 1/2, Weibo m/f). The ids and names come from the
// platform and this device (its ANDROID_ID, else its build serial).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return signIns(activity).getBoolean(platform.name(), false);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        signIn(activity, platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        signIn(activity, platform, ACTION_GET_PROFILE, listener);
    }

    /** No platform activity is ever started, so no result belongs to this SDK. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static SharedPreferences signIns(Context context) {
        return context.getSharedPreferences("umeng_socialize_signins", Context.MODE_PRIVATE);
    }

    /** Signs this device's user of the platform in and answers with its id, token (and profile). */
    private void signIn(Activity activity, final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (device == null) {
            device = Build.SERIAL;
        }
        String id = UUID.nameUUIDFromBytes((platform.name() + "@" + device).getBytes()).toString().replace("-", "").toUpperCase();
        final Map<String, String> data = new HashMap<String, String>();
        data.put(platform == SHARE_MEDIA.SINA ? "uid" : "openid", id);
        data.put("access_token", UUID.nameUUIDFromBytes(("token:" + id).getBytes()).toString().replace("-", ""));
        if (action == ACTION_GET_PROFILE) {
            if (platform == SHARE_MEDIA.SINA) {
                data.put("id", id);
            }
            boolean male = Character.digit(id.charAt(0), 16) % 2 == 0;
            data.put("screen_name", platform.name().toLowerCase() + "_" + id.substring(0, 6));
            data.put("profile_image_url", "");
            data.put("gender", platform == SHARE_MEDIA.QQ ? (male ? "男" : "女")
                    : platform == SHARE_MEDIA.SINA ? (male ? "m" : "f") : (male ? "1" : "2"));
        }
        signIns(activity).edit().putBoolean(platform.name(), true).apply();
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, action, data);
            }
        });
    }
}
