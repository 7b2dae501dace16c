/*
 * One cached image file with its path, name, size, time, date and a checked flag. It implements
 * both dialog info interfaces, so the same object can go to the big-photo dialog and to the send
 * dialog. A checked change made through either one is seen by both.
 */
package com.elveza.flashclear.piccache;

import com.elveza.flashclear.view.CleanPhotoBigPhotoDialog;
import com.elveza.flashclear.view.DialogWxSend2Photo;

import java.util.Date;

/**
 * 一张缓存图片
 */
public class CleanPicCacheInfo implements CleanPhotoBigPhotoDialog.BigPhotoInfo, DialogWxSend2Photo.DialogWxSend2PhotoInfo {
    private String filePath;
    private String fileName;
    private long size;
    private long time;
    private Date date;
    private boolean isChecked;

    @Override
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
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

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
