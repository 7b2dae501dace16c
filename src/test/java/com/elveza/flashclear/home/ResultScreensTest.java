/*
 * Checks the screens that follow a clean, each built straight from an Intent carrying the extras
 * the picture-cache clean sets. The test follows what each screen starts next. The clean_content
 * extra decides which screen offers which follow-up row: picture-cache content keeps the
 * notification row and hides the chat row, while chat content and notification content each hide
 * the notification row.
 */
package com.elveza.flashclear.home;

import static com.elveza.flashclear.Screen.text;
import static com.elveza.flashclear.UserInput.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.elveza.flashclear.FreshDevice;
import com.elveza.flashclear.Launcher;
import com.elveza.flashclear.R;
import com.elveza.flashclear.Waits;
import com.elveza.flashclear.activitys.CleanEndActivity;
import com.elveza.flashclear.activitys.CleanNoGarbageAnimActivity;
import com.elveza.flashclear.activitys.CleanNoNetCleanFinishActivity;
import com.elveza.flashclear.activitys.CleanNotifyCleanFirstActivity;
import com.elveza.flashclear.activitys.CleanVideoActivity;
import com.elveza.flashclear.activitys.CleanWxClearNewActivity;
import com.elveza.flashclear.activitys.CleaningGarbageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The result screens, started with the Intents the picture-cache clean builds. */
@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {

    /**
     * Resets shared device state so preferences and shadows from earlier tests do not change which
     * rows are shown.
     */
    @Before
    public void setUp() throws Exception {
        FreshDevice.reset();
    }

    /**
     * Builds the screen with only clean_content set and runs it through setup, so its views are
     * ready to read.
     */
    private static <T extends Activity> T start(Class<T> screen, String content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("clean_content", content);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The cleaning screen is told 2048 bytes were found and that it came from the picture-cache
     * clean.
     */
    @Test
    public void cleaningAnimationEndsOnTheResultScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CleaningGarbageActivity.class);
        intent.putExtra("garbageSize", 2048L);
        intent.putExtra("clean_comefrom", "clean_comefrom_pic_cache");
        intent.putExtra("clean_content", "clean_content_pic_cache");
        CleaningGarbageActivity a = Robolectric.buildActivity(CleaningGarbageActivity.class, intent).setup().get();
        // Back is sent as a real key down and up pair. The screen answers with a toast and stays.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("正在清理，请稍候", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // When the animation ends, the screen moves to the result screen and finishes itself.
        Waits.until("the result screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(CleanEndActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void nothingFoundLeadsToTheFinishScreenAndItsNotificationRow() {
        // The title comes from the picture-cache content, and the screen moves on by itself once
        // done.
        CleanNoGarbageAnimActivity a = start(CleanNoGarbageAnimActivity.class, "clean_content_pic_cache");
        assertEquals("图片缓存清理", text(a, R.id.tv_title));
        assertEquals("手机很干净，无需清理", text(a, R.id.tv_cleaned));
        Waits.until("the finish screen", () -> shadowOf(a).peekNextStartedActivity() != null);

        CleanNoNetCleanFinishActivity finish = Launcher.follow(a);
        assertEquals("清理完成", text(finish, R.id.tv_title));
        assertEquals("手机很干净，无需清理", text(finish, R.id.tv_cleaned));
        // For picture-cache content the chat clean row is hidden, while the notification clean row
        // stays and, when tapped, starts that feature and closes this screen.
        assertEquals(View.GONE, finish.findViewById(R.id.rl_item_main_content_wx).getVisibility());
        tap(finish.findViewById(R.id.rl_item_main_content_notify_clean));
        assertEquals(CleanNotifyCleanFirstActivity.class.getName(),
                shadowOf(finish).getNextStartedActivity().getComponent().getClassName());
        assertTrue(finish.isFinishing());
    }

    /**
     * One finish screen per content value: each hides the row for the feature the user just used
     * and offers another.
     */
    @Test
    public void finishScreenOffersTheRowThatFitsWhatWasCleaned() {
        CleanNoNetCleanFinishActivity wx = start(CleanNoNetCleanFinishActivity.class, "clean_content_wxClean");
        assertEquals(View.GONE, wx.findViewById(R.id.rl_item_main_content_notify_clean).getVisibility());
        tap(wx.findViewById(R.id.rl_item_main_content_wx));
        Intent next = shadowOf(wx).getNextStartedActivity();
        assertEquals(CleanWxClearNewActivity.class.getName(), next.getComponent().getClassName());
        // The chat clean screen is asked to open on its first page, 0. The -1 default makes a
        // missing extra fail.
        assertEquals(0, next.getIntExtra("setPage", -1));

        CleanNoNetCleanFinishActivity notify = start(CleanNoNetCleanFinishActivity.class, "clean_content_notifyClean");
        assertEquals("通知栏很干净！", text(notify, R.id.tv_cleaned));
        assertEquals(View.GONE, notify.findViewById(R.id.rl_item_main_content_notify_clean).getVisibility());
        tap(notify.findViewById(R.id.rl_item_main_content_big));
        // After a notification clean, the big-file row leads to the video clean screen.
        assertEquals(CleanVideoActivity.class.getName(), shadowOf(notify).getNextStartedActivity().getComponent().getClassName());
    }
}
