/*
 * Mutable record for one document file in a list: its id, path, type, title, size and time fields
 * plus a checked flag a list can flip with toggle. Id, path, type and title getters turn null into
 * an empty string; the date, time, querySize and fileFlag getters return whatever was stored, null
 * included.
 */
package com.elveza.flashclear.entity;

public class CleanDocInfo {
    private String fileId;
    private String filePath;
    private String fileType;
    private String fileTitle;
    private boolean checked;
    /**
     * Boxed Long, so getDate returns null until setDate is called, and unboxing that into a long
     * throws.
     */
    private Long  date;
    private String time;
    /**
     * Numeric size, separate from the string querySize; nothing here keeps the two in agreement.
     */
    private long  fileSize;
    private String querySize;
    private String fileFlag;

    public String getFileFlag() {
        return fileFlag;
    }

    public void setFileFlag(String fileFlag) {
        this.fileFlag = fileFlag;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getQuerySize() {
        return querySize;
    }

    public void setQuerySize(String querySize) {
        this.querySize = querySize;
    }

    /**
     * Null becomes "", so callers can call string methods on the result without a null check.
     */
    public String getFileId() {
        return fileId == null ? "" : fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFilePath() {
        return filePath == null ? "" : filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType == null ? "" : fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileTitle() {
        return fileTitle == null ? "" : fileTitle;
    }

    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    /**
     * Flips the flag in place; calling it twice restores the original value.
     */
    public void toggle(){
        checked = !checked;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
