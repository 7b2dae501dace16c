/*
 * Holds one cleanup category's scan results and totals. Its three lists are wrapped by
 * Collections.synchronizedList so that different threads can add and read items one call at a
 * time. reDataInfo resets everything before a rescan.
 */
package com.elveza.flashclear.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 微信清理的一个分类，tag 为分类编号(1~11)
 * list 为按天分组后显示的列表，filterList 为按时间筛选掉的分组，mineList 为所有文件
 */
public class CleanWxEasyInfo {
    private int tag;
    /**
     * Each single call on these lists is synchronized, but iterating one must happen inside
     * synchronized (list) to avoid a concurrent modification.
     */
    private List<MultiItemEntity> list = Collections.synchronizedList(new ArrayList<>());
    private List<MultiItemEntity> filterList = Collections.synchronizedList(new ArrayList<>());
    private List<CleanWxItemInfo> mineList = Collections.synchronizedList(new ArrayList<>());
    private int totalNum;
    private long totalSize;
    private int selectNum;
    private long selectSize;
    private boolean isFinished;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * There are no setters for the lists, so the instances handed out stay the same for the
     * object's whole life.
     */
    public List<MultiItemEntity> getList() {
        return list;
    }

    public List<MultiItemEntity> getFilterList() {
        return filterList;
    }

    public List<CleanWxItemInfo> getMineList() {
        return mineList;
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

    public int getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }

    public long getSelectSize() {
        return selectSize;
    }

    public void setSelectSize(long selectSize) {
        this.selectSize = selectSize;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    /**
     * 重新扫描前清空数据
     */
    public void reDataInfo() {
        // The lists are cleared in place rather than replaced, so references taken earlier from
        // the getters now see empty lists. The counters and the finished flag then return to their
        // defaults.
        list.clear();
        filterList.clear();
        mineList.clear();
        totalNum = 0;
        totalSize = 0;
        selectNum = 0;
        selectSize = 0;
        isFinished = false;
    }
}
