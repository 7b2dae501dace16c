/*
 * Video-cleaning screen that pages between a local-video fragment (page 0) and a download-video
 * fragment (page 1) in a ViewPager, with three tab labels above it. onCreate first sets the title
 * and underline, then reads the starting page from the intent and builds the adapter. Tab clicks
 * move the pager and recolor the labels directly, while swipes move the underline and recolor the
 * labels through the page-change listener. The short-video label has no page of its own and opens
 * page 0.
 */
package com.elveza.flashclear.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elveza.flashclear.R;
import com.elveza.flashclear.adapter.FragmentPagerAdapter;
import com.elveza.flashclear.fragment.BaseFragment;
import com.elveza.flashclear.fragment.DownloadVideoFragment;
import com.elveza.flashclear.fragment.NativeVideoFragment;
import com.elveza.flashclear.view.UnderLineView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 视频清理
 *
 */
/* 视频清理页面，包含本地视频和下载视频两个 Tab */
@ContentView(R.layout.activity_clean_video)
public class CleanVideoActivity extends BaseActivity {
    private BaseFragment selectedFragment; // 当前选中的 Fragment

    @ViewInject(R.id.packpage_vPager)
    private ViewPager viewPager; // ViewPager 用于切换 Fragment
    FragmentPagerAdapter fragmentAdapter; // Fragment 适配器

    @ViewInject(R.id.native_video_tv)
    private TextView nativeVideoTv; // 本地视频选项卡标题

    @ViewInject(R.id.download_video_tv)
    private TextView downloadVideoTv; // 下载视频选项卡标题

    @ViewInject(R.id.short_video_tv)
    private TextView shortVideoTv;

    @ViewInject(R.id.underline_view)
    private UnderLineView underLineView; // 下划线视图

    @ViewInject(R.id.bottom_line_view)
    private View bottomLineView;


    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Page to open on: 0 unless the intent extra clean_show_native_down_video says otherwise, so 1
     * opens the download page.
     */
    private int initialTab = 0; // 默认选中的 Tab
    public static long lastCleanTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    // 点击返回按钮的事件处理
    @Event(R.id.back_rl)
    private void onBackClick(View view) {
        finish();
    }

    // 点击本地视频选项卡的事件处理
    @Event(R.id.native_video_tv)
    private void onNativeVideoClick(View view) {
        // Colors are set here as well because setCurrentItem on the page already shown sends no
        // onPageSelected, so the listener would not recolor the labels.
        updateTabColors(0);
        viewPager.setCurrentItem(0);
    }


    // 点击下载视频选项卡的事件处理
    @Event(R.id.download_video_tv)
    private void onDownloadVideoClick(View view) {
        updateTabColors(1);
        viewPager.setCurrentItem(1);
    }

    // 短视频选项卡当前切换到本地视频页
    @Event(R.id.short_video_tv)
    private void onShortVideoClick(View view) {
        // The short-video label stays grey afterwards, because updateTabColors never gives it the
        // theme color.
        updateTabColors(0);
        viewPager.setCurrentItem(0);
    }


    private void initView() {
        tv_title.setText(getString(R.string.big_video_clean));
        // Passes the page count, 2, to the underline view, which setXY then moves using the
        // pager's scroll position.
        underLineView.setCounts(2);
        bottomLineView.setVisibility(View.GONE);
    }

    private void initData() {
        // 获取传递过来的默认选中 Tab
        if (getIntent().getExtras() != null)
            initialTab = getIntent().getExtras().getInt("clean_show_native_down_video");

        initFragments(); // 初始化 Fragment 列表
    }

    // 初始化 Fragment 列表
    private void initFragments() {
        ArrayList<Fragment> list = new ArrayList<>();
        NativeVideoFragment nativeVideoFragment = new NativeVideoFragment(); // 本地视频 Fragment
        DownloadVideoFragment downloadVideoFragment = new DownloadVideoFragment(); // 下载视频 Fragment
        list.add(nativeVideoFragment);
        list.add(downloadVideoFragment);
        fragmentAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), list);
        setupViewPager(initialTab); // 设置 ViewPager
    }

    // 设置 ViewPager
    private void setupViewPager(int position) {
        viewPager.setAdapter(fragmentAdapter);
        // The listener is registered before setCurrentItem, so starting on page 1 fires
        // onPageSelected and highlights the download label; starting on page 0 fires nothing, and
        // the labels keep their layout colors.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener()); // 监听页面切换事件
        viewPager.setCurrentItem(position); // 设置初始选中页
        // With only two pages, a limit of one neighbour keeps both fragments alive, so switching
        // tabs does not recreate them.
        viewPager.setOffscreenPageLimit(1); // 设置预加载相邻页数
    }

    public void setSelectedFragment(BaseFragment fragment) {
        this.selectedFragment = fragment;
    }

    // ViewPager 页面切换监听器
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left page and positionOffset runs from 0 to 1 during a drag, so
            // halfway from page 0 to page 1 passes 0 and 0.5.
            underLineView.setXY(position, positionOffset); // 更新下划线位置
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position == 1) {
                updateTabColors(1);
            } else if (position == 0) {
                updateTabColors(0);
            }
        }
    }

    // 更新选项卡颜色
    private void updateTabColors(int position) {
        // Positions other than 0 or 1 leave every color unchanged; the short-video label is grey
        // in both branches.
        if (position == 0) {
            shortVideoTv.setTextColor(getResources().getColor(R.color.color_999999));
            nativeVideoTv.setTextColor(getResources().getColor(R.color.clean_theme_color));
            downloadVideoTv.setTextColor(getResources().getColor(R.color.color_999999));
        } else if (position == 1) {
            shortVideoTv.setTextColor(getResources().getColor(R.color.color_999999));
            nativeVideoTv.setTextColor(getResources().getColor(R.color.color_999999));
            downloadVideoTv.setTextColor(getResources().getColor(R.color.clean_theme_color));
        }
    }

}
