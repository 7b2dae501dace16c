/*
 * Abstract list view holder whose subclasses return the app entity they display for a given tag,
 * letting a download callback follow a recycled holder.
 */
package com.elveza.flashclear.utils;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.flashclear.entity.AppEntity;

/**
 * 主要用来根据tag识别是哪一个数据 而与之相对应的可变viewHolder
 */

public abstract class DownloadViewHolder extends BaseViewHolder {

    public DownloadViewHolder(View itemView) {
        super(itemView);
    }


    /**
     * 可根据 子类需求自行重定义
     *
     * @param tag
     */
    public abstract AppEntity getData(Object tag);
}
