/*
 * Robolectric tests of CleanVideoActivity, which lists videos from the media store and deletes
 * them. Local videos are played, selected and deleted through a confirm dialog, and each deletion
 * is reported with a media-scanner broadcast. A video under the card path is kept, and local
 * videos can be sorted by duration. Videos in a video app's download folder show only on their own
 * tab. Every test starts from a reset device with storage permissions granted and a fresh fake
 * media store.
 */
package com.elveza.flashclear.tools;

import static com.elveza.flashclear.UserInput.make;
import static com.elveza.flashclear.Screen.row;
import static com.elveza.flashclear.UserInput.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.flashclear.FakeMediaStore;
import com.elveza.flashclear.FreshDevice;
import com.elveza.flashclear.R;
import com.elveza.flashclear.Waits;
import com.elveza.flashclear.activitys.CleanVideoActivity;
import com.elveza.flashclear.manager.TempDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The 1600dp screen height gives the lists room to lay out each row the tests look up by title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class VideoCleanTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private FakeMediaStore ms;

    @Before
    public void setUp() throws Exception {
        FreshDevice.reset();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The store is installed after the reset, so each test begins with an empty index.
        ms = FakeMediaStore.install();
    }

    @Test
    public void localVideosArePlayedSelectedAndDeletedAfterConfirmation() throws Exception {
        File holiday = make("Movies/holiday.mp4", 3000);
        File birthday = make("DCIM/Camera/birthday.mp4", 5000);
        // The youku/offline file counts as a download, not a local video, so selecting all local
        // videos gives "2/2" and the film survives the clean.
        File film = make("youku/offline/film.mp4", 7000);
        ms.add(holiday);
        ms.add(birthday);
        ms.add(film);
        Activity video = Robolectric.buildActivity(CleanVideoActivity.class, new Intent(app, CleanVideoActivity.class)).setup().get();
        View root = video.getWindow().getDecorView();
        Waits.until("the local videos", () -> row(root, "holiday") != null && row(root, "birthday") != null);

        tap(row(root, "holiday").findViewById(R.id.appicon_rlyt));
        Intent play = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(Uri.fromFile(holiday), play.getData());

        tap(video.findViewById(R.id.select_all_chekbox));
        assertEquals("2/2", ((TextView) video.findViewById(R.id.select_music_tv)).getText().toString());
        // The first tap only shows a confirm dialog; the file is still there until btn_sure is
        // tapped.
        tap(video.findViewById(R.id.btn_fastclean));
        assertTrue(holiday.exists());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        assertFalse(holiday.exists() || birthday.exists());
        assertTrue(film.exists());
        // Each deleted file is announced with a media-scanner broadcast for its URI, checked here
        // for birthday.mp4.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                && Uri.fromFile(birthday).equals(i.getData())));
        // The clean also sets the clean-end flag, which ToolsFragmentTest shows opens the result
        // screen on the next visit to the tools page.
        assertTrue(TempDataManager.getInstance().isNeedShowCleanEnd());
    }

    @Test
    public void aVideoOnTheCardStaysListedUntilTheCardMayBeWritten() throws Exception {
        // The file sits under sdcard1, which the screen treats as a memory card.
        File trip = make("sdcard1/Movies/trip.mp4", 3000);
        ms.add(trip);
        Activity video = Robolectric.buildActivity(CleanVideoActivity.class, new Intent(app, CleanVideoActivity.class)).setup().get();
        View root = video.getWindow().getDecorView();
        Waits.until("the local video", () -> row(root, "trip") != null);

        tap(video.findViewById(R.id.select_all_chekbox));
        tap(video.findViewById(R.id.btn_fastclean));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        // Even after a confirmed delete, the card file is still on disk and still listed and
        // selected, so the count stays "1/1".
        assertTrue(trip.exists());
        assertEquals("1/1", ((TextView) video.findViewById(R.id.select_music_tv)).getText().toString());
    }

    @Test
    public void localVideosSortByDurationAndVideoAppDownloadsHaveTheirOwnTab() throws Exception {
        for (String name : new String[]{"short", "long", "middle"}) {
            // Three same-size local videos, so only their durations can set the sort order.
            ms.add(make("Movies/" + name + ".mp4", 1000));
        }
        ms.add(make("youku/offline/film.mp4", 7000));
        ContentValues duration = new ContentValues();
        for (String[] d : new String[][]{{"short", "30000"}, {"long", "90000"}, {"middle", "60000"}}) {
            duration.put("duration", Integer.parseInt(d[1]));
            // Durations go in as milliseconds, matched by title: short is 30000, long is 90000 and
            // middle is 60000.
            app.getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, duration, "title=?", new String[]{d[0]});
        }
        Activity video = Robolectric.buildActivity(CleanVideoActivity.class, new Intent(app, CleanVideoActivity.class)).setup().get();
        View root = video.getWindow().getDecorView();
        // The "0/3" count shows that the three local videos are listed and the youku download is
        // not.
        Waits.until("the local videos", () -> row(root, "middle") != null && ((TextView) video.findViewById(R.id.select_music_tv)).getText().toString().equals("0/3"));

        tap(video.findViewById(R.id.select_condition_tv));
        ListView options = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_ranking_classify);
        // Picking the first option of the sort popup orders by duration from longest to shortest;
        // idling the looper lets the list redraw first.
        options.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("[long, middle, short]", titles((ViewGroup) row(root, "long").getParent()).toString());
        // 90000 ms is shown as minutes and seconds, "1:30".
        assertEquals("1:30", ((TextView) row(root, "long").findViewById(R.id.duration_tv)).getText().toString());
        assertEquals(View.GONE, row(root, "long").findViewById(R.id.tv_source_from).getVisibility());

        // The downloads tab lists only the youku film, and unlike local rows it shows the source
        // label and the app icon.
        tap(video.findViewById(R.id.download_video_tv));
        Waits.until("the downloaded video", () -> row(root, "film") != null);
        assertEquals("[film]", titles((ViewGroup) row(root, "film").getParent()).toString());
        assertEquals(View.VISIBLE, row(root, "film").findViewById(R.id.tv_source_from).getVisibility());
        assertEquals(View.VISIBLE, row(root, "film").findViewById(R.id.from_video_icon_img).getVisibility());
    }

    /**
     * Collects, in child order, the tv_appname texts of the laid-out children of a list; a child
     * with no such view is skipped, so the result holds only rows that have a title.
     */
    private static List<String> titles(ViewGroup list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_appname);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }
}
