/*
 * Scans WeChat storage into eleven shared static category objects. startScanWxGarbage chooses
 * which categories to rebuild and expands per-account paths. It then scans the one-tap categories
 * (types 1 to 4), marks them finished and calls back, and afterwards scans the deep categories.
 * Every file found goes through getInfoByType to pick its category, then through addFile, which
 * adds it to that category's totals. stopScan sets a volatile flag that is checked before every
 * path and every directory entry, which is how another thread can end the scan.
 */
package com.elveza.flashclear.utils.wxClear;

import android.os.Environment;

import com.blankj.utilcode.util.SPUtils;
import com.elveza.flashclear.entity.CleanWxEasyInfo;
import com.elveza.flashclear.entity.CleanWxItemInfo;
import com.elveza.flashclear.entity.WxAndQqScanPathInfo;
import com.elveza.flashclear.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 扫描微信目录，把文件按分类放入 info1~info11：
 * 1 垃圾文件，2 缓存表情，3 其他缓存，4 朋友圈缓存(以上为一键清理的分类)；
 * 5 聊天图片，6 聊天视频，7 收藏的表情，8 聊天语音，9 拍摄及保存的图片，10 接收的文件，11 拍摄及保存的视频。
 * 路径来自 CleanWxUtil.scanFilePathDb，其中 ssssss 换成每个账号目录(32 位名字)。
 * 扫描在调用线程中进行，一键清理分类扫完后回调 wxEasyScanFinish，再扫其余分类
 */
public class CleanWxScanUtil {

    /**
     * These objects are static, so every scanner instance and every screen shares and changes the
     * same eleven categories. A new scan clears only the categories it is about to rescan.
     */
    public static CleanWxEasyInfo info1 = createInfo(1);
    public static CleanWxEasyInfo info2 = createInfo(2);
    public static CleanWxEasyInfo info3 = createInfo(3);
    public static CleanWxEasyInfo info4 = createInfo(4);
    public static CleanWxEasyInfo info5 = createInfo(5);
    public static CleanWxEasyInfo info6 = createInfo(6);
    public static CleanWxEasyInfo info7 = createInfo(7);
    public static CleanWxEasyInfo info8 = createInfo(8);
    public static CleanWxEasyInfo info9 = createInfo(9);
    public static CleanWxEasyInfo info10 = createInfo(10);
    public static CleanWxEasyInfo info11 = createInfo(11);

    /**
     * volatile so the scanning thread sees a stop requested from another thread. Nothing sets it
     * back to false, so once stopped, an instance scans nothing more.
     */
    private volatile boolean isStop = false;
    private OnWxScanCallback mCallback;
    /**
     * Holds the categories of the current run. addFile drops any file whose category is not listed
     * here, for example info1 to info4 in deep-only mode.
     */
    private List<CleanWxEasyInfo> scanInfos;

    public interface OnWxScanCallback {
        void wxEasyScanFinish();

        void changeHomeNum();
    }

    private static CleanWxEasyInfo createInfo(int tag) {
        CleanWxEasyInfo info = new CleanWxEasyInfo();
        info.setTag(tag);
        return info;
    }

    /**
     * @param comeFrom 从清理完成页或大文件页进入时只扫深度清理的分类
     * @param callback 可为 null
     */
    public void startScanWxGarbage(String comeFrom, OnWxScanCallback callback) {
        mCallback = callback;
        // Exactly these two caller strings switch to deep-only mode. Any other value, including
        // null, gives a full scan.
        boolean deepOnly = "finishActivity".equals(comeFrom) || "bigGarbageFragment".equals(comeFrom);
        List<CleanWxEasyInfo> easyInfos = Arrays.asList(info1, info2, info3, info4);
        List<CleanWxEasyInfo> deepInfos = Arrays.asList(info5, info6, info7, info8, info9, info10, info11);
        // The deep categories always come first; the one-tap categories are appended only for a
        // full scan.
        scanInfos = new ArrayList<>(deepInfos);
        if (!deepOnly) {
            scanInfos.addAll(easyInfos);
        }
        // reDataInfo runs on each category about to be rescanned, before any file is added.
        // Categories left out of this run keep the data from earlier scans.
        for (CleanWxEasyInfo info : scanInfos) {
            info.reDataInfo();
        }
        List<WxAndQqScanPathInfo> paths = getScanPaths();
        if (!deepOnly) {
            // Type 2 fills both cached stickers (info2) and collected stickers (info7), so in a
            // full scan info7 is already filled during this first pass.
            scanPaths(paths, Arrays.asList(1, 2, 3, 4));
            for (CleanWxEasyInfo info : easyInfos) {
                // These categories are marked finished and the callback fires even if stopScan cut
                // the pass short.
                info.setFinished(true);
            }
            if (mCallback != null) {
                mCallback.wxEasyScanFinish();
            }
        }
        // 只扫深度分类时，表情目录也要扫(收藏的表情)
        scanPaths(paths, deepOnly ? Arrays.asList(2, 5, 6, 8, 9, 10) : Arrays.asList(5, 6, 8, 9, 10));
        // info7 and info11 have no path type of their own: they are filled from type 2 and type 9
        // files and are only marked finished here.
        for (CleanWxEasyInfo info : deepInfos) {
            info.setFinished(true);
        }
    }

    public void stopScan() {
        isStop = true;
    }

    /**
     * 把路径中的 ssssss 换成每个账号目录，没有账号目录时去掉该路径
     */
    private List<WxAndQqScanPathInfo> getScanPaths() {
        List<String> accounts = new ArrayList<>();
        // Only directories whose names are exactly 32 characters long count as accounts. If the
        // folder is missing or cannot be read, listFiles returns null and no accounts are found.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Tencent/MicroMsg").listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && file.getName().length() == 32) {
                    accounts.add(file.getName());
                }
            }
        }
        List<WxAndQqScanPathInfo> paths = new ArrayList<>();
        for (WxAndQqScanPathInfo info : CleanWxUtil.scanFilePathDb()) {
            // Example: with two account folders, one ssssss template becomes two paths. With no
            // account folders it produces no path at all.
            if (info.getFilePath().contains("ssssss")) {
                for (String account : accounts) {
                    paths.add(new WxAndQqScanPathInfo(info.getType(), info.getFilePath().replace("ssssss", account)));
                }
            } else {
                paths.add(info);
            }
        }
        return paths;
    }

    private void scanPaths(List<WxAndQqScanPathInfo> paths, List<Integer> types) {
        for (WxAndQqScanPathInfo path : paths) {
            if (isStop) {
                return;
            }
            if (types.contains(path.getType())) {
                // The stored paths begin with a slash, so plain concatenation with the storage
                // root gives a valid absolute path.
                scanFile(new File(Environment.getExternalStorageDirectory() + path.getFilePath()), path.getType());
                // The home-page count is refreshed once for each one-tap path scanned, not once
                // per file.
                if (path.getType() <= 4 && mCallback != null) {
                    mCallback.changeHomeNum();
                }
            }
        }
    }

    private void scanFile(File file, int type) {
        File[] files = file.listFiles();
        // A path that does not exist, is not a directory, or cannot be read returns null and is
        // skipped quietly.
        if (files == null) {
            return;
        }
        for (File child : files) {
            if (isStop) {
                return;
            }
            if (child.isDirectory()) {
                scanFile(child, type);
            } else if (!".nomedia".equals(child.getName()) && child.length() >= 5) {
                addFile(child, type);
            }
        }
    }

    private void addFile(File file, int type) {
        CleanWxEasyInfo info = getInfoByType(file, type);
        // Files with no matching category, such as .jpg files under type 6, are dropped. So are
        // files whose category is not part of this run.
        if (info == null || !scanInfos.contains(info)) {
            return;
        }
        CleanWxItemInfo item = new CleanWxItemInfo();
        item.setFile(file);
        item.setFileSize(file.length());
        item.setFileType(type);
        item.setDays(TimeUtil.changeTimeToDay(file.lastModified()));
        item.setChecked(isDefaultChecked(info.getTag()));
        CleanWxUtil.insertFileToList(info.getList(), item);
        // Categories 9 and 11 also collect their items in a second list, getMineList.
        if (info.getTag() == 9 || info.getTag() == 11) {
            info.getMineList().add(item);
        }
        // Total count and size always grow. The selected count and size grow only for items
        // checked by default.
        info.setTotalNum(info.getTotalNum() + 1);
        info.setTotalSize(info.getTotalSize() + item.getFileSize());
        if (item.isChecked()) {
            info.setSelectNum(info.getSelectNum() + 1);
            info.setSelectSize(info.getSelectSize() + item.getFileSize());
        }
    }

    private CleanWxEasyInfo getInfoByType(File file, int type) {
        switch (type) {
            case 1:
                return info1;
            case 2:
                // 有 _cover 封面的是收藏的表情，其余是缓存表情
                boolean isCollect = file.getName().endsWith("_cover") || new File(file.getAbsolutePath() + "_cover").exists();
                return isCollect ? info7 : info2;
            case 3:
                return info3;
            case 4:
                return info4;
            case 5:
                return info5;
            case 6:
                // 视频旁的 .jpg 是缩略图
                return file.getName().contains(".jpg") ? null : info6;
            case 8:
                return info8;
            case 9:
                // The check ignores case, so VIDEO.MP4 goes to info11 and every other file of this
                // type goes to info9.
                return file.getName().toLowerCase().endsWith(".mp4") ? info11 : info9;
            case 10:
                return info10;
            default:
                return null;
        }
    }

    /**
     * 一键清理的分类按用户上次的勾选(默认勾选)，其余分类默认不勾选
     */
    private boolean isDefaultChecked(int tag) {
        // Preferences are read once per file, so a preference changed during a scan affects only
        // the files after it.
        switch (tag) {
            case 1:
                return SPUtils.getInstance().getBoolean("clean_wx_garbage_files_checked", true);
            case 2:
                return SPUtils.getInstance().getBoolean("clean_wx_face_cache_checked", true);
            case 3:
                return SPUtils.getInstance().getBoolean("clean_wx_headimage_cache_checked", true);
            case 4:
                return SPUtils.getInstance().getBoolean("clean_wx_friends_cache_checked", true);
            default:
                return false;
        }
    }
}
