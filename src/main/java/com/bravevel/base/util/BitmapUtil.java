/*
 * Bitmap helpers: read image bounds without decoding pixels, shrink a target size until an
 * estimated memory budget is met, decode with a matching sample size, rotate, and save as JPEG.
 * Each load method calls decodeOptions, then shrinks the size with getBytesPerPixel and a limit
 * check, then calls decodeSampledBitmap. That decode reads the file's bounds a second time before
 * the full decode.
 */
package com.bravevel.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    public static BitmapFactory.Options decodeOptions(String imagePath) {

        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bfo);
        return bfo;
    }

    /**
     * Uses the smaller of the two rounded ratios, so neither decoded side drops far below the
     * request. Example: 4000x3000 with a request of 1000x800 gives round(4.0)=4 and round(3.75)=4,
     * so the sample size is 4. It is 1 when the image already fits.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 根据指定路径的图片文件，缩放加载完后得到图片
     *
     * @param imagePath 指定的图片路径
     */
    public static Bitmap loadScaledBitmap(String imagePath) {
        BitmapFactory.Options bfo = decodeOptions(imagePath);
        // h holds the width and w the height; they are passed on in this order as
        // decodeSampledBitmap's width and height.
        double h = bfo.outWidth, w = bfo.outHeight;
        Log.d("BITMAP", "ORIGNAL=" + h + "x" + w);
        // 逐步缩小，直到占用内存不超过 3072 KB
        int bpp = getBytesPerPixel(bfo.inPreferredConfig);
        // The default preferred config is ARGB_8888, so bpp is 4. Each pass multiplies both sides
        // by 0.894…, which cuts the pixel count to about 80%. Example: 4000x3000 needs 46875 KB,
        // and 13 passes bring it under 3072 KB.
        while (!isWithinMemoryLimit(bpp, (int) h, (int) w)) {
            h *= 0.8944271802902222d;
            w *= 0.8944271802902222d;
        }

        // The shrunken size only selects inSampleSize, so the decoded bitmap can be larger than
        // that size.
        final Bitmap bitmap = decodeSampledBitmap(imagePath, (int) h, (int) w);
        int digree = DisplayUtils.getRotationDegree(imagePath);
        Bitmap result = DisplayUtils.rotate(bitmap, digree);
        Log.d("BITMAP", "FINAL=" + result.getWidth() + "x" + result.getHeight());
        return result;
    }

    /**
     * 根据指定路径的图片文件，缩放加载完后得到图片
     *
     * @param imagePath 指定的图片路径
     */
    public static Bitmap loadScaledBitmapLowMemory(String imagePath) {
        BitmapFactory.Options bfo = decodeOptions(imagePath);
        double h = bfo.outWidth, w = bfo.outHeight;
        Log.d("BITMAP", "ORIGNAL=" + h + "x" + w);
        // 逐步缩小，直到占用内存不超过 150 KB
        int bpp = getBytesPerPixel(bfo.inPreferredConfig);
        while (!isWithinLowMemoryLimit(bpp, (int) h, (int) w)) {
            h *= 0.8944271802902222d;
            w *= 0.8944271802902222d;
        }

        final Bitmap bitmap = decodeSampledBitmap(imagePath, (int) h, (int) w);
        int digree = DisplayUtils.getRotationDegree(imagePath);
        Bitmap result = DisplayUtils.rotate(bitmap, digree);
        Log.d("BITMAP", "FINAL=" + result.getWidth() + "x" + result.getHeight());
        return result;
    }

    /**
     * Any config not listed here, and null, counts as 1 byte per pixel.
     */
    public static int getBytesPerPixel(Bitmap.Config config) {

        if (config == Bitmap.Config.ARGB_8888) return 4;
        if (config == Bitmap.Config.RGB_565) return 2;
        if (config == Bitmap.Config.ARGB_4444) return 2;
        if (config == Bitmap.Config.ALPHA_8) return 1;
        return 1;
    }

    public static boolean isWithinMemoryLimit(int bpp, int h, int w) {
        // Estimates the decoded size in whole KB by integer division and allows up to 3072 KB. At
        // 4 bytes per pixel that is 786432 pixels, for example 1024x768.
        boolean suc = ((((bpp * (h * w)) / 1024)) <= 1024 * 3);
        Log.d("BITMAP", "SIZE=" + h + "*" + w + ",RAM=" + (((bpp * (h * w)) / 1024)));
        return suc;
    }

    public static boolean isWithinLowMemoryLimit(int bpp, int h, int w) {
        // Same estimate with a 150 KB cap. At 4 bytes per pixel that is 38400 pixels.
        boolean suc = ((((bpp * (h * w)) / 1024)) <= 150);
        Log.d("BITMAP", "SIZE=" + h + "*" + w + ",RAM=" + (((bpp * (h * w)) / 1024)));
        return suc;
    }

    /**
     * 加载经过缩放的图片，以节约内存的使用
     *
     * @param imagePath 图片路径
     * @param width     最大允许的宽度
     * @param height    最大允许的高度
     * @return 图片
     */
    public static Bitmap decodeSampledBitmap(String imagePath, int width, int height) {

        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        // The first pass filled only outWidth and outHeight. Turning inJustDecodeBounds off makes
        // the next decode allocate pixels at the chosen sample size.
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * 将指定的图片保存到指定的路径中
     *
     * @param bitmap   图片
     * @param filename 路径
     */
    public static void saveBitmapToFile(Bitmap bitmap, String filename) {

        // Writes JPEG at quality 100 and overwrites any existing file. IOExceptions are printed
        // and swallowed, so the caller cannot tell whether the save worked.
        File file = new File(filename);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(bos);
        }
    }

    /**
     * Null-tolerant close used by both save methods. It runs in finally, so the stream closes even
     * when compress or flush fails.
     */
    private static void closeQuietly(BufferedOutputStream bos) {
        if (bos == null) return;
        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveBitmapToPath(Bitmap bm, String path) {

        File file = new File(path);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(bos);
        }
    }
}
