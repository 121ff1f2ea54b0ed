package com.bravevel.base.util.image;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap to a file. For lossy formats the quality steps down from 100 until the encoded
 * image is at most maxSize bytes (or the quality reaches 10); PNG is written once, losslessly.
 */
public class BitmapSaver {

    public static boolean saveBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format, long maxSize) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(format, quality, out);
        while (format != Bitmap.CompressFormat.PNG && out.size() > maxSize && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(format, quality, out);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            out.writeTo(fos);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
