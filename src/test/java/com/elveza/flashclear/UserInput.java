package com.elveza.flashclear;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What a user gives the app in tests: files on the emulated external storage, installed apps, and taps. */
public final class UserInput {

    private UserInput() {
    }

    /** A file of the given length under the storage root (sparse, so large sizes cost nothing). */
    public static File make(String path, long length) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(length);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** The same, last modified daysAgo days ago. */
    public static File make(String path, long length, int daysAgo) {
        File file = make(path, length);
        file.setLastModified(System.currentTimeMillis() - daysAgo * 24 * 3600 * 1000L);
        return file;
    }

    /** An installed app showing the given label; system apps have FLAG_SYSTEM. */
    public static void install(String pkg, String label, boolean system) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }

    /**
     * A tap after a pause, with the screen's frames of that pause run. The app drops quick repeated taps: xUtils'
     * {@code @Event} within 300 ms of the last click, AppUtil.isFastClick within 500 ms (both wall clock), and
     * AppUtil.isFastClick1500Millis within 1.5 s, which is taken as passed rather than waited for.
     */
    public static void tap(View view) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper(510, TimeUnit.MILLISECONDS);
        SPUtils.getInstance().remove("clean_delay_click_fast_1500");
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
