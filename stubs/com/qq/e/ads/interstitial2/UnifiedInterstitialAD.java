// Stand-in for the GDT ad SDK: every ad load answers "no ad".
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() { listener.onNoAD(new AdError(5004, "没有广告")); }
        });
    }

    /**
     * Shows nothing here, while the GDT SDK shows the interstitial it has loaded.
     */
    public void show() {
    }

    public void close() {
    }

    public void destroy() {
    }
}
