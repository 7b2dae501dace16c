/*
 * Maps rows of the FilePathInfoClean table through xUtils annotations, pairing a package name with
 * a folder path, a display name and a type name.
 */
package com.elveza.flashclear.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * clean_db.db 中应用的缓存、广告文件夹
 * garbagetype 为 GarbageType 的名称，如 TYPE_CACHE、TYPE_AD
 */
@Table(name = "FilePathInfoClean")
public class FilePathInfoClean {

    /**
     * isId marks id as the table's primary key.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "packageName")
    private String packageName;
    @Column(name = "filePath")
    private String filePath;
    @Column(name = "garbageName")
    private String garbageName;
    @Column(name = "garbagetype")
    private String garbagetype;

    public String getFilePath() {
        return filePath;
    }

    /**
     * This is the only setter; the other fields are filled by the ORM when rows are loaded.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getGarbageName() {
        return garbageName;
    }

    public String getGarbagetype() {
        return garbagetype;
    }
}
