/*
 * Mutable holder for one large-garbage category row: a tag and display name, a resource id, a
 * notice value, a red-point flag, the current total size and a previous size, plus a flag telling
 * whether its scan has finished. Every field except scanFinish is set through the constructor and
 * can be replaced later through plain setters.
 */
package com.elveza.flashclear.entity;

public class CleanBigGarbageItemInfo {
    /**
     * State codes 0, 1 and 2; no method of this class reads or stores them.
     */
    public final static int STATE_NONE = 0;
    public final static int STATE_MUCH = 1;
    public final static int STATE_GROW = 2;
    private String tag;
    private String name;
    private long totalSize;
    private boolean red_point;
    private int resoureId;
    private int notice;
    /**
     * Kept beside totalSize so a caller can compare a new total with an earlier one.
     */
    private long lastSize;
    /**
     * Starts false for every new instance; only setScanFinish changes it.
     */
    private boolean scanFinish = false;

    /**
     * Argument order differs from field order: notice comes before resoureId, and both are ints,
     * so swapping them still compiles.
     */
    public CleanBigGarbageItemInfo(String tag, String name, long totalSize, boolean red_point, int notice, int resoureId, long lastSize){
        this.tag = tag;
        this.name = name;
        this.totalSize = totalSize;
        this.red_point = red_point;
        this.notice = notice;
        this.resoureId = resoureId;
        this.lastSize = lastSize;
    }

    public long getLastSize() {
        return lastSize;
    }

    public void setLastSize(long lastSize) {
        this.lastSize = lastSize;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public boolean isRed_point() {
        return red_point;
    }

    public void setRed_point(boolean red_point) {
        this.red_point = red_point;
    }

    public int getResoureId() {
        return resoureId;
    }

    public void setResoureId(int resoureId) {
        this.resoureId = resoureId;
    }

    public int getNotice() {
        return notice;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

    public boolean isScanFinish() {
        return scanFinish;
    }

    public void setScanFinish(boolean scanFinish) {
        this.scanFinish = scanFinish;
    }
}
