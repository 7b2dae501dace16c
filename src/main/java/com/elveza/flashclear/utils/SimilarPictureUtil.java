/*
 * decodeThumbBitmapForFile gives a small bitmap, and compressBitmap squares it to 32x32, recycling
 * its input when it made a new one. getGrayArry and getDefinition read any bitmap and leave it
 * intact, and isSimilar compares two fingerprints. After compressBitmap, the bitmap passed in must
 * not be used again.
 */
package com.elveza.flashclear.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

/**
 * 相似图片判断：图片缩成 8x8 灰度图，每个像素与平均灰度比较得到 64 位(0/1)的指纹，
 * 两张图指纹不同的位数(汉明距离)不超过阈值即相似。清晰度为 32x32 灰度图拉普拉斯值的方差。
 * 不保存状态，可在多个线程中共用一个实例
 */
public class SimilarPictureUtil {

    private static final int HASH_SIZE = 8;
    private static final int COMPRESS_SIZE = 32;
    private static final int THUMB_SIZE = 128;
    /**
     * 3 秒内连拍的照片放宽到的汉明距离，其余为 SIMILAR_DISTANCE
     */
    private static final int BURST_DISTANCE = 10;
    private static final int SIMILAR_DISTANCE = 5;
    private static final long BURST_TIME = 3 * 1000;

    /**
     * 按采样率解码出边长约 THUMB_SIZE 的缩略图，无法解码时返回 null
     */
    public Bitmap decodeThumbBitmapForFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or undecodable file leaves the dimensions at -1, giving null.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles the sample size while the halved short side would stay at least 128. A 4000x3000
        // photo goes 1, 2, 4, 8, 16 and stops because 3000/32 is 93, so the decoded short side is
        // about 187.
        while (Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= THUMB_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 缩成 32x32，原图随后回收
     */
    public Bitmap compressBitmap(Bitmap bitmap) {
        // Scaled with filtering to a fixed square, so the aspect ratio is not kept.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, COMPRESS_SIZE, COMPRESS_SIZE, true);
        // createScaledBitmap can return the same object when the size already matches; recycling
        // it then would destroy the result.
        if (small != bitmap) {
            bitmap.recycle();
        }
        return small;
    }

    /**
     * 64 个 0/1：像素灰度不低于平均灰度为 1
     */
    public int[] getGrayArry(Bitmap bitmap) {
        Bitmap hashBitmap = Bitmap.createScaledBitmap(bitmap, HASH_SIZE, HASH_SIZE, true);
        int[] gray = getGrayPixels(hashBitmap);
        if (hashBitmap != bitmap) {
            hashBitmap.recycle();
        }
        long sum = 0;
        for (int value : gray) {
            sum += value;
        }
        // Integer mean, truncated; with the >= below, a uniform image gives all ones.
        int average = (int) (sum / gray.length);
        int[] array = new int[gray.length];
        for (int i = 0; i < gray.length; i++) {
            array[i] = gray[i] >= average ? 1 : 0;
        }
        return array;
    }

    /**
     * 清晰度：拉普拉斯值的方差，越大越清晰
     */
    public double getDefinition(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] gray = getGrayPixels(bitmap);
        // Each sample needs all four neighbours, so fewer than 3 pixels on a side gives 0.
        if (width < 3 || height < 3) {
            return 0;
        }
        // Border pixels are skipped: a 32x32 input gives 30*30 = 900 samples.
        int count = (width - 2) * (height - 2);
        double sum = 0;
        double squareSum = 0;
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int i = y * width + x;
                // 4-neighbour Laplacian: 0 on flat areas and large where brightness changes
                // sharply. A pixel of 200 among neighbours of 100 gives -400.
                int laplace = gray[i - 1] + gray[i + 1] + gray[i - width] + gray[i + width] - 4 * gray[i];
                sum += laplace;
                squareSum += (double) laplace * laplace;
            }
        }
        double mean = sum / count;
        // One-pass form: mean of squares minus square of the mean.
        return squareSum / count - mean * mean;
    }

    /**
     * @param retrieveLength 两张照片拍摄时间之差(毫秒)
     */
    public boolean isSimilar(int[] array1, int[] array2, long retrieveLength) {
        if (array1 == null || array2 == null || array1.length != array2.length || array1.length == 0) {
            return false;
        }
        int distance = 0;
        for (int i = 0; i < array1.length; i++) {
            if (array1[i] != array2[i]) {
                distance++;
            }
        }
        // abs makes argument order irrelevant. A distance of 7 is similar at 2000 ms apart (limit
        // 10) but not at 5000 ms (limit 5).
        return distance <= (Math.abs(retrieveLength) <= BURST_TIME ? BURST_DISTANCE : SIMILAR_DISTANCE);
    }

    private int[] getGrayPixels(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            // Integer luminance weighted 30, 59 and 11 percent, ignoring alpha; white gives
            // 25500/100 = 255.
            pixels[i] = (Color.red(color) * 30 + Color.green(color) * 59 + Color.blue(color) * 11) / 100;
        }
        return pixels;
    }
}
