/*
 * Deep-clean screen with four tabs over a ViewPager: chat pictures, chat videos, chat voice, and a
 * combined page of four saved-file categories. Every page gets its data from the static scan
 * results on CleanWxScanUtil. The tab counters are read from the same fields on each onResume and
 * once more after the pages are built. When opened from finishActivity or bigGarbageFragment, the
 * screen runs a scan on a background task and builds the pages after the scan call returns; from
 * anywhere else it builds them at once from the existing results. finish calls stopScan if a
 * scanner was created.
 */
package com.elveza.flashclear.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.R;
import com.elveza.flashclear.adapter.FragmentPagerAdapter;
import com.elveza.flashclear.fragment.CleanWxContentFragment;
import com.elveza.flashclear.fragment.CleanWxMineFragment;
import com.elveza.flashclear.utils.ThreadTaskUtil;
import com.elveza.flashclear.utils.wxClear.CleanWxScanUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*
 * 清理微信深度清理
 * 包括：图片、视频、语音、其他
 * */
@ContentView(R.layout.activity_clean_wx_deep)
public class CleanWxDeepActivity extends BaseActivity {

    @ViewInject(R.id.packpage_vPager)
    private ViewPager packpage_vPager;
    private FragmentPagerAdapter mAdapter;

    @ViewInject(R.id.tv_tab_1)
    private TextView tv_tab_1;

    @ViewInject(R.id.tv_tab_1_num)
    private TextView tv_tab_1_num;

    @ViewInject(R.id.tv_tab_2)
    private TextView tv_tab_2;

    @ViewInject(R.id.tv_tab_2_num)
    private TextView tv_tab_2_num;

    @ViewInject(R.id.tv_tab_3)
    private TextView tv_tab_3;

    @ViewInject(R.id.tv_tab_3_num)
    private TextView tv_tab_3_num;

    @ViewInject(R.id.tv_tab_4)
    private TextView tv_tab_4;

    @ViewInject(R.id.tv_tab_4_num)
    private TextView tv_tab_4_num;

    //启动行为
    private int action = 0;
    // 来源页面，决定是否在此发起扫描
    private String comeFrom = "";
    /**
     * Replaced with a new list each time initData's posted work runs.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Assigned only on the scanning path, and inside the background task, so it stays null for
     * other launches and until that task starts.
     */
    private CleanWxScanUtil mCleanWxScanUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen comes to the front, so the counts are re-read from the static
        // results; it does nothing while info5 is still null.
        refreshUI();
    }

    @Event(R.id.back_rl)
    private void onBackClick(View view) {
        finish();
    }


    @Override
    public void finish() {
        super.finish();
        // The null check covers launches that never started a scan, and a finish that comes before
        // the background task has created the scanner.
        if (mCleanWxScanUtil != null) {
            mCleanWxScanUtil.stopScan();
        }

    }

    private void initView() {
        if (getIntent() != null) {
            action = getIntent().getIntExtra("clean_action", 0);
            // getStringExtra may return null; the checks below compare with the constant first, so
            // null takes the else branch.
            comeFrom = getIntent().getStringExtra("clean_comefrom");
        }

        // 清理页面跳转到這裡的時候
        if ("finishActivity".equals(comeFrom) || "bigGarbageFragment".equals(comeFrom)) {
            // The scan runs off the main thread; initData is then called from this worker thread,
            // but it posts its work to the decor view, so the fragments and views are still set up
            // on the main thread.
            ThreadTaskUtil.executeNormalTask("准备扫描微信", new Runnable() {
                @Override
                public void run() {
                    mCleanWxScanUtil = new CleanWxScanUtil();
                    mCleanWxScanUtil.startScanWxGarbage(comeFrom, null);
                    // 页面只在创建时读取列表，扫描完再建
                    initData();
                }
            });
        } else {
            initData();
        }


    }

    @Event(R.id.tv_tab_1)
    private void onTab1Click(View view) {
        // false switches pages without the slide animation; onPageSelected still fires for a real
        // page change, and it restyles the tabs.
        packpage_vPager.setCurrentItem(0, false);
    }


    @Event(R.id.tv_tab_2)
    private void onTab2Click(View view) {
        packpage_vPager.setCurrentItem(1,false);
    }

    @Event(R.id.tv_tab_3)
    private void onTab3Click(View view) {
        packpage_vPager.setCurrentItem(2,false);
    }

    @Event(R.id.tv_tab_4)
    private void onTab4Click(View view) {
        packpage_vPager.setCurrentItem(3,false);
    }

    private void initData() {
        // Posting to the decor view moves the work to the main thread, whether initData was
        // reached from onCreate or from the scan task.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mFragmentList = new ArrayList<>();

                // 聊天图片
                CleanWxContentFragment mCleanWxContentFragment = new CleanWxContentFragment();
                mCleanWxContentFragment.setSubTitle("聊天的图片");
                // Each page gets the info object the static field holds at this moment; if the
                // field is later pointed at a new object, the page keeps the old one.
                mCleanWxContentFragment.setFragmentList(CleanWxScanUtil.info5);
                mCleanWxContentFragment.setShowCopyButton(true);
                mCleanWxContentFragment.setShowDeleteDialog(true);
                mCleanWxContentFragment.setTypeString(getString(R.string.picture));
                mFragmentList.add(mCleanWxContentFragment);

                // 聊天视频
                CleanWxContentFragment mCleanWxContentFragment1 = new CleanWxContentFragment();
                mCleanWxContentFragment1.setShowCopyButton(true);
                mCleanWxContentFragment1.setFragmentList(CleanWxScanUtil.info6);
                mCleanWxContentFragment1.setSubTitle("聊天的视频");
                mCleanWxContentFragment1.setShowDeleteDialog(true);
                mCleanWxContentFragment1.setTypeString(getString(R.string.clean_video));
                mFragmentList.add(mCleanWxContentFragment1);

                // 聊天语音
                CleanWxContentFragment mSettingFragment = new CleanWxContentFragment();
                mSettingFragment.setFragmentList(CleanWxScanUtil.info8);
                mSettingFragment.setSubTitle("聊天语音");
                mSettingFragment.setShowDeleteDialog(true);
                mSettingFragment.setTypeString(getString(R.string.clean_voice));
                mFragmentList.add(mSettingFragment);

                // 我的（拍摄及保存的视频，拍摄及保存的图片，收藏的表情，接收的文件）
                CleanWxMineFragment cleanWxContentFragment = new CleanWxMineFragment();
                // The fourth page takes the four categories that CleanWxContentActivity shows one
                // at a time, and refreshUI shows their sum on its tab.
                cleanWxContentFragment.setCameraAndSaveMp4Data(CleanWxScanUtil.info11);
                cleanWxContentFragment.setCameraAndSavePicData(CleanWxScanUtil.info9);
                cleanWxContentFragment.setCollectData(CleanWxScanUtil.info7);
                cleanWxContentFragment.setReceiveFileData(CleanWxScanUtil.info10);
                mFragmentList.add(cleanWxContentFragment);


                mAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
                // Four pages need a limit of 3 to keep them all; 4 also keeps every page created,
                // so no list is rebuilt when tabs change.
                packpage_vPager.setOffscreenPageLimit(4);
                packpage_vPager.setAdapter(mAdapter);

                MyOnPageChangeListener listener = new MyOnPageChangeListener();
                packpage_vPager.setOnPageChangeListener(listener);
                packpage_vPager.setCurrentItem(action, false);
                // Called directly so the starting tab is styled even when action is 0, where
                // setCurrentItem leaves the pager on its current page and sends no event; for
                // other values the tab is simply styled twice.
                listener.onPageSelected(action);
                // On the scanning path, the onResume call may have run before the results existed,
                // so the counts are read again once the pages are in place.
                refreshUI();

            }
        });

    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Requests a new layout on every scroll callback, so the pager is measured again over
            // and over while a page is dragged.
            packpage_vPager.requestLayout();
        }

        @Override
        public void onPageSelected(int position) {
            handlerTabState(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }


    /**
     * Gives exactly one of the four labels the theme color and fake bold, and resets the other
     * three; positions outside 0 to 3 leave all labels as they were.
     */
    private void handlerTabState(int position) {
        switch (position) {
            case 0:
                tv_tab_1.setTextColor(getResources().getColor(R.color.clean_theme_color));
                tv_tab_2.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_3.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_4.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_1.getPaint().setFakeBoldText(true);
                tv_tab_2.getPaint().setFakeBoldText(false);
                tv_tab_3.getPaint().setFakeBoldText(false);
                tv_tab_4.getPaint().setFakeBoldText(false);
                break;
            case 1:
                tv_tab_1.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_2.setTextColor(getResources().getColor(R.color.clean_theme_color));
                tv_tab_3.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_4.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_1.getPaint().setFakeBoldText(false);
                tv_tab_2.getPaint().setFakeBoldText(true);
                tv_tab_3.getPaint().setFakeBoldText(false);
                tv_tab_4.getPaint().setFakeBoldText(false);
                break;
            case 2:
                tv_tab_1.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_2.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_3.setTextColor(getResources().getColor(R.color.clean_theme_color));
                tv_tab_4.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_1.getPaint().setFakeBoldText(false);
                tv_tab_2.getPaint().setFakeBoldText(false);
                tv_tab_3.getPaint().setFakeBoldText(true);
                tv_tab_4.getPaint().setFakeBoldText(false);
                break;
            case 3:
                tv_tab_1.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_2.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_3.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_4.setTextColor(getResources().getColor(R.color.clean_theme_color));
                tv_tab_1.getPaint().setFakeBoldText(false);
                tv_tab_2.getPaint().setFakeBoldText(false);
                tv_tab_3.getPaint().setFakeBoldText(false);
                tv_tab_4.getPaint().setFakeBoldText(true);
                break;
        }
    }


    public void refreshUI() {
        // Only info5 is checked as the sign that scan results exist; the other six fields are then
        // read with no check, so they are assumed to be set together with it.
        if (CleanWxScanUtil.info5 != null) {
            tv_tab_1_num.setText(String.valueOf(CleanWxScanUtil.info5.getTotalNum()));
            tv_tab_2_num.setText(String.valueOf(CleanWxScanUtil.info6.getTotalNum()));
            tv_tab_3_num.setText(String.valueOf(CleanWxScanUtil.info8.getTotalNum()));
            // The fourth count adds the four categories on the combined page: for example 3 files,
            // 2 stickers, 10 pictures and 1 video give 16.
            tv_tab_4_num.setText(String.valueOf(CleanWxScanUtil.info10.getTotalNum() +
                    CleanWxScanUtil.info7.getTotalNum() +
                    CleanWxScanUtil.info9.getTotalNum() +
                    CleanWxScanUtil.info11.getTotalNum()));
        }

    }

}
