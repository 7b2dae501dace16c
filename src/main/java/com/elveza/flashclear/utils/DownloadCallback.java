/*
 * Receives xUtils download events for one app entity and turns each into a state or progress
 * change on it, broadcast to AppDownloadManager observers under the stored tag; on success it also
 * records the app as downloaded, reports two statistics events and starts installing the file at
 * the manager's download path. switchViewHolder binds the entity and tag and must run before
 * events arrive. cancel sets a flag and forwards to the Cancelable from setCancelable, and
 * onFinished clears it. Switching, success, error and cancellation lock on the class itself,
 * shared by all instances.
 */
package com.elveza.flashclear.utils;

import com.blankj.utilcode.util.AppUtils;
import com.elveza.flashclear.entity.AppEntity;
import com.elveza.flashclear.manager.AppDownloadManager;
import com.elveza.flashclear.manager.TempDataManager;

import java.io.File;
import java.lang.ref.WeakReference;

import org.xutils.common.Callback;

/**
 * 封装了下载回调
 */
public class DownloadCallback implements
        Callback.CommonCallback<File>,
        Callback.ProgressCallback<File>,
        Callback.Cancelable {
    /**
     * Supplied by setCancelable; while it is null, cancel only sets the flag.
     */
    private Callback.Cancelable cancelable;
    private WeakReference<DownloadViewHolder> viewHolderRef;
    /**
     * Set by cancel, cleared by onFinished, read by isStopped.
     */
    private boolean cancelled = false;
    private Object tag;
    private AppEntity appEntity;

    public DownloadCallback(DownloadViewHolder viewHolder, Object tag) {
        switchViewHolder(viewHolder, tag);
    }

    /**
     * 切换ViewHolder
     *
     * @param newViewHolder 新的ViewHolder
     * @param tag           下载界面的tag，与{@link #viewHolderRef}配合唯一确定下载对象
     * @return false: newViewHolder == null 或当前下载已停止
     */
    public boolean switchViewHolder(DownloadViewHolder newViewHolder, Object tag) {
        // The first binding always succeeds because appEntity is still null; after that, a switch
        // is refused once the download counts as stopped, so a finished or cancelled download is
        // not rebound to a new holder.
        if (newViewHolder == null) return false;
        synchronized (DownloadCallback.class) {
            //防止状态错误的更新ViewHolder
            if (this.appEntity != null && isStopped()) return false;
            this.tag = tag;
            this.appEntity = newViewHolder.getData(tag);
            viewHolderRef = new WeakReference<>(newViewHolder);
        }
        return true;
    }

    /**
     * 设置Cancelable， 实现取消/暂停功能
     */
    public void setCancelable(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * 获取切换后的ViewHolder对象
     *
     * @return null:
     * 1.切换的ViewHolder被回收
     * 2.{@link #switchViewHolder(DownloadViewHolder, Object)} 未调用
     * 3.刷新后ViewHolder绑定了其他数据
     */
    private DownloadViewHolder getViewHolder() {
        // Returns the holder only while it is still reachable and its data for the tag has the
        // same package as the tracked entity, so a recycled holder now showing another app is not
        // returned.
        if (viewHolderRef == null) return null;
        DownloadViewHolder viewHolder = viewHolderRef.get();
        if (viewHolder != null) {
            AppEntity appEntity = viewHolder.getData(tag);
            if (this.appEntity != null && this.appEntity.getPkg().equals(appEntity.getPkg())) {
                return viewHolder;
            }
        }
        return null;
    }

    @Override
    public void cancel() {
        cancelled = true;
        if (cancelable != null) cancelable.cancel();
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void onWaiting() {
        try {
            appEntity.setAppState(AppDownloadManager.STATE_WAITING_DOWNLOAD);
            AppDownloadManager.getInstance().notifyObservers(tag, appEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStarted() {
        try {
            //下载应用
            appEntity.setAppState(AppDownloadManager.STATE_DOWNLOADING);
            AppDownloadManager.getInstance().notifyObservers(tag, appEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        if (isDownloading) {
            try {
                appEntity.setAppState(AppDownloadManager.STATE_DOWNLOADING);
                // Current is multiplied before dividing so the percentage is not truncated early:
                // 512 of 2048 bytes gives 51200 / 2048 = 25. A total of 0 throws
                // ArithmeticException, which is caught and skips that update.
                appEntity.setProgress((int) (current * 100 / total));
                AppDownloadManager.getInstance().notifyObservers(tag, appEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 下载成功  之后 去安装
     */
    @Override
    public void onSuccess(File result) {
        // The steps run in order under the class lock; an exception in any one is printed and
        // skips the rest, including installation.
        try {
            //下载完成
            synchronized (DownloadCallback.class) {
                appEntity.setAppState(AppDownloadManager.STATE_DOWNLOADED);
                AppDownloadManager.getInstance().notifyObservers(tag, appEntity);

                //下载成功后添加至 已下载
                TempDataManager.getInstance().addStatisticsDownloadApp(appEntity.getPkg(), appEntity);
                //上报下载完成、安装开始的相关信息
                TempDataManager.getInstance().uploadStatisticsInfo(appEntity, "download_finish_url");
                TempDataManager.getInstance().uploadStatisticsInfo(appEntity, "install_start_url");
                AppUtils.installApp(AppDownloadManager.getInstance().getAppDownloadPath(appEntity.getPkg()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载出错
     *
     * @param ex            发生的异常
     * @param isOnCallback
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        ex.printStackTrace();
        try {
            synchronized (DownloadCallback.class) {
                //下载错误  失败状态
                appEntity.setAppState(AppDownloadManager.STATE_DOWNLOAD_FAILED);
                AppDownloadManager.getInstance().notifyObservers(tag, appEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        cex.printStackTrace();
        try {
            synchronized (DownloadCallback.class) {
                //暂停状态
                appEntity.setAppState(AppDownloadManager.STATE_PAUSED_DOWNLOAD);
                AppDownloadManager.getInstance().notifyObservers(tag, appEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinished() {
        // Runs after success, error or cancellation, so the callback can be started again without
        // staying cancelled.
        cancelled = false;
    }

    /**
     * 此时数据对应的app是否是停止掉的
     */
    private boolean isStopped() {
        try {
            int state = appEntity.getAppState();
            return isCancelled() || state > 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
