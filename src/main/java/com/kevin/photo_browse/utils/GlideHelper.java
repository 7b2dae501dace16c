/*
 * Static helpers that load an image source (a URL, a resource ID or any object Glide accepts) into
 * an ImageView, with shared placeholder and error drawables. The Context overload only loads. The
 * Activity overloads can also make a tap on the image finish the activity, and the three-argument
 * Activity form always does.
 */
package com.kevin.photo_browse.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.kevin.photo_browse.R;
import com.kevin.photo_browse.main.GlideApp;

public final class GlideHelper
{
    /**
     * Chosen only when the argument's static type is Context and not Activity.
     */
    public static void load(Context context, Object url, ImageView imageView)
    {
        GlideApp.with(context)
                .load(url)
                .placeholder(R.drawable.img_placeholder)     //占位符
                .error(R.drawable.img_error)       //错误占位图
                .into(imageView);
    }

    /**
     * Callers passing an Activity land here, so the tap-to-close behaviour is on by default.
     */
    public static void load(Activity activity, Object url, ImageView imageView)
    {
        load(activity, url, imageView, true);
    }

    public static void load(Activity activity, Object url, ImageView imageView, boolean closeOnClick)
    {
        GlideApp.with(activity)
                .load(url)
                .placeholder(R.drawable.img_placeholder)     //占位符
                .error(R.drawable.img_error)       //错误占位图
                .into(imageView);
        if (closeOnClick)
        {
            // Sets the view's click listener, replacing any earlier one on it; each tap finishes
            // the activity that loaded the image.
            imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    activity.finish();
                }
            });
        }
    }
}
