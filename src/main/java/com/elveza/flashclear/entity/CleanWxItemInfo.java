/*
 * Describes one scanned file in the day-grouped cleanup list: the File, its size, a type code, its
 * day grouping and a check flag.
 */
package com.elveza.flashclear.entity;

import java.io.File;

/**
 * 微信清理中的一个文件，fileType 为 CleanWxUtil.scanFilePathDb 中路径的类型
 */
public class CleanWxItemInfo {
    private File file;
    /**
     * Stored separately from file; the adapter shows this formatted value, not the file's current
     * length.
     */
    private long fileSize;
    /**
     * The adapter draws type 8 with a fixed drawable and asks FileUtils for an icon for any other
     * type.
     */
    private int fileType;
    private int days;
    private String stringDay;
    private boolean isChecked;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getStringDay() {
        return stringDay;
    }

    public void setStringDay(String stringDay) {
        this.stringDay = stringDay;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The adapter reads this flag to set the cell's checkbox each time the row binds.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
