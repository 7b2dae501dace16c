/*
 * Holds one news list entry as display text. Title, image URL, source, read count and time are all
 * strings with getters only.
 */
package com.elveza.flashclear.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 资讯
 */
public class NewsInfo implements MultiItemEntity {
    private String title;
    private String imgUrl;
    private String source;
    private String readNum;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSource() {
        return source;
    }

    public String getReadNum() {
        return readNum;
    }

    public String getTime() {
        return time;
    }

    @Override
    public int getItemType() {
        // Constant 1, so a multi-type adapter gives every news item the same layout.
        return 1;
    }
}
