package com.elveza.flashclear.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.MetaDataUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.R;
import com.elveza.flashclear.activitys.AppManagerActivity;
import com.elveza.flashclear.activitys.AppRecommendActivity;
import com.elveza.flashclear.activitys.ClearCacheActivity;
import com.elveza.flashclear.activitys.ClearWebActivity;
import com.elveza.flashclear.activitys.PhoneCoolActivity;
import com.elveza.flashclear.activitys.SettingActivity;
import com.elveza.flashclear.activitys.SpeedMemoryActivity;
import com.elveza.flashclear.listener.OnCompleteListener;
import com.elveza.flashclear.manager.CsjAdManager;
import com.elveza.flashclear.manager.MemoryManager;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.view.RoundWaveView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @desc 主界面的fragment
 */
@ContentView(R.layout.fragment_main)
public class MainFragment extends BaseFragment {

    @ViewInject(R.id.homeTitleRl)
    private RelativeLayout homeTitleRl;
    @ViewInject(R.id.mainHeadRl)
    private RelativeLayout mainHeadRl;
    @ViewInject(R.id.mainRoundWaveView)
    private RoundWaveView mRoundWaveView;
    @ViewInject(R.id.userMemoryTv)
    private TextView userMemoryTv;
    @ViewInject(R.id.clearTrashIv)
    private ImageView clearTrashIv;
    @ViewInject(R.id.phoneCoolIv)
    private ImageView phoneCoolIv;
    @ViewInject(R.id.phoneSpeedIv)
    private ImageView phoneSpeedIv;
    @ViewInject(R.id.appManagerIv)
    private ImageView appManagerIv;
    @ViewInject(R.id.speedTv)
    private TextView speedTv;
    @ViewInject(R.id.appRl)
    private RelativeLayout appRl;

    /**
     * The speed text and the phone-speed tile open the same activity.
     */
    @Event(R.id.speedTv)
    private void onSpeedClick(View view) {
        showOtherActivity(SpeedMemoryActivity.class);
    }

    @Event(R.id.clearTrashRl)
    private void onClearTrashClick(View v) {
        showOtherActivity(ClearCacheActivity.class);

    }

    @Event(R.id.phoneSpeedRl)
    private void onPhoneSpeedClick(View v) {
        showOtherActivity(SpeedMemoryActivity.class);
    }

    @Event(R.id.appManagerRl)
    private void onAppManagerClick(View v) {
        showOtherActivity(AppManagerActivity.class);
    }

    @Event(R.id.phoneCoolRl)
    private void onPhoneCoolClick(View v) {
        showOtherActivity(PhoneCoolActivity.class);
    }

    @Event(R.id.appLearnMoreRl)
    private void onAppLearnMoreClick(View v) {
        showOtherActivity(AppRecommendActivity.class);
    }

    @Event(R.id.gameClickRl)
    private void onGameClick(View v) {
        // Opens the web page screen with a title and a fixed URL, passed as bundle extras under
        // the keys title and url.
        Bundle bundle = new Bundle();
        bundle.putString("title", "抽大奖");
        bundle.putString("url", "https://i.iwanbei.cn/activities/?appKey=YOUR_APP_KEY&appEntrance=4&business=money");
        showOtherActivity(ClearWebActivity.class, bundle);
    }

    @Event(R.id.settingClickRl)
    private void onSettingClick(View v) {
        showOtherActivity(SettingActivity.class);
    }

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)
                .keyboardEnable(false)
                .navigationBarColor(R.color.colorPrimary)
                .init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A single try block covers all of the setup, so an exception from the channel lookup also
        // skips starting the wave animation and setting the title background.
        try {
            String channel = MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL");
            // appRl is hidden for these two channel values. Every other channel keeps it visible.
            if (channel.equals("huawei") || channel.equals("xiaomi")) {
                appRl.setVisibility(View.GONE);
            }

            mRoundWaveView.start();
            // Orange is the not-yet-optimised title look. setViewStatus in onResume switches it to
            // the blue background once TempDataManager reports the speed-up as done.
            homeTitleRl.setBackgroundResource(R.drawable.bg_orange_title_top);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
    }

    /**
     * Picks between two looks based on isSpeedOver: the optimised one (blue title, "after" header,
     * click icons) or the default (orange title, "before" header, normal icons). The cache-clean
     * and cooling flags each toggle only their own tile icon.
     */
    private void setViewStatus() {
        try {
            if (TempDataManager.getInstance().isSpeedOver()) {
                speedTv.setTextColor(Color.parseColor("#FF339BFB"));
                userMemoryTv.setTextColor(Color.parseColor("#FF339BFB"));
                userMemoryTv.setText("手机已优化");

                homeTitleRl.setBackgroundResource(R.drawable.bg_blue_title_top);
                mainHeadRl.setBackgroundResource(R.drawable.bg_main_head_after);
                phoneSpeedIv.setBackgroundResource(R.mipmap.icon_main_phone_speed_click);
                appManagerIv.setBackgroundResource(R.mipmap.icon_main_app_manager_click);
            } else {
                // In this branch the memory label text is left alone. setUseMemoryData fills it in
                // once the memory check reports back.
                speedTv.setTextColor(Color.parseColor("#FFFD564E"));
                userMemoryTv.setTextColor(Color.parseColor("#FFFD564E"));
                homeTitleRl.setBackgroundResource(R.drawable.bg_orange_title_top);
                mainHeadRl.setBackgroundResource(R.drawable.bg_main_head_before);
                phoneSpeedIv.setBackgroundResource(R.mipmap.icon_main_phone_speed_normal);
                appManagerIv.setBackgroundResource(R.mipmap.icon_main_app_manager_normal);
            }
            if (TempDataManager.getInstance().isClearCache()) {
                clearTrashIv.setBackgroundResource(R.mipmap.icon_main_clear_trash_click);
            } else {
                clearTrashIv.setBackgroundResource(R.mipmap.icon_main_clear_trash_normal);
            }
            if (TempDataManager.getInstance().isCoolOver()) {
                phoneCoolIv.setBackgroundResource(R.mipmap.icon_main_phone_cool_click);
            } else {
                phoneCoolIv.setBackgroundResource(R.mipmap.icon_main_phone_cool_normal);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Showing the home tab clears this flag.
        TempDataManager.getInstance().setNeedShowCleanEnd(false);
    }


    @Override
    public void onInvisible() {
        super.onInvisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests an ad only when none is held, so repeated resumes do not ask for another while
        // one is waiting.
        if (!CsjAdManager.getInstance().hasFeedAd()) {
            CsjAdManager.getInstance().loadFeedAd(null, null);
        }
        MemoryManager.getInstance().checkMemory(new OnCompleteListener() {
            @Override
            public void onCallback(Object object) {
                sendEmptyMessageDelayed(0, 0);
            }
        });
        // Runs in the same resume pass without waiting for the memory check's callback.
        setViewStatus();
    }

    @Override
    protected void todo(Message msg) {
        super.todo(msg);
        // Only what == 0 is handled here, matching the message posted from onResume.
        if (msg.what == 0) {
            setUseMemoryData();
        }
    }

    private void setUseMemoryData() {
        try {
            //是否优化过
            if (TempDataManager.getInstance().isSpeedOver()) {
                userMemoryTv.setText("手机已优化");
            } else {
                // The returned string goes into the %s slot unchanged, so any formatting such as a
                // percent sign has to come from TempDataManager.
                String memoryPercent = TempDataManager.getInstance().getUseMemoryPercent();
                userMemoryTv.setText(String.format("内存已使用%s", memoryPercent));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
