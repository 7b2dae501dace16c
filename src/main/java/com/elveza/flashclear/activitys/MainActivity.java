/*
 * Hosts the app's four main pages in a ViewPager driven by a bottom CommonTabLayout, and keeps the
 * selected tab and the shown page in step through each other's listeners. While the activity
 * lives, it listens for package install, removal and replacement broadcasts and for the
 * close-system-dialogs broadcast, and it unregisters both in onDestroy. On every resume it tries
 * to preload one express exit ad. Back then shows that ad in an exit dialog, or, when no ad is
 * loaded, exits only on a second press within two seconds, timed by a delayed handler message.
 */
package com.elveza.flashclear.activitys;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.LogUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.kongzue.dialog.v3.CustomDialog;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.entity.TabEntity;
import com.elveza.flashclear.fragment.HotFragment;
import com.elveza.flashclear.fragment.MainFragment;
import com.elveza.flashclear.fragment.SelfFragment;
import com.elveza.flashclear.fragment.ToolsFragment;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.reveiver.AppInstallReceiver;
import com.elveza.flashclear.reveiver.HomeWatcherReceiver;
import com.elveza.flashclear.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    @ViewInject(R.id.mainTabLayout)
    private CommonTabLayout mainTabLayout;
    @ViewInject(R.id.mainViewPager)
    private CustomViewPager mainViewPager;
    //TabLayout数据
    private int[] mIconUnSelectIds = {
            R.mipmap.nav_main_normal,
            R.mipmap.nav_tools_normal,
            R.mipmap.nav_hot_normal,
            R.mipmap.nav_self_normal};
    private int[] mIconSelectIds = {
            R.mipmap.nav_main_click,
            R.mipmap.nav_tools_click,
            R.mipmap.nav_hot_click,
            R.mipmap.nav_self_click};
    /**
     * Filled once in onCreate with one entry per title, then handed to the tab layout.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private String[] mTitles;
    private MainFragment mMainFragment;
    private ToolsFragment mToolsFragment;
    private HotFragment mHotFragment;
    private SelfFragment mSelfFragment;
    private AppInstallReceiver mAppReceiver;
    private HomeWatcherReceiver mHomeKeyReceiver;

    /**
     * What-code of the delayed message that clears isExit two seconds after the first Back press.
     */
    private static final int TWO_CLICK_BACK_BTN = 1001;
    /**
     * True between the first Back press and that message; a second press while it is set finishes
     * the activity.
     */
    private boolean isExit;
    /**
     * Preloaded exit ad. It is null when none has loaded, when ad display is switched off, or
     * after the last one was destroyed. Whether it is null decides which exit path Back takes.
     */
    private TTNativeExpressAd exitAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both receivers are registered here and unregistered in onDestroy, so they stay active
        // for the activity's whole lifetime, not just while it is visible.
        registerAppChangeReceiver();
        registerHomeKeyReceiver();

        // Each fragment is created once and kept in a field; the pager adapter returns these same
        // instances instead of building new ones.
        mMainFragment = MainFragment.newInstance();
        mToolsFragment = ToolsFragment.newInstance();
        mHotFragment = HotFragment.newInstance();
        mSelfFragment = SelfFragment.newInstance();

        mTitles = getResources().getStringArray(R.array.main_bottom_des);
        for (int i = 0; i < mTitles.length; i++)
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnSelectIds[i]));
        mainTabLayout.setTabData(mTabEntities);
        // A tab tap moves the pager, and the page-change listener below moves the tab back, so
        // swipes and taps keep both in step.
        mainTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mainViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mainViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // With four pages, a limit of three keeps every fragment alive while any one is shown, so
        // switching tabs does not recreate their views.
        mainViewPager.setOffscreenPageLimit(3);
        mainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mainTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so a new exit ad is requested every time the activity returns to
        // the foreground; loadExitAd destroys any ad it replaces.
        loadExitAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterAppChangeReveiver();
        unregisterHomeKeyReceiver();
        // The field is nulled after destroy so no later callback touches a destroyed ad.
        if (exitAd != null) {
            exitAd.destroy();
            exitAd = null;
        }
    }

    @Override
    protected void todo(Message msg) {
        super.todo(msg);
        switch (msg.what) {
            case TWO_CLICK_BACK_BTN:
                // Two seconds after the first Back press the double-press window closes, so the
                // next press shows the toast again.
                isExit = false;
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is not passed to super, so the default back handling never starts and the
            // activity closes only through exit().
            case KeyEvent.KEYCODE_BACK:
                exit();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * With an ad loaded, Back shows the exit dialog. Otherwise the first press sets isExit, shows
     * a toast and schedules the reset after 2000 ms, and a second press before the reset calls
     * finish(). Example: presses at 0 s and 1.5 s exit; presses at 0 s and 2.5 s only show the
     * toast twice.
     */
    public void exit() {
        if (exitAd != null) {
            showExitDialog();
        } else {
            if (!isExit) {
                isExit = true;
                showToast(getString(R.string.toast_click_again_exit));
                sendEmptyMessageDelayed(TWO_CLICK_BACK_BTN, 2000);
            } else {
                finish();
            }
        }
    }

    /**
     * 主页面ViewPager按页面顺序生成的fragment
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is just the position as text; the visible labels come from the tab
            // entries, not from the pager.
            return String.valueOf(position);
        }

        @Override
        public Fragment getItem(int pos) {
            // Positions 0 to 2 map to main, tools and hot; any other position, including 3, yields
            // the self fragment.
            return pos == 0 ? mMainFragment :
                    pos == 1 ? mToolsFragment :
                    pos == 2 ? mHotFragment : mSelfFragment;
        }

        @Override
        public int getCount() {
            // Fixed at four to match the four tab icon pairs; changing the number of pages means
            // changing the tab arrays too.
            return 4;
        }
    }

    private void registerAppChangeReceiver() {
        mAppReceiver = new AppInstallReceiver();
        IntentFilter appFilter = new IntentFilter();
        appFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        appFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        appFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of the three actions.
        appFilter.addDataScheme("package");
        registerReceiver(mAppReceiver, appFilter);
    }

    private void unregisterAppChangeReveiver() {
        // Skips unregistering when the receiver field was never set.
        if (null != mAppReceiver) {
            unregisterReceiver(mAppReceiver);
        }
    }

    private void registerHomeKeyReceiver() {
        mHomeKeyReceiver = new HomeWatcherReceiver();
        // The system sends close-system-dialogs in several cases, one of them a Home key press,
        // which is what the receiver's name refers to.
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    private void unregisterHomeKeyReceiver() {
        if (null != mHomeKeyReceiver) {
            unregisterReceiver(mHomeKeyReceiver);
        }
    }

    /**
     * Called from exit() only when exitAd is non-null. The dialog layout supplies the ad container
     * and the cancel and exit buttons.
     */
    private void showExitDialog() {
        CustomDialog.show(this, R.layout.custom_exit_dialog, new CustomDialog.OnBindView() {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                final ViewGroup adContainerFl = v.findViewById(R.id.adContainerFl);
                View expressAdView = exitAd.getExpressAdView();
                // A view can have only one parent, so the ad view is added only when it is not
                // already attached somewhere else.
                if (expressAdView != null && expressAdView.getParent() == null) {
                    adContainerFl.removeAllViews();
                    adContainerFl.addView(exitAd.getExpressAdView());
                }
                // Shows and clicks are reported for statistics with their exit_ad tags; render
                // failures are only logged.
                exitAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        TempDataManager.getInstance().statisticsAdClick(MainActivity.this, "exit_ad_click");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        TempDataManager.getInstance().statisticsAdShow(MainActivity.this, "exit_ad_show");
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        LogUtils.eTag("[FuckY]", s + " code:" + i);
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {

                    }
                });
                // Choosing a dislike reason hides the ad container, but the dialog and its buttons
                // stay usable.
                exitAd.setDislikeCallback(MainActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int i, String s) {
                        adContainerFl.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // Rendering starts after the listeners are attached, so the show and render
                // callbacks reach them.
                exitAd.render();
                v.findViewById(R.id.cancelTv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Staying in the app discards the shown ad and requests a new one, so the
                        // next Back press can show a different ad.
                        dialog.doDismiss();
                        if (exitAd != null) {
                            exitAd.destroy();
                            exitAd = null;
                        }
                        loadExitAd();
                    }
                });
                v.findViewById(R.id.exitTv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.doDismiss();
                        if (exitAd != null) {
                            exitAd.destroy();
                            exitAd = null;
                        }
                        // Destroying the ad before finish() leaves nothing for onDestroy's null
                        // check to release.
                        finish();
                    }
                });
            }
        });
    }

    private void loadExitAd() {
        // When ad display is disabled, nothing is requested and exitAd keeps whatever it held, so
        // Back uses the double-press path unless an earlier ad remains.
        if (!TempDataManager.getInstance().isShowExitAd()) {
            return;
        }

        // Requests a single express ad, 320 wide, with deep links supported.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_CSJ_EXIT_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(320, 0)
                .setImageAcceptedSize(640, 320)
                .build();
        TTAdSdk.getAdManager().createAdNative(ClearApp.getInstance()).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                // A failed load leaves any previous exitAd in place and only reports the error
                // code and message.
                TempDataManager.getInstance().statisticsAdErr(MainActivity.this, i, s, "exit_ad_no");
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Only the first ad of the list is used. An empty or null list throws inside the
                // try, and the exception is just printed, leaving exitAd unchanged.
                try {
                    TTNativeExpressAd ad = list.get(0);
                    // The ad being replaced is destroyed first, so each load leaves at most one
                    // live ad.
                    if (exitAd != null) {
                        exitAd.destroy();
                    }
                    exitAd = ad;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
