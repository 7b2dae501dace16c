/*
 * Robolectric tests of the WeChat quick-clean screen, CleanWxClearNewActivity, and of the scan
 * behind it. Files are laid out with the Trees helpers, either at the top of the WeChat tree or
 * under an account folder. The quick clean deletes the checked categories, adds the cleaned bytes
 * to the stored "garbage" total, and ends on CleanEndActivity. Empty storage ends on the optimized
 * message. The scan test calls CleanWxScanUtil directly and reads the per-category counts from its
 * static info fields.
 */
package com.elveza.flashclear.wxqq;

import static com.elveza.flashclear.Screen.text;
import static com.elveza.flashclear.UserInput.make;
import static com.elveza.flashclear.UserInput.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.elveza.flashclear.FreshDevice;
import com.elveza.flashclear.R;
import com.elveza.flashclear.Waits;
import com.elveza.flashclear.activitys.CleanEndActivity;
import com.elveza.flashclear.activitys.CleanWxClearNewActivity;
import com.elveza.flashclear.activitys.CleanWxEasyActivity;
import com.elveza.flashclear.entity.CleanWxEasyInfo;
import com.elveza.flashclear.utils.wxClear.CleanWxScanUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanWxClearTest {

    @Before
    public void setUp() throws Exception {
        FreshDevice.reset();
    }

    private static CleanWxClearNewActivity open() {
        return Robolectric.buildActivity(CleanWxClearNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CleanWxClearNewActivity.class)).setup().get();
    }

    @Test
    public void quickCleanDeletesCheckedCategoriesAndEndsOnResult() {
        // The main total is tmp, avatar, face, other and sns: 1024 + 1024 + 2048 + 3072 + 4096 =
        // 11264 bytes, shown as "11.0" "KB". chatPic and the file under the six-letter folder are
        // not part of it.
        File tmp = Trees.wx(".tmp/t1", 1024, 0);
        File avatar = Trees.wxAccount("avatar/a1", 1024, 0);
        File face = Trees.wxAccount("emoji/e1", 2048, 0);
        File other = Trees.wxAccount("image/i1", 3072, 1);
        File sns = Trees.wxAccount("sns/snst_x", 4096, 2);
        File chatPic = Trees.wxAccount("image2/ab/p1.jpg", 5000, 0);
        File shortAccount = Trees.wx("abcdef/image/i2", 3000, 0);
        SPUtils.getInstance().put("clean_wx_friends_cache_checked", true);
        // The running garbage total is read before the clean, so the test checks how much it grew
        // rather than an absolute value.
        long garbage = SPUtils.getInstance().getLong("garbage", 0);

        CleanWxClearNewActivity a = open();
        Waits.until("scan", () -> a.findViewById(R.id.btn_fastclean).isEnabled());
        assertEquals("11.0", text(a, R.id.tv_clean_wx_big_num));
        assertEquals("KB", text(a, R.id.tv_clean_wx_mb));
        // The friend-cache category is the 4096-byte sns file, shown as "已选4.0KB".
        assertEquals("已选4.0KB", text(a, R.id.tv_clean_wx_friend_cache_cache_size));

        tap(a.findViewById(R.id.rl_clean_wx_friend_cache));
        Intent detail = shadowOf(a).getNextStartedActivity();
        // Tapping the friend-cache row starts CleanWxEasyActivity with clean_action 2; built from
        // that intent, it opens on pager page 2, and its third tab counts the one sns file.
        assertEquals(2, detail.getIntExtra("clean_action", -1));
        CleanWxEasyActivity easy = Robolectric.buildActivity(CleanWxEasyActivity.class, detail).setup().get();
        assertEquals(2, ((ViewPager) easy.findViewById(R.id.packpage_vPager)).getCurrentItem());
        assertEquals("1", text(easy, R.id.tv_tab_3_num));

        // Unchecking friend cache leaves 11264 − 4096 = 7168 bytes, shown as "7.0KB" on the button
        // and "7KB" on the end screen, and added to the stored garbage total.
        tap(a.findViewById(R.id.cb_clean_wx_friend_cache_cb));
        assertFalse(SPUtils.getInstance().getBoolean("clean_wx_friends_cache_checked", true));
        assertEquals("一键清理 7.0KB", text(a, R.id.tv_btn_text));
        tap(a.findViewById(R.id.btn_fastclean));
        Waits.until("end screen", a::isFinishing);
        Intent end = shadowOf(a).getNextStartedActivity();
        assertEquals(CleanEndActivity.class.getName(), end.getComponent().getClassName());
        assertEquals("已清理7KB垃圾", end.getStringExtra("content"));
        assertEquals(garbage + 7168, SPUtils.getInstance().getLong("garbage", 0));
        // The unchecked sns file stays, and so do the two files outside the quick total.
        Waits.until("deleted", () -> !tmp.exists() && !avatar.exists() && !face.exists() && !other.exists());
        assertTrue(sns.exists());
        assertTrue(chatPic.exists());
        assertTrue(shortAccount.exists());
    }

    @Test
    public void nothingFoundEndsOnOptimized() {
        // With no WeChat files set up, the screen goes straight to the end screen with the "手机已优化"
        // message.
        CleanWxClearNewActivity a = open();
        Waits.until("end screen", a::isFinishing);
        Intent end = shadowOf(a).getNextStartedActivity();
        assertEquals(CleanEndActivity.class.getName(), end.getComponent().getClassName());
        assertEquals("手机已优化", end.getStringExtra("content"));
    }

    @Test
    public void scanSortsPathsIntoCategoriesOfThirtyTwoCharacterAccounts() {
        Trees.wx(".tmp/t", 10, 0);
        Trees.wx("CDNTemp/c", 10, 0);
        Trees.wxAccount("favorite/f", 10, 0);
        Trees.wxAccount("emoji/e", 10, 0);
        Trees.wxAccount("emoji/c", 10, 0);
        Trees.wxAccount("emoji/c_cover", 10, 0);
        Trees.wxAccount("image/i", 10, 0);
        Trees.wx("wxacache/w", 10, 0);
        Trees.wxAccount("sns/s", 10, 0);
        Trees.wxAccount("image2/ab/p.jpg", 10, 0);
        Trees.wxAccount("video/v.mp4", 10, 0);
        Trees.wxAccount("video/v.jpg", 10, 0);
        make("Android/data/com.tencent.mm/files/VideoCache/vc", 10, 0);
        Trees.wxAccount("voice2/ab/m.amr", 10, 0);
        Trees.wx("WeiXin/p.jpg", 10, 0);
        Trees.wx("WeiXin/m.mp4", 10, 0);
        Trees.wx("Download/d.pdf", 10, 0);
        Trees.wx("music/s.mp3", 10, 0);
        // The 4-byte file, the .nomedia file and the folder names above test the edges of the
        // scan: a six-letter folder, and a folder one character longer than Trees.WX_ACCOUNT.
        Trees.wx("Download/tiny", 4, 0);
        Trees.wx("Download/.nomedia", 10, 0);
        Trees.wx("abcdef/image2/ab/x.jpg", 10, 0);
        Trees.wx(Trees.WX_ACCOUNT + "0/image2/ab/y.jpg", 10, 0);
        SPUtils.getInstance().put("clean_wx_friends_cache_checked", false);
        SPUtils.getInstance().put("clean_wx_garbage_files_checked", true);

        // The scan is called with an empty string and null, and every info field reports finished
        // once it returns, so its results can be read straight away.
        new CleanWxScanUtil().startScanWxGarbage("", null);

        CleanWxEasyInfo[] infos = {CleanWxScanUtil.info1, CleanWxScanUtil.info2, CleanWxScanUtil.info3,
                CleanWxScanUtil.info4, CleanWxScanUtil.info5, CleanWxScanUtil.info6, CleanWxScanUtil.info7,
                CleanWxScanUtil.info8, CleanWxScanUtil.info9, CleanWxScanUtil.info10, CleanWxScanUtil.info11};
        int[] found = new int[infos.length];
        for (int i = 0; i < infos.length; i++) {
            found[i] = infos[i].getTotalNum();
            assertTrue(infos[i].isFinished());
        }
        // Each number is getTotalNum of info1 to info11 in order.
        assertEquals("[3, 1, 2, 1, 1, 2, 2, 1, 1, 2, 1]", java.util.Arrays.toString(found));
        // With garbage files checked, info1 has all three of its entries selected; info4 and info5
        // have none selected after the scan.
        assertEquals(3, CleanWxScanUtil.info1.getSelectNum());
        assertEquals(0, CleanWxScanUtil.info4.getSelectNum());
        assertEquals(0, CleanWxScanUtil.info5.getSelectNum());
    }
}
