/*
 * Hosts the easy-clean screen: a three-page ViewPager of CleanQqContentFragment pages, built in
 * initData, with a tab row and underline that follow the selected page. The host can choose the
 * opening page with setShowpage and push refreshes down through refreshChildFragment. The back
 * item asks the host activity to close this fragment. Unlike the deep-clean pages, every page here
 * is set up with the delete dialog turned off.
 */
package com.elveza.flashclear.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.R;
import com.elveza.flashclear.activitys.CleanQqClearActivity;
import com.elveza.flashclear.adapter.FragmentPagerAdapter;
import com.elveza.flashclear.view.UnderLineView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_clean_qqlist_top)
public class CleanQqEasyFragment extends BaseFragment {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.underline_view)
    private UnderLineView underline_view;

    @ViewInject(R.id.packpage_vPager)
    private ViewPager packpage_vPager; // 添加ViewPager组件

    @ViewInject(R.id.tv_tab_1)
    private TextView tv_tab_1;

    @ViewInject(R.id.tv_tab_2)
    private TextView tv_tab_2;

    @ViewInject(R.id.tv_tab_3)
    private TextView tv_tab_3;

    @ViewInject(R.id.bottom_line_view)
    private View bottom_line_view;


    /**
     * Opening page, read by initData. setShowpage may also apply it at once.
     */
    private int page = 0;

    private FragmentPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragmentList;// 存放页面


    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();

        initView();

        initData();
    }


    /**
     * A click jumps without animation to the matching page, and onPageSelected recolors the labels
     * when the page changes.
     */
    @Event(value = {R.id.clean_back_layout, R.id.qq_item_1, R.id.qq_item_2, R.id.qq_item_3})
    private void onDeleteClick(View view){
        switch (view.getId()){
            case R.id.clean_back_layout: //返回
                closeFragment();
                break;
            case R.id.qq_item_1: //头像缓存
                packpage_vPager.setCurrentItem(0, false);
                break;
            case R.id.qq_item_2: //浏览图片缓存
                packpage_vPager.setCurrentItem(1, false);
                break;
            case R.id.qq_item_3: //新闻、空间、微视产生的…
                packpage_vPager.setCurrentItem(2, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    private void initView() {

        tv_title.setText(R.string.clean_easy_to_clean);

        bottom_line_view.setVisibility(View.GONE);

        underline_view.setCounts(3);
    }



    private void initData() {

        if(getActivity()==null){
            return;
        }
        // Reusing and clearing the list means a repeated initData rebuilds the pages without
        // keeping old entries.
        if (mFragmentList == null)
            mFragmentList = new ArrayList<Fragment>();
        else
            mFragmentList.clear();
        // List order sets the page index: 0 avatar cache, 1 browsed image cache, 2 news and space
        // cache, matching qq_item_1..3 and tv_tab_1..3.
        CleanQqContentFragment mCleanQqContentFragment1 = new CleanQqContentFragment();
        mCleanQqContentFragment1.setFragmentTag(103);
        mCleanQqContentFragment1.setAttentionText("头像缓存,联网可重新下载");
        mCleanQqContentFragment1.setShowDeleteDialog(false);
        mFragmentList.add(mCleanQqContentFragment1);

        CleanQqContentFragment mCleanQqContentFragment2 = new CleanQqContentFragment();
        mCleanQqContentFragment2.setFragmentTag(104);
        mCleanQqContentFragment2.setAttentionText("浏览空间所产生的图片缓存,请放心清理");
        mCleanQqContentFragment2.setShowDeleteDialog(false);
        mFragmentList.add(mCleanQqContentFragment2);


        CleanQqContentFragment mCleanQqContentFragment4 = new CleanQqContentFragment();
        mCleanQqContentFragment4.setFragmentTag(112);
        mCleanQqContentFragment4.setAttentionText("浏览新闻、空间、微视所产生，请放心清理");
        mCleanQqContentFragment4.setShowDeleteDialog(false);
        mFragmentList.add(mCleanQqContentFragment4);

        mAdapter = new FragmentPagerAdapter(getChildFragmentManager(), mFragmentList);

        // A limit of 3 with three pages keeps every page alive once created, so switching tabs
        // does not rebuild any of them.
        packpage_vPager.setOffscreenPageLimit(3);
        packpage_vPager.setAdapter(mAdapter);

        packpage_vPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Tab colors change through onPageSelected. ViewPager doesn't send it when page is
        // already the current item, so the tab state is also set here.
        packpage_vPager.setCurrentItem(page, false);
        updateTabState(packpage_vPager.getCurrentItem());
    }

    /**
     * Scrolling moves the underline by page index plus offset fraction, and selecting a page
     * recolors the labels.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // 滑动状态改变时调用此方法。其中state这个参数有3种状态(0,1,2)。
            // state==1的时辰默示正在滑动，
            // state==2的时辰默示滑动完毕了，
            // state==0的时辰默示什么都没做
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // 当页面在滑动的时候会调用此方法，在滑动被停止之前，此方法回一直被调用。其中position这个参数代表第几个页面，positionOffset这个参数代表页面偏移的百分比，positionOffsetPixels这个参数代表页面偏移的像素。
            underline_view.setXY(position, positionOffset);
            packpage_vPager.requestLayout();
        }

        @Override
        public void onPageSelected(int position) {
            // 当新的页面被调用的时候此方法被调用。其中position这个参数代表第几个页面。
            updateTabState(position);
        }
    }

    /**
     * One label gets clean_theme_color and the others color_333333. An index outside 0 to 2
     * changes nothing.
     */
    private void updateTabState(int index){
        switch (index){
            case 0:
                tv_tab_1.setTextColor(getResources().getColor(R.color.clean_theme_color));
                tv_tab_2.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_3.setTextColor(getResources().getColor(R.color.color_333333));
                break;
            case 1:
                tv_tab_1.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_2.setTextColor(getResources().getColor(R.color.clean_theme_color));
                tv_tab_3.setTextColor(getResources().getColor(R.color.color_333333));
                break;
            case 2:
                tv_tab_1.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_2.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_3.setTextColor(getResources().getColor(R.color.clean_theme_color));
                break;
            default:
                break;
        }
    }

    /**
     * Every entry is cast to CleanQqContentFragment, which holds because initData adds only that
     * type. Before the list exists, nothing happens.
     */
    public void refreshChildFragment(int type,boolean isRefresh) {
        if (mFragmentList != null && mFragmentList.size() > 0) {

            for (int i = 0; i < mFragmentList.size(); i++){
                if (mFragmentList.get(i) != null){
                    ((CleanQqContentFragment) mFragmentList.get(i)).refreshAdapter(type,isRefresh);
                }
            }
        }
    }

    /**
     * The page is always stored for the next initData. It is applied at once only if the pager
     * exists and page is below the pager's current child view count.
     */
    public void setShowpage(int position){
        page = position;
        if (packpage_vPager != null && page < packpage_vPager.getChildCount()){
            packpage_vPager.setCurrentItem(page,false);
        }
    }

    /**
     * Casts the host to CleanQqClearActivity on each call, so it assumes that host.
     */
    private void closeFragment() {
        CleanQqClearActivity mQQClearActivity = (CleanQqClearActivity)getActivity();
        mQQClearActivity.closeFragment(this);
    }
}
