package com.elveza.flashclear.wxqq;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elveza.flashclear.adapter.FragmentPagerAdapter;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** Makes the WeChat and QQ folders on the emulated storage, and taps and reads the screens. */
final class Trees {
    static final String WX_ACCOUNT = "0123456789abcdef0123456789abcdef";

    private Trees() {
    }

    /** A file of the given size on the (mounted) storage, last modified daysAgo days ago. */
    static File file(String path, int size, int daysAgo) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        f.setLastModified(System.currentTimeMillis() - daysAgo * 24 * 3600 * 1000L);
        return f;
    }

    static File wx(String path, int size, int daysAgo) {
        return file("Tencent/MicroMsg/" + path, size, daysAgo);
    }

    static File wxAccount(String path, int size, int daysAgo) {
        return wx(WX_ACCOUNT + "/" + path, size, daysAgo);
    }

    /**
     * Taps as a user does: after the 300/500 ms (wall clock) in which xUtils and AppUtil.isFastClick drop a
     * second tap, with the screen's animations and frames of that time run.
     */
    static void click(View v) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper(510, TimeUnit.MILLISECONDS);
        v.performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The view of page i of one of the app's pagers. */
    static View page(ViewPager vp, int i) {
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(i).getView();
    }
}
