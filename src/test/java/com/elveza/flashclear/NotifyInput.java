package com.elveza.flashclear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import com.elveza.flashclear.service.NotifyCleanService;
import com.elveza.flashclear.utils.ThreadTaskUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

/** Other apps' notifications, delivered to the notification cleaner as the system does, and what it shows back. */
public final class NotifyInput {

    private static final int STICKY_ID = 2017101;

    private NotifyInput() {
    }

    /** What Settings writes when the user turns the app's notification access on or off. */
    public static void grantAccess(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                granted ? new ComponentName(app, NotifyCleanService.class).flattenToString() : "");
    }

    /** The intent the posting app opens when its notification is tapped. */
    private static Intent target(String pkg) {
        return new Intent().setClassName(pkg, pkg + ".MainActivity");
    }

    public static StatusBarNotification sbn(String pkg, int id, String title, String text, int flags) {
        Context app = RuntimeEnvironment.getApplication();
        Notification n = new Notification.Builder(app, "other")
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(app, id, target(pkg), PendingIntent.FLAG_IMMUTABLE))
                .build();
        n.flags |= flags;
        return new StatusBarNotification(pkg, pkg, id, null, 10000 + id, 0, n, Process.myUserHandle(), null,
                System.currentTimeMillis());
    }

    public static NotifyCleanService service() {
        return Robolectric.buildService(NotifyCleanService.class).create().get();
    }

    /** The system shows the notification and hands it to the listener, then the listener's work settles. */
    public static void post(NotifyCleanService service, StatusBarNotification sbn) {
        ThreadPoolExecutor pool = pool();
        long done = pool.getCompletedTaskCount();
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        Waits.until("notification worker", () -> pool.getCompletedTaskCount() > done && pool.getCompletedTaskCount() == pool.getTaskCount());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The service's worker threads (the pool of ThreadTaskUtil). */
    private static ThreadPoolExecutor pool() {
        try {
            Field f = ThreadTaskUtil.class.getDeclaredField("CACHED_POOL");
            f.setAccessible(true);
            return (ThreadPoolExecutor) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static boolean isShowing(NotifyCleanService service, StatusBarNotification sbn) {
        for (StatusBarNotification s : service.getActiveNotifications()) {
            if (s.getKey().equals(sbn.getKey())) {
                return true;
            }
        }
        return false;
    }

    /** The sticky notification as the status bar draws it, or null when it is not showing. */
    public static View sticky() {
        Context app = RuntimeEnvironment.getApplication();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(STICKY_ID);
        return n == null ? null : n.bigContentView.apply(app, null);
    }

    public static String stickyText() {
        View v = sticky();
        return v == null ? null : ((TextView) v.findViewById(R.id.tv_clean_garbage_title)).getText().toString();
    }
}
