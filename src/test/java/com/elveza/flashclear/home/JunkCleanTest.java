/*
 * Runs junk clean end to end. setUp installs two apps and writes files of known sizes into
 * external storage: most under folders the rules name, one under a folder they do not name. It
 * also lists the apk in a FakeMediaStore. Each test opens ClearCacheActivity from a fresh
 * MainActivity and waits for the scan. It then reads the grouped list as text rows, clicks group,
 * app and folder rows, and checks which files are gone, the running total stored in preferences,
 * and the result screen.
 */
package com.elveza.flashclear.home;

import static com.elveza.flashclear.Screen.text;
import static com.elveza.flashclear.UserInput.install;
import static com.elveza.flashclear.UserInput.make;
import static com.elveza.flashclear.UserInput.tap;
import static com.elveza.flashclear.home.HomeTab.row;
import static com.elveza.flashclear.home.HomeTab.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;
import com.elveza.flashclear.FakeMediaStore;
import com.elveza.flashclear.FreshDevice;
import com.elveza.flashclear.Launcher;
import com.elveza.flashclear.R;
import com.elveza.flashclear.Waits;
import com.elveza.flashclear.activitys.CleanEndActivity;
import com.elveza.flashclear.activitys.ClearCacheActivity;
import com.elveza.flashclear.activitys.MainActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Junk clean from the home tab. The rules database names, for 示例新闻 (installed here): its cache folder and its
 * ad folder; for 示例视频 (not installed): a cache and a splash-ad folder; for 示例音乐 (installed): folders that
 * hold nothing here; for any app: /.adcache.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {

    /**
     * Each field holds the folder the rules name, not the file inside it, so exists() checks show
     * whether that whole folder was cleaned. The exceptions are notNamed and apk, which are single
     * files.
     */
    private File newsCache, newsAd, videoCache, videoSplash, adCache, apk, notNamed;
    private FakeMediaStore ms;

    @Before
    public void setUp() throws Exception {
        FreshDevice.reset();
        install("com.example.news", "示例新闻", false);
        install("com.example.music", "示例音乐", false);
        // Two getParentFile calls step from cache/img/a.tmp up to the cache folder itself, 3072
        // bytes (3.0KB) in all.
        newsCache = make("Android/data/com.example.news/cache/img/a.tmp", 3072).getParentFile().getParentFile();
        newsAd = make("ExampleNews/ad/b.jpg", 2048).getParentFile();
        videoCache = make("Android/data/com.example.video/cache/c.tmp", 1024).getParentFile();
        videoSplash = make("ExampleVideo/splash/d.jpg", 4096).getParentFile();
        adCache = make(".adcache/e", 1024).getParentFile();
        // An empty but existing cache folder for the installed music app. The list never shows a
        // row for it.
        new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.music/cache").mkdirs();
        // 5000 bytes under a folder no rule names. It must survive every clean and never count
        // toward a total.
        notNamed = make("Other/cache/f.tmp", 5000);
        apk = make("Download/old.apk", 8192);
        ms = FakeMediaStore.install();
        // The apk is found through the media index, not by walking folders.
        ms.add(apk);
    }

    /**
     * The status line only starts with "已选择" once the scan is done, so waiting for it means rows
     * and totals are final.
     */
    private static ClearCacheActivity openScanned(MainActivity main) {
        ClearCacheActivity a = HomeTab.open(main, R.id.clearTrashRl);
        Waits.until("the scan", () -> text(a, R.id.statusTv).startsWith("已选择"));
        return a;
    }

    @Test
    public void cleanDeletesTheCheckedJunkAndShowsWhatWasCleaned() {
        // Starts the cumulative cleaned-bytes counter at 1000 so the test can see the clean add to
        // it rather than overwrite it.
        SPUtils.getInstance().put("garbage", 1000L);
        ClearCacheActivity a = openScanned(HomeTab.start());
        RecyclerView list = a.findViewById(R.id.clearCacheRv);
        // Group totals: cache 3072 = 3.0KB; ad 2048 + 1024 (/.adcache) = 3.0KB; leftovers of the
        // uninstalled video app 1024 + 4096 = 5.0KB; apk 8192 = 8.0KB. The sum is 19.0KB, and the
        // unnamed 5000-byte file is left out.
        assertEquals(Arrays.asList("缓存垃圾 ☑ 已选3.0KB", "广告垃圾 ☑ 已选3.0KB", "卸载残留 ☑ 已选5.0KB", "安装包 ☑ 已选8.0KB"),
                rows(list));
        assertEquals("清理19.0KB", text(a, R.id.clearCacheTv));

        // Unchecking the ad group header removes its 3.0KB: 19 − 3 = 16.0KB. The idle lets the
        // posted total update run.
        row(list, "广告垃圾").findViewById(R.id.cb_app_header_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("清理16.0KB", text(a, R.id.clearCacheTv));
        tap(a.findViewById(R.id.clearCacheTv));
        Waits.until("the end screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        long now = System.currentTimeMillis() / 1000;

        assertFalse(newsCache.exists() || videoCache.exists() || videoSplash.exists() || apk.exists());
        assertTrue(newsAd.exists() && adCache.exists() && notNamed.exists());
        // 16.0KB is 16384 bytes, added to the preset 1000.
        assertEquals(1000L + 16384, SPUtils.getInstance().getLong("garbage"));
        long coolDownEnd = Long.parseLong(SPUtils.getInstance().getString("a2"));
        // a2 holds the end of the 30-minute cool-down in seconds: now + 1800. The 10 seconds of
        // slack allow for time spent between the clean and reading now.
        assertTrue(coolDownEnd > now + 1790 && coolDownEnd <= now + 1800);
        CleanEndActivity end = Launcher.follow(a);
        assertEquals("垃圾清理", text(end, R.id.titleTv));
        // The result screen rounds to whole KB, so 16.0KB is shown as 16KB.
        assertEquals("已清理16KB垃圾", text(end, R.id.contentTv));
        ViewGroup.LayoutParams panel = ((ViewGroup) end.findViewById(R.id.csjContentAdRl)).getChildAt(0).getLayoutParams();
        assertTrue(panel.width == ViewGroup.LayoutParams.MATCH_PARENT && panel.height == ViewGroup.LayoutParams.MATCH_PARENT);
        assertTrue(a.isFinishing());
    }

    /**
     * Clicking a group header row, not its check box, expands it to show its apps.
     */
    @Test
    public void scanSortsFoldersIntoCacheAdAndLeftoversAndApks() {
        MainActivity main = HomeTab.start();
        ClearCacheActivity a = openScanned(main);
        RecyclerView list = a.findViewById(R.id.clearCacheRv);
        for (String group : new String[]{"安装包", "卸载残留", "广告垃圾", "缓存垃圾"}) {
            row(list, group).performClick();
        }
        // Expanding the video leftovers shows its two folders. Every child row leads with its
        // check mark, unlike the group rows.
        row(list, "示例视频缓存垃圾").performClick();
        assertEquals(Arrays.asList(
                "缓存垃圾 ☑ 已选3.0KB", "☑ 3.0KB 示例新闻缓存垃圾",
                "广告垃圾 ☑ 已选3.0KB", "☑ 2.0KB 示例新闻广告垃圾", "☑ 1.0KB 其他广告垃圾",
                "卸载残留 ☑ 已选5.0KB", "☑ 5.0KB 示例视频缓存垃圾", "☑ 1.0KB 视频缓存", "☑ 4.0KB 启动广告",
                "安装包 ☑ 已选8.0KB", "☑ 8.0KB old.apk"), rows(list));

        // leaving without cleaning and coming back shows the same amounts
        a.finish();
        // A second scan from the same home screen sees the same files, since leaving without
        // cleaning deletes nothing.
        assertEquals("清理19.0KB", text(openScanned(main), R.id.clearCacheTv));
    }

    /**
     * Leftovers start at 5.0KB. Unchecking the 1.0KB video cache folder leaves the group partly
     * selected and the total at 18.0KB.
     */
    @Test
    public void uncheckingAGroupAlsoDropsAPartlySelectedApp() {
        ClearCacheActivity a = openScanned(HomeTab.start());
        RecyclerView list = a.findViewById(R.id.clearCacheRv);
        row(list, "卸载残留").performClick();
        row(list, "示例视频缓存垃圾").performClick();
        row(list, "视频缓存").findViewById(R.id.cb_app_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("清理18.0KB", text(a, R.id.clearCacheTv));

        // Unchecking the header then drops the rest of the group, 4.0KB, giving 14.0KB. The header
        // shows its plain size with an empty box.
        row(list, "卸载残留").findViewById(R.id.cb_app_header_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("清理14.0KB", text(a, R.id.clearCacheTv));
        assertTrue(rows(list).contains("卸载残留 ☐ 5.0KB"));
    }

    @Test
    public void promptDialogCleansOneFolder() {
        ClearCacheActivity a = openScanned(HomeTab.start());
        RecyclerView list = a.findViewById(R.id.clearCacheRv);
        row(list, "缓存垃圾").performClick();
        row(list, "示例新闻缓存垃圾").performClick();
        // Tapping a folder row, not its check box, opens the prompt dialog for that one folder.
        row(list, "缓存文件").performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("缓存文件", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("这是示例新闻的缓存文件，清理后不影响正常使用。",
                ((TextView) dialog.findViewById(R.id.tv_dialog_top_content)).getText().toString());
        // The dialog's clean removes only that folder and adds its 3072 bytes to the counter.
        dialog.findViewById(R.id.btn_clean).performClick();

        assertFalse(newsCache.exists());
        assertTrue(newsAd.exists() && videoCache.exists() && apk.exists());
        assertEquals(3072L, SPUtils.getInstance().getLong("garbage"));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = rows(list);
        // Four rows remain: the other three groups keep their amounts, and 19 − 3 = 16.0KB is left
        // to clean.
        assertEquals(4, rows.size());
        assertEquals(Arrays.asList("广告垃圾 ☑ 已选3.0KB", "卸载残留 ☑ 已选5.0KB", "安装包 ☑ 已选8.0KB"), rows.subList(1, 4));
        assertEquals("清理16.0KB", text(a, R.id.clearCacheTv));
    }

    @Test
    public void apksFoundInAdDownloadFoldersAreDeletedAsApks() {
        // These apks are not in the media index. They are listed under the apk group because of
        // the folder they sit in.
        File one = make("GDTDOWNLOAD/apk/one.apk", 1024), two = make("GDTDOWNLOAD/apk/two.apk", 2048);
        ClearCacheActivity a = openScanned(HomeTab.start());
        RecyclerView list = a.findViewById(R.id.clearCacheRv);
        row(list, "安装包").performClick();
        row(list, "one.apk").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_clean).performClick();
        assertFalse(one.exists());
        // The main clean deletes the remaining checked apk from the same folder.
        tap(a.findViewById(R.id.clearCacheTv));
        Waits.until("the end screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertFalse(two.exists());
    }

    @Test
    public void anApkInAnAdDownloadFolderThatTheMediaIndexHoldsIsListedOnce() {
        // The same apk is both in the index and in an ad download folder. The group shows it once:
        // 8 + 1 = 9.0KB, and the total is 19 + 1 = 20.0KB.
        ms.add(make("GDTDOWNLOAD/apk/one.apk", 1024));
        ClearCacheActivity a = openScanned(HomeTab.start());
        RecyclerView list = a.findViewById(R.id.clearCacheRv);
        row(list, "安装包").performClick();
        // Rows 0 to 2 are the three collapsed headers above the expanded apk group.
        assertEquals(Arrays.asList("安装包 ☑ 已选9.0KB", "☑ 8.0KB old.apk", "☑ 1.0KB one.apk"), rows(list).subList(3, 6));
        assertEquals("清理20.0KB", text(a, R.id.clearCacheTv));
    }

    @Test
    public void nothingFoundLeavesNothingToClean() {
        // notNamed and the empty music cache folder stay, and neither produces a row.
        for (File f : new File[]{newsCache, newsAd, videoCache, videoSplash, adCache, apk}) {
            FileUtils.delete(f);
        }
        ClearCacheActivity a = openScanned(HomeTab.start());
        assertEquals(Arrays.asList(), rows(a.findViewById(R.id.clearCacheRv)));
        // With nothing selected the button drops its size and is disabled.
        assertEquals("清理", text(a, R.id.clearCacheTv));
        assertFalse(a.findViewById(R.id.clearCacheTv).isEnabled());
        assertEquals("已选择: 0B", text(a, R.id.statusTv));
    }
}
