/*
 * Header for one month in the photo cleanup list. Its expandable sub-items are CleanWxClearInfo
 * files, and its own check state and selected size are stored alongside them.
 */
package com.elveza.flashclear.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 相册清理中一个月份的分组，year 为年份减1900，month 为0~11(同 java.util.Date)
 */
public class CleanPhotoMonthHeadInfo extends AbstractExpandableItem<CleanWxClearInfo> implements MultiItemEntity {
    private int year;
    private int month;
    /**
     * The group check state is stored separately from the children's flags; keeping the two in
     * agreement is up to the caller.
     */
    private boolean isChecked;
    private long selectSize;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setSelectSize(long selectSize) {
        this.selectSize = selectSize;
    }

    /**
     * Returns 1 while its CleanWxClearInfo children return 0, so a single adapter can tell month
     * headers from files.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * Level 0 makes it the top of the expand hierarchy.
     */
    @Override
    public int getLevel() {
        return 0;
    }
}
