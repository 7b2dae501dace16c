/*
 * Presents five document-cleaning pages (doc, pdf, ppt, xls, txt) in a ViewPager, with a row of
 * tab labels and a moving underline above it. Tapping a label and swiping both keep three things
 * in step: the page index from 0 to 4, the label that handlerTitleTextColor highlights, and the
 * underline position. On create and on every resume it sends a media-scan broadcast for the
 * external storage root. The page order that initFragment builds is the index mapping every click
 * handler and onPageSelected depend on.
 */
package com.elveza.flashclear.activitys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elveza.flashclear.R;
import com.elveza.flashclear.adapter.FragmentPagerAdapter;
import com.elveza.flashclear.fragment.BaseFragment;
import com.elveza.flashclear.fragment.CleanAllDOCFragment;
import com.elveza.flashclear.fragment.CleanAllPDFFragment;
import com.elveza.flashclear.fragment.CleanAllPPTFragment;
import com.elveza.flashclear.fragment.CleanAllTXTFragment;
import com.elveza.flashclear.fragment.CleanAllXLSFragment;
import com.elveza.flashclear.view.UnderLineView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 文档清理
 */

@ContentView(R.layout.activity_document)
public class DocumentActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_doc)
    private TextView docTv;
    @ViewInject(R.id.tv_pdf)
    private TextView pdfTv;
    @ViewInject(R.id.tv_ppt)
    private TextView pptTv;
    @ViewInject(R.id.tv_xls)
    private TextView xlsTv;
    @ViewInject(R.id.tv_txt)
    private TextView txtTv;
    @ViewInject(R.id.underline_view)
    private UnderLineView mLineView;
    @ViewInject(R.id.packpage_vPager)
    private ViewPager mViewPager;
    @ViewInject(R.id.bottom_line_view)
    private View lineView;

    /**
     * Holds whichever fragment last registered itself through setSelectedFragment.
     */
    private BaseFragment mBaseFragment;
    /**
     * Page shown when the pager is first set up; 0 opens the doc page.
     */
    private int mPosition = 0;
    /**
     * Checked in onBackPressed against the two launch-source strings; while it is null neither
     * matches and Back behaves normally.
     */
    private String comeFrom;
    FragmentPagerAdapter mAdapter;

    @Event(R.id.backIb)
    private void onBackClick(View view) {
        onBackPressed();
    }

    @Event(R.id.tv_doc)
    private void onDocClick(View view) {
        handlerTitleTextColor("doc");
        // Index 0 must match the position of CleanAllDOCFragment in initFragment; false jumps
        // straight to the page without a smooth scroll.
        mViewPager.setCurrentItem(0, false);
    }

    @Event(R.id.tv_pdf)
    private void onPdfClick(View view) {
        handlerTitleTextColor("pdf");
        mViewPager.setCurrentItem(1, false);
    }

    @Event(R.id.tv_ppt)
    private void onPptClick(View view) {
        handlerTitleTextColor("ppt");
        mViewPager.setCurrentItem(2, false);
    }

    @Event(R.id.tv_xls)
    private void onXlsClick(View view) {
        handlerTitleTextColor("xls");
        mViewPager.setCurrentItem(3, false);
    }

    @Event(R.id.tv_txt)
    private void onTxtClick(View view) {
        handlerTitleTextColor("txt");
        mViewPager.setCurrentItem(4, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Asks the system to rescan storage before the document pages are built.
        sendSdcardScanFileBroadcast(this);

        tv_title.setText(getString(R.string.clean_doc));
        lineView.setVisibility(View.GONE);
        // Splits the underline into five segments, one per tab label.
        mLineView.setCounts(5);

        initFragment();

    }

    /**
     * Before KitKat it sends ACTION_MEDIA_MOUNTED to request a rescan; from KitKat on it sends
     * ACTION_MEDIA_SCANNER_SCAN_FILE. Both point at the storage root.
     */
    public void sendSdcardScanFileBroadcast(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
        } else {
            intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        }
        intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath()));
        context.sendBroadcast(intent);
    }

    private void initFragment() {
        //每个页面的Fragment数据集合
        ArrayList<Fragment> fragmentsList = new ArrayList<>();
        // The order of the adds below fixes the pager indexes: doc 0, pdf 1, ppt 2, xls 3, txt 4.
        CleanAllDOCFragment cleanAllDOCFragment = new CleanAllDOCFragment();
        fragmentsList.add(cleanAllDOCFragment);

        CleanAllPDFFragment cleanAllPDFFragment = new CleanAllPDFFragment();
        fragmentsList.add(cleanAllPDFFragment);

        CleanAllPPTFragment cleanAllPPTFragment = new CleanAllPPTFragment();
        fragmentsList.add(cleanAllPPTFragment);

        CleanAllXLSFragment cleanAllXLSFragment = new CleanAllXLSFragment();
        fragmentsList.add(cleanAllXLSFragment);

        CleanAllTXTFragment cleanAllTXTFragment = new CleanAllTXTFragment();
        fragmentsList.add(cleanAllTXTFragment);

        // mAdapter must exist before initAdapter runs, because that method hands it to the pager.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        initAdapter(mPosition);
    }

    /**
     * Public so that the hosted fragments can report themselves to the activity.
     */
    public void setSelectedFragment(BaseFragment baseFragment) {
        this.mBaseFragment = baseFragment;
    }

    private void initAdapter(int position) {
        //给ViewPager设置适配器
        mViewPager.setAdapter(mAdapter);
        //给ViewPager添加页面监听器
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // The listener is attached before this call, so selecting a different index goes through
        // onPageSelected and updates the labels.
        mViewPager.setCurrentItem(position);
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {


        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // arg0 is the index of the page on the left and arg1 is the fraction scrolled toward
            // the next page. Halfway between pdf and ppt gives (1, 0.5), and both values go to the
            // underline view.
            mLineView.setXY(arg0, arg1);
            mViewPager.requestLayout();
        }

        @Override
        public void onPageSelected(int position) {
            // The final else covers position 4 and any higher index, highlighting txt.
            if (position == 0) {
                handlerTitleTextColor("doc");
            } else if (position == 1) {
                handlerTitleTextColor("pdf");
            } else if (position == 2) {
                handlerTitleTextColor("ppt");
            } else if (position == 3) {
                handlerTitleTextColor("xls");
            } else {
                handlerTitleTextColor("txt");
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the foreground, so a fresh launch sends the scan request twice:
        // once in onCreate and once here.
        sendSdcardScanFileBroadcast(this);

    }

    @Override
    public void onBackPressed() {
        // When launched from the floating entry or a notification, Back opens MainActivity and
        // finishes this screen; super.onBackPressed still runs afterwards.
        if ("clean_comefrom_float".equals(comeFrom) || "clean_comefrom_notify".equals(comeFrom)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Gives the matching label the theme colour and greys the other four; a string that matches no
     * branch leaves every colour unchanged.
     */
    private void handlerTitleTextColor(String title) {
        if (title.equals("doc")) {
            docTv.setTextColor(getResources().getColor(R.color.clean_theme_color));
            pdfTv.setTextColor(getResources().getColor(R.color.color_999999));
            pptTv.setTextColor(getResources().getColor(R.color.color_999999));
            xlsTv.setTextColor(getResources().getColor(R.color.color_999999));
            txtTv.setTextColor(getResources().getColor(R.color.color_999999));
        } else if (title.equals("pdf")) {
            docTv.setTextColor(getResources().getColor(R.color.color_999999));
            pdfTv.setTextColor(getResources().getColor(R.color.clean_theme_color));
            pptTv.setTextColor(getResources().getColor(R.color.color_999999));
            xlsTv.setTextColor(getResources().getColor(R.color.color_999999));
            txtTv.setTextColor(getResources().getColor(R.color.color_999999));
        } else if (title.equals("ppt")) {
            docTv.setTextColor(getResources().getColor(R.color.color_999999));
            pdfTv.setTextColor(getResources().getColor(R.color.color_999999));
            pptTv.setTextColor(getResources().getColor(R.color.clean_theme_color));
            xlsTv.setTextColor(getResources().getColor(R.color.color_999999));
            txtTv.setTextColor(getResources().getColor(R.color.color_999999));
        } else if (title.equals("xls")) {
            docTv.setTextColor(getResources().getColor(R.color.color_999999));
            pdfTv.setTextColor(getResources().getColor(R.color.color_999999));
            pptTv.setTextColor(getResources().getColor(R.color.color_999999));
            xlsTv.setTextColor(getResources().getColor(R.color.clean_theme_color));
            txtTv.setTextColor(getResources().getColor(R.color.color_999999));
        } else if (title.equals("txt")) {
            docTv.setTextColor(getResources().getColor(R.color.color_999999));
            pdfTv.setTextColor(getResources().getColor(R.color.color_999999));
            pptTv.setTextColor(getResources().getColor(R.color.color_999999));
            xlsTv.setTextColor(getResources().getColor(R.color.color_999999));
            txtTv.setTextColor(getResources().getColor(R.color.clean_theme_color));
        }
    }
}
