/*
 * Plain holder for one installed app's name, package name, size and download count, filled through
 * setters.
 */
package com.elveza.flashclear.entity;

/**
 * 用户安装的应用
 */
public class ApkInfoExt {
    private String appName;
    private String packName;
    private long size;
    /**
     * Stored as a long, so counts beyond the int range are kept.
     */
    private long downCount;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDownCount() {
        return downCount;
    }

    public void setDownCount(long downCount) {
        this.downCount = downCount;
    }
}
