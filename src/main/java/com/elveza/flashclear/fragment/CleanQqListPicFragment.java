/*
 * Hosts two content pages in a ViewPager with two text tabs that switch between them. On lazy init
 * it builds both child pages, each with its own numeric tag and the copy button and delete dialog
 * turned on, wires the adapter, and jumps to startPage. Page-selection callbacks then restyle the
 * tabs. setStartPage has to be called before that lazy init to take effect, and
 * refreshChildFragment forwards a bulk operation to every page in the list.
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

/**
 * @desc qq列表图片
 */
@ContentView(R.layout.fragment_clean_qq_list_qqpic_vp)
public class CleanQqListPicFragment extends BaseFragment {


    /**
     * Filled only in initAdapter and null until then, so refreshChildFragment does nothing before
     * lazy init or when initAdapter found no activity.
     */
    private ArrayList<Fragment> fragmentList;
    FragmentPagerAdapter mAdapter;
    @ViewInject(R.id.packpage_vPager)
    private ViewPager packpage_vPager;

    @ViewInject(R.id.tv_tab_1)
    private TextView tv_tab_1;
    @ViewInject(R.id.tv_tab_2)
    private TextView tv_tab_2;

    //默认打开哪个页面 0第一个 1第二个
    private int startPage;

    @Event(R.id.tv_tab_1)
    private void onTab1Click(View view) {
        // Passing false skips the scroll animation. The tab restyling comes from
        // MyOnPageChangeListener.onPageSelected, not from this handler.
        packpage_vPager.setCurrentItem(0, false);
    }

    @Event(R.id.tv_tab_2)
    private void onTab2Click(View view) {
        packpage_vPager.setCurrentItem(1, false);
    }


    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        // initView runs first so that updateTabState, called from initData, can override its
        // default tab selection.
        initView();
        initData();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }


    private void initView() {
        // Pre-selects the first tab. initData then overrides this through updateTabState when
        // startPage is 1.
        tv_tab_1.setSelected(true);
    }

    private void initData() {
        initAdapter();

        // Runs even when initAdapter returned early, so the tabs reflect startPage whether or not
        // the pager got its adapter.
        updateTabState(startPage);
    }

    private void initAdapter() {
        if (getActivity() == null) {
            return;
        }
        fragmentList = new ArrayList<Fragment>();
        CleanQqContentFragment cleanQqContentFragmentPic = new CleanQqContentFragment();
        cleanQqContentFragmentPic.setFragmentTag(105);
        cleanQqContentFragmentPic.showCopyButton(true);
        cleanQqContentFragmentPic.setShowDeleteDialog(true);
        fragmentList.add(cleanQqContentFragmentPic);

        CleanQqContentFragment cleanQqContentFragmentSplash = new CleanQqContentFragment();
        cleanQqContentFragmentSplash.setFragmentTag(106);
        cleanQqContentFragmentSplash.showCopyButton(true);
        cleanQqContentFragmentSplash.setShowDeleteDialog(true);
        fragmentList.add(cleanQqContentFragmentSplash);

        mAdapter = new FragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        // With only two pages, a limit of 1 keeps the unselected page alive, so switching tabs
        // does not rebuild the other list.
        packpage_vPager.setOffscreenPageLimit(1);
        packpage_vPager.setAdapter(mAdapter);
        packpage_vPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // The jump happens after the listener is attached, so a startPage of 1 fires
        // onPageSelected(1) and opens the second page directly without animation.
        packpage_vPager.setCurrentItem(startPage, false);
    }

    //修改TAB样式
    private void updateTabState(int current) {
        // Only 0 and 1 are handled. Any other value leaves both tabs as they were.
        if (current == 0) {
            tv_tab_1.setTextColor(getResources().getColor(R.color.white));
            tv_tab_1.setSelected(true);

            tv_tab_2.setTextColor(getResources().getColor(R.color.color_999999));
            tv_tab_2.setSelected(false);
        } else if (current == 1) {
            tv_tab_1.setTextColor(getResources().getColor(R.color.color_999999));
            tv_tab_1.setSelected(false);

            tv_tab_2.setTextColor(getResources().getColor(R.color.white));
            tv_tab_2.setSelected(true);
        }
    }

    /**
     * Only page selection matters here, and it keeps the tab styling in step with both swipes and
     * tab clicks.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            updateTabState(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public void refreshChildFragment(int operationType, boolean isAllSelect) {
        // operationType and isAllSelect are passed unchanged to each page's refreshAdapter. Every
        // entry is cast to CleanQqContentFragment, which is the only type initAdapter adds.
        if (fragmentList != null && fragmentList.size() > 0) {
            for (int i = 0; i < fragmentList.size(); i++) {
                if (fragmentList.get(i) != null) {
                    ((CleanQqContentFragment) fragmentList.get(i)).refreshAdapter(operationType, isAllSelect);
                }
            }
        }

    }

    /**
     * Read only during lazy init by initAdapter and initData, so a value set afterwards does not
     * move the pager.
     */
    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }
}
