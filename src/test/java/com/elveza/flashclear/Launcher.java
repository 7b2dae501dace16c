package com.elveza.flashclear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.Utils;

import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The user's side of the start: the launcher icon, the consent popup, the system's permission dialogs. */
public final class Launcher {

    private Launcher() {
    }

    /** Starts the activity the intent names, as the system does. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Taps the launcher icon: the launch intent the package manager resolves from the manifest. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app); // done by the library's UtilsFileProvider at process start; Robolectric creates no providers
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The popup window showing now, or null. */
    public static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** Answers the activity's pending permission requests, one dialog at a time; returns the permissions asked. */
    public static String asked(Activity activity, boolean grant) {
        ShadowActivity shadow = shadowOf(activity);
        StringBuilder asked = new StringBuilder();
        ShadowActivity.IntentForResult request;
        while ((request = shadow.peekNextStartedActivityForResult()) != null
                && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.intent.getAction())) {
            shadow.getNextStartedActivityForResult();
            shadow.getNextStartedActivity();
            String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            asked.append(Arrays.toString(names));
            int[] results = new int[names.length];
            if (grant) {
                shadowOf(activity.getApplication()).grantPermissions(names);
            } else {
                Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            shadow.internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                    new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
            if (!grant) {
                break;
            }
        }
        return asked.toString();
    }
}
