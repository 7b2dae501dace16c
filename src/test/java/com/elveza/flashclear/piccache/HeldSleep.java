package com.elveza.flashclear.piccache;

import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CountDownLatch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock.sleep on a worker thread waits until the test calls {@link #release()} (Robolectric's own sleep
 * returns at once), so the scan's "nothing found within 3 s" task runs when the test says the time is up.
 */
@Implements(SystemClock.class)
public class HeldSleep extends ShadowPausedSystemClock {

    static volatile CountDownLatch gate = new CountDownLatch(1);

    static void hold() {
        gate = new CountDownLatch(1);
    }

    static void release() {
        gate.countDown();
    }

    @Implementation
    protected static void sleep(long millis) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            gate.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
