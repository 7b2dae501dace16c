/*
 * Pairs a File with two flags for the file manager list: whether the row is checked and whether
 * its checkbox is shown. Both flags start false.
 */
package com.elveza.flashclear.filemanager;

import java.io.File;
import java.io.Serializable;

/**
 * 文件管理中的一个文件或文件夹
 */
public class CleanFileManagerInfo implements Serializable {
    private File file;
    private boolean isChecked;
    /**
     * Independent of isChecked, so a row keeps its checked state while the box is hidden.
     */
    private boolean isShowCheckBox;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        isShowCheckBox = showCheckBox;
    }
}
