/*
 * Static wrappers that start Glide loads into an ImageView with animations disabled, differing in
 * source, placeholder, error image and disk caching; exceptions from starting a request are
 * printed rather than thrown.
 */
package com.elveza.flashclear.utils;

import android.content.Context;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.elveza.flashclear.R;

import java.io.File;

/**
 * 用来加载图片的
 */

public class ImageHelper {
    public static void displayImageNoAnim(final ImageView imageView, String url, int defaultImage, Context context) {
        try {
            LogUtils.dTag("[FuckY]", "url:" + url);
            // RESOURCE caches only the decoded, transformed image on disk, not the original
            // download.
            RequestOptions options = new RequestOptions()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(defaultImage);
            Glide.with(context).load(url).apply(options).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as displayImageNoAnim but loads from a local file and does not log.
     */
    public static void displayFileNoAnim(final ImageView imageView, File file, int defaultImage, Context context) {
        try {
            RequestOptions options = new RequestOptions()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(defaultImage);
            Glide.with(context).load(file).apply(options).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * No placeholder while loading; a fixed drawable is shown if the load fails.
     */
    public static void displayImageWithNoDefalutPicIdWithFail(final ImageView imageView, String url, Context context) {
        try {
            RequestOptions options = new RequestOptions()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(R.drawable.clean_pic_isnot_show_big);
            Glide.with(context).load(url).apply(options).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The given image is a placeholder shown during loading, and the disk cache strategy is left
     * at Glide's default.
     */
    public static void displayImage(final ImageView imageView, String url, int failImage, Context context) {
        try {
            RequestOptions options = new RequestOptions()
                    .dontAnimate()
                    .placeholder(failImage);
            Glide.with(context).load(url).apply(options).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
