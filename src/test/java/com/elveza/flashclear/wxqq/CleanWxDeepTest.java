/*
 * Drives the WeChat clean screens end to end under Robolectric. Each test lays out WeChat files on
 * emulated storage through Trees, opens the home or deep clean activity, and waits for the scans
 * kept in CleanWxScanUtil before it taps rows, checkboxes and dialog buttons. openFromTile builds
 * the deep screen on a chosen page, and pager waits for its ViewPager adapter before Trees.page
 * reaches a page's fragment view. Results are checked on the files themselves, on texts of the
 * shown views and dialogs, and on the intents the activities start. albumCopy finds exported
 * pictures in the single folder expected under DCIM.
 */
package com.elveza.flashclear.wxqq;

import static com.elveza.flashclear.Screen.popup;
import static com.elveza.flashclear.Screen.text;
import static com.elveza.flashclear.UserInput.make;
import static com.elveza.flashclear.UserInput.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elveza.flashclear.FreshDevice;
import com.elveza.flashclear.R;
import com.elveza.flashclear.Waits;
import com.elveza.flashclear.activitys.CleanWxClearNewActivity;
import com.elveza.flashclear.activitys.CleanWxContentActivity;
import com.elveza.flashclear.activitys.CleanWxDeepActivity;
import com.elveza.flashclear.utils.wxClear.CleanWxScanUtil;
import com.elveza.flashclear.view.CleanPhotoDialog;
import com.elveza.flashclear.view.CleanProgressDialog;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CleanWxDeepTest {

    /**
     * JUnit runs this before each test, ahead of the files that test makes.
     */
    @Before
    public void setUp() throws Exception {
        FreshDevice.reset();
    }

    /** The deep clean screen as the WeChat tile of the tools tab opens it. */
    private static CleanWxDeepActivity openFromTile(int page) {
        // clean_action picks the page that opens, as the tests use it: 0 chat pictures, 1 videos,
        // 3 the mine page.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), CleanWxDeepActivity.class)
                .putExtra("clean_action", page).putExtra("clean_comefrom", "bigGarbageFragment");
        // setup() takes the activity through create, start and resume, so its views exist when
        // this returns.
        return Robolectric.buildActivity(CleanWxDeepActivity.class, it).setup().get();
    }

    private static ViewPager pager(CleanWxDeepActivity deep) {
        ViewPager vp = deep.findViewById(R.id.packpage_vPager);
        // Trees.page casts this adapter, so no page is looked up before it is set.
        Waits.until("pages", () -> vp.getAdapter() != null);
        return vp;
    }

    private static File albumCopy(String name) {
        File[] albums = new File(Environment.getExternalStorageDirectory(), "DCIM").listFiles();
        // Null when DCIM is missing or holds anything but exactly one entry; otherwise the File
        // for name inside that entry, which may not exist yet, so callers also check length(),
        // which is 0 for a missing file.
        return albums == null || albums.length != 1 ? null : new File(albums[0], name);
    }

    @Test
    public void deepCleanGroupsChatPicturesByDayAndDeletesAfterConfirmation() {
        // The last argument is daysAgo in Trees: p1 and p2 are today's pictures and old is 40 days
        // old in another folder, giving two day groups; the video and the .tmp file are outside
        // image2.
        File p1 = Trees.wxAccount("image2/ab/p1.jpg", 5000, 0);
        File p2 = Trees.wxAccount("image2/ab/p2.jpg", 5000, 0);
        File old = Trees.wxAccount("image2/cd/p3.jpg", 5000, 40);
        Trees.wxAccount("video/v1.mp4", 9000, 0);
        Trees.wx(".tmp/t", 100, 0);
        CleanWxClearNewActivity home = Robolectric.buildActivity(CleanWxClearNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CleanWxClearNewActivity.class)).setup().get();
        Waits.until("quick scan", () -> home.findViewById(R.id.btn_fastclean).isEnabled());
        Waits.until("deep scan", CleanWxScanUtil.info11::isFinished);
        tap(home.findViewById(R.id.btn_clean_wx_deep_clean));
        Intent next = shadowOf(home).getNextStartedActivity();
        // The home screen's deep clean button opens the deep screen on page 0, the chat pictures.
        assertEquals(0, next.getIntExtra("clean_action", -1));

        CleanWxDeepActivity deep = Robolectric.buildActivity(CleanWxDeepActivity.class, next).setup().get();
        ViewPager vp = pager(deep);
        // Three pictures across both day groups, the 40-day-old one included, and one video; the
        // .tmp file counts in neither tab.
        assertEquals("3", text(deep, R.id.tv_tab_1_num));
        assertEquals("1", text(deep, R.id.tv_tab_2_num));
        View page = Trees.page(vp, 0);
        RecyclerView rv = page.findViewById(R.id.rv_wx);
        // Each day group shows a header row and one row of pictures: today's first with 2, then
        // the older group with 1.
        Waits.until("rows", () -> rv.getChildCount() == 4);
        assertEquals("今天", text(rv.getChildAt(0), R.id.tv_big_header_name));
        assertEquals("聊天的图片 2", text(rv.getChildAt(0), R.id.tv_big_header_num));
        assertEquals("聊天的图片 1", text(rv.getChildAt(2), R.id.tv_big_header_num));

        // A tap on the picture row itself shows the CleanPhotoDialog preview; selection goes
        // through the header's checkbox below.
        tap(rv.getChildAt(1).findViewById(R.id.rl_all_1));
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof CleanPhotoDialog && preview.isShowing());
        preview.dismiss();

        // Checking today's header selects both of its pictures and shows the bottom bar; the
        // confirm dialog counts 2, and nothing is deleted until btn_sure is tapped.
        tap(rv.getChildAt(0).findViewById(R.id.cb_big_app_header_check));
        Waits.until("bar", () -> page.findViewById(R.id.rl_buttom_button).getVisibility() == View.VISIBLE);
        tap(page.findViewById(R.id.btn_fastclean));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您勾选了2个图片,删除后将无法找回", text(confirm.findViewById(android.R.id.content), R.id.tv_dialog_top_content));
        assertTrue(p1.exists());
        tap(confirm.findViewById(R.id.btn_sure));
        Waits.until("deleted", () -> !p1.exists() && !p2.exists());
        // The 40-day-old picture sits in the unchecked group and stays.
        assertTrue(old.exists());

        tap(deep.findViewById(R.id.tv_tab_2));
        RecyclerView videos = Trees.page(vp, 1).findViewById(R.id.rv_wx);
        Waits.until("video rows", () -> videos.getChildCount() == 2);
        tap(videos.getChildAt(1).findViewById(R.id.rl_all_1));
        Intent play = shadowOf(deep).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
    }

    @Test
    public void videoDeleteAlsoRemovesTheThumbnailAndCacheFilesWithoutExtension() {
        // The .jpg beside the video and the extensionless file under VideoCache still give a
        // single video row (2 rows with the header), yet all three files must go when that group
        // is deleted.
        File video = Trees.wxAccount("video/v1.mp4", 9000, 0);
        File thumb = Trees.wxAccount("video/v1.jpg", 100, 0);
        File cache = make("Android/data/com.tencent.mm/files/VideoCache/vc", 9000, 0);
        View page = Trees.page(pager(openFromTile(1)), 1);
        RecyclerView rv = page.findViewById(R.id.rv_wx);
        // info6 is the scan waited on for the video page, as info5 is for the picture page in the
        // tests below.
        Waits.until("rows", () -> CleanWxScanUtil.info6.isFinished() && rv.getChildCount() == 2);
        tap(rv.getChildAt(0).findViewById(R.id.cb_big_app_header_check));
        Waits.until("bar", () -> page.findViewById(R.id.rl_buttom_button).getVisibility() == View.VISIBLE);
        tap(page.findViewById(R.id.btn_fastclean));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        Waits.until("deleted", () -> !video.exists() && !thumb.exists() && !cache.exists());
    }

    @Test
    public void deletingMoreThanTwoHundredPicturesClosesTheProgressDialog() {
        // 201 pictures, one over the two hundred of the test's name, all made today in one folder,
        // so they form one day group.
        for (int i = 0; i < 201; i++) {
            Trees.wxAccount("image2/ab/p" + i + ".jpg", 100, 0);
        }
        View page = Trees.page(pager(openFromTile(0)), 0);
        RecyclerView rv = page.findViewById(R.id.rv_wx);
        // Only laid-out rows are children, so the count is not fixed; more than one means the
        // header and at least one picture row are there.
        Waits.until("rows", () -> CleanWxScanUtil.info5.isFinished() && rv.getChildCount() > 1);
        tap(rv.getChildAt(0).findViewById(R.id.cb_big_app_header_check));
        Waits.until("bar", () -> page.findViewById(R.id.rl_buttom_button).getVisibility() == View.VISIBLE);
        tap(page.findViewById(R.id.btn_fastclean));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        // After confirming, the latest dialog is the progress dialog; the test passes only once it
        // stops showing.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof CleanProgressDialog);
        Waits.until("progress closed", () -> !progress.isShowing());
    }

    @Test
    public void allTimeFilterBringsBackANewerGroupHiddenByAnotherRange() {
        // One picture today and one 10 days old: two day groups, 4 rows.
        Trees.wxAccount("image2/ab/p1.jpg", 600, 0);
        Trees.wxAccount("image2/cd/p2.jpg", 600, 10);
        View page = Trees.page(pager(openFromTile(0)), 0);
        RecyclerView rv = page.findViewById(R.id.rv_wx);
        Waits.until("rows", () -> CleanWxScanUtil.info5.isFinished() && rv.getChildCount() == 4);
        // The test expects position 2 to keep only the 10-day-old group, and position 0 to bring
        // today's group back on top.
        chooseTime(page, 2); // 最近30天
        Waits.until("the older group alone", () -> rv.getChildCount() == 2);
        chooseTime(page, 0); // 全部
        Waits.until("both groups", () -> rv.getChildCount() == 4);
        assertEquals("今天", text(rv.getChildAt(0), R.id.tv_big_header_name));
    }

    private static void chooseTime(View page, int position) {
        tap(page.findViewById(R.id.select_condition_tv));
        ListView options = popup().getContentView().findViewById(R.id.lv_ranking_classify);
        // The item id passed is the position too, and no row view is given.
        options.performItemClick(null, position, position);
    }

    @Test
    public void toolsTileOpensMinePageThatExportsAndOpens() {
        // Camera pictures sit under WeiXin and received files under Download; the mine tab counts
        // all three, the picture tile 2 of them.
        File c1 = Trees.wx("WeiXin/c1.jpg", 800, 0);
        File c2 = Trees.wx("WeiXin/c2.jpg", 800, 0);
        Trees.wx("Download/d.pdf", 900, 0);
        CleanWxDeepActivity deep = openFromTile(3);
        ViewPager vp = pager(deep);
        assertEquals(3, vp.getCurrentItem());
        assertEquals("3", text(deep, R.id.tv_tab_4_num));
        View mine = Trees.page(vp, 3);
        // The tiles fill in after the scan; fl_pic_1 has its checkbox once the first picture is
        // shown.
        Waits.until("tiles", () -> mine.findViewById(R.id.fl_pic_1).findViewById(R.id.cb_item_check) != null);
        assertEquals("2项", text(mine, R.id.tv_wx_camera_save_pic_num));

        // Only the first tile (c1) is selected; exporting with cb_photo_inner checked copies it
        // into the album and deletes the original, while c2 stays.
        tap(mine.findViewById(R.id.fl_pic_1).findViewById(R.id.cb_item_check));
        tap(mine.findViewById(R.id.btn_send_to_photo));
        Dialog ask = ShadowDialog.getLatestDialog();
        ((CheckBox) ask.findViewById(R.id.cb_photo_inner)).setChecked(true);
        tap(ask.findViewById(R.id.btn_sure));
        Waits.until("exported", () -> albumCopy("c1.jpg") != null && albumCopy("c1.jpg").length() == 800);
        Waits.until("original deleted", () -> !c1.exists());
        assertTrue(c2.exists());

        // The received-files entry opens the list screen named by clean_content; it shows a header
        // and d.pdf, and tapping d.pdf asks for a viewer typed application/pdf.
        tap(mine.findViewById(R.id.ll_receive_file));
        Intent next = shadowOf(deep).getNextStartedActivity();
        assertEquals("接收的文件", next.getStringExtra("clean_content"));
        CleanWxContentActivity files = Robolectric.buildActivity(CleanWxContentActivity.class, next).setup().get();
        RecyclerView rv = files.findViewById(R.id.rv_wx);
        Waits.until("rows", () -> rv.getChildCount() == 2);
        assertEquals("d.pdf", text(rv.getChildAt(1), R.id.tv_file_name_1));
        tap(rv.getChildAt(1).findViewById(R.id.rl_all_1));
        Intent view = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        tap(deep.findViewById(R.id.back_rl));
        assertTrue(deep.isFinishing());
    }

    @Test
    public void cameraPictureListExportDeletesTheOriginalsAndKeepsTheRest() {
        File c1 = Trees.wx("WeiXin/c1.jpg", 800, 0);
        File c2 = Trees.wx("WeiXin/c2.jpg", 800, 40);
        View mine = Trees.page(pager(openFromTile(3)), 3);
        // The list screen is built only after the mine page has counted both pictures.
        Waits.until("scan", () -> "2项".equals(text(mine, R.id.tv_wx_camera_save_pic_num)));
        CleanWxContentActivity pics = Robolectric.buildActivity(CleanWxContentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CleanWxContentActivity.class).putExtra("clean_content", "拍摄及保存的图片")).setup().get();
        RecyclerView rv = pics.findViewById(R.id.rv_wx);
        // Two day groups with a header and a row each; row 1 is today's c1.
        Waits.until("rows", () -> rv.getChildCount() == 4);
        tap(rv.getChildAt(1).findViewById(R.id.cb_item_check_1));
        tap(pics.findViewById(R.id.rl_send_to_album));
        Dialog ask = ShadowDialog.getLatestDialog();
        ((CheckBox) ask.findViewById(R.id.cb_photo_inner)).setChecked(true);
        tap(ask.findViewById(R.id.btn_sure));
        // With cb_photo_inner checked, c1 is deleted and its whole group, header and row, leaves
        // the list.
        Waits.until("original deleted and its rows gone", () -> !c1.exists() && rv.getChildCount() == 2);
        assertTrue(c2.exists());
    }

    @Test
    public void chatPictureExportKeepsOriginalsUnlessAsked() {
        File p1 = Trees.wxAccount("image2/ab/p1.jpg", 600, 0);
        ViewPager vp = pager(openFromTile(0));
        View page = Trees.page(vp, 0);
        RecyclerView rv = page.findViewById(R.id.rv_wx);
        Waits.until("rows", () -> rv.getChildCount() == 2);
        tap(rv.getChildAt(1).findViewById(R.id.cb_item_check_1));
        tap(page.findViewById(R.id.rl_send_to_album));
        // cb_photo_inner stays unchecked here: the copy is made but p1 stays, and the selection is
        // cleared in info5 and on the checkbox while the list keeps its items.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        Waits.until("exported", () -> albumCopy("p1.jpg") != null && albumCopy("p1.jpg").length() == 600);
        Waits.until("selection cleared", () -> !CleanWxScanUtil.info5.getList().isEmpty()
                && CleanWxScanUtil.info5.getSelectNum() == 0);
        assertTrue(p1.exists());
        assertFalse(((CheckBox) rv.getChildAt(1).findViewById(R.id.cb_item_check_1)).isChecked());
    }
}
