package com.elveza.flashclear.activitys;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.R;
import com.elveza.flashclear.entity.CleanWxClearInfo;
import com.elveza.flashclear.entity.WxAndQqScanPathInfo;
import com.elveza.flashclear.fragment.CleanQqDeepFragment;
import com.elveza.flashclear.fragment.CleanQqEasyFragment;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.CommUtils;
import com.elveza.flashclear.utils.QueryFileUtil;
import com.elveza.flashclear.utils.ThreadTaskUtil;
import com.elveza.flashclear.utils.qqClean.CleanQqScanUtil;
import com.elveza.flashclear.view.popupWindow.ClearCachePopupWindow;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_clean_qq_clear)
public class CleanQqClearActivity extends BaseActivity {

    /**
     * Holds the files collected by onekeyCleanDelete until its worker task takes a copy.
     */
    private List<CleanWxClearInfo> needClearList = new ArrayList<>();

    /**
     * Every code from 102 to 112 has a main list and a temp list. Fragments get the temp list
     * through getChirdFragmentListTemp. resetData merges its entries back into the main list, and
     * the check and delete loops also merge them in before they read the main list.
     */
    private List<CleanWxClearInfo> tempList111 = new ArrayList<>();
    private List<CleanWxClearInfo> list108 = new ArrayList<>();
    private List<CleanWxClearInfo> tempList108 = new ArrayList<>();

    /**
     * Files tagged 101 feed the garbage-file row. This code has no temp list, so onQqEasyClick,
     * onQqGarbageFileClick and onekeyCleanDelete read list101 directly.
     */
    private List<CleanWxClearInfo> list101 = new ArrayList<>();

    private List<CleanWxClearInfo> list102 = new ArrayList<>();
    private List<CleanWxClearInfo> tempList102 = new ArrayList<>();

    private List<CleanWxClearInfo> list112 = new ArrayList<>();
    private List<CleanWxClearInfo> tempList112 = new ArrayList<>();

    private List<CleanWxClearInfo> list103 = new ArrayList<>();
    private List<CleanWxClearInfo> tempList103 = new ArrayList<>();

    private List<CleanWxClearInfo> list104 = new ArrayList<>();
    private List<CleanWxClearInfo> tempList104 = new ArrayList<>();

    private List<CleanWxClearInfo> list107 = new ArrayList<>();
    private List<CleanWxClearInfo> tempList107 = new ArrayList<>();

    private List<CleanWxClearInfo> list105 = new ArrayList<>();
    private List<CleanWxClearInfo> tempList105 = new ArrayList<>();

    private List<CleanWxClearInfo> list106 = new ArrayList<>();
    private List<CleanWxClearInfo> tempList106 = new ArrayList<>();

    private List<CleanWxClearInfo> list109 = new ArrayList<>();
    private List<CleanWxClearInfo> tempList109 = new ArrayList<>();

    private List<CleanWxClearInfo> list110 = new ArrayList<>();
    private List<CleanWxClearInfo> tempList110 = new ArrayList<>();

    private List<CleanWxClearInfo> list111 = new ArrayList<>();


    //KB、MB 保留1位小数
    private DecimalFormat mDecimalFormat1;
    //GB 保留2位小数
    private DecimalFormat mDecimalFormat2;


    /**
     * tv_clean_qq_big_num and tv_clean_qq_mb show one size as a number and a separate unit label.
     * Both are always written together through changeSize2String.
     */
    @ViewInject(R.id.tv_clean_qq_big_num)
    private TextView tv_clean_qq_big_num;
    @ViewInject(R.id.tv_clean_qq_mb)
    private TextView tv_clean_qq_mb;
    @ViewInject(R.id.tv_qq_top_buttom_text)
    private TextView tv_qq_top_buttom_text;
    @ViewInject(R.id.tv_clean_qq_text)
    private TextView tv_clean_qq_text;


    @ViewInject(R.id.rl_qq_main_view)
    private RelativeLayout rl_qq_main_view;
    @ViewInject(R.id.ll_clean_qq_easy_cb)
    private LinearLayout ll_clean_qq_easy_cb;
    @ViewInject(R.id.ll_clean_qq_garbage_file_cb)
    private LinearLayout ll_clean_qq_garbage_file_cb;
    @ViewInject(R.id.btn_fastclean)
    private Button btn_fastclean;
    @ViewInject(R.id.tv_btn_text)
    private TextView tv_btn_text;

    /**
     * Master checkbox for the one-key clean. updateView calls setChecked on it whenever anything
     * is selected, and setChecked does not fire the OnClickListener, so onQqEasyClick runs only on
     * a real tap or on performClick.
     */
    @ViewInject(R.id.cb_clean_qq_easy_cb)
    private CheckBox cb_clean_qq_easy_cb;

    /**
     * initView casts this view's drawable to AnimationDrawable, so the layout must give it an
     * animation-list drawable. It keeps animating until saveTotalSizeAndCheckView stops it and
     * hides the view.
     */
    @ViewInject(R.id.pb_clean_qq_easy_cache)
    private ImageView pb_clean_qq_easy_cache;
    @ViewInject(R.id.tv_clean_qq_easy_cache_size)
    private TextView tv_clean_qq_easy_cache_size;

    @ViewInject(R.id.tv_clean_qq_garbage_file_cache_size)
    private TextView tv_clean_qq_garbage_file_cache_size;
    @ViewInject(R.id.tv_clean_qq_temp_cache_cache_size)
    private TextView tv_clean_qq_temp_cache_cache_size;
    @ViewInject(R.id.tv_clean_qq_headimages_cache_cache_size)
    private TextView tv_clean_qq_headimages_cache_cache_size;
    @ViewInject(R.id.tv_clean_qq_space_cache_cache_size)
    private TextView tv_clean_qq_space_cache_cache_size;
    @ViewInject(R.id.tv_clean_qq_shortvideo_cache_cache_size)
    private TextView tv_clean_qq_shortvideo_cache_cache_size;


    @ViewInject(R.id.cb_clean_qq_garbage_file_cb)
    private CheckBox cb_clean_qq_garbage_file_cb;
    @ViewInject(R.id.cb_clean_qq_temp_cache_cb)
    private CheckBox cb_clean_qq_temp_cache_cb;
    @ViewInject(R.id.cb_clean_qq_headimages_cache_cb)
    private CheckBox cb_clean_qq_headimages_cache_cb;
    @ViewInject(R.id.cb_clean_qq_space_cache_cb)
    private CheckBox cb_clean_qq_space_cache_cb;
    @ViewInject(R.id.cb_clean_qq_shortvideo_cache_cb)
    private CheckBox cb_clean_qq_shortvideo_cache_cb;

    @ViewInject(R.id.container)
    private FrameLayout container;
    /**
     * The fragment last passed to addFragment or addFragmentNoAmin. The animation listener in
     * closeFragment removes this fragment, not the one passed to closeFragment.
     */
    private Fragment mShowFragment;

    private CleanQqDeepFragment mQqDeepFragment;
    private CleanQqEasyFragment mQqEasyFragment;

    /**
     * When this is "finishActivity" or "bigGarbageFragment", the screen opens straight into the
     * deep fragment. In that case createScanPath drops the quick-clean codes, and back or
     * closeFragment finishes the activity.
     */
    private String comeFrom;

    /**
     * setPage, setSmallPage, sizeString and deepTitle come from the intent and are only used on
     * the direct deep-fragment path in initData.
     */
    private int setPage;
    private int setSmallPage;
    private String sizeString;

    private String deepTitle;
    private AnimationDrawable qqEasyAnimDraw;
    @ViewInject(R.id.rl_clean_qq_garbage_file)
    private RelativeLayout rl_clean_qq_garbage_file;
    @ViewInject(R.id.rl_clean_qq_temp_cache)
    private RelativeLayout rl_clean_qq_temp_cache;
    @ViewInject(R.id.rl_clean_qq_headimages_cache)
    private RelativeLayout rl_clean_qq_headimages_cache;
    @ViewInject(R.id.rl_clean_qq_space_cache)
    private RelativeLayout rl_clean_qq_space_cache;
    @ViewInject(R.id.rl_clean_qq_shortvideo_cache)
    private RelativeLayout rl_clean_qq_shortvideo_cache;

    //未选中总文件大小 清理动画结束时的目标值
    private long unSelectCacheSize = 0;
    //清理动画每次递减的值
    private long allSelectCacheSize = 0;
    //选中的临时缓存
    public long selectTempCacheSize = 0;
    //选中的头像缓存
    public long selectHeadImagesCacheSize = 0;
    //选中的空间缓存
    public long selectSpaceCacheSize = 0;
    /**
     * Selected byte counts for the deep codes, written by fragments through
     * setChirdFragmentSelectSize. They are not part of selectCacheSize, so they never change the
     * one-key button.
     */
    public long size105 = 0;
    public long size106 = 0;
    public long size107 = 0;
    public long size108 = 0;
    public long size109 = 0;
    public long size110 = 0;
    public long size111 = 0;
    //短视频缓存
    public long selectShortVideoCacheSize = 0;


    //总临时缓存
    public long totalTempCacheSize = 0;
    //总头像缓存
    public long totalHeadImagesCacheSize = 0;
    //总空间缓存
    public long totalSpaceCacheSize = 0;

    /**
     * Deep-code totals summed by handlerAllGarbage as files arrive. saveQQTotalSize and
     * saveTotalSizeAndCheckView add them to totalCacheSize when they save the combined size.
     */
    public long totalSize105 = 0;
    public long totalSize106 = 0;
    public long totalSize107 = 0;
    public long totalSize108 = 0;
    public long totalSize109 = 0;
    public long totalSize110 = 0;
    public long totalSize111 = 0;
    //总短视频缓存
    public long totalShortVideoCacheSize = 0;
    //总缓存size
    private long totalCacheSize = 0;
    //总垃圾文件大小
    private long totalGarbageFileSize = 0;
    //当前选中的缓存 即垃圾文件 + 临时缓存 + 头像缓存 + 空间缓存 + 短视频缓存
    private long selectCacheSize = 0;
    //当前选中的垃圾文件大小
    private long selectGarbageFileSize = 0;

    /**
     * Checked-item counts per code. The quick toggles set them to the list size or 0,
     * handlerAllGarbage adds one for each file that arrives checked, and fragments overwrite them
     * through setChirdFragmentSelectNum.
     */
    public long selectNum102 = 0;
    public long selectNum103 = 0;
    public long selectNum104 = 0;
    public long selectNum105 = 0;
    public long selectNum106 = 0;
    public long selectNum107 = 0;
    public long selectNum108 = 0;
    public long selectNum109 = 0;
    public long selectNum110 = 0;
    public long selectNum111 = 0;
    public long selectNum112 = 0;
    //是否选中垃圾文件
    private boolean isCheckGarbageFiles = false;
    /**
     * The other four category flags work like isCheckGarbageFiles. createScanPath loads them from
     * preferences with a default of true; they decide whether newly scanned files start checked,
     * and the row handlers rewrite them when a row is toggled.
     */
    private boolean isCheckTempCache = false;
    private boolean isCheckShortVideo = false;
    private boolean isCheckHeadCache = false;
    private boolean isCheckSpaceCache = false;


    /**
     * doOneTypeFinihed sets these flags. 101 to 104 together gate updateView and message 2, and
     * 105 to 111 together gate message 1. On the direct deep path createScanPath sets 101 to 104
     * in advance, because those codes are filtered out and never report.
     */
    public boolean scanState101 = false;
    public boolean scanState102 = false;
    public boolean scanState112 = false;
    public boolean scanState103 = false;
    public boolean scanState104 = false;

    public boolean scanState107 = false;
    public boolean scanState105 = false;
    public boolean scanState106 = false;
    public boolean scanState109 = false;
    public boolean scanState110 = false;
    public boolean scanState111 = false;
    public boolean scanState108 = false;
    /**
     * True from onCreate until finish. Scan threads check it to stop early, and handlerAllGarbage
     * ignores file messages once it is false.
     */
    private boolean isAlive = false;
    /**
     * isCheckDone is set when the quick group finishes (message 2) and isQqSizeReady when the deep
     * group finishes (message 1). Whichever group completes second writes the combined total to
     * preferences.
     */
    public boolean isCheckDone = false;
    public boolean isQqSizeReady = false;
    /**
     * Names of folders under the app directory that are 5 to 16 digits long, collected by
     * createScanPath and put in place of the placeholder in scan paths.
     */
    private List<String> qqNumberFolders = new ArrayList<>();

    @Event(value = {R.id.iv_back}, type = View.OnClickListener.class)
    private void onBackClick(View view) {
        // finish is overridden below, so this also clears isAlive and may save a zero total.
        finish();

    }


    @Event(value = {R.id.btn_deepClean_body_cb_lable}, type = View.OnClickListener.class)
    private void onQqDeepCleanClick(View view) {
        if (AppUtil.isFastClick()) {
            return;
        }
        // A new fragment is built on each tap, so its start page and sizes reflect the scan
        // results at that moment.
        mQqDeepFragment = new CleanQqDeepFragment();
        // The start page goes to the first non-empty code in a fixed order: 107 gives (0,0), then
        // 105 (1,0), 106 (1,1), 109 (2,0), 110 (2,1), 111 (3,0), 108 (4,0). If every list is empty
        // it stays (0,0). Example: 107 and 105 empty, 106 holding three files, gives headType 1
        // and smallPage 1.
        int headType = 0, smallPage = 0;
        if (list107 == null || list107.size() <= 0) {
            if (list105 != null && list105.size() > 0) {
                headType = 1;
            } else if (list106 != null && list106.size() > 0) {
                headType = 1;
                smallPage = 1;
            } else if (list109 != null && list109.size() > 0) {
                headType = 2;
            } else if (list110 != null && list110.size() > 0) {
                headType = 2;
                smallPage = 1;
            } else if (list111 != null && list111.size() > 0) {
                headType = 3;
            } else if (list108 != null && list108.size() > 0) {
                headType = 4;
            }
        }
        mQqDeepFragment.setStartPage(headType, smallPage);
        // Totals are passed in five groups: 107 alone, 105 plus 106, 109 plus 110, 111 alone, and
        // 108 alone. initData rebuilds the same five values from the comma-separated sizeString.
        mQqDeepFragment.setCurrentSize(totalSize107, totalSize106 + totalSize105, totalSize109 + totalSize110, totalSize111, totalSize108);
        addFragment(mQqDeepFragment, "deep");

    }

    @Event(value = {R.id.ll_clean_qq_easy_cb}, type = View.OnClickListener.class)
    private void onQqEasyCbClick(View view) {
        // Tapping the row forwards to the checkbox. performClick toggles it first and then runs
        // onQqEasyClick, so the handler sees the new state.
        cb_clean_qq_easy_cb.performClick();
    }

    @Event(value = {R.id.cb_clean_qq_easy_cb}, type = View.OnClickListener.class)
    private void onQqEasyClick(View view) {
        // Applies the master state to every file in the five quick codes and sets each selected
        // size to its full total or to zero. It does not change the per-category isCheck flags or
        // the saved preferences.
        boolean checked = cb_clean_qq_easy_cb.isChecked();
        if (list101 != null && list101.size() > 0) {
            for (int i = 0; i < list101.size(); i++) {
                list101.get(i).setChecked(checked);
            }
        }

        if (list103 != null) {
            // Temp entries are merged in first so files a fragment had set aside also get the new
            // checked state and are counted in the size below.
            list103.addAll(tempList103);
            for (int i = 0; i < list103.size(); i++) {
                list103.get(i).setChecked(checked);
            }
        }

        if (list104 != null) {
            list104.addAll(tempList104);
            for (int i = 0; i < list104.size(); i++) {
                list104.get(i).setChecked(checked);
            }
        }

        if (list102 != null) {
            list102.addAll(tempList102);
            for (int i = 0; i < list102.size(); i++) {
                list102.get(i).setChecked(checked);
            }
        }

        if (list112 != null) {
            list112.addAll(tempList112);
            for (int i = 0; i < list112.size(); i++) {
                list112.get(i).setChecked(checked);
            }
        }


        // Selection is all or nothing here: each selected size becomes its category total and each
        // count the list size after the merge above.
        if (checked) {
            selectGarbageFileSize = totalGarbageFileSize;
            selectTempCacheSize = totalTempCacheSize;
            selectNum102 = list102.size();
            selectHeadImagesCacheSize = totalHeadImagesCacheSize;
            selectNum103 = list103.size();
            selectSpaceCacheSize = totalSpaceCacheSize;
            selectNum104 = list104.size();
            selectShortVideoCacheSize = totalShortVideoCacheSize;
            selectNum112 = list112.size();
        } else {
            selectGarbageFileSize = 0;
            selectTempCacheSize = 0;
            selectNum102 = 0;
            selectHeadImagesCacheSize = 0;
            selectNum103 = 0;
            selectSpaceCacheSize = 0;
            selectNum104 = 0;
            selectShortVideoCacheSize = 0;
            selectNum112 = 0;
        }
        // updateView recomputes selectCacheSize from the five selected sizes and resets every
        // row's checkbox, colour and text to match.
        updateView();
    }

    @Event(value = {R.id.ll_clean_qq_garbage_file_cb}, type = View.OnClickListener.class)
    private void onQqGarbageFileCbClick(View view) {
        cb_clean_qq_garbage_file_cb.performClick();
    }

    @Event(value = {R.id.cb_clean_qq_garbage_file_cb}, type = View.OnClickListener.class)
    private void onQqGarbageFileClick(View view) {
        // Toggles every garbage file (code 101) and saves the choice so the next scan starts with
        // the same default for new files.
        boolean checked = cb_clean_qq_garbage_file_cb.isChecked();
        String showSize = "";
        selectGarbageFileSize = checked ? totalGarbageFileSize : 0;
        SPUtils.getInstance().put("clean_qq_garbage_files_checked", checked);
        isCheckGarbageFiles = checked;
        if (list101 != null && list101.size() > 0) {
            for (int i = 0; i < list101.size(); i++) {
                list101.get(i).setChecked(checked);
            }
        }
        if (checked) {
            selectGarbageFileSize = totalGarbageFileSize;
            // A selected row shows the selected size in the theme colour with a prefix; an
            // unselected row shows the category total in the neutral colour.
            showSize = "已选" + AppUtil.formetFileSize(selectGarbageFileSize, false);
            tv_clean_qq_garbage_file_cache_size.setTextColor(getResources().getColor(R.color.clean_theme_color));

        } else {
            selectGarbageFileSize = 0;
            showSize = AppUtil.formetFileSize(totalGarbageFileSize, false);
            tv_clean_qq_garbage_file_cache_size.setTextColor(getResources().getColor(R.color.color_333333));
        }
        tv_clean_qq_garbage_file_cache_size.setText(showSize);

        updateView();

    }

    @Event(value = {R.id.cb_clean_qq_temp_cache_cb}, type = View.OnClickListener.class)
    private void onQqTempCacheCbClick(View view) {
        // Same pattern as the garbage row, for code 102: the flag, the checked state of every
        // entry after merging temp entries, the selected size and count, then the label.
        boolean checked = cb_clean_qq_temp_cache_cb.isChecked();
        String showSize = "";
        isCheckTempCache = checked;
        if (list102 != null) {
            list102.addAll(tempList102);
            for (int i = 0; i < list102.size(); i++) {
                list102.get(i).setChecked(checked);
            }
        }
        if (checked) {
            selectTempCacheSize = totalTempCacheSize;
            selectNum102 = list102 != null ? list102.size() : 0;
            showSize = "已选" + AppUtil.formetFileSize(selectTempCacheSize, false);
            tv_clean_qq_temp_cache_cache_size.setTextColor(getResources().getColor(R.color.clean_theme_color));
        } else {
            selectTempCacheSize = 0;
            selectNum102 = 0;
            showSize = AppUtil.formetFileSize(totalTempCacheSize, false);
            tv_clean_qq_temp_cache_cache_size.setTextColor(getResources().getColor(R.color.color_333333));
        }
        tv_clean_qq_temp_cache_cache_size.setText(showSize);


        updateView();
        // Saved after updateView; createScanPath reads this key as the default checked state of
        // code-102 files on the next visit.
        SPUtils.getInstance().put("clean_qq_temp_cache_checked", checked);
    }

    @Event(value = {R.id.tv_clean_qq_temp_cache_cache_size}, type = View.OnClickListener.class)
    private void onQqTempCacheClick(View view) {
        // A tap on the size label forwards to the checkbox so both areas behave the same.
        cb_clean_qq_temp_cache_cb.performClick();
    }

    @Event(value = {R.id.rl_clean_qq_shortvideo_cache}, type = View.OnClickListener.class)
    private void onQqShortVideoCacheClick(View view) {
        if (AppUtil.isFastClick()) {
            return;
        }
        // Opens the easy fragment on page 2 for short-video files; the head-image row uses page 0
        // and the space row page 1.
        mQqEasyFragment = new CleanQqEasyFragment();
        mQqEasyFragment.setShowpage(2);
        addFragment(mQqEasyFragment, "shortVideo");
    }

    @Event(value = {R.id.cb_clean_qq_shortvideo_cache_cb}, type = View.OnClickListener.class)
    private void onQqShortVideoCacheCbClick(View view) {
        // Same pattern as the other category toggles, for code 112, saved under its own preference
        // key.
        boolean checked = cb_clean_qq_shortvideo_cache_cb.isChecked();
        String showSize = "";
        isCheckShortVideo = checked;
        if (list112 != null) {
            list112.addAll(tempList112);
            for (int i = 0; i < list112.size(); i++) {
                list112.get(i).setChecked(checked);
            }
        }
        if (checked) {
            selectShortVideoCacheSize = totalShortVideoCacheSize;
            selectNum112 = list112 != null ? list112.size() : 0;
            showSize = "已选" + AppUtil.formetFileSize(selectShortVideoCacheSize, false);
            tv_clean_qq_shortvideo_cache_cache_size.setTextColor(getResources().getColor(R.color.clean_theme_color));
        } else {
            selectShortVideoCacheSize = 0;
            selectNum112 = 0;
            showSize = AppUtil.formetFileSize(totalShortVideoCacheSize, false);
            tv_clean_qq_shortvideo_cache_cache_size.setTextColor(getResources().getColor(R.color.color_333333));
        }
        tv_clean_qq_shortvideo_cache_cache_size.setText(showSize);
        updateView();
        SPUtils.getInstance().put("clean_qq_short_video_checked", checked);
    }

    @Event(value = {R.id.tv_clean_qq_shortvideo_cache_cache_size}, type = View.OnClickListener.class)
    private void onQqShortVideoCacheSizeClick(View view) {
        cb_clean_qq_shortvideo_cache_cb.performClick();
    }

    @Event(value = {R.id.rl_clean_qq_headimages_cache}, type = View.OnClickListener.class)
    private void onQqHeadImagesCacheClick(View view) {
        if (AppUtil.isFastClick()) {
            return;
        }
        mQqEasyFragment = new CleanQqEasyFragment();
        mQqEasyFragment.setShowpage(0);
        addFragment(mQqEasyFragment, "head");
    }

    @Event(value = {R.id.cb_clean_qq_headimages_cache_cb}, type = View.OnClickListener.class)
    private void onQqHeadImagesCacheCbClick(View view) {
        // Same toggle pattern for code 103, including the merge of tempList103 before checking.
        boolean checked = cb_clean_qq_headimages_cache_cb.isChecked();
        String showSize = "";
        isCheckHeadCache = checked;
        if (list103 != null) {
            list103.addAll(tempList103);
            for (int i = 0; i < list103.size(); i++) {
                list103.get(i).setChecked(checked);
            }
        }
        if (checked) {
            selectHeadImagesCacheSize = totalHeadImagesCacheSize;
            selectNum103 = list103 != null ? list103.size() : 0;
            showSize = "已选" + AppUtil.formetFileSize(selectHeadImagesCacheSize, false);

            tv_clean_qq_headimages_cache_cache_size.setTextColor(getResources().getColor(R.color.clean_theme_color));

        } else {
            selectHeadImagesCacheSize = 0;
            selectNum103 = 0;
            showSize = AppUtil.formetFileSize(totalHeadImagesCacheSize, false);
            tv_clean_qq_headimages_cache_cache_size.setTextColor(getResources().getColor(R.color.color_333333));
        }
        tv_clean_qq_headimages_cache_cache_size.setText(showSize);

        updateView();
        SPUtils.getInstance().put("clean_qq_head_cache_checked", checked);
    }

    @Event(value = {R.id.tv_clean_qq_headimages_cache_cache_size}, type = View.OnClickListener.class)
    private void onQqHeadImagesCacheCacheSizeClick(View view) {
        cb_clean_qq_headimages_cache_cb.performClick();

    }


    @Event(value = {R.id.rl_clean_qq_space_cache}, type = View.OnClickListener.class)
    private void onQqSpaceCacheClick(View view) {
        if (AppUtil.isFastClick()) {
            return;
        }
        mQqEasyFragment = new CleanQqEasyFragment();
        mQqEasyFragment.setShowpage(1);
        addFragment(mQqEasyFragment, "friend");

    }

    @Event(value = {R.id.cb_clean_qq_space_cache_cb}, type = View.OnClickListener.class)
    private void onQqSpaceCacheCbClick(View view) {
        // Same toggle pattern for code 104, including the merge of tempList104 before checking.
        boolean checked = cb_clean_qq_space_cache_cb.isChecked();
        String showSize = "";
        isCheckSpaceCache = checked;
        if (list104 != null) {
            list104.addAll(tempList104);
            for (int i = 0; i < list104.size(); i++) {
                list104.get(i).setChecked(checked);
            }
        }
        if (checked) {
            selectSpaceCacheSize = totalSpaceCacheSize;
            selectNum104 = list104 != null ? list104.size() : 0;
            showSize = "已选" + AppUtil.formetFileSize(selectSpaceCacheSize, false);
            tv_clean_qq_space_cache_cache_size.setTextColor(getResources().getColor(R.color.clean_theme_color));
        } else {
            selectSpaceCacheSize = 0;
            selectNum104 = 0;
            showSize = AppUtil.formetFileSize(totalSpaceCacheSize, false);
            tv_clean_qq_space_cache_cache_size.setTextColor(getResources().getColor(R.color.color_333333));
        }
        tv_clean_qq_space_cache_cache_size.setText(showSize);

        updateView();
        SPUtils.getInstance().put("clean_qq_space_cache_checked", checked);
    }

    @Event(value = {R.id.tv_clean_qq_space_cache_cache_size}, type = View.OnClickListener.class)
    private void onQqSpaceCacheCacheSizeClick(View view) {
        cb_clean_qq_space_cache_cb.performClick();

    }

    /**
     * Byte count of the last one-key clean, kept so message 0 can report it after the delay, when
     * the select fields have already been reset.
     */
    private long cleanCacheSize = 0;

    @Event(value = {R.id.btn_fastclean}, type = View.OnClickListener.class)
    private void onFastCleanClick(View view) {
        if (AppUtil.isFastClick()) {
            return;
        }
        // The time of the clean is stored whether or not anything ends up selected.
        SPUtils.getInstance().put("clean_last_send_too_much_qq_garbage", System.currentTimeMillis());
        // Recomputed here rather than trusted from the last updateView, because fragment setters
        // can change the parts without a refresh when their scan flag is not set.
        selectCacheSize = selectGarbageFileSize + selectSpaceCacheSize + selectTempCacheSize + selectHeadImagesCacheSize + selectShortVideoCacheSize;
        if (selectCacheSize > 0) {
            TempDataManager.getInstance().setNeedShowCleanEnd(true);
            cleanCacheSize = selectCacheSize;
            // The stored app total drops by the amount cleaned. Example: a stored 500 MB and a 120
            // MB selection leave 380 MB.
            SPUtils.getInstance().put("clean_qq_total_size", SPUtils.getInstance().getLong("clean_qq_total_size") - selectCacheSize);
            // Order matters: resetSize reads totalCacheSize and selectCacheSize to plan the
            // countdown, onekeyCleanDelete needs the item checked flags, and resetView then
            // subtracts and zeroes the selection. Running resetView first would give the animation
            // a zero selection.
            showClearingWindow();
            resetSize();
            onekeyCleanDelete();
            resetView();
            // Waits 4, 5 or 6 seconds (nextInt(3) gives 0 to 2) before message 0 opens the end
            // screen, so the popup animation has time to play.
            sendEmptyMessageDelayed(0, 1000 * (4 + new Random().nextInt(3)));
        } else {
            // With nothing selected only a toast is shown and no state changes.
            Toast.makeText(this, (getString(R.string.choose_needs_clean)) + "项目", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initData queues the scan, because the scan threads return at once while
        // isAlive is false.
        isAlive = true;
        initView();
        initData();
    }

    @Override
    protected void initImmersionBar() {
        // Dark status-bar icons over this screen's light top area.
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The views are checked for null because this can run before injection has filled them; it
        // redraws the big number after a return from another screen.
        if (tv_clean_qq_big_num != null && tv_clean_qq_mb != null) {
            changeSize2String(tv_clean_qq_big_num, tv_clean_qq_mb, totalCacheSize);
        }
    }

    @Override
    public void finish() {
        // Clearing isAlive here stops scan threads at their next check and makes handlerAllGarbage
        // drop later file messages.
        isAlive = false;
        // A screen that ends with nothing left to clean stores 0 as the app's total.
        if (totalCacheSize == 0) {
            SPUtils.getInstance().put("clean_qq_total_size", 0L);
        }
        super.finish();
    }

    private ClearCachePopupWindow clearCachePopupWindow;

    private void initView() {
        // The spinner starts and the clean button stays disabled with a scanning label until
        // message 2 calls updateView.
        qqEasyAnimDraw = (AnimationDrawable) pb_clean_qq_easy_cache.getDrawable();
        qqEasyAnimDraw.start();
        tv_btn_text.setText("扫描中...");
        btn_fastclean.setEnabled(false);
    }


    private void initData() {
        // Reads the entry source and, for the direct deep path, the page, sizes and title to pass
        // on.
        if (getIntent() != null) {
            comeFrom = getIntent().getStringExtra("clean_comefrom");
            setPage = getIntent().getIntExtra("setPage", 0);
            setSmallPage = getIntent().getIntExtra("setSmallPage", 0);
            sizeString = getIntent().getStringExtra("sizeString");
            deepTitle = getIntent().getStringExtra("deepTitle");
        }
        // Opened from one of these two sources, the main view is hidden and the deep fragment
        // fills the screen without an enter animation.
        if ("finishActivity".equals(comeFrom) || "bigGarbageFragment".equals(comeFrom)) {
            rl_qq_main_view.setVisibility(View.GONE);
            mQqDeepFragment = new CleanQqDeepFragment();
            mQqDeepFragment.setStartPage(setPage, setSmallPage);
            try {
                // Expects five comma-separated longs such as "100,200,300,400,500". A null string,
                // fewer than five parts or a non-number throws, and the catch leaves the fragment
                // without sizes.
                String[] temp = sizeString.split(",");
                mQqDeepFragment.setCurrentSize(Long.parseLong(temp[0]), Long.parseLong(temp[1]), Long.parseLong(temp[2]), Long.parseLong(temp[3]), Long.parseLong(temp[4]));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mQqDeepFragment.setTitle(deepTitle);
            addFragmentNoAmin(mQqDeepFragment, "deep");
        } else {
            rl_qq_main_view.setVisibility(View.VISIBLE);

        }
        // Posting to the decor view queues the scan start behind the current work, so it begins
        // after onCreate has returned.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                createScanPath();
                getQqCacheInSystem();
            }
        });

    }

    @Override
    protected void todo(Message msg) {
        super.todo(msg);
        // Message codes: 0 ends after a clean, 1 marks the deep group done, 2 marks the quick
        // group done, 3 redraws the big number, 4 ends when nothing was found, 5 carries the app's
        // storage size, 10 carries one scanned file and 11 marks one type finished.
        switch (msg.what) {
            case 0:
                // The cleaned amount is handed to TempDataManager before the end screen opens;
                // finish follows so the user does not return to this screen.
                TempDataManager.getInstance().saveAllCleanAarbageSize(cleanCacheSize);
                String size = CommUtils.formatFileSize(cleanCacheSize, true);
                Bundle bEnd = new Bundle();
                bEnd.putString("title", getString(R.string.clear_trash));
                bEnd.putString("content", String.format("已清理%s垃圾", size));
                showOtherActivity(CleanEndActivity.class, bEnd);
                finish();
                break;
            case 1:
                saveQQTotalSize();
                break;
            case 2:
                saveTotalSizeAndCheckView();
                break;
            case 3:
                changeSize2String(tv_clean_qq_big_num, tv_clean_qq_mb, totalCacheSize);
                break;
            case 4:
                tv_btn_text.setText("完成");
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.clear_trash));
                bundle.putString("content", "手机已优化");
                showOtherActivity(CleanEndActivity.class, bundle);
                finish();
                break;
            case 10:
                handlerAllGarbage(msg);
                break;
            case 11:
                doOneTypeFinihed(msg);
                break;
            case 5:
                setQqMemory(msg.obj);
                break;

        }
    }

    private void createScanPath() {
        // Runs on a background task: it builds the scan list and starts one more task per type
        // code, or sends message 2 straight away when there is nothing to scan.
        ThreadTaskUtil.executeNormalTask("-CleanQqClearActivity-createScanPath-1419--", new Runnable() {
            @Override
            public void run() {
                // Every category defaults to checked when no choice has been saved yet.
                isCheckGarbageFiles = SPUtils.getInstance().getBoolean("clean_qq_garbage_files_checked", true);
                isCheckTempCache = SPUtils.getInstance().getBoolean("clean_qq_temp_cache_checked", true);
                isCheckShortVideo = SPUtils.getInstance().getBoolean("clean_qq_short_video_checked", true);
                isCheckHeadCache = SPUtils.getInstance().getBoolean("clean_qq_head_cache_checked", true);
                isCheckSpaceCache = SPUtils.getInstance().getBoolean("clean_qq_space_cache_checked", true);

                // Everything depends on this folder under external storage; when it is missing no
                // type is scanned and message 2 is sent at once.
                File fileMobile = new File(Environment.getExternalStorageDirectory() + "/Tencent/MobileQQ");
                if (fileMobile.exists()) {
                    if (qqNumberFolders == null) {
                        qqNumberFolders = new ArrayList<>();
                    } else {
                        qqNumberFolders.clear();
                    }
                    List<WxAndQqScanPathInfo> temp = CleanQqScanUtil.scanFilePathDb();
                    // On the direct deep path the quick codes are removed and their flags set in
                    // advance. Removing an item and then decrementing i keeps the next element
                    // from being skipped.
                    if ("finishActivity".equals(comeFrom) || "bigGarbageFragment".equals(comeFrom)) {
                        scanState101 = true;
                        scanState104 = true;
                        scanState103 = true;
                        scanState102 = true;
                        for (int i = 0; i < temp.size(); i++) {
                            WxAndQqScanPathInfo item = temp.get(i);
                            if (item.getType() == 101 || item.getType() == 102 || item.getType() == 103
                                    || item.getType() == 104 || item.getType() == 112) {
                                temp.remove(i);
                                i--;
                            }
                        }
                    }

                    File[] files = fileMobile.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            String name = file.getName();
                            // Only names of 5 to 16 characters that are all digits are kept.
                            // "123456" passes; "1234" is too short and "abc12345" fails the
                            // pattern.
                            if (!TextUtils.isEmpty(name) && name.length() >= 5 && name.length() <= 16 && Pattern.compile("[0-9]*").matcher(name).matches()) {
                                qqNumberFolders.add(name);
                            }
                        }

                        for (int i = 0; i < temp.size(); i++) {
                            // Each path with the placeholder is replaced by one copy per account
                            // folder. With folders "12345" and "678901", one such entry becomes
                            // two appended entries and the original is removed. The copies no
                            // longer hold the placeholder, so the loop does not expand them again.
                            // With no account folders the placeholder entry is kept unchanged.
                            if (temp.get(i).getFilePath().contains("ssssss") && qqNumberFolders != null && qqNumberFolders.size() > 0) {
                                for (String qq : qqNumberFolders) {
                                    temp.add(new WxAndQqScanPathInfo(temp.get(i).getType(), temp.get(i).getFilePath().replace("ssssss", qq)));
                                }
                                temp.remove(i);
                                i--;
                            }

                        }
                        if (temp.size() > 0) {
                            // Groups entries by type: it takes the first remaining entry, pulls
                            // out every later entry of the same type, and scans that group. temp
                            // shrinks on each pass until it is empty.
                            while (temp.size() > 0) {
                                List<WxAndQqScanPathInfo> allOneType = new ArrayList<>();
                                allOneType.add(temp.get(0));
                                temp.remove(0);
                                if (temp.size() > 0) {
                                    for (int i = 0; i < temp.size(); i++) {
                                        if (temp.get(i).getType() == allOneType.get(0).getType()) {
                                            allOneType.add(temp.get(i));
                                            temp.remove(i);
                                            i--;
                                        }
                                    }
                                }
                                if (allOneType.size() > 0) {
                                    // Stops starting new type scans once the screen has finished.
                                    if (!isAlive) {
                                        return;
                                    }
                                    startScanAllOneType(allOneType);
                                }
                            }
                        } else {
                            // Reached when every entry was filtered out, so the view is finalised
                            // with whatever totals exist.
                            sendEmptyMessageDelayed(2, 0);
                        }
                    } else {
                        sendEmptyMessageDelayed(2, 0);
                    }
                } else {
                    sendEmptyMessageDelayed(2, 0);
                }
            }
        });
    }

    /**
     * Every entry in infos shares one type, because createScanPath grouped them, so the single
     * finish message can use the first entry's type.
     */
    private void startScanAllOneType(final List<WxAndQqScanPathInfo> infos) {
        ThreadTaskUtil.executeNormalTask("-CleanQqClearActivity-startScanAllOneType-1515--", new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < infos.size(); i++) {
                    //类别下所有路径的扫描
                    File file = new File(Environment.getExternalStorageDirectory() + infos.get(i).getFilePath());
                    if (file.exists()) {
                        qqFileScan(file, infos.get(i).getType(), 10);
                    }
                }
                // Sent after all paths of this type are walked, so doOneTypeFinihed marks the type
                // done only when its files have already been queued.
                Message msg = mHandler.obtainMessage();
                msg.what = 11;
                msg.obj = infos.get(0).getType();
                sendMessageToHandler(msg);
            }
        });
    }

    /**
     * Walks the tree depth-first and reports each file as a message with the given code; it
     * returns at once when the activity is no longer alive.
     */
    private void qqFileScan(File file, int type, int code) {
        if (!isAlive) {
            return;
        }
        if (file == null) {
            return;
        }
        // The short-video thumbs subtree is skipped unless type is 102.
        if (file.getAbsolutePath().contains("/MobileQQ/shortvideo/thumbs") && type != 102) {
            return;
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File value : files) {
                if (!isAlive) {
                    return;
                }
                if (value == null) {
                    continue;
                }
                if (value.isDirectory()) {
                    try {
                        // A directory that lists as empty or unreadable gets a delete attempt
                        // before the recursive call. The recursion then finds nothing and returns.
                        if (value.listFiles() == null || value.listFiles().length == 0) {
                            value.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    qqFileScan(value, type, code);
                } else {
                    // .nomedia marker files are never reported, so they are never offered for
                    // deletion.
                    if (".nomedia".equals(value.getName())) {
                        continue;
                    }

                    // Files under 5 bytes are ignored and count toward no total.
                    if (value.length() >= 5) {
                        CleanWxClearInfo info = new CleanWxClearInfo();
                        info.setFilePath(value.getAbsolutePath());
                        info.setSize(value.length());
                        info.setDate(new Date(value.lastModified()));
                        info.setTime(value.lastModified());
                        info.setFileName(value.getName());
                        info.setType(type);
                        // Files of type 104 under this download cache path are reclassified: a
                        // path containing "mp4" becomes 112 and one ending in "filedesc" becomes
                        // 101. That is how those codes get files during the 104 scan.
                        if (type == 104 && value.getAbsolutePath().contains("/Android/data/com.tencent.mobileqq/cache/tencent_sdk_download")) {
                            if (value.getAbsolutePath().contains("mp4")) {
                                info.setType(112);
                            } else if (value.getAbsolutePath().endsWith("filedesc")) {
                                info.setType(101);
                            }

                        }
                        Message msg = mHandler.obtainMessage();
                        msg.what = code;
                        msg.obj = info;
                        sendMessageToHandler(msg);
                    }
                }

            }
        }

    }

    /**
     * Plans the countdown of the big number from the full total down to what stays unselected.
     */
    private void resetSize() {
        allSelectCacheSize = 0;
        unSelectCacheSize = 0;
        unSelectCacheSize = totalCacheSize - selectCacheSize;
        // The step is the selection divided by 300 when it exceeds 500 MiB, else by 150. Example:
        // 100 MiB (104857600 bytes) gives 104857600 >> 20 = 100, so the step is 104857600 / 150 =
        // 699050 bytes. A selection under 150 bytes gives a step of 0 and jumps straight to the
        // end value.
        allSelectCacheSize = selectCacheSize / ((selectCacheSize >> 20) > 500 ? 300 : 150);
        // A one-element array so the anonymous Runnable can change the shown value between runs.
        final long[] shownSize = {totalCacheSize};
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // It keeps subtracting one step and reposting itself while more than one step
                // remains above the target. The last partial step is skipped, and the else branch
                // snaps to the exact remainder.
                if (allSelectCacheSize > 0 && shownSize[0] > unSelectCacheSize + allSelectCacheSize) {
                    shownSize[0] = shownSize[0] - allSelectCacheSize;
                    changeSize2String(tv_clean_qq_big_num, tv_clean_qq_mb, shownSize[0]);
                    mHandler.postDelayed(this, 1);
                } else {
                    // Once finished it writes the remainder back to totalCacheSize, and when
                    // nothing is left it disables the button.
                    totalCacheSize = unSelectCacheSize;
                    changeSize2String(tv_clean_qq_big_num, tv_clean_qq_mb, totalCacheSize);
                    if (totalCacheSize <= 0) {
                        totalCacheSize = 0;
                        tv_clean_qq_text.setText("可清理");
                        btn_fastclean.setEnabled(false);
                    }
                }
            }
        }, 0);
    }

    private void resetView() {
        // Unchecking the boxes with setChecked does not fire their click handlers, so the saved
        // preferences and item flags stay as they were.
        cb_clean_qq_easy_cb.setChecked(false);
        cb_clean_qq_garbage_file_cb.setChecked(false);
        cb_clean_qq_space_cache_cb.setChecked(false);
        cb_clean_qq_temp_cache_cb.setChecked(false);
        cb_clean_qq_headimages_cache_cb.setChecked(false);
        cb_clean_qq_shortvideo_cache_cb.setChecked(false);
        // Removes the cleaned amount from each total, clamped at zero for the overall total, so
        // the rows show what is left.
        totalCacheSize = totalCacheSize - selectCacheSize;

        if (totalCacheSize < 0) {
            totalCacheSize = 0;
        }
        totalGarbageFileSize = totalGarbageFileSize - selectGarbageFileSize;

        totalSpaceCacheSize = totalSpaceCacheSize - selectSpaceCacheSize;
        totalTempCacheSize = totalTempCacheSize - selectTempCacheSize;
        totalHeadImagesCacheSize = totalHeadImagesCacheSize - selectHeadImagesCacheSize;
        totalShortVideoCacheSize = totalShortVideoCacheSize - selectShortVideoCacheSize;

        // The selection is zeroed before updateView, so every row redraws as unselected.
        selectCacheSize = 0;
        selectGarbageFileSize = 0;
        selectSpaceCacheSize = 0;
        selectTempCacheSize = 0;
        selectHeadImagesCacheSize = 0;
        selectShortVideoCacheSize = 0;
        updateView();
    }


    /**
     * Asks QueryFileUtil on a background task for the storage used by the app's package and
     * returns the result as message 5.
     */
    private void getQqCacheInSystem() {
        ThreadTaskUtil.executeNormalTask("-CleanQqClearActivity-getQqCacheInSystem-962--", new Runnable() {
            @Override
            public void run() {
                QueryFileUtil queryFileUtil = new QueryFileUtil(getApplicationContext());
                Message msg = mHandler.obtainMessage();
                msg.obj = queryFileUtil.getOneAppCache("com.tencent.mobileqq", -1);
                msg.what = 5;
                sendMessageToHandler(msg);
            }
        });
    }


    /**
     * Does nothing until all four quick scan flags are set, so partial results never enable the
     * clean button.
     */
    private void updateView() {
        if (scanState101 && scanState104 && scanState103 && scanState102) {
            // Both sums use the same five categories: garbage files, space, temp, head images and
            // short video.
            totalCacheSize = totalGarbageFileSize + totalSpaceCacheSize + totalTempCacheSize + totalHeadImagesCacheSize + totalShortVideoCacheSize;
            selectCacheSize = selectGarbageFileSize + selectSpaceCacheSize + selectTempCacheSize + selectHeadImagesCacheSize + selectShortVideoCacheSize;
            if (totalCacheSize > 0) {
                ll_clean_qq_easy_cb.setVisibility(View.VISIBLE);
                if (selectCacheSize > 0) {
                    tv_clean_qq_easy_cache_size.setText("已选" + AppUtil.formetFileSize(selectCacheSize, false));
                    tv_clean_qq_easy_cache_size.setTextColor(getResources().getColor(R.color.clean_theme_color));
                    btn_fastclean.setEnabled(true);
                    tv_btn_text.setText(getString(R.string.onekeyclear) + " " + AppUtil.formetFileSize(selectCacheSize, false));
                    // The master box is checked when any byte is selected, even if only part of
                    // one category is.
                    cb_clean_qq_easy_cb.setChecked(true);
                } else {
                    tv_clean_qq_easy_cache_size.setText(AppUtil.formetFileSize(totalCacheSize, false));
                    tv_clean_qq_easy_cache_size.setTextColor(getResources().getColor(R.color.chat_tip_color));
                    btn_fastclean.setEnabled(false);
                    tv_btn_text.setText(getString(R.string.clean_music_video));
                    cb_clean_qq_easy_cb.setChecked(false);
                }
            } else {
                tv_clean_qq_text.setText("可清理");
                btn_fastclean.setEnabled(false);
                tv_btn_text.setText(getString(R.string.clean_music_video));
                cb_clean_qq_easy_cb.setChecked(false);
                tv_clean_qq_easy_cache_size.setText(getString(R.string.clean_notfound));
                tv_clean_qq_easy_cache_size.setTextColor(getResources().getColor(R.color.chat_tip_color));
            }
            // Each category row follows the same three cases: selected (checked, theme colour,
            // selected size); unselected with files (unchecked, total shown); empty (checkbox
            // hidden, row disabled, "not found" text).
            if (selectGarbageFileSize > 0) {
                ll_clean_qq_garbage_file_cb.setVisibility(View.VISIBLE);
                cb_clean_qq_garbage_file_cb.setChecked(true);
                tv_clean_qq_garbage_file_cache_size.setTextColor(getResources().getColor(R.color.clean_theme_color));
                tv_clean_qq_garbage_file_cache_size.setText("已选" + AppUtil.formetFileSize(selectGarbageFileSize, false));
            } else {
                cb_clean_qq_garbage_file_cb.setChecked(false);
                tv_clean_qq_garbage_file_cache_size.setTextColor(getResources().getColor(R.color.chat_tip_color));

                if (totalGarbageFileSize > 0) {
                    ll_clean_qq_garbage_file_cb.setVisibility(View.VISIBLE);
                    tv_clean_qq_garbage_file_cache_size.setText(AppUtil.formetFileSize(totalGarbageFileSize, false));
                } else {
                    // In the empty case the row is disabled and the garbage row hides its whole
                    // checkbox area. A later refresh with files shows the area again but does not
                    // re-enable it.
                    cb_clean_qq_garbage_file_cb.setEnabled(false);
                    rl_clean_qq_garbage_file.setEnabled(false);
                    tv_clean_qq_garbage_file_cache_size.setEnabled(false);
                    ll_clean_qq_garbage_file_cb.setVisibility(View.INVISIBLE);
                    tv_clean_qq_garbage_file_cache_size.setText("未发现");
                }
            }
            if (selectTempCacheSize > 0) {
                cb_clean_qq_temp_cache_cb.setVisibility(View.VISIBLE);
                cb_clean_qq_temp_cache_cb.setChecked(true);
                tv_clean_qq_temp_cache_cache_size.setTextColor(getResources().getColor(R.color.clean_theme_color));

                tv_clean_qq_temp_cache_cache_size.setText("已选" + AppUtil.formetFileSize(selectTempCacheSize, false));
            } else {
                cb_clean_qq_temp_cache_cb.setChecked(false);
                tv_clean_qq_temp_cache_cache_size.setTextColor(getResources().getColor(R.color.chat_tip_color));

                if (totalTempCacheSize > 0) {
                    cb_clean_qq_temp_cache_cb.setVisibility(View.VISIBLE);
                    tv_clean_qq_temp_cache_cache_size.setText(AppUtil.formetFileSize(totalTempCacheSize, false));
                } else {
                    cb_clean_qq_temp_cache_cb.setEnabled(false);
                    rl_clean_qq_temp_cache.setEnabled(false);
                    tv_clean_qq_temp_cache_cache_size.setEnabled(false);
                    cb_clean_qq_temp_cache_cb.setVisibility(View.INVISIBLE);
                    tv_clean_qq_temp_cache_cache_size.setText("未发现");
                }
            }
            if (selectHeadImagesCacheSize > 0) {
                cb_clean_qq_headimages_cache_cb.setVisibility(View.VISIBLE);
                cb_clean_qq_headimages_cache_cb.setChecked(true);
                tv_clean_qq_headimages_cache_cache_size.setTextColor(getResources().getColor(R.color.clean_theme_color));

                tv_clean_qq_headimages_cache_cache_size.setText("已选" + AppUtil.formetFileSize(selectHeadImagesCacheSize, false));
            } else {
                cb_clean_qq_headimages_cache_cb.setChecked(false);
                tv_clean_qq_headimages_cache_cache_size.setTextColor(getResources().getColor(R.color.chat_tip_color));

                if (totalHeadImagesCacheSize > 0) {
                    cb_clean_qq_headimages_cache_cb.setVisibility(View.VISIBLE);
                    tv_clean_qq_headimages_cache_cache_size.setText(AppUtil.formetFileSize(totalHeadImagesCacheSize, false));
                } else {
                    cb_clean_qq_headimages_cache_cb.setEnabled(false);
                    rl_clean_qq_headimages_cache.setEnabled(false);
                    tv_clean_qq_headimages_cache_cache_size.setEnabled(false);
                    cb_clean_qq_headimages_cache_cb.setVisibility(View.INVISIBLE);
                    tv_clean_qq_headimages_cache_cache_size.setText("未发现");
                }
            }
            if (selectSpaceCacheSize > 0) {
                cb_clean_qq_space_cache_cb.setVisibility(View.VISIBLE);
                cb_clean_qq_space_cache_cb.setChecked(true);
                tv_clean_qq_space_cache_cache_size.setTextColor(getResources().getColor(R.color.clean_theme_color));
                tv_clean_qq_space_cache_cache_size.setText("已选" + AppUtil.formetFileSize(selectSpaceCacheSize, false));
            } else {
                cb_clean_qq_space_cache_cb.setChecked(false);
                tv_clean_qq_space_cache_cache_size.setTextColor(getResources().getColor(R.color.chat_tip_color));

                if (totalSpaceCacheSize > 0) {
                    cb_clean_qq_space_cache_cb.setVisibility(View.VISIBLE);
                    tv_clean_qq_space_cache_cache_size.setText(AppUtil.formetFileSize(totalSpaceCacheSize, false));
                } else {
                    cb_clean_qq_space_cache_cb.setEnabled(false);
                    rl_clean_qq_space_cache.setEnabled(false);
                    tv_clean_qq_space_cache_cache_size.setEnabled(false);
                    cb_clean_qq_space_cache_cb.setVisibility(View.INVISIBLE);
                    tv_clean_qq_space_cache_cache_size.setText("未发现");
                }
            }
            if (selectShortVideoCacheSize > 0) {
                cb_clean_qq_shortvideo_cache_cb.setVisibility(View.VISIBLE);
                cb_clean_qq_shortvideo_cache_cb.setChecked(true);
                tv_clean_qq_shortvideo_cache_cache_size.setTextColor(getResources().getColor(R.color.clean_theme_color));
                tv_clean_qq_shortvideo_cache_cache_size.setText("已选" + AppUtil.formetFileSize(selectShortVideoCacheSize, false));
            } else {
                cb_clean_qq_shortvideo_cache_cb.setChecked(false);
                tv_clean_qq_shortvideo_cache_cache_size.setTextColor(getResources().getColor(R.color.chat_tip_color));

                if (totalShortVideoCacheSize > 0) {
                    cb_clean_qq_shortvideo_cache_cb.setVisibility(View.VISIBLE);
                    tv_clean_qq_shortvideo_cache_cache_size.setText(AppUtil.formetFileSize(totalShortVideoCacheSize, false));
                } else {
                    cb_clean_qq_shortvideo_cache_cb.setEnabled(false);
                    rl_clean_qq_shortvideo_cache.setEnabled(false);
                    tv_clean_qq_shortvideo_cache_cache_size.setEnabled(false);
                    cb_clean_qq_shortvideo_cache_cb.setVisibility(View.INVISIBLE);
                    tv_clean_qq_shortvideo_cache_cache_size.setText("未发现");
                }
            }
        }
    }

    /**
     * Shows the fragment if it is already attached, otherwise adds it to the container. It records
     * it as mShowFragment so closeFragment and the back key act on it.
     */
    public void addFragment(Fragment fragment, String tag) {
        if (fragment != null) {

            if (fragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().show(fragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
            }
            mShowFragment = fragment;
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as addFragment, except the container is made visible before the transaction rather than
     * after.
     */
    public void addFragmentNoAmin(Fragment fragment, String tag) {
        if (fragment != null) {
            container.setVisibility(View.VISIBLE);
            if (fragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().show(fragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
            }
            mShowFragment = fragment;
        }
    }

    /**
     * On the direct deep path closing finishes the whole activity. Otherwise temp entries are
     * merged back, the container slides out, and the shown fragment is removed when the animation
     * ends.
     */
    public void closeFragment(Fragment fragment) {
        if ("finishActivity".equals(comeFrom) || "bigGarbageFragment".equals(comeFrom)) {
            finish();
        } else {
            if (fragment != null) {
                // Merges the temp lists back so files a fragment set aside are visible to the main
                // screen and to the next fragment.
                resetData();
                container.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_right);
                container.setAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // Checked at the end of the animation because the fragment may have been
                        // removed already by then.
                        if (mShowFragment.isAdded()) {
                            getSupportFragmentManager().beginTransaction().remove(mShowFragment).commit();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        }

    }

    /**
     * Message 1: the deep group is done. The combined size is stored only if the quick group has
     * also finished and found something. Example: totalCacheSize 200 MB and deep totals of 300 MB
     * store 500 MB.
     */
    private void saveQQTotalSize() {
        isQqSizeReady = true;
        if (isCheckDone && totalCacheSize > 0) {
            SPUtils.getInstance().put("clean_qq_total_size", totalCacheSize + totalSize107 + (totalSize106 + totalSize105) + totalSize111 + totalSize109 + totalSize110 + totalSize108);
        }
    }

    /**
     * Message 2: the quick group is done. It stops the spinner, builds the rows, and stores the
     * combined size if the deep group finished first, or 0 when nothing quick was found.
     */
    private void saveTotalSizeAndCheckView() {
        if (qqEasyAnimDraw != null) {
            qqEasyAnimDraw.stop();
        }
        pb_clean_qq_easy_cache.setVisibility(View.GONE);
        rl_clean_qq_garbage_file.setEnabled(true);
        updateView();
        isCheckDone = true;
        if (isQqSizeReady) {
            if (totalCacheSize > 0) {
                SPUtils.getInstance().put("clean_qq_total_size", totalCacheSize + totalSize107 + (totalSize106 + totalSize105) + totalSize111 + totalSize109 + totalSize110 + totalSize108);
            } else {
                SPUtils.getInstance().put("clean_qq_total_size", 0L);
            }
        }
        // When nothing quick was found on the normal path, message 4 opens the end screen after
        // half a second.
        if (totalCacheSize <= 0) {
            if (!("finishActivity".equals(comeFrom) || "bigGarbageFragment".equals(comeFrom))) {
                mHandler.sendEmptyMessageDelayed(4, 500);
            }
        }


    }

    /**
     * msg.obj is expected to be a Long; a null value or a size of zero or less leaves the label
     * unchanged.
     */
    private void setQqMemory(Object qqMemory) {
        if (qqMemory != null) {
            Long qsize = (Long) qqMemory;
            if (qsize > 0) {
                tv_qq_top_buttom_text.setText("QQ占用" + AppUtil.formetFileSize(qsize, false) + "手机存储");
            }
        }


    }


    /**
     * Routes one scanned file by its type code into the matching list and totals; messages
     * arriving after finish are ignored.
     */
    private void handlerAllGarbage(Message msg) {
        if (msg != null && isAlive) {
            CleanWxClearInfo info = ((CleanWxClearInfo) msg.obj);
            if (info != null) {
                switch (info.getType()) {
                    case 101:
                        // Quick codes add to totalCacheSize and send message 3 so the big number
                        // grows during the scan.
                        totalCacheSize = totalCacheSize + info.getSize();
                        sendEmptyMessageDelayed(3, 0);
                        // A new file starts checked only when its category's saved flag is on, and
                        // only checked files add to the selected size.
                        if (isCheckGarbageFiles) {
                            info.setChecked(true);
                            selectGarbageFileSize = selectGarbageFileSize + info.getSize();
                        }
                        totalGarbageFileSize = totalGarbageFileSize + info.getSize();
                        list101.add(info);
                        break;
                    case 102:
                        totalCacheSize = totalCacheSize + info.getSize();
                        sendEmptyMessageDelayed(3, 0);
                        if (isCheckTempCache) {
                            info.setChecked(true);
                            ++selectNum102;
                            selectTempCacheSize = selectTempCacheSize + info.getSize();
                        }
                        totalTempCacheSize = totalTempCacheSize + info.getSize();
                        list102.add(info);
                        break;
                    case 103:
                        info.setType(103);
                        totalCacheSize = totalCacheSize + info.getSize();
                        sendEmptyMessageDelayed(3, 0);
                        if (isCheckHeadCache) {
                            info.setChecked(true);
                            ++selectNum103;
                            selectHeadImagesCacheSize = selectHeadImagesCacheSize + info.getSize();
                        }
                        totalHeadImagesCacheSize = totalHeadImagesCacheSize + info.getSize();
                        list103.add(info);
                        break;
                    case 104:
                        totalCacheSize = totalCacheSize + info.getSize();
                        sendEmptyMessageDelayed(3, 0);
                        if (isCheckSpaceCache) {
                            info.setChecked(true);
                            ++selectNum104;
                            selectSpaceCacheSize = selectSpaceCacheSize + info.getSize();
                        }
                        totalSpaceCacheSize = totalSpaceCacheSize + info.getSize();
                        list104.add(info);
                        break;
                    // Deep codes 105 to 111 only add to their own list and total; they never
                    // change the big number or the one-key selection.
                    case 105:
                        info.setType(105);
                        totalSize105 = totalSize105 + info.getSize();
                        list105.add(info);
                        break;
                    case 106:
                        totalSize106 = totalSize106 + info.getSize();
                        list106.add(info);
                        break;
                    case 107:
                        totalSize107 = totalSize107 + info.getSize();
                        list107.add(info);
                        break;
                    case 108:
                        totalSize108 = totalSize108 + info.getSize();
                        list108.add(info);
                        break;
                    case 109:
                        totalSize109 = totalSize109 + info.getSize();
                        list109.add(info);
                        break;
                    case 110:
                        totalSize110 = totalSize110 + info.getSize();
                        list110.add(info);
                        break;
                    case 111:
                        totalSize111 = totalSize111 + info.getSize();
                        list111.add(info);
                        break;
                    case 112:
                        totalCacheSize = totalCacheSize + info.getSize();
                        sendEmptyMessageDelayed(3, 0);
                        if (isCheckShortVideo) {
                            info.setChecked(true);
                            ++selectNum112;
                            selectShortVideoCacheSize = selectShortVideoCacheSize + info.getSize();
                        }
                        totalShortVideoCacheSize = totalShortVideoCacheSize + info.getSize();
                        list112.add(info);
                        break;
                    default:
                        break;
                }
                // Any open fragment is told which code changed so its list can redraw during the
                // scan.
                if (mQqEasyFragment != null && mQqEasyFragment.isAdded()) {
                    mQqEasyFragment.refreshChildFragment(info.getType(), false);
                }
                if (mQqDeepFragment == null || (!mQqDeepFragment.isAdded())) {
                    return;
                }
                mQqDeepFragment.refreshChildFragment(info.getType(), false);
            }
        }
    }

    private void doOneTypeFinihed(Message msg) {
        if (msg == null) {
            return;
        }
        // msg.obj holds the boxed int from getType, so this cast unboxes it.
        switch ((int) msg.obj) {
            case 102:
                scanState102 = true;
                // Message 2 is sent by whichever of 101 to 104 finishes last, whatever order the
                // types finish in.
                if (scanState101 && scanState104 && scanState103) {
                    sendEmptyMessageDelayed(2, 0);
                }
                break;
            case 103:
                scanState103 = true;
                sortList(list103);
                if (scanState101 && scanState104 && scanState103 && scanState102) {
                    sendEmptyMessageDelayed(2, 0);
                }
                break;
            case 104:
                scanState104 = true;
                sortList(list104);
                // list112 is sorted here because files reclassified from 104 to 112 arrive during
                // the 104 scan; a finish message for 112 itself matches no case.
                sortList(list112);
                if (scanState101 && scanState104 && scanState103 && scanState102) {
                    sendEmptyMessageDelayed(2, 0);
                }
                break;
            case 101:
                scanState101 = true;
                if (scanState104 && scanState103 && scanState102) {
                    sendEmptyMessageDelayed(2, 0);
                }
                break;

            case 107:
                scanState107 = true;
                sortList(list107);
                // Message 1 needs all seven deep codes to report, so a deep type with no scan path
                // keeps the deep group from completing.
                if (scanState107 && scanState109 && scanState110 && scanState108 && scanState111 && scanState105 && scanState106) {
                    sendEmptyMessageDelayed(1, 0);
                }
                break;
            case 105:
                scanState105 = true;
                sortList(list105);
                if (scanState107 && scanState109 && scanState110 && scanState108 && scanState111 && scanState105 && scanState106) {
                    sendEmptyMessageDelayed(1, 0);
                }
                break;
            case 106:
                scanState106 = true;
                sortList(list106);
                if (scanState107 && scanState109 && scanState110 && scanState108 && scanState111 && scanState105 && scanState106) {
                    sendEmptyMessageDelayed(1, 0);
                }
                break;
            case 109:
                scanState109 = true;
                sortList(list109);
                if (scanState107 && scanState109 && scanState110 && scanState108 && scanState111 && scanState105 && scanState106) {
                    sendEmptyMessageDelayed(1, 0);
                }
                break;
            case 110:
                scanState110 = true;
                sortList(list110);
                if (scanState107 && scanState109 && scanState110 && scanState108 && scanState111 && scanState105 && scanState106) {
                    sendEmptyMessageDelayed(1, 0);
                }
                break;
            case 111:
                scanState111 = true;
                sortList(list111);
                if (scanState107 && scanState109 && scanState110 && scanState108 && scanState111 && scanState105 && scanState106) {
                    sendEmptyMessageDelayed(1, 0);
                }
                break;
            case 108:
                scanState108 = true;
                sortList(list108);
                if (scanState107 && scanState109 && scanState110 && scanState108 && scanState111 && scanState105 && scanState106) {
                    sendEmptyMessageDelayed(1, 0);
                }
                break;
        }
    }

    /**
     * 选中的记录排在最前，其余按最后修改时间倒序
     */
    private void sortList(List<CleanWxClearInfo> cleanWxClearInfos) {
        // Any exception thrown while sorting is printed and ignored, and the list keeps whatever
        // order it then has.
        try {
            Collections.sort(cleanWxClearInfos, new Comparator<CleanWxClearInfo>() {
                @Override
                public int compare(CleanWxClearInfo o1, CleanWxClearInfo o2) {
                    long i1 = o1.getTime();
                    long i2 = o2.getTime();
                    // Checked items sort ahead of unchecked items; within each group, newer first.
                    if (o1.isChecked() != o2.isChecked()) {
                        return o1.isChecked() ? -1 : 1;
                    }
                    return Long.compare(i2, i1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes value to tvSize and its unit to tvUnit; tvUnit may be null, tvSize may not. Values of
     * zero or less show "0" with MB, under 1000 show raw bytes, and below 1 MiB, 1 GiB or above
     * use KB, MB or GB with one, one or two decimals.
     */
    public void changeSize2String(TextView tvSize, TextView tvUnit, long value) {
        if (mDecimalFormat1 == null) {
            mDecimalFormat1 = new DecimalFormat("0.0");
        }
        if (value <= 0) {
            if (tvUnit != null) {
                tvUnit.setText("MB");
            }
            tvSize.setText(String.valueOf(0));

        } else {
            if (value < 1000) {
                //B size
                if (tvUnit != null) {
                    tvUnit.setText("B");
                }
                tvSize.setText(String.valueOf(value));

            } else if (value < 1024 * 1024) {
                //kb
                if (tvUnit != null) {
                    tvUnit.setText("KB");
                }
                // Values from 1000 to 1023 already count as KB: 1000 / 1024 = 0.977, formatted as
                // "1.0".
                tvSize.setText(mDecimalFormat1.format(value / (float) 1024));

            } else if (value < 1024 * 1024 * 1024) {
                if (tvUnit != null) {
                    tvUnit.setText("MB");
                }
                // The shift drops the KB remainder first. Example: 5,000,000 >> 10 = 4882, and
                // 4882 / 1024 = 4.77, shown as "4.8" MB.
                tvSize.setText(mDecimalFormat1.format((value >> 10) / (float) 1024));
            } else {
                //GB
                if (mDecimalFormat2 == null) {
                    mDecimalFormat2 = new DecimalFormat("0.00");
                }
                if (tvUnit != null) {
                    tvUnit.setText("GB");
                }
                // Example: 3 GiB is 3,221,225,472 bytes; >> 20 gives 3072, and 3072 / 1024 = 3,
                // shown as "3.00" GB.
                tvSize.setText(mDecimalFormat2.format((value >> 20) / (float) 1024));

            }
        }

    }

    /**
     * Moves every temp entry back into its main list and empties the temp lists, so the lists hold
     * every file a fragment had set aside.
     */
    private void resetData() {
        list104.addAll(tempList104);
        list103.addAll(tempList103);
        list112.addAll(tempList112);

        list107.addAll(tempList107);
        list109.addAll(tempList109);
        list110.addAll(tempList110);
        list108.addAll(tempList108);

        list102.addAll(tempList102);
        list105.addAll(tempList105);
        list106.addAll(tempList106);
        list111.addAll(tempList111);


        tempList104.clear();
        tempList103.clear();
        tempList112.clear();
        tempList107.clear();
        tempList109.clear();
        tempList110.clear();
        tempList108.clear();
        tempList102.clear();
        tempList105.clear();
        tempList106.clear();
        tempList111.clear();
    }


    /**
     * Moves every checked quick-code file into needClearList and out of its main list; deep-code
     * lists 105 to 111 are never collected here. After each removal i is decremented so the
     * element that shifted into slot i is checked too.
     */
    private void onekeyCleanDelete() {
        if (list101 != null && list101.size() > 0) {
            for (int i = 0; i < list101.size(); i++) {

                if (list101.get(i).isChecked()) {
                    needClearList.add(list101.get(i));
                    list101.remove(i);
                    i--;
                }


            }
        }

        // Temp entries are merged in first so checked files that a fragment had set aside are
        // deleted as well.
        if (list104 != null) {
            list104.addAll(tempList104);
            for (int i = 0; i < list104.size(); i++) {
                if (list104.get(i).isChecked()) {
                    needClearList.add(list104.get(i));
                    list104.remove(i);
                    i--;
                }
            }
        }

        if (list102 != null) {
            list102.addAll(tempList102);
            for (int i = 0; i < list102.size(); i++) {
                if (list102.get(i).isChecked()) {
                    needClearList.add(list102.get(i));
                    list102.remove(i);
                    i--;
                }
            }
        }

        if (list103 != null) {
            list103.addAll(tempList103);
            for (int i = 0; i < list103.size(); i++) {
                if (list103.get(i).isChecked()) {
                    needClearList.add(list103.get(i));
                    list103.remove(i);
                    i--;
                }
            }
        }
        if (list112 != null) {
            list112.addAll(tempList112);
            for (int i = 0; i < list112.size(); i++) {
                if (list112.get(i).isChecked()) {
                    needClearList.add(list112.get(i));
                    list112.remove(i);
                    i--;
                }
            }
        }

        // The worker gets its own copy and needClearList is cleared here, so items queued by a
        // later clean are not dropped.
        final List<CleanWxClearInfo> deleteList = new ArrayList<>(needClearList);
        needClearList.clear();

        ThreadTaskUtil.executeNormalTask("-CleanQqClearActivity-onekeyCleanDelete-738--", new Runnable() {
            @Override
            public void run() {
                // Files are deleted only when TempDataManager.TRUE_DELETE_FILE is set.
                if (TempDataManager.TRUE_DELETE_FILE && deleteList.size() > 0) {
                    for (int i = 0; i < deleteList.size(); i++) {
                        File temp = new File(deleteList.get(i).getFilePath());
                        if (temp.exists()) {
                            temp.delete();
                        }
                    }
                }

            }
        });
    }


    /**
     * Selected bytes per code for fragments; 101 and unknown codes return 0.
     */
    public long getChirdFragmentSelectSize(int type) {
        switch (type) {
            case 105:
                return size105;
            case 106:
                return size106;
            case 107:
                return size107;
            case 108:
                return size108;
            case 109:
                return size109;
            case 110:
                return size110;
            case 111:
                return size111;
            case 102:
                return selectTempCacheSize;
            case 112:
                return selectShortVideoCacheSize;
            case 103:
                return selectHeadImagesCacheSize;
            case 104:
                return selectSpaceCacheSize;
            default:
                return 0;

        }
    }

    /**
     * Total bytes per code for fragments; 101 and unknown codes return 0.
     */
    public long getChirdFragmentTotalSize(int type) {
        switch (type) {
            case 105:
                return totalSize105;
            case 106:
                return totalSize106;
            case 107:
                return totalSize107;
            case 108:
                return totalSize108;
            case 109:
                return totalSize109;
            case 110:
                return totalSize110;
            case 111:
                return totalSize111;
            case 102:
                return totalTempCacheSize;
            case 112:
                return totalShortVideoCacheSize;
            case 103:
                return totalHeadImagesCacheSize;
            case 104:
                return totalSpaceCacheSize;
            default:
                return 0;
        }
    }

    /**
     * Returns the live main list, not a copy, so a fragment that edits it changes this screen's
     * data too; 101 and unknown codes return null.
     */
    public List<CleanWxClearInfo> getChirdFragmentList(int type) {
        switch (type) {
            case 105:
                return list105;
            case 106:
                return list106;
            case 107:
                return list107;
            case 108:
                return list108;
            case 109:
                return list109;
            case 110:
                return list110;
            case 111:
                return list111;
            case 102:
                return list102;
            case 112:
                return list112;
            case 103:
                return list103;
            case 104:
                return list104;
            default:
                return null;
        }
    }

    /**
     * Returns the live temp list for a code, where fragments set entries aside until resetData or
     * a check loop merges them back; unknown codes return null.
     */
    public List<CleanWxClearInfo> getChirdFragmentListTemp(int type) {
        switch (type) {
            case 105:
                return tempList105;
            case 106:
                return tempList106;
            case 107:
                return tempList107;
            case 108:
                return tempList108;
            case 109:
                return tempList109;
            case 110:
                return tempList110;
            case 111:
                return tempList111;
            case 102:
                return tempList102;
            case 112:
                return tempList112;
            case 103:
                return tempList103;
            case 104:
                return tempList104;
            default:
                return null;
        }
    }

    /**
     * Codes not listed, including 101 and 112, count as finished, so setters for them always
     * refresh the view.
     */
    public boolean getScanState(int type) {
        switch (type) {
            case 102:
                return scanState102;
            case 103:
                return scanState103;
            case 104:
                return scanState104;
            case 105:
                return scanState105;
            case 106:
                return scanState106;
            case 107:
                return scanState107;
            case 108:
                return scanState108;
            case 109:
                return scanState109;
            case 110:
                return scanState110;
            case 111:
                return scanState111;
        }
        return true;
    }

    /**
     * Stores a fragment's checked count, then refreshes the rows and big number only if that
     * code's scan has finished.
     */
    public void setChirdFragmentSelectNum(int type, long size) {
        switch (type) {
            case 105:
                selectNum105 = size;
                break;
            case 106:
                selectNum106 = size;
                break;
            case 107:
                selectNum107 = size;
                break;
            case 108:
                selectNum108 = size;
                break;
            case 109:
                selectNum109 = size;
                break;
            case 110:
                selectNum110 = size;
                break;
            case 111:
                selectNum111 = size;
                break;
            case 102:
                selectNum102 = size;
                break;
            case 112:
                selectNum112 = size;
                break;
            case 103:
                selectNum103 = size;
                break;
            case 104:
                selectNum104 = size;
                break;
            default:
                break;
        }
        if (getScanState(type)) {
            updateView();
            changeSize2String(tv_clean_qq_big_num, tv_clean_qq_mb, totalCacheSize);
        }
    }


    /**
     * Stores a fragment's selected size. For 102, 103, 104 and 112 this feeds selectCacheSize on
     * the next updateView; for the deep codes it changes only the sizeNNN fields.
     */
    public void setChirdFragmentSelectSize(int type, long size) {
        switch (type) {
            case 105:
                size105 = size;
                break;
            case 106:
                size106 = size;
                break;
            case 107:
                size107 = size;
                break;
            case 108:
                size108 = size;
                break;
            case 109:
                size109 = size;
                break;
            case 110:
                size110 = size;
                break;
            case 111:
                size111 = size;
                break;
            case 102:
                selectTempCacheSize = size;
                break;
            case 112:
                selectShortVideoCacheSize = size;
                break;
            case 103:
                selectHeadImagesCacheSize = size;
                break;
            case 104:
                selectSpaceCacheSize = size;
                break;
            default:

                break;
        }
        if (getScanState(type)) {
            updateView();
            changeSize2String(tv_clean_qq_big_num, tv_clean_qq_mb, totalCacheSize);
        }

    }

    /**
     * Stores a fragment's total for a code, which updateView then uses for the matching row when
     * that code is 102, 103, 104 or 112.
     */
    public void setChirdFragmentTotalSize(int type, long size) {
        switch (type) {
            case 105:
                totalSize105 = size;
                break;
            case 106:
                totalSize106 = size;
                break;
            case 107:
                totalSize107 = size;
                break;
            case 108:
                totalSize108 = size;
                break;
            case 109:
                totalSize109 = size;
                break;
            case 110:
                totalSize110 = size;
                break;
            case 111:
                totalSize111 = size;
                break;
            case 102:
                totalTempCacheSize = size;
                break;
            case 112:
                totalShortVideoCacheSize = size;
                break;
            case 103:
                totalHeadImagesCacheSize = size;
                break;
            case 104:
                totalSpaceCacheSize = size;
                break;
            default:

                break;
        }
        if (getScanState(type)) {
            updateView();
            changeSize2String(tv_clean_qq_big_num, tv_clean_qq_mb, totalCacheSize);
        }

    }

    /**
     * Checked counts per code for fragments; 101 and unknown codes return 0.
     */
    public long getChirdFragmentSelectNum(int type) {
        switch (type) {
            case 105:
                return selectNum105;
            case 106:
                return selectNum106;
            case 107:
                return selectNum107;
            case 108:
                return selectNum108;
            case 109:
                return selectNum109;
            case 110:
                return selectNum110;
            case 111:
                return selectNum111;
            case 102:
                return selectNum102;
            case 112:
                return selectNum112;
            case 103:
                return selectNum103;
            case 104:
                return selectNum104;
            default:
                return 0;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the direct deep path back behaves as normal and leaves the activity. Otherwise an
        // open fragment is closed and the key is consumed, with a view refresh only when both scan
        // groups are done.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("finishActivity".equals(comeFrom) || "bigGarbageFragment".equals(comeFrom)) {
                return super.onKeyDown(keyCode, event);
            } else if (container.getVisibility() == View.VISIBLE) {
                closeFragment(mShowFragment);
                if (isCheckDone && isQqSizeReady) {
                    updateView();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the clearing popup so it is not left showing after the activity has gone.
        if (clearCachePopupWindow != null) {
            clearCachePopupWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Shows a centred popup over the screen while the clean runs. Outside taps do not dismiss it,
     * the back key may close it, and touches are intercepted; it stays up until message 0 opens
     * the end screen.
     */
    private void showClearingWindow() {
        clearCachePopupWindow = new ClearCachePopupWindow(this);
        clearCachePopupWindow.setAllowInterceptTouchEvent(true);
        clearCachePopupWindow.setBackPressEnable(true);
        clearCachePopupWindow.setAllowDismissWhenTouchOutside(false);
        clearCachePopupWindow.setAlignBackground(true);
        clearCachePopupWindow.setPopupGravity(Gravity.CENTER);
        clearCachePopupWindow.showPopupWindow();
        clearCachePopupWindow.startClearAnim();
    }
}
