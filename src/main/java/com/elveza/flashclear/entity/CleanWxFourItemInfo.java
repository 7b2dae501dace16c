/*
 * List row that groups CleanWxItemInfo entries under a day count, with a view type the adapter
 * reads through getItemType. The grouped entries live in one synchronized list that callers fill
 * through getFourItem.
 */
package com.elveza.flashclear.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CleanWxFourItemInfo  implements MultiItemEntity {


    private int Days;

    /**
     * Synchronized wrapper, so single add or get calls are thread-safe, but iterating it still
     * needs a synchronized block on the list itself.
     */
    private List<CleanWxItemInfo> fourItem = Collections.synchronizedList(new ArrayList<>());

    /**
     * Returns the live list, not a copy; changes by the caller are visible here.
     */
    public List<CleanWxItemInfo> getFourItem() {
        return fourItem;
    }



    /**
     * Defaults to view type 11 until setItemType replaces it.
     */
    private int itemType = 11;

    public CleanWxFourItemInfo(){}

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getDays() {
        return Days;
    }

    public void setDays(int days) {
        Days = days;
    }

    /**
     * Prints only the day count, not the grouped entries.
     */
    @Override
    public String toString() {
        return "CleanWxItemInfo{" +
                ", Days=" + Days +
                '}';
    }
}
