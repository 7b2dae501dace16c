/*
 * Builds the intent that opens ImageBrowseActivity on a list of image URLs, starting at a given
 * index. The PARAM_ constants are the extra keys the activity reads, and the first FLAG_ENUM value
 * marks this URL-group case.
 */
package com.kevin.photo_browse;

import android.content.Context;
import android.content.Intent;

import com.kevin.photo_browse.ui.ImageBrowseActivity;

import java.util.ArrayList;

/**
 * Starts ImageBrowseActivity with the extras it reads.
 */
public final class ImageBrowseIntent
{
    public static final String PARAM_FLAG_ENUM = "param_flag_enum";
    public static final String PARAM_POSITION = "param_position";
    public static final String PARAM_URL_GROUP = "param_url_group";
    public static final String PARAM_URL_SINGLE = "param_url_single";
    public static final String PARAM_RES_ID_GROUP = "param_res_id_group";
    public static final String PARAM_RES_ID_SINGLE = "param_res_id_single";

    //组图模式，url数据源
    public static void showUrlImageBrowse(Context context, ArrayList<String> urls, int position)
    {
        Intent intent = new Intent(context, ImageBrowseActivity.class);
        intent.putExtra(PARAM_FLAG_ENUM, ImageBrowseActivity.FLAG_ENUM[0]);
        intent.putStringArrayListExtra(PARAM_URL_GROUP, urls);
        // The position is passed on as given. It is not checked against the list size here.
        intent.putExtra(PARAM_POSITION, position);
        context.startActivity(intent);
    }
}
