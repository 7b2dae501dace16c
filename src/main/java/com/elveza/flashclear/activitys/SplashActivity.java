package com.elveza.flashclear.activitys;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.elveza.flashclear.R;
import com.elveza.flashclear.listener.OnCompleteListener;
import com.elveza.flashclear.manager.AppDownloadManager;
import com.elveza.flashclear.manager.AppManager;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.view.popupWindow.FirstPopupWindow;

import ezy.boost.update.UpdateInfo;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {
    /**
     * Used for both permission requests, so onRequestPermissionsResult handles the phone-state and
     * storage results the same way.
     */
    private static final int PERMISSION_REQUEST_CODE_STORAGE = 1;//权限请求码

    // 开屏广告加载超时时间
    private static final int AD_TIME_OUT = 5000;
    private ProgressDialog mDialog;
    private boolean mHasLoaded;
    private FirstPopupWindow mTipWindow;
    private boolean canReload = false;//检测权限是否通过
    /**
     * Handler step that was pending at the last pause: 1, 0, or -1 for none.
     */
    private int pausedStep = -1;

    @ViewInject(R.id.splashWebView)
    private WebView splashWebView;

    @ViewInject(R.id.splash_container)
    private ViewGroup mSplashContainer;

    private TTAdNative mTTAdNative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        setFullWindow();
        hideActionBar();
        // Created up front so that loadSplashAd can use it once the pre-checks have passed.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        showFirstTipWindow();
    }

    private void showFirstTipWindow() {
        try {
            // Guards against stacking a second popup when the method is called again while one is
            // showing.
            if (mTipWindow != null && mTipWindow.isShowing()) {
                return;
            }

            // The flag defaults to true, so a fresh install shows the popup; accepting writes
            // false, and later launches skip straight to the permission check.
            if (!SPUtils.getInstance().getBoolean("serviceUrlRead1", true)) {//如果用户已经同意，则不显示并请求权限
                if (checkPermission()) {
                    init();
                }
                return;
            }

            // Accepting stores consent and goes on to the permission check; any other dismissal
            // closes the splash.
            mTipWindow = new FirstPopupWindow(this, new FirstPopupWindow.OnPopupWindowDismissListener() {
                @Override
                public void onDismissCallback(boolean isClickSure) {
                    if (isClickSure) {
                        SPUtils.getInstance().put("serviceUrlRead1", false);
                        if (checkPermission()) {
                            init();
                        }
                    } else {
                        finish();
                    }
                }
            });
            mTipWindow.showPopupWindow(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for at most one missing permission per call, phone state before storage, and returns
     * false while a request is pending. The result handler calls back here, so a phone-state grant
     * leads to the storage request next. Below API 23 there are no runtime requests and it returns
     * true at once.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE)) {
                canReload = false;
                String[] permissions = {android.Manifest.permission.READ_PHONE_STATE};
                requestPermissions(permissions, PERMISSION_REQUEST_CODE_STORAGE);
                return false;
            }
            if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                canReload = false;
                String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permissions, PERMISSION_REQUEST_CODE_STORAGE);
                return false;
            }
        } else {
            canReload = true;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (PERMISSION_REQUEST_CODE_STORAGE == requestCode) {
            // A permission refused for good is not asked again: the splash closes, as when the
            // terms are declined.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                    && !shouldShowRequestPermissionRationale(permissions[0])) {
                finish();
            } else if (checkPermission()) {
                init();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void init() {
        //数据预加载
        TempDataManager.getInstance().preloadingHotData();
        TempDataManager.getInstance().httpGetConfigData();

        //检查更新
        TempDataManager.getInstance().httpCheckVersionData(new OnCompleteListener() {
            @Override
            public void onCallback(Object object) {//如果有更新并且更新数据不为空
                UpdateInfo info = (UpdateInfo) object;
                if (null != info && !TextUtils.isEmpty(info.url)) {
                    showUpdateDialog(info);
                } else {
                    checkInstallApp();//开始检测app
                }
            }
        }, new OnCompleteListener() {
            @Override
            public void onCallback(Object object) {
                checkInstallApp();//开始检测app
            }
        });

    }

    private void checkInstallApp() { //开始检测app，检测完成后继续开屏逻辑
        // Splash step 0 is queued only when the scan reports it is done, so the ad never starts
        // before the scan finishes.
        AppManager.getInstance().checkAllInstalledApp(new OnCompleteListener() {
            @Override
            public void onCallback(Object object) {
                sendEmptyMessageDelayed(0, 0);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reposts the step removed in onPause with no delay and clears the marker so it is not
        // resumed twice.
        if (pausedStep >= 0) {
            sendEmptyMessageDelayed(pausedStep, 0);
            pausedStep = -1;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Step 1 is checked first, as it is the later stage. For example, if the ad is already
        // over and message 1 is queued, resuming goes straight to MainActivity rather than loading
        // the ad again.
        pausedStep = mHandler.hasMessages(1) ? 1 : mHandler.hasMessages(0) ? 0 : -1;
        removeMessages(0);
        removeMessages(1);
    }

    @Override
    protected void todo(Message msg) {
        super.todo(msg);
        switch (msg.what) {
            case 0:
                loadSplashAd();
                break;
            case 1:
                // The default user agent of the layout's WebView is stored in TempDataManager
                // before the splash closes.
                TempDataManager.getInstance().setUa(splashWebView.getSettings().getUserAgentString());
                showOtherActivity(MainActivity.class);
                // Ad views are cleared before finish so the splash view is detached as the
                // activity closes.
                mSplashContainer.removeAllViews();
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Super is skipped for the back key, so the default back handling never runs and the
        // launch sequence cannot be left this way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showUpdateDialog(UpdateInfo info) {
        try {
            dismissLoadingDialog();
            // Turns the byte count into a short readable size with units for the message text.
            String fileSize = Formatter.formatShortFileSize(SplashActivity.this, info.size);
            String content = String.format("最新版本：%1$s\n新版本大小：%2$s\n\n更新内容\n%3$s", info.versionName, fileSize, info.updateContent);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog dialog = builder.create();
            dialog.setTitle("应用更新");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            float density = getResources().getDisplayMetrics().density;
            TextView tvMsg = new TextView(SplashActivity.this);
            tvMsg.setMovementMethod(new ScrollingMovementMethod());
            tvMsg.setVerticalScrollBarEnabled(true);
            tvMsg.setTextSize(14f);
            // Text taller than 250 dp scrolls inside the dialog; at density 3 that cap is 750 px,
            // and the padding is 25 dp left and right and 15 dp on top.
            tvMsg.setMaxHeight((int) (250 * density));
            dialog.setView(tvMsg, (int) (25 * density), (int) (15 * density), (int) (25 * density), 0);

            // A forced update offers only the update button, and the dialog cannot be cancelled,
            // so the download is the only way forward.
            if (info.isForce) {
                tvMsg.setText(String.format("您需要更新应用才能继续使用\n\n%s", content));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showDownloadUpdateDialog(info);
                    }
                });
            } else {
                tvMsg.setText(content);
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showDownloadUpdateDialog(info);
                    }
                });
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Putting the update off returns to the normal launch path.
                        checkInstallApp();//开始检测app
                    }
                });
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDownloadUpdateDialog(UpdateInfo info) {
        // Not cancellable; its bar shows the percentage reported by the download callback.
        mDialog = new ProgressDialog(SplashActivity.this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置水平进度条
        mDialog.setMessage("下载中...");
        mDialog.setIndeterminate(false);// 设置进度条是否为不明确
        mDialog.setCancelable(false);// 设置进度条是否可以按退回键取消
        mDialog.show();

        startDownloadApk(info);
    }

    private void startDownloadApk(UpdateInfo info) {
        final RequestParams params = new RequestParams(info.url);
        // Resume lets a partly downloaded file continue; with rename off, the file keeps the path
        // from AppDownloadManager for this package.
        params.setAutoResume(true);
        params.setAutoRename(false);
        params.setSaveFilePath(AppDownloadManager.getInstance().getAppDownloadPath(getPackageName()));

        x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (isDownloading) {
                    // Percent done is current * 100 / total; e.g. 2,500,000 of 10,000,000 bytes
                    // gives 25. The long math keeps the product from overflowing before the cast.
                    mDialog.setProgress((int) (current * 100 / total));
                }
            }

            @Override
            public void onSuccess(File result) {
                // Hands the APK to the installer and closes the splash, so the launch does not go
                // on to MainActivity.
                AppUtils.installApp(result);
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                // A failed download also ends the splash without reaching MainActivity; the toast
                // is shown after finish is requested.
                finish();
                showToast("下载失败，请稍后重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                showToast("取消下载");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        // With splash ads turned off, the ad step is skipped and MainActivity opens after a
        // one-second pause.
        if (!TempDataManager.getInstance().isShowSplashAd()) {
            sendEmptyMessageDelayed(1, 1000);
            return;
        }
        //拉取开屏广告代码
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                // Every outcome path sets mHasLoaded. An error waits 500 ms, a timeout goes on at
                // once, and both lead to step 1.
                mHasLoaded = true;
                TempDataManager.getInstance().statisticsAdErr(SplashActivity.this, i, s, "splash_ad_no");
                sendEmptyMessageDelayed(1, 500);
            }

            @Override
            public void onTimeout() {
                mHasLoaded = true;
                TempDataManager.getInstance().statisticsAdErr(SplashActivity.this, 0, "time_out", "splash_ad_time_out");
                sendEmptyMessageDelayed(1, 0);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                mHasLoaded = true;
                // A null ad is handled like a load error and continues to MainActivity after 500
                // ms.
                if (ttSplashAd == null) {
                    sendEmptyMessageDelayed(1, 500);
                    return;
                }
                //获取SplashView
                mSplashContainer.removeAllViews();
                // Any earlier view is removed first, so the container holds only this ad's splash
                // view.
                mSplashContainer.addView(ttSplashAd.getSplashView());

                //设置SplashView的交互监听器
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        //开屏广告点击
                        TempDataManager.getInstance().statisticsAdClick(SplashActivity.this, "splash_ad_click");
                    }


                    @Override
                    public void onAdShow(View view, int type) {
                        TempDataManager.getInstance().statisticsAdShow(SplashActivity.this, "splash_ad_show");
                    }

                    @Override
                    public void onAdSkip() {
                        TempDataManager.getInstance().statisticsAd(SplashActivity.this, "splash_ad_skip");
                        // Skipping the ad and letting it run out both move on to MainActivity at
                        // once.
                        sendEmptyMessageDelayed(1, 0);
                    }

                    @Override
                    public void onAdTimeOver() {
                        TempDataManager.getInstance().statisticsAd(SplashActivity.this, "splash_ad_time_over");
                        sendEmptyMessageDelayed(1, 0);
                    }
                });

                // 下载类广告
                if (ttSplashAd.getInteractionType() == 4) {
                    ttSplashAd.setDownloadListener(new TTAppDownloadListener() {
                        // Keeps the in-progress toast to one per ad, while pauses and failures
                        // show a toast every time they happen.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                showToast("下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }

        }, AD_TIME_OUT);

    }

}
