/*
 * Header for one day in the cleanup list. It holds a day count, the day label, the file total and
 * its check state, with rows of files as its expandable sub-items.
 */
package com.elveza.flashclear.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 微信清理中一天的分组，子项为每行最多四个文件的 CleanWxFourItemInfo
 */
public class CleanWxHeadInfo extends AbstractExpandableItem<CleanWxFourItemInfo> implements MultiItemEntity {
    private int days;
    private String stringDay;
    private int totalNum;
    /**
     * Read by the adapter to set the header checkbox; it is not computed from the rows.
     */
    private boolean isChecked;

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getStringDay() {
        return stringDay;
    }

    public void setStringDay(String stringDay) {
        this.stringDay = stringDay;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Returns 10, the TYPE_HEAD value that CleanWxpicListExpandableItemAdapter binds as a header
     * showing stringDay and totalNum.
     */
    @Override
    public int getItemType() {
        return 10;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
