/*
 * Drives the recommend list against the test backend and checks the outcome of each button tap. It
 * checks the label on the row and any launched intent. It checks the status records posted to
 * /page/addDownRecord and the analytics events caught by the shadow. Paging and pull-to-refresh
 * are checked by adapter item counts. The remaining tests cover a label given as plain text,
 * dialogs for mobile and missing networks, and every button state. For that last test a local
 * socket server sends half a download slowly, so it can be paused and resumed. Row 0 is notes, 1
 * weather, 2 calendar, 3 reader and 4 music.
 */
package com.elveza.flashclear.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elveza.flashclear.BackendRule;
import com.elveza.flashclear.FreshDevice;
import com.elveza.flashclear.R;
import com.elveza.flashclear.Waits;
import com.elveza.flashclear.activitys.AppRecommendActivity;
import com.elveza.flashclear.activitys.MainActivity;
import com.elveza.flashclear.adapter.AppRecommendAdapter;
import com.elveza.flashclear.backend.BackendServer;
import com.elveza.flashclear.manager.AppDownloadManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.blankj.utilcode.util", "com.umeng.analytics"},
        shadows = {RecommendSupport.ShadowMobclickAgent.class})
public class AppRecommendTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        FreshDevice.reset();
        // EVENTS is static, so events from earlier tests would otherwise be part of the exact list
        // compared at the end.
        RecommendSupport.ShadowMobclickAgent.EVENTS.clear();
        // Notes at version 10 makes row 0 read "打开"; weather at version 5 makes row 1 read "更新".
        RecommendSupport.install("com.example.notes", 10);
        RecommendSupport.install("com.example.weather", 5);
    }

    @Test
    public void homeRowDownloadsInstallsAndOpensARecommendedApp() {
        RecommendSupport.network(true, ConnectivityManager.TYPE_WIFI);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home row starts the list; the list is built from that recorded intent.
        main.findViewById(R.id.appLearnMoreRl).performClick();
        AppRecommendActivity list = Robolectric.buildActivity(AppRecommendActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rv = list.findViewById(R.id.appRecommendRv);
        Waits.until("the first page", () -> label(rv, 2) != null);
        assertEquals("打开", label(rv, 0));
        assertEquals("示例日历", text(rv, 2, R.id.appNameTv));
        assertEquals("7.6M", text(rv, 2, R.id.appSizeTv));

        button(rv, 2).performClick();
        Waits.until("the download", () -> "安装".equals(label(rv, 2)));
        File apk = new File(AppDownloadManager.getInstance().getAppDownloadPath("com.example.calendar"));
        assertTrue(apk.length() > 0);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().getPath().endsWith("/ClearApp/com.example.calendar.apk"));
        // Records are posted asynchronously, so the count is awaited before the content is
        // compared.
        Waits.until("click, start, finish, install records", () -> statuses("com.example.calendar").size() == 4);
        assertEquals("[1, 2, 3, 4]", statuses("com.example.calendar").toString());

        // Registering the package alone changes nothing on screen; the PACKAGE_ADDED broadcast
        // that follows is what the list reacts to.
        RecommendSupport.install("com.example.calendar", 12);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.calendar")));
        Waits.until("the installed app", () -> "打开".equals(label(rv, 2)));
        Waits.until("the install record", () -> statuses("com.example.calendar").size() == 5);

        // Once installed, the button launches the app's own activity instead of downloading.
        button(rv, 2).performClick();
        assertEquals("com.example.calendar", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        Waits.until("click and open records", () -> statuses("com.example.calendar").size() == 7);
        // statuses sorts, so the two click records (status 1) sit together; the seven records
        // match the seven events below: click, download start, download finish, install start,
        // install finish, click, open.
        assertEquals("[1, 1, 2, 3, 4, 5, 6]", statuses("com.example.calendar").toString());
        assertEquals("1003", backend.server.posted("/page/addDownRecord").get(0).get("id"));
        List<String> events = new ArrayList<>();
        for (String event : new String[] {"click_url", "download_start_url", "download_finish_url", "install_start_url",
                "install_finish_url", "click_url", "open_url"}) {
            events.add(event + " com.example.calendar");
        }
        // Unlike statuses, the events are compared in order and in full, so any extra or reordered
        // event fails.
        assertEquals(events, RecommendSupport.ShadowMobclickAgent.EVENTS);
    }

    @Test
    public void loadMoreFollowsNextPageUrlToTheLastPageAndPullingReloadsPageOneOrKeepsTheListWhenOffline() throws Exception {
        AppRecommendActivity list = startList();
        RecyclerView rv = list.findViewById(R.id.appRecommendRv);
        SwipeRefreshLayout swipe = list.findViewById(R.id.appRecommendSwipeLayout);
        Waits.until("page 1", () -> rv.getAdapter().getItemCount() == 11);
        assertFalse(swipe.isRefreshing());
        // Scrolling to the last loaded position is what makes the list request the next page.
        rv.scrollToPosition(10);
        Waits.until("page 2", () -> rv.getAdapter().getItemCount() == 21);
        rv.scrollToPosition(20);
        Waits.until("page 3, the last", () -> rv.getAdapter().getItemCount() == 25);
        assertEquals("示例日记", ((AppRecommendAdapter) rv.getAdapter()).getData().get(24).getName());

        // The pull gesture ends in a view animation that Robolectric does not finish: call the listener it would call.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
        // The spinner is set first, as a real pull would leave it, so the next assert shows the
        // app itself turns it off when loading ends.
        swipe.setRefreshing(true);
        pull.onRefresh();
        Waits.until("page 1 again", () -> rv.getAdapter().getItemCount() == 11);
        assertFalse(swipe.isRefreshing());

        // With the backend stopped, the refresh request fails; the spinner must still stop and the
        // count settles at 10.
        backend.server.stop();
        swipe.setRefreshing(true);
        pull.onRefresh();
        Waits.until("the failed refresh", () -> !swipe.isRefreshing());
        assertEquals(10, rv.getAdapter().getItemCount());
    }

    @Test
    public void aContentLabelGivenAsPlainTextStillLetsThePageLoad() throws Exception {
        String apps = new String(Files.readAllBytes(new File(BackendServer.DATA_DIR, "apps.json").toPath()), "UTF-8");
        // The object label of the 效率 entry becomes a bare string; page 1 must still parse to the
        // same 11 items, notes first.
        backend.server.setData("apps.json", apps.replace("{\"label\":\"效率\",\"color\":\"#FF4A90D9\"}", "\"效率\""));
        RecyclerView rv = startList().findViewById(R.id.appRecommendRv);
        Waits.until("page 1", () -> rv.getAdapter().getItemCount() == 11);
        assertEquals("示例笔记", ((AppRecommendAdapter) rv.getAdapter()).getData().get(0).getName());
    }

    @Test
    public void mobileDataAsksBeforeDownloadingAndOfflineOffersTheWifiSettings() {
        // The reported type is mobile, so a download asks first; the quoted 8.9M in the dialog is
        // the reader's size.
        RecommendSupport.network(false, ConnectivityManager.TYPE_MOBILE);
        RecyclerView rv = openList();
        button(rv, 3).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前是移动网络，需要消耗8.9M流量，是否继续下载？", message(ask));
        // Nothing is written before the user agrees.
        assertFalse(new File(AppDownloadManager.getInstance().getAppDownloadPath("com.example.reader")).exists());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until("the download", () -> "安装".equals(label(rv, 3)));
        assertTrue(shadowOf(app).getNextStartedActivity().getData().getPath().endsWith("com.example.reader.apk"));

        // Type -1 means no network, so the music download is refused with a settings offer.
        RecommendSupport.network(false, -1);
        button(rv, 4).performClick();
        AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前网络不可用，请检查网络设置", message(offline));
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The settings intent is started from work queued on the main looper after the button
        // click, so it is idle before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("下载", label(rv, 4));
        // 5 records: 4 for the reader's full download and 1 for the refused music click.
        Waits.until("all records", () -> backend.server.posted("/page/addDownRecord").size() == 5);
        assertEquals("[1, 2, 3, 4]", statuses("com.example.reader").toString());
        assertEquals("[1]", statuses("com.example.music").toString());
    }

    @Test
    public void buttonFollowsEachStateOfTheApp() throws Exception {
        // A two-byte file at music's download path is enough for the row to show "安装" and launch
        // the installer without downloading.
        File left = new File(AppDownloadManager.getInstance().getAppDownloadPath("com.example.music"));
        left.getParentFile().mkdirs();
        Files.write(left.toPath(), new byte[] {'P', 'K'});
        // Closing the slow server at the end ends its accept thread and any trickle loop still
        // running.
        try (ServerSocket slow = slowDownload()) {
            String apps = new String(Files.readAllBytes(new File(BackendServer.DATA_DIR, "apps.json").toPath()), "UTF-8");
            // Calendar is sent to the local slow server and reader to a path the backend does not
            // serve, so it fails.
            backend.server.setData("apps.json", apps
                    .replace("http://app-api.example/files/com.example.calendar.apk", "http://127.0.0.1:" + slow.getLocalPort() + "/slow.apk")
                    .replace("/files/com.example.reader.apk", "/missing/com.example.reader.apk"));
            RecommendSupport.network(true, ConnectivityManager.TYPE_WIFI);
            RecyclerView rv = openList();

            assertEquals("安装", label(rv, 4));
            button(rv, 4).performClick();
            assertTrue(shadowOf(app).getNextStartedActivity().getData().getPath().endsWith("com.example.music.apk"));

            button(rv, 3).performClick();
            Waits.until("the failed download", () -> "重试".equals(label(rv, 3)));

            button(rv, 2).performClick();
            // The slow server sends 100000 of 200000 bytes and then at most 1000 more, so progress
            // stays between 50% and 50.5%.
            Waits.until("the download under way", () -> "50%".equals(label(rv, 2)));
            button(rv, 2).performClick();
            Waits.until("the paused download", () -> "继续".equals(label(rv, 2)));
            // Resuming sends a Range request, which the slow server answers at once with the
            // remaining bytes.
            button(rv, 2).performClick();
            Waits.until("the resumed download", () -> "安装".equals(label(rv, 2)));
            // 200000 bytes means the resumed part was joined to the first 100000, not started
            // over.
            assertEquals(200000, new File(AppDownloadManager.getInstance().getAppDownloadPath("com.example.calendar")).length());

            assertEquals("更新", label(rv, 1));
            // Installer intents from earlier steps are cleared so the next one read is the weather
            // update's.
            shadowOf(app).clearNextStartedActivities();
            button(rv, 1).performClick();
            Waits.until("the update", () -> "安装".equals(label(rv, 1)));
            assertTrue(shadowOf(app).getNextStartedActivity().getData().getPath().endsWith("com.example.weather.apk"));
            // 15 = music 2 + reader 2 + calendar 7 + weather 4.
            Waits.until("all records", () -> backend.server.posted("/page/addDownRecord").size() == 15);
            assertEquals("[1, 4]", statuses("com.example.music").toString());
            assertEquals("[1, 2]", statuses("com.example.reader").toString());
            // Three 1s are the three calendar taps (start, pause, resume); the two 2s are the
            // start and the resume.
            assertEquals("[1, 1, 1, 2, 2, 3, 4]", statuses("com.example.calendar").toString());
            assertEquals("[1, 2, 3, 4]", statuses("com.example.weather").toString());
        }
    }

    /** Sends half of a 200000-byte download and trickles the rest until closed; a request with a range gets the rest at once. */
    private static ServerSocket slowDownload() throws IOException {
        // Port 0 picks a free port, and binding to loopback keeps it local; the accept loop ends
        // when closing the socket makes accept throw.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket, server)).start();
                }
            } catch (IOException e) {
                // the test is over
            }
        }).start();
        return server;
    }

    // Answers one connection: it reads headers up to the blank line and takes the start offset
    // from a Range header. It then sends everything from that offset, or with no range only the
    // first half.
    private static void serve(Socket socket, ServerSocket server) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            int from = 0;
            for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                if (line.toLowerCase().startsWith("range: bytes=")) {
                    // 13 is the length of "range: bytes="; for "Range: bytes=100000-" from becomes
                    // 100000.
                    from = Integer.parseInt(line.substring(13, line.indexOf('-')));
                }
            }
            // A ranged request gets 206 with Content-Range, e.g. bytes 100000-199999/200000 and
            // Content-Length 100000.
            String head = from == 0 ? "HTTP/1.1 200 OK\r\n"
                    : "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-199999/200000\r\n";
            OutputStream out = s.getOutputStream();
            out.write((head + "Content-Length: " + (200000 - from) + "\r\n\r\n").getBytes("UTF-8"));
            out.write(new byte[from == 0 ? 100000 : 200000 - from]);
            // Only the unranged reply trickles: 10 bytes every 100 ms, for up to 100 rounds or
            // until the server is closed, so the download never completes on its own.
            for (int i = 0; from == 0 && i < 100 && !server.isClosed(); i++) {
                out.flush();
                Thread.sleep(100);
                out.write(new byte[10]);
            }
        } catch (IOException | InterruptedException e) {
            // the app let go
        }
    }

    private AppRecommendActivity startList() {
        return Robolectric.buildActivity(AppRecommendActivity.class, new Intent(app, AppRecommendActivity.class)).setup().get();
    }

    private RecyclerView openList() {
        RecyclerView rv = startList().findViewById(R.id.appRecommendRv);
        Waits.until("the first page", () -> label(rv, 4) != null);
        return rv;
    }

    // Posted records can arrive in any order, so the statuses for one package are sorted before
    // comparison.
    private List<Integer> statuses(String pkg) {
        List<Integer> list = new ArrayList<>();
        for (Map<String, String> record : backend.server.posted("/page/addDownRecord")) {
            if (pkg.equals(record.get("pkg"))) {
                list.add(Integer.valueOf(record.get("status")));
            }
        }
        Collections.sort(list);
        return list;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    // Returns null while the row is not bound, which lets the wait predicates treat it as "not
    // yet".
    private static TextView button(RecyclerView rv, int position) {
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : (TextView) holder.itemView.findViewById(R.id.appHandlerTv);
    }

    private static String label(RecyclerView rv, int position) {
        return text(rv, position, R.id.appHandlerTv);
    }

    // Like button, yields null for an unbound row instead of throwing.
    private static String text(RecyclerView rv, int position, int id) {
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
