package com.bravevel.base.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;

public class ImageUtil {

    /**
     * Scales the image at fromPath to width x height (the sides follow the image's own
     * orientation), turns it by degree and writes it to toPath as JPEG of at most size KB.
     * Returns the written file, or the original file when it can't be decoded or written.
     */
    public static File compress(String fromPath, String toPath, int width, int height, int degree, long size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fromPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return new File(fromPath);
        }
        int shortSide = Math.min(width, height);
        int longSide = Math.max(width, height);
        int targetWidth = options.outWidth > options.outHeight ? longSide : shortSide;
        int targetHeight = options.outWidth > options.outHeight ? shortSide : longSide;

        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= targetWidth && options.outHeight / (sampleSize * 2) >= targetHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap source = BitmapFactory.decodeFile(fromPath, options);
        if (source == null) {
            return new File(fromPath);
        }
        Matrix matrix = new Matrix();
        matrix.postScale((float) targetWidth / source.getWidth(), (float) targetHeight / source.getHeight());
        matrix.postRotate(degree);
        Bitmap scaled = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        boolean saved = BitmapSaver.saveBitmap(toPath, scaled, Bitmap.CompressFormat.JPEG, size * 1024);
        if (scaled != source) {
            scaled.recycle();
        }
        source.recycle();
        return saved ? new File(toPath) : new File(fromPath);
    }
}
