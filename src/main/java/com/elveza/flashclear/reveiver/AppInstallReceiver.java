/*
 * Reacts to package install, removal and replace broadcasts by having AppManager rescan installed
 * apps and passing the result to ListenerManager's app-change listeners. For installs and
 * replacements it also looks up the package in TempDataManager's download statistics and, when an
 * entry is found, reports an install-finish event for it.
 */
package com.elveza.flashclear.reveiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elveza.flashclear.entity.AppEntity;
import com.elveza.flashclear.listener.OnCompleteListener;
import com.elveza.flashclear.manager.AppManager;
import com.elveza.flashclear.manager.ListenerManager;
import com.elveza.flashclear.manager.TempDataManager;

//监听应用的安装和卸载
public class AppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action makes the equals calls throw; the outer catch only prints the stack trace,
        // so that broadcast is dropped quietly.
        try {
            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                updateList();
                try {
                    // The data URI of a package broadcast has the form package:name, so the
                    // scheme-specific part is the bare package name; e.g. package:com.example.app
                    // gives com.example.app.
                    String packageName = intent.getData().getSchemeSpecificPart();

                    AppEntity appEntity = TempDataManager.getInstance().getStatisticsDownloadApp(packageName);
                    // Only packages that TempDataManager holds as statistics downloads get
                    // reported; for any other package the lookup returns null and nothing is sent.
                    if (appEntity != null) {
                        //通知广告下载统计-- 安装接口
                        TempDataManager.getInstance().uploadStatisticsInfo(appEntity, "install_finish_url");
                    }
                } catch (Exception e) {

                }

            }
            // Removal only refreshes the list; uninstalls send no statistics report.
            if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
                updateList();
            }
            if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
                updateList();
                try {
                    String packageName = intent.getData().getSchemeSpecificPart();

                    AppEntity appEntity = TempDataManager.getInstance().getStatisticsDownloadApp(packageName);
                    if (appEntity != null) {
                        //通知广告下载统计-- 安装接口
                        TempDataManager.getInstance().uploadStatisticsInfo(appEntity, "install_finish_url");
                    }
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateList() {
        // The scan finishes through this callback, whose obj is forwarded unchanged to
        // notifyAppChange.
        AppManager.getInstance().checkAllInstalledApp(new OnCompleteListener() {
            @Override
            public void onCallback(Object obj) {
                //通知数据更新
                ListenerManager.getInstance().notifyAppChange(obj);
            }
        });
    }
}
