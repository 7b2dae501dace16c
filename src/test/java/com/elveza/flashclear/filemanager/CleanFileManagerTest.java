/*
 * Tests for the file manager over the emulated external storage. setUp builds a fixed tree of two
 * folders and five files with set sizes and folder modification times. The tests browse, sort,
 * select, copy, paste and delete within that tree. A copy hands its selection to a second
 * CleanFileManagerActivity through an Intent whose "clean_action" is "copyFile"; that instance
 * opens on the root and pastes into whichever folder it has entered. Every folder load waits for
 * loaded() and an exact row count, so no check reads a half-filled list.
 */
package com.elveza.flashclear.filemanager;

import static com.elveza.flashclear.UserInput.make;
import static com.elveza.flashclear.UserInput.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.flashclear.FreshDevice;
import com.elveza.flashclear.R;
import com.elveza.flashclear.Waits;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CleanFileManagerTest {

    Application app;
    File sd;
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms; the L suffix makes the product a long.
     */
    long day = 24 * 3600 * 1000L;
    /**
     * Captured once per test instance, so every folder time set in setUp shares one base.
     */
    long now = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        FreshDevice.reset();
        app = RuntimeEnvironment.getApplication();
        sd = Environment.getExternalStorageDirectory();
        make("Docs/a.txt", 10, 5);
        make("Docs/b.pdf", 2000, 1);
        make("Docs/Sub/c.jpg", 300, 2);
        make("Music/song.mp3", 4000, 3);
        make("zeta.txt", 20, 4);
        make("alpha.log", 30, 2);
        make("mid.txt", 40, 1);
        // Folder times are set after the files are made, because creating a file inside a folder
        // updates that folder's modification time and would overwrite these values. Docs/Sub is 4
        // days old, Docs 2 and Music 3.
        new File(sd, "Docs/Sub").setLastModified(now - 4 * day);
        new File(sd, "Docs").setLastModified(now - 2 * day);
        new File(sd, "Music").setLastModified(now - 3 * day);
    }

    /**
     * The list lives in subFragment's view, which is null until the fragment has a view; loaded()
     * checks that before calling this.
     */
    static RecyclerView list(CleanFileManagerActivity a) {
        return a.subFragment.getView().findViewById(R.id.rv_wx);
    }

    /**
     * Reads only the attached child views, so the result is what is laid out, not the whole
     * adapter; the row counts the tests wait for are counted this way.
     */
    static List<String> names(CleanFileManagerActivity a) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = list(a);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_appname);
            if (name != null) {
                out.add(name.getText().toString());
            }
        }
        return out;
    }

    /**
     * On a miss it throws with the names that were shown, so a failed lookup reports the actual
     * screen.
     */
    static View row(CleanFileManagerActivity a, String name) {
        RecyclerView rv = list(a);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_appname);
            if (t != null && name.equals(t.getText().toString())) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not shown in " + names(a));
    }

    Intent fromTools() {
        return new Intent(app, CleanFileManagerActivity.class);
    }

    /**
     * The folder's load has ended: the worker fills and sorts the list, then posts the refresh, the only place that sets
     * the empty view; rows a layout bound before that may still be unsorted, so the refreshed list must be laid out too.
     */
    static boolean loaded(CleanFileManagerActivity a) {
        View empty = a.subFragment.getView() == null ? null : ReflectionHelpers.getField(a.subFragment, "emptyView");
        return empty != null && empty.getParent() != null && !list(a).hasPendingAdapterUpdates();
    }

    /**
     * Waits for both the load to end and the exact row count, since a finished load can still be
     * short of its final rows.
     */
    static CleanFileManagerActivity open(Intent intent, int rows) {
        CleanFileManagerActivity a = Robolectric.buildActivity(CleanFileManagerActivity.class, intent).setup().get();
        Waits.until("folder loaded and listed", () -> loaded(a) && names(a).size() == rows);
        return a;
    }

    /**
     * Taps a folder row and waits for that folder's own row count, so the next step sees the new
     * folder and not the old one.
     */
    static void enter(CleanFileManagerActivity a, String folder, int rows) {
        tap(row(a, folder));
        Waits.until(folder + " loaded and listed", () -> loaded(a) && names(a).size() == rows);
    }

    @Test
    public void browseCopyAndPasteIntoAnotherFolder() throws Exception {
        CleanFileManagerActivity a = open(fromTools(), 5);
        // The default root order puts folders first, then files.
        assertEquals(List.of("Docs", "Music", "mid.txt", "alpha.log", "zeta.txt"), names(a));
        enter(a, "Docs", 3);
        assertEquals("Docs/", ((TextView) a.findViewById(R.id.tv_absolutpath_content)).getText().toString());
        assertEquals(List.of("Sub", "b.pdf", "a.txt"), names(a));

        // A long click starts selection with b.pdf checked; checking a.txt makes two, which the
        // label counts.
        row(a, "b.pdf").performLongClick();
        tap(row(a, "a.txt").findViewById(R.id.cb_app_check));
        assertEquals("已选择2", ((TextView) a.findViewById(R.id.tv_copy_checked)).getText().toString());
        tap(a.findViewById(R.id.tv_copy));
        Intent copy = shadowOf(a).getNextStartedActivity();
        assertEquals("copyFile", copy.getStringExtra("clean_action"));

        // The copy Intent opens a second instance on the root (5 rows) with a different title and
        // a visible paste button.
        CleanFileManagerActivity b = open(copy, 5);
        assertEquals("复制到", ((TextView) b.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, b.findViewById(R.id.tv_paste).getVisibility());
        // Music holds one row (song.mp3). Pasting there copies both files: their lengths, 2000 and
        // 10 bytes, match the sources, and Docs/a.txt still existing shows it was a copy, not a
        // move.
        enter(b, "Music", 1);
        tap(b.findViewById(R.id.tv_paste));
        Waits.until("pasted", () -> b.isFinishing());
        assertEquals("文件复制粘贴成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2000, new File(sd, "Music/b.pdf").length());
        assertEquals(10, new File(sd, "Music/a.txt").length());
        assertTrue(new File(sd, "Docs/a.txt").exists());
    }

    @Test
    public void sortPopupOrdersFoldersThenFiles() throws Exception {
        CleanFileManagerActivity a = open(fromTools(), 5);
        // Row i is the order after choosing option i. Option 0 is by name A to Z and option 1 its
        // reverse; option 2 matches the default order and option 3 reverses it. In every option,
        // folders come before files.
        String[][] expected = {
                {"Docs", "Music", "alpha.log", "mid.txt", "zeta.txt"},
                {"Music", "Docs", "zeta.txt", "mid.txt", "alpha.log"},
                {"Docs", "Music", "mid.txt", "alpha.log", "zeta.txt"},
                {"Music", "Docs", "zeta.txt", "alpha.log", "mid.txt"}};
        for (int i = 0; i < expected.length; i++) {
            tap(a.findViewById(R.id.iv_sort_btn));
            assertTrue(a.sortPopup.isShowing());
            ListView options = a.sortPopup.getContentView().findViewById(R.id.lv_ranking_classify);
            options.performItemClick(null, i, i);
            // Idling lets the popup dismissal and the list refresh run before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(a.sortPopup.isShowing());
            assertEquals(List.of(expected[i]), names(a));
        }
        // The root was last sorted by option 3, yet Docs opens in the default order, so a sort
        // choice applies only to the folder it was made in.
        enter(a, "Docs", 3);
        assertEquals("a folder opened later keeps its own default order", List.of("Sub", "b.pdf", "a.txt"), names(a));
    }

    @Test
    public void breadcrumbBackAndOpeningAFile() throws Exception {
        CleanFileManagerActivity a = open(fromTools(), 5);
        enter(a, "Docs", 3);
        enter(a, "Sub", 1);
        TextView crumb = a.findViewById(R.id.tv_absolutpath_content);
        assertEquals("Docs/Sub/", crumb.getText().toString());
        // The breadcrumb "Docs/Sub/" holds exactly one clickable span, for Docs; clicking it lists
        // Docs again and shortens the text.
        ClickableSpan[] links = ((Spanned) crumb.getText()).getSpans(0, crumb.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(crumb);
        Waits.until("Docs again", () -> names(a).equals(List.of("Sub", "b.pdf", "a.txt")));
        assertEquals("Docs/", crumb.getText().toString());

        // Tapping a file, not a folder, queues ACTION_VIEW with a MIME type taken from the .txt
        // file and a data path equal to the file's absolute path.
        tap(row(a, "a.txt"));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals(new File(sd, "Docs/a.txt").getAbsolutePath(), view.getData().getPath());

        // The back key is consumed (true) and moves up one level to the root, where the breadcrumb
        // is empty, instead of finishing.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Waits.until("root again", () -> names(a).size() == 5);
        assertEquals("", crumb.getText().toString());
        assertFalse(a.isFinishing());
    }

    @Test
    public void deleteCheckedWithProgress() throws Exception {
        CleanFileManagerActivity a = open(fromTools(), 5);
        // A long click on zeta.txt checks it and shows the bottom bar; tapping the checkbox area
        // of Docs adds a folder to the selection.
        row(a, "zeta.txt").performLongClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_bottomBar).getVisibility());
        tap(row(a, "Docs").findViewById(R.id.rlt_checkbxoarea));
        tap(a.findViewById(R.id.tv_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation counts folders and files separately: 1 folder and 1 file.
        assertEquals("您勾选了1个文件夹1个文件,删除后将无法找回",
                ((TextView) confirm.findViewById(R.id.tv_dialog_top_content)).getText().toString());
        tap(confirm.findViewById(R.id.btn_sure));
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress maximum is 2, the number of checked rows, not the three files inside Docs
        // (a.txt, b.pdf and Sub/c.jpg).
        assertEquals(2, ((ProgressBar) progress.findViewById(R.id.myProgressBar)).getMax());
        Waits.until("deleted", () -> !progress.isShowing());
        assertFalse(new File(sd, "zeta.txt").exists());
        // Docs is gone with its contents while Music is untouched; the two rows leave the list and
        // the bottom bar hides once the selection is spent.
        assertFalse(new File(sd, "Docs").exists());
        assertTrue(new File(sd, "Music/song.mp3").exists());
        assertEquals(List.of("Music", "mid.txt", "alpha.log"), names(a));
        assertEquals(View.GONE, a.findViewById(R.id.rl_bottomBar).getVisibility());
    }

    @Test
    public void pasteIntoTheSameFolderLeavesItAsItWas() throws Exception {
        CleanFileManagerActivity a = open(fromTools(), 5);
        enter(a, "Docs", 3);
        // Sub and a.txt are selected in Docs and then pasted back into Docs itself, which is
        // refused with a toast.
        row(a, "Sub").performLongClick();
        tap(row(a, "a.txt").findViewById(R.id.cb_app_check));
        tap(a.findViewById(R.id.tv_copy));
        CleanFileManagerActivity b = open(shadowOf(a).getNextStartedActivity(), 5);
        enter(b, "Docs", 3);
        tap(b.findViewById(R.id.tv_paste));
        Waits.until("paste ended", () -> ShadowToast.showedToast("无法将自身复制到子目录中"));
        // The sleep and the one-second idle let any late work finish, so the checks below show the
        // final state. The screen stays open, a.txt keeps its 10 bytes, Docs keeps its three
        // entries, and Sub holds only c.jpg.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(b.isFinishing());
        assertEquals(10, new File(sd, "Docs/a.txt").length());
        assertEquals(List.of("Sub", "a.txt", "b.pdf"), sorted(new File(sd, "Docs").list()));
        assertEquals(List.of("c.jpg"), sorted(new File(sd, "Docs/Sub").list()));
    }

    /**
     * File.list returns names in no fixed order, so they are sorted before comparing.
     */
    static List<String> sorted(String[] names) {
        List<String> out = new ArrayList<>(List.of(names));
        java.util.Collections.sort(out);
        return out;
    }
}
