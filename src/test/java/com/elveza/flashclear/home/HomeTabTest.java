/*
 * Drives the home tab through Robolectric as a user would. Each test starts from
 * FreshDevice.reset, starts MainActivity through HomeTab, taps a row, and follows the started
 * Intent into the next screen with Launcher. Work the screens do in the background is waited out
 * with Waits.until before the test checks shown text, icon resources and the state kept by the
 * shadow ActivityManager, PackageManager and preferences. Two tests feed the app directly: one
 * writes a proc/meminfo file that tearDown deletes, and one writes the a1–a3 preference values to
 * end the half-hour windows.
 */
package com.elveza.flashclear.home;

import static com.elveza.flashclear.Screen.text;
import static com.elveza.flashclear.UserInput.install;
import static com.elveza.flashclear.UserInput.tap;
import static com.elveza.flashclear.home.HomeTab.background;
import static com.elveza.flashclear.home.HomeTab.row;
import static com.elveza.flashclear.home.HomeTab.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.elveza.flashclear.R;
import com.elveza.flashclear.FreshDevice;
import com.elveza.flashclear.Launcher;
import com.elveza.flashclear.Waits;
import com.elveza.flashclear.activitys.AppManagerActivity;
import com.elveza.flashclear.activitys.CleanEndActivity;
import com.elveza.flashclear.activitys.MainActivity;
import com.elveza.flashclear.activitys.PhoneCoolActivity;
import com.elveza.flashclear.activitys.SpeedMemoryActivity;
import com.elveza.flashclear.manager.TempDataManager;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The home tab's header, speed-up, cool-down, app manager, and the 30-minute cool-downs behind them. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Shared with the shadow services below: processes, resolve entries and broadcasts are all set
     * up on this one Application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** MemoryManager reads "proc/meminfo" relative to the working directory (the root on a device). */
    private final File meminfo = new File("proc/meminfo");

    /**
     * Runs before every test so installed apps, preferences and cool-down times from one test
     * never reach the next.
     */
    @Before
    public void setUp() throws Exception {
        FreshDevice.reset();
    }

    /**
     * The file goes first because File.delete only removes an empty folder. Tests that never write
     * the file just get false back from both calls, with no exception.
     */
    @After
    public void tearDown() {
        meminfo.delete();
        meminfo.getParentFile().delete();
    }

    /**
     * The expected 62% fits total minus MemAvailable: (8000000 − 3000000) / 8000000 = 62.5%, shown
     * cut to 62. Using MemFree would give 87.5% instead.
     */
    @Test
    public void headerShowsTheUsedMemory() throws Exception {
        meminfo.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(meminfo)) {
            w.write("MemTotal:        8000000 kB\nMemFree:         1000000 kB\nMemAvailable:    3000000 kB\n");
        }
        MainActivity main = HomeTab.start();
        // The header text stays empty until the memory reading arrives, so an empty string means
        // "not yet" rather than a wrong value.
        Waits.until("the memory", () -> text(main, R.id.userMemoryTv).length() > 0);
        assertEquals("内存已使用62%", text(main, R.id.userMemoryTv));
        // Outside a cool-down the speed icon uses its normal image. The last test checks the
        // _click image for the opposite case.
        assertEquals(R.mipmap.icon_main_phone_speed_normal, background(main.findViewById(R.id.phoneSpeedIv)));
    }

    /**
     * Both apps are user apps with a running process, so both are listed and checked by default,
     * giving the count 2.
     */
    @Test
    public void speedUpStopsTheCheckedAppsAndShowsTheCount() {
        install("com.example.news", "示例新闻", false);
        install("com.example.video", "示例视频", false);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.news", 101, new String[]{"com.example.news"}),
                new ActivityManager.RunningAppProcessInfo("com.example.video", 102, new String[]{"com.example.video"})));
        SpeedMemoryActivity a = HomeTab.open(HomeTab.start(), R.id.phoneSpeedRl);
        RecyclerView list = a.findViewById(R.id.speedMemoryRv);
        Waits.until("the apps", () -> list.getAdapter() != null);
        // Rows hold only the app labels because the check mark is an ImageView whose state shows
        // in its background, not a CompoundButton that rows() would render.
        assertEquals(Arrays.asList("示例新闻", "示例视频"), rows(list));
        assertEquals("清理（2个应用）", text(a, R.id.speedMemoryTv));

        // Tapping the whole row toggles its check. Only the news row changes, and the clean
        // button's count drops from 2 to 1.
        row(list, "示例新闻").performClick();
        assertEquals(R.mipmap.icon_check_default, background(row(list, "示例新闻").findViewById(R.id.selectIv)));
        assertEquals(R.mipmap.icon_check_select, background(row(list, "示例视频").findViewById(R.id.selectIv)));
        assertEquals("清理（1个应用）", text(a, R.id.speedMemoryTv));
        tap(a.findViewById(R.id.speedMemoryTv));
        Waits.until("the result", () -> shadowOf(a).peekNextStartedActivity() != null);

        // getBackgroundPackage is the last package the shadow saw passed to
        // killBackgroundProcesses, so it shows the still-checked app was the one stopped.
        assertEquals("com.example.video", shadowOf(am).getBackgroundPackage());
        CleanEndActivity end = Launcher.follow(a);
        assertEquals("手机加速", text(end, R.id.titleTv));
        assertEquals("已释放1个应用", text(end, R.id.contentTv));
        // A finished speed-up starts its cool-down, which later tests see as the row opening the
        // result screen directly.
        assertTrue(TempDataManager.getInstance().isSpeedOver());
    }

    @Test
    public void coolDownAnimatesAndShowsTheDrop() {
        PhoneCoolActivity a = HomeTab.open(HomeTab.start(), R.id.phoneCoolRl);
        assertNotNull(((ImageView) a.findViewById(R.id.animIv)).getDrawable());
        // Back during the animation only shows a toast. The screen still goes on to the result by
        // itself.
        tap(a.findViewById(R.id.backBtnRl));
        assertEquals("正在降温，请稍后", ShadowToast.getTextOfLatestToast());
        Waits.until("the result", () -> shadowOf(a).peekNextStartedActivity() != null);

        CleanEndActivity end = Launcher.follow(a);
        assertEquals("手机降温", text(end, R.id.titleTv));
        // The drop depends on a reading, so it is matched by pattern, e.g. "降温约3.2℃" or a negative
        // value. The text is passed as the message so a failure shows it.
        assertTrue(text(end, R.id.contentTv), text(end, R.id.contentTv).matches("降温约-?\\d*\\.\\d℃"));
        assertTrue(TempDataManager.getInstance().isCoolOver());
    }

    /**
     * A full pause, stop, restart, resume cycle in the middle of the animation must not cancel the
     * pending move to the result screen.
     */
    @Test
    public void coolDownGoesOnWhenTheUserComesBack() {
        MainActivity main = HomeTab.start();
        tap(main.findViewById(R.id.phoneCoolRl));
        ActivityController<PhoneCoolActivity> cool =
                Robolectric.buildActivity(PhoneCoolActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        cool.pause().stop().restart().resume();
        Waits.until("the result", () -> shadowOf(cool.get()).peekNextStartedActivity() != null);
        assertEquals("手机降温", text(Launcher.follow(cool.get()), R.id.titleTv));
    }

    /**
     * The system app is left out of the count: three installs, two counted.
     */
    @Test
    public void appManagerListsUserAppsOpensAppInfoAndFollowsRemovals() {
        install("com.example.news", "示例新闻", false);
        install("com.example.video", "示例视频", false);
        install("com.example.system", "示例系统", true);
        // Registers a handler for the app-details Intent of the news package so the shadow
        // PackageManager can resolve the start the row makes.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "AppInfo";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.example.news")), settings);

        MainActivity main = HomeTab.start();
        AppManagerActivity a = HomeTab.open(main, R.id.appManagerRl);
        Waits.until("the apps", () -> text(a, R.id.appNumTv).length() > 0);
        assertEquals("已安装2款应用", text(a, R.id.appNumTv));
        RecyclerView list = a.findViewById(R.id.appManagerRv);
        row(list, "示例新闻").performClick();
        // Read from the application's shadow, which records starts made through any context of
        // this app.
        Intent info = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.example.news", info.getDataString());

        // Removes the package and sends the broadcast by hand, because the shadow does neither for
        // the other.
        shadowOf(app.getPackageManager()).removePackage("com.example.news");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.news")));
        Waits.until("the refresh", () -> text(a, R.id.appNumTv).equals("已安装1款应用"));
        // Each row shows its "管理" button text before the label, and the removed app's row is gone.
        assertEquals(Arrays.asList("管理 示例视频"), rows(list));
    }

    /**
     * The add calls take seconds: 30 * 60 = 1800, half an hour from now for each of the three
     * features. pause/resume makes the tab read them again.
     */
    @Test
    public void insideTheCoolDownsEachRowSaysOptimisedUntilHalfAnHourIsOver() {
        ActivityController<MainActivity> home = HomeTab.launch();
        MainActivity main = home.get();
        TempDataManager.getInstance().addSpeedEndTime(30 * 60);
        TempDataManager.getInstance().addCacheEndTime(30 * 60);
        TempDataManager.getInstance().addCoolEndTime(30 * 60);
        home.pause().resume();
        Waits.until("the memory", () -> text(main, R.id.userMemoryTv).length() > 0);
        assertEquals("手机已优化", text(main, R.id.userMemoryTv));
        assertEquals(R.mipmap.icon_main_phone_speed_click, background(main.findViewById(R.id.phoneSpeedIv)));
        assertEquals(R.mipmap.icon_main_clear_trash_click, background(main.findViewById(R.id.clearTrashIv)));
        assertEquals(R.mipmap.icon_main_phone_cool_click, background(main.findViewById(R.id.phoneCoolIv)));
        int[] rows = {R.id.phoneSpeedRl, R.id.clearTrashRl, R.id.phoneCoolRl};
        String[] titles = {"手机加速", "垃圾清理", "手机降温"};
        for (int i = 0; i < rows.length; i++) {
            // Inside a cool-down each row skips its own screen and goes straight to the result
            // screen. That is why the opened activity can be followed at once.
            CleanEndActivity end = Launcher.follow(HomeTab.open(main, rows[i]));
            assertEquals(titles[i], text(end, R.id.titleTv));
            assertEquals("手机已优化", text(end, R.id.contentTv));
        }

        // The keys hold end times as seconds in strings (the junk test parses a2 the same way).
        // Setting them to one second ago ends all three windows.
        for (String key : new String[]{"a1", "a2", "a3"}) {
            SPUtils.getInstance().put(key, String.valueOf(System.currentTimeMillis() / 1000 - 1));
        }
        home.pause().resume();
        Waits.until("the memory", () -> text(main, R.id.userMemoryTv).startsWith("内存已使用"));
        assertEquals(R.mipmap.icon_main_clear_trash_normal, background(main.findViewById(R.id.clearTrashIv)));
        assertEquals(R.mipmap.icon_main_phone_cool_normal, background(main.findViewById(R.id.phoneCoolIv)));
        // With the windows over, each row opens its real screen, which must not be finishing
        // straight away.
        for (int row : rows) {
            assertFalse(HomeTab.open(main, row).isFinishing());
        }
    }
}
