/*
 * Robolectric tests of the splash screen's first launch: the consent popup, the permission
 * requests that follow it, the hand-off to MainActivity, falling back to the cached config when
 * the backend fails, and the update dialog with its download. Each test starts from
 * FreshDevice.reset() and a BackendRule whose server serves the named data files, and a test can
 * replace config.json or update.json before launching. agreeAndGrant drives the consent and
 * permission steps that most tests need first. goesToMain checks the hand-off, and updateDialog
 * waits for a showing AlertDialog.
 */
package com.elveza.flashclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.SPUtils;
import com.elveza.flashclear.activitys.ClearWebActivity;
import com.elveza.flashclear.activitys.MainActivity;
import com.elveza.flashclear.entity.AppInfo;
import com.elveza.flashclear.entity.CleanConfigInfo;
import com.elveza.flashclear.manager.AppDownloadManager;
import com.elveza.flashclear.manager.HotNewsManager;
import com.elveza.flashclear.manager.TempDataManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Launcher.asked returns strings in this bracketed form, so a request for both permissions is
     * expected as the two strings joined, phone state first.
     */
    private static final String READ_PHONE = "[android.permission.READ_PHONE_STATE]";
    private static final String WRITE_STORAGE = "[android.permission.WRITE_EXTERNAL_STORAGE]";
    /**
     * Update response template: the %d fills isForce, with 0 for an optional update and 1 for a
     * forced one, and size is 2097152 bytes (2 MiB).
     */
    private static final String UPDATE = "{\"verCode\":114,\"verName\":\"1.1.4\",\"isForce\":%d,\"updateInfo\":\"修复已知问题\","
            + "\"downloadUrl\":\"http://app-api.example/files/update.apk\",\"md5\":\"\",\"size\":2097152}";

    /**
     * Each test can override a named response on backend.server before the splash asks for it.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void firstInstall() throws Exception {
        // Every test starts as a first install, so the consent popup shows and no config is
        // cached.
        FreshDevice.reset();
    }

    /** Launches, agrees to the consent popup and grants what is asked. */
    private Activity agreeAndGrant() throws Exception {
        Activity splash = Launcher.launch();
        // The popup is shown asynchronously, so the looper has to run before it exists.
        Waits.until("the consent popup", () -> Screen.popup() != null);
        Screen.popup().getContentView().findViewById(R.id.submitTv).performClick();
        // With true the permissions are granted, as the comment above says, and both are expected
        // in one request, phone state first.
        assertEquals(READ_PHONE + WRITE_STORAGE, Launcher.asked(splash, true));
        return splash;
    }

    private static void goesToMain(Activity splash) {
        // MainActivity starts only after the splash's background work, so the test waits; the peek
        // leaves the intent in place for the get below, which consumes it.
        Waits.until("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static AlertDialog updateDialog() {
        // The isShowing check keeps an earlier dismissed AlertDialog from counting as the update
        // dialog.
        Waits.until("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstLaunchAgreesGrantsAndHandsOverToMain() throws Exception {
        // An installed package gives the cached app list something other than the app itself to
        // contain.
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        shadowOf(app.getPackageManager()).installPackage(notes);

        Activity splash = agreeAndGrant();
        // The consent flag defaults to true and is false once the user agrees.
        assertFalse(SPUtils.getInstance().getBoolean("serviceUrlRead1", true));
        goesToMain(splash);
        // The config cache and the hot news list fill in from background calls after the hand-off,
        // so both are waited for together.
        Waits.until("the config cached and the hot news loaded", () -> SPUtils.getInstance().getString("configInfo")
                .contains("\"flash\":1") && !HotNewsManager.getInstance().getHotNewsInfos().isEmpty());
        assertNotNull(TempDataManager.getInstance().getUa());
        assertFalse(HotNewsManager.getInstance().getHotNewsInfos().isEmpty());
        ArrayList<String> cached = new ArrayList<>();
        for (AppInfo info : TempDataManager.getInstance().getAppInfos(true)) {
            cached.add(info.getPkgName());
        }
        // The cached list has the installed package but leaves out the app's own package.
        assertTrue(cached.toString(), cached.contains("com.example.notes"));
        assertFalse(cached.contains(app.getPackageName()));

        // A second launch reads the stored consent and goes straight to main without the popup.
        Activity again = Launcher.launch();
        assertNull("consent asked again", Screen.popup());
        goesToMain(again);
    }

    @Test
    public void consentPolicyLinkAndDecline() throws Exception {
        Activity splash = Launcher.launch();
        Waits.until("the consent popup", () -> Screen.popup() != null);
        View content = Screen.popup().getContentView();
        TextView text = content.findViewById(R.id.contentTv);
        Spanned html = (Spanned) text.getText();
        // The first ClickableSpan in the consent text is the policy link; it opens
        // ClearWebActivity with the page in the "url" extra.
        html.getSpans(0, html.length(), ClickableSpan.class)[0].onClick(text);
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(ClearWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://api.example/privacyInfo", web.getStringExtra("url"));

        // Declining finishes the splash, leaves the consent flag at its default true, and starts
        // no permission request.
        content.findViewById(R.id.cancelTv).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(SPUtils.getInstance().getBoolean("serviceUrlRead1", true));
        assertNull("permission asked", shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void deniedPermissionIsAskedAgain() throws Exception {
        // With the rationale flag set for phone state, a refusal counts as recoverable: the first
        // request asks for phone state alone, is refused, and the app asks again for both.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        Activity splash = Launcher.launch();
        Waits.until("the consent popup", () -> Screen.popup() != null);
        Screen.popup().getContentView().findViewById(R.id.submitTv).performClick();
        assertEquals(READ_PHONE, Launcher.asked(splash, false));
        assertEquals(READ_PHONE + WRITE_STORAGE, Launcher.asked(splash, true));
        goesToMain(splash);
    }

    @Test
    public void permissionRefusedForGoodClosesTheSplash() throws Exception {
        // Without a rationale flag, refusing phone state is final: the splash finishes and starts
        // no further request for a result.
        Activity splash = Launcher.launch();
        Waits.until("the consent popup", () -> Screen.popup() != null);
        Screen.popup().getContentView().findViewById(R.id.submitTv).performClick();
        assertEquals(READ_PHONE, Launcher.asked(splash, false));
        assertTrue(splash.isFinishing());
        assertNull("asked again", shadowOf(splash).peekNextStartedActivityForResult());
    }

    @Test
    public void backendFailingUsesCachedConfigAndGoesOn() throws Exception {
        String cache = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"flash\":1,\"out\":0,\"hot\":1,\"clear\":0}}";
        SPUtils.getInstance().put("configInfo", cache);
        // Both backend responses are unparsable, so the app has to fall back to the cached config
        // string and still reach main.
        backend.server.setData("config.json", "not json");
        backend.server.setData("update.json", "not json");

        goesToMain(agreeAndGrant());
        // The parsed config sits in TempDataManager's private field, which is read by reflection
        // once it is set.
        Waits.until("the config set", () -> ReflectionHelpers.getField(TempDataManager.getInstance(), "mCleanConfigInfo") != null);
        CleanConfigInfo config = ReflectionHelpers.getField(TempDataManager.getInstance(), "mCleanConfigInfo");
        // The four fields joined give flash 1, out 0, hot 1, clear 0, that is "1010", the values
        // from the cache.
        assertEquals("1010", "" + config.getFlash() + config.getOut() + config.getHot() + config.getClear());
        // The cached string is unchanged, so the failed response did not overwrite it.
        assertEquals(cache, SPUtils.getInstance().getString("configInfo"));
    }

    @Test
    public void updateDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        // isForce 0 makes the update optional, so the dialog offers both buttons.
        backend.server.setData("update.json", String.format(UPDATE, 0));
        Activity splash = agreeAndGrant();
        AlertDialog dialog = updateDialog();
        assertEquals("以后再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("立即更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The installer is started from the application context, so it is looked for on the
        // application's shadow rather than on the splash's.
        Waits.until("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(AppDownloadManager.getInstance().getAppDownloadPath(app.getPackageName()));
        byte[] bytes = Files.readAllBytes(apk.toPath());
        // An APK is a zip archive, so a complete download begins with the two zip signature bytes.
        assertEquals("PK", new String(bytes, 0, 2, "ISO-8859-1"));
        // The progress dialog reaching 100 shows the download ran to the end before the installer
        // was opened.
        assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void updateLaterGoesOnAndForcedUpdateHasNoLater() throws Exception {
        backend.server.setData("update.json", String.format(UPDATE, 0));
        Activity splash = agreeAndGrant();
        // Choosing later dismisses the dialog and the normal hand-off to main goes on.
        updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        goesToMain(splash);

        // With isForce 1 on the next launch, the positive button's label changes and the negative
        // button is hidden, so the update cannot be put off.
        backend.server.setData("update.json", String.format(UPDATE, 1));
        Launcher.launch();
        AlertDialog forced = updateDialog();
        assertEquals("更新", forced.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }
}
