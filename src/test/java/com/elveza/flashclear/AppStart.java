/*
 * Drives the app from a fresh device through a first start, as a user would. It launches through
 * the launcher intent, waits for the consent popup, taps its button, and grants each permission
 * request until the splash starts the next screen, which must be MainActivity. It then clicks each
 * tab and saves a screenshot per screen. shot draws the activity's window and the windows tied to
 * it, in the order the window manager lists them, into a PNG.
 */
package com.elveza.flashclear;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.elveza.flashclear.activitys.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README "Start"): starts the app as a user does with the backend stand-in running, agrees to
 * the consent popup, grants the permissions asked for, follows the splash to the main screen, visits each tab
 * and writes a screenshot of each screen to target/screenshots. Not named *Test: the normal test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The path is resolved against the working directory the test JVM runs in.
     */
    private static final File DIR = new File(System.getProperty("user.dir"), "target/screenshots");

    @Test
    public void start() throws Exception {
        FreshDevice.reset();
        Activity splash = Launcher.launch();
        Waits.until("the consent popup", () -> Screen.popup() != null);
        // One second of main-looper time lets the popup settle before the first shot.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shot(splash, "1-splash-consent.png");
        Screen.popup().getContentView().findViewById(R.id.submitTv).performClick();

        Waits.until("the main screen", () -> {
            // Permission dialogs are answered inside the poll, since the splash can ask again
            // after each answer. The wait ends once any activity start is queued.
            Launcher.asked(splash, true);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Launcher.start(next);
        // The tab layout's first child holds one view per tab, so clicking child i selects tab i.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.mainTabLayout)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            // File numbers continue after the splash shot: the first tab gives 2-main-tab1.png.
            shot(main, (i + 2) + "-main-tab" + (i + 1) + ".png");
        }
    }

    /** Draws the activity's window and its popups and dialogs over it, as the screen shows them. */
    static void shot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so any part of a window outside it is cut off.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect screen = new Rect(0, 0, decor.getWidth(), decor.getHeight());
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            // A window is kept when its token is the activity's window token or the decor's window
            // token and it is visible. && binds tighter than ||, so the visibility test applies to
            // both token cases.
            if (lp.token != activity.getWindow().getAttributes().token && lp.token != decor.getWindowToken()
                    || window.getVisibility() != View.VISIBLE) {
                continue;
            }
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // Darkens everything drawn so far. For example, a dimAmount of 0.5 gives black at
                // alpha 127 over the lower windows.
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            // Places the window within the screen rectangle by its gravity and x/y offsets.
            Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(), screen, lp.x, lp.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        // mkdirs creates the folder the first time. Its false result for an existing folder is
        // ignored.
        DIR.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(DIR, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
