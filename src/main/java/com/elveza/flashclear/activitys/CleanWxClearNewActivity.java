package com.elveza.flashclear.activitys;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.entity.CleanWxEasyInfo;
import com.elveza.flashclear.entity.CleanWxFourItemInfo;
import com.elveza.flashclear.entity.CleanWxHeadInfo;
import com.elveza.flashclear.entity.CleanWxItemInfo;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.CommUtils;
import com.elveza.flashclear.utils.QueryFileUtil;
import com.elveza.flashclear.utils.ThreadTaskUtil;
import com.elveza.flashclear.utils.TimeUtil;
import com.elveza.flashclear.utils.wxClear.CleanWxScanUtil;
import com.elveza.flashclear.utils.wxClear.CleanWxUtil;
import com.elveza.flashclear.view.popupWindow.ClearCachePopupWindow;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import static com.elveza.flashclear.utils.wxClear.CleanWxScanUtil.info1;
import static com.elveza.flashclear.utils.wxClear.CleanWxScanUtil.info2;
import static com.elveza.flashclear.utils.wxClear.CleanWxScanUtil.info3;
import static com.elveza.flashclear.utils.wxClear.CleanWxScanUtil.info4;
import static com.elveza.flashclear.utils.wxClear.CleanWxScanUtil.info5;
import static com.elveza.flashclear.utils.wxClear.CleanWxScanUtil.info6;
import static com.elveza.flashclear.utils.wxClear.CleanWxScanUtil.info7;
import static com.elveza.flashclear.utils.wxClear.CleanWxScanUtil.info8;
import static com.elveza.flashclear.utils.wxClear.CleanWxScanUtil.info9;
import static com.elveza.flashclear.utils.wxClear.CleanWxScanUtil.info10;
import static com.elveza.flashclear.utils.wxClear.CleanWxScanUtil.info11;

/**
 * The screen has one combined row that covers all four home groups, plus one row per group: info1
 * is the garbage-file row, info2 the face row, info3 the others row and info4 the friend row.
 */
@ContentView(R.layout.activity_clean_wx_clear_new)
public class CleanWxClearNewActivity extends BaseActivity {
    /**
     * Replaced in initData by the "clean_comefrom" extra, so it becomes null when the extra is
     * missing; it is passed unchanged to startScanWxGarbage.
     */
    public String comFrom = "";
    /**
     * Used by setTopNumber: one decimal place for KB and MB, two for GB.
     */
    private DecimalFormat mDecimalFormat1 = new DecimalFormat("0.0");
    private DecimalFormat mDecimalFormat2 = new DecimalFormat("0.00");
    private CleanWxScanUtil mCleanWxScanUtil;
    /**
     * Being static, this is computed once when the class is first loaded, not each time the
     * activity is created.
     */
    public static int timeByDay = TimeUtil.getTimeByDay();

    @ViewInject(R.id.pb_clean_wx_easy_cache)
    private ImageView pb_clean_wx_easy_cache;
    private AnimationDrawable easyCacheAnimDraw;
    @ViewInject(R.id.cb_clean_wx_easy_cb)
    private CheckBox cb_clean_wx_easy_cb;
    @ViewInject(R.id.rl_clean_wx_garbage_file)
    private RelativeLayout rl_clean_wx_garbage_file;
    @ViewInject(R.id.cb_clean_wx_garbage_file_cb)
    private CheckBox cb_clean_wx_garbage_file_cb;
    @ViewInject(R.id.cb_clean_wx_face_cache_cb)
    private CheckBox cb_clean_wx_face_cache_cb;
    @ViewInject(R.id.cb_clean_wx_friend_cache_cb)
    private CheckBox cb_clean_wx_friend_cache_cb;
    @ViewInject(R.id.cb_clean_wx_others_cache_cb)
    private CheckBox cb_clean_wx_others_cache_cb;
    @ViewInject(R.id.rl_clean_wx_face_cache)
    private RelativeLayout rl_clean_wx_face_cache;
    @ViewInject(R.id.rl_clean_wx_friend_cache)
    private RelativeLayout rl_clean_wx_friend_cache;
    @ViewInject(R.id.rl_clean_wx_others_cache)
    private RelativeLayout rl_clean_wx_others_cache;
    @ViewInject(R.id.btn_fastclean)
    private Button btn_fastclean;
    @ViewInject(R.id.tv_btn_text)
    private TextView tv_btn_text;
    @ViewInject(R.id.tv_clean_wx_text)
    private TextView tv_clean_wx_text;
    @ViewInject(R.id.tv_wx_top_buttom_text)
    private TextView tv_wx_top_buttom_text;
    @ViewInject(R.id.tv_clean_wx_easy_cache_size)
    private TextView tv_clean_wx_easy_cache_size;
    @ViewInject(R.id.tv_clean_wx_garbage_file_cache_size)
    private TextView tv_clean_wx_garbage_file_cache_size;
    @ViewInject(R.id.tv_clean_wx_others_cache_cache_size)
    private TextView tv_clean_wx_others_cache_cache_size;
    @ViewInject(R.id.tv_clean_wx_friend_cache_cache_size)
    private TextView tv_clean_wx_friend_cache_cache_size;
    @ViewInject(R.id.tv_clean_wx_face_cache_cache_size)
    private TextView tv_clean_wx_face_cache_cache_size;
    @ViewInject(R.id.tv_clean_wx_big_num)
    private TextView tv_clean_wx_big_num;
    @ViewInject(R.id.tv_clean_wx_mb)
    private TextView tv_clean_wx_mb;
    @ViewInject(R.id.v_deep_red_point)
    private View v_deep_red_point;
    @ViewInject(R.id.iv_clean_wx_warning)
    private ImageView iv_clean_wx_warning;

    /**
     * Set by showClearingWindow each time a clean starts; onDestroy dismisses whichever popup was
     * created last.
     */
    private ClearCachePopupWindow clearCachePopupWindow;

    /**
     * 所有等待删除的数据
     */
    private List<CleanWxItemInfo> pendingDeleteList = new ArrayList<>();

    //选中缓存大小
    public long selectCacheSize = 0;
    //总的缓存大小
    public long mTotalSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before initData so the spinner, the busy button text and the disabled
        // button are in place before any scan result can arrive.
        super.onCreate(savedInstanceState);

        initView();

        initData();
    }

    @Override
    public void initImmersionBar() {
        // Dark status-bar icons, so they stay readable on a light header.
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the rows from the shared group objects, so any change made to them while this
        // screen was paused shows up when it returns to the front.
        showItemText();
    }

    private void initView() {
        //设为默认项
        info1.reDataInfo();
        // All four home groups are reset before a scan starts, so totals and selections left from
        // an earlier visit do not carry over.
        info4.reDataInfo();
        info3.reDataInfo();
        info2.reDataInfo();

        // The cast requires the ImageView's drawable to be an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        easyCacheAnimDraw = (AnimationDrawable) pb_clean_wx_easy_cache.getDrawable();
        easyCacheAnimDraw.start();

        // The row and deep-clean handlers compare the button text with this exact literal to block
        // navigation during the scan. It stays until showItemText overwrites the text once all
        // four groups are finished.
        tv_btn_text.setText("扫描中...");
        // The button stays disabled until showItemText finds a non-zero selection.
        btn_fastclean.setEnabled(false);

        // The preference defaults to true, so the red dot shows until onWxDeepCleanClick stores
        // false the first time deep clean is opened.
        if (SPUtils.getInstance().getBoolean("clean_wx_deep_clean_show_red_point", true)) {
            v_deep_red_point.setVisibility(View.VISIBLE);
        }

        //一次性显示三角感叹号
        if (SPUtils.getInstance().getBoolean("clean_wx_deep_clean_show_yellow_waring", true)) {
            // The flag is cleared as soon as the icon is shown, so the warning appears only on the
            // first creation of this screen.
            iv_clean_wx_warning.setVisibility(View.VISIBLE);
            SPUtils.getInstance().put("clean_wx_deep_clean_show_yellow_waring", false);
        }
    }

    private void initData() {
        if (getIntent() != null) {
            // getStringExtra returns null when the extra is absent.
            comFrom = getIntent().getStringExtra("clean_comefrom");
        }
        // Posting to the decor view defers the work until the current UI-thread work, including
        // the rest of onCreate, has finished.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                ThreadTaskUtil.executeNormalTask("准备扫描微信", new Runnable() {
                    @Override
                    public void run() {
                        mCleanWxScanUtil = new CleanWxScanUtil();
                        // The callback posts messages instead of touching views because it may run
                        // off the UI thread. The total is stored once this call returns:
                        // mTotalSize, as the callbacks last set it, plus the totals of
                        // info5–info10. info11 is not part of the sum.
                        mCleanWxScanUtil.startScanWxGarbage(comFrom, wxScanCallback);

                        //存储数据
                        SPUtils.getInstance().put("clean_wx_total_size", mTotalSize +
                                info6.getTotalSize() +
                                info9.getTotalSize() +
                                info5.getTotalSize() +
                                info8.getTotalSize() +
                                info7.getTotalSize() +
                                info10.getTotalSize());
                    }
                });
                ThreadTaskUtil.executeNormalTask("-getOneAppCache--", new Runnable() {
                    @Override
                    public void run() {
                        // The 200 ms pause lets the scan task start first; the cache size comes
                        // back through message code 5.
                        SystemClock.sleep(200);
                        initWxAppCache();
                    }
                });
            }
        });
    }

    private CleanWxScanUtil.OnWxScanCallback wxScanCallback = new CleanWxScanUtil.OnWxScanCallback() {
        @Override
        public void wxEasyScanFinish() {
            sendEmptyMessageDelayed(10, 0);
        }

        @Override
        public void changeHomeNum() {
            // Keeps the headline in step with the four home groups while the scan is still
            // running; code 3 only redraws the headline number.
            mTotalSize = info1.getTotalSize() +
                    info4.getTotalSize() +
                    info3.getTotalSize() +
                    info2.getTotalSize();
            sendEmptyMessageDelayed(3, 0);
        }
    };

    @Override
    protected void todo(Message msg) {
        super.todo(msg);
        // Codes handled here: 10 means the scan has finished, 3 refreshes the headline, 5 carries
        // the app cache size, 4 means nothing was found, and 0 marks the end of the cleaning
        // animation.
        switch (msg.what) {
            case 10:
                mTotalSize = info1.getTotalSize() + info4.getTotalSize() + info3.getTotalSize() + info2.getTotalSize();
                sendEmptyMessageDelayed(3, 0);
                // When the scan found nothing, the end screen opens 500 ms later and the rows are
                // never filled in.
                if (mTotalSize <= 0) {
                    sendEmptyMessageDelayed(4, 500);
                    return;
                }

                if (easyCacheAnimDraw != null) {
                    easyCacheAnimDraw.stop();
                }
                pb_clean_wx_easy_cache.setVisibility(View.GONE);
                // Re-enables the garbage-file row; showItemText on the next line disables it again
                // if info1 turned out empty.
                rl_clean_wx_garbage_file.setEnabled(true);
                showItemText();

                setTopNumber();
                break;
            case 3:
                setTopNumber();
                break;
            case 5:
                if (msg.obj == null) {
                    return;
                }
                // msg.obj must be a Long here, or the cast throws; zero or negative sizes leave
                // the text unchanged.
                long usedMemory = (Long) msg.obj;
                if (usedMemory <= 0) {
                    return;
                }
                tv_wx_top_buttom_text.setText(String.format("微信占用%s手机存储", AppUtil.formetFileSize(usedMemory, false)));
                break;

            case 4:
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.clear_trash));
                bundle.putString("content", "手机已优化");
                showOtherActivity(CleanEndActivity.class, bundle);
                // Finishing here means Back from the end screen does not return to this screen.
                finish();
                break;

            case 0://一键清理
                //今日已清理垃圾大小
                TempDataManager.getInstance().saveAllCleanAarbageSize(cleanCacheSize);
                String cleanedSize = CommUtils.formatFileSize(cleanCacheSize, true);
                bundle = new Bundle();
                bundle.putString("title", getString(R.string.clear_trash));
                bundle.putString("content", String.format("已清理%s垃圾", cleanedSize));
                showOtherActivity(CleanEndActivity.class, bundle);
                finish();
                break;
        }
    }

    //需要清理的大小
    private long cleanCacheSize = 0;
    //首页数据大小剩余
    private long remainingSize = 0;
    //步长
    private long stepSize = 0;

    private void resetSize() {
        // Animates the headline from the current total down to the total minus the selection.
        // stepMillis holds the number of steps, not a time.
        remainingSize = mTotalSize - selectCacheSize;

        //大于500MB分300步，否则分150步
        stepSize = selectCacheSize;
        // Example: a 600 MB selection gives 629145600 >> 20 = 600, which is more than 500, so 300
        // steps of 2097152 bytes. A 200 MB selection takes 150 steps of 1398101 bytes.
        int stepMillis = stepSize >> 20 > 500 ? 300 : 150;
        // Integer division: a selection smaller than the step count gives a step of 0, and the
        // first run then jumps straight to the final value.
        stepSize /= stepMillis;

        mHandler.postDelayed(new Runnable() {
            // Captured synchronously when resetSize runs, before resetView lowers mTotalSize. Each
            // step therefore writes mTotalSize back near the old total and counts it down from
            // there.
            private long shownSize = mTotalSize;

            @Override
            public void run() {
                // Keeps stepping while the shown value is more than one step above the target, and
                // reposts itself with a 1 ms delay. The else branch then sets the exact remainder.
                // Example: a total of 10 MB with a step of 2 MB stops stepping one step short of
                // the target and snaps to it.
                if (stepSize > 0 && shownSize > remainingSize + stepSize) {
                    shownSize -= stepSize;
                    mTotalSize = shownSize;
                    setTopNumber();
                    mHandler.postDelayed(this, 1);
                } else {
                    mTotalSize = remainingSize;
                    setTopNumber();
                    // Once nothing remains, the label resets and the button is disabled so an
                    // empty clean cannot start.
                    if (mTotalSize <= 0) {
                        //清理完毕
                        mTotalSize = 0;
                        tv_clean_wx_text.setText("可清理");
                        btn_fastclean.setEnabled(false);
                    }
                }
            }
        }, 0);
    }

    /**
     * 初始化微信APP缓存大小
     */
    private void initWxAppCache() {
        QueryFileUtil util = new QueryFileUtil(ClearApp.getInstance());
        sendMessageToHandler(5, util.getOneAppCache("com.tencent.mm", -1));
    }

    //重置界面
    private void resetView() {
        // Runs after resetSize and onekeyCleanDelete: resetSize has already read the old
        // selection, and the checked entries are already gone from the groups.
        cb_clean_wx_easy_cb.setChecked(false);
        cb_clean_wx_garbage_file_cb.setChecked(false);
        cb_clean_wx_friend_cache_cb.setChecked(false);
        cb_clean_wx_face_cache_cb.setChecked(false);
        cb_clean_wx_others_cache_cb.setChecked(false);
        // The total is clamped at zero. showItemText may then recompute it from the group totals,
        // which removeCheckedHeadEntry has already reduced.
        mTotalSize -= selectCacheSize;
        if (mTotalSize < 0) {
            mTotalSize = 0;
        }
        selectCacheSize = 0;
        showItemText();
        setTopNumber();
    }

    /**
     * 剔除移除选中文件大小
     *
     * @param info
     */
    private void removeCheckedEntries(CleanWxEasyInfo info) {

        // A null group or a null list is skipped, so cleaning still goes on with the other groups.
        if (info == null || info.getList() == null) {
            return;
        }

        for (int i = 0; i < info.getList().size(); i++) {
            // Only head entries are examined; the rows that follow a head are rebuilt by
            // removeCheckedHeadEntry.
            if (info.getList().get(i) != null && info.getList().get(i) instanceof CleanWxHeadInfo) {
                CleanWxHeadInfo head = (CleanWxHeadInfo) info.getList().get(i);
                boolean isHeadChecked = false;
                for (CleanWxFourItemInfo ff : head.getSubItems()) {
                    for (CleanWxItemInfo fi : ff.getFourItem()) {
                        if (fi.isChecked()) {
                            isHeadChecked = true;
                            break;
                        }
                    }
                }
                if (isHeadChecked) {
                    // Runs only for heads that have at least one checked item, so heads with
                    // nothing selected keep their rows exactly as they are.
                    removeCheckedHeadEntry(info, i);
                    //如果移除了所有项，直接移除该head
                    if (head.getSubItems() == null || head.getSubItems().size() == 0) {
                        info.getList().remove(i);
                        // The index steps back after a removal so the entry that moved into slot i
                        // is not skipped.
                        i--;
                    }
                }
            }
        }
    }

    /**
     * Moves every checked item under the head at position into pendingDeleteList and subtracts its
     * size and count from the group totals. It then rebuilds the list rows that follow the head
     * from the items that remain.
     */
    private void removeCheckedHeadEntry(CleanWxEasyInfo info, int position) {
        //重置选中大小、数量、是否选中
        info.setSelectNum(0);
        // This zeroes the whole group's selection, not just this head's, because every checked
        // item in the group is removed by the end of the clean.
        info.setSelectSize(0);
        // When position does not hold a head, the method returns with only the group's selection
        // cleared.
        if (!(info.getList().get(position) instanceof CleanWxHeadInfo)) {
            return;
        }
        CleanWxHeadInfo head = (CleanWxHeadInfo) info.getList().get(position);
        //重置数量
        head.setTotalNum(0);
        head.setChecked(false);

        for (int i = 0; i < head.getSubItems().size(); i++) {
            for (int j = 0; j < head.getSubItems().get(i).getFourItem().size(); j++) {
                //如果选中
                if (head.getSubItems().get(i).getFourItem().get(j).isChecked()) {
                    //减去总大小
                    info.setTotalSize(info.getTotalSize() - head.getSubItems().get(i).getFourItem().get(j).getFileSize());
                    //减去总数量
                    info.setTotalNum(info.getTotalNum() - 1);
                    pendingDeleteList.add(head.getSubItems().get(i).getFourItem().get(j));
                    // After a removal, j is decremented so the next item, now at index j, is still
                    // checked. Example: a row [a,b,c,d] with b checked becomes [a,c,d], and c is
                    // examined next.
                    head.getSubItems().get(i).getFourItem().remove(j);
                    j--;
                }
            }
            // A row left with no items is dropped, and i steps back for the same reason as j.
            if (head.getSubItems().get(i).getFourItem().size() == 0) {
                head.getSubItems().remove(i);
                i--;
            }
        }
        //此处从list中移除该head后面所有的FourItem项
        for (int i = position + 1; i < info.getList().size(); i++) {
            // The entries after the head, up to the next head, are the rows that displayed its
            // items; they are removed and then recreated from what remains.
            if (!(info.getList().get(i) instanceof CleanWxHeadInfo)) {
                info.getList().remove(i);
                i--;
            } else {
                break;
            }
        }
        //此处开始插入
        if (head.getSubItems().size() == 0) {
            return;
        }
        List<CleanWxItemInfo> tempItems = new ArrayList<>();
        // Flattens the remaining items row by row and empties the head's sub-items. Example: rows
        // [a,c,d] and [f] give a,c,d,f in that order.
        while (head.getSubItems().size() > 0) {
            while (head.getSubItems().get(0).getFourItem().size() > 0) {
                tempItems.add(head.getSubItems().get(0).getFourItem().get(0));
                head.getSubItems().get(0).getFourItem().remove(0);
            }
            head.getSubItems().remove(0);
        }

        //重新插入到list中
        for (CleanWxItemInfo itemInfo : tempItems) {
            // Each item is inserted on its own, so an exception for one item is printed and the
            // remaining items are still reinserted.
            try {
                //重新插入
                CleanWxUtil.insertFileToList(info.getList(), itemInfo);
            } catch (Exception v) {
                v.printStackTrace();
            }
        }
        tempItems.clear();
    }

    /**
     * 快速清理微信
     */
    @Event(R.id.btn_fastclean)
    private void onFastCleanClick(View view) {
        // The shared debounce check ignores repeated taps, so a single clean is not started twice.
        if (AppUtil.isFastClick()) {
            return;
        }
        // The selection is read fresh from the four groups, not from selectCacheSize, so it
        // matches the current checkbox state.
        selectCacheSize = info1.getSelectSize() + info4.getSelectSize() + info2.getSelectSize() + info3.getSelectSize();

        if (selectCacheSize <= 0) {
            showToast(getString(R.string.choose_needs_clean) + "项目");
            return;
        }
        cleanCacheSize = selectCacheSize;
        // The order matters: resetSize must read mTotalSize and selectCacheSize before resetView
        // changes them, and onekeyCleanDelete must remove the entries before resetView redraws the
        // rows.
        showClearingWindow();
        resetSize();
        onekeyCleanDelete();
        resetView();
        //结束动画
        sendEmptyMessageDelayed(0, (new Random().nextInt(3) + (4)) * 1000);
    }

    /**
     * 返回
     *
     * @param v
     */
    @Event(R.id.allbacksView)
    private void onBackClick(View v) {
        // Same debounce as the clean button, so a quick double tap does not close two screens.
        if (AppUtil.isFastClick()) {
            return;
        }
        finish();
    }

    /**
     * 一键微信缓存清理
     */
    public void onekeyCleanDelete() {
        // Each group's checked entries are collected into pendingDeleteList on the UI thread
        // before the copy below is made.
        removeCheckedEntries(info1);
        removeCheckedEntries(info4);
        removeCheckedEntries(info2);
        removeCheckedEntries(info3);
        // The worker gets its own copy and the pending list is cleared here, so the same entries
        // are never handled twice and entries queued later are left for the next clean.
        final List<CleanWxItemInfo> deleteList = new ArrayList<>(pendingDeleteList);
        pendingDeleteList.clear();

        // The deletion runs on a worker thread; null entries in the copied list are skipped.
        ThreadTaskUtil.executeNormalTask("-CleanWxClearNewActivity-onekeyCleanDelete-212--", new Runnable() {
            @Override
            public void run() {
                // Files are deleted only when TRUE_DELETE_FILE is set.
                if (TempDataManager.TRUE_DELETE_FILE) {
                    if (deleteList.size() > 0) {
                        for (int i = 0; i < deleteList.size(); i++) {
                            CleanWxItemInfo item = deleteList.get(i);
                            if (item != null) {
                                CleanWxUtil.deleteFileWithTemp(item);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The headline uses decimal thresholds with binary division. Values below 1000 are shown in
     * bytes, so 1000–1023 bytes already appear as 1.0 KB.
     */
    public void setTopNumber() {
        // A zero or negative total shows "0 MB" instead of a byte count.
        if (mTotalSize <= 0) {
            tv_clean_wx_mb.setText("MB");
            tv_clean_wx_big_num.setText(String.valueOf(0));
            return;
        }
        if (mTotalSize < 1000) {
            tv_clean_wx_mb.setText("B");
            tv_clean_wx_big_num.setText(String.valueOf(mTotalSize));
        } else if (mTotalSize < 1048576) {
            //KB
            tv_clean_wx_mb.setText("KB");
            // Example: 1536 bytes / 1024 = 1.5, shown as "1.5" KB.
            tv_clean_wx_big_num.setText(mDecimalFormat1.format(mTotalSize / (1024.0f)));
        } else if (mTotalSize < 1073741824) {
            tv_clean_wx_mb.setText("MB");
            // Shifting by 10 first drops the sub-KB remainder. Example: 5767168 >> 10 = 5632, and
            // 5632 / 1024 = 5.5 MB.
            tv_clean_wx_big_num.setText(mDecimalFormat1.format((mTotalSize >> 10) / (1024.0f)));
        } else {
            tv_clean_wx_mb.setText("GB");
            // Example: 1610612736 >> 20 = 1536, and 1536 / 1024 = 1.50 GB.
            tv_clean_wx_big_num.setText(mDecimalFormat2.format((mTotalSize >> 20) / (1024.0f)));
        }
    }

    public void showItemText() {
        // Nothing is redrawn until all four groups are finished, so during the scan the button
        // keeps its busy text and stays disabled.
        if (info1.isFinished() && info4.isFinished() && info3.isFinished() && info2.isFinished()) {
            mTotalSize = info1.getTotalSize() + info4.getTotalSize() + info3.getTotalSize()
                    + info2.getTotalSize();
            selectCacheSize = info1.getSelectSize() + info4.getSelectSize() + info3.getSelectSize()
                    + info2.getSelectSize();

            if (mTotalSize > 0) {
                cb_clean_wx_easy_cb.setVisibility(View.VISIBLE);
                // Any selection enables the button and shows its size on the button. With no
                // selection, the combined row shows the total in grey instead.
                if (selectCacheSize > 0) {
                    String cacheSize = AppUtil.formetFileSize(selectCacheSize, false);
                    tv_clean_wx_easy_cache_size.setText(String.format("已选%s", cacheSize));
                    tv_clean_wx_easy_cache_size.setTextColor(0xFF666666);
                    btn_fastclean.setEnabled(true);
                    // Once this text replaces the busy literal, the row and deep-clean handlers
                    // stop blocking navigation.
                    tv_btn_text.setText(String.format("%s %s", getString(R.string.onekeyclear), cacheSize));
                    cb_clean_wx_easy_cb.setChecked(true);
                } else {

                    tv_clean_wx_easy_cache_size.setText(AppUtil.formetFileSize(mTotalSize, false));
                    tv_clean_wx_easy_cache_size.setTextColor(0xFFCCCCCC);
                    btn_fastclean.setEnabled(false);
                    tv_btn_text.setText(getString(R.string.clean_music_video));
                    cb_clean_wx_easy_cb.setChecked(false);

                }
            } else {
                tv_clean_wx_text.setText("可清理");
                btn_fastclean.setEnabled(false);
                tv_btn_text.setText(getString(R.string.clean_music_video));
                cb_clean_wx_easy_cb.setChecked(false);
                tv_clean_wx_easy_cache_size.setText(getString(R.string.clean_notfound));
                tv_clean_wx_easy_cache_size.setTextColor(0xFFCCCCCC);
            }

            // Each group row has three states: selected in dark text, found but unselected in
            // grey, or empty. An empty row is disabled, its checkbox is hidden and it reads "未发现".
            // No branch of this method re-enables a disabled row.
            if (info1.getSelectSize() > 0) {
                cb_clean_wx_garbage_file_cb.setVisibility(View.VISIBLE);
                cb_clean_wx_garbage_file_cb.setChecked(true);
                tv_clean_wx_garbage_file_cache_size.setTextColor(0xFF666666);
                tv_clean_wx_garbage_file_cache_size.setText(String.format("已选%s", AppUtil.formetFileSize(info1.getSelectSize(), false)));
            } else {
                cb_clean_wx_garbage_file_cb.setChecked(false);
                tv_clean_wx_garbage_file_cache_size.setTextColor(0xFFCCCCCC);
                if (info1.getTotalSize() > 0) {
                    cb_clean_wx_garbage_file_cb.setVisibility(View.VISIBLE);
                    tv_clean_wx_garbage_file_cache_size.setText(AppUtil.formetFileSize(info1.getTotalSize(), false));
                } else {
                    cb_clean_wx_garbage_file_cb.setEnabled(false);
                    rl_clean_wx_garbage_file.setEnabled(false);
                    tv_clean_wx_garbage_file_cache_size.setEnabled(false);
                    cb_clean_wx_garbage_file_cb.setVisibility(View.INVISIBLE);
                    tv_clean_wx_garbage_file_cache_size.setText("未发现");
                }
            }

            if (info3.getSelectSize() > 0) {
                cb_clean_wx_others_cache_cb.setVisibility(View.VISIBLE);
                cb_clean_wx_others_cache_cb.setChecked(true);
                tv_clean_wx_others_cache_cache_size.setTextColor(0xFF666666);
                tv_clean_wx_others_cache_cache_size.setText(String.format("已选%s", AppUtil.formetFileSize(info3.getSelectSize(), false)));
            } else {
                cb_clean_wx_others_cache_cb.setChecked(false);
                tv_clean_wx_others_cache_cache_size.setTextColor(0xFFCCCCCC);
                if (info3.getTotalSize() > 0) {
                    cb_clean_wx_others_cache_cb.setVisibility(View.VISIBLE);
                    tv_clean_wx_others_cache_cache_size.setText(AppUtil.formetFileSize(info3.getTotalSize(), false));
                } else {
                    cb_clean_wx_others_cache_cb.setEnabled(false);
                    rl_clean_wx_others_cache.setEnabled(false);
                    tv_clean_wx_others_cache_cache_size.setEnabled(false);
                    cb_clean_wx_others_cache_cb.setVisibility(View.INVISIBLE);
                    tv_clean_wx_others_cache_cache_size.setText("未发现");
                }
            }

            if (info4.getSelectSize() > 0) {
                cb_clean_wx_friend_cache_cb.setVisibility(View.VISIBLE);
                cb_clean_wx_friend_cache_cb.setChecked(true);
                tv_clean_wx_friend_cache_cache_size.setTextColor(0xFF666666);
                tv_clean_wx_friend_cache_cache_size.setText(String.format("已选%s", AppUtil.formetFileSize(info4.getSelectSize(), false)));
            } else {
                cb_clean_wx_friend_cache_cb.setChecked(false);
                tv_clean_wx_friend_cache_cache_size.setTextColor(0xFFCCCCCC);

                if (info4.getTotalSize() > 0) {
                    cb_clean_wx_friend_cache_cb.setVisibility(View.VISIBLE);
                    tv_clean_wx_friend_cache_cache_size.setText(AppUtil.formetFileSize(info4.getTotalSize(), false));
                } else {
                    cb_clean_wx_friend_cache_cb.setEnabled(false);
                    rl_clean_wx_friend_cache.setEnabled(false);
                    tv_clean_wx_friend_cache_cache_size.setEnabled(false);
                    cb_clean_wx_friend_cache_cb.setVisibility(View.INVISIBLE);
                    tv_clean_wx_friend_cache_cache_size.setText("未发现");
                }
            }

            if (info2.getSelectSize() > 0) {
                cb_clean_wx_face_cache_cb.setVisibility(View.VISIBLE);
                cb_clean_wx_face_cache_cb.setChecked(true);
                tv_clean_wx_face_cache_cache_size.setTextColor(0xFF666666);
                tv_clean_wx_face_cache_cache_size.setText(String.format("已选%s", AppUtil.formetFileSize(info2.getSelectSize(), false)));
            } else {
                cb_clean_wx_face_cache_cb.setChecked(false);
                tv_clean_wx_face_cache_cache_size.setTextColor(0xFFCCCCCC);

                if (info2.getTotalSize() > 0) {
                    cb_clean_wx_face_cache_cb.setVisibility(View.VISIBLE);
                    tv_clean_wx_face_cache_cache_size.setText(AppUtil.formetFileSize(info2.getTotalSize(), false));
                } else {
                    cb_clean_wx_face_cache_cb.setEnabled(false);
                    rl_clean_wx_face_cache.setEnabled(false);
                    tv_clean_wx_face_cache_cache_size.setEnabled(false);
                    cb_clean_wx_face_cache_cb.setVisibility(View.INVISIBLE);
                    tv_clean_wx_face_cache_cache_size.setText("未发现");
                }
            }
        }
    }

    @Event(R.id.cb_clean_wx_easy_cb)
    private void onWxEasyCbClick(View view) {
        // A CheckBox has already toggled when its click handler runs, so isChecked is the new
        // state, and it is applied to all four groups.
        boolean isChecked = cb_clean_wx_easy_cb.isChecked();
        //微信首页勾选所有选项
        clickItemCheckBox(isChecked, info1);
        clickItemCheckBox(isChecked, info4);
        clickItemCheckBox(isChecked, info2);
        clickItemCheckBox(isChecked, info3);
        showItemText();
    }

    @Event(R.id.cb_clean_wx_garbage_file_cb)
    private void onWxGarbageFileCbClick(View view) {
        clickItemCheckBox(cb_clean_wx_garbage_file_cb.isChecked(), info1);
        // The group's new checked state is also stored under its own preference key.
        SPUtils.getInstance().put("clean_wx_garbage_files_checked", cb_clean_wx_garbage_file_cb.isChecked());
        showItemText();
    }

    @Event(R.id.cb_clean_wx_face_cache_cb)
    private void onWxFaceCacheCbClick(View view) {
        clickItemCheckBox(cb_clean_wx_face_cache_cb.isChecked(), info2);
        SPUtils.getInstance().put("clean_wx_face_cache_checked", cb_clean_wx_face_cache_cb.isChecked());
        showItemText();
    }

    @Event(R.id.tv_clean_wx_face_cache_cache_size)
    private void onWxFaceCacheCacheSizeClick(View view) {
        // performClick toggles the checkbox and runs its click handler, so tapping the size text
        // does the same as tapping the box.
        cb_clean_wx_face_cache_cb.performClick();
    }

    @Event(R.id.rl_clean_wx_face_cache)
    private void onWxFaceCacheClick(View view) {
        if (AppUtil.isFastClick()) {
            return;
        }
        String btnText = tv_btn_text.getText().toString();
        // Opening the detail screen is refused while the scan is still running, judged by the
        // button text set in initView.
        if (btnText.equals("扫描中...")) {
            showToast("扫描中，请稍后");
            return;
        }
        // The face row opens the detail screen with action 0, the others row uses 1 and the friend
        // row uses 2.
        startActivity(new Intent(this, CleanWxEasyActivity.class).putExtra("clean_action", 0));
    }

    @Event(R.id.rl_clean_wx_others_cache)
    private void onWxOthersCacheClick(View view) {
        if (AppUtil.isFastClick()) {
            return;
        }
        String btnText = tv_btn_text.getText().toString();
        if (btnText.equals("扫描中...")) {
            showToast("扫描中，请稍后");
            return;
        }
        startActivity(new Intent(this, CleanWxEasyActivity.class).putExtra("clean_action", 1));
    }

    @Event(R.id.cb_clean_wx_others_cache_cb)
    private void onWxOthersCacheCbClick(View view) {
        clickItemCheckBox(cb_clean_wx_others_cache_cb.isChecked(), info3);
        SPUtils.getInstance().put("clean_wx_headimage_cache_checked", cb_clean_wx_others_cache_cb.isChecked());
        showItemText();
    }

    @Event(R.id.tv_clean_wx_others_cache_cache_size)
    private void onWxOthersCacheCacheSizeClick(View view) {
        cb_clean_wx_others_cache_cb.performClick();
    }

    @Event(R.id.cb_clean_wx_friend_cache_cb)
    private void onWxFriendCacheCbClick(View view) {
        clickItemCheckBox(cb_clean_wx_friend_cache_cb.isChecked(), info4);
        SPUtils.getInstance().put("clean_wx_friends_cache_checked", cb_clean_wx_friend_cache_cb.isChecked());
        showItemText();
    }

    @Event(R.id.tv_clean_wx_friend_cache_cache_size)
    private void onWxFriendCacheCacheSizeClick(View view) {
        cb_clean_wx_friend_cache_cb.performClick();
    }

    @Event(R.id.rl_clean_wx_friend_cache)
    private void onWxFriendCacheClick(View view) {
        if (AppUtil.isFastClick()) {
            return;
        }
        String btnText = tv_btn_text.getText().toString();
        if (btnText.equals("扫描中...")) {
            showToast("扫描中，请稍后");
            return;
        }
        startActivity(new Intent(this, CleanWxEasyActivity.class).putExtra("clean_action", 2));
    }

    @Event(R.id.btn_clean_wx_deep_clean)
    private void onWxDeepCleanClick(View view) {
        if (AppUtil.isFastClick()) {
            return;
        }
        String btnText = tv_btn_text.getText().toString();
        if (btnText.equals("扫描中...")) {
            showToast("扫描中，请稍后");
            return;
        }
        v_deep_red_point.setVisibility(View.GONE);
        // Storing false hides the red dot for good, because initView shows it only while the
        // preference is true.
        SPUtils.getInstance().put("clean_wx_deep_clean_show_red_point", false);
        int cleanOption = 0;
        // Opens the deep-clean screen on the first group that has files: info5 gives action 0,
        // info6 gives 1, info8 gives 2, and any of info7, info9, info10 or info11 gives 3. When
        // all are empty it falls back to 0.
        if (info5.getTotalNum() > 0) {
            cleanOption = 0;
        } else if (info6.getTotalNum() > 0) {
            cleanOption = 1;
        } else if (info8.getTotalNum() > 0) {
            cleanOption = 2;
        } else if (info7.getTotalNum() + info9.getTotalNum() + info10.getTotalNum() + info11.getTotalNum() > 0) {
            cleanOption = 3;
        }
        startActivity(new Intent(this, CleanWxDeepActivity.class).putExtra("clean_action", cleanOption));
    }


    /**
     * 勾选或取消勾选该类下所有文件
     *
     * @param isChecked
     * @param info
     */
    public void clickItemCheckBox(boolean isChecked, CleanWxEasyInfo info) {
        CleanWxUtil.mergFilter2Main(info);
        long totalSize = 0;
        int totalnum = 0;
        // Non-head entries are cast to CleanWxFourItemInfo and their items set without being
        // counted. Only items reached through a head change the group's selection totals.
        for (int i = 0; i < info.getList().size(); i++) {
            if (!(info.getList().get(i) instanceof CleanWxHeadInfo)) {
                for (CleanWxItemInfo fi : ((CleanWxFourItemInfo) info.getList().get(i)).getFourItem()) {
                    fi.setChecked(isChecked);
                }
                continue;
            }
            CleanWxHeadInfo head = (CleanWxHeadInfo) info.getList().get(i);

            for (CleanWxFourItemInfo ff : head.getSubItems()) {
                for (CleanWxItemInfo fi : ff.getFourItem()) {
                    // Only items whose state actually changes are counted. Example: a head with
                    // items of 10, 20 and 30 bytes, where the 20-byte item is already checked,
                    // adds 2 items and 40 bytes when checked.
                    if (fi.isChecked() != isChecked) {
                        if (isChecked) {
                            totalnum += 1;
                            totalSize += fi.getFileSize();
                        } else {
                            totalnum -= 1;
                            totalSize -= fi.getFileSize();
                        }
                    }
                    fi.setChecked(isChecked);
                }
            }
            head.setChecked(isChecked);
        }
        // The totals are applied as a change to the existing selection, not by recounting it.
        info.setSelectSize(info.getSelectSize() + totalSize);
        info.setSelectNum(info.getSelectNum() + totalnum);
    }

    @Override
    protected void onDestroy() {
        if (clearCachePopupWindow != null) {
            // The popup is dismissed before the activity is destroyed so its window does not
            // outlive the screen.
            clearCachePopupWindow.dismiss();
        }
        super.onDestroy();
    }

    private void showClearingWindow() {
        // Each clean creates a new popup. It blocks touches, ignores outside taps and closes only
        // through the back button, and it stays centred over the screen until case 0 finishes the
        // activity.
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
