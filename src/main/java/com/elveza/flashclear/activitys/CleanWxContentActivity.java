/*
 * Single-page screen that shows one category of scanned files, chosen by the clean_content intent
 * extra. initData compares that string with four category labels. It gives the matching static
 * scan result from CleanWxScanUtil to one CleanWxContentFragment, together with its titles and
 * button flags, and puts that fragment alone in the ViewPager. A missing or unknown extra still
 * shows the fragment, with no list or titles set.
 */
package com.elveza.flashclear.activitys;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.R;
import com.elveza.flashclear.adapter.FragmentPagerAdapter;
import com.elveza.flashclear.fragment.CleanWxContentFragment;
import com.elveza.flashclear.utils.wxClear.CleanWxScanUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/*
 * 清理微信相关文件的内容页面
 * 包括：拍摄及保存的图片，拍摄及保存的视频，接收的文件，收藏的表情
 * */
@ContentView(R.layout.activity_clean_wx_content)
public class CleanWxContentActivity extends BaseActivity {
    @ViewInject(R.id.contentVp)
    private ViewPager contentVp;
    /**
     * getStringExtra returns null when the extra is absent, which overwrites this default; the
     * equals calls below put the constant first, so a null matches no branch.
     */
    private String content = "";

    /**
     * Set to the number of the CleanWxScanUtil field picked below, for example 9 with info9.
     */
    private int type = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void initImmersionBar() {
        // Overrides the base status-bar setup to use dark status-bar icons.
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }


    private void initData() {
        if (getIntent() != null) {
            content = getIntent().getStringExtra("clean_content");
        }

        CleanWxContentFragment mCleanWxContentFragment = new CleanWxContentFragment();

        if ("拍摄及保存的图片".equals(content)) {

            type = 9;
            // The fragment receives the static scan result object that CleanWxScanUtil holds when
            // this screen opens.
            mCleanWxContentFragment.setFragmentList(CleanWxScanUtil.info9);
            mCleanWxContentFragment.setSubTitle("拍摄及保存的图片");
            mCleanWxContentFragment.setHeadTitle("拍摄及保存的图片");
            mCleanWxContentFragment.setShowDeleteDialog(true);
            mCleanWxContentFragment.setShowCopyButton(true);
            mCleanWxContentFragment.setVisible(true);
        } else if ("拍摄及保存的视频".equals(content)) {

            type = 11;
            mCleanWxContentFragment.setFragmentList(CleanWxScanUtil.info11);
            mCleanWxContentFragment.setSubTitle("拍摄及保存的视频");
            mCleanWxContentFragment.setHeadTitle("拍摄及保存的视频");
            mCleanWxContentFragment.setTypeString("视频");
            mCleanWxContentFragment.setShowDeleteDialog(true);
            mCleanWxContentFragment.setShowCopyButton(true); // 将此按钮显示
            mCleanWxContentFragment.setVisible(true);
        }
        else if ("接收的文件".equals(content)) {

            type = 10;
            mCleanWxContentFragment.setFragmentList(CleanWxScanUtil.info10);
            mCleanWxContentFragment.setSubTitle("接收的文件");
            mCleanWxContentFragment.setHeadTitle("接收的文件");
            mCleanWxContentFragment.setTypeString("文件");
            mCleanWxContentFragment.setShowDeleteDialog(true); // 将此按钮显示
            mCleanWxContentFragment.setVisible(true);
            // Only the two media categories, pictures and videos, show the copy button; received
            // files and collected stickers hide it.
            mCleanWxContentFragment.setShowCopyButton(false);
        }
        else if ("收藏的表情".equals(content)) {

            type = 7;
            mCleanWxContentFragment.setFragmentList(CleanWxScanUtil.info7);
            mCleanWxContentFragment.setSubTitle("收藏的表情");
            mCleanWxContentFragment.setHeadTitle("收藏的表情");
            mCleanWxContentFragment.setTypeString("表情");
            mCleanWxContentFragment.setShowDeleteDialog(true); // 将此按钮显示
            mCleanWxContentFragment.setShowCopyButton(false);
            mCleanWxContentFragment.setVisible(true);
        }

        ArrayList<Fragment> list = new ArrayList<>();
        list.add(mCleanWxContentFragment);
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), list);
        // The adapter holds a single fragment, so the pager serves only as its container and there
        // is nothing to swipe to.
        contentVp.setAdapter(mAdapter);
        
    }


    @Override
    public void finish() {
        super.finish();
    }

}
