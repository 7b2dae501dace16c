// Stand-in for the CSJ ad SDK: init works, every ad load answers "no ad".
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {
    private static final int NO_AD = 20001;

    public interface FeedAdListener {
        void onError(int code, String message);
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);
        void onTimeout();
        void onSplashAdLoad(TTSplashAd ad);
    }

    /**
     * Loads ignore the slot and splash timeout and only post onError on the main looper; the real
     * SDK can deliver ads.
     */
    public void loadFeedAd(AdSlot slot, final FeedAdListener listener) {
        post(new Runnable() {
            public void run() { listener.onError(NO_AD, "no ad"); }
        });
    }

    public void loadNativeExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
        post(new Runnable() {
            public void run() { listener.onError(NO_AD, "no ad"); }
        });
    }

    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
        post(new Runnable() {
            public void run() { listener.onError(NO_AD, "no ad"); }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
