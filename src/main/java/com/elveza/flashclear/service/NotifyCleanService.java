/*
 * Runs as a notification listener that removes qualifying notifications from the status bar and
 * records each one as a titled entry grouped under its app. Posted notifications are filtered on a
 * background task, then queued in mStatusBarNotificationList and signalled to mHandler with
 * message 2. Binding also schedules message 1, which scans the notifications already showing
 * through the same filter. The handler drains the queue in order: dealList cancels each
 * notification, builds a NotifyViewBean, inserts it into the static mMultiItemEntityList under a
 * CleanNotifyListHeadInfo header for its package and bumps garbageSize.
 * NotifyPushDataUtil.sendNotifyManager runs after each recorded entry and again on destroy.
 */
package com.elveza.flashclear.service;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.controler.OnPhotoDialogCallback;
import com.elveza.flashclear.entity.CleanNotifyListHeadInfo;
import com.elveza.flashclear.entity.NotifyViewBean;
import com.elveza.flashclear.entity.UserUnCheckedData;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.CommUtils;
import com.elveza.flashclear.utils.NotifyDataUtils;
import com.elveza.flashclear.utils.NotifyPushDataUtil;
import com.elveza.flashclear.utils.ThreadTaskUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotifyCleanService extends NotificationListenerService {

    /**
     * Set to the live instance in onCreate so other code can reach the service statically; nothing
     * in this class clears it.
     */
    public static NotifyCleanService mService;

    public static OnPhotoDialogCallback mCallback;

    /**
     * Flat list in which each CleanNotifyListHeadInfo header is followed directly by its
     * NotifyViewBean rows, newest first. New headers go to the front.
     */
    public static List<MultiItemEntity> mMultiItemEntityList = new ArrayList<>();

    /**
     * Count of recorded entries; here it only grows, by one for each NotifyViewBean inserted into
     * mMultiItemEntityList.
     */
    public static long garbageSize = 0;

    /**
     * Queue of notifications waiting to be cancelled and recorded. It is filled from the
     * background posting task and from the scan, and drained on the handler thread, which is why
     * it uses the synchronized wrapper.
     */
    public List<StatusBarNotification> mStatusBarNotificationList = Collections.synchronizedList(new ArrayList<StatusBarNotification>());

    /**
     * Built with the no-argument Handler constructor while the service is constructed on the main
     * thread, so messages run on the main looper; the queue is drained and dealList runs there.
     */
    private CleanHandler mHandler = new CleanHandler();

    class CleanHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 comes from onBind and scans the notifications already showing; message 2
            // is sent each time something is queued and drains the queue.
            switch (msg.what) {
                case 1://获取当前通知
                    // getServiceIsBound returns true, so as written this early exit is not taken.
                    if (!getServiceIsBound()) {
                        LogUtils.dTag("[FuckY]", "isBound == false");
                        return;
                    }
                    getCurrentNotifycation();
                    break;
                case 2:
                    processPendingNotifications();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Waits one second after binding before scanning the active notifications.
        mHandler.sendEmptyMessageDelayed(1, 1 * 1000);
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind, rather than onBind, on a later bind.
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mService = this;

        // Disables this listener component and then re-enables it, leaving it enabled;
        // DONT_KILL_APP keeps the process running through both state changes.
        ComponentName notificationListener =
                new ComponentName(this, NotifyCleanService.class);
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(notificationListener,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(notificationListener,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        // When AppUtil reports that a foreground start is needed, the service goes foreground with
        // id 2323 and an empty notification on the app's channel.
        if (AppUtil.isStartForegroundService(this)) {
            startForeground(2323, new Notification.Builder(this, CommUtils.getNotificationChannelId(this)).build());
        }
    }


    @Override
    public void onNotificationPosted(final StatusBarNotification sbn) {
        // Filtering runs off the caller's thread on a ThreadTaskUtil task; only the queue add and
        // the handler message reach the handler thread.
        ThreadTaskUtil.executeNormalTask("onNotificationPosted--thread", new Runnable() {
            @Override
            public void run() {
                // The cleaning switch defaults to on when it was never saved; with it off, nothing
                // is queued.
                boolean isClean = SPUtils.getInstance().getBoolean("clean_notify_clean_switch", true);
                if (!isClean) {
                    return;
                }
                if (sbn == null || sbn.getNotification() == null) {
                    return;
                }
                if (mStatusBarNotificationList == null) {
                    mStatusBarNotificationList = new ArrayList<>();
                }
                // Any flag bit worth 32 or more, or FLAG_ONGOING_EVENT, drops the notification. For
                // example, flags 16 (FLAG_AUTO_CANCEL) passes, but 34 (FLAG_ONGOING_EVENT 2 +
                // FLAG_NO_CLEAR 32) is skipped.
                if (sbn.getNotification().flags >= 32 || (sbn.getNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0) {
                    return;
                }

                // Read once per notification; its list holds the package names the user excluded
                // from cleaning.
                UserUnCheckedData userUnCheckedData = NotifyDataUtils.getInstance().getNotifyUncheckedList();
                String packageName = sbn.getPackageName();
                // The two push-agent packages skip the own-app and system-app checks below, so
                // their notifications are cleaned even when they are system apps.
                if ("com.xiaomi.xmsf".equals(packageName) || "com.huawei.android.pushagent".equals(packageName)) {
                    //推送服务即使是系统应用也处理
                } else {
                    if (packageName.equals(getPackageName())) {
                        return;
                    }
                    if (AppUtil.isSystemApK(packageName)) {//系统应用
                        return;
                    }
                }


                // A notification with an empty package name is queued without checking the
                // exclusion list; dealList then cancels it but records no entry for it.
                if (TextUtils.isEmpty(packageName)) {
                    mStatusBarNotificationList.add(sbn);
                    mHandler.sendEmptyMessage(2);
                    return;
                }

                boolean isTrue = true;
                // Each element is compared with equals against the package name; any match leaves
                // isTrue false and drops the notification.
                if (userUnCheckedData != null && userUnCheckedData.getList() != null && userUnCheckedData.getList().size() > 0) {
                    for (Object str : userUnCheckedData.getList()) {
                        if (packageName.equals(str)) {
                            isTrue = false;
                        }
                    }
                }
                if (!isTrue) {
                    return;
                }


                // Each queued notification sends its own message 2; a later message that finds the
                // queue already drained returns at once.
                mStatusBarNotificationList.add(sbn);
                mHandler.sendEmptyMessage(2);
            }
        });

    }

    /**
     * Removals are ignored, so entries already recorded stay in mMultiItemEntityList.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Pushes the current state through NotifyPushDataUtil before the service is torn down.
        NotifyPushDataUtil.sendNotifyManager(this);
        super.onDestroy();
    }


    /**
     * Called for message 1. Each active notification goes through dealNotification, which may
     * queue it and send message 2; because both run on the handler thread, that message is handled
     * only after this loop finishes.
     */
    public void getCurrentNotifycation() {
        try {
            // Any failure while reading or filtering stops the scan and is only printed.
            StatusBarNotification[] activeNotifications = getActiveNotifications();
            if (activeNotifications != null && activeNotifications.length > 0) {
                for (StatusBarNotification sbn : activeNotifications) {
                    if (sbn != null) {
                        dealNotification(sbn);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the head of the queue, handles it, then removes it, so items queued in the meantime
     * are handled in the same run. An exception from dealList leaves the failing item at the head
     * and stops the loop; the next message 2 retries it.
     */
    private void processPendingNotifications() {
        if (mStatusBarNotificationList == null || mStatusBarNotificationList.size() == 0) {
            return;
        }
        try {
            while (mStatusBarNotificationList.size() > 0) {
                StatusBarNotification sbn = mStatusBarNotificationList.get(0);
                dealList(sbn);
                if (mStatusBarNotificationList.size() > 0) {
                    mStatusBarNotificationList.remove(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Applies the same filter as onNotificationPosted to notifications found by the scan, but on
     * the handler thread and without the push-agent exemption: here a system-app package is always
     * dropped.
     */
    private void dealNotification(StatusBarNotification sbn) {
        boolean isClean = SPUtils.getInstance().getBoolean("clean_notify_clean_switch", true);
        if (!isClean) {
            return;
        }
        if (sbn == null || sbn.getNotification() == null) {
            return;
        }
        if (mStatusBarNotificationList == null) {
            mStatusBarNotificationList = new ArrayList<>();
        }

        if (sbn.getNotification().flags >= 32 || (sbn.getNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0) {
            return;
        }

        UserUnCheckedData userUnCheckedData = NotifyDataUtils.getInstance().getNotifyUncheckedList();
        String packageName = sbn.getPackageName();
        if (AppUtil.isSystemApK(packageName)) {
            return;
        }

        if (packageName.equals(getPackageName())) {
            return;
        }

        if (TextUtils.isEmpty(packageName)) {
            mStatusBarNotificationList.add(sbn);
            mHandler.sendEmptyMessage(2);
            return;
        }

        boolean isTrue = true;
        if (userUnCheckedData != null && userUnCheckedData.getList() != null && userUnCheckedData.getList().size() > 0) {
            for (Object str : userUnCheckedData.getList()) {
                if (packageName.equals(str)) {
                    isTrue = false;
                }
            }
        }
        if (!isTrue) {
            return;
        }


        mStatusBarNotificationList.add(sbn);
        mHandler.sendEmptyMessage(2);
    }


    /**
     * Cancels first, so the notification leaves the status bar even when no entry is recorded for
     * it: empty package, no readable title, or a duplicate title.
     */
    private void dealList(StatusBarNotification sbn) {
        // Above KITKAT_WATCH (API 20) the key-based cancel is used; older releases cancel by
        // package, tag and id.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            cancelNotification(sbn.getKey());
        } else {
            cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
        }
        if (TextUtils.isEmpty(sbn.getPackageName())) {
            return;
        }

        Notification notification = sbn.getNotification();
        if (notification == null) {
            return;
        }

        if (mMultiItemEntityList == null) {
            mMultiItemEntityList = new ArrayList<>();
        }

        NotifyViewBean item = new NotifyViewBean();
        // Keeps the notification's content intent on the entry when one is present.
        if (notification.contentIntent != null && !TextUtils.isEmpty(notification.contentIntent.toString().trim())) {
            item.setPendingIntent(notification.contentIntent);
        }

        // Title fallback order is EXTRA_TITLE, EXTRA_TEXT, EXTRA_SUB_TEXT, then the ticker text.
        // EXTRA_TEXT becomes the title only while the title is still empty, and otherwise becomes
        // the body; e.g. a blank title with text Hello gives title Hello and no body.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            CharSequence titleSeq = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
            String title = titleSeq != null ? titleSeq.toString() : null;
            if (title != null)
                item.setTitle(title.trim());
            CharSequence textSeq = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
            String text = textSeq != null ? textSeq.toString() : null;
            if (TextUtils.isEmpty(item.getTitle()) && text != null)
                item.setTitle(text.trim());
            else if (text != null)
                item.setText(text.trim());
            CharSequence sutTextSeq = notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
            String sutText = sutTextSeq != null ? sutTextSeq.toString() : null;
            if (TextUtils.isEmpty(item.getTitle()) && sutText != null)
                item.setTitle(sutText.trim());
            if (TextUtils.isEmpty(item.getTitle()) && sbn.getNotification().tickerText != null && !TextUtils.isEmpty(sbn.getNotification().tickerText.toString().trim())) {
                item.setTitle(sbn.getNotification().tickerText.toString());
            }
        }


        // When the extras give no title, text is read from the inflated contentView, or from
        // bigContentView if that yields nothing.
        if (TextUtils.isEmpty(item.getTitle())) {
            List<String> mList = getNotifyText(notification.contentView);

            if (mList == null || mList.size() == 0) {
                mList = getNotifyText(notification.bigContentView);
            }

            if (mList != null && mList.size() > 0) {

                // Sets the title from the first element and breaks at the second. getNotifyText
                // returns only non-blank strings, so the first element always fills it.
                for (int i = 0; i < mList.size(); i++) {
                    if (TextUtils.isEmpty(item.getTitle())) {
                        item.setTitle(mList.get(i));
                    } else {
                        break;
                    }
                }

            }


        }


        // Entries without a readable title are dropped here, after the notification has already
        // been cancelled.
        if (item.getTitle() == null || TextUtils.isEmpty(item.getTitle().trim())) {
            return;
        }
        // Falls back to the current time when the post time is zero or missing.
        if (sbn.getPostTime() > 0) {
            item.setTime(sbn.getPostTime());
        } else {
            item.setTime(System.currentTimeMillis());
        }

        item.setPackageName(sbn.getPackageName());
        item.setNotifyId(sbn.getId());


        // Searches for the header of this package. When one is found, a title that already exists
        // under it ends the method with no change; otherwise the item goes first in the header's
        // sub items and directly after the header in the flat list.
        if (mMultiItemEntityList.size() > 0) {
            int index = -1;
            for (int i = 0; i < mMultiItemEntityList.size(); i++) {
                if (mMultiItemEntityList.get(i) instanceof CleanNotifyListHeadInfo) {
                    CleanNotifyListHeadInfo mCleanNotifyListHeadInfo = (CleanNotifyListHeadInfo) mMultiItemEntityList.get(i);
                    if (mCleanNotifyListHeadInfo != null && sbn.getPackageName().equals(mCleanNotifyListHeadInfo.getPackageName())) {

                        index = i;

                        if (mCleanNotifyListHeadInfo.getSubItems() != null) {
                            for (NotifyViewBean it : mCleanNotifyListHeadInfo.getSubItems()) {
                                if (it.getTitle().equals(item.getTitle())) {
                                    return;
                                }
                            }
                        }


                        //保存数据
                        mCleanNotifyListHeadInfo.addSubItem(0, item);
                        // E.g. with the header at index 3, the new item lands at index 4 and the
                        // older rows shift down by one.
                        mMultiItemEntityList.add(index + 1, item);
                        garbageSize += 1;
                        break;
                    }


                }
            }


            // No header for this package yet: a new one goes to index 0 with the item at 1, so the
            // newest app group shows first.
            if (index < 0) {
                //没有改信息
                CleanNotifyListHeadInfo listHeadInfo = new CleanNotifyListHeadInfo();
                listHeadInfo.setPackageName(sbn.getPackageName());
                String str = "";
                // Push-agent packages get fixed labels; any other package uses its installed app
                // label, which stays empty if the lookup throws.
                if ("com.xiaomi.xmsf".equals(sbn.getPackageName())) {
                    str = "小米推送";
                } else if (!"com.huawei.android.pushagent".equals(sbn.getPackageName())) {
                    try {
                        str = ClearApp.getPm().getApplicationLabel(ClearApp.getPm().getApplicationInfo(sbn.getPackageName(), PackageManager.GET_META_DATA)).toString();
                    } catch (Exception e) {

                    }
                } else {
                    str = "华为推送";
                }
                listHeadInfo.setTitle(str);
                listHeadInfo.addSubItem(item);
                mMultiItemEntityList.add(0, listHeadInfo);
                mMultiItemEntityList.add(1, item);
                garbageSize += 1;

            }


        } else {
            // Empty list: the header is created as above without any search.
            CleanNotifyListHeadInfo listHeadInfo = new CleanNotifyListHeadInfo();
            listHeadInfo.setPackageName(sbn.getPackageName());
            String str = "";
            if ("com.xiaomi.xmsf".equals(sbn.getPackageName())) {
                str = "小米推送";
            } else if (!"com.huawei.android.pushagent".equals(sbn.getPackageName())) {
                try {
                    str = ClearApp.getPm().getApplicationLabel(ClearApp.getPm().getApplicationInfo(sbn.getPackageName(), PackageManager.GET_META_DATA)).toString();
                } catch (Exception e) {

                }
            } else {
                str = "华为推送";
            }
            listHeadInfo.setTitle(str);
            listHeadInfo.addSubItem(item);

            mMultiItemEntityList.add(0, listHeadInfo);
            mMultiItemEntityList.add(1, item);
            garbageSize += 1;
        }

        // Runs once for each recorded entry; every early return above skips it.
        NotifyPushDataUtil.sendNotifyManager(this);
    }


    /**
     * Inflates the RemoteViews into a real view and collects, in child order, the trimmed text of
     * each direct TextView child that has non-blank text; nested TextViews are not reached.
     * Returns null for null input. If inflation or the cast to ViewGroup fails, the exception is
     * only logged and the list gathered so far is returned, which may be empty.
     */
    public List<String> getNotifyText(RemoteViews content) {
        if (content == null) {
            return null;
        }
        List<String> textTitle = new ArrayList();
        try {
            ViewGroup viewGroup = (ViewGroup) content.apply(this, null);

            int num = viewGroup.getChildCount();
            for (int i = 0; i < num; i++) {
                if (viewGroup.getChildAt(i) instanceof TextView) {
                    TextView twView = (TextView) viewGroup.getChildAt(i);
                    if (twView != null && twView.getText() != null && !TextUtils.isEmpty(twView.getText().toString().trim())) {
                        textTitle.add(twView.getText().toString().trim());
                        continue;
                    }
                    continue;
                }
            }
        } catch (Exception e) {
            LogUtils.dTag("[FuckY]", "NotifyCleanService---getNotifyText  " + e.getMessage());
        }

        return textTitle;
    }


    /**
     * Returns true on every call; CleanHandler checks it before scanning.
     */
    public boolean getServiceIsBound() {
        return true;
    }


}
