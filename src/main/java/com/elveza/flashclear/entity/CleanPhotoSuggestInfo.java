/*
 * Collects the results for one photo cleanup category: the raw scanned files, the month-grouped
 * display list, totals and selected totals, scan progress, and two status flags. Both lists start
 * empty rather than null, and their getters return the live lists, so callers fill them in place;
 * the setters replace them outright. Every count, size and flag is a plain value set by the
 * caller, and none is recomputed from the lists.
 */
package com.elveza.flashclear.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

/**
 * 相册清理的一个分类(手机截图、旧时光、相似图片或某个相册)
 * tempList 为扫描到的文件，list 为按月份分组后显示的列表
 */
public class CleanPhotoSuggestInfo {
    private String title;
    private String realName;
    private String desc;
    /**
     * Holds mixed entities in display order, such as month headers followed by their files.
     */
    private ArrayList<MultiItemEntity> list = new ArrayList<>();
    private ArrayList<CleanWxClearInfo> tempList = new ArrayList<>();
    /**
     * totalNum is an int while selectNum is a long; both are set directly rather than counted from
     * the lists.
     */
    private int totalNum;
    private long totalSize;
    private long selectNum;
    private long selectSize;
    /**
     * progress over maxProgress gives the scan fraction, so 30 of 120 is a quarter. Both start at
     * 0, so a caller computing the fraction must handle a zero maxProgress.
     */
    private int progress;
    private int maxProgress;
    /**
     * Both flags start false.
     */
    private boolean isIntelligentChecked;
    private boolean isLoadComplete;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public ArrayList<MultiItemEntity> getList() {
        return list;
    }

    public void setList(ArrayList<MultiItemEntity> list) {
        this.list = list;
    }

    public ArrayList<CleanWxClearInfo> getTempList() {
        return tempList;
    }

    public void setTempList(ArrayList<CleanWxClearInfo> tempList) {
        this.tempList = tempList;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(long selectNum) {
        this.selectNum = selectNum;
    }

    public long getSelectSize() {
        return selectSize;
    }

    public void setSelectSize(long selectSize) {
        this.selectSize = selectSize;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public boolean isIntelligentChecked() {
        return isIntelligentChecked;
    }

    public void setIntelligentChecked(boolean intelligentChecked) {
        isIntelligentChecked = intelligentChecked;
    }

    public boolean isLoadComplete() {
        return isLoadComplete;
    }

    public void setLoadComplete(boolean loadComplete) {
        isLoadComplete = loadComplete;
    }
}
