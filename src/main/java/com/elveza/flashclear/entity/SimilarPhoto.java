/*
 * Holds one image's path, size and time together with the two values SimilarPictureUtil computes
 * for it, so photos can be compared and grouped without decoding them again.
 */
package com.elveza.flashclear.entity;

/**
 * 用于查找相似图片的一张图片，grayArray 为缩略图的灰度值，definition 为清晰度
 */
public class SimilarPhoto {
    private long id;
    private String path;
    private long size;
    private long time;
    /**
     * 64 entries of 0 or 1 from getGrayArry; isSimilar compares two of these by counting differing
     * positions.
     */
    private int[] grayArray;
    /**
     * Value from getDefinition; a larger value means a sharper image.
     */
    private double definition;

    public void setId(long id) {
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int[] getGrayArray() {
        return grayArray;
    }

    public void setGrayArray(int[] grayArray) {
        this.grayArray = grayArray;
    }

    public double getDefinition() {
        return definition;
    }

    public void setDefinition(double definition) {
        this.definition = definition;
    }
}
