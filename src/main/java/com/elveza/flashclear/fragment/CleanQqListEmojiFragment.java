/*
 * Hosts the emoji category as two CleanQqContentFragment pages in a ViewPager, switched by two tab
 * labels whose text color and selected state follow the current page. setStartPage must be called
 * before the lazy view setup, because startPage is read only in initData and initAdapter.
 * refreshChildFragment forwards a refresh to both pages, and the deep-clean screen reaches them
 * through it.
 */
package com.elveza.flashclear.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.R;
import com.elveza.flashclear.adapter.FragmentPagerAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_clean_qq_list_qqemoji_vp)
public class CleanQqListEmojiFragment extends BaseFragment {
    @ViewInject(R.id.packpage_vPager)
    private ViewPager packpage_vPager;
    @ViewInject(R.id.tv_tab_1)
    private TextView tv_tab_1;
    @ViewInject(R.id.tv_tab_2)
    private TextView tv_tab_2;

    /**
     * Read only during initData, so a value set afterwards changes nothing.
     */
    private int startPage = 0;


    FragmentPagerAdapter mAdapter;
    private ArrayList<Fragment> fragmentList;

    /**
     * Tab clicks switch pages without animation, and onPageSelected recolors the tabs when the
     * page changes.
     */
    @Event(R.id.qq_emoji_tab_1)
    private void onTab1Click(View view) {
        packpage_vPager.setCurrentItem(0, false);
    }


    @Event(R.id.qq_emoji_tab_2)
    private void onTab2Click(View view) {
        packpage_vPager.setCurrentItem(1, false);
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();

        initView();

        initData();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    /**
     * Marks the first tab selected as a starting state. initData's updateTabState then sets the
     * real state for startPage.
     */
    private void initView() {

        tv_tab_1.setSelected(true);

    }


    private void initData() {

        initAdapter();
        // Called directly because ViewPager does not fire onPageSelected when startPage is 0, the
        // item that is already current. It also runs when initAdapter returned early for lack of
        // an activity.
        updateTabState(startPage);
    }

    private void initAdapter() {

        if(getActivity()==null){
            return;
        }
        fragmentList = new ArrayList<>();

        // Both pages show a copy button and a delete dialog and differ only in their tag. List
        // order gives tab 1 index 0 and tab 2 index 1.
        CleanQqContentFragment mCleanQqContentFragment1 = new CleanQqContentFragment();
        mCleanQqContentFragment1.setFragmentTag(109);
        mCleanQqContentFragment1.showCopyButton(true);
        mCleanQqContentFragment1.setShowDeleteDialog(true);
        fragmentList.add(mCleanQqContentFragment1);

        CleanQqContentFragment mCleanQqContentFragment2 = new CleanQqContentFragment();
        mCleanQqContentFragment2.setFragmentTag(110);
        mCleanQqContentFragment2.showCopyButton(true);
        mCleanQqContentFragment2.setShowDeleteDialog(true);
        fragmentList.add(mCleanQqContentFragment2);

        mAdapter = new FragmentPagerAdapter(getChildFragmentManager(), fragmentList);

        // With only two pages, a limit of 1 keeps the other page alive alongside the current one.
        packpage_vPager.setOffscreenPageLimit(1); //默认只缓存一个页面
        packpage_vPager.setAdapter(mAdapter);

        packpage_vPager.setOnPageChangeListener(new MyOnPageChangeListener());
        packpage_vPager.setCurrentItem(startPage, false);
    }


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
        }

        @Override
        public void onPageSelected(int position) {
            // 当新的页面被调用的时候此方法被调用。其中position这个参数代表第几个页面。
            updateTabState(position);
        }
    }

    /**
     * The chosen tab gets the white color resource and selected=true, and the other gets
     * color_999999 and selected=false. Indexes outside 0 to 1 change nothing.
     */
    private void updateTabState(int index){
        switch (index){
            case 0:
                tv_tab_1.setTextColor(getResources().getColor(R.color.white));
                tv_tab_1.setSelected(true);
                tv_tab_2.setTextColor(getResources().getColor(R.color.color_999999));
                tv_tab_2.setSelected(false);
                break;
            case 1:
                tv_tab_1.setTextColor(getResources().getColor(R.color.color_999999));
                tv_tab_1.setSelected(false);
                tv_tab_2.setTextColor(getResources().getColor(R.color.white));
                tv_tab_2.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Casts every entry to CleanQqContentFragment, which is true of both pages initAdapter adds.
     * Nothing happens before the list exists or when initAdapter returned early.
     */
    public void refreshChildFragment(int type,boolean isRefresh) {
        if (fragmentList != null && fragmentList.size() > 0) {
            for (int i=0;i<fragmentList.size();i++){
                if (fragmentList.get(i) != null){
                    ((CleanQqContentFragment) fragmentList.get(i)).refreshAdapter(type,isRefresh);
                }
            }
        }
    }

    public void setStartPage(int position){
        this.startPage = position;
    }
}
