/*
 * Robolectric tests for CleanPhotoActivityNew cover the old-photos suggestion, the folder tab,
 * similar-photo grouping, and a recycle setting that moves files instead of deleting them. Each
 * test resets the device, grants storage permissions, installs FakeMediaStore, and draws small
 * pictures with image, which also indexes them. open builds the activity and waits for the
 * suggestions list. Pages open inside the container view, and month grids are checked by counting
 * visible headers and photo cells with count. Outcomes are awaited with Waits.until.
 */
package com.elveza.flashclear.tools;

import static com.elveza.flashclear.Screen.find;
import static com.elveza.flashclear.Screen.row;
import static com.elveza.flashclear.UserInput.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.elveza.flashclear.FakeMediaStore;
import com.elveza.flashclear.FreshDevice;
import com.elveza.flashclear.R;
import com.elveza.flashclear.Waits;
import com.elveza.flashclear.activitys.CleanPhotoActivityNew;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.view.CleanProgressDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The h1600dp qualifier gives a 1600dp-tall screen, so the recycler views lay out more rows at
 * once and the rows the tests search for are in the view tree.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PhotoCleanTest {

    /**
     * One day in milliseconds, kept as a long so that 365 * DAY, which is 31,536,000,000, does not
     * overflow int.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private FakeMediaStore ms;

    @Before
    public void setUp() throws Exception {
        FreshDevice.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ms = FakeMediaStore.install();
    }

    @Test
    public void oldPhotoIsPreviewedAndDeletedAfterConfirmation() throws Exception {
        // Only old is dated a year back. recent and shot keep the time they were written, so the
        // 旧时光 page should hold just old.
        File old = image("DCIM/Camera/old.png", true, System.currentTimeMillis() - 365 * DAY);
        File recent = image("DCIM/Camera/new.png", false, System.currentTimeMillis());
        File shot = image("Pictures/Screenshots/s.png", false, System.currentTimeMillis());
        Activity photo = open();
        View root = photo.getWindow().getDecorView();

        tap(row(root, "旧时光"));
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(old.lastModified());
        // The expected header is the year, 年, the month counted from 1, then 月; a file from May
        // 2023 gives 2023年5月.
        String head = month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月";
        Waits.until("the month grid", () -> find(root, head) != null);
        // The clickable cell is the parent of the thumbnail. The first iv_photo_mouth under
        // container belongs to the only photo on this page.
        tap((View) photo.findViewById(R.id.container).findViewById(R.id.iv_photo_mouth).getParent());
        Dialog preview = ShadowDialog.getLatestDialog();
        // Checking the photo in the preview and pressing its delete still asks for confirmation
        // before anything is removed.
        tap(preview.findViewById(R.id.cb_photo_dialog));
        tap(preview.findViewById(R.id.ll_photo_dialog_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        tap(confirm.findViewById(R.id.btn_sure));
        Waits.until("the old photo deleted", () -> !old.exists());
        assertTrue(recent.exists() && shot.exists());

        assertTrue(TempDataManager.getInstance().isNeedShowCleanEnd());
    }

    @Test
    public void aPhotoCheckedInThePreviewAndDeletedLeavesTheRestOfItsMonthListed() throws Exception {
        File p1 = image("DCIM/Camera/p1.png", true, System.currentTimeMillis());
        File p2 = image("DCIM/Camera/p2.png", false, System.currentTimeMillis());
        Activity photo = open();
        View root = photo.getWindow().getDecorView();

        // tv_tab_2 shows the folder list, where DCIM/Camera appears as 手机相册 and holds both photos.
        tap(photo.findViewById(R.id.tv_tab_2));
        Waits.until("the camera folder", () -> row(root, "手机相册") != null);
        tap(row(root, "手机相册"));
        View page = photo.findViewById(R.id.container);
        Waits.until("the month grid", () -> page.findViewById(R.id.iv_photo_mouth) != null);
        tap((View) page.findViewById(R.id.iv_photo_mouth).getParent());
        Dialog preview = ShadowDialog.getLatestDialog();
        tap(preview.findViewById(R.id.cb_photo_dialog));
        // Closing the preview keeps the check made in it, so the page's clean button deletes that
        // one photo. The test does not depend on which of the two was in the first cell.
        tap(preview.findViewById(R.id.rl_photo_dialog_back));
        tap(page.findViewById(R.id.btn_fastclean));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        Waits.until("one photo deleted", () -> !p1.exists() || !p2.exists());
        assertTrue(p1.exists() || p2.exists());
        RecyclerView grid = page.findViewById(R.id.rv_wx);
        // After the delete, the month keeps its header and one remaining cell.
        assertEquals(1, count(grid, R.id.tv_big_header_name));
        assertEquals(1, count(grid, R.id.iv_photo_mouth));
    }

    @Test
    public void similarPhotosAreAlikePicturesTakenWithinSecondsOfEachOther() throws Exception {
        // a, b and d are the same left-white picture and c is the top-white one. a, b and c are
        // two seconds apart, while d is an hour later. Only a and b are both alike and close in
        // time, so one group of two is expected.
        exifTime(image("DCIM/Camera/a.jpg", true, 0), "2023:05:01 10:00:00");
        exifTime(image("DCIM/Camera/b.jpg", true, 0), "2023:05:01 10:00:02");
        exifTime(image("DCIM/Camera/c.jpg", false, 0), "2023:05:01 10:00:04");
        exifTime(image("DCIM/Camera/d.jpg", true, 0), "2023:05:01 11:00:00");
        Activity photo = open();
        View root = photo.getWindow().getDecorView();

        tap(row(root, "相似图片"));
        View page = photo.findViewById(R.id.container);
        // The similar scan counts as done once the page's progressBar exists and has become GONE.
        Waits.until("the similar scan done", () -> page.findViewById(R.id.progressBar) != null
                && page.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        RecyclerView grid = page.findViewById(R.id.rv_wx);
        assertEquals(1, count(grid, R.id.tv_big_header_name));
        assertEquals(2, count(grid, R.id.iv_photo_mouth));
        // One photo in the group carries the img_optimal mark, and the adapter's first position is
        // that group's header.
        assertEquals(1, count(grid, R.id.img_optimal));
        assertEquals(1, count(grid.findViewHolderForAdapterPosition(0).itemView, R.id.tv_big_header_name));
    }

    @Test
    public void withTheRecycleSettingAFolderMonthIsMovedToTheRecycleFolder() throws Exception {
        // This stored setting switches deletion to moving the files into the recycle folder
        // checked below.
        SPUtils.getInstance().put("clean_open_photo_recycler", true);
        File p1 = image("DCIM/Camera/p1.png", true, System.currentTimeMillis());
        File p2 = image("DCIM/Camera/p2.png", false, System.currentTimeMillis());
        Activity photo = open();
        View root = photo.getWindow().getDecorView();

        tap(photo.findViewById(R.id.tv_tab_2));
        Waits.until("the camera folder", () -> row(root, "手机相册") != null);
        tap(row(root, "手机相册"));
        View page = photo.findViewById(R.id.container);
        Waits.until("the month grid", () -> page.findViewById(R.id.cb_big_app_header_check) != null);
        // The header checkbox selects every photo of the month.
        tap(page.findViewById(R.id.cb_big_app_header_check));
        tap(page.findViewById(R.id.btn_fastclean));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        // Moved files are expected under this folder on external storage, keeping their names.
        File bin = new File(Environment.getExternalStorageDirectory(), "angogo/com.shyz.toutiao/picrecycler");
        Waits.until("both photos moved", () -> new File(bin, "p1.png").exists() && new File(bin, "p2.png").exists()
                && !p1.exists() && !p2.exists());
        assertFalse(p1.exists() || p2.exists());
    }

    @Test
    public void recyclingManyOldPhotosFromTheSuggestionsClosesTheProgressDialog() throws Exception {
        SPUtils.getInstance().put("clean_open_photo_recycler", true);
        // A year back, so all 21 photos fall on the old-photos page.
        long time = System.currentTimeMillis() - 365 * DAY;
        List<File> old = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            old.add(image("DCIM/Camera/old" + i + ".png", true, time));
        }
        Activity photo = open();
        View root = photo.getWindow().getDecorView();
        // Two levels up from the 旧时光 row is the suggestions view; its own btn_fastclean is used
        // after going back.
        View suggestions = (View) row(root, "旧时光").getParent().getParent();

        tap(row(root, "旧时光"));
        View page = photo.findViewById(R.id.container);
        Waits.until("the month grid", () -> page.findViewById(R.id.cb_big_app_header_check) != null);
        tap(page.findViewById(R.id.cb_big_app_header_check));
        // The selection made on the month page is expected to survive rl_back, so cleaning from
        // the suggestions acts on all 21 photos.
        tap(page.findViewById(R.id.rl_back));
        tap(suggestions.findViewById(R.id.btn_fastclean));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        Waits.until("the old photos moved", () -> old.stream().noneMatch(File::exists));
        // Moving is shown with a CleanProgressDialog, which must close by itself once every file
        // is gone.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CleanProgressDialog);
        Waits.until("the progress dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static int count(View v, int id) {
        // Counts v itself and every descendant that has the id and is VISIBLE. Only each view's
        // own flag is checked, so a visible view inside a GONE parent is still counted.
        int n = v.getId() == id && v.getVisibility() == View.VISIBLE ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += count(((ViewGroup) v).getChildAt(i), id);
            }
        }
        return n;
    }

    private static void exifTime(File file, String time) throws Exception {
        // Sets EXIF DateTime in the form yyyy:MM:dd HH:mm:ss, which the similar-photo test uses to
        // place shots seconds apart; saveAttributes rewrites the file in place.
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_DATETIME, time);
        exif.saveAttributes();
    }

    private Activity open() {
        Activity photo = Robolectric.buildActivity(CleanPhotoActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), CleanPhotoActivityNew.class)).setup().get();
        View root = photo.getWindow().getDecorView();
        // Waiting for the 旧时光 row ensures the suggestions are listed before any test taps.
        Waits.until("the suggestions", () -> row(root, "旧时光") != null);
        return photo;
    }

    /** An indexed 64x64 picture, its left (or else top) half white, modified at time when that is given. */
    private File image(String path, boolean leftWhite, long time) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                // With leftWhite, columns 0 to 31 are white and the rest black; otherwise rows 0
                // to 31 are white. Two pictures with the same flag are therefore pixel-identical.
                img.setRGB(x, y, (leftWhite ? x : y) < 32 ? 0xFFFFFF : 0);
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // The format follows the extension: .png writes PNG and anything else JPEG, which is the
        // format exifTime edits.
        ImageIO.write(img, path.endsWith(".png") ? "png" : "jpg", file);
        // A time of 0 keeps the modification time of the write; a positive time replaces it.
        if (time > 0) {
            file.setLastModified(time);
        }
        // Every picture is added to the fake index after it is written.
        ms.add(file);
        return file;
    }
}
