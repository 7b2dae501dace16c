/*
 * Deletes scanned garbage and queries package sizes for the cleaning screens. deleteAdOrPkgOrCache
 * removes checked entries of one scanned group, and deleteOtherGarbage removes MediaStore files
 * that match cache-like patterns; both catch and print exceptions instead of throwing. Size
 * queries call the hidden getPackageSizeInfo by reflection for each installed application, and the
 * results arrive through PkgSizeObserver, which only logs them. copyDbFile reports success through
 * the scan callback, so that callback has to be set first. The singleton uses double-checked
 * locking over a volatile field.
 */
package com.elveza.flashclear.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.LogUtils;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.entity.GarbageType;
import com.elveza.flashclear.entity.OnelevelGarbageInfo;
import com.elveza.flashclear.entity.SecondlevelGarbageInfo;
import com.elveza.flashclear.listener.OnScanStateCallback;
import com.elveza.flashclear.utils.FileUtils;

import java.io.File;
import java.lang.reflect.Method;

public class CacheManager {

    private static volatile CacheManager mInstance;
    /**
     * Taken from the first Context passed to queryTotalCache and reused on later calls.
     */
    private PackageManager mPackageManager;
    /**
     * copyDbFile calls this without a null check, so setScanStateCallback must run before a copy
     * succeeds.
     */
    private OnScanStateCallback mOnScanStateCallback;

    public static CacheManager getInstance() {
        if (mInstance == null) {
            synchronized (CacheManager.class) {
                if (mInstance == null) {
                    mInstance = new CacheManager();
                }
            }
        }
        return mInstance;
    }

    public void setScanStateCallback(OnScanStateCallback callback) {
        mOnScanStateCallback = callback;
    }

    public void copyDbFile() {
        // The current time in milliseconds is the only argument; only a true result triggers the
        // callback.
        boolean copyCallback = FileUtils.copyDatabase(System.currentTimeMillis());
        if (copyCallback) {
            mOnScanStateCallback.copyDbFileComplete();
        }
    }

    public void deleteAdOrPkgOrCache(OnelevelGarbageInfo info) {
        try {
            GarbageType type = info.getGarbagetype();
            // The group's own path is deleted only for the three APK types, only when all children
            // are checked and only when TRUE_DELETE_FILE is on; no other type deletes its catalog
            // path here.
            if ((type == GarbageType.TYPE_APK || type == GarbageType.TYPE_APK_INSTALLED || type == GarbageType.TYPE_APK_UNINSTALLED) && info.isAllchecked() && TempDataManager.TRUE_DELETE_FILE) {
                new File(info.getGarbageCatalog()).delete();
            }
            for (int j = 0; j < info.getSubGarbages().size(); j++) {
                SecondlevelGarbageInfo s2 = info.getSubGarbages().get(j);
                if (s2.isChecked()) {
                    // 已安装应用的缓存过滤掉
                    if (!"TYPE_APP_CACHE_IN_SYSTEM".equals(s2.getGarbagetype())) {
                        // The inner try keeps one failed delete from stopping the remaining
                        // children.
                        try {
                            FileUtils.deleteFileAndFolder(new File(s2.getFilecatalog()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void deleteOtherGarbage() {
        try {
            String[] projection = new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE};
            String[] args = null;
            Uri uri = MediaStore.Files.getContentUri("external");
            ContentResolver contentResolver = ClearApp.getInstance().getContentResolver();
            String sort = null;
            // Selects rows whose path contains cache or .thumbnails, or whose size is 0; the
            // clause is literal SQL, so args stays null.
            String searchClause = MediaStore.Files.FileColumns.DATA + " like '%cache%'"
                    + " or " + MediaStore.Files.FileColumns.DATA + " like '%.thumbnails%'"
                    + " or " + MediaStore.Files.FileColumns.SIZE + " == 0 ";

            Cursor c = contentResolver.query(uri, projection, searchClause, args, sort);
            if (c != null) {
                try {
                if (c.moveToFirst()) {
                    do {
                        // Column 0 is DATA because DATA comes first in the projection.
                        String str = c.getString(0);
                        File file = new File(str);
                        // The MediaStore row is removed first, matched by its exact path.
                        contentResolver.delete(uri, "_data=?", new String[]{str});
                        // Directories are removed recursively whatever TRUE_DELETE_FILE is; plain
                        // files are deleted only when that flag is on.
                        if (file.isDirectory()) {
                            try {
                                FileUtils.deleteFileAndFolder(file);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (TempDataManager.TRUE_DELETE_FILE) {
                            file.delete();
                        }
                    } while (c.moveToNext());
                }
                } finally {
                    // Closing in finally keeps the cursor from staying open when a delete throws.
                    c.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有已安装应用的包大小信息
     */
    public void queryTotalCache(Context context) {
        LogUtils.dTag("[FuckY]", "start query cache");
        if (mPackageManager == null) {
            mPackageManager = context.getPackageManager();
        }
        // Each package is queried separately and its failure is caught, so one bad package does
        // not end the loop; sizes come back through PkgSizeObserver rather than a return value, so
        // the end log does not mean the sizes are known.
        for (ApplicationInfo applicationInfo : mPackageManager.getInstalledApplications(
                PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_ACTIVITIES)) {
            try {
                queryPackageSizeInfo(mPackageManager, applicationInfo.packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtils.dTag("[FuckY]", "end query cache");
    }

    public void queryPackageSizeInfo(PackageManager pm, String pkgName) {
        try {
            // Looks up getPackageSizeInfo(String, int, IPackageStatsObserver) by reflection; a
            // failed lookup or invoke is logged with its message and swallowed.
            Method method = pm.getClass().getMethod("getPackageSizeInfo", String.class, int.class,
                    IPackageStatsObserver.class);
            // The int argument is the process uid divided by 100000 with integer division, e.g.
            // uid 10123 gives 0.
            method.invoke(pm, pkgName, android.os.Process.myUid() / 100000, new PkgSizeObserver());
        } catch (Exception e) {
            LogUtils.eTag("[FuckY]", "pkgErr:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * A new observer is created for each package; it logs cache, data and code sizes and stores
     * nothing.
     */
    public class PkgSizeObserver extends IPackageStatsObserver.Stub {
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            long cacheSize = pStats.cacheSize;
            long dataSize = pStats.dataSize;
            long codeSize = pStats.codeSize;
            LogUtils.dTag("FuckY", "cacheSize--->" + cacheSize,
                    " dataSize---->" + dataSize,
                    " codeSize---->" + codeSize);
        }
    }
}
