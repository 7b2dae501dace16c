/*
 * Row holder for a downloadable app in a list. setAppEntity shows the icon, name, size and
 * download count, then applies the entity's download state through onDownloadInfoChange. As a
 * DownloadStateObserver it receives state changes keyed by package and redraws the action button
 * text, the progress bar and the detail row. Each state branch shows exactly one of the progress
 * bar and the detail row.
 */
package com.elveza.flashclear.utils;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elveza.flashclear.R;
import com.elveza.flashclear.entity.AppEntity;
import com.elveza.flashclear.manager.AppDownloadManager;

public class AppViewHolder extends DownloadViewHolder implements AppDownloadManager.DownloadStateObserver {
    private AppEntity appEntity;
    private AppViewHolder helper = this;

    public AppViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Ignores its argument and returns the entity last bound or last received.
     */
    @Override
    public AppEntity getData(Object o) {
        return appEntity;
    }

    @SuppressLint("StringFormatMatches")
    public void setAppEntity(AppEntity appEntity) {
        this.appEntity = appEntity;
        // ICON
        Glide.with(itemView).load(appEntity.getIconPath()).apply(CommUtils.getRoundedOptions(14)).into((ImageView) getView(R.id.appIconIv));
        // Name
        setText(R.id.appNameTv, appEntity.getName());
        setVisible(R.id.appDownloadPro, false);
        // This progress value is provisional; the onDownloadInfoChange call at the end of this
        // method sets the entity's real value.
        setProgress(R.id.appDownloadPro, 10, 100);
        setVisible(R.id.appDetailLl, true);
        // Detail
        setText(R.id.appSizeTv, appEntity.getFileSize());
        setText(R.id.appDownloadCountTv, appEntity.getDownloadNumber());
        helper.addOnClickListener(R.id.appHandlerTv);
        onDownloadInfoChange(appEntity.getPkg(), this.appEntity);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onDownloadInfoChange(Object id, AppEntity entity) {
        // Updates for other packages are dropped, so a recycled row does not take another app's
        // progress. setAppEntity must run before any notification reaches this holder, since
        // appEntity is dereferenced here.
        if (!id.toString().equals(appEntity.getPkg())) {
            return;
        }
        // The new entity replaces the bound one, so getData and later checks see the latest state.
        appEntity = entity;
        setProgress(R.id.appDownloadPro, appEntity.getProgress(), 100);
        // A state not matched below keeps its previous button text and visibility; only the
        // progress value has changed.
        int appState = appEntity.getAppState();
        if (appState == AppDownloadManager.STATE_UN_DOWNLOAD || appState == AppDownloadManager.STATE_UPDATE) {
            setText(R.id.appHandlerTv, appState == AppDownloadManager.STATE_UPDATE ? "更新" : "下载");
            setVisible(R.id.appDownloadPro, false);
            setVisible(R.id.appDetailLl, true);
        } else if (appState == AppDownloadManager.STATE_DOWNLOADING
                || appState == AppDownloadManager.STATE_WAITING_DOWNLOAD) {
            // Downloading and waiting both show the percentage as the button text.
            setText(R.id.appHandlerTv, appEntity.getProgress() + "%");
            setVisible(R.id.appDownloadPro, true);
            setVisible(R.id.appDetailLl, false);
        } else if (appState == AppDownloadManager.STATE_PAUSED_DOWNLOAD) {
            setText(R.id.appHandlerTv, "继续");
            setVisible(R.id.appDownloadPro, true);
            setVisible(R.id.appDetailLl, false);
        } else if (appState == AppDownloadManager.STATE_DOWNLOAD_FAILED) {
            setText(R.id.appHandlerTv, "重试");
            setVisible(R.id.appDownloadPro, true);
            setVisible(R.id.appDetailLl, false);
        } else if (appState == AppDownloadManager.STATE_DOWNLOADED) {
            setText(R.id.appHandlerTv, "安装");
            setVisible(R.id.appDownloadPro, false);
            setVisible(R.id.appDetailLl, true);
        } else if (appState == AppDownloadManager.STATE_INSTALLED) {
            setText(R.id.appHandlerTv, "打开");
            setVisible(R.id.appDownloadPro, false);
            setVisible(R.id.appDetailLl, true);
        }
    }
}
