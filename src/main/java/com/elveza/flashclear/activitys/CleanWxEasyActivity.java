/*
 * Shows three pages of scan results, taken from the static sets CleanWxScanUtil.info2, info3 and
 * info4, with one CleanWxContentFragment per page in a ViewPager and three tab labels above it.
 * onCreate calls initData, which builds the fragments, installs the adapter, opens the page named
 * by the "clean_action" int extra, highlights that tab and writes each set's total into its tab
 * counter. Tab clicks jump to a page without animation. The nested page listener re-highlights the
 * tab on every page selection, so the highlight follows both clicks and swipes.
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
import com.elveza.flashclear.utils.wxClear.CleanWxScanUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_clean_wx_easy)
public class CleanWxEasyActivity extends BaseActivity {

    @ViewInject(R.id.tv_tab_1)
    private TextView tv_tab_1;
    @ViewInject(R.id.tv_tab_2)
    private TextView tv_tab_2;
    @ViewInject(R.id.tv_tab_3)
    private TextView tv_tab_3;
    @ViewInject(R.id.packpage_vPager)
    private ViewPager packpage_vPager;
    @ViewInject(R.id.tv_tab_1_num)
    private TextView tv_tab_1_num;
    @ViewInject(R.id.tv_tab_2_num)
    private TextView tv_tab_2_num;
    @ViewInject(R.id.tv_tab_3_num)
    private TextView tv_tab_3_num;

    /**
     * Kept between initData calls and cleared rather than replaced, so the same list object always
     * backs the adapter.
     */
    private ArrayList<Fragment> mFragmentList;

    /**
     * Index of the page to open first. The tabs and setSelectTab expect 0 to 2, and it defaults to
     * 0.
     */
    private int action = 0;

    @Event(R.id.iv_back)
    private void onBackClick(View view) {
        finish();
    }

    @Event(R.id.tv_tab_1)
    private void onTab1Click(View view) {
        // The page indices used by the tab handlers match the order in which initData adds
        // fragments. Passing false switches pages without the scroll animation.
        packpage_vPager.setCurrentItem(0, false);
    }

    @Event(R.id.tv_tab_2)
    private void onTab2Click(View view) {
        packpage_vPager.setCurrentItem(1, false);
    }

    @Event(R.id.tv_tab_3)
    private void onTab3Click(View view) {
        packpage_vPager.setCurrentItem(2, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    private void initData() {
        if(mFragmentList == null){
            mFragmentList = new ArrayList<Fragment>();
        }else{
            mFragmentList.clear();
        }
        if (getIntent() != null) {
            // A missing extra leaves 0, so the first tab opens.
            action = getIntent().getIntExtra("clean_action", 0);
        }
        CleanWxContentFragment cacheFragment = new CleanWxContentFragment();
        cacheFragment.setFragmentList(CleanWxScanUtil.info2);
        cacheFragment.setSubTitle("缓存表情");
        cacheFragment.setShowDeleteDialog(false);
        mFragmentList.add(cacheFragment);

        CleanWxContentFragment otherFragment= new CleanWxContentFragment();
        otherFragment.setFragmentList(CleanWxScanUtil.info3);
        otherFragment.setSubTitle("其他缓存");
        otherFragment.setShowDeleteDialog(false);
        mFragmentList.add(otherFragment);

        CleanWxContentFragment momentsFragment= new CleanWxContentFragment();
        momentsFragment.setFragmentList(CleanWxScanUtil.info4);
        momentsFragment.setSubTitle("朋友圈缓存");
        momentsFragment.setShowDeleteDialog(false);
        mFragmentList.add(momentsFragment);

        // The add order above fixes the page indices: 0 is info2, 1 is info3 and 2 is info4. The
        // tab handlers, setSelectTab and refreshUI all rely on this mapping.
        packpage_vPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                mFragmentList));
        // With only three pages, a limit of 3 keeps every fragment alive, so none is rebuilt when
        // the user swipes between them.
        packpage_vPager.setOffscreenPageLimit(3);
        packpage_vPager.setOnPageChangeListener(new MyOnPageChangeListener());

        // ViewPager clamps an out-of-range index. The highlight is therefore computed from
        // getCurrentItem rather than from action.
        packpage_vPager.setCurrentItem(action, false);
        // Called directly because selecting page 0 when page 0 is already current fires no
        // onPageSelected, and the first tab would stay unhighlighted.
        setSelectTab(packpage_vPager.getCurrentItem());
        refreshUI();
    }
    /**
     * Only rereads the three shared totals, so it can be called again at any time to redraw the
     * counters.
     */
    public void refreshUI() {
        tv_tab_1_num.setText(String.valueOf(CleanWxScanUtil.info2.getTotalNum()));
        tv_tab_2_num.setText(String.valueOf(CleanWxScanUtil.info3.getTotalNum()));
        tv_tab_3_num.setText(String.valueOf(CleanWxScanUtil.info4.getTotalNum()));
    }

    /**
     * 修改tab_选中值
     */
    private void setSelectTab(int position) {
        // The selected tab gets the theme colour and fake bold, and the other two revert to grey
        // and normal weight. Any position other than 0 to 2 leaves all labels unchanged.
        switch (position) {
            case 0:
                tv_tab_1.setTextColor(getResources().getColor(R.color.clean_theme_color));
                tv_tab_2.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_3.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_1.getPaint().setFakeBoldText(true);
                tv_tab_2.getPaint().setFakeBoldText(false);
                tv_tab_3.getPaint().setFakeBoldText(false);
                break;
            case 1:
                tv_tab_1.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_2.setTextColor(getResources().getColor(R.color.clean_theme_color));
                tv_tab_3.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_1.getPaint().setFakeBoldText(false);
                tv_tab_2.getPaint().setFakeBoldText(true);
                tv_tab_3.getPaint().setFakeBoldText(false);
                break;
            case 2:
                tv_tab_1.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_2.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_3.setTextColor(getResources().getColor(R.color.clean_theme_color));
                tv_tab_1.getPaint().setFakeBoldText(false);
                tv_tab_2.getPaint().setFakeBoldText(false);
                tv_tab_3.getPaint().setFakeBoldText(true);
                break;
            default:
                break;
        }
    }


    /**
     * 设置viewpager滑动监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        MyOnPageChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            packpage_vPager.requestLayout();
        }

        @Override
        public void onPageSelected(int position) {
            setSelectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
