/*
 * Hosts the deep-clean screen for QQ data: a five-page ViewPager whose pages are built in
 * initData, with a tab row of clickable items, labels, red dots and an underline that follows the
 * selected page. The host activity sets it up through setTitle, setCurrentSize and setStartPage
 * before the lazy view setup runs, because initView and initData read those fields. initView
 * decides which red dots to show from the category sizes and the day values saved in SPUtils.
 * MyOnPageChangeListener clears a page's dot and saves the current day value when that page is
 * selected. refreshChildFragment pushes a refresh down to every page, and closing goes through the
 * host activity's closeFragment.
 */
package com.elveza.flashclear.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.R;
import com.elveza.flashclear.activitys.CleanQqClearActivity;
import com.elveza.flashclear.adapter.FragmentPagerAdapter;
import com.elveza.flashclear.utils.TimeUtil;
import com.elveza.flashclear.view.UnderLineView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_clean_qqlist_bottom)
public class CleanQqDeepFragment extends BaseFragment {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.underline_view)
    private UnderLineView underline_view;

    /**
     * Page indexes 0 to 4 map, in the same order, to qq_item_1..5, tv_tab_1..5,
     * iv_tab1..5_red_point and the five SPUtils keys.
     */
    @ViewInject(R.id.packpage_vPager)
    private ViewPager packpage_vPager; // 添加ViewPager组件

    @ViewInject(R.id.tv_tab_1)
    private TextView tv_tab_1;

    @ViewInject(R.id.tv_tab_2)
    private TextView tv_tab_2;

    @ViewInject(R.id.tv_tab_3)
    private TextView tv_tab_3;

    @ViewInject(R.id.tv_tab_4)
    private TextView tv_tab_4;

    @ViewInject(R.id.tv_tab_5)
    private TextView tv_tab_5;


    /**
     * initView only ever makes these dots visible, and onPageSelected only ever hides them.
     */
    @ViewInject(R.id.iv_tab1_red_point)
    private ImageView iv_tab1_red_point;

    @ViewInject(R.id.iv_tab2_red_point)
    private ImageView iv_tab2_red_point;

    @ViewInject(R.id.iv_tab3_red_point)
    private ImageView iv_tab3_red_point;

    @ViewInject(R.id.iv_tab4_red_point)
    private ImageView iv_tab4_red_point;

    @ViewInject(R.id.iv_tab5_red_point)
    private ImageView iv_tab5_red_point;

    @ViewInject(R.id.bottom_line_view)
    private View bottom_line_view;

    /**
     * Page to open on. initData reads it, and setStartPage can also move an already built pager to
     * it.
     */
    private int curPosition = 0;
    /**
     * Handed to the photo and emoji pages only inside initData, so a value set after that point
     * does not reach them.
     */
    private int startPage = 0;
    /**
     * Set by setCurrentSize. A size of 0 keeps that category's red dot hidden whatever day value
     * is saved.
     */
    private long videoSize = 0L,picSize = 0L,emojiSize = 0L,talkSize = 0L,fileSize = 0L;
    /**
     * When empty, initView falls back to the clean_deep_clean string.
     */
    private String mTitle = "";


    private FragmentPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragmentList;// 存放页面


    /**
     * A click jumps straight to the matching page without animation. onPageSelected still runs
     * when the page actually changes, so the labels and dots follow.
     */
    @Event(value = {R.id.qq_item_1, R.id.qq_item_2, R.id.qq_item_3, R.id.qq_item_4, R.id.qq_item_5, R.id.clean_back_layout})
    private void onDeleteClick(View view){
        switch (view.getId()){
            case R.id.clean_back_layout: //返回
                closeSelf();
                break;
            case R.id.qq_item_1: //聊天视频
                packpage_vPager.setCurrentItem(0, false);
                break;
            case R.id.qq_item_2: //照片
                packpage_vPager.setCurrentItem(1, false);
                break;
            case R.id.qq_item_3: //表情
                packpage_vPager.setCurrentItem(2, false);
                break;
            case R.id.qq_item_4: //聊天语音
                packpage_vPager.setCurrentItem(3, false);
                break;
            case R.id.qq_item_5: //文件
                packpage_vPager.setCurrentItem(4, false);
                break;
            default:
                break;
        }
    }

    /**
     * initView first decides the red dots from the saved day values. initData then selects the
     * opening page, whose onPageSelected saves the current day for it and hides its dot, so the
     * opening tab ends up without a dot.
     */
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

    private void initView() {

        tv_title.setText(ObjectUtils.isEmpty(mTitle) ? getString(R.string.clean_deep_clean) : mTitle);

        bottom_line_view.setVisibility(View.GONE);

        // Kept for closeSelf. The cast assumes the host is a CleanQqClearActivity.
        mQQClearActivity = (CleanQqClearActivity)getActivity();

        // A dot shows only when both conditions hold: the current day value is greater than the
        // one saved when this tab was last selected, and the category has data. Example: saved 5,
        // now 6, videoSize 2048 shows the dot. Once the tab is selected the saved value becomes 6,
        // so 6 > 6 fails and the dot stays hidden until the day value grows.
        if (TimeUtil.getTimeByDay() > SPUtils.getInstance().getInt("clean_qq_deep_video") && videoSize > 0){
            iv_tab1_red_point.setVisibility(View.VISIBLE);
        }

        if (TimeUtil.getTimeByDay() > SPUtils.getInstance().getInt("clean_qq_deep_pic") && picSize > 0){
            iv_tab2_red_point.setVisibility(View.VISIBLE);
        }

        if (TimeUtil.getTimeByDay() > SPUtils.getInstance().getInt("clean_qq_deep_emoji") && emojiSize > 0){
            iv_tab3_red_point.setVisibility(View.VISIBLE);
        }

        if (TimeUtil.getTimeByDay() > SPUtils.getInstance().getInt("clean_qq_deep_talk") && talkSize > 0){
            iv_tab4_red_point.setVisibility(View.VISIBLE);
        }

        if (TimeUtil.getTimeByDay() > SPUtils.getInstance().getInt("clean_qq_deep_file") && fileSize > 0){
            iv_tab5_red_point.setVisibility(View.VISIBLE);
        }


        // Five segments, one for each of the five pages that initData adds.
        underline_view.setCounts(5);

    }

    private CleanQqClearActivity mQQClearActivity;


    private void initData() {
        // Without an activity no pages, adapter or listener are set up, and mFragmentList stays
        // null, so refreshChildFragment does nothing.
        if(getActivity()==null){
            return;
        }

        // List order fixes the page index: 0 chat video, 1 photos, 2 emoji, 3 chat voice, 4 files,
        // matching the tab order.
        mFragmentList = new ArrayList<Fragment>();
        // 聊天视频
        CleanQqContentFragment mCleanQqContentFragment1 = new CleanQqContentFragment();
        mCleanQqContentFragment1.setAttentionText("聊天中产生的视频，建议谨慎清理");
        mCleanQqContentFragment1.showCopyButton(true);
        mCleanQqContentFragment1.setFragmentTag(107);
        mCleanQqContentFragment1.setShowDeleteDialog(true);
        mCleanQqContentFragment1.setTypeString(getString(R.string.clean_video));
        mFragmentList.add(mCleanQqContentFragment1);


        // 照片
        CleanQqListPicFragment mCleanQqDelImageFlowFragment = new CleanQqListPicFragment();
        mFragmentList.add(mCleanQqDelImageFlowFragment);
        mCleanQqDelImageFlowFragment.setStartPage(startPage);

        // 表情
        CleanQqListEmojiFragment mCleanQqDelEmojiFlowFragment = new CleanQqListEmojiFragment();
        mFragmentList.add(mCleanQqDelEmojiFlowFragment);
        mCleanQqDelEmojiFlowFragment.setStartPage(startPage);

        //聊天语音
        CleanQqContentFragment mCleanQqContentFragment3 = new CleanQqContentFragment();
        mCleanQqContentFragment3.setFragmentTag(111);
        mCleanQqContentFragment3.setAttentionText("聊天中产生的语音，建议谨慎清理");
        // The voice and file pages set adapter type 1, while the video page keeps the content
        // fragment's own default.
        mCleanQqContentFragment3.setAdapterType(1);
        mCleanQqContentFragment3.setShowDeleteDialog(true);
        mCleanQqContentFragment3.setTypeString(getString(R.string.clean_voice));
        mFragmentList.add(mCleanQqContentFragment3);

        //文件
        CleanQqContentFragment mCleanQqContentFragment4 = new CleanQqContentFragment();
        mCleanQqContentFragment4.setFragmentTag(108);
        mCleanQqContentFragment4.setAttentionText("使用QQ时接收的文件，建议谨慎清理");
        mCleanQqContentFragment4.setAdapterType(1);
        mCleanQqContentFragment4.setShowDeleteDialog(true);
        mCleanQqContentFragment4.setTypeString(getString(R.string.clean_file));
        mFragmentList.add(mCleanQqContentFragment4);

        // The child fragment manager nests the pages inside this fragment, so their lifecycle
        // follows it.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager(), mFragmentList);

        // Keeps up to two pages on each side of the current one alive. From page 0, pages 1 and 2
        // exist, and pages 3 and 4 are created only as the user moves toward them.
        packpage_vPager.setOffscreenPageLimit(2);
        packpage_vPager.setAdapter(mAdapter);

        MyOnPageChangeListener pageChangeListener = new MyOnPageChangeListener();
        packpage_vPager.setOnPageChangeListener(pageChangeListener);
        // ViewPager fires onPageSelected only when the item changes, so nothing would fire when
        // curPosition is 0, which is already current. Calling the listener directly makes the
        // label colors, saved day value and dot match the opening page in every case.
        packpage_vPager.setCurrentItem(curPosition, false);
        pageChangeListener.onPageSelected(curPosition);
    }

    /**
     * Scrolling moves the underline by page index plus offset fraction. Selecting a page
     * highlights its label, hides its red dot and saves the current day value under that page's
     * key.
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
            if (position == 0) {
                // Each key saved here is the one initView reads for the same tab. Keys, dots and
                // indexes must stay paired, or a dot would be cleared for the wrong category.
                SPUtils.getInstance().put("clean_qq_deep_video", com.elveza.flashclear.utils.TimeUtil.getTimeByDay());
                iv_tab1_red_point.setVisibility(View.GONE);
                updateTabState(0);
            } else if (position == 1) {
                SPUtils.getInstance().put("clean_qq_deep_pic", com.elveza.flashclear.utils.TimeUtil.getTimeByDay());
                iv_tab2_red_point.setVisibility(View.GONE);
                updateTabState(1);
            } else if (position == 2) {
                SPUtils.getInstance().put("clean_qq_deep_emoji", com.elveza.flashclear.utils.TimeUtil.getTimeByDay());
                iv_tab3_red_point.setVisibility(View.GONE);
                updateTabState(2);
            } else if (position == 3) {
                SPUtils.getInstance().put("clean_qq_deep_talk", com.elveza.flashclear.utils.TimeUtil.getTimeByDay());
                iv_tab4_red_point.setVisibility(View.GONE);
                updateTabState(3);
            } else if (position == 4) {
                SPUtils.getInstance().put("clean_qq_deep_file", com.elveza.flashclear.utils.TimeUtil.getTimeByDay());
                iv_tab5_red_point.setVisibility(View.GONE);
                updateTabState(4);
            }
        }
    }


    /**
     * Depends on mQQClearActivity, which is assigned only in initView.
     */
    private void closeSelf() {
        mQQClearActivity.closeFragment(this);
    }

    /**
     * Always returns true after asking the activity to close this fragment.
     */
    protected boolean onBackPressed() {
        closeSelf();
        return true;
    }


    /**
     * Forwards type and isRefresh to every page. Content pages refresh their adapter, and photo
     * and emoji pages forward the call to their own children. Until initData has built the list,
     * nothing happens.
     */
    public void refreshChildFragment(int type,boolean isRefresh) {
        if (mFragmentList != null && mFragmentList.size() > 0) {

            for (int i = 0; i < mFragmentList.size(); i++){
                if (mFragmentList.get(i) != null){
                    if (mFragmentList.get(i) instanceof CleanQqContentFragment){
                        ((CleanQqContentFragment) mFragmentList.get(i)).refreshAdapter(type,isRefresh);
                    }else if (mFragmentList.get(i) instanceof CleanQqListPicFragment){
                        ((CleanQqListPicFragment) mFragmentList.get(i)).refreshChildFragment(type,isRefresh);
                    }else if (mFragmentList.get(i) instanceof CleanQqListEmojiFragment){
                        ((CleanQqListEmojiFragment) mFragmentList.get(i)).refreshChildFragment(type,isRefresh);
                    }
                }
            }
        }
    }

    /**
     * Sizes come in page order: video, photos, emoji, voice, files. They affect the red dots only
     * if set before initView runs.
     */
    public void setCurrentSize(long size1,long size2,long size3,long size4,long size5){
        videoSize = size1;
        picSize = size2;
        emojiSize = size3;
        talkSize = size4;
        fileSize = size5;
    }

    /**
     * Stores the opening page and the start page for the photo and emoji children. If the pager
     * already has an adapter and position is below its page count of 5, it switches immediately
     * without animation. Otherwise position waits for initData. Example: position 4 opens the
     * files page at once.
     */
    public void setStartPage(int position,int startPage){
        this.curPosition = position;
        this.startPage = startPage;
        if (packpage_vPager != null && packpage_vPager.getAdapter() != null && curPosition < packpage_vPager.getAdapter().getCount()){
            packpage_vPager.setCurrentItem(curPosition,false);
        }
    }

    public void setTitle(String title){
        this.mTitle = title;
    }

    /**
     * Exactly one label gets clean_theme_color and the others color_333333. An index outside 0 to
     * 4 leaves all colors unchanged.
     */
    private void updateTabState(int index){
        switch (index){
            case 0:
                tv_tab_1.setTextColor(getResources().getColor(R.color.clean_theme_color));
                tv_tab_2.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_3.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_4.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_5.setTextColor(getResources().getColor(R.color.color_333333));
                break;
            case 1:
                tv_tab_1.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_2.setTextColor(getResources().getColor(R.color.clean_theme_color));
                tv_tab_3.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_4.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_5.setTextColor(getResources().getColor(R.color.color_333333));
                break;
            case 2:
                tv_tab_1.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_2.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_3.setTextColor(getResources().getColor(R.color.clean_theme_color));
                tv_tab_4.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_5.setTextColor(getResources().getColor(R.color.color_333333));
                break;
            case 3:
                tv_tab_1.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_2.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_3.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_4.setTextColor(getResources().getColor(R.color.clean_theme_color));
                tv_tab_5.setTextColor(getResources().getColor(R.color.color_333333));
                break;
            case 4:
                tv_tab_1.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_2.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_3.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_4.setTextColor(getResources().getColor(R.color.color_333333));
                tv_tab_5.setTextColor(getResources().getColor(R.color.clean_theme_color));
                break;
            default:
                break;
        }
    }

}
