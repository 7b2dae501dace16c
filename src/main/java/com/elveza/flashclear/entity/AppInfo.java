/*
 * Describes one installed app for a selectable list: its icon, label, package name, version, size
 * text and a selection flag.
 */
package com.elveza.flashclear.entity;

import android.graphics.drawable.Drawable;

/**
 * 已安装的应用
 */
public class AppInfo {
    /**
     * Holds a Drawable object, so each instance keeps its icon in memory for as long as the entry
     * is referenced.
     */
    private Drawable appIcon;
    private String appLabel;
    private String pkgName;
    private String versionName;
    private int versionCode;
    private String totalSizeStr;
    /**
     * Starts false until setSelect is called.
     */
    private boolean isSelect;

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getTotalSizeStr() {
        return totalSizeStr;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
