/*
 * Picks a target size and file size for an image, then delegates the work to ImageUtil.compress,
 * passing the EXIF rotation along. Odd sides are rounded up to even numbers. The image is sorted
 * into one of three bands by the ratio of its short side to its long side. In two cases the
 * original file is returned untouched.
 */
package com.bravevel.base.util.image;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class ImageCompressor {


    // 按宽高比和尺寸压缩图片，无需压缩时返回原文件
    public static File compressImage(File oldFile, File newFile) {

        String toPath = newFile.getAbsolutePath();
        String fromPath = oldFile.getAbsolutePath();
        // This stays oldFile when no branch calls compress.
        File result = oldFile;

        int digree = readExifRotation(fromPath);

        int outWidth = 0, outHeight = 0;
        int[] imageSize = null;
        imageSize = readImageSize(fromPath);
        outWidth = imageSize[0];
        outHeight = imageSize[1];
        // Example: a 1001x750 image becomes 1002x750.
        if (outWidth % 2 == 1) {
            outWidth += 1;
        }

        if (outHeight % 2 == 1) {
            outHeight += 1;
        }

        // outX is the short side and outY the long side, so scale is always at most 1.
        int outX = outWidth > outHeight ? outHeight : outWidth;
        int outY = outWidth > outHeight ? outWidth : outHeight;

        double scale = (double) outX / outY;
        long targetFileSize;


        if (scale <= 1 && scale > 0.5625) {
            // 宽高比小于16:9
            if (outY < 1664) {
                // Small images (long side under 1664) that are already under 150 KB are returned
                // as they are.
                if (oldFile.length() / 1024 < 150) {
                    return result;
                }
                // The target KB grows with the pixel area, with a floor of 60. Example: 1200x900
                // gives 1080000/2768896×150 ≈ 58.5, which is raised to 60. This branch passes
                // width and height; the later branches pass short side, long side.
                double size = ((double) (outX * outY) / Math.pow(1664d, 2)) * 150d;
                size = size < 60 ? 60 : size;
                result = ImageUtil.compress(fromPath, toPath, outWidth, outHeight, digree, (long) size);
            }
            else if (outY >= 1664 && outY < 4990) {
                // Example: 4000x3000 becomes 1500x2000, with a target of 3000000/6225025×300 ≈ 144
                // KB.
                int newWidth = outX / 2;
                int newHeight = outY / 2;
                double size = ((double) (newWidth * newHeight) / Math.pow(2495d, 2)) * 300d;
                size = size < 60 ? 60 : size;
                result = ImageUtil.compress(fromPath, toPath, newWidth, newHeight, digree, (long) size);

            }
            else if (outY >= 4990 && outY < 10240) {
                int newWidth = outX / 4;
                int newHeight = outY / 4;
                double size = ((double) (newWidth * newHeight) / Math.pow(2560d, 2)) * 300d;
                size = size < 100 ? 100 : size;
                result = ImageUtil.compress(fromPath, toPath, newWidth, newHeight, digree, (long) size);
            }
            else {
                // Integer division by 1280 brings the long side close to 1280. Example: outY 12800
                // gives a divisor of 10.
                int differ = outY / 1280;
                int multiple = differ == 0 ? 1 : differ;
                int newWidth = outX / multiple;
                int newHeight = outY / multiple;
                double size = ((double) (newWidth * newHeight) / Math.pow(2560d, 2)) * 300d;
                size = size < 100 ? 100 : size;
                result = ImageUtil.compress(fromPath, toPath, newWidth, newHeight, digree, (long) size);
            }

        } else if (scale <= 9 / 16d && scale > 1 / 2d) {
            // This band includes exactly 9:16 (0.5625), which the first band excludes. Small,
            // light images keep the original. Example: 1080x1920 uses a divisor of 1 and a target
            // of 2073600/3686400×400 = 225 KB.
            if (outY >= 1280 || oldFile.length() / 1024 >= 200) {
                int differ = outY / 1280;
                int multiple = differ == 0 ? 1 : differ;
                int newWidth = outX / multiple;
                int newHeight = outY / multiple;
                double size = ((double) (newWidth * newHeight) / 3686400d) * 400d;
                size = size < 100 ? 100 : size;
                result = ImageUtil.compress(fromPath, toPath, newWidth, newHeight, digree, (long) size);
            }
        } else {
            // For ratios of 1:2 and narrower, outY/widthHeight equals outX/1280, so the divisor is
            // the short side over 1280, rounded up. Example: 1000x3000 gives ceil(0.78)=1, so the
            // size is kept and the target is 3000000/4915200×500 ≈ 305 KB.
            double widthHeight = 1280 / scale;
            int differ = (int) Math.ceil((outY / widthHeight));
            int multiple = differ == 1 ? 1 : differ;
            int newWidth = outX / multiple;
            int newHeight = outY / multiple;
            double size = ((double) (newWidth * newHeight) / (widthHeight * 1280d)) * 500d;
            size = size < 100 ? 100 : size;
            result = ImageUtil.compress(fromPath, toPath, newWidth, newHeight, digree, (long) size);
        }
        return result;
    }

    /**
     * Only the plain 90, 180 and 270 orientations are mapped. Mirrored orientations, a missing tag
     * and an unreadable file all give 0.
     */
    private static int readExifRotation(String imagePath) {
        int digree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imagePath);
        } catch (IOException e) {
            e.printStackTrace();
            exif = null;
        }
        if (null != exif) {
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    break;
            }
        }
        return digree;
    }

    /**
     * Reads only the bounds, so no pixel memory is allocated. The result holds width at index 0
     * and height at index 1.
     */
    private static int[] readImageSize(String imagePath) {
        int[] res = new int[2];
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(imagePath, options);
        res[0] = options.outWidth;
        res[1] = options.outHeight;
        return res;
    }

}
