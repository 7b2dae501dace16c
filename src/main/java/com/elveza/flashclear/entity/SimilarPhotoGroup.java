/*
 * Wraps the photos judged similar to one another; the list is null until setPhotos is called.
 */
package com.elveza.flashclear.entity;

import java.util.List;

/**
 * 一组相似的图片
 */
public class SimilarPhotoGroup {
    private List<SimilarPhoto> photos;

    public List<SimilarPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<SimilarPhoto> photos) {
        this.photos = photos;
    }
}
