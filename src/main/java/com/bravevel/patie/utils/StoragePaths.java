/*
 * Builds the app's post storage paths and holds shared constants: directory names, message type
 * codes, a group-name table and fixed third-party app keys. getPostImagePath extends the root from
 * getPostRootPath with cache/image/ and creates the folders before returning the path.
 */
package com.bravevel.patie.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class StoragePaths {

    /**
     * Typed as Object; StringBuffer.append(Object) adds their toString text, e.g. "cache".
     */
    public static final Object cacheDir="cache";
    public static final Object imageDir="image";
    public static final Object fileDir="file";

    public  static final Object audioDir="audio";

    /**
     * Not final, so other code can reassign them; Prefs.clearUserInfo stores typeText as the login
     * user type.
     */
    public static int typeText=0;
    public  static int typeImage=1;
    public static int typeFile=2;
    public static int typeAudio=3;

    public static String getPostRootPath(){
        StringBuffer sb=new StringBuffer();
        // Uses external storage when it is mounted, otherwise the data directory; either way the
        // result ends with a separator, as in <root>/yunpost/.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            sb.append(Environment.getExternalStorageDirectory().getPath());
        }else {
            sb.append(Environment.getDataDirectory().getPath());
        }

        sb.append(File.separator).append("yunpost").append(File.separator);
        return  sb.toString();
    }

    public static String getPostImagePath(){
        StringBuffer sb=new StringBuffer();
        sb.append(getPostRootPath()).append(cacheDir).append(File.separator).append(imageDir).append(File.separator);
        StoragePaths.ensureDirExists(sb.toString());
        return sb.toString();
    }
    public static void ensureDirExists(String dirPath) {
        File appDir = new File(dirPath);
        if (!appDir.exists()) {
            // mkdirs also creates missing parents. Its result is ignored, so a failure shows only
            // when the path is used.
            appDir.mkdirs();
        }
    }


    /**
     * LinkedHashMap keeps insertion order; the static block adds a single group key with its
     * display name.
     */
    public static final Map<String, String> specialGroupNames = new LinkedHashMap<String, String>();
    static {
        specialGroupNames.put("YUN_CONTACT_MY_GROUP", "我的群组");
    }

    public static class AppKeys{

        /**
         * Each key method returns a fixed string and does not read its context argument.
         */
        public  static final String qqAppId(Context context){
            return "YOUR_QQ_APP_ID";
        }

        public  static final String qqAppSecret(Context context){
            return "YOUR_QQ_APP_SECRET";
        }

        public static final String wechatAppId(Context context){
            return "YOUR_WECHAT_APP_ID";
        }

        public static  final String weiboAppKey(Context context){
            return "YOUR_WEIBO_APP_KEY";
        }

        public static final String sinaAppId(Context context){
            return "YOUR_SINA_APP_ID";
        }

        public static final String pushAppSecret(Context context){
            return "YOUR_PUSH_APP_SECRET";
        }
    }
}
