/*
 * Thin wrappers that delete, test and open files by delegating to utilcode's FileUtils, CommUtils
 * and FileOpener.
 */
package com.elveza.flashclear.utils;

import android.content.Context;

import com.elveza.flashclear.fileopen.FileOpener;

import java.io.File;

/**
 * 文档等文件的删除、判断与打开
 */
public class FileOperationUtils {

    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        // Only regular files are deleted; a directory or missing path is left alone, and the
        // delete result isn't reported.
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * 删除文件夹及其中所有内容
     */
    public static void deleteDir(String dirPath) {
        com.blankj.utilcode.util.FileUtils.delete(dirPath);
    }

    public static boolean fileIsExists(String filePath) {
        return CommUtils.fileIsExists(filePath);
    }

    public static void openFile(Context context, File file) {
        FileOpener.viewFile(context, file.getAbsolutePath());
    }
}
