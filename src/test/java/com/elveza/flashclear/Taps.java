package com.elveza.flashclear;

import android.view.View;

import org.robolectric.shadows.ShadowLooper;

/** A user's tap on a view bound by xUtils' @Event, which drops a click coming within 300 ms (real time) of the last. */
public final class Taps {

    private Taps() {
    }

    public static void tap(View view) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
