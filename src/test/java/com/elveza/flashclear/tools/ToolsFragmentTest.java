/*
 * Robolectric tests of the tools page of MainActivity, which is page 1 of its ViewPager. Files
 * seeded in a FakeMediaStore and files left only on disk feed the size texts and badges on the
 * tiles, and taps on the tiles start other screens with extras the tests check. Each test starts
 * from FreshDevice.reset, builds MainActivity, switches the pager, and then waits, because the
 * tiles fill in after the page is shown. A third case shows that a pending clean result opens the
 * result screen in place of the sizing.
 */
package com.elveza.flashclear.tools;

import static com.elveza.flashclear.Screen.text;
import static com.elveza.flashclear.UserInput.make;
import static com.elveza.flashclear.UserInput.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.elveza.flashclear.FakeMediaStore;
import com.elveza.flashclear.FreshDevice;
import com.elveza.flashclear.R;
import com.elveza.flashclear.Waits;
import com.elveza.flashclear.activitys.AppManagerActivity;
import com.elveza.flashclear.activitys.CleanApkManagerActivity;
import com.elveza.flashclear.activitys.CleanEndActivity;
import com.elveza.flashclear.activitys.CleanQqClearActivity;
import com.elveza.flashclear.activitys.CleanWxDeepActivity;
import com.elveza.flashclear.activitys.MainActivity;
import com.elveza.flashclear.manager.TempDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ToolsFragmentTest {

    @Before
    public void setUp() throws Exception {
        FreshDevice.reset();
    }

    @Test
    public void tilesShowSizesWithBadgesAndOpenTheirScreens() throws Exception {
        // Storage permissions are granted before MainActivity is built, ahead of the sizing this
        // test waits for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An earlier video size of only 1024 bytes is stored here; against 60 MB now, the video
        // tile shows the "增长快" badge checked below.
        SPUtils.getInstance().put("clean_biggarbage_video_last_shot_size", 1024L);
        // Only the four files added to the fake store are indexed; the four made after them exist
        // on disk alone, yet the QQ, WeChat and APK tiles still show their sizes.
        FakeMediaStore ms = FakeMediaStore.install();
        ms.add(make("DCIM/Camera/a.jpg", 2048));
        ms.add(make("Movies/v.mp4", 60L << 20));
        ms.add(make("Music/m.mp3", 3072));
        ms.add(make("Documents/d.pdf", 4096));
        // This one-byte file under a numeric folder adds nothing to any of the five QQ sizes; the
        // sizeString checked below is "0,0,0,0,5120".
        make("Tencent/MobileQQ/12345678/x", 1);
        make("Tencent/QQfile_recv/f.zip", 5120);
        make("Tencent/MicroMsg/WeiXin/p.jpg", 100L << 20);
        make("Download/x.apk", 7168);

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(1);
        // The tiles fill in after the page switch, so the test waits until both badges are visible
        // and three of the number texts have left their "--" placeholder.
        Waits.until("all tiles sized", () -> main.findViewById(R.id.wxNoticeTv).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.videoNoticeTv).getVisibility() == View.VISIBLE && !"--".equals(text(main, R.id.photoNumberTv))
                && !"--".equals(text(main, R.id.qqNumberTv)) && !"--".equals(text(main, R.id.pkgNumberTv)));

        // The sizes shown are whole KB or MB: 2048 bytes gives "2KB" and 60 << 20 bytes gives
        // "60MB".
        assertEquals("2KB", text(main, R.id.photoNumberTv));
        assertEquals("60MB", text(main, R.id.videoNumberTv));
        assertEquals("5KB", text(main, R.id.qqNumberTv));
        assertEquals("7KB", text(main, R.id.pkgNumberTv));
        assertEquals("100MB", text(main, R.id.wxNumberTv));
        assertEquals("增长快", text(main, R.id.videoNoticeTv));
        assertEquals("占用多", text(main, R.id.wxNoticeTv));
        // The photo tile has no stored earlier size and no large total, and its badge stays
        // hidden.
        assertEquals(View.GONE, main.findViewById(R.id.photoNoticeTv).getVisibility());

        tap(main.findViewById(R.id.bigGarbageQqLl));
        Intent qq = shadowOf(main).getNextStartedActivity();
        assertEquals(CleanQqClearActivity.class.getName(), qq.getComponent().getClassName());
        // The QQ tile passes five comma-separated sizes; only the fifth is set, from the 5120-byte
        // file in QQfile_recv, and setPage 4 names the deep page to open.
        assertEquals("0,0,0,0,5120", qq.getStringExtra("sizeString"));
        assertEquals(4, qq.getIntExtra("setPage", -1));
        tap(main.findViewById(R.id.bigGarbagePkgLl));
        assertEquals(CleanApkManagerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main.findViewById(R.id.bigGarbageWxLl));
        Intent wx = shadowOf(main).getNextStartedActivity();
        assertEquals(CleanWxDeepActivity.class.getName(), wx.getComponent().getClassName());
        assertEquals(3, wx.getIntExtra("clean_action", -1));
        // Opening the WeChat tile stores the current 100 MB total as the new last-shot size, the
        // value the next visit compares against.
        assertEquals(100L << 20, SPUtils.getInstance().getLong("clean_biggarbage_wx_last_shot_size"));
        tap(main.findViewById(R.id.tools_app_rl));
        assertEquals(AppManagerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDocumentIndexedWithoutSizeLeavesTheOthersInTheDocumentTotal() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FakeMediaStore ms = FakeMediaStore.install();
        ms.add(make("Documents/new.pdf", 1024));
        ms.add(make("Documents/d.pdf", 4096));
        ContentValues noSize = new ContentValues();
        noSize.putNull(MediaStore.Files.FileColumns.SIZE);
        // The row is picked by the title "new"; the "4KB" result shows that only the 1024-byte
        // file lost its size while the 4096-byte one still counts.
        ms.update(MediaStore.Files.getContentUri("external"), noSize, "title = ?", new String[]{"new"});

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(1);
        Waits.until("document tile sized", () -> !"--".equals(text(main, R.id.fileNumberTv)));
        assertEquals("4KB", text(main, R.id.fileNumberTv));
    }

    @Test
    public void aPendingCleanResultOpensTheResultScreenInsteadOfSizing() throws Exception {
        // No permissions and no files are set up here, because the sizing is not expected to run.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The flag is set after setup but before the page switch, so it is the switch to the tools
        // page that reads it.
        TempDataManager.getInstance().setNeedShowCleanEnd(true);
        ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(1);
        // Running the main looper lets the posted work of the page switch finish before the
        // started activity is read.
        ShadowLooper.idleMainLooper();
        Intent end = shadowOf(main).getNextStartedActivity();
        assertEquals(CleanEndActivity.class.getName(), end.getComponent().getClassName());
        assertEquals("清理完成", end.getStringExtra("title"));
        // The photo tile keeps its "--" placeholder, which shows that no sizing ran on this visit.
        assertEquals("--", text(main, R.id.photoNumberTv));
    }
}
