package com.elveza.flashclear.wxqq;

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
import com.elveza.flashclear.R;
import com.elveza.flashclear.Waits;
import com.elveza.flashclear.activitys.CleanEndActivity;
import com.elveza.flashclear.activitys.CleanQqClearActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CleanQqClearTest {

    private static CleanQqClearActivity open(Intent it) {
        return Robolectric.buildActivity(CleanQqClearActivity.class, it).setup().get();
    }

    /** The QQ clean screen as the QQ tile of the tools tab opens it. */
    private static CleanQqClearActivity openFromTile(int page, int smallPage, String sizes) {
        return open(new Intent(RuntimeEnvironment.getApplication(), CleanQqClearActivity.class)
                .putExtra("setPage", page).putExtra("setSmallPage", smallPage).putExtra("sizeString", sizes)
                .putExtra("deepTitle", "QQ文件").putExtra("clean_comefrom", "bigGarbageFragment"));
    }

    private static ViewPager deepPager(CleanQqClearActivity a) {
        Waits.until("deep page", () -> a.findViewById(R.id.packpage_vPager) != null);
        return a.findViewById(R.id.packpage_vPager);
    }

    @Test
    public void quickCleanDeletesCheckedCategoriesAndEndsOnResult() {
        File log = Trees.file("Tencent/MobileQQ/log/l1", 1000, 0);
        File tmp = Trees.file("Tencent/MobileQQ/.tmp/t1", 1000, 0);
        File head = Trees.file("Tencent/MobileQQ/head/h1", 1000, 0);
        File qzone = Trees.file("Tencent/MobileQQ/qzone/z1", 2000, 0);
        File sv = Trees.file("Android/data/com.tencent.mobileqq/cache/tencent_sdk_download/s.mp4", 3000, 0);
        File chat = Trees.file("Tencent/MobileQQ/chatpic/c.jpg", 4000, 0);
        for (String key : new String[]{"garbage_files", "temp_cache", "head_cache", "space_cache", "short_video"}) {
            SPUtils.getInstance().put("clean_qq_" + key + "_checked", true);
        }

        CleanQqClearActivity a = open(new Intent(RuntimeEnvironment.getApplication(), CleanQqClearActivity.class));
        Waits.until("scan", () -> a.findViewById(R.id.btn_fastclean).isEnabled());
        assertEquals("7.8", Trees.text(a, R.id.tv_clean_qq_big_num));
        assertEquals("已选2.0KB", Trees.text(a, R.id.tv_clean_qq_space_cache_cache_size));

        Trees.click(a.findViewById(R.id.rl_clean_qq_space_cache));
        ViewPager detail = deepPager(a);
        assertEquals(1, detail.getCurrentItem());
        RecyclerView rv = Trees.page(detail, 1).findViewById(R.id.rv_wx);
        Waits.until("rows", () -> rv.getChildCount() >= 1);
        Trees.click(a.findViewById(R.id.qq_item_1));
        assertEquals(0, detail.getCurrentItem());
        Trees.click(a.findViewById(R.id.clean_back_layout));
        assertEquals(View.GONE, a.findViewById(R.id.container).getVisibility());

        Trees.click(a.findViewById(R.id.cb_clean_qq_space_cache_cb));
        assertFalse(SPUtils.getInstance().getBoolean("clean_qq_space_cache_checked", true));
        assertEquals("一键清理 5.9KB", Trees.text(a, R.id.tv_btn_text));
        Trees.click(a.findViewById(R.id.btn_fastclean));
        Waits.until("end screen", a::isFinishing);
        Intent end = shadowOf(a).getNextStartedActivity();
        assertEquals(CleanEndActivity.class.getName(), end.getComponent().getClassName());
        assertEquals("已清理6KB垃圾", end.getStringExtra("content"));
        Waits.until("deleted", () -> !log.exists() && !tmp.exists() && !head.exists() && !sv.exists());
        assertTrue(qzone.exists());
        assertTrue(chat.exists());
    }

    @Test
    public void scanSortsPathsIntoTypesForQqNumberFolders() {
        Trees.file("Tencent/MobileQQ/log/l", 100, 0);
        Trees.file("Tencent/msflogs/m", 100, 0);
        Trees.file("Android/data/com.tencent.mobileqq/cache/tencent_sdk_download/d.filedesc", 100, 0);
        Trees.file("Tencent/MobileQQ/.tmp/t", 10, 0);
        Trees.file("Tencent/MobileQQ/thumb/t", 10, 0);
        Trees.file("Tencent/MobileQQ/head/h", 10, 0);
        Trees.file("Tencent/MobileQQ/qzone/z", 10, 0);
        Trees.file("Android/data/com.tencent.mobileqq/qzone/z", 10, 0);
        Trees.file("Android/data/com.tencent.mobileqq/cache/tencent_sdk_download/other", 10, 0);
        Trees.file("Android/data/com.tencent.mobileqq/cache/tencent_sdk_download/v.mp4", 10, 0);
        Trees.file("Tencent/MobileQQ/diskcache/d", 10, 0);
        Trees.file("Tencent/MobileQQ/chatpic/c.jpg", 10, 0);
        Trees.file("Tencent/QQ_Images/s.jpg", 10, 0);
        Trees.file("Tencent/MobileQQ/shortvideo/v.mp4", 10, 0);
        Trees.file("Tencent/MobileQQ/shortvideo/thumbs/v.jpg", 10, 0);
        Trees.file("Tencent/QQfile_recv/f.pdf", 10, 0);
        Trees.file("Tencent/QQfile_recv/tiny", 4, 0);
        Trees.file("Tencent/QQ_Favorite/f", 10, 0);
        Trees.file("Tencent/MobileQQ/.emotionsm/e", 10, 0);
        Trees.file("Tencent/MobileQQ/12345/ptt/p.amr", 10, 0);
        Trees.file("Tencent/MobileQQ/1234567890123456/ptt/p.amr", 10, 0);
        Trees.file("Tencent/MobileQQ/1234/ptt/p.amr", 10, 0);
        Trees.file("Tencent/MobileQQ/12345678901234567/ptt/p.amr", 10, 0);
        Trees.file("Tencent/MobileQQ/12345abc/ptt/p.amr", 10, 0);
        SPUtils.getInstance().put("clean_qq_head_cache_checked", false);
        SPUtils.getInstance().put("clean_qq_temp_cache_checked", true);

        CleanQqClearActivity a = open(new Intent(RuntimeEnvironment.getApplication(), CleanQqClearActivity.class));
        Waits.until("scan", () -> a.isCheckDone && a.isQqSizeReady);
        int[] types = {102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112};
        StringBuilder found = new StringBuilder();
        for (int type : types) {
            found.append(type).append('=').append(a.getChirdFragmentList(type).size()).append(' ');
        }
        assertEquals("102=2 103=1 104=3 105=2 106=1 107=1 108=1 109=1 110=1 111=2 112=1 ", found.toString());
        assertEquals("已选300.0B", Trees.text(a, R.id.tv_clean_qq_garbage_file_cache_size));
        assertEquals(2, a.getChirdFragmentSelectNum(102));
        assertEquals(0, a.getChirdFragmentSelectNum(103));
        assertFalse(((CheckBox) a.findViewById(R.id.cb_clean_qq_headimages_cache_cb)).isChecked());
    }

    @Test
    public void toolsTileOpensTheDeepPageItNames() {
        File v1 = Trees.file("Tencent/MobileQQ/12345678/ptt/p1.amr", 500, 0);
        File v2 = Trees.file("Tencent/MobileQQ/12345678/ptt/p2.amr", 600, 10);
        Trees.file("Tencent/QQ_Favorite/f1", 700, 0);
        Trees.file("Tencent/MobileQQ/.emotionsm/e1", 800, 0);
        Trees.file("Tencent/QQfile_recv/r.pdf", 900, 0);
        SPUtils.getInstance().put("clean_qq_deep_talk", 0);
        CleanQqClearActivity a = openFromTile(2, 1, "0,0,1500,1100,900");
        ViewPager vp = deepPager(a);
        assertEquals("QQ文件", Trees.text(a, R.id.tv_title));
        assertEquals(View.GONE, a.findViewById(R.id.rl_qq_main_view).getVisibility());
        assertEquals(2, vp.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_tab4_red_point).getVisibility());
        ViewPager emoji = Trees.page(vp, 2).findViewById(R.id.packpage_vPager);
        assertEquals(1, emoji.getCurrentItem());
        assertTrue(Trees.page(vp, 2).findViewById(R.id.tv_tab_2).isSelected());
        Trees.click(a.findViewById(R.id.qq_emoji_tab_1));
        assertEquals(0, emoji.getCurrentItem());
        Trees.click(a.findViewById(R.id.qq_emoji_tab_2));
        assertEquals(1, emoji.getCurrentItem());

        Trees.click(a.findViewById(R.id.qq_item_4));
        assertEquals(3, vp.getCurrentItem());
        View voice = Trees.page(vp, 3);
        RecyclerView rv = voice.findViewById(R.id.rv_wx);
        Waits.until("rows", () -> rv.getChildCount() >= 2);
        Trees.click(rv.getChildAt(0).findViewById(R.id.cb_app_check));
        Trees.click(voice.findViewById(R.id.btn_fastclean));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您勾选了1个语音,删除后将无法找回", Trees.text(confirm.findViewById(android.R.id.content), R.id.tv_dialog_top_content));
        Trees.click(confirm.findViewById(R.id.btn_sure));
        Waits.until("deleted", () -> !v1.exists());
        assertTrue(v2.exists());

        Trees.click(a.findViewById(R.id.qq_item_5));
        assertEquals(4, vp.getCurrentItem());
        RecyclerView files = Trees.page(vp, 4).findViewById(R.id.rv_wx);
        Waits.until("file rows", () -> files.getChildCount() >= 1);
        Trees.click(files.getChildAt(0));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void pictureExportCanDeleteTheOriginals() {
        File c1 = Trees.file("Tencent/MobileQQ/chatpic/c1.jpg", 700, 0);
        File c2 = Trees.file("Tencent/MobileQQ/chatpic/c2.jpg", 700, 1);
        CleanQqClearActivity a = openFromTile(1, 0, "0,1400,0,0,0");
        ViewPager vp = deepPager(a);
        View pics = Trees.page(Trees.page(vp, 1).findViewById(R.id.packpage_vPager), 0);
        RecyclerView rv = pics.findViewById(R.id.rv_wx);
        Waits.until("tiles", () -> rv.getChildCount() >= 2);
        Trees.click(rv.getChildAt(0).findViewById(R.id.cb_item_check));
        Trees.click(pics.findViewById(R.id.rl_send_to_album));
        Dialog ask = ShadowDialog.getLatestDialog();
        ((CheckBox) ask.findViewById(R.id.cb_photo_inner)).setChecked(true);
        Trees.click(ask.findViewById(R.id.btn_sure));
        Waits.until("exported and deleted", () -> !c1.exists());
        File[] albums = new File(Environment.getExternalStorageDirectory(), "DCIM").listFiles();
        assertEquals(1, albums.length);
        assertEquals(700, new File(albums[0], "c1.jpg").length());
        assertTrue(c2.exists());
    }
}
