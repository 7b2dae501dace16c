package com.elveza.flashclear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The system's side of the user's moves: the launcher icon, started screens, the permission dialogs. */
public final class Launcher {

    private Launcher() {
    }

    /** Starts the activity the intent names, as the system does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<?> screen = Class.forName(intent.getComponent().getClassName());
            return (T) Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Follows the user into the screen the activity started last. */
    public static <T extends Activity> T follow(Activity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Taps the launcher icon: the launch intent the package manager resolves from the manifest. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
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
