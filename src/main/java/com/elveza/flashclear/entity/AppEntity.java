/*
 * Carries one recommended app: display and store fields, per-star rating counts, and a state code
 * and progress value that a list reads to show download status. As a MultiItemEntity, its itemType
 * picks the row layout in a multi-type adapter. Values are stored exactly as set; no field is
 * derived from another.
 */
package com.elveza.flashclear.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 推荐应用
 * appState: 0 未下载, 1 下载中, 2 暂停, 3 等待, 4 出错, 5 已下载, 6 已安装, 7 可更新
 */
public class AppEntity implements MultiItemEntity {
    private int id;
    /**
     * Returned by getItemType, so it must match a layout type registered in the adapter that shows
     * the entity. It is 0 until set.
     */
    private int itemType;
    private String typeTag;
    private String title;
    private String subTitle;
    private String showImgPath;
    /**
     * Kept as text, not bytes, so it is shown as given and cannot be summed or compared without
     * parsing. The same holds for downloadNumber.
     */
    private String fileSize;
    private String pkg;
    private String appDes;
    private String name;
    private String downloadNumber;
    /**
     * getAppImg returns this list itself, so changes a caller makes to it change the entity.
     */
    private ArrayList<String> appImg;
    private String category;
    private String compatibility;
    private String developer;
    private String downloadUrl;
    private String iconPath;
    private String language;
    private String updateTime;
    /**
     * versionCode and versionName are set independently; nothing here checks that they describe
     * the same build.
     */
    private int versionCode;
    private String versionName;
    private List<String> check_label;
    /**
     * Each label is a map from string keys to string values.
     */
    private List<HashMap<String, String>> content_label;
    private String grade;
    private String editionDesc;
    /**
     * One count per star level, each set on its own; no total or average is computed here.
     */
    private int oneStar;
    private int towStar;
    private int threeStar;
    private int fourStar;
    private int fiveStar;
    private String number;
    /**
     * Holds one of the codes listed in the class comment. A new entity starts at 0, the first code
     * in that list.
     */
    private int appState;
    /**
     * Starts at 0, and nothing in this class bounds its range.
     */
    private int progress;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setTypeTag(String typeTag) {
        this.typeTag = typeTag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setShowImgPath(String showImgPath) {
        this.showImgPath = showImgPath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getAppDes() {
        return appDes;
    }

    public void setAppDes(String appDes) {
        this.appDes = appDes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownloadNumber() {
        return downloadNumber;
    }

    public void setDownloadNumber(String downloadNumber) {
        this.downloadNumber = downloadNumber;
    }

    public ArrayList<String> getAppImg() {
        return appImg;
    }

    public void setAppImg(ArrayList<String> appImg) {
        this.appImg = appImg;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCompatibility() {
        return compatibility;
    }

    public void setCompatibility(String compatibility) {
        this.compatibility = compatibility;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setCheck_label(List<String> check_label) {
        this.check_label = check_label;
    }

    public void setContent_label(List<HashMap<String, String>> content_label) {
        this.content_label = content_label;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setEditionDesc(String editionDesc) {
        this.editionDesc = editionDesc;
    }

    public void setOneStar(int oneStar) {
        this.oneStar = oneStar;
    }

    public void setTowStar(int towStar) {
        this.towStar = towStar;
    }

    public void setThreeStar(int threeStar) {
        this.threeStar = threeStar;
    }

    public void setFourStar(int fourStar) {
        this.fourStar = fourStar;
    }

    public void setFiveStar(int fiveStar) {
        this.fiveStar = fiveStar;
    }

    public String getNumber() {
        return number;
    }

    public int getAppState() {
        return appState;
    }

    public void setAppState(int appState) {
        this.appState = appState;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
