/*
 * Finds cleanable storage in three ways. It asks the package manager, through the hidden
 * getPackageSizeInfo method found by reflection, for each app's cache size (or its full size). It
 * walks directories listed in a local database to group leftover files of uninstalled apps, app
 * caches and ad files. It collects APK files from the media provider and from a fixed set of
 * download folders. Progress goes to one static ScanFileListener, and the scans stop early once
 * ClearCacheActivity.isStopScan is set. The constructor must get a non-null context before the APK
 * and database scans run, because they read mContext and mPackageManager.
 */
package com.elveza.flashclear.utils;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.activitys.ClearCacheActivity;
import com.elveza.flashclear.entity.AppInfoClean;
import com.elveza.flashclear.entity.FilePathInfoClean;
import com.elveza.flashclear.entity.GarbageType;
import com.elveza.flashclear.entity.OnelevelGarbageInfo;
import com.elveza.flashclear.entity.SecondlevelGarbageInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 查询文件工具类
 */

public class QueryFileUtil {

    /**
     * Used only to load string resources. It stays null when the constructor gets a null context.
     */
    private Context mContext;
    /**
     * Comes from the application instance, not from the context passed in. QueryAPkFile and
     * getFileByPathScan use it to parse APK archives and read their labels.
     */
    private PackageManager mPackageManager;
    private ActivityManager mActivityManager = null;
    /**
     * Reflected handle to the hidden size query. getAppCache and getOneAppCache look it up again
     * on every call.
     */
    private Method mGetPackageSizeInfoMethod;
    /**
     * Static, so setScanFileListener on any instance replaces the listener for every instance.
     * Each call site checks it for null first.
     */
    public static ScanFileListener scanFileListener;
    /**
     * Written by the stats callback and read after the latch is released. getOneAppCache resets it
     * to 0 on each call, so an unsuccessful callback yields 0 rather than an earlier result.
     */
    private long oneAppCacheSize = 0;
    /**
     * Opened again on each getAppCacheAndAdGarbage call and kept for the selector queries inside
     * that call.
     */
    private DbManager db;

    // 扫描进度回调
    public interface ScanFileListener {
        /**
         * Receives the path about to be examined: a decoded relative rule path, a full APK path,
         * or the storage root.
         */
        void scanFile(String pathName);

        /**
         * Called once per database scan with the number of rule entries. It is called whatever the
         * scanType, while currentNumber is called only for scanType 0.
         */
        void totalSize(int total);

        /**
         * Called once for each database entry or media row visited, as a step of progress.
         */
        void currentNumber();

        /**
         * Adds a number of bytes to the running total shown to the user.
         */
        void increaseSize(long size);

        void reduceSize(long size);
    }

    /**
     * Writes the static field, so the listener is shared across instances.
     */
    public void setScanFileListener(ScanFileListener listener) {
        scanFileListener = listener;
    }

    /**
     * 获取非系统应用的缓存大小，scanType 为 -1 时还包含数据和代码大小
     */
    public List<SecondlevelGarbageInfo> getAppCache(final int scanType) {
        // Any failure outside the per-app callback, such as a missing hidden method, ends up in
        // the catch below and makes the method return null.
        try {
            // Lists every installed app. The emptiness check below runs on this full list, before
            // system apps are removed.
            List<ApplicationInfo> appInfos = ClearApp.getPm()
                    .getInstalledApplications(PackageManager.GET_META_DATA);
            final List<SecondlevelGarbageInfo> caches = new ArrayList<SecondlevelGarbageInfo>();
            if (appInfos != null && appInfos.size() > 0) {
                // Removes system apps in place. The i-- after each removal makes the element that
                // shifted into slot i get checked too. Example: [sys, sys, user]. At i=0 the first
                // is removed and i returns to 0. The second is removed the same way. The user app,
                // now at index 0, is kept.
                for (int i = 0; i < appInfos.size(); i++) {// 去掉系统应用
                    if ((appInfos.get(i).flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                        appInfos.remove(i);
                        i--;
                    }
                }
                // getPackageSizeInfo is not public API, so it is looked up on the runtime class of
                // the package manager with a String and an observer parameter.
                mGetPackageSizeInfoMethod = ClearApp.getPm().getClass()
                        .getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                for (ApplicationInfo info : appInfos) {
                    // Each app gets a fresh one-count latch. The query for one app finishes before
                    // the next starts, so results are added in app order.
                    final CountDownLatch signal = new CountDownLatch(1);
                    // The call is asynchronous. Its result comes back through onGetStatsCompleted
                    // on the observer given here.
                    mGetPackageSizeInfoMethod.invoke(ClearApp.getPm(), info.packageName,
                            new IPackageStatsObserver.Stub() {
                                public void onGetStatsCompleted(PackageStats pStats,
                                        boolean succeeded) {
                                    if (succeeded) {
                                        try {
                                            // Starts from internal plus external cache. With
                                            // scanType -1, data and code sizes are added as well,
                                            // which gives the app's whole footprint.
                                            long cacheSize = pStats.cacheSize
                                                    + pStats.externalCacheSize;
                                            if (scanType == -1) {
                                                cacheSize = cacheSize + pStats.dataSize
                                                        + pStats.externalDataSize
                                                        + pStats.codeSize
                                                        + pStats.externalCodeSize;
                                            }
                                            // Only sizes above 1 byte become entries. A size of 0
                                            // or 1 is dropped, but it is still reported to the
                                            // listener below.
                                            if (cacheSize > 1) {
                                                SecondlevelGarbageInfo cache = new SecondlevelGarbageInfo();
                                                cache.setPackageName(pStats.packageName);
                                                cache.setGarbagetype(
                                                        GarbageType.TYPE_APP_CACHE_IN_SYSTEM
                                                                .getStringValue());
                                                cache.setAppGarbageName("系统缓存");
                                                // The label lookup can throw if the package is no
                                                // longer found. The empty catch then skips both the
                                                // entry and the progress report for that app.
                                                cache.setGarbageName(ClearApp.getPm()
                                                        .getApplicationLabel(ClearApp.getPm()
                                                                .getApplicationInfo(
                                                                        pStats.packageName,
                                                                        PackageManager.GET_META_DATA))
                                                        .toString());
                                                cache.setChecked(true);
                                                cache.setGarbageSize(cacheSize);
                                                caches.add(cache);
                                            }
                                            // Progress is reported only for scanType 0, and before
                                            // the thresholded entry is added or not. For example,
                                            // a size of 1 is reported but not listed.
                                            if (scanFileListener != null && scanType == 0) {
                                                scanFileListener.increaseSize(cacheSize);
                                            }

                                        } catch (Exception e) {
                                        }
                                    }
                                    // Counted down outside the succeeded check, so a failed stats
                                    // query still releases the waiting loop.
                                    signal.countDown();
                                }
                            });
                    // Waits with no timeout until this app's callback has run.
                    signal.await();
                }
                // Puts the largest caches first.
                sort(caches);
                return caches;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the installed list is null or empty, or after an exception. A device whose
        // installed apps are all system apps instead gets an empty list above.
        return null;
    }

    // 对缓存进行排序
    private void sort(List<SecondlevelGarbageInfo> caches) {
        try {
            // Sorts largest first. When object1 is smaller it returns 1, so object1 goes after
            // object2. Example: 500 against 800 gives 1, and 800 comes first. Sizes are compared
            // after conversion to float.
            Collections.sort(caches, new Comparator<SecondlevelGarbageInfo>() {
                public int compare(SecondlevelGarbageInfo object1,
                        SecondlevelGarbageInfo object2) {
                    // 从大到小进行排序
                    float size1 = object1.getGarbageSize();
                    float size2 = object2.getGarbageSize();
                    return size1 < size2 ? 1 : (size1 == size2 ? 0 : -1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so each successful constructor call replaces it for every instance. If the query
     * throws, it keeps whatever value it held before.
     */
    private static List<ApplicationInfo> installedAppList;

    /**
     * 构造一个工具类
     */
    public QueryFileUtil(Context context) {
        // With a null context every instance field stays unset. Methods that read mContext or
        // mPackageManager need a non-null context here first.
        if (context == null) {
            return;
        }
        mContext = context;
        mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        mPackageManager = ClearApp.getInstance().getPackageManager(); // 获得包管理器
        if (mPackageManager != null) {
            try {
                // GET_UNINSTALLED_PACKAGES also includes packages that were removed but kept their
                // data.
                installedAppList = mPackageManager
                        .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one first-level group per database entry. Each group's children are the non-empty
     * directories that the entry's path rules point to.
     */
    public List<OnelevelGarbageInfo> getAppCacheAndAdGarbage(final int scanType) {
        List<OnelevelGarbageInfo> appCacheList = new ArrayList<>();
        try {
            // A stop request made before the scan begins returns an empty list without opening the
            // database.
            if (ClearCacheActivity.isStopScan) {
                LogUtils.dTag("[FuckY]", "ClearCacheActivity 停止扫描，返回1");
                return appCacheList;
            }
            // Opens the rule database. AppInfoClean rows name the apps, and FilePathInfoClean rows
            // hold their paths, matched by packageName.
            DbManager.DaoConfig config = new DbManager.DaoConfig()
                    .setDbName("clean_db.db")
                    .setDbVersion(1);
            db = x.getDb(config);
            List<AppInfoClean> appInfoCleanList = db.findAll(AppInfoClean.class);

            if (appInfoCleanList != null && appInfoCleanList.size() != 0) {
                List<OnelevelGarbageInfo> remainLsts = new ArrayList<>();
                List<OnelevelGarbageInfo> advLsts = new ArrayList<>();
                if (scanFileListener != null) {
                    scanFileListener.totalSize(appInfoCleanList.size());
                }
                for (AppInfoClean appInfoClean : appInfoCleanList) {
                    if (scanFileListener != null && scanType == 0) {
                        scanFileListener.currentNumber();
                    }
                    // Checked after currentNumber, so the entry that sees the stop flag is still
                    // counted. The break keeps the groups built so far and merges them below.
                    if (ClearCacheActivity.isStopScan) {
                        LogUtils.dTag("[FuckY]", "ClearCacheActivity 停止扫描，返回2");
                        break;
                    }
                    String appName = appInfoClean.getAppName();
                    String packageName = appInfoClean.getPackageName();

                    //未安装“App”对应的文件集合
                    if (!"unknow".equals(packageName)
                            && !AppUtil.isAppInstalled(packageName)) {
                        // One group per uninstalled app. Its total is the sum of the sizes of the
                        // directories added to it.
                        OnelevelGarbageInfo combineGarbageInfo = new OnelevelGarbageInfo();
                        combineGarbageInfo.setAllchecked(true);
                        combineGarbageInfo.setGarbagetype(GarbageType.TYPE_REMAIN_DATA);
                        combineGarbageInfo.setAppPackageName(packageName);
                        combineGarbageInfo.setAppGarbageName(appName + mContext.getString(R.string.clean_garb_name));
                        combineGarbageInfo.setDescp(mContext.getString(R.string.clean_suggested));
                        // Every rule row for this package, whatever its garbage type, counts as
                        // leftover here.
                        List<FilePathInfoClean> filePathInfoCleanList = db.selector(FilePathInfoClean.class)
                                .where("packageName", "=", packageName).findAll();
                        for (FilePathInfoClean filePathInfoClean : filePathInfoCleanList) {
                            if (ClearCacheActivity.isStopScan) {
                                break;
                            }
                            try {
                                // Stored paths are encoded and are decoded in place on the entity.
                                // The decoded text is joined to the storage root with no separator
                                // added, so it must begin with "/" to name a child, as in root +
                                // "/foo".
                                filePathInfoClean.setFilePath(getFilePath(filePathInfoClean.getFilePath()));
                                if (scanFileListener != null) {
                                    scanFileListener.scanFile(filePathInfoClean.getFilePath());
                                }
                                File file = new File(Environment.getExternalStorageDirectory() + filePathInfoClean.getFilePath());
                                // Only directories are counted. A missing path or a plain file
                                // gives false here and adds nothing.
                                if (file.isDirectory()) {
                                    SecondlevelGarbageInfo secondGabage = FileUtils.listFiles(file, false);
                                    // A directory counts only if it holds at least one file and a
                                    // size other than zero.
                                    if (secondGabage.getFilesCount() != 0 && secondGabage.getGarbageSize() != 0) {
                                        secondGabage.setFilecatalog(file.getPath());
                                        secondGabage.setChecked(true);
                                        secondGabage.setGarbageName(filePathInfoClean.getGarbageName());
                                        secondGabage.setAppGarbageName(appName);
                                        combineGarbageInfo.setTotalSize(secondGabage.getGarbageSize() + combineGarbageInfo.getTotalSize());
                                        combineGarbageInfo.addSecondGabage(secondGabage);
                                        if (scanType == 0) {
                                            if (scanFileListener != null) {
                                                scanFileListener.increaseSize(secondGabage.getGarbageSize());
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception in this branch ends the whole scan. The method
                                // then returns only the cache groups added so far, without the ad
                                // and leftover lists collected so far.
                                e.printStackTrace();
                                LogUtils.dTag("[FuckY]", "QueryFileUtil---getAppCacheAndAdGarbage  --end--  " + e.getMessage());
                                return appCacheList;
                            }
                        }

                        // Leftover groups are kept by size, while the other two kinds below are
                        // kept by having children.
                        if (combineGarbageInfo.getTotalSize() > 0) {
                            remainLsts.add(combineGarbageInfo);
                        }
                    } else {
                        // Installed and sentinel entries get two groups, one for ads and one for
                        // cache. Each rule goes to exactly one of them by its garbage type.
                        OnelevelGarbageInfo advInfo = new OnelevelGarbageInfo();
                        advInfo.setAllchecked(true);
                        advInfo.setGarbagetype(GarbageType.TYPE_AD);
                        // The sentinel package gets a general label with no app name.
                        advInfo.setAppGarbageName(packageName.equals("unknow") ?
                                "其他广告垃圾" : appName + mContext.getString(R.string.clean_ad_name));
                        advInfo.setDescp(mContext.getString(R.string.clean_suggested));

                        OnelevelGarbageInfo combineGarbageInfo = new OnelevelGarbageInfo();
                        combineGarbageInfo.setAllchecked(true);
                        combineGarbageInfo.setAppPackageName(packageName);
                        combineGarbageInfo.setGarbagetype(GarbageType.TYPE_CACHE);
                        combineGarbageInfo.setAppGarbageName(appName + mContext.getString(R.string.clean_garb_name));
                        combineGarbageInfo.setDescp(mContext.getString(R.string.clean_suggested));
                        List<FilePathInfoClean> filePathInfoCleanList = db.selector(FilePathInfoClean.class)
                                .where("packageName", "=", packageName).findAll();
                        for (FilePathInfoClean filePathInfoClean : filePathInfoCleanList) {
                            if (ClearCacheActivity.isStopScan) {
                                LogUtils.dTag("[FuckY]", "ClearCacheActivity 停止扫描，返回3");
                                break;
                            }
                            // This branch has no per-rule try. An exception here goes to the outer
                            // catch, which returns appCacheList as it stands at that moment.
                            filePathInfoClean.setFilePath(getFilePath(filePathInfoClean.getFilePath()));
                            if (scanFileListener != null) {
                                scanFileListener.scanFile(filePathInfoClean.getFilePath());
                            }
                            File file = new File(Environment.getExternalStorageDirectory() + filePathInfoClean.getFilePath());
                            // A rule goes to the cache group only when its type string is
                            // TYPE_CACHE and its path exists. Every other rule, including a
                            // TYPE_CACHE rule whose path is missing, falls to the ad branch. There
                            // a missing path fails isDirectory and adds nothing.
                            if (filePathInfoClean.getGarbagetype()
                                    .equals(GarbageType.TYPE_CACHE.getStringValue()) && file.exists()) {
                                //当前为需要清理掉的App缓存信息
                                if (file.isDirectory()) {
                                    SecondlevelGarbageInfo secondGabage = FileUtils.listFiles(file, false);
                                    if (secondGabage.getFilesCount() != 0 && secondGabage.getGarbageSize() != 0) {
                                        secondGabage.setFilecatalog(file.getPath());
                                        secondGabage.setChecked(true);
                                        secondGabage.setGarbageName(filePathInfoClean.getGarbageName());
                                        secondGabage.setAppGarbageName(appName);
                                        combineGarbageInfo.setTotalSize(secondGabage.getGarbageSize() + combineGarbageInfo.getTotalSize());
                                        combineGarbageInfo.addSecondGabage(secondGabage);
                                        if (scanType == 0) {
                                            if (scanFileListener != null) {
                                                scanFileListener.increaseSize(secondGabage.getGarbageSize());
                                            }
                                        }
                                    }
                                }
                            } else {
                                //当前为广告垃圾信息
                                if (file.isDirectory()) {
                                    SecondlevelGarbageInfo secondGabage = FileUtils.listFiles(file, false);
                                    if (secondGabage.getFilesCount() != 0 && secondGabage.getGarbageSize() != 0) {
                                        secondGabage.setFilecatalog(file.getPath());
                                        secondGabage.setChecked(true);
                                        secondGabage.setGarbageName(filePathInfoClean.getGarbageName());
                                        secondGabage.setAppGarbageName(appName);
                                        advInfo.setTotalSize(secondGabage.getGarbageSize() + advInfo.getTotalSize());
                                        advInfo.addSecondGabage(secondGabage);
                                        if (scanType == 0) {
                                            if (scanFileListener != null) {
                                                scanFileListener.increaseSize(secondGabage.getGarbageSize());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Groups are kept when they have any sub-items, not by checking their
                        // size.
                        if (!ObjectUtils.isEmpty(combineGarbageInfo.getSubGarbages())) {
                            appCacheList.add(combineGarbageInfo);
                        }
                        if (!ObjectUtils.isEmpty(advInfo.getSubGarbages())) {
                            advLsts.add(advInfo);
                        }
                    }
                }
                // The final order is cache groups in entry order, then ad groups, then leftover
                // groups.
                appCacheList.addAll(advLsts);
                appCacheList.addAll(remainLsts);
                return appCacheList;
            } else {
                // An empty or missing rule table gives an empty list, not null.
                LogUtils.dTag("[FuckY]", "appInfoCleanList == null");
                return appCacheList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appCacheList;
    }

    /**
     * If decoding throws, the input string is kept as it was. An empty or null result comes back
     * as null.
     */
    private String getFilePath(String filePath) {
        try {
            filePath = SimpleCryp.base64Decrypt("YOUR_FILE_PATH_KEY", filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ObjectUtils.isEmpty(filePath) ? null : filePath;
    }


    /**
     * 扫描所有的APK文件 <summary>
     */
    public List<OnelevelGarbageInfo> QueryAPkFile(int scanType) {

        // Each APK found becomes its own first-level entry. Entries from the fixed download
        // folders are added at the end.
        List<OnelevelGarbageInfo> comList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (ClearCacheActivity.isStopScan) {
                return comList;
            }
            String sdpath; // SD卡路径
            // sdpath decides which media rows are looked at. When there is no SD card, it falls
            // back to the app's private files directory.
            if (AppUtil.haveSDCard()) {
                File sdfile = Environment.getExternalStorageDirectory();
                sdpath = sdfile.getAbsolutePath();
            } else {
                File sdfile = ClearApp.getInstance().getFilesDir();
                sdpath = sdfile.getAbsolutePath();
            }
            // 查询APK文件
            ContentResolver resolver = ClearApp.getInstance().getContentResolver();
            // Queries the external volume's files table for path and size, first by the APK MIME
            // type.
            Uri uri = Uri.parse("content://media/external/file");
            String[] projection = new String[]
                    {
                            MediaStore.Files.FileColumns.DATA,
                            MediaStore.Files.FileColumns.SIZE
                    };
            String where = MediaStore.Files.FileColumns.MIME_TYPE + "= ?";

            // The MIME type comes from MimeTypeMap for the "apk" extension and is passed as the
            // one selection argument.
            String apkMimeType = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension("apk");
            String[] selectionArgs = new String[]
                    {
                            apkMimeType
                    };
            cursor = resolver.query(uri, projection, where, selectionArgs, null);
            // data like %.apk%
            if (cursor != null) {
                // An empty result set is closed and replaced by a looser path match. That match
                // also picks up names such as "a.apk.tmp", which the name check further down
                // handles.
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    cursor = resolver.query(uri, projection, MediaStore.Files.FileColumns.DATA + " like ?",
                            new String[]
                                    {
                                            "%.apk%"
                                    }, null);
                }
                // The fallback query may return null or no rows. In that case the loop is skipped
                // and only the folder scan adds entries.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // Counted for every row visited, including rows skipped just below.
                        if (scanFileListener != null && scanType == 0) {
                            scanFileListener.currentNumber();
                        }
                        // In a do-while, continue jumps to moveToNext. After a stop request the
                        // remaining rows are still stepped through, and counted for scanType 0,
                        // but not examined.
                        if (ClearCacheActivity.isStopScan) {
                            continue;
                        }
                        String filePath = cursor.getString(0);
                        long fileSize = cursor.getLong(1);
                        File filetemp = new File(filePath);
                        // Rows whose file no longer exists, or whose size is 0, are skipped.
                        if (!filetemp.exists() || fileSize == 0) {
                            continue;
                        }
                        try {
                            OnelevelGarbageInfo combineScanInfo = new OnelevelGarbageInfo();
                            // Starts unchecked. A parsable APK has this reset below from its
                            // install state.
                            combineScanInfo.setAllchecked(false);
                            combineScanInfo.setGarbagetype(GarbageType.TYPE_APK);
                            combineScanInfo.setTotalSize(fileSize);
                            combineScanInfo.setGarbageCatalog(filePath);
                            // Only paths under sdpath, or paths containing "sdcard0" or "sdcard1",
                            // are examined and added. Any other row is dropped.
                            if (filePath.contains(sdpath) || filePath.contains("sdcard0")
                                    || filePath.contains("sdcard1")) {
                                // Returns null for an archive that cannot be parsed, which is
                                // treated as damaged below.
                                PackageInfo packageInfo = mPackageManager.getPackageArchiveInfo(
                                        filePath, PackageManager.GET_ACTIVITIES);
                                if (packageInfo != null) {
                                    ApplicationInfo appInfo = packageInfo.applicationInfo;
                                    // Points the parsed ApplicationInfo at the archive so that the
                                    // label lookup below reads the archive's own resources.
                                    appInfo.sourceDir = filePath;
                                    appInfo.publicSourceDir = filePath;
                                    combineScanInfo.setAppPackageName(packageInfo.packageName);
                                    combineScanInfo.setVerionName(packageInfo.versionName);
                                    combineScanInfo.setVerionCode(packageInfo.versionCode);
                                    String appName = mPackageManager.getApplicationLabel(
                                            packageInfo.applicationInfo).toString();
                                    combineScanInfo.setAppGarbageName(appName);
                                    // scanType 0 and 5 add the file size to the progress total.
                                    // Other scan types report nothing.
                                    switch (scanType) {
                                        case 0:
                                            if (scanFileListener != null && combineScanInfo
                                                    .isAllchecked()) {
                                                scanFileListener.scanFile(sdpath);
                                                scanFileListener
                                                        .increaseSize(fileSize);
                                            } else if (scanFileListener != null) {
                                                scanFileListener.increaseSize(fileSize);
                                            }
                                            break;
                                        case 5:
                                            if (scanFileListener != null) {
                                                scanFileListener.increaseSize(fileSize);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    // An installed APK is pre-checked for deletion, and an
                                    // uninstalled one is left unchecked.
                                    if (AppUtil.isAppInstalled(packageInfo.packageName)) {
                                        combineScanInfo.setDescp(mContext.getString(R.string.clean_apk_file_install));
                                        combineScanInfo.setApkInstalled(true);
                                        combineScanInfo.setAllchecked(true);
                                    } else {
                                        combineScanInfo.setDescp(mContext.getString(R.string.clean_apk_file_uninstall));
                                        combineScanInfo.setApkInstalled(false);
                                        combineScanInfo.setAllchecked(false);
                                    }
                                } else {
                                    // With no package info, the display name is the file name
                                    // after the last slash.
                                    combineScanInfo.setAppGarbageName(filePath.substring(
                                            filePath.lastIndexOf("/") + 1, filePath.length()));
                                    // Only a name containing ".apk" whose path has no ".apk." is
                                    // marked damaged and checked. For example, "x.apk.part" stays
                                    // unchecked, gets no description and reports no size.
                                    if (combineScanInfo.getAppGarbageName().contains(".apk") && !combineScanInfo.getGarbageCatalog().contains(".apk.")) {
                                        combineScanInfo.setAllchecked(true);
                                        switch (scanType) {
                                            case 0:
                                                if (scanFileListener != null) {
                                                    scanFileListener.scanFile(filePath);
                                                    scanFileListener.increaseSize(fileSize);
                                                }
                                                break;
                                            case 5:
                                                if (scanFileListener != null) {
                                                    scanFileListener.increaseSize(fileSize);
                                                }
                                                break;
                                        }
                                        combineScanInfo.setDescp(mContext.getString(R.string.clean_apk_file_damage));
                                    }
                                }
                                // Every row that passed the path check is added, even one that is
                                // neither parsable nor marked damaged.
                                comList.add(combineScanInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.eTag("[FuckY]", "QueryFileUtil：" + e.getMessage() + "\t\tfilePath:" + filePath);
                        }
                    }
                    while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Adds APKs from the fixed folders unless a media entry has exactly the same path
            // string. Each folder entry is compared against the whole media list.
            for (OnelevelGarbageInfo dirApk : hasDirecFileApk()) {//额外查询apk
                boolean listed = false;
                for (OnelevelGarbageInfo mediaApk : comList) {
                    if (mediaApk.getGarbageCatalog() != null
                            && mediaApk.getGarbageCatalog().equals(dirApk.getGarbageCatalog())) {
                        listed = true;
                        break;
                    }
                }
                if (!listed) {
                    comList.add(dirApk);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.eTag("[FuckY]", "QueryFileUtil-210-" + e.getMessage());
            // On failure the cursor is closed, and the entries collected before the failure are
            // still returned.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return comList;
    }

    /**
     * 需要扫描的apk文件夹
     */
    private List<String> apkUrlList() {

        // Fixed folder paths relative to the storage root, each starting with "/" so that joining
        // them to the root gives a child path.
        List<String> thirdApk = new ArrayList<>();
        thirdApk.add("/GDTDOWNLOAD/apk");       //广点通推广app安装
        thirdApk.add("/bddownload");            // 百度推广App
        return thirdApk;
    }

    /**
     * 扫描路径文件夹，查询apk
     */
    public List<OnelevelGarbageInfo> hasDirecFileApk() {

        // Checks no stop flag and sends no progress. A folder that does not exist is skipped.
        List<OnelevelGarbageInfo> mapList = new ArrayList<>();

        List<String> thirdApk = apkUrlList();
        if (thirdApk != null && thirdApk.size() > 0) {
            for (String path : thirdApk) {
                File file = Environment.getExternalStorageDirectory();
                String filePaths = file.getAbsolutePath() + path;
                File filetemp = new File(filePaths);
                if (filetemp.exists()) {
                    apkFileScan(filetemp, mapList);
                }
            }
        }
        return mapList;
    }

    /**
     * Walks the tree depth-first to any depth and adds every file whose path ends in ".apk". The
     * suffix check is case-sensitive.
     */
    private void apkFileScan(File file, List<OnelevelGarbageInfo> mapList) {
        File[] files = file.listFiles();
        // listFiles returns null for an unreadable path or one that is not a directory, so that
        // subtree is skipped.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f == null){
               continue;
            }
            if (f.isDirectory()) {
                apkFileScan(f, mapList);
            } else {
                if (f.exists() && (!f.isDirectory()) && f.getAbsolutePath().endsWith(".apk")) {
                    try {
                        // getFileByPathScan catches its own errors, so an entry filled in only
                        // partly can still be added here.
                        OnelevelGarbageInfo combineGarbageInfo = getFileByPathScan(f);
                        mapList.add(combineGarbageInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Unlike the media scan, this sets the garbage type by install state. An archive that cannot
     * be parsed is marked TYPE_APK_INSTALLED, checked and damaged. The size comes from
     * File.length(), which is 0 for a missing file.
     */
    public OnelevelGarbageInfo getFileByPathScan(File filetemp) {

        OnelevelGarbageInfo combineScanInfo = new OnelevelGarbageInfo();
        try {
            long fileSize = filetemp.length();
            combineScanInfo.setTotalSize(fileSize);
            combineScanInfo.setGarbageCatalog(filetemp.getAbsolutePath());

            // Returns null when the file cannot be parsed as an APK.
            PackageInfo packageInfo = mPackageManager.getPackageArchiveInfo(filetemp.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                // Points the parsed info at this file so that getApplicationLabel can read the
                // archive's label.
                appInfo.sourceDir = filetemp.getAbsolutePath();
                appInfo.publicSourceDir = filetemp.getAbsolutePath();
                combineScanInfo.setAppPackageName(packageInfo.packageName);
                combineScanInfo.setVerionName(packageInfo.versionName);
                combineScanInfo.setVerionCode(packageInfo.versionCode);
                String appName = mPackageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                combineScanInfo.setAppGarbageName(appName);
                if (AppUtil.isAppInstalled(packageInfo.packageName)) {
                    combineScanInfo.setDescp(mContext.getString(R.string.clean_apk_file_install));
                    combineScanInfo.setGarbagetype(GarbageType.TYPE_APK_INSTALLED);
                    combineScanInfo.setAllchecked(true);
                } else {
                    combineScanInfo.setDescp(mContext.getString(R.string.clean_apk_file_uninstall));
                    combineScanInfo.setGarbagetype(GarbageType.TYPE_APK_UNINSTALLED);
                    combineScanInfo.setAllchecked(false);
                }
            } else {
                // Uses the text after the last slash of the absolute path as the display name.
                combineScanInfo.setAppGarbageName(filetemp.getAbsolutePath().substring(filetemp.getAbsolutePath().lastIndexOf("/") + 1, filetemp.getAbsolutePath().length()));
                combineScanInfo.setAllchecked(true);
                combineScanInfo.setGarbagetype(GarbageType.TYPE_APK_INSTALLED);
                combineScanInfo.setDescp(mContext.getString(R.string.clean_apk_file_damage));
            }
        } catch (Exception e) {
            // On an exception, the entry is returned with whatever fields were set before the
            // failing step.
            e.printStackTrace();
        }
        return combineScanInfo;
    }


    /**
     * Same size query as getAppCache, but for one package. It blocks the caller until the callback
     * runs.
     */
    public Long getOneAppCache(String packageName, final int scanType) {
        try {
            mGetPackageSizeInfoMethod = ClearApp.getInstance().getPackageManager().getClass()
                    .getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            final CountDownLatch signal = new CountDownLatch(1);
            // Reset before the query so that a callback with succeeded false leaves 0 as the
            // result.
            oneAppCacheSize = 0;
            mGetPackageSizeInfoMethod.invoke(ClearApp.getInstance().getPackageManager(), packageName, new IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                            if (succeeded) {
                                try {
                                    // Example: a 4096-byte cache plus an 8192-byte external cache
                                    // gives 12288. scanType -1 also adds the data and code sizes.
                                    oneAppCacheSize = pStats.cacheSize + pStats.externalCacheSize;
                                    if (scanType == -1) {
                                        oneAppCacheSize = oneAppCacheSize  + pStats.dataSize + pStats.externalDataSize  + pStats.codeSize + pStats.externalCodeSize;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Counted down whether or not the query succeeded, so the await below
                            // always returns once the callback fires.
                            signal.countDown();
                        }
                    });
            signal.await();
            return oneAppCacheSize;
        } catch (Exception e) {
            // A reflection failure or an interrupted wait returns 0, the same value as an app with
            // an empty cache.
            return 0L;
        }
    }

}
