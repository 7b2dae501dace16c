/*
 * Holds one scanned image or file with its path, name, owning app, size, time, type, and its
 * check, clarity and best-of-group flags. Besides being a list entity, it implements the two
 * dialog interfaces, so the same object can be passed to the large-photo and send dialogs. Those
 * dialogs read its path and size and read or change its checked flag through the overridden
 * accessors.
 */
package com.elveza.flashclear.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.elveza.flashclear.view.CleanPhotoBigPhotoDialog;
import com.elveza.flashclear.view.DialogWxSend2Photo;

import java.util.Date;

/**
 * 相册、QQ清理中的一个文件
 * type 为QQ清理的分类(101~112)，definition 为图片清晰度，optimal 为相似图片中最清晰的一张
 */
public class CleanWxClearInfo implements MultiItemEntity, CleanPhotoBigPhotoDialog.BigPhotoInfo, DialogWxSend2Photo.DialogWxSend2PhotoInfo {
    private String filePath;
    private String fileName;
    private String appName;
    private long size;
    /**
     * time and date are set separately; neither setter updates the other.
     */
    private long time;
    private Date date;
    private int type;
    private boolean isChecked;
    /**
     * Starts false and is not derived from definition in this class.
     */
    private boolean isOptimal;
    /**
     * Starts at 0.0 until a clarity value is set.
     */
    private double definition;
    /**
     * Starts false; because it lives on the entity, it outlasts any recycled view that showed the
     * file.
     */
    private boolean picLoadFaile;

    @Override
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The checked flag is shared, so a dialog calling setChecked changes the same field the list
     * reads.
     */
    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isOptimal() {
        return isOptimal;
    }

    public void setOptimal(boolean optimal) {
        isOptimal = optimal;
    }

    public double getDefinition() {
        return definition;
    }

    public void setDefinition(double definition) {
        this.definition = definition;
    }

    public boolean isPicLoadFaile() {
        return picLoadFaile;
    }

    public void setPicLoadFaile(boolean picLoadFaile) {
        this.picLoadFaile = picLoadFaile;
    }

    /**
     * Always 0, the child type beside CleanPhotoMonthHeadInfo's 1.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
