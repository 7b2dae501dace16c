/*
 * Holds one APK file found on the device: its path, its byte size with a display string, app
 * details from AppUtils, and a selection flag for the list.
 */
package com.elveza.flashclear.entity;

import com.blankj.utilcode.util.AppUtils;

/**
 * 手机里的安装包文件
 */
public class ApkInfo {
    private String id;
    private String path;
    private long size;
    /**
     * Set separately from size; neither setter updates the other, so callers must keep the two in
     * step.
     */
    private String sizeStr;
    private AppUtils.AppInfo appInfo;
    /**
     * Defaults to false, so a new entry starts unselected.
     */
    private boolean isSelect;

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getSizeStr() {
        return sizeStr;
    }

    public void setSizeStr(String sizeStr) {
        this.sizeStr = sizeStr;
    }

    public AppUtils.AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppUtils.AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
