/*
 * Header row for one app's group in an expandable multi-type list. AbstractExpandableItem supplies
 * the list of NotifyViewBean sub-items and the expanded flag.
 */
package com.elveza.flashclear.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 通知清理列表中一个应用的分组
 */
public class CleanNotifyListHeadInfo extends AbstractExpandableItem<NotifyViewBean> implements MultiItemEntity {
    private String packageName;
    private String title;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The adapter must register the header layout under item type 0.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Level 0 marks a top-level row, which the expandable adapter relies on when expanding or
     * collapsing.
     */
    @Override
    public int getLevel() {
        return 0;
    }
}
