/*
 * One Robolectric test walks through CleanMusicActivity. Two indexed MP3s are listed with a 0/2
 * selection count, and tapping a row plays the song through a content URI. Select-all makes the
 * count 2/2, and the clean button deletes both files only after the dialog is confirmed. The test
 * also checks for a media-scanner broadcast for a deleted file and for the clean-end flag.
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
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.elveza.flashclear.FakeMediaStore;
import com.elveza.flashclear.FreshDevice;
import com.elveza.flashclear.R;
import com.elveza.flashclear.Waits;
import com.elveza.flashclear.activitys.CleanMusicActivity;
import com.elveza.flashclear.manager.TempDataManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MusicCleanTest {

    @Before
    public void setUp() throws Exception {
        FreshDevice.reset();
    }

    @Test
    public void songsArePlayedSelectedAndDeletedAfterConfirmation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FakeMediaStore ms = FakeMediaStore.install();
        File song = make("Music/song.mp3", 3000);
        File tune = make("Download/tune.mp3", 5000);
        ms.add(song);
        ms.add(tune);
        Activity music = Robolectric.buildActivity(CleanMusicActivity.class, new Intent(app, CleanMusicActivity.class)).setup().get();
        View root = music.getWindow().getDecorView();
        TextView count = music.findViewById(R.id.select_music_tv);
        // The count text is part of the wait: its denominator is the number of songs found, 2, and
        // nothing is selected yet.
        Waits.until("the songs", () -> row(root, "song") != null && row(root, "tune") != null && "0/2".equals(count.getText().toString()));

        // Tapping item_list_trash_rlyt2 is expected to start the player rather than change the
        // selection.
        tap(row(root, "song").findViewById(R.id.item_list_trash_rlyt2));
        Intent play = shadowOf(music).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        // The data is a FileProvider content URI under the app's authority, with a read grant so
        // the player may open it. Its path still ends with the file's place in external storage.
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("com.elveza.flashclearext.fileProvider", play.getData().getAuthority());
        assertTrue(play.getData().getPath().endsWith("/Music/song.mp3"));

        tap(music.findViewById(R.id.select_all_chekbox));
        assertEquals("2/2", count.getText().toString());
        tap(music.findViewById(R.id.btn_fastclean));
        // The button alone deletes nothing; it only opens the confirmation dialog.
        assertTrue(song.exists());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        // No wait is used here, so both deletions are expected to have finished by the time the
        // confirmation tap returns.
        assertFalse(song.exists() || tune.exists());
        // Each removed file is expected to be announced with ACTION_MEDIA_SCANNER_SCAN_FILE and
        // its file URI; only tune's broadcast is checked.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                && Uri.fromFile(tune).equals(i.getData())));
        assertTrue(TempDataManager.getInstance().isNeedShowCleanEnd());
    }
}
