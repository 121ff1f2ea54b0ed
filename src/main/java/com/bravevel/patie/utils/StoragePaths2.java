/*
 * Builds paths under an app root folder named yunpost. The root sits on external storage when it
 * is mounted and under the data directory otherwise. Per-user paths add a cache folder and the
 * current user's id, and most builders call ensureDirectory so the folder exists before the path
 * is returned. getRealPathFromUri separately turns content or file URIs into filesystem paths.
 */
package com.bravevel.patie.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bravevel.base.YHApplication;

import java.io.File;

/**
 * 获取有关存储的文件路径
 */
public class StoragePaths2
{
    private static PackageInfo packageInfo = null;
    /**
     * The storage directories and state are read once, when the class loads, so a later mount or
     * unmount does not change the root chosen by getAppRootPath.
     */
    private static final String externalStorageDir = Environment.getExternalStorageDirectory ().getPath ();
    private static final String dataDir = Environment.getDataDirectory ().getPath ();
    private static final String storageState = Environment.getExternalStorageState ();

    public static String getAppRootPath ()
    {
        StringBuilder sb = new StringBuilder ();
        if (storageState.equals ( Environment.MEDIA_MOUNTED ))
        {
            sb.append ( externalStorageDir );
        }
        else
        {
            sb.append ( dataDir );
        }

        // The result always ends with a separator, e.g. /storage/emulated/0/yunpost/, so callers
        // append names directly.
        sb.append ( File.separator ).append ( "yunpost" ).append ( File.separator );
        return sb.toString ();
    }

    public static String getUserDataPath ()
    {
        StringBuilder sb=new StringBuilder (  );
        // Example: root /storage/emulated/0/yunpost/ and user id 42 give
        // /storage/emulated/0/yunpost/<cacheDir>/42/.
        sb.append ( getAppRootPath () ).append (StoragePaths.cacheDir).append(File.separator);
        sb.append(Prefs.getUser(YHApplication.getInstance()).getUser_id()).append(File.separator);
        ensureDirectory(sb.toString());
        return sb.toString ();
    }

    public static String getDefaultSubPath()
    {
        return StoragePaths.getPostImagePath();
    }

    public static String getLogPath()
    {
        StringBuffer sb=new StringBuffer (  );
        sb.append(getUserDataPath()).append(StoragePaths.audioDir);
        ensureDirectory(sb.toString());
        return sb.toString();
    }

    public static String getTempPath()
    {
        StringBuilder sb=new StringBuilder (  );
        sb.append(getUserDataPath()).append(StoragePaths.fileDir);
        ensureDirectory(sb.toString());
        return sb.toString();
    }
    /**
     * mkdirs also creates missing parents. Its result is ignored, so if creation fails the caller
     * still gets the path.
     */
    public static void ensureDirectory(String filePath)
    {
        File file=new File ( filePath );
        if(!file.exists ())
        {
            file.mkdirs ();
        }
    }

    /**
     * Returns a file path, not a directory. Only the user directory is created, through
     * getUserDataPath.
     */
    public static String getDatabasePath()
    {
        StringBuffer sb=new StringBuffer (  );
        sb.append(getUserDataPath()).append("yunpost.db");
        return sb.toString();
    }

    /**
     * Returns an empty string when the scheme is neither content nor file, or when the query finds
     * no row.
     */
    public static String getRealPathFromUri(Activity activity,Uri uri)
    {
        String path="";
        String p="";
        if(uri.toString().startsWith("content"))
        {
            String[] proj = { MediaStore.Images.Media.DATA };
            // managedQuery lets the activity manage the cursor's lifecycle, so it is not closed
            // here.
            Cursor cursor = activity.managedQuery(uri, proj, null, null, null);
            if(cursor != null && cursor.moveToFirst())
            {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                p = cursor.getString(column_index);
                path=p;
            }
        }else if(uri.toString().startsWith("file"))
        {
            p=uri.toString();
            path=Uri.decode ( p.substring ( 7,p.length()) );
        }
        return path;
    }

    /**
     * Unlike the per-user paths, this adds no trailing separator and does not create the
     * directory.
     */
    public static String getImagePath() {
        StringBuilder sb = new StringBuilder();
        sb.append(getAppRootPath());
        sb.append("image");
        return sb.toString();
    }
}
