/*
 * One Robolectric test covers the useless-APK screen end to end. It writes two parseable APKs and
 * one file that is not a package onto external storage, and installs the game's package at the
 * same versionCode. It then opens CleanApkManagerActivity and waits for the scan to fill the
 * installed and not-installed groups, and checks each row's description. Finally it taps rows to
 * get either a toast or an install intent, and runs the quick clean.
 */
package com.elveza.flashclear.tools;

import static com.elveza.flashclear.Screen.row;
import static com.elveza.flashclear.UserInput.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.elveza.flashclear.FreshDevice;
import com.elveza.flashclear.R;
import com.elveza.flashclear.Waits;
import com.elveza.flashclear.activitys.CleanApkManagerActivity;
import com.elveza.flashclear.manager.TempDataManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApkCleanTest {

    @Before
    public void setUp() throws Exception {
        FreshDevice.reset();
    }

    @Test
    public void apksAreSplitInstalledNotInstalledDamagedThenInstalledOrDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before the activity is built, because its scan reads
        // external storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File sd = Environment.getExternalStorageDirectory();
        File game = ApkFiles.write(new File(sd, "Download/game.apk"), "com.example.game", 7, "2.5");
        // The files sit in two folders, Download and tencent/QQfile_recv, and the scan is expected
        // to find files in both.
        File tool = ApkFiles.write(new File(sd, "tencent/QQfile_recv/tool.apk"), "com.example.tool", 3, "1.0");
        File broken = new File(sd, "Download/broken.apk");
        Files.write(broken.toPath(), "not a package".getBytes());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game";
        installed.versionCode = 7;
        // versionCode 7 equals the game APK's. The row below therefore reads 已安装, and tapping it
        // answers with the latest-version toast.
        shadowOf(app.getPackageManager()).installPackage(installed);

        Activity apks = Robolectric.buildActivity(CleanApkManagerActivity.class,
                new Intent(app, CleanApkManagerActivity.class).putExtra("KEY_PARAM1", 1)).setup().get();
        View root = apks.getWindow().getDecorView();
        assertEquals("无用安装包", ((TextView) apks.findViewById(R.id.tv_title)).getText().toString());
        // The expected headers put the damaged file in the installed group, which counts (2), and
        // only tool in the not-installed group (1). The wait also requires the clean button to be
        // enabled.
        Waits.until("the scan", () -> row(root, "未安装的安装包(1)") != null && row(root, "已安装的安装包(2)") != null
                && apks.findViewById(R.id.btn_fastclean).isEnabled());
        assertEquals("已安装 2.5", desc(root, "com.example.game"));
        assertEquals("未安装 1.0", desc(root, "com.example.tool"));
        assertEquals("已损坏", desc(root, "broken.apk"));

        tap(row(root, "com.example.game"));
        // An installed APK of the current version starts no activity; it only shows a toast.
        assertEquals("您已安装了最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(apks).getNextStartedActivity());
        tap(row(root, "com.example.tool"));
        // A not-installed APK opens the installer through ACTION_VIEW, with the APK MIME type and
        // a file URI to that exact file.
        Intent install = shadowOf(apks).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(tool), install.getData());

        // Quick clean deletes the installed and damaged APKs but keeps the not-installed one. It
        // also removes their rows and sets the clean-end flag.
        tap(apks.findViewById(R.id.btn_fastclean));
        assertFalse(game.exists() || broken.exists());
        assertTrue(tool.exists());
        assertNull(row(root, "com.example.game"));
        assertTrue(TempDataManager.getInstance().isNeedShowCleanEnd());
    }

    /**
     * Reads the tv_desc text of the row that row() finds for name. If there is no such row, this
     * throws NullPointerException.
     */
    private static String desc(View root, String name) {
        return ((TextView) row(root, name).findViewById(R.id.tv_desc)).getText().toString();
    }
}
