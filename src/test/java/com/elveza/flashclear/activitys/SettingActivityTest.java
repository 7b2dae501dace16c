/*
 * Tests for the settings list, whose rows by adapter position are feedback (0), version (1), share
 * (2), privacy (3) and about (4). The version row reads update.json from the BackendRule server.
 * With a newer build it shows an update dialog, downloads the APK and starts the installer; with
 * none it toasts that the app is current. The share row opens a popup of targets, and the last two
 * rows open the web viewer and the about screen. open() and row() are reused by other test classes
 * to reach screens through this list.
 */
package com.elveza.flashclear.activitys;

import static com.elveza.flashclear.Screen.popup;
import static com.elveza.flashclear.Screen.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.elveza.flashclear.BackendRule;
import com.elveza.flashclear.FreshDevice;
import com.elveza.flashclear.R;
import com.elveza.flashclear.Waits;
import com.elveza.flashclear.manager.AppDownloadManager;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    Application app;

    @Before
    public void setUp() throws Exception {
        FreshDevice.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Idling the main looper after setup lets the RecyclerView bind its rows; without it
     * findViewHolderForAdapterPosition can return null.
     */
    static SettingActivity open() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Works only for positions that are bound; an unbound position gives a null holder and a
     * NullPointerException here.
     */
    static View row(SettingActivity a, int position) {
        RecyclerView rv = a.findViewById(R.id.settingRv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void versionRowFindsTheUpdateAndThenShowsTheDot() {
        // The server advertises verCode 114, newer than the installed v1.1.3, with a size of
        // 1048576 bytes (1 MiB).
        backend.server.setData("update.json", "{\"verCode\":114,\"verName\":\"1.1.4\",\"isForce\":0,"
                + "\"updateInfo\":\"修复问题\",\"downloadUrl\":\"http://app-api.example/files/u.apk\",\"size\":1048576}");
        SettingActivity a = open();
        View version = row(a, 1);
        // Before any check the version row shows its version text and hides the new-version badge,
        // while row 0 has no description at all.
        assertEquals("v1.1.3", text(version, R.id.selfItemDesTv));
        assertEquals(View.VISIBLE, version.findViewById(R.id.selfItemDesTv).getVisibility());
        assertEquals(View.GONE, version.findViewById(R.id.selfItemNewTv).getVisibility());
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.selfItemDesTv).getVisibility());

        version.performClick();
        Waits.until("update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getTitle().toString().contains("应用更新"));
        assertEquals("以后再说", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The positive button starts the download. The test waits for the installer Intent, whose
        // MIME type marks an APK, then checks that the file at AppDownloadManager's download path
        // is non-empty.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Waits.until("installer", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(AppDownloadManager.getInstance().getAppDownloadPath(app.getPackageName())).length() > 0);

        // A newly opened settings screen already shows the badge, so the found update outlives the
        // activity that found it.
        assertEquals(View.VISIBLE, row(open(), 1).findViewById(R.id.selfItemNewTv).getVisibility());
    }

    @Test
    public void failedUpdateDownloadClosesTheProgressDialog() {
        // The same update, but its downloadUrl points at a /gone/ path, so the download fails.
        backend.server.setData("update.json", "{\"verCode\":114,\"verName\":\"1.1.4\",\"isForce\":0,"
                + "\"updateInfo\":\"修复问题\",\"downloadUrl\":\"http://app-api.example/gone/u.apk\",\"size\":1048576}");
        SettingActivity a = open();
        row(a, 1).performClick();
        Waits.until("update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Waits.until("download failed", () -> "下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the latest dialog is the ProgressDialog shown while downloading, not
        // the update AlertDialog, and it must close by itself.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        Waits.until("progress closed", () -> !progress.isShowing());
    }

    @Test
    public void versionRowWithoutUpdateSaysLatest() {
        // needUpdate is set true first. With no update on the server, the click toasts and clears
        // the flag. Reading it with a default of true means a removed key would fail the assertion
        // as well.
        SPUtils.getInstance().put("needUpdate", true);
        SettingActivity a = open();
        row(a, 1).performClick();
        Waits.until("toast", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SPUtils.getInstance().getBoolean("needUpdate", true));
    }

    /**
     * Opens the share sheet, taps one target by view id, and waits for the sheet to close, so
     * calls can be chained.
     */
    static void shareTo(SettingActivity a, int target) {
        row(a, 2).performClick();
        Waits.until("share sheet", () -> popup() != null);
        PopupWindow p = popup();
        p.getContentView().findViewById(target).performClick();
        Waits.until("sheet closed", () -> !p.isShowing());
    }

    @Test
    public void shareSaysWhatCameOfEachTarget() {
        SettingActivity a = open();
        shareTo(a, R.id.wxSessionShareLl);
        shareTo(a, R.id.wxTimelineShareLl);
        // The two wx targets leave no toast starting with the share prefix; String.valueOf turns a
        // missing toast (null) into "null" so the check cannot throw.
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享"));
        shareTo(a, R.id.qqShareLl);
        // The qq target fails, and the toast carries the error code, detail and message joined in
        // one text.
        assertEquals("分享失败\nerrCode:-6;errDetail:请先安装QQ;errMsg:QQ未安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsOpenPrivacyAndAbout() {
        SettingActivity a = open();
        row(a, 3).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(ClearWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("隐私政策", web.getStringExtra("title"));
        assertEquals("http://api.maker.example/privacyInfo-bajie", web.getStringExtra("url"));
        // Row 4 opens the about screen, which shows the same v1.1.3 version as the version row.
        row(a, 4).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("当前版本 v1.1.3", ((TextView) about.findViewById(R.id.curVersionTv)).getText().toString());
    }
}
