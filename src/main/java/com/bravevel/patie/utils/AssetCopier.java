package com.bravevel.patie.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.bravevel.base.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopier {
    private final AssetManager assetManager;
    private static AssetCopier instance =null;

    private AssetCopier(Context context) {
        assetManager = context.getAssets();
    }

    /**
     * The first context's AssetManager is kept; contexts passed later are ignored.
     */
    public static AssetCopier getInstance(Context context) {
        if(instance==null){
            synchronized (AssetCopier.class){
                if(instance==null){
                    instance=new AssetCopier(context);
                }
            }
        }
        return instance;
    }

    public void copyAssetDir(String fromPath, String toPath) {
        try {
            String[] assets = assetManager.list(fromPath);

            // list() returns no entries for a file, so an empty listing is copied as a single
            // file.
            if (assets.length == 0) {
                copyAssetFile(fromPath,toPath);
            } else {
                for (int i = 0; i < assets.length; i++) {
                    copyAssetDir(fromPath + "/" + assets[i], toPath );
                }
            }
        } catch (IOException ex) {
            Log.e("tag", "I/O Exception", ex);
        }
    }

    public void copyAssetFile(String filename, String  toPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(filename);
            // The whole asset path is kept under toPath. For example, "fonts/a.ttf" goes to
            // toPath/fonts/a.ttf, and that directory must already exist because nothing here
            // creates it.
            String newFileName =toPath + "/" + filename;
            File file=new File(newFileName);
            // An existing file is never overwritten, so repeated calls copy only missing files.
            // The finally block still closes the opened input stream on this return.
            if(file.exists()){
                return;
            }else {
                file.createNewFile();
            }
            out = new FileOutputStream(newFileName);

            byte[] buffer = new byte[1024];
            int read;
            while((read = in.read(buffer)) != -1){
                out.write(buffer, 0, read);
            }
            out.flush();

        } catch(Exception e) {
            e.printStackTrace();
        }finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }
}
