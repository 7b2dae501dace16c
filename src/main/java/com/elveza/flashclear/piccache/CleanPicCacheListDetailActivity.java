/*
 * Shows three pages of scanned pictures in a ViewPager, one CleanPhotoDiskScanFragment for each of
 * types 1, 2 and 3, under a row of tab labels and item counts. The first page to open comes from
 * the "KEY_PARAM1" intent extra, and all pager setup is deferred to a task posted on the decor
 * view. Page changes, whether from swiping or from tab clicks, pass through the page-change
 * listener into updateTabStyle. Counts are read from static lists held by CleanPicCacheActivity,
 * and leaving always reports RESULT_OK to the caller.
 */
package com.elveza.flashclear.piccache;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elveza.flashclear.R;
import com.elveza.flashclear.activitys.BaseActivity;
import com.elveza.flashclear.adapter.FragmentPagerAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_clean_pic_cache_list_detail)
public class CleanPicCacheListDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_tab_1)
    private TextView tab1Text;  //无文件类型

    @ViewInject(R.id.tv_tab_2)
    private TextView tab2Text;  //缓存图片

    @ViewInject(R.id.tv_tab_3)
    private TextView tab3Text;  //大图

    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    FragmentPagerAdapter pagerAdapter;
    @ViewInject(R.id.tv_tab_1_num)
    private TextView tab1CountText;

    @ViewInject(R.id.tv_tab_2_num)
    private TextView tab2CountText;

    @ViewInject(R.id.tv_tab_3_num)
    private TextView tab3CountText;
    /**
     * Type requested by the caller; any value other than 1, 2 or 3, including the default 0, opens
     * the first page.
     */
    int requestedTab;

    /**
     * Pager position 0..2 derived from requestedTab.
     */
    private int selectedTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestedTab = getIntent().getIntExtra("KEY_PARAM1", 0);
        // Posting queues the setup on the UI thread to run after onCreate returns rather than
        // inside it.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // Clearing rather than replacing lets the setup run again without duplicating
                // pages; the list is rebuilt with the three types each time.
                if (fragments == null) {
                    fragments = new ArrayList<Fragment>();
                } else {
                    fragments.clear();
                }
                fragments.add(CleanPhotoDiskScanFragment.getInstance(1));
                fragments.add(CleanPhotoDiskScanFragment.getInstance(2));
                fragments.add(CleanPhotoDiskScanFragment.getInstance(3));
                pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragments);
                // A limit of 2 keeps both neighbouring pages alive, so with only three pages none
                // is destroyed when switching tabs.
                viewPager.setOffscreenPageLimit(2);
                viewPager.setAdapter(pagerAdapter);
                // Every page change, from swiping or from the tab clicks below, recolours the tabs
                // here.
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        updateTabStyle(position);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                // requested tab types 1..3 map to pager positions 0..2
                if (requestedTab == 1) {
                    selectedTab = 0;
                } else if (requestedTab == 2) {
                    selectedTab = 1;
                } else if (requestedTab == 3) {
                    selectedTab = 2;
                }
                // Styling is also applied directly, because moving to the page already shown
                // (position 0) may not fire onPageSelected.
                updateTabStyle(selectedTab);
                viewPager.setCurrentItem(selectedTab, false);
                // Counts are filled once here; call updateSize again to refresh them after the
                // shared lists change.
                updateSize();
            }
        });
    }

    @Event(R.id.ll_back)
    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Writes the size of each shared list from CleanPicCacheActivity into its tab count. A null
     * holder, or a holder whose get() returns null, shows 0, so the counts still display when
     * those lists were never set.
     */
    public void updateSize() {
        if (CleanPicCacheActivity.noExtensionPicList != null && CleanPicCacheActivity.noExtensionPicList.get() != null) {
            tab1CountText.setText("" + CleanPicCacheActivity.noExtensionPicList.get().size());
        } else {
            tab1CountText.setText("0");
        }
        if (CleanPicCacheActivity.cachePicList != null && CleanPicCacheActivity.cachePicList.get() != null) {
            tab2CountText.setText("" + CleanPicCacheActivity.cachePicList.get().size());
        } else {
            tab2CountText.setText("0");
        }
        if (CleanPicCacheActivity.cachePicBigList != null && CleanPicCacheActivity.cachePicBigList.get() != null) {
            tab3CountText.setText("" + CleanPicCacheActivity.cachePicBigList.get().size());
        } else {
            tab3CountText.setText("0");
        }

    }

    @Event(R.id.tv_tab_1)
    private void onTab1Click(View v) {
        // Only moves the pager, without animation; the tab styling follows through the page-change
        // listener.
        viewPager.setCurrentItem(0, false);
    }

    @Event(R.id.tv_tab_2)
    private void onTab2Click(View v) {
        viewPager.setCurrentItem(1, false);
    }

    @Event(R.id.tv_tab_3)
    private void onTab3Click(View v) {
        viewPager.setCurrentItem(2, false);
    }

    /**
     * Highlights the tab at the given position with the theme colour and fake bold, and resets the
     * other two to the plain colour; positions outside 0..2 leave all tabs unchanged.
     */
    private void updateTabStyle(int position) {
        switch (position) {
            case 0:
                tab1Text.setTextColor(getResources().getColor(R.color.clean_theme_color));
                tab2Text.setTextColor(getResources().getColor(R.color.color_333333));
                tab3Text.setTextColor(getResources().getColor(R.color.color_333333));
                tab1Text.getPaint().setFakeBoldText(true);
                tab2Text.getPaint().setFakeBoldText(false);
                tab3Text.getPaint().setFakeBoldText(false);
                break;
            case 1:
                tab1Text.setTextColor(getResources().getColor(R.color.color_333333));
                tab2Text.setTextColor(getResources().getColor(R.color.clean_theme_color));
                tab3Text.setTextColor(getResources().getColor(R.color.color_333333));
                tab1Text.getPaint().setFakeBoldText(false);
                tab2Text.getPaint().setFakeBoldText(true);
                tab3Text.getPaint().setFakeBoldText(false);
                break;
            case 2:
                tab1Text.setTextColor(getResources().getColor(R.color.color_333333));
                tab2Text.setTextColor(getResources().getColor(R.color.color_333333));
                tab3Text.setTextColor(getResources().getColor(R.color.clean_theme_color));
                tab1Text.getPaint().setFakeBoldText(false);
                tab2Text.getPaint().setFakeBoldText(false);
                tab3Text.getPaint().setFakeBoldText(true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Both the system back button and the on-screen back view end here, so the caller always
        // receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
