/*
 * Robolectric tests for DocumentActivity check that documents are listed per tab (doc, pdf, ppt,
 * txt) and open on tap with the right MIME type. They also check that deletion waits for a
 * confirmation dialog, which a don't-remind box can turn off. Each test resets the device, grants
 * storage permissions and installs FakeMediaStore, then writes and indexes files before building
 * the activity. Waits.until polls until rows appear or files vanish, and visible picks the
 * on-screen copy of an id that every tab page repeats.
 */
package com.elveza.flashclear.tools;

import static com.elveza.flashclear.UserInput.make;
import static com.elveza.flashclear.Screen.row;
import static com.elveza.flashclear.UserInput.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.flashclear.FakeMediaStore;
import com.elveza.flashclear.FreshDevice;
import com.elveza.flashclear.R;
import com.elveza.flashclear.Waits;
import com.elveza.flashclear.activitys.DocumentActivity;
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
public class DocumentCleanTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new instance is set in setUp for each test. add indexes a file, and update edits the
     * columns of an indexed row.
     */
    private FakeMediaStore ms;

    @Before
    public void setUp() throws Exception {
        FreshDevice.reset();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ms = FakeMediaStore.install();
    }

    @Test
    public void aDocumentOpensOnTapAndIsDeletedAfterConfirmation() throws Exception {
        File report = make("Documents/report.doc", 2048);
        ms.add(report);
        ms.add(make("Documents/manual.pdf", 4096));
        // slides.pptx is only written to disk, never indexed, yet the ppt tab is expected to list
        // it. Indexed documents show names without their extension (report, manual), while this
        // one shows its full file name.
        make("Tencent/MicroMsg/Download/slides.pptx", 1024);
        Activity docs = Robolectric.buildActivity(DocumentActivity.class, new Intent(app, DocumentActivity.class)).setup().get();
        View root = docs.getWindow().getDecorView();
        Waits.until("the doc tab", () -> row(root, "report") != null);

        // Tapping the row body opens the file through ACTION_VIEW, with the MIME type for .doc and
        // a plain file URI.
        tap(row(root, "report").findViewById(R.id.rl_clean_uninstall_all));
        Intent open = shadowOf(docs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/msword", open.getType());
        assertEquals(Uri.fromFile(report), open.getData());

        tap(row(root, "report").findViewById(R.id.cb_app_check));
        // btn_fastclean exists on every tab page, so findViewById could return a hidden copy;
        // visible returns the one on screen.
        tap(visible(root, R.id.btn_fastclean));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        tap(confirm.findViewById(R.id.btn_sure));
        // The file is awaited rather than checked at once, because deletion is only expected to
        // finish some time after the confirmation tap.
        Waits.until("the document deleted", () -> !report.exists());
        assertTrue(TempDataManager.getInstance().isNeedShowCleanEnd());

        tap(docs.findViewById(R.id.tv_pdf));
        Waits.until("the pdf tab", () -> row(root, "manual") != null);
        tap(docs.findViewById(R.id.tv_ppt));
        Waits.until("the ppt tab", () -> row(root, "slides.pptx") != null);
        // Going to txt and back to pdf checks that a tab shows its list again when it is
        // revisited.
        tap(docs.findViewById(R.id.tv_txt));
        tap(docs.findViewById(R.id.tv_pdf));
        Waits.until("the pdf tab revisited", () -> row(root, "manual") != null);
    }

    @Test
    public void dontRemindSkipsTheConfirmationFromThenOn() throws Exception {
        File first = make("Documents/first.doc", 2048);
        File second = make("Documents/second.pdf", 2048);
        ms.add(first);
        ms.add(second);
        Activity docs = Robolectric.buildActivity(DocumentActivity.class, new Intent(app, DocumentActivity.class)).setup().get();
        View root = docs.getWindow().getDecorView();
        Waits.until("the doc tab", () -> row(root, "first") != null);
        tap(row(root, "first").findViewById(R.id.cb_app_check));
        tap(visible(root, R.id.btn_fastclean));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // cb_photo_inner is the dialog's don't-remind box. Once it is checked, the next delete in
        // this activity must not show a dialog.
        tap(confirm.findViewById(R.id.cb_photo_inner));
        tap(confirm.findViewById(R.id.btn_sure));
        Waits.until("the first deleted", () -> !first.exists());

        tap(docs.findViewById(R.id.tv_pdf));
        Waits.until("the pdf tab", () -> row(root, "second") != null);
        tap(row(root, "second").findViewById(R.id.cb_app_check));
        tap(visible(root, R.id.btn_fastclean));
        Waits.until("the second deleted without asking", () -> !second.exists());
        // No new dialog was created: the latest one is still the first confirmation, and it is now
        // dismissed.
        assertSame(confirm, ShadowDialog.getLatestDialog());
        assertFalse(confirm.isShowing());
    }

    @Test
    public void theHeaderCountsOnlyTheDocumentsStillOnDisk() throws Exception {
        File gone = make("Documents/gone.doc", 4096);
        ms.add(gone);
        // gone stays in the index but is removed from disk, so the header must leave out its 4096
        // bytes.
        assertTrue(gone.delete());
        ms.add(make("Documents/kept.doc", 2048));
        Activity docs = Robolectric.buildActivity(DocumentActivity.class, new Intent(app, DocumentActivity.class)).setup().get();
        View root = docs.getWindow().getDecorView();
        Waits.until("the doc tab", () -> row(root, "kept") != null);
        // 2048 bytes are shown as 2.05 kB: 2048 / 1000 = 2.048, rounded to two places. Sizes are
        // therefore expected in 1000-byte units.
        assertEquals("共计1个文档,占用2.05 kB", ((TextView) visible(root, R.id.uninstall_memory_tv)).getText().toString());
    }

    @Test
    public void aPdfIndexedWithoutSizeDoesNotStopTheList() throws Exception {
        File first = make("Documents/first.pdf", 1024);
        ms.add(first);
        ms.add(make("Documents/second.pdf", 2048));
        ContentValues noSize = new ContentValues();
        // The _size column of first.pdf's row, matched by its _data path, is set to SQL NULL. The
        // pdf tab must still list both files.
        noSize.putNull("_size");
        ms.update(MediaStore.Files.getContentUri("external"), noSize, "_data = ?", new String[]{first.getAbsolutePath()});
        Activity docs = Robolectric.buildActivity(DocumentActivity.class, new Intent(app, DocumentActivity.class)).setup().get();
        View root = docs.getWindow().getDecorView();
        tap(docs.findViewById(R.id.tv_pdf));
        Waits.until("the pdf tab", () -> row(root, "first") != null && row(root, "second") != null);
    }

    /** The view with the id on the page shown (the tabs' pages share their ids). */
    private static View visible(View v, int id) {
        // The search is depth-first, visiting children in order. A view matches only if it has the
        // id and getGlobalVisibleRect reports part of it on screen, so copies on hidden pages are
        // skipped. It returns null when nothing matches.
        if (v.getId() == id && v.getGlobalVisibleRect(new Rect())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = visible(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
