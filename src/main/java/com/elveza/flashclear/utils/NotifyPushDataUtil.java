/*
 * Builds and cancels the app's status-bar notifications, and defines int IDs that callers pass
 * back to cancelNotify to remove a given one. sendNotifyManager reads the static garbage data held
 * by NotifyCleanService. When there is none, it cancels the manager notification. Otherwise it
 * posts a message to a Handler on the context's main looper, and that handler builds a custom
 * RemoteViews notification whose two click targets open CleanAgencyActivity.
 * newNotificationCompatBuilder supplies the builder and adds a channel ID on Android O and later.
 */
package com.elveza.flashclear.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.activitys.CleanAgencyActivity;
import com.elveza.flashclear.service.NotifyCleanService;

public class NotifyPushDataUtil {
    /**
     * NotificationManager keys notifications by these IDs: posting again with the same ID replaces
     * the shown notification, and cancel with the ID removes it, so each value here must stay
     * distinct from the others.
     */
    public static final int NOTIFY_MANAGER_ID = 2017101;//手机状态管理ID
    public static final int NOTIFY_MEMORY = 2017102;//内存加速
    public static final int NOTIFY_GARBAGE = 2017103;//垃圾清理

    public static final int NOTIFY_NOTICE = 2017104;//其他通知
    public static final int NOTIFY_WX = 2017105;//微信通知
    public static final int NOTIFY_UPDATE = 2017106;//更新通知

    public static final int NOTIFY_MESSAGE = 2018107;//消息通知

    public static final int UMENG_PUSH_SMALL_APP_ID = 10123;//umeng推送弹窗通知栏ID

    /**
     * 下载通知id
     */
    public static final int DOWNLOAD_NOTI_ID = 9001;

    /**
     * 下载失败/成功通知栏id
     */
    public static final int FAIL_NOTI_ID = 9002;


    /**
     * 推荐应用通知栏id
     */
    public static final int RECOMMEND_APP_NOTIFY_ID = 1011;

    /**
     * cancel instance
     *
     * @param tag notification id
     */
    public static void cancelNotify(Context mContext, int tag) {
        // Cancelling an ID that is not currently shown does nothing, so callers may cancel without
        // checking first.
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(tag);
    }

    /**
     * 手机管理
     */
    @SuppressLint("NewApi")
    public static void sendNotifyManager(final Context mContext) {

        // Below API 18 the method neither posts nor cancels, so a notification already shown under
        // NOTIFY_MANAGER_ID is left in place.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return;
        // The shared static fields of NotifyCleanService must have been filled before this call; a
        // null list, or a count of zero or less, removes the notification instead of showing an
        // empty one.
        if (NotifyCleanService.mMultiItemEntityList == null || NotifyCleanService.garbageSize <= 0) {
            cancelNotify(mContext, NOTIFY_MANAGER_ID);
            return;
        }


        // The handler is bound to the main looper, so the RemoteViews and notify calls run on the
        // main thread even when this method is called from a worker thread; handleMessage does not
        // look at the message's what or obj.
        Handler mHandler = new Handler(mContext.getMainLooper()) {
            public void handleMessage(Message msg) {
                RemoteViews mRemoteViews = new RemoteViews(ClearApp.getInstance().getPackageName(), R.layout.clean_notify_clean_manager);
                // garbageSize is read when the message is handled, not when it was sent, so a
                // count changed in between shows the newer value.
                mRemoteViews.setTextViewText(R.id.tv_clean_garbage_title, NotifyCleanService.garbageSize + "条垃圾通知");
                Notification.Builder mManagerCompat = newNotificationCompatBuilder(ClearApp.getInstance());
                Notification mBuilder = mManagerCompat.setContent(mRemoteViews)
                        .setOngoing(false)
                        .setTicker("")
                        .setPriority(Notification.PRIORITY_MAX)
                        .setSmallIcon(R.drawable.logo_notify, 0)
                        .build();
                //control cleared after setting, calling cancell
                mBuilder.flags |= Notification.FLAG_ONGOING_EVENT;
                // Both flags are ORed in after build, so they take effect despite
                // setOngoing(false); the notification survives swipe and clear-all and goes away
                // through cancel, as cancelNotify does.
                mBuilder.flags |= Notification.FLAG_NO_CLEAR;

                /**点击去清理**/
                Intent mFillInIntent = new Intent(mContext, CleanAgencyActivity.class);
                // These extras tell CleanAgencyActivity that it was opened from this notification;
                // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing instance in the task
                // instead of stacking a new one.
                mFillInIntent.putExtra("clean_comefrom", "clean_comefrom_notify");
                mFillInIntent.putExtra("clean_content", "notifyMagager");
                mFillInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 2017008 differs from the finish button's 2017009 because
                // PendingIntent matching ignores extras: with the same code, both taps would share
                // one PendingIntent, and FLAG_UPDATE_CURRENT would overwrite the first intent's
                // extras.
                mRemoteViews.setOnClickPendingIntent(R.id.ll_notify_content, PendingIntent.getActivity(mContext, 2017008, mFillInIntent, PendingIntent.FLAG_UPDATE_CURRENT));

                /**点击结束**/
                Intent mIntentResultService = new Intent(mContext, CleanAgencyActivity.class);
                mIntentResultService.putExtra("clean_comefrom", "clean_comefrom_notify");
                mIntentResultService.putExtra("clean_content", "notifyMagager");
                // The clean_action extra is the only difference from the content-tap intent and is
                // what lets the activity tell the two taps apart.
                mIntentResultService.putExtra("clean_action", "jump2finishPage");
                mIntentResultService.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mRemoteViews.setOnClickPendingIntent(R.id.clean_finish_tv, PendingIntent.getActivity(mContext, 2017009, mIntentResultService, PendingIntent.FLAG_UPDATE_CURRENT));
                // mRemoteViews, which now holds both click handlers, is attached as the expanded
                // layout on API 16 and later and as the normal layout before that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mBuilder.bigContentView = mRemoteViews;
                } else {
                    mBuilder.contentView = mRemoteViews;
                }
                NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // Posting under NOTIFY_MANAGER_ID replaces an earlier manager notification instead
                // of adding a second one.
                mNotificationManager.notify(NOTIFY_MANAGER_ID, mBuilder);
            }
        };

        Message m = mHandler.obtainMessage();
        m.obj = null;
        m.what = 1;
        mHandler.sendMessage(m);
    }





    /**
     * From Android O on, the channel ID comes from the notification_channel_id string resource, so
     * the builder posts into that channel.
     */
    public static Notification.Builder newNotificationCompatBuilder(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new Notification.Builder(context);
        } else {
            return new Notification.Builder(context, context.getString(R.string.notification_channel_id));
        }
    }

}
