/*
 * Tests for the profile tab, bottom tab 3 of the main screen. It shows the total cleaned size
 * stored under "garbage", or a prompt when that total is zero. Its rows open the web viewer,
 * settings and about screens.
 */
package com.elveza.flashclear.fragment;

import static com.elveza.flashclear.Screen.text;
import static com.elveza.flashclear.UserInput.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.elveza.flashclear.FreshDevice;
import com.elveza.flashclear.R;
import com.elveza.flashclear.activitys.AboutActivity;
import com.elveza.flashclear.activitys.ClearWebActivity;
import com.elveza.flashclear.activitys.MainActivity;
import com.elveza.flashclear.activitys.SettingActivity;
import com.elveza.flashclear.manager.TempDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelfFragmentTest {

    @Before
    public void setUp() throws Exception {
        FreshDevice.reset();
    }

    @Test
    public void profileShowsTheCleanedTotalAndOpensItsRows() throws Exception {
        // 5L << 20 is 5,242,880 bytes, shown as "5MB"; the long literal keeps the shift in long
        // arithmetic.
        SPUtils.getInstance().put("garbage", 5L << 20);
        MainActivity main = HotFragmentTest.mainOnTab(3);
        assertEquals("5MB", text(main, R.id.selfSizeTv));
        assertEquals(main.getString(R.string.self_des), text(main, R.id.selfDesTv));

        // Both game and reader rows open the same viewer class, differing only in their title and
        // url extras.
        tap(main.findViewById(R.id.huxiong_rlyt));
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals(ClearWebActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("闪电游戏", game.getStringExtra("title"));
        assertEquals("http://games.example/play.html", game.getStringExtra("url"));
        tap(main.findViewById(R.id.xiaohu_rlyt));
        assertEquals("http://reader.example/", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        tap(main.findViewById(R.id.setting_rlyt));
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main.findViewById(R.id.about_rlyt));
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nothingCleanedYetSaysSoUntilAClean() {
        SPUtils.getInstance().put("garbage", 0L);
        MainActivity main = HotFragmentTest.mainOnTab(3);
        // With a zero total the size text is blank and the description changes to the prompt.
        assertEquals("", text(main, R.id.selfSizeTv));
        assertEquals("您还没有体验清理功能哦", text(main, R.id.selfDesTv));

        // After a new total is saved, switching the pager away to tab 0 and back to 3 is how the
        // test makes the tab show it; no update is checked without that switch.
        TempDataManager.getInstance().saveAllCleanAarbageSize(5L << 20);
        ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(0);
        ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(3);
        assertEquals("5MB", text(main, R.id.selfSizeTv));
    }
}
