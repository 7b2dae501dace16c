/*
 * Phone speed-up screen. On entry it preloads a feed ad when none is cached, and it jumps straight
 * to the result screen while TempDataManager reports the last speed-up as still in effect.
 * Otherwise it shows the app list from TempDataManager, scanning installed apps first when that
 * list is empty, and keeps selectCount in step with taps. The clean button shows an animated popup
 * and asks AppManager to kill the listed apps. After a delay it posts message 0 to show the
 * result, then message 1 to finish and close the popup.
 */
package com.elveza.flashclear.activitys;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.R;
import com.elveza.flashclear.adapter.SpeedMemoryAdapter;
import com.elveza.flashclear.entity.AppInfo;
import com.elveza.flashclear.listener.OnCompleteListener;
import com.elveza.flashclear.manager.AppManager;
import com.elveza.flashclear.manager.CsjAdManager;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.view.popupWindow.SpeedMemoryPopupWindow;

import java.util.List;
import java.util.Random;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 手机加速
 */
@ContentView(R.layout.activity_speed_memory)
public class SpeedMemoryActivity extends BaseActivity{

    @Event(R.id.backRl)
    private void onBackClick(View view){
        finish();
    }

    @Event(R.id.speedMemoryTv)
    private void onSpeedMemoryClick(View view){
        // Cleaning does nothing while the count is zero or below.
        if (selectCount <= 0) return;
        showSpeedingWindow();
        AppManager.getInstance().killOtherApp(mAdapter.getData(), new OnCompleteListener() {
            @Override
            public void onCallback(Object object) {
                // After the kill completes, 1800 is passed to addSpeedEndTime. The result is then
                // delayed by a random 4 to 6 seconds: nextInt(3) gives 0 to 2, plus 4, times 1000
                // ms.
                TempDataManager.getInstance().addSpeedEndTime(1800L);
                sendEmptyMessageDelayed(0, (new Random().nextInt(3) + 4) * 1000);
            }
        });
    }

    @ViewInject(R.id.numberTv)
    private TextView numberTv;

    @ViewInject(R.id.speedMemoryRv)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.speedMemoryTv)
    private TextView speedMemoryTv;

    /**
     * Number of apps counted for cleaning. It starts at the list size in initView, moves by one on
     * each tap, and feeds both the button label and the result text.
     */
    private int selectCount = 0;
    private SpeedMemoryPopupWindow speedPopupWindow;
    private SpeedMemoryAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments are null, so the ad is loaded in the background with no callback.
        if(!CsjAdManager.getInstance().hasFeedAd()){
            CsjAdManager.getInstance().loadFeedAd(null, null);
        }
        if (TempDataManager.getInstance().isSpeedOver()){
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.phone_speed));
            bundle.putString("content", "手机已优化");
            showOtherActivity(CleanEndActivity.class, bundle);
            finish();
            return;
        }
        initData();
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)
                .keyboardEnable(false)
                .navigationBarColor(R.color.colorPrimary)
                .init();
    }

    @Override
    protected void todo(Message msg) {
        super.todo(msg);
        switch (msg.what){
            case 0:
                // Message 0 opens the result screen with the final count, then schedules message 1
                // after 500 ms. This keeps the popup visible until the result screen is up.
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.phone_speed));
                bundle.putString("content", String.format("已释放%d个应用", selectCount));
                showOtherActivity(CleanEndActivity.class, bundle);
                sendEmptyMessageDelayed(1, 500);
                break;
            case 1:
                finish();
                speedPopupWindow.dismiss();
                break;
        }
    }

    /**
     * A cached list is shown at once. Otherwise a loading dialog covers the scan, and the view is
     * built on the main thread once the scan reports back.
     */
    private void initData(){
        List<AppInfo> appInfos = TempDataManager.getInstance().getAppInfos(true);
        if (appInfos != null && appInfos.size() > 0){
            initView(appInfos);
            return;
        }
        showLoadingDialog("加载数据中，请稍后...");
        AppManager.getInstance().checkAllInstalledApp(new OnCompleteListener() {
            @Override
            public void onCallback(Object object) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initView(TempDataManager.getInstance().getAppInfos(true));
                    }
                });
            }
        });
    }

    private void initView(List<AppInfo> list){
        dismissLoadingDialog();
        // The count starts at the full list size, so every listed app is counted until a tap
        // removes it.
        selectCount = list.size();
        numberTv.setText(String.valueOf(selectCount));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mAdapter = new SpeedMemoryAdapter(R.layout.item_speed_memory, list);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AppInfo info = (AppInfo) adapter.getData().get(position);
                // The count moves before the flag flips. Tapping a selected app takes the count
                // from 5 to 4 and clears its flag.
                if (info.isSelect()){
                    selectCount -= 1;
                }else{
                    selectCount += 1;
                }
                info.setSelect(!info.isSelect());
                // Putting the item back at its own position makes its row redraw with the new
                // selection state.
                mAdapter.setData(position, info);
                speedMemoryTv.setText(String.format("清理（%d个应用）", selectCount));
            }
        });
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        speedMemoryTv.setText(String.format("清理（%d个应用）", selectCount));
    }

    private void showSpeedingWindow(){
        speedPopupWindow = new SpeedMemoryPopupWindow(this);
        speedPopupWindow.setAllowInterceptTouchEvent(true);
        speedPopupWindow.setBackPressEnable(true);
        speedPopupWindow.setAllowDismissWhenTouchOutside(false);
        speedPopupWindow.setAlignBackground(true);
        speedPopupWindow.setPopupGravity(Gravity.CENTER);
        speedPopupWindow.showPopupWindow();
        speedPopupWindow.startSpeedAnim();
    }
}
