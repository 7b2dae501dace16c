/*
 * Checks the home screen's web rows and the channel rule for the recommended-app rows. The lottery
 * row and the game centre row each start ClearWebActivity, which is built from the recorded intent
 * and checked for its title and the URL its WebView last loaded. For each of three channel names
 * the channel meta-data is rewritten, and a new MainActivity is built. The app row on the first
 * page and the software row on the second page are then checked as shown or gone. The second rows
 * live on the second pager page, which showTools brings up before they are used.
 */
package com.elveza.flashclear.recommend;

import static com.elveza.flashclear.Screen.text;
import static com.elveza.flashclear.Screen.webView;
import static com.elveza.flashclear.UserInput.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.elveza.flashclear.FreshDevice;
import com.elveza.flashclear.R;
import com.elveza.flashclear.activitys.ClearWebActivity;
import com.elveza.flashclear.activitys.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.blankj.utilcode.util", "com.umeng.analytics"},
        shadows = {RecommendSupport.ShadowMobclickAgent.class})
public class HomeRowsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        FreshDevice.reset();
    }

    @Test
    public void lotteryAndGameCentreRowsOpenTheirWebPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.gameClickRl));
        // The URL is compared exactly, query parameters included.
        assertWebPage(main, "抽大奖", "https://i.iwanbei.cn/activities/?appKey=YOUR_APP_KEY&appEntrance=4&business=money");

        // The game centre row is on the second pager page.
        showTools(main);
        tap(main.findViewById(R.id.gameCenterRl));
        assertWebPage(main, "游戏中心", "http://gamecenter.example/rt.html");
    }

    @Test
    public void huaweiAndXiaomiChannelsHideTheRecommendedAppRowsOthersShowThem() {
        for (String channel : new String[] {"official", "huawei", "xiaomi"}) {
            int shown = channel.equals("official") ? View.VISIBLE : View.GONE;
            // The meta-data is changed before each build, so each new MainActivity reads that
            // loop's channel.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The channel is the assert message, so a failure names the channel that broke.
            assertEquals(channel, shown, main.findViewById(R.id.appRl).getVisibility());
            showTools(main);
            assertEquals(channel, shown, main.findViewById(R.id.softwareDowRl).getVisibility());
        }
    }

    private static void showTools(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(1);
        // Idling lets the pager create the second page's views before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertWebPage(MainActivity main, String title, String url) {
        ClearWebActivity web = Robolectric.buildActivity(ClearWebActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(title, text(web, R.id.titleTv));
        assertEquals(url, shadowOf(webView(web.findViewById(R.id.clearWebContentLl))).getLastLoadedUrl());
    }
}
