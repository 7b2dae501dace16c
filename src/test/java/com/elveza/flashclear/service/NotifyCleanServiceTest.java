/*
 * Robolectric tests drive NotifyCleanService as a notification listener. They check which posted
 * notifications it cancels, how it groups them in the static mMultiItemEntityList, and the count
 * it shows in its sticky notification. Each test installs apps with a label and a system flag,
 * posts StatusBarNotifications through the NotifyInput helpers, and reads back whether each one is
 * still showing. The expected rules are: clearable notifications of installed user apps and of the
 * push service are cancelled, entries sit under an app header, a repeated title counts once, and
 * whitelisted apps are left alone.
 */
package com.elveza.flashclear.service;

import static com.elveza.flashclear.NotifyInput.*;
import static com.elveza.flashclear.UserInput.install;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.elveza.flashclear.FreshDevice;
import com.elveza.flashclear.entity.CleanNotifyListHeadInfo;
import com.elveza.flashclear.entity.NotifyViewBean;
import com.elveza.flashclear.utils.NotifyDataUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifyCleanServiceTest {

    @Before
    public void setUp() throws Exception {
        // The assertions read mMultiItemEntityList and garbageSize as absolute values (a size of
        // 2, a count of 1), so each test begins with FreshDevice.reset.
        FreshDevice.reset();
    }

    @Test
    public void cancelsAnotherAppsNotificationAndKeepsItUnderTheApp() {
        // The argument false marks a user app. The cancelled notification is expected back as a
        // header carrying the app label, followed by one item carrying the title, the text and the
        // original content intent.
        install("com.example.news", "新闻", false);
        NotifyCleanService service = service();
        StatusBarNotification sbn = sbn("com.example.news", 1, "今日要闻", "十条新消息", Notification.FLAG_AUTO_CANCEL);
        post(service, sbn);

        assertFalse(isShowing(service, sbn));
        List<MultiItemEntity> list = NotifyCleanService.mMultiItemEntityList;
        assertEquals(2, list.size());
        assertEquals("新闻", ((CleanNotifyListHeadInfo) list.get(0)).getTitle());
        NotifyViewBean item = (NotifyViewBean) list.get(1);
        assertEquals("今日要闻", item.getTitle());
        assertEquals("十条新消息", item.getText());
        // assertSame rather than assertEquals: the listed item must hold the very PendingIntent
        // the app posted.
        assertSame(sbn.getNotification().contentIntent, item.getPendingIntent());
        assertEquals("1条垃圾通知", stickyText());
    }

    @Test
    public void cancelsOnlyClearableNotificationsOfUserApps() {
        install("com.example.news", "新闻", false);
        install("com.example.system", "系统组件", true);
        install("com.xiaomi.xmsf", "小米服务框架", true);
        NotifyCleanService service = service();
        // Each of the next four stands for one reason to keep a notification: a system app, this
        // app's own package, an ongoing no-clear notification, and an app that is not installed.
        StatusBarNotification system = sbn("com.example.system", 1, "系统更新", null, 0);
        StatusBarNotification own = sbn(service.getPackageName(), 2, "本应用", null, 0);
        StatusBarNotification ongoing = sbn("com.example.news", 3, "正在下载", "50%", Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR);
        StatusBarNotification notInstalled = sbn("com.example.gone", 4, "未知应用", null, 0);
        // xmsf is installed as a system app, yet its notification is still expected to be
        // cancelled, and its header reads 小米推送 rather than its installed label.
        StatusBarNotification push = sbn("com.xiaomi.xmsf", 5, "推送消息", null, 0);
        StatusBarNotification news = sbn("com.example.news", 6, "头条", null, Notification.FLAG_AUTO_CANCEL);
        for (StatusBarNotification sbn : new StatusBarNotification[]{system, own, ongoing, notInstalled, push, news}) {
            post(service, sbn);
        }

        assertTrue(isShowing(service, system));
        assertTrue(isShowing(service, own));
        assertTrue(isShowing(service, ongoing));
        assertTrue(isShowing(service, notInstalled));
        assertFalse(isShowing(service, push));
        assertFalse(isShowing(service, news));
        List<MultiItemEntity> list = NotifyCleanService.mMultiItemEntityList;
        // Four entries: the news header and item at 0 and 1, and the push header and item at 2 and
        // 3. The count of 2 matches the two cancelled notifications.
        assertEquals(4, list.size());
        assertEquals("新闻", ((CleanNotifyListHeadInfo) list.get(0)).getTitle());
        assertEquals("小米推送", ((CleanNotifyListHeadInfo) list.get(2)).getTitle());
        assertEquals("2条垃圾通知", stickyText());
    }

    @Test
    public void leavesAnOngoingNotificationItCannotClearUncounted() {
        install("com.example.music", "音乐", false);
        NotifyCleanService service = service();
        // Only FLAG_ONGOING_EVENT is set here, without FLAG_NO_CLEAR. The notification must still
        // stay showing and add nothing to the list or to garbageSize.
        StatusBarNotification playing = sbn("com.example.music", 1, "正在播放", "晴天", Notification.FLAG_ONGOING_EVENT);
        post(service, playing);

        assertTrue(isShowing(service, playing));
        assertTrue(NotifyCleanService.mMultiItemEntityList.isEmpty());
        assertEquals(0, NotifyCleanService.garbageSize);
    }

    @Test
    public void groupsByAppNewestFirstAndCountsEachTitleOnce() {
        install("com.example.news", "新闻", false);
        install("com.example.weather", "天气", false);
        NotifyCleanService service = service();
        // The news app posts 早间新闻 twice and 午间新闻 once. The weather notification has only text, and
        // the last news notification has neither a title nor text.
        StatusBarNotification[] posted = {
                sbn("com.example.news", 1, "早间新闻", null, 0),
                sbn("com.example.news", 2, "午间新闻", null, 0),
                sbn("com.example.news", 3, "早间新闻", null, 0),
                sbn("com.example.weather", 4, null, "明天有雨", 0),
                sbn("com.example.news", 5, null, null, 0)};
        for (StatusBarNotification sbn : posted) {
            post(service, sbn);
        }

        // All five are cancelled, including the one with no title or text, even though only three
        // are listed.
        for (StatusBarNotification sbn : posted) {
            assertFalse(isShowing(service, sbn));
        }
        List<MultiItemEntity> list = NotifyCleanService.mMultiItemEntityList;
        // Expected layout: the weather header, then its item titled by its text because its title
        // is null, then the news header with 午间新闻 before 早间新闻. The duplicate and the empty
        // notification are not listed, which leaves news with 2 sub-items and a total of 3.
        assertEquals(5, list.size());
        assertEquals("天气", ((CleanNotifyListHeadInfo) list.get(0)).getTitle());
        assertEquals("明天有雨", ((NotifyViewBean) list.get(1)).getTitle());
        assertEquals("新闻", ((CleanNotifyListHeadInfo) list.get(2)).getTitle());
        assertEquals("午间新闻", ((NotifyViewBean) list.get(3)).getTitle());
        assertEquals("早间新闻", ((NotifyViewBean) list.get(4)).getTitle());
        assertEquals(2, ((CleanNotifyListHeadInfo) list.get(2)).getSubItems().size());
        assertEquals("3条垃圾通知", stickyText());
    }

    @Test
    public void notificationsAlreadyShowingAreCleanedOnceTheSystemBinds() {
        install("com.example.news", "新闻", false);
        // The service is created but not yet bound, so the notification is already active before
        // the listener connects. Binding plus one second of main-looper time must be enough for
        // the service to clean it.
        ServiceController<NotifyCleanService> controller = Robolectric.buildService(NotifyCleanService.class).create();
        StatusBarNotification old = sbn("com.example.news", 1, "昨日新闻", null, 0);
        shadowOf(controller.get()).addActiveNotification(old);
        controller.bind();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(isShowing(controller.get(), old));
        assertEquals("1条垃圾通知", stickyText());
    }

    @Test
    public void whitelistKeepsTheLatest500Apps() {
        // The loop bound is inclusive, so 501 packages, app0 to app500, go through
        // addOrDeleteNotify in that order. The first one, app0, is expected to drop out and get
        // cleaned, while app1 and app500 stay.
        for (int i = 0; i <= 500; i++) {
            NotifyDataUtils.getInstance().addOrDeleteNotify("com.example.app" + i, false);
        }
        install("com.example.app0", "应用0", false);
        install("com.example.app1", "应用1", false);
        install("com.example.app500", "应用500", false);
        NotifyCleanService service = service();
        StatusBarNotification dropped = sbn("com.example.app0", 1, "消息0", null, 0);
        StatusBarNotification oldest = sbn("com.example.app1", 2, "消息1", null, 0);
        StatusBarNotification newest = sbn("com.example.app500", 3, "消息500", null, 0);
        post(service, dropped);
        post(service, oldest);
        post(service, newest);

        assertFalse(isShowing(service, dropped));
        assertTrue(isShowing(service, oldest));
        assertTrue(isShowing(service, newest));
        // Only app0's notification is counted.
        assertEquals(1, NotifyCleanService.garbageSize);
    }
}
