/*
 * Tests of the notification list screen, backed by a NotifyCleanService that receives the posts of
 * two installed apps in setUp. The list shows each app as a header row with its notifications as
 * rows under it; the app posted last comes first and its newest item is on top. Tapping, swiping,
 * the header menu and the one-key button remove entries, and each time the tests check the big
 * counter, the row count, and the sticky notification's text or absence. The last test turns
 * cleaning off and on again from the settings screen and checks how the service treats new posts.
 */
package com.elveza.flashclear.activitys;

import static com.elveza.flashclear.NotifyInput.*;
import static com.elveza.flashclear.UserInput.install;
import static com.elveza.flashclear.UserInput.tap;
import static com.elveza.flashclear.Screen.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.flashclear.FreshDevice;
import com.elveza.flashclear.R;
import com.elveza.flashclear.service.NotifyCleanService;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanNotifyCleanActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private NotifyCleanService service;
    private CleanNotifyCleanActivity activity;

    @Before
    public void setUp() throws Exception {
        FreshDevice.reset();
        grantAccess(true);
        install("com.example.news", "新闻", false);
        install("com.example.shop", "商城", false);
        service = service();
        post(service, sbn("com.example.news", 1, "早间新闻", "五条要闻", 0));
        post(service, sbn("com.example.shop", 2, "限时优惠", "满100减20", 0));
    }

    /** The list as the onboarding opens it. */
    private void open() {
        activity = Robolectric.buildActivity(CleanNotifyCleanActivity.class, new Intent(app, CleanNotifyCleanActivity.class)).setup().get();
        // Setup leaves list loading posted to the main looper, so it is run before the rows are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.rv_notify);
    }

    private View row(int position) {
        // Removals and layout are posted, so the looper is drained before a view holder is asked
        // for; without laid-out rows the holder lookup gives null.
        shadowOf(Looper.getMainLooper()).idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger drags the row to the right across most of the screen. */
    private void swipe(View row) {
        // The drag starts at x 10 and moves 25 px every 20 ms for 10 steps, ending at x 260 with
        // the up event at 220 ms.
        float x = 10, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + i * 25, y, 0));
        }
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + 250, y, 0));
        // Two seconds of looper time let the swipe animation and the removal after it finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private String count() {
        return text(activity.getWindow().getDecorView(), R.id.tv_clean_notify_big_num);
    }

    @Test
    public void tappingAnItemOpensWhatItsNotificationOpenedAndRemovesIt() {
        open();
        // Two notifications make three rows: the shop header, its one item, and the news header,
        // with the news item below.
        assertEquals("2", count());
        assertEquals("商城", text(row(0), R.id.tv_title));
        assertEquals("限时优惠", text(row(1), R.id.tv_title));
        assertEquals("满100减20", text(row(1), R.id.tv_desc));
        assertEquals("新闻", text(row(2), R.id.tv_title));

        row(1).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.shop.MainActivity", opened.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        // The tapped item is gone and the shop group has no items left, so its header goes as
        // well, leaving two rows.
        assertEquals("1", count());
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("新闻", text(row(0), R.id.tv_title));
        // The sticky notification's text follows the count.
        assertEquals("1条垃圾通知", stickyText());
    }

    @Test
    public void swipingRemovesAnItemAndItsEmptiedGroup() {
        // A second shop post gives that group two items, the newest of them at row 1.
        post(service, sbn("com.example.shop", 3, "新品上架", "春季新款", 0));
        open();
        assertEquals("3", count());
        swipe(row(1));
        assertEquals("2", count());
        // The first swipe takes the newest shop item, leaving 5 minus 1 rows.
        assertEquals(4, list().getAdapter().getItemCount());
        assertEquals("限时优惠", text(row(1), R.id.tv_title));
        swipe(row(1));
        assertEquals("1", count());
        // The second swipe empties the shop group, so its header goes too and only the news header
        // and item remain.
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("新闻", text(row(0), R.id.tv_title));
        assertEquals("1条垃圾通知", stickyText());
    }

    @Test
    public void groupMenuDeletesTheGroupOrWhitelistsTheApp() {
        open();
        row(0).findViewById(R.id.iv_more).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        // Deleting through the header menu removes the whole shop group and closes the popup.
        menu.getContentView().findViewById(R.id.tv_delete_notify).performClick();
        assertFalse(menu.isShowing());
        assertEquals("1", count());
        assertEquals("新闻", text(row(0), R.id.tv_title));

        row(0).findViewById(R.id.iv_more).performClick();
        // Whitelisting the news app clears its entries, which leaves the list empty and removes
        // the sticky notification.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_send_whitelist).performClick();
        assertEquals("0", count());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_big_empty).getVisibility());
        assertNull(sticky());

        StatusBarNotification news = sbn("com.example.news", 4, "晚间新闻", "三条要闻", 0);
        StatusBarNotification shop = sbn("com.example.shop", 5, "包邮", "今日包邮", 0);
        post(service, news);
        post(service, shop);
        // The whitelisted app's new post stays in the shade, while the shop post is still cleaned
        // and is the only one counted in garbageSize.
        assertTrue(isShowing(service, news));
        assertFalse(isShowing(service, shop));
        assertEquals(1, NotifyCleanService.garbageSize);
    }

    @Test
    public void oneKeyClearsTheListAndTheStickyNotification() {
        open();
        activity.findViewById(R.id.btn_fastclean).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", count());
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_big_empty).getVisibility());
        // The bottom button bar is hidden once nothing is left to clean.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_buttom_button).getVisibility());
        assertNull(sticky());
    }

    @Test
    public void settingsRowOpensTheNotificationSettings() {
        open();
        activity.findViewById(R.id.rl_setting).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanNotifySetting.class.getName(), next.getComponent().getClassName());
        CleanNotifySetting setting = Robolectric.buildActivity(CleanNotifySetting.class, next).setup().get();
        assertFalse(setting.isFinishing());

        // UserInput.tap waits out the app's fast-click guards; a plain click right after another
        // could be dropped. This first tap turns cleaning off, so the next post stays showing.
        tap(setting.findViewById(R.id.sw_clean_notify));
        StatusBarNotification kept = sbn("com.example.news", 6, "晚间新闻", null, 0);
        post(service, kept);
        assertTrue(isShowing(service, kept));
        // Turning the switch back on makes the service clean the next post again; the null content
        // text shows a post with only a title is handled.
        tap(setting.findViewById(R.id.sw_clean_notify));
        StatusBarNotification cleaned = sbn("com.example.news", 7, "夜间新闻", null, 0);
        post(service, cleaned);
        assertFalse(isShowing(service, cleaned));

        open();
        // A list screen opened after the settings round has no tv_main_pop view.
        assertNull(activity.findViewById(R.id.tv_main_pop));
    }
}
