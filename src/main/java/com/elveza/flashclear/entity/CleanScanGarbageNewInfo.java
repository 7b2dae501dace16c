/*
 * Top-level expandable row for a garbage-scan list whose children are OnelevelGarbageInfo items,
 * built on the BaseRecyclerViewAdapterHelper expandable item base. It carries a title, subtitle,
 * total size, selected size and checked, loading and text-colour flags, all set through plain
 * setters. Both getItemType and getLevel return 0, so every instance is treated as the same view
 * type at the outermost level.
 */
package com.elveza.flashclear.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CleanScanGarbageNewInfo extends AbstractExpandableItem<OnelevelGarbageInfo> implements MultiItemEntity {

    private String title;
    private String subTitle;
    private long size;
    private boolean isChecked;
    private boolean textColor;
    private boolean isLoading;
    /**
     * Set independently of size; no code here keeps it at or below size.
     */
    private long selectSize;

    public long getSelectSize() {
        return selectSize;
    }

    /**
     * Leaves isLoading false; use the two-argument constructor to start in the loading state.
     */
    public CleanScanGarbageNewInfo(String title) {
        this.title = title;
    }

    public CleanScanGarbageNewInfo(String title, boolean isLoading) {
        this.title = title;
        this.isLoading = isLoading;
    }

    public long getSize() {
        return size;
    }
    public String getSubTitle() {
        return subTitle;
    }
    public boolean getTextColor() {
        return textColor;
    }
    public String getTitle() {
        return title;
    }
    public boolean isChecked() { return isChecked; }
    public boolean isLoading() {
        return isLoading;
    }
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }
    public void setSelectSize(long selectSize) {
        this.selectSize = selectSize;
    }
    public void setSize(long size) {
        this.size = size;
    }
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
    public void setTextColor(boolean textColor) {
            this.textColor = textColor;
        }
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Fixed 0, so the adapter maps every instance to one view type.
     */
    @Override
    public int getItemType() { return 0; }

    /**
     * Level 0 marks this as the outermost level of the expandable list.
     */
    @Override
    public int getLevel() { return 0; }
}
