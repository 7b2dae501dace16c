/*
 * Opens the recommend list on Wi-Fi against the test backend and follows one row into its detail
 * screen. It checks the detail's text fields and its three screenshots. Tapping a screenshot opens
 * the image browser at that picture, and tapping a photo there closes it. The detail's button
 * downloads the app until the label turns to "安装" and the installer is launched. A row whose
 * package is installed at an older version then opens a detail whose button reads "更新".
 */
package com.elveza.flashclear.recommend;

import static com.elveza.flashclear.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elveza.flashclear.BackendRule;
import com.elveza.flashclear.FreshDevice;
import com.elveza.flashclear.R;
import com.elveza.flashclear.Waits;
import com.elveza.flashclear.activitys.AppDetailActivity;
import com.elveza.flashclear.activitys.AppRecommendActivity;
import com.kevin.photo_browse.ui.ImageBrowseActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.blankj.utilcode.util", "com.umeng.analytics"},
        shadows = {RecommendSupport.ShadowMobclickAgent.class})
public class AppDetailTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        FreshDevice.reset();
        // With Wi-Fi the download starts on the first tap; the recommend tests show that a mobile
        // network asks first.
        RecommendSupport.network(true, ConnectivityManager.TYPE_WIFI);
    }

    @Test
    public void rowOpensTheDetailWhoseScreenshotsOpenTheBrowserAndWhoseButtonDownloads() {
        // Weather is installed at version 5 here so that its row, position 1, opens a detail with
        // the update label at the end of the test.
        RecommendSupport.install("com.example.weather", 5);
        AppRecommendActivity list = Robolectric.buildActivity(AppRecommendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppRecommendActivity.class)).setup().get();
        RecyclerView rv = list.findViewById(R.id.appRecommendRv);
        // Rows are bound only after the page arrives from the backend, so the view holder stays
        // null until then.
        Waits.until("the first page", () -> rv.findViewHolderForAdapterPosition(2) != null);
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The row click only records an intent; building the detail from that intent hands it
        // whatever extras the row put in.
        Activity detail = Robolectric.buildActivity(AppDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        assertEquals("示例日历", text(detail, R.id.nameTv));
        assertEquals("7.6M", text(detail, R.id.sizeTv));
        assertEquals("17万", text(detail, R.id.downloadCountTv));
        assertEquals("示例日历是一款效率类应用，界面简洁，操作方便。", text(detail, R.id.desTv));
        assertEquals("示例工作室", text(detail, R.id.developerTv));
        assertEquals("效率", text(detail, R.id.categoryTv));
        assertEquals("1.2.0", text(detail, R.id.versionNameTv));
        assertEquals("2024-03-03", text(detail, R.id.updateTimeTv));
        assertEquals("Android 5.0及以上", text(detail, R.id.compatibilityTv));
        assertEquals("中文", text(detail, R.id.languageTv));
        assertEquals("下载", text(detail, R.id.appHandlerTv));

        LinearLayout shots = detail.findViewById(R.id.screenshotLl);
        // One child per screenshot, so the clicked child at index 1 is the second of three.
        assertEquals(3, shots.getChildCount());
        ImageView shot = shots.getChildAt(1).findViewById(R.id.imgIv);
        // Screenshots load asynchronously; the click is made only once a bitmap is in place.
        Waits.until("the screenshot", () -> shot.getDrawable() instanceof BitmapDrawable);
        shot.performClick();
        ImageBrowseActivity browser = Robolectric.buildActivity(ImageBrowseActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ViewPager pager = browser.findViewById(com.kevin.photo_browse.R.id.viewPager);
        assertEquals(3, pager.getChildCount());
        // The browser opens on the tapped screenshot, index 1, not on the first.
        assertEquals(1, pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView photo = pager.getChildAt(i).findViewById(com.kevin.photo_browse.R.id.photo_view);
            Waits.until("the browsed screenshots", () -> photo.getDrawable() instanceof BitmapDrawable);
        }
        // findViewById returns the first photo_view in the pager; a tap on any photo is expected
        // to finish the browser.
        pager.findViewById(com.kevin.photo_browse.R.id.photo_view).performClick();
        assertTrue(browser.isFinishing());

        detail.findViewById(R.id.appHandlerTv).performClick();
        // The label turns to "安装" only when the download has finished, so the bar is checked at
        // 100 after this wait.
        Waits.until("the download", () -> "安装".equals(text(detail, R.id.appHandlerTv)));
        ProgressBar bar = detail.findViewById(R.id.appDownloadPro);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(100, bar.getProgress());
        // The installer is started from the application context, not from the detail activity, so
        // it is read from the application shadow.
        assertEquals("application/vnd.android.package-archive",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());

        // Row 1 is the weather app installed at version 5 in this test; the list built earlier is
        // still live, so its holder can be clicked.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity older = Robolectric.buildActivity(AppDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("更新", text(older, R.id.appHandlerTv));
    }
}
