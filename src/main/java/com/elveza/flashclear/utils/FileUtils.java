/*
 * Static file helpers, most delegating to utilcode's AppUtils, FileUtils, FileIOUtils and
 * ImageUtils. Counting goes through listFiles and addFiles, which add file count and total size
 * into a SecondlevelGarbageInfo that getFilesCount reuses. Copying goes through copyFileAndFolder.
 * It first refuses to copy a folder into itself, then recurses with copyWithProgress. It reports
 * each file and then one overall result to the caller's IFileDealProgress.
 */
package com.elveza.flashclear.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.entity.SecondlevelGarbageInfo;

import java.io.File;
import java.io.IOException;

/**
 * 文件相关：应用图标、删除、复制、回收站备份、规则库安装、打开文件
 */
public class FileUtils {

    private static final String CLEAN_DB_NAME = "clean_db.db";

    /**
     * 复制进度回调，参数为 1 表示成功
     */
    public interface IFileDealProgress {
        void dealOneFinined(int integer);

        void allFinined(int integer);

        /**
         * In copyFileAndFolder this is called with 1 when the destination lies inside the source
         * folder, and no allFinined follows.
         */
        void dealCausedFalse(int integer);
    }

    /**
     * 先按包名取已安装应用的图标，取不到再当作 apk 文件路径解析
     */
    public static Drawable getAppIcon(String pkgOrPath) {
        Drawable icon = getAppIconFromPackageName(pkgOrPath);
        // The path fallback runs only when no installed package matched and the string names an
        // existing regular file.
        if (icon == null && pkgOrPath != null && new File(pkgOrPath).isFile()) {
            icon = getApkIconFromPath(pkgOrPath);
        }
        return icon;
    }

    public static Drawable getAppIconFromPackageName(String packageName) {
        return AppUtils.getAppIcon(packageName);
    }

    public static Drawable getApkIconFromPath(String apkPath) {
        AppUtils.AppInfo info = AppUtils.getApkInfo(apkPath);
        return info == null ? null : info.getIcon();
    }

    public static void deleteFileAndFolder(File file) {
        com.blankj.utilcode.util.FileUtils.delete(file);
    }

    /**
     * 文件算 1 个，文件夹为其中所有文件的个数
     */
    public static int getFilesCount(File file) {
        // Directories count every regular file at all depths; an empty or unreadable directory
        // gives 0.
        return file.isDirectory() ? listFiles(file, false).getFilesCount() : 1;
    }

    /**
     * 把 src(文件或文件夹)复制到 destFolder 下，每复制完一个文件回调一次
     */
    public static void copyFileAndFolder(File src, String destFolder, IFileDealProgress progress) {
        File dest = new File(destFolder, src.getName());
        // Refuses to copy a folder into itself or its own subtree, which would recurse without
        // end. The trailing slashes make the prefix test compare whole segments. Copying src /a/b
        // into /a/bc gives /a/bc/b/, which is not under /a/b/, so it proceeds. Copying it into
        // /a/b/x gives /a/b/x/b/, which is under /a/b/, so it stops.
        if (src.isDirectory() && (dest.getAbsolutePath() + "/").startsWith(src.getAbsolutePath() + "/")) {
            progress.dealCausedFalse(1);
            return;
        }
        final boolean[] ok = {true};
        copyWithProgress(src, dest, new IFileDealProgress() {
            @Override
            public void dealOneFinined(int integer) {
                if (integer != 1) {
                    ok[0] = false;
                }
                progress.dealOneFinined(integer);
            }

            @Override
            public void allFinined(int integer) {
                progress.allFinined(integer);
            }

            @Override
            public void dealCausedFalse(int integer) {
                progress.dealCausedFalse(integer);
            }
        });
        // Reported once after the recursion returns. It is 1 when no file failed, which includes a
        // folder with no files.
        progress.allFinined(ok[0] ? 1 : 0);
    }

    private static void copyWithProgress(File src, File dest, IFileDealProgress progress) {
        if (src.isDirectory()) {
            dest.mkdirs();
            File[] files = src.listFiles();
            if (files != null) {
                for (File file : files) {
                    copyWithProgress(file, new File(dest, file.getName()), progress);
                }
            }
        } else {
            // One callback per file: 1 if the copy succeeded, 0 otherwise.
            progress.dealOneFinined(com.blankj.utilcode.util.FileUtils.copy(src, dest) ? 1 : 0);
        }
    }

    /**
     * 把图片或视频复制到 destDir，并通知媒体库，使其出现在相册中
     *
     * @param newName  新文件名，为空时用原文件名
     * @param isDelete 复制后是否删除原文件
     */
    public static boolean copyFile2FileVideoAndPic(String srcPath, String destDir, String newName, boolean isDelete) {
        File src = new File(srcPath);
        File dest = new File(destDir, newName == null || newName.isEmpty() ? src.getName() : newName);
        boolean success = isDelete ? com.blankj.utilcode.util.FileUtils.move(src, dest)
                : com.blankj.utilcode.util.FileUtils.copy(src, dest);
        if (success) {
            // The scan runs only on success and makes the new file visible to gallery apps.
            com.blankj.utilcode.util.FileUtils.notifySystemToScan(dest);
        }
        return success;
    }

    /**
     * 删除前把文件移入回收站目录
     */
    public static void backupFilesToPath(String backupDir, String filePath) {
        File file = new File(filePath);
        // Only the file name is kept, so the source folder structure is not reproduced in
        // backupDir; the move result is ignored.
        com.blankj.utilcode.util.FileUtils.move(file, new File(backupDir, file.getName()));
    }

    /**
     * 把 assets 中的清理规则库装到 xUtils 打开它的位置(应用的 databases 目录)，已存在时不再复制
     *
     * @param startTime 开始时间，用于记录耗时
     */
    public static boolean copyDatabase(long startTime) {
        File dbFile = ClearApp.getInstance().getDatabasePath(CLEAN_DB_NAME);
        // Any existing file ends the method, so the asset is never copied over it.
        if (dbFile.exists()) {
            return true;
        }
        try {
            boolean success = FileIOUtils.writeFileFromIS(dbFile, ClearApp.getInstance().getAssets().open(CLEAN_DB_NAME));
            // Cost is measured from the caller's startTime, so it includes anything done before
            // this call.
            LogUtils.dTag("FileUtils", "copyDatabase " + success + " cost " + (System.currentTimeMillis() - startTime) + "ms");
            return success;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 按文件头判断是否为图片(jpg、png、gif、bmp、webp 等)
     */
    public static boolean isPicFileByFileHeader(String filePath) {
        ImageUtils.ImageType type = ImageUtils.getImageType(filePath);
        // Decided by header bytes rather than extension, so a renamed image still counts; a null
        // or unknown type gives false.
        return type != null && type != ImageUtils.ImageType.TYPE_UNKNOWN;
    }

    /**
     * 统计文件夹中的文件个数与总大小
     *
     * @param onlyTopLevel 为 true 时只统计第一层
     */
    public static SecondlevelGarbageInfo listFiles(File dir, boolean onlyTopLevel) {
        SecondlevelGarbageInfo info = new SecondlevelGarbageInfo();
        addFiles(dir, onlyTopLevel, info);
        return info;
    }

    private static void addFiles(File dir, boolean onlyTopLevel, SecondlevelGarbageInfo info) {
        File[] files = dir.listFiles();
        // listFiles gives null for a non-directory or an unreadable folder, which adds nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Folders themselves are never counted. For a.txt of 10 bytes and sub/b.txt of 20
                // bytes, onlyTopLevel true gives 1 file and 10 bytes, and false gives 2 files and
                // 30 bytes.
                if (!onlyTopLevel) {
                    addFiles(file, false, info);
                }
            } else {
                info.setFilesCount(info.getFilesCount() + 1);
                info.setGarbageSize(info.getGarbageSize() + file.length());
            }
        }
    }

    /**
     * 以指定类型打开文件，没有可打开的应用时提示
     */
    public static void openFileSafe(String mimeType, Context context, String filePath) {
        try {
            // getUriForFile throws when no FileProvider with this authority covers the path. That,
            // like having no viewer app, lands in the catch and shows a toast.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(filePath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK allows starting from a non-Activity context; the read grant lets the viewer
            // open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, mimeType);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "没有打开相关应用的软件...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 文件列表中按类型显示图标：文件夹、apk 图标、图片和视频缩略图、音乐、其他
     */
    public static void showIconByFile(ImageView imageView, File file) {
        // The extension is lower-cased before lookup, so JPG and jpg map alike. A file without an
        // extension gives null and falls to the default icon.
        String mimeType = MimeUtils.guessMimeTypeFromExtension(
                com.blankj.utilcode.util.FileUtils.getFileExtension(file).toLowerCase());
        // Checks run in order: folder, apk by name, image or video, audio, then default. A folder
        // is therefore never judged by its extension.
        if (file.isDirectory()) {
            imageView.setImageResource(R.drawable.clean_cleanfile);
        } else if (file.getName().toLowerCase().endsWith(".apk")) {
            Drawable icon = getApkIconFromPath(file.getAbsolutePath());
            if (icon != null) {
                imageView.setImageDrawable(icon);
            } else {
                imageView.setImageResource(R.drawable.clean_icon_apk);
            }
        } else if (mimeType != null && (mimeType.startsWith("image/") || mimeType.startsWith("video/"))) {
            ImageHelper.displayFileNoAnim(imageView, file, R.drawable.clean_wxclean_default, imageView.getContext());
        } else if (mimeType != null && mimeType.startsWith("audio/")) {
            imageView.setImageResource(R.drawable.clean_icon_music);
        } else {
            imageView.setImageResource(R.drawable.clean_wxclean_default);
        }
    }
}
