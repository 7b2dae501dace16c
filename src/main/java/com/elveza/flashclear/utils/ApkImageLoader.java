/*
 * Loads app icons by package name into ImageViews and keeps up to 100 bitmaps in memory.
 * displayImage tags the view with the package name and serves a cache hit at once. Otherwise a
 * background task fetches the icon, caches it and posts it through a Handler, which applies it
 * only if the view's tag still matches. displayImage must run first, since it creates the cache
 * and Handler that the other methods use.
 */
package com.elveza.flashclear.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;

public class ApkImageLoader {
    private LruCache<String, Bitmap> mLruCache;
    private Handler mUIHandler;
    /**
     * Volatile plus the second null check inside the lock keep two threads from creating two
     * instances.
     */
    private static volatile ApkImageLoader mInstance;
    public static ApkImageLoader getInstance() {
        if (mInstance == null) {
            synchronized(ApkImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new ApkImageLoader();
                };
            }
        }

        return mInstance;
    }


    public void displayImage(final String packName, final ImageView imageView) {
        if (mLruCache == null) {
            // LruCache counts each entry as one unless sizeOf is overridden, so this holds 100
            // bitmaps, not 100 bytes.
            mLruCache = new LruCache<>(100);
        }

        if (TextUtils.isEmpty(packName)) {
            // Clearing the tag makes any load still pending for this view fail the tag check, so
            // its result is dropped.
            imageView.setTag(null);
            imageView.setImageResource(R.drawable.clean_icon_apk);
            return;
        }

        imageView.setTag(packName);
        if (mUIHandler == null) {
            // The no-argument Handler binds to the Looper of the thread that creates it, so the
            // first call to displayImage must come from a thread with a Looper. Results are then
            // handled on that thread.
            mUIHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    BitmapMessage data = (BitmapMessage) msg.obj;
                    Bitmap bitmap = data.bitmap;
                    ImageView imageView = data.imageView;
                    String packName = data.key;

                    if (imageView.getTag() == null || !imageView.getTag().toString().equals(packName)) {
                        /**
                         * 通过Tag避免列表控件复用出现的问题
                         */
                        return;
                    }

                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageResource(R.drawable.clean_icon_apk);
                    }
                }
            };
        }

        Bitmap appIconInLruCache = getBitmapFromLruCache(packName);
        if (appIconInLruCache != null) {
            imageView.setImageBitmap(appIconInLruCache);
        } else {
            getPicInBackground(packName, imageView);
        }
    }


    public Bitmap getBitmapFromLruCache(String key) {
        if (key == null) {
            return null;
        }

        return mLruCache.get(key);
    }

    private void refreshBitmap(String packName, ImageView imageView, Bitmap bitmap) {
        Message msg = Message.obtain();


        BitmapMessage data = new BitmapMessage();
        data.bitmap = bitmap;
        data.key = packName;
        data.imageView = imageView;
        msg.obj = data;

        mUIHandler.sendMessage(msg);
    }

    private static class BitmapMessage {
        Bitmap bitmap;
        ImageView imageView;
        String key;
    }

    private void getPicInBackground(final String str, final ImageView imageView) {


        ThreadTaskUtil.executeNormalTask("-ApkImageLoader-getPicInBackground-100--", new Runnable() {
            @Override
            public void run() {
                Drawable icon = FileUtils.getAppIcon(str);
                Bitmap bitmap = AppUtil.drawableToBitamp(icon);
                if (bitmap == null) {
                    // A missing or non-bitmap icon falls back to the default APK image. That
                    // fallback is cached too, so later calls for this package reuse it.
                    bitmap = BitmapFactory.decodeResource(ClearApp.getInstance().getResources(), R.drawable.clean_icon_apk);
                }

                setBitmapToLruCache(str, bitmap);

                refreshBitmap(str, imageView, bitmap);
            }

        });
    }

    private void setBitmapToLruCache(String key, Bitmap bitmap) {
        // Keeps whichever bitmap was cached first; a later result for the same key is discarded.
        if (getBitmapFromLruCache(key) == null) {
            if (bitmap != null)
                mLruCache.put(key, bitmap);
        }
    }
}
