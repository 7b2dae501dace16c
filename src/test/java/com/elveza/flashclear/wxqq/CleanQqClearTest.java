/*
 * Robolectric tests of CleanQqClearActivity. The QQ folders it scans are grouped into typed
 * categories, and a quick clean deletes the categories whose checkboxes are set. Those choices
 * live in SPUtils under "clean_qq_<key>_checked" keys, so a test can preset them before opening
 * the screen, and unchecking writes them back. Opened the way the tools tile opens it, the screen
 * goes straight to a deep page named by setPage and setSmallPage. From there voice files are
 * deleted through a confirm dialog, files are opened in a viewer, and pictures are exported to the
 * album.
 */
package com.elveza.flashclear.wxqq;

import static com.elveza.flashclear.Screen.text;
import static com.elveza.flashclear.UserInput.make;
import static com.elveza.flashclear.UserInput.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.elveza.flashclear.FreshDevice;
import com.elveza.flashclear.R;
import com.elveza.flashclear.Waits;
import com.elveza.flashclear.activitys.CleanEndActivity;
import com.elveza.flashclear.activitys.CleanQqClearActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CleanQqClearTest {

    @Before
    public void setUp() throws Exception {
        FreshDevice.reset();
    }

    /**
     * Builds the activity through setup, so it is created, started and resumed before the test
     * touches it.
     */
    private static CleanQqClearActivity open(Intent it) {
        return Robolectric.buildActivity(CleanQqClearActivity.class, it).setup().get();
    }

    /** The QQ clean screen as the QQ tile of the tools tab opens it. */
    private static CleanQqClearActivity openFromTile(int page, int smallPage, String sizes) {
        // The extras match the QQ tile intent checked in ToolsFragmentTest, plus a small page, the
        // title the deep page shows, and the origin of the visit.
        return open(new Intent(RuntimeEnvironment.getApplication(), CleanQqClearActivity.class)
                .putExtra("setPage", page).putExtra("setSmallPage", smallPage).putExtra("sizeString", sizes)
                .putExtra("deepTitle", "QQ文件").putExtra("clean_comefrom", "bigGarbageFragment"));
    }

    private static ViewPager deepPager(CleanQqClearActivity a) {
        // The deep pager does not exist at once when the screen opens, so callers wait until it is
        // found.
        Waits.until("deep page", () -> a.findViewById(R.id.packpage_vPager) != null);
        return a.findViewById(R.id.packpage_vPager);
    }

    @Test
    public void quickCleanDeletesCheckedCategoriesAndEndsOnResult() {
        // The main total is log, tmp, head, qzone and sv: 1000 + 1000 + 1000 + 2000 + 3000 = 8000
        // bytes, about 7.8 KB, shown as "7.8". The 4000-byte chat picture is not part of it.
        File log = make("Tencent/MobileQQ/log/l1", 1000, 0);
        File tmp = make("Tencent/MobileQQ/.tmp/t1", 1000, 0);
        File head = make("Tencent/MobileQQ/head/h1", 1000, 0);
        File qzone = make("Tencent/MobileQQ/qzone/z1", 2000, 0);
        File sv = make("Android/data/com.tencent.mobileqq/cache/tencent_sdk_download/s.mp4", 3000, 0);
        File chat = make("Tencent/MobileQQ/chatpic/c.jpg", 4000, 0);
        for (String key : new String[]{"garbage_files", "temp_cache", "head_cache", "space_cache", "short_video"}) {
            SPUtils.getInstance().put("clean_qq_" + key + "_checked", true);
        }

        CleanQqClearActivity a = open(new Intent(RuntimeEnvironment.getApplication(), CleanQqClearActivity.class));
        Waits.until("scan", () -> a.findViewById(R.id.btn_fastclean).isEnabled());
        assertEquals("7.8", text(a, R.id.tv_clean_qq_big_num));
        // The space-cache row shows the 2000-byte qzone file as 1.95 KB, rounded to "2.0KB".
        assertEquals("已选2.0KB", text(a, R.id.tv_clean_qq_space_cache_cache_size));

        tap(a.findViewById(R.id.rl_clean_qq_space_cache));
        ViewPager detail = deepPager(a);
        // Tapping the space-cache row opens the deep pager on item 1, and qq_item_1 switches it to
        // item 0.
        assertEquals(1, detail.getCurrentItem());
        RecyclerView rv = Trees.page(detail, 1).findViewById(R.id.rv_wx);
        Waits.until("rows", () -> rv.getChildCount() >= 1);
        tap(a.findViewById(R.id.qq_item_1));
        assertEquals(0, detail.getCurrentItem());
        tap(a.findViewById(R.id.clean_back_layout));
        // Tapping back hides the deep container and returns to the main list.
        assertEquals(View.GONE, a.findViewById(R.id.container).getVisibility());

        // Unchecking space cache stores false under its key and takes 2000 bytes off: 6000 bytes
        // shows as "5.9KB" on the button and as "6KB" on the end screen.
        tap(a.findViewById(R.id.cb_clean_qq_space_cache_cb));
        assertFalse(SPUtils.getInstance().getBoolean("clean_qq_space_cache_checked", true));
        assertEquals("一键清理 5.9KB", text(a, R.id.tv_btn_text));
        tap(a.findViewById(R.id.btn_fastclean));
        Waits.until("end screen", a::isFinishing);
        Intent end = shadowOf(a).getNextStartedActivity();
        assertEquals(CleanEndActivity.class.getName(), end.getComponent().getClassName());
        assertEquals("已清理6KB垃圾", end.getStringExtra("content"));
        // Files are deleted after the screen moves on, so the test waits for them; the unchecked
        // qzone file and the chat picture outside the quick total remain.
        Waits.until("deleted", () -> !log.exists() && !tmp.exists() && !head.exists() && !sv.exists());
        assertTrue(qzone.exists());
        assertTrue(chat.exists());
    }

    @Test
    public void scanSortsPathsIntoTypesForQqNumberFolders() {
        // The three 100-byte files are the only ones of that size, and the garbage-files size of
        // "已选300.0B" checked below adds up exactly these three.
        make("Tencent/MobileQQ/log/l", 100, 0);
        make("Tencent/msflogs/m", 100, 0);
        make("Android/data/com.tencent.mobileqq/cache/tencent_sdk_download/d.filedesc", 100, 0);
        make("Tencent/MobileQQ/.tmp/t", 10, 0);
        make("Tencent/MobileQQ/thumb/t", 10, 0);
        make("Tencent/MobileQQ/head/h", 10, 0);
        make("Tencent/MobileQQ/qzone/z", 10, 0);
        make("Android/data/com.tencent.mobileqq/qzone/z", 10, 0);
        make("Android/data/com.tencent.mobileqq/cache/tencent_sdk_download/other", 10, 0);
        make("Android/data/com.tencent.mobileqq/cache/tencent_sdk_download/v.mp4", 10, 0);
        make("Tencent/MobileQQ/diskcache/d", 10, 0);
        make("Tencent/MobileQQ/chatpic/c.jpg", 10, 0);
        make("Tencent/QQ_Images/s.jpg", 10, 0);
        make("Tencent/MobileQQ/shortvideo/v.mp4", 10, 0);
        make("Tencent/MobileQQ/shortvideo/thumbs/v.jpg", 10, 0);
        make("Tencent/QQfile_recv/f.pdf", 10, 0);
        make("Tencent/QQfile_recv/tiny", 4, 0);
        make("Tencent/QQ_Favorite/f", 10, 0);
        make("Tencent/MobileQQ/.emotionsm/e", 10, 0);
        // These voice files differ only in their account folder: 5, 16, 4 and 17 digits, and a
        // name mixing digits with letters, so the counts show which folder names the scan takes as
        // accounts.
        make("Tencent/MobileQQ/12345/ptt/p.amr", 10, 0);
        make("Tencent/MobileQQ/1234567890123456/ptt/p.amr", 10, 0);
        make("Tencent/MobileQQ/1234/ptt/p.amr", 10, 0);
        make("Tencent/MobileQQ/12345678901234567/ptt/p.amr", 10, 0);
        make("Tencent/MobileQQ/12345abc/ptt/p.amr", 10, 0);
        // The head-cache choice is preset to unchecked, and its checkbox is read back below as
        // unchecked after the scan.
        SPUtils.getInstance().put("clean_qq_head_cache_checked", false);
        SPUtils.getInstance().put("clean_qq_temp_cache_checked", true);

        CleanQqClearActivity a = open(new Intent(RuntimeEnvironment.getApplication(), CleanQqClearActivity.class));
        // The test waits on both flags, isCheckDone and isQqSizeReady, before reading the
        // categories.
        Waits.until("scan", () -> a.isCheckDone && a.isQqSizeReady);
        // The eleven category types run from 102 to 112; for each one, the test records how many
        // entries getChirdFragmentList returns.
        int[] types = {102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112};
        StringBuilder found = new StringBuilder();
        for (int type : types) {
            found.append(type).append('=').append(a.getChirdFragmentList(type).size()).append(' ');
        }
        assertEquals("102=2 103=1 104=3 105=2 106=1 107=1 108=1 109=1 110=1 111=2 112=1 ", found.toString());
        assertEquals("已选300.0B", text(a, R.id.tv_clean_qq_garbage_file_cache_size));
        assertEquals(2, a.getChirdFragmentSelectNum(102));
        assertEquals(0, a.getChirdFragmentSelectNum(103));
        assertFalse(((CheckBox) a.findViewById(R.id.cb_clean_qq_headimages_cache_cb)).isChecked());
    }

    @Test
    public void toolsTileOpensTheDeepPageItNames() {
        File v1 = make("Tencent/MobileQQ/12345678/ptt/p1.amr", 500, 0);
        // v1 and v2 differ in the third argument to make; v1 shows as the first voice row and is
        // the one deleted.
        File v2 = make("Tencent/MobileQQ/12345678/ptt/p2.amr", 600, 10);
        make("Tencent/QQ_Favorite/f1", 700, 0);
        make("Tencent/MobileQQ/.emotionsm/e1", 800, 0);
        make("Tencent/QQfile_recv/r.pdf", 900, 0);
        SPUtils.getInstance().put("clean_qq_deep_talk", 0);
        // The sizes are 700 + 800 = 1500 for the favorite and emoji files, 500 + 600 = 1100 for
        // the voice files, and 900 for the pdf.
        openFromTile(2, 1, "0,0,1500,1100,900").finish(); // a second visit deletes with the first visit's stored total
        CleanQqClearActivity a = openFromTile(2, 1, "0,0,1500,1100,900");
        ViewPager vp = deepPager(a);
        assertEquals("QQ文件", text(a, R.id.tv_title));
        // Opened from the tile, the screen hides its main list and shows deep page 2 under the
        // title from the deepTitle extra.
        assertEquals(View.GONE, a.findViewById(R.id.rl_qq_main_view).getVisibility());
        assertEquals(2, vp.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_tab4_red_point).getVisibility());
        ViewPager emoji = Trees.page(vp, 2).findViewById(R.id.packpage_vPager);
        // setSmallPage 1 selects the inner pager's second page and its tab; tapping the emoji tabs
        // moves that inner pager between 0 and 1.
        assertEquals(1, emoji.getCurrentItem());
        assertTrue(Trees.page(vp, 2).findViewById(R.id.tv_tab_2).isSelected());
        tap(a.findViewById(R.id.qq_emoji_tab_1));
        assertEquals(0, emoji.getCurrentItem());
        tap(a.findViewById(R.id.qq_emoji_tab_2));
        assertEquals(1, emoji.getCurrentItem());

        tap(a.findViewById(R.id.qq_item_4));
        // qq_item_4 switches to deep page 3, the voice list.
        assertEquals(3, vp.getCurrentItem());
        View voice = Trees.page(vp, 3);
        RecyclerView rv = voice.findViewById(R.id.rv_wx);
        Waits.until("rows", () -> rv.getChildCount() >= 2);
        tap(rv.getChildAt(0).findViewById(R.id.cb_app_check));
        tap(voice.findViewById(R.id.btn_fastclean));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog counts the one checked voice file before anything is deleted.
        assertEquals("您勾选了1个语音,删除后将无法找回", text(confirm.findViewById(android.R.id.content), R.id.tv_dialog_top_content));
        tap(confirm.findViewById(R.id.btn_sure));
        Waits.until("deleted", () -> !v1.exists());
        assertTrue(v2.exists());

        tap(a.findViewById(R.id.qq_item_5));
        // qq_item_5 switches to deep page 4, the received files; tapping a row opens r.pdf with
        // ACTION_VIEW and the type application/pdf.
        assertEquals(4, vp.getCurrentItem());
        RecyclerView files = Trees.page(vp, 4).findViewById(R.id.rv_wx);
        Waits.until("file rows", () -> files.getChildCount() >= 1);
        tap(files.getChildAt(0));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void pictureExportCanDeleteTheOriginals() {
        File c1 = make("Tencent/MobileQQ/chatpic/c1.jpg", 700, 0);
        File c2 = make("Tencent/MobileQQ/chatpic/c2.jpg", 700, 1);
        // Deep page 1, small page 0, with 1400 = 700 + 700 for the two chat pictures.
        CleanQqClearActivity a = openFromTile(1, 0, "0,1400,0,0,0");
        ViewPager vp = deepPager(a);
        // The picture grid is page 0 of the inner pager inside deep page 1.
        View pics = Trees.page(Trees.page(vp, 1).findViewById(R.id.packpage_vPager), 0);
        RecyclerView rv = pics.findViewById(R.id.rv_wx);
        Waits.until("tiles", () -> rv.getChildCount() >= 2);
        tap(rv.getChildAt(0).findViewById(R.id.cb_item_check));
        tap(pics.findViewById(R.id.rl_send_to_album));
        Dialog ask = ShadowDialog.getLatestDialog();
        ((CheckBox) ask.findViewById(R.id.cb_photo_inner)).setChecked(true);
        tap(ask.findViewById(R.id.btn_sure));
        Waits.until("exported and deleted", () -> !c1.exists());
        File[] albums = new File(Environment.getExternalStorageDirectory(), "DCIM").listFiles();
        // Exactly one folder appears under DCIM, and it holds c1.jpg at its full 700 bytes.
        assertEquals(1, albums.length);
        assertEquals(700, new File(albums[0], "c1.jpg").length());
        assertTrue(c2.exists());
    }
}
