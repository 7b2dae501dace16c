/*
 * Static helpers set up a Robolectric device for the recommended-app tests. network sets the Wi-Fi
 * switch and the active connection that ConnectivityManager reports. install registers a package
 * with its versionCode, plus a launcher entry that a MAIN/LAUNCHER intent for that package
 * resolves to. ShadowMobclickAgent replaces the Umeng event call with one that records each event
 * in a static list.
 */
package com.elveza.flashclear.recommend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Shared set-up of the recommended-app tests: network state, installed apps, Umeng events. */
final class RecommendSupport {

    private RecommendSupport() {
    }

    /** Wi-Fi on or off, and the active network: TYPE_WIFI, TYPE_MOBILE (LTE) or -1 for none. */
    static void network(boolean wifiOn, int type) {
        Application app = RuntimeEnvironment.getApplication();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(wifiOn);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network, so the app sees no connection. Any other
        // value is reported as CONNECTED, with LTE as its subtype whatever the type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
    }

    /** An installed app with a launcher activity. */
    static void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        Application app = RuntimeEnvironment.getApplication();
        // Registering the PackageInfo lets getPackageInfo find the package and its versionCode.
        // The launcher entry is added separately below, keyed by a MAIN/LAUNCHER intent limited to
        // pkg.
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        // The activity name is built from the package so that the resolved launcher entry names a
        // component.
        launcher.activityInfo.name = pkg + ".MainActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }

    /** Keeps the Umeng events the app sends, as "event pkg". */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * The list is static, so it is shared by every call and nothing here empties it. Each
         * entry is the event id and the map's pkg value joined by one space; event "shown" with
         * pkg "com.example.a" gives "shown com.example.a".
         */
        static final List<String> EVENTS = new ArrayList<>();

        @Implementation
        protected static void onEvent(Context context, String event, Map<String, String> map) {
            // map.get is called without a null check, so a null map throws here. A map without a
            // pkg key records the text "null".
            EVENTS.add(event + " " + map.get("pkg"));
        }
    }
}
