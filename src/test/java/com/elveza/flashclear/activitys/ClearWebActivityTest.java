/*
 * Robolectric tests for the web viewer screen, reached from the settings list and from the
 * JavaScript bridge that the end-of-task screens register under the name "android". They check the
 * viewer's title, the URL it loads, and how the back key steps through the WebView history before
 * finishing. They also check which links the end screens' WebViewClient keeps in the page and
 * which it hands to an outside ACTION_VIEW intent. Where the viewer is built, it is built from the
 * Intent the previous screen queued, so the extras under test are exactly what that screen sent.
 */
package com.elveza.flashclear.activitys;

import static com.elveza.flashclear.Screen.webView;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elveza.flashclear.FreshDevice;
import com.elveza.flashclear.R;
import com.elveza.flashclear.utils.AndroidJSCallback;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ClearWebActivityTest {

    @Before
    public void setUp() throws Exception {
        FreshDevice.reset();
    }

    /**
     * Sends a full down-then-up pair, as a real key press does, because Activity's default back
     * handling acts on the up event of a tracked press, and a lone down event may not trigger it.
     */
    static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void viewerShowsTitleAndPageAndGoesBackInsideItsHistory() {
        SettingActivity s = SettingActivityTest.open();
        // Row 3 of the settings list is the privacy row, so the click queues a viewer Intent
        // carrying the title and url extras.
        SettingActivityTest.row(s, 3).performClick();
        // getNextStartedActivity removes the queued Intent, so each started screen can be taken
        // only once.
        ClearWebActivity a = Robolectric.buildActivity(ClearWebActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        assertEquals("隐私政策", ((TextView) a.findViewById(R.id.titleTv)).getText().toString());
        WebView web = webView(a.findViewById(R.id.clearWebContentLl));
        ShadowWebView page = shadowOf(web);
        assertEquals("http://api.maker.example/privacyInfo-bajie", page.getLastLoadedUrl());

        // Two history entries are pushed by hand so the first back can step inside the page. That
        // press must call goBack once and leave the activity open. The second press, with no
        // earlier entry left, must finish the activity.
        page.pushEntryToHistory(page.getLastLoadedUrl());
        page.pushEntryToHistory("http://api.maker.example/privacyInfo-bajie#more");
        back(a);
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void bridgeOpensPagesInTheViewerOrTheBrowser() {
        PhoneCoolEndActivity end = Robolectric.buildActivity(PhoneCoolEndActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneCoolEndActivity.class)).setup().get();
        // The bridge is the object that page JavaScript reaches as "android", taken from the end
        // screen's own WebView rather than built by the test.
        AndroidJSCallback bridge = (AndroidJSCallback) shadowOf(webView(end.getWindow().getDecorView())).getJavascriptInterface("android");
        // startOtherView(title, url) opens the in-app viewer; the title shown and the URL loaded
        // both come from these two arguments.
        bridge.startOtherView("新闻", "http://app-api.example/news/n001.html");
        ClearWebActivity a = Robolectric.buildActivity(ClearWebActivity.class, shadowOf(end).getNextStartedActivity()).setup().get();
        assertEquals("新闻", ((TextView) a.findViewById(R.id.titleTv)).getText().toString());
        assertEquals("http://app-api.example/news/n001.html", shadowOf(webView(a.findViewById(R.id.clearWebContentLl))).getLastLoadedUrl());

        // startDefaultBrowser does not open the viewer; it queues an ACTION_VIEW Intent whose data
        // is the given URL.
        bridge.startDefaultBrowser("http://app-api.example/news/n002.html");
        Intent view = shadowOf(end).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://app-api.example/news/n002.html", view.getDataString());
    }

    @Test
    public void newsLinksToOtherSitesOpenInTheBrowserNotUnderTheBridge() {
        // The same link rule is checked on all three end screens, each with its own WebView and
        // client.
        for (Class<? extends Activity> screen : Arrays.asList(ClearCacheEndActivity.class, SpeedMemoryEndActivity.class, PhoneCoolEndActivity.class)) {
            Activity end = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
            WebView web = webView(end.getWindow().getDecorView());
            WebViewClient client = shadowOf(web).getWebViewClient();
            // A false return means the WebView loads the link itself and nothing is started. For
            // the other host, true plus an ACTION_VIEW Intent means the link was sent out to a
            // browser.
            assertFalse(client.shouldOverrideUrlLoading(web, request("http://news.example/news/n001.html")));
            assertNull(shadowOf(end).getNextStartedActivity());
            assertTrue(client.shouldOverrideUrlLoading(web, request("http://other.example/page.html")));
            Intent view = shadowOf(end).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://other.example/page.html", view.getDataString());
        }
    }

    /**
     * WebResourceRequest is an interface, so a dynamic proxy stands in for it. Only getUrl
     * answers, and every other method returns null, so a client that calls a method returning a
     * primitive, such as isForMainFrame, would fail with a NullPointerException on unboxing.
     */
    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> "getUrl".equals(method.getName()) ? Uri.parse(url) : null);
    }
}
