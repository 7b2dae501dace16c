/*
 * List item for a hot-news feed: plain text, one-image, three-image or ad rows, told apart by
 * itemType, which the adapter reads through getItemType. Fields hold the raw server strings; only
 * getCreate_time turns its value into display text, a relative time span from now.
 */
package com.elveza.flashclear.entity;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class HotNewsInfo implements MultiItemEntity {

    public static final int  NEWS_TEXT = 1;//纯文本
    public static final int  NEWS_IMG1 = 2;//单张图文
    public static final int  NEWS_IMG3 = 3;//多张图文
    public static final int  NEWS_AD = 4;//广告

    /**
     * Both constructors overwrite this, so NEWS_TEXT applies only as a field default.
     */
    private int itemType = NEWS_TEXT;
    private String mid;
    private String title;
    /**
     * May hold any number of image URLs or be null; nothing checks the count against itemType.
     */
    private List<String> coverImage;
    private String origin;
    private String create_time;
    private String link;
    private String read_num;
    private boolean flg;
    /**
     * Stays 0 unless set by the two-argument constructor or setAdPosition.
     */
    private int adPosition = 0;

    public HotNewsInfo(int itemType) {
        this.itemType = itemType;
    }

    public HotNewsInfo(int itemType, int adPosition) {
        this.itemType = itemType;
        this.adPosition = adPosition;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(List<String> coverImage) {
        this.coverImage = coverImage;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
     * Reads create_time as epoch seconds and multiplies by 1000 for milliseconds, e.g. "1500"
     * becomes 1500000 ms, then asks TimeUtils for a relative span from now. A null or non-numeric
     * value throws NumberFormatException, which is caught and yields "".
     */
    public String getCreate_time() {
        try {
            return TimeUtils.getFriendlyTimeSpanByNow(Long.valueOf(create_time)*1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Stores the raw seconds text; the getter formats it on every call.
     */
    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getRead_num() {
        return read_num;
    }

    public void setRead_num(String read_num) {
        this.read_num = read_num;
    }

    public boolean isFlg() {
        return flg;
    }

    public void setFlg(boolean flg) {
        this.flg = flg;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public String toString() {
        // Prints the raw create_time and only the number of cover images, or null when the list is
        // unset.
        return "HotNewsInfo{" +
                "itemType=" + itemType +
                ", mid='" + mid + '\'' +
                ", title='" + title + '\'' +
                ", coverImage=" + (coverImage == null ? null : coverImage.size()) +
                ", origin='" + origin + '\'' +
                ", create_time='" + create_time + '\'' +
                ", link='" + link + '\'' +
                ", read_num='" + read_num + '\'' +
                ", flg=" + flg +
                ", adPosition=" + adPosition +
                '}';
    }
}
