/*
 * Tests the picture-cache clean screen against files written to the emulated external storage. The
 * scan sorts unindexed pictures into three groups: extensionless ones found by their header and
 * checked by default, small ones, and ones of 500 KiB and more. It leaves out files in
 * FakeMediaStore, non-pictures and some folders. open() builds each screen, records it for
 * tearDown and waits for its scanComplete flag. Results live in static lists on
 * CleanPicCacheActivity, which the detail screen and later opens reuse. A preference holds the
 * last scan time, which decides whether a new open rescans. Sleeps inside the screens are held by
 * HeldSleep from setUp until tearDown releases them.
 */
package com.elveza.flashclear.piccache;

import static com.elveza.flashclear.Screen.popup;
import static com.elveza.flashclear.Screen.text;
import static com.elveza.flashclear.UserInput.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.elveza.flashclear.FakeMediaStore;
import com.elveza.flashclear.FreshDevice;
import com.elveza.flashclear.R;
import com.elveza.flashclear.Waits;
import com.elveza.flashclear.activitys.CleanEndActivity;
import com.elveza.flashclear.activitys.CleanNoGarbageAnimActivity;
import com.elveza.flashclear.activitys.CleaningGarbageActivity;
import com.elveza.flashclear.view.CleanPhotoBigPhotoDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * HeldSleep replaces the screens' sleep for the whole class. It must be held before any screen
 * starts and released only after they are destroyed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HeldSleep.class)
public class CleanPicCacheTest {

    /**
     * Head bytes written at the start of test pictures. Files starting with them count as pictures
     * even with no extension.
     */
    static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 0x10, 'J', 'F', 'I', 'F', 0};

    /**
     * Set fresh in setUp for each test: sd is the external storage root all test files are written
     * under.
     */
    Application app;
    File sd;

    @Before
    public void setUp() throws Exception {
        FreshDevice.reset();
        HeldSleep.hold();
        app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before any screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        sd = Environment.getExternalStorageDirectory();
    }

    /** Destroyed before the held sleep ends, as leaving the screen does, so no test's generated pictures reach the next. */
    @After
    public void tearDown() {
        // Skips screens a test already destroyed itself, as the reuse test does, so no screen is
        // destroyed twice.
        for (ActivityController<?> c : started) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        HeldSleep.release();
    }

    /**
     * Every screen open() builds, in order, so tearDown can destroy the ones still alive.
     */
    final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts the screen as the tools tab does (or with the given extras) and waits for its scan or reuse. */
    ActivityController<CleanPicCacheActivity> open(Intent intent) {
        ActivityController<CleanPicCacheActivity> c = Robolectric.buildActivity(CleanPicCacheActivity.class, intent).setup();
        started.add(c);
        // scanComplete is set both after a real scan and when a stored result is reused.
        Waits.until("scan", () -> c.get().scanComplete);
        return c;
    }

    /**
     * No extras: the screen decides for itself whether to rescan.
     */
    Intent fromTools() {
        return new Intent(app, CleanPicCacheActivity.class);
    }

    /**
     * Writes exactly size bytes: the head first, then zeros. A size shorter than the head keeps
     * only the head's first size bytes, e.g. the 14-byte text file.
     */
    static File write(File f, byte[] head, int size) throws IOException {
        f.getParentFile().mkdirs();
        byte[] b = new byte[size];
        System.arraycopy(head, 0, b, 0, Math.min(head.length, size));
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b);
        }
        return f;
    }

    /**
     * Group 1 is extensionless files (checked by default), group 2 is small pictures, group 3 is
     * pictures of 500 KiB or more. The indexed picture and the plain text file are in none, so the
     * total is 3.
     */
    @Test
    public void scanListsUnindexedPicturesAndCleansTheChecked() throws Exception {
        FakeMediaStore ms = FakeMediaStore.install();
        File small = write(new File(sd, "app/cache/s.jpg"), JPEG, 1000);
        File big = write(new File(sd, "app/cache/b.png"), JPEG, 600 * 1024);
        File noExt = write(new File(sd, "app/img/abc"), JPEG, 2000);
        File plain = write(new File(sd, "app/img/notes"), "hello".getBytes(), 5);
        File indexed = write(new File(sd, "Pictures/p.jpg"), JPEG, 1000);
        ms.add(indexed);

        CleanPicCacheActivity a = open(fromTools()).get();
        assertEquals("3", text(a, R.id.tv_size));
        assertEquals("已选1张", text(a, R.id.tv_checked_size1));
        assertEquals("1张", text(a, R.id.tv_checked_size2));
        assertEquals("1张", text(a, R.id.tv_checked_size3));

        // Checking the big group adds it to the preselected extensionless file: two pictures.
        tap(a.findViewById(R.id.fl_checkbox3));
        assertEquals("已选1张", text(a, R.id.tv_checked_size3));
        assertEquals("一键清理 2张", text(a, R.id.tv_btn_text));
        tap(a.findViewById(R.id.btn_fastclean));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CleaningGarbageActivity.class.getName(), next.getComponent().getClassName());
        // 600 * 1024 + 2000 = 616400 bytes: the big picture plus the extensionless one. The
        // unchecked small picture is left out.
        assertEquals(600 * 1024 + 2000, next.getLongExtra("garbageSize", 0));
        assertTrue(a.isFinishing());
        // The screen finishes at once and deletes in the background, so the test waits for the
        // files to go.
        Waits.until("files deleted", () -> !big.exists() && !noExt.exists());
        assertTrue(small.exists() && plain.exists() && indexed.exists());

        CleaningGarbageActivity g = Robolectric.buildActivity(CleaningGarbageActivity.class, next).setup().get();
        Waits.until("clean end", () -> g.isFinishing());
        assertEquals(CleanEndActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailTabPreviewsAndDeletesTheCheckedPicture() throws Exception {
        FakeMediaStore.install();
        File s1 = write(new File(sd, "a/c/1.jpg"), JPEG, 1000);
        File s2 = write(new File(sd, "a/c/2.gif"), JPEG, 3000);
        ActivityController<CleanPicCacheActivity> c = open(fromTools());
        CleanPicCacheActivity a = c.get();

        tap(a.findViewById(R.id.iv_more2));
        Intent next = shadowOf(a).getNextStartedActivity();
        // The more arrow of group 2 passes 2, and the detail pager opens on index 1, its second
        // tab.
        assertEquals(2, next.getIntExtra("KEY_PARAM1", 0));
        CleanPicCacheListDetailActivity d = Robolectric.buildActivity(CleanPicCacheListDetailActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = d.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("0", text(d, R.id.tv_tab_1_num));
        assertEquals("2", text(d, R.id.tv_tab_2_num));
        assertEquals("0", text(d, R.id.tv_tab_3_num));

        // The standard tag FragmentPagerAdapter gives the page at index 1 of this pager.
        View page = d.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1").getView();
        RecyclerView rv = page.findViewById(R.id.rv_wx);
        assertEquals(2, rv.getChildCount());
        // Tapping a row, not its check box, opens the large preview dialog.
        tap(rv.getChildAt(0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CleanPhotoBigPhotoDialog);
        ShadowDialog.getLatestDialog().dismiss();

        rv.getChildAt(1).findViewById(R.id.cb_item_check).performClick();
        // Which file is second depends on list order, so the test reads its path from the shared
        // list. It then checks that exactly one of the two files is left rather than naming it.
        String second = CleanPicCacheActivity.cachePicList.get().get(1).getFilePath();
        assertEquals("清理 1张", ((Button) page.findViewById(R.id.btn_fastclean)).getText().toString());
        tap(page.findViewById(R.id.btn_fastclean));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        Waits.until("deleted", () -> !new File(second).exists());
        assertEquals(1, (s1.exists() ? 1 : 0) + (s2.exists() ? 1 : 0));
        assertEquals("1", text(d, R.id.tv_tab_2_num));

        tap(d.findViewById(R.id.ll_back));
        assertTrue(d.isFinishing());
        // Resuming the main screen makes it read the changed shared list: one small picture left.
        c.pause().resume();
        assertEquals("1", text(a, R.id.tv_size));
        assertEquals("1张", text(a, R.id.tv_checked_size2));
    }

    @Test
    public void closingThePreviewUnderATimeFilterKeepsTheHiddenPicturesInTheTotal() throws Exception {
        FakeMediaStore.install();
        write(new File(sd, "a/c/new.jpg"), JPEG, 1000);
        // 40 * 24 * 3600 * 1000 = 3,456,000,000 ms, more than an int holds. The 1000L makes that
        // last product long. The old file is still under 500 KiB, so both files land in the small
        // group.
        write(new File(sd, "a/c/old.jpg"), JPEG, 300 * 1024).setLastModified(System.currentTimeMillis() - 40 * 24 * 3600 * 1000L);
        ActivityController<CleanPicCacheActivity> c = open(fromTools());
        CleanPicCacheActivity a = c.get();
        String tip = text(a, R.id.tv_tip);

        tap(a.findViewById(R.id.iv_more2));
        CleanPicCacheListDetailActivity d = Robolectric.buildActivity(CleanPicCacheListDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = d.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1").getView();
        tap(page.findViewById(R.id.select_condition_tv));
        ((ListView) popup().getContentView().findViewById(R.id.lv_ranking_classify)).performItemClick(null, 1, 1);
        RecyclerView rv = page.findViewById(R.id.rv_wx);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rv.getChildCount());
        tap(rv.getChildAt(0));
        ShadowDialog.getLatestDialog().dismiss();

        tap(d.findViewById(R.id.ll_back));
        c.pause().resume();
        // The tip on the main screen must still count the hidden picture after the preview closes.
        assertEquals(tip, text(a, R.id.tv_tip));
    }

    /**
     * Stores a finish time in milliseconds, backdated by d, so the next open sees a scan that old.
     */
    static void lastScanAgo(Duration d) {
        SPUtils.getInstance().put("clean_pic_scan_finish_time", System.currentTimeMillis() - d.toMillis());
    }

    /**
     * Also asserts every entry has the expected checked state. Names are sorted so the scan's
     * order does not matter.
     */
    static List<String> names(List<CleanPicCacheInfo> list, boolean checked) {
        List<String> out = new ArrayList<>();
        for (CleanPicCacheInfo i : list) {
            assertEquals(checked, i.isChecked());
            out.add(new File(i.getFilePath()).getName());
        }
        Collections.sort(out);
        return out;
    }

    @Test
    public void sizeSplitAtFiveHundredKbAndHeaderDecidesExtensionlessFiles() throws Exception {
        FakeMediaStore.install();
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A, 0, 0, 0, 0x0D};
        // One picture sits right at the storage root, to show the scan reaches top-level files
        // too.
        write(new File(sd, "top.png"), JPEG, 100);
        // 500 KiB is 512000 bytes: 511999 stays small, while 512000 and up is big.
        write(new File(sd, "x/under.jpg"), JPEG, 511999);
        write(new File(sd, "x/y/at.webp"), JPEG, 512000);
        write(new File(sd, "x/jpeghead"), JPEG, 300);
        write(new File(sd, "x/y/pnghead"), png, 300);
        write(new File(sd, "x/texthead"), "just some text".getBytes(), 14);
        // Has the picture head but an extension, so it is not treated as extensionless and is
        // listed nowhere.
        write(new File(sd, "x/pic.dat"), JPEG, 300);
        // Pictures in these two folders are left out, even though one is nested under another
        // folder.
        write(new File(sd, "Tencent/t.jpg"), JPEG, 100);
        write(new File(sd, "x/DCIM/d.jpg"), JPEG, 100);

        open(fromTools());
        assertEquals(Arrays.asList("top.png", "under.jpg"), names(CleanPicCacheActivity.cachePicList.get(), false));
        assertEquals(Arrays.asList("at.webp"), names(CleanPicCacheActivity.cachePicBigList.get(), false));
        assertEquals(Arrays.asList("jpeghead", "pnghead"), names(CleanPicCacheActivity.noExtensionPicList.get(), true));
        // Only the two extensionless pictures are preselected: 300 + 300 = 600 bytes.
        assertEquals(600, CleanPicCacheActivity.noExtensionSelectedSize.get());
    }

    @Test
    public void resultIsReusedForTenMinutesOrWhenAsked() throws Exception {
        FakeMediaStore.install();
        write(new File(sd, "c/1.jpg"), JPEG, 100);
        // The first scan finds one picture. The second file is written after it and is only seen
        // by a new scan.
        open(fromTools()).pause().stop().destroy();
        write(new File(sd, "c/2.jpg"), JPEG, 100);

        // Just under ten minutes old: the stored result is reused and still shows 1.
        lastScanAgo(Duration.ofMinutes(10).minusSeconds(5));
        assertEquals("1", text(open(fromTools()).get(), R.id.tv_size));
        lastScanAgo(Duration.ofMinutes(10).plusSeconds(5));
        // Past ten minutes, but the extra asks for reuse, so it still shows 1.
        assertEquals("1", text(open(fromTools().putExtra("KEY_PARAM1", true)).get(), R.id.tv_size));
        // Without the extra, the same old finish time makes the screen rescan and find 2.
        assertEquals("2", text(open(fromTools()).get(), R.id.tv_size));
    }

    @Test
    public void offlineCleanStaysAndRefreshes() throws Exception {
        FakeMediaStore.install();
        File noExt = write(new File(sd, "d/cachefile"), JPEG, 700);
        File small = write(new File(sd, "d/s.png"), JPEG, 100);
        // No active network: this clean stays on the screen instead of starting the cleaning
        // animation.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CleanPicCacheActivity a = open(fromTools()).get();
        // Only the preselected extensionless file counts toward the button.
        assertEquals("一键清理 1张", text(a, R.id.tv_btn_text));

        tap(a.findViewById(R.id.btn_fastclean));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        // The screen refreshes in place: the small picture remains, and the extensionless group
        // shows none found.
        assertEquals("1", text(a, R.id.tv_size));
        assertEquals("未发现", text(a, R.id.tv_checked_size1));
        assertEquals("一键清理", text(a, R.id.tv_btn_text));
        Waits.until("deleted", () -> !noExt.exists());
        assertTrue(small.exists());
    }

    @Test
    public void nothingFoundLeadsToTheNoGarbageScreen() throws Exception {
        FakeMediaStore ms = FakeMediaStore.install();
        // The only picture is indexed and the other file is not a picture, so the scan finds
        // nothing.
        ms.add(write(new File(sd, "Pictures/p.jpg"), JPEG, 100));
        write(new File(sd, "doc/readme"), "text".getBytes(), 4);
        CleanPicCacheActivity a = open(fromTools()).get();
        // With nothing found, the screen hands off at once to the no-garbage screen, tagged as
        // picture-cache content, and finishes.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CleanNoGarbageAnimActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("clean_content_pic_cache", next.getStringExtra("clean_content"));
        assertTrue(a.isFinishing());
    }
}
