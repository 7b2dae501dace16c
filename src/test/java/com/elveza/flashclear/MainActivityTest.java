/*
 * Opens MainActivity on a fresh device with the backend rule running and checks how it reacts to
 * the user and the system. The tab bar must switch the pager and show the right fragment. A second
 * back press within two seconds must finish the activity. Package add and remove broadcasts must
 * reach registered app-change listeners and update the cached app list. Close-system-dialogs
 * broadcasts must record a home press in shared preferences only for the homekey reason.
 */
package com.elveza.flashclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.elveza.flashclear.activitys.MainActivity;
import com.elveza.flashclear.entity.AppInfo;
import com.elveza.flashclear.fragment.HotFragment;
import com.elveza.flashclear.fragment.MainFragment;
import com.elveza.flashclear.fragment.SelfFragment;
import com.elveza.flashclear.fragment.ToolsFragment;
import com.elveza.flashclear.listener.OnAppChangeListener;
import com.elveza.flashclear.manager.ListenerManager;
import com.elveza.flashclear.manager.TempDataManager;
import com.flyco.tablayout.CommonTabLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * JUnit makes a new instance for each test, so this field reads the application of the current
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void openMain() throws Exception {
        // The reset comes before building the activity, so the activity starts from cleared static
        // state.
        FreshDevice.reset();
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    /**
     * Returns true when TempDataManager's app list, read again on each call, holds the package. It
     * is polled as a wait condition.
     */
    private static boolean cached(String pkg) {
        for (AppInfo info : TempDataManager.getInstance().getAppInfos(true)) {
            if (info.getPkgName().equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void fourTabsSwitchThePager() {
        CommonTabLayout tabs = main.findViewById(R.id.mainTabLayout);
        ViewPager pager = main.findViewById(R.id.mainViewPager);
        String[] titles = {"首页", "工具", "热点", "我的"};
        Class<?>[] pages = {MainFragment.class, ToolsFragment.class, HotFragment.class, SelfFragment.class};
        assertEquals(titles.length, tabs.getTabCount());
        // Clicks run from the last tab down to the first, so each click moves the pager away from
        // its current page, starting from page 0.
        for (int i = titles.length - 1; i >= 0; i--) {
            ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(titles[i], tabs.getTitleView(i).getText().toString());
            assertEquals(i, pager.getCurrentItem());
            // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<index>", so this
            // finds the fragment for tab i.
            Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mainViewPager + ":" + i);
            // Each page must be the expected fragment class, marked visible to the user, and
            // actually shown.
            assertTrue(titles[i], pages[i].isInstance(page) && page.getUserVisibleHint() && page.getView().isShown());
        }
        // Returning to page 2 after leaving it checks that the hot page's list still has its
        // adapter.
        pager.setCurrentItem(2);
        assertNotNull("the hot tab revisited keeps its news list", ((RecyclerView) main.findViewById(R.id.hotNewsRv)).getAdapter());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals(main.getString(R.string.toast_click_again_exit), ShadowToast.getTextOfLatestToast());
        // The toast count after the first press shows that the late second press only toasts
        // again.
        int toasts = ShadowToast.shownToastCount();
        // After 2.1 s the first press has expired, so the next press acts as a new first press: it
        // shows another toast and does not finish.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        main.dispatchKeyEvent(back);
        assertFalse("finished after more than 2 s", main.isFinishing());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // This press comes 1.9 s after the previous one, inside the two-second window, so it
        // finishes the activity.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void packageAddedOrRemovedRefreshesTheInstalledApps() {
        // A CopyOnWriteArrayList lets the wait read the list while the listener adds to it from
        // another thread.
        List<Object> told = new CopyOnWriteArrayList<>();
        // Records every argument it is called with, so the list size counts the changes reported.
        OnAppChangeListener listener = told::add;
        ListenerManager.getInstance().addAppChangeListener(listener);
        try {
            PackageInfo notes = new PackageInfo();
            notes.packageName = "com.example.notes";
            // The package is installed before the broadcast, so the app's refresh can find it.
            shadowOf(app.getPackageManager()).installPackage(notes);
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
            // Passes only at exactly one report with the new package in the cache.
            Waits.until("the new app cached", () -> told.size() == 1 && cached("com.example.notes"));

            shadowOf(app.getPackageManager()).deletePackage("com.example.notes");
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
            // Passes only at exactly two reports in total with the package gone from the cache.
            Waits.until("the removed app gone", () -> told.size() == 2 && !cached("com.example.notes"));
        } finally {
            // Removing the listener in finally keeps it from staying in ListenerManager after a
            // failing test.
            ListenerManager.getInstance().removeAppChangeListener(listener);
        }
    }

    @Test
    public void homeKeyIsRecorded() {
        // Starting from false lets the first check show that a non-home reason leaves the flag
        // unchanged.
        SPUtils.getInstance().put("isPressHomeKey", false);
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        // Runs the queued receiver work before the preference is read.
        ShadowLooper.idleMainLooper();
        assertFalse(SPUtils.getInstance().getBoolean("isPressHomeKey"));

        // The timestamp is taken before the broadcast, so the recorded isHomeTime must be at or
        // after it.
        long before = System.currentTimeMillis();
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper();
        assertTrue(SPUtils.getInstance().getBoolean("isPressHomeKey"));
        assertTrue(SPUtils.getInstance().getLong("isHomeTime") >= before);
    }
}
