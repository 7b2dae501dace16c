/*
 * Tracks per-package APK downloads: a click on an entity is dispatched by its state to start,
 * cancel, install or open it. Downloads run through xUtils into a file named after the package.
 * Two maps keyed by package name hold the latest AppEntity and the active DownloadCallback, and
 * observers registered here hear about entity changes through notifyObservers. Starting a download
 * first passes a network check that proceeds at once on Wi-Fi, asks the user on other connections
 * and offers the settings screen when offline. Each user action is also reported through
 * TempDataManager.uploadStatisticsInfo with a named event.
 */
package com.elveza.flashclear.manager;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.entity.AppEntity;
import com.elveza.flashclear.utils.CommUtils;
import com.elveza.flashclear.utils.DownloadCallback;
import com.elveza.flashclear.utils.DownloadViewHolder;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AppDownloadManager {

    // 未下载
    public static final int STATE_UN_DOWNLOAD = 0;

    // 下载中
    public static final int STATE_DOWNLOADING = 1;

    // 暂停下载
    public static final int STATE_PAUSED_DOWNLOAD = 2;

    // 等待下载中
    public static final int STATE_WAITING_DOWNLOAD = 3;

    // 下载失败
    public static final int STATE_DOWNLOAD_FAILED = 4;

    // 下载完成
    public static final int STATE_DOWNLOADED = 5;

    // 已安装
    public static final int STATE_INSTALLED = 6;

    // 更新中
    public static final int STATE_UPDATE = 7;


    private static AppDownloadManager instance;
    /**
     * Latest AppEntity per package name; adding a second entity with the same pkg replaces the
     * first.
     */
    private Map<String, AppEntity> downloadAppEntityMap = new HashMap<>();

    /**
     * Active DownloadCallback per package; doDownload replaces entries and stopDownload does not
     * remove them, so the next doDownload for that package finds the old callback first.
     */
    private final ConcurrentHashMap<String, DownloadCallback> callbackMap = new ConcurrentHashMap<>(5);
    /**
     * Add and remove both lock on this manager.
     */
    private List<DownloadStateObserver> observers = new LinkedList<>();

    private AppDownloadManager() {
    }

    public static AppDownloadManager getInstance() {
        if (instance == null) {
            instance = new AppDownloadManager();
        }
        return instance;
    }

    /**
     * The file name is the package plus .apk, e.g. pkg x.y gives SAVE_FILE_PATH + "x.y.apk";
     * doDownload saves there and the install branch reads the same path.
     */
    public String getAppDownloadPath(String pkg) {
        return CommUtils.SAVE_FILE_PATH + pkg + ".apk";
    }

    public AppEntity getDownloadAppEntity(String pkg) {
        return downloadAppEntityMap.get(pkg);
    }

    public void addDownloadAppEntity(AppEntity downloadAppEntity) {
        downloadAppEntityMap.put(downloadAppEntity.getPkg(), downloadAppEntity);
    }

    public void removeDownloadAppEntity(String pkg) {
        downloadAppEntityMap.remove(pkg);
    }

    /*
     * 弹出流量消耗提示框
     */
    private void showNetworkTipDialog(final Context context, final Object tag, final AppEntity appEntity,
                                      final DownloadViewHolder holder) {
        // On Wi-Fi the start event is recorded and the download begins without asking.
        if (NetworkUtils.isWifiConnected()) {
            TempDataManager.getInstance().uploadStatisticsInfo(appEntity, "download_start_url");
            AppDownloadManager.getInstance().doDownload(tag, appEntity, holder);
        } else {
            // With no connection nothing is downloaded; the positive button only opens the
            // wireless settings.
            if (!NetworkUtils.isConnected()) { //当前网络不可用，前往设置
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示");
                builder.setMessage("当前网络不可用，请检查网络设置");
                builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        NetworkUtils.openWirelessSettings();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            } else {
                // Connected but not on Wi-Fi: the prompt quotes getFileSize(), and only the
                // positive button records the start event and downloads.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示");
                builder.setMessage("当前是移动网络，需要消耗" + appEntity.getFileSize() + "流量，是否继续下载？");
                builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        TempDataManager.getInstance().uploadStatisticsInfo(appEntity, "download_start_url");
                        AppDownloadManager.getInstance().doDownload(tag, appEntity, holder);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * 对AppEntity进行操作 （下载、打开、安装...）
     */
    public void clickItemView(Context context, Object tag, AppEntity appEntity, DownloadViewHolder holder) {
        // The click event is recorded first, whatever the state.
        TempDataManager.getInstance().uploadStatisticsInfo(appEntity, "click_url");

        int appState = appEntity.getAppState();
        // Not downloaded, paused, failed and update states all go through the network check to
        // start or restart; downloading or waiting cancels; downloaded installs from the
        // per-package path; installed launches the package. Any other state does nothing beyond
        // the click event.
        if (appState == STATE_UN_DOWNLOAD || appState == STATE_PAUSED_DOWNLOAD
                || appState == STATE_DOWNLOAD_FAILED || appState == STATE_UPDATE) {
            showNetworkTipDialog(context, tag, appEntity, holder);
        } else if (appState == STATE_DOWNLOADING || appState == STATE_WAITING_DOWNLOAD) {
            getInstance().stopDownload(appEntity);
        } else if (appState == STATE_DOWNLOADED) {
            TempDataManager.getInstance().uploadStatisticsInfo(appEntity, "install_start_url");
            String appDownloadPath = getInstance().getAppDownloadPath(appEntity.getPkg());
            AppUtils.installApp(appDownloadPath);
        } else if (appState == STATE_INSTALLED) {
            TempDataManager.getInstance().uploadStatisticsInfo(appEntity, "open_url");
            CommUtils.startAppForPkg(ClearApp.getInstance(), appEntity.getPkg());
        }
    }

    public void doDownload(Object tag, AppEntity appEntity, DownloadViewHolder holder) {
        // At most one callback is kept per package: if one exists, a true result from
        // switchViewHolder keeps it and no new request is made; otherwise the old request is
        // cancelled before a new one starts.
        DownloadCallback callback = callbackMap.get(appEntity.getPkg());
        if (callback != null) {
            if (callback.switchViewHolder(holder, tag)) {
                return;
            }
            callback.cancel();
        }

        DownloadCallback downloadCallback = new DownloadCallback(holder, tag);

        RequestParams requestParams = new RequestParams(appEntity.getDownloadUrl());
        // autoResume lets xUtils continue a partial file; autoRename is off so the saved file
        // keeps the per-package path the install branch expects.
        requestParams.setAutoResume(true);
        requestParams.setAutoRename(false);
        String downloadFile = getAppDownloadPath(appEntity.getPkg());
        requestParams.setSaveFilePath(downloadFile);
        // The request handle from x.http().get is passed to the callback before the callback is
        // stored under the package name.
        downloadCallback.setCancelable(x.http().get(requestParams, downloadCallback));
        callbackMap.put(appEntity.getPkg(), downloadCallback);

        // Registers the entity so getDownloadAppEntity can find it by package while the download
        // runs.
        addDownloadAppEntity(appEntity);
    }

    public void stopDownload(AppEntity appEntity) {
        // The stored DownloadCallback is used as the Cancelable; if no download was ever started
        // for this package, nothing happens.
        Callback.Cancelable cancelable = callbackMap.get(appEntity.getPkg());
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    public void addObserver(DownloadStateObserver observer) {
        // Null is rejected at once; a repeated registration is ignored, so each observer is
        // notified once per change.
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public synchronized void deleteObserver(DownloadStateObserver observer) {
        observers.remove(observer);
    }

    public void notifyObservers(Object tag, AppEntity appEntity) {
        // The entity is stored first so getDownloadAppEntity matches what observers are told;
        // observers are then called in registration order on the caller's thread.
        addDownloadAppEntity(appEntity);
        for (DownloadStateObserver observer : observers) {
            observer.onDownloadInfoChange(tag, appEntity);
        }
    }

    /**
     * Receives each entity change together with the tag the caller passed to notifyObservers.
     */
    public interface DownloadStateObserver {
        void onDownloadInfoChange(Object tag, AppEntity downloadEntity);
    }
}
