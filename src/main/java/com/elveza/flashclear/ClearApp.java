/*
 * Runs once at process start: it keeps itself in a static field, starts xUtils, copies its own
 * package name and version into public statics, and starts the Umeng analytics SDK and the TTAdSdk
 * ad SDK. The static getters `getInstance`, `getMetrics` and `getPm` read from that stored
 * instance. They must therefore be called only after `onCreate` has set it, or they fail with a
 * NullPointerException.
 */
package com.elveza.flashclear;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDexApplication;

import com.blankj.utilcode.util.AppUtils;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.xutils.x;

public class ClearApp extends MultiDexApplication {

    /**
     * Filled by `initSelfInfo`; if the package lookup fails, these keep "" and 0.
     */
    public static String selfPkg = "";
    public static String selfVerName = "";
    public static int selfVerCode;
    private static ClearApp appContext;
    private static PackageManager mPm = null;
    public static DisplayMetrics mDisplayMetrics = null;

    public static ClearApp getInstance() {
        return appContext;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before `initSelfInfo`, which reaches `getPm()` and through it `appContext`.
        appContext = this;

        //初始化xutils的注解
        x.Ext.init(this);
        initSelfInfo();
        initUmeng();
        //穿山甲广告
        initChuanShanJiaAd();


    }



    /**
     * Lazily caches the metrics object on first call; the same object is returned after that.
     */
    public static DisplayMetrics getMetrics() {
        if (mDisplayMetrics == null) {
            mDisplayMetrics = appContext.getResources().getDisplayMetrics();
        }
        return mDisplayMetrics;
    }

    private void initSelfInfo() {
        try {
            // On any exception the version fields keep their defaults and startup carries on.
            PackageInfo pi = getPm().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            selfVerCode = pi.versionCode;
            selfVerName = pi.versionName;
            selfPkg = pi.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PackageManager getPm() {
        if (mPm == null) {
            mPm = appContext.getPackageManager();
        }
        return mPm;
    }

    private void initUmeng() {
        // The app key is passed as an empty string here.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        //加密
        UMConfigure.setEncryptEnabled(true);
    }


    /**
     * Any exception from building the config or from starting the SDK is printed and swallowed, so
     * a failed ad setup never stops the app from launching.
     */
    private void initChuanShanJiaAd() {
        try {
            TTAdConfig.Builder builder = new TTAdConfig.Builder();
            builder.appId("YOUR_PANGLE_APP_ID")//穿山甲新建应用后生成的，AppID
                    .useTextureView(false)//是否使用TextureView控件播放视频
                    .appName(AppUtils.getAppName())
                    .titleBarTheme(1)//落地页的标题栏主题
                    .allowShowNotify(true)//是否允许sdk展示通知栏提示
                    .allowShowPageWhenScreenLock(true)//是否在锁屏场景支持展示广告落地页
                    .debug(false)//是否显示测试日志
                    .directDownloadNetworkType(4, 5)//允许直接下载的网络状态集合
                    .supportMultiProcess(false);//是否支持多进程
            TTAdSdk.init(appContext, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
