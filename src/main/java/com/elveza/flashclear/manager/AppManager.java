/*
 * Keeps a registry of live activities and runs app-list work on background threads. Activities are
 * stored under a name chosen by the caller and can all be finished in one call. The installed-app
 * check builds AppInfo entries for user-installed packages other than this app, stores them in
 * TempDataManager and then calls the listener on the worker thread. killOtherApp walks a list,
 * presumably the stored one, and kills background processes for each selected entry before calling
 * its listener. The singleton uses double-checked locking over a volatile field.
 */
package com.elveza.flashclear.manager;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.ProcessUtils;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.entity.AppInfo;
import com.elveza.flashclear.listener.OnCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppManager {
    private static volatile AppManager mInstance;
    /**
     * Putting a second activity under the same name replaces the earlier reference.
     */
    private Map<String, Activity> activityMap = new HashMap<>();

    public static AppManager getInstance() {
        if (mInstance == null) {
            synchronized (AppManager.class) {
                if (mInstance == null) {
                    mInstance = new AppManager();
                }
            }
        }
        return mInstance;
    }

    public void addActivityMap(String name, Activity activity) {
        activityMap.put(name, activity);
    }

    public void removeActivityMap(String name) {
        activityMap.remove(name);
    }

    /**
     * Entries are left in the map after finishing; they go away only through removeActivityMap.
     */
    public void finishAllActivity() {
        try {
            Iterator iterator = activityMap.entrySet().iterator();
            while (iterator.hasNext()) {
                try {
                    // Each finish has its own try, so one failing activity does not stop the rest.
                    Activity activity = (Activity) ((Map.Entry) iterator.next()).getValue();
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测应用
     */
    public void checkAllInstalledApp(final OnCompleteListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The list is stored before the listener fires, so the listener can read it from
                // TempDataManager.
                List<AppInfo> list = queryAllInstalledAppInfo();
                TempDataManager.getInstance().setAppInfoList(list);

                if (listener != null) {
                    listener.onCallback("");
                }
            }
        }).start();
    }

    private List<AppInfo> queryAllInstalledAppInfo() {
        String packageName = ClearApp.getInstance().getPackageName();
        List<AppInfo> appList = new ArrayList<>();
        PackageManager packageManager = ClearApp.getInstance().getPackageManager();
        // Flags 0 requests only the basic package fields; label, icon, name and version are read
        // from them.
        List<PackageInfo> installList = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : installList) {
            AppInfo appEntity = new AppInfo();
            appEntity.setAppLabel(packageInfo.applicationInfo.loadLabel(packageManager).toString());
            appEntity.setAppIcon(packageInfo.applicationInfo.loadIcon(packageManager));
            appEntity.setPkgName(packageInfo.packageName);
            appEntity.setVersionName(packageInfo.versionName);
            appEntity.setVersionCode(packageInfo.versionCode);

            // Only packages without FLAG_SYSTEM, and not this app itself, are kept; label and icon
            // are still loaded for every package before this test.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                if (!packageInfo.packageName.equals(packageName)) {
                    appList.add(appEntity);
                }
            }
        }
        return appList;
    }

    public void killOtherApp(final List<AppInfo> infoList, final OnCompleteListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (AppInfo appInfo : infoList) {
                    // Unselected entries are skipped; the listener still fires once at the end,
                    // even when none were selected.
                    if (appInfo.isSelect()) {
                        ProcessUtils.killBackgroundProcesses(appInfo.getPkgName());
                    }
                }
                if (listener != null) {
                    listener.onCallback("");
                }
            }
        }).start();
    }

}
