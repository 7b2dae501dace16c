package com.elveza.flashclear.activitys;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.R;
import com.elveza.flashclear.adapter.CleanScanGarbageNewAdapter;
import com.elveza.flashclear.entity.CleanScanGarbageNewInfo;
import com.elveza.flashclear.entity.GarbageType;
import com.elveza.flashclear.entity.OnelevelGarbageInfo;
import com.elveza.flashclear.entity.SecondlevelGarbageInfo;
import com.elveza.flashclear.listener.OnIClick;
import com.elveza.flashclear.listener.OnScanStateCallback;
import com.elveza.flashclear.manager.CacheManager;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.CommUtils;
import com.elveza.flashclear.utils.FileUtils;
import com.elveza.flashclear.utils.QueryFileUtil;
import com.elveza.flashclear.utils.ThreadTaskUtil;
import com.elveza.flashclear.view.popupWindow.ClearCachePopupWindow;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_clear_cache)
public class ClearCacheActivity extends BaseActivity {

    @ViewInject(R.id.clearCacheRv)
    private RecyclerView clearCacheRv;
    /**
     * sizeTv holds the number and unitTv its unit; changeSize2String always sets both together.
     */
    @ViewInject(R.id.sizeTv)
    private TextView sizeTv;
    @ViewInject(R.id.unitTv)
    private TextView unitTv;
    /**
     * Shows the path being scanned during the scan, and the selected size once message 6 has run.
     */
    @ViewInject(R.id.statusTv)
    private TextView statusTv;
    /**
     * The clean button; message 6 sets its text and enables it only while garbageSize is above
     * zero.
     */
    @ViewInject(R.id.clearCacheTv)
    private TextView clearCacheTv;

    /**
     * Replaced by the cache/ad background task, then emptied by updateAdapter once its entries are
     * placed under the headers.
     */
    private List<OnelevelGarbageInfo> appCacheAndAdGarbageList = new ArrayList<>();
    /**
     * Replaced by the APK background task and emptied by updateAdapter in the same way.
     */
    private List<OnelevelGarbageInfo> apkFileList = new ArrayList<>();
    /**
     * Backing list of the adapter. It starts with the four headers, loses each header whose total
     * is zero in updateAdapter, and is cleared in message 7.
     */
    private ArrayList<MultiItemEntity> allGarbageNewInfoList = new ArrayList<>();
    private CleanScanGarbageNewAdapter mAdapter;

    private QueryFileUtil mQueryFileUtil;
    private ClearCachePopupWindow clearCachePopupWindow;
    /**
     * Each flag is raised by its own scan task; the list is built only when both are true.
     */
    private boolean scanAppCacheAndAdState = false;
    private boolean scanApkState = false;
    /**
     * Latest path reported by the scanner, written from the listener and read when message 0 is
     * handled.
     */
    private String scanFilePath = "";


    /**
     * The headers are kept as fields so updateAdapter can add children to them and remove empty
     * ones from allGarbageNewInfoList.
     */
    private CleanScanGarbageNewInfo cacheGarbageNewInfo;
    private CleanScanGarbageNewInfo adGarbageNewInfo;
    private CleanScanGarbageNewInfo remainGarbageNewInfo;
    private CleanScanGarbageNewInfo apkGarbageNewInfo;

    public static boolean isStopScan = false;
    public static boolean isStopClick = false;

    /**
     * One decimal place for KB and MB, two for GB, as used by changeSize2String.
     */
    private DecimalFormat mFormat1 = new DecimalFormat("0.0");
    private DecimalFormat mFormat2 = new DecimalFormat("0.00");

    /**
     * Static, so the values outlive this instance; both are reset in onCreate and after cleaning.
     * garbageSize is the total selected for deletion and increaseSize the running total reported
     * during the scan, both read as bytes by changeSize2String.
     */
    public static long garbageSize = 0;
    public static long increaseSize = 0;


    @Event(R.id.backImg)
    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //近期已经执行过清理缓存
        if (TempDataManager.getInstance().isClearCache()) {
            // Reached when TempDataManager reports a recent clean, which onKeyCleanAll records.
            // The scan is skipped and the end screen opens with a fixed already-optimized text;
            // the return keeps the rest of onCreate from running on a finishing activity.
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.clear_trash));
            bundle.putString("content", "手机已优化");
            showOtherActivity(CleanEndActivity.class, bundle);
            finish();
            return;
        }
        // Reset because the static totals may still hold values left by an earlier instance.
        garbageSize = 0;
        increaseSize = 0;
        initRvData();
        initData();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    /**
     * 初始化数据
     */
    private void initRvData() {


        // Every header is created with true as its second argument, and the add order below is the
        // display order: cache, ad, leftovers, APK.
        cacheGarbageNewInfo = new CleanScanGarbageNewInfo("缓存垃圾", true);
        adGarbageNewInfo = new CleanScanGarbageNewInfo("广告垃圾", true);
        remainGarbageNewInfo = new CleanScanGarbageNewInfo("卸载残留", true);
        apkGarbageNewInfo = new CleanScanGarbageNewInfo("安装包", true);


        allGarbageNewInfoList.add(cacheGarbageNewInfo);
        allGarbageNewInfoList.add(adGarbageNewInfo);
        allGarbageNewInfoList.add(remainGarbageNewInfo);
        allGarbageNewInfoList.add(apkGarbageNewInfo);

        mAdapter = new CleanScanGarbageNewAdapter(this, allGarbageNewInfoList);
        // With a span count of 1 and every item spanning 1, each row takes the full width.
        GridLayoutManager mLinearLayoutManger = new GridLayoutManager(this, 1);
        mLinearLayoutManger.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        mAdapter.setClickListener(new OnIClick() {
            @Override
            public void click(int position) {
                // A click in the adapter only posts message 6, which reads garbageSize again to
                // refresh the status text, the size and the button.
                sendEmptyMessageDelayed(6, 0);
            }
        });
        clearCacheRv.setAdapter(mAdapter);
        clearCacheRv.setLayoutManager(mLinearLayoutManger);

    }

    private void initData() {
        //初始化接口回调
        CacheManager.getInstance().setScanStateCallback(new OnScanStateCallback() {
            @Override
            public void countRunningMemory(long size) {

            }

            @Override
            public void countUseStorage(long size) {

            }

            @Override
            public void showTotalMemory(long size) {

            }

            @Override
            public void showTotalStorage(long size) {

            }

            @Override
            public void interuptClean(long garbage) {

            }

            @Override
            public void copyDbFileComplete() {
                //复制数据库完成之后才开始扫描
                startScan();
            }

            @Override
            public void scanOver() {

            }

            @Override
            public void cleanOver() {

            }


        });
        // Starts the copy whose completion calls startScan through the callback registered above.
        // Both tasks below read mQueryFileUtil, which startScan assigns.
        CacheManager.getInstance().copyDbFile();

        //应用缓存、广告插件
        ThreadTaskUtil.executeNormalTask("--" + "AppCacheAndAdGarbage" + "--", new Runnable() {
            @Override
            public void run() {
                appCacheAndAdGarbageList = mQueryFileUtil.getAppCacheAndAdGarbage(0);
                scanAppCacheAndAdState = true;
                sendEmptyMessageDelayed(2, 0);
            }
        });
        //安装包
        ThreadTaskUtil.executeNormalTask("--" + "QueryAPkFile" + "--", new Runnable() {
            @Override
            public void run() {
                // Same pattern as the cache/ad task, with flag scanApkState and message 3.
                apkFileList = mQueryFileUtil.QueryAPkFile(5);
                scanApkState = true;
                sendEmptyMessageDelayed(3, 0);
            }
        });

    }

    /**
     * Creates the scanner and hooks its progress callbacks: each path update posts message 0, and
     * each size increment is added to the static increaseSize and posts message 1.
     */
    private void startScan() {
        mQueryFileUtil = new QueryFileUtil(ClearCacheActivity.this);
        mQueryFileUtil.setScanFileListener(new QueryFileUtil.ScanFileListener() {
            @Override
            public void scanFile(String currentFilePath) {
                scanFilePath = currentFilePath;
                sendEmptyMessageDelayed(0, 0);
            }

            @Override
            public void totalSize(int totalSize) {

            }

            @Override
            public void currentNumber() {
            }

            @Override
            public void reduceSize(long size) {
            }

            @Override
            public void increaseSize(long size) {
                increaseSize = increaseSize + size;
                sendEmptyMessageDelayed(1, 0);
            }
        });

    }


    /**
     * 一键清理所有垃圾
     */
    public void onKeyCleanAll() {
        // The progress popup is shown on the calling thread before the deletion is handed to a
        // background task.
        showClearingWindow();
        ThreadTaskUtil.executeNormalTask("-" + "onKeyCleanAll" + "--", new Runnable() {
            @Override
            public void run() {
                if (allGarbageNewInfoList != null && allGarbageNewInfoList.size() > 0) {

                    for (MultiItemEntity garbageScanInfo : allGarbageNewInfoList) {
                        if (garbageScanInfo instanceof CleanScanGarbageNewInfo) {
                            CleanScanGarbageNewInfo parentBean = (CleanScanGarbageNewInfo) garbageScanInfo;
                            if (parentBean.getSubItems() != null && parentBean.getSubItems().size() > 0) {
                                for (OnelevelGarbageInfo garbageBean : parentBean.getSubItems()) {
                                    // Cache, ad and every APK type go to CacheManager without an
                                    // isAllchecked check here. Leftovers, other garbage and
                                    // processes are acted on only when the entry is fully checked.
                                    switch (garbageBean.getGarbagetype()) {
                                        case TYPE_CACHE://缓存清理
                                        case TYPE_AD://广告删除
                                        case TYPE_APK://永久删除apk文件
                                        case TYPE_APK_INSTALLED:
                                        case TYPE_APK_UNINSTALLED:
                                            CacheManager.getInstance().deleteAdOrPkgOrCache(garbageBean);
                                            break;
                                        case TYPE_REMAIN_DATA://永久删除卸载残留应用
                                            if (garbageBean.isAllchecked()) {
                                                List<SecondlevelGarbageInfo> remain_file_path = garbageBean.getSubGarbages();

                                                if (remain_file_path != null && remain_file_path.size() > 0) {
                                                    //需要执行删除命令的文件：
                                                    for (SecondlevelGarbageInfo parent_file : remain_file_path) {
                                                        // Entries with an empty catalog path are skipped.
                                                        if (!ObjectUtils.isEmpty(parent_file.getFilecatalog())) {
                                                            File remainFile = new File(parent_file.getFilecatalog());
                                                            //删除残留文件

                                                            if (TempDataManager.TRUE_DELETE_FILE && remainFile.exists()) {
                                                                // Files are removed only when TRUE_DELETE_FILE is
                                                                // set and the path exists.
                                                                FileUtils.deleteFileAndFolder(remainFile);
                                                            }
                                                        }
                                                    }
                                                    // The process for the entry's package and pid is
                                                    // killed once its paths are handled, and only when
                                                    // the entry has at least one sub-garbage.
                                                    AppUtil.killProcess(garbageBean.getAppPackageName(), garbageBean.getPid());
                                                }
                                            }
                                            break;
                                        case TYPE_OTHER://其他垃圾
                                            if (garbageBean.isAllchecked()) {
                                                CacheManager.getInstance().deleteOtherGarbage();
                                            }
                                            break;
                                        case TYPE_MEMORY://清理后台进程
                                            if (garbageBean.isAllchecked()) {
                                                AppUtil.killProcess(garbageBean.getAppPackageName(), garbageBean.getPid());
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    }
                    // Records the clean with 30 * 60 = 1800, so a later onCreate finds
                    // isClearCache true and skips the scan. Message 7 is delayed 1000 ms, which
                    // keeps the clearing popup visible for that second. Neither step runs when the
                    // list is empty.
                    TempDataManager.getInstance().addCacheEndTime(30 * 60);
                    sendEmptyMessageDelayed(7, 1000);
                }
            }
        });
    }

    @Override
    protected void todo(Message msg) {
        super.todo(msg);
        switch (msg.what) {
            case 0:
                statusTv.setText(String.format("正在扫描：%s", scanFilePath));
                break;
            case 1:
                changeSize2String(sizeTv, unitTv, increaseSize);
                break;
            case 2:
            case 3:
                // Both scan tasks post here, and whichever finishes second sees both flags true.
                // Clearing scanAppCacheAndAdState stops a later 2 or 3 from running updateAdapter
                // again and adding every item twice.
                if (scanAppCacheAndAdState && scanApkState) {
                    scanAppCacheAndAdState = false;
                    updateAdapter();
                }
                break;
            case 6:
                // Example: with garbageSize 0 the button shows the plain label and is disabled;
                // with a positive size the formatted size is put into the button text and the
                // button is enabled.
                String sizeStr = AppUtil.formetFileSize(garbageSize, false);
                statusTv.setText(String.format("已选择: %s", sizeStr));
                changeSize2String(sizeTv, unitTv, garbageSize);
                if (garbageSize <= 0) {
                    clearCacheTv.setText("清理");
                    clearCacheTv.setEnabled(false);
                } else {
                    clearCacheTv.setText(String.format("清理%s", sizeStr));
                    clearCacheTv.setEnabled(true);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case 7:
                // Saves the cleaned total and opens the end screen with the size in its message.
                // The statics are then reset and the list emptied before finishing, so nothing
                // carries over to the next instance.
                TempDataManager.getInstance().saveAllCleanAarbageSize(garbageSize);
                String SizeStr = CommUtils.formatFileSize(garbageSize, true);
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.clear_trash));
                bundle.putString("content", String.format("已清理%s垃圾", SizeStr));
                showOtherActivity(CleanEndActivity.class, bundle);
                increaseSize = 0;
                garbageSize = 0;
                allGarbageNewInfoList.clear();
                mAdapter.notifyDataSetChanged();
                finish();
                break;
        }
    }

    /**
     * 更新适配器
     */
    private void updateAdapter() {
        // Sizes sum every entry of a category, while select sizes count only fully checked
        // entries; each checked size is also added to garbageSize.
        long adSizes = 0, remainSizes = 0, cacheSizes = 0, apkSizes = 0;
        long adSelectSizes = 0, remainSelectSizes = 0, cacheSelectSizes = 0, apkSelectSizes = 0;
        boolean apkAllChecked = true;

        //广告、插件、应用缓存
        if (appCacheAndAdGarbageList != null && appCacheAndAdGarbageList.size() > 0) {

            // Example: two ad entries of 300 and 200 bytes with only the first checked give
            // adSizes 500 and adSelectSizes 300, and add 300 to garbageSize. Entries whose type is
            // none of AD, REMAIN_DATA or CACHE go under no header.
            for (OnelevelGarbageInfo sceneDataBean : appCacheAndAdGarbageList) {
                if (sceneDataBean.getSubGarbages() != null && sceneDataBean.getSubGarbages().size() > 0) {
                    for (SecondlevelGarbageInfo secondlevelGarbageInfo : sceneDataBean.getSubGarbages()) {

                        // Copies the entry's sub-garbages into its expandable children, so the
                        // adapter can show them under it.
                        sceneDataBean.addSubItem(secondlevelGarbageInfo);//添加二级
                    }

                }
                if (sceneDataBean.getGarbagetype() == GarbageType.TYPE_AD) {
                    adGarbageNewInfo.addSubItem(sceneDataBean);
                    adSizes = adSizes + sceneDataBean.getTotalSize();
                    if (sceneDataBean.isAllchecked()) {
                        sceneDataBean.setSelectSize(sceneDataBean.getTotalSize());
                        adSelectSizes = adSelectSizes + sceneDataBean.getTotalSize();
                        garbageSize = garbageSize + sceneDataBean.getTotalSize();
                    }

                } else if (sceneDataBean.getGarbagetype() == GarbageType.TYPE_REMAIN_DATA) {
                    remainGarbageNewInfo.addSubItem(sceneDataBean);
                    remainSizes = remainSizes + sceneDataBean.getTotalSize();
                    if (sceneDataBean.isAllchecked()) {
                        sceneDataBean.setSelectSize(sceneDataBean.getTotalSize());
                        remainSelectSizes = remainSelectSizes + sceneDataBean.getTotalSize();
                        garbageSize = garbageSize + sceneDataBean.getTotalSize();
                    }

                } else if (sceneDataBean.getGarbagetype() == GarbageType.TYPE_CACHE) {
                    cacheGarbageNewInfo.addSubItem(sceneDataBean);
                    cacheSizes = cacheSizes + sceneDataBean.getTotalSize();
                    if (sceneDataBean.isAllchecked()) {
                        sceneDataBean.setSelectSize(sceneDataBean.getTotalSize());
                        cacheSelectSizes = cacheSelectSizes + sceneDataBean.getTotalSize();
                        garbageSize = garbageSize + sceneDataBean.getTotalSize();
                    }

                }
            }
            // Emptied so the entries now live only under the headers.
            appCacheAndAdGarbageList.clear();
        }

        // A category is dropped when its total size is zero, which includes entries that all
        // report size 0. Otherwise it gets its totals, is marked checked and stops showing as
        // loading. The same rule applies to the next two headers.
        if (adSizes == 0) {
            allGarbageNewInfoList.remove(adGarbageNewInfo);
        } else {
            adGarbageNewInfo.setSize(adSizes);
            adGarbageNewInfo.setSelectSize(adSelectSizes);
            adGarbageNewInfo.setChecked(true);
            adGarbageNewInfo.setLoading(false);
        }
        if (remainSizes == 0) {
            allGarbageNewInfoList.remove(remainGarbageNewInfo);
        } else {
            remainGarbageNewInfo.setSize(remainSizes);
            remainGarbageNewInfo.setSelectSize(remainSelectSizes);
            remainGarbageNewInfo.setChecked(true);
            remainGarbageNewInfo.setLoading(false);
        }
        if (cacheSizes == 0) {
            //表示没有缓存垃圾，就将其移除，否则改变其数据
            allGarbageNewInfoList.remove(cacheGarbageNewInfo);
        } else {
            cacheGarbageNewInfo.setSize(cacheSizes);
            cacheGarbageNewInfo.setSelectSize(cacheSelectSizes);
            cacheGarbageNewInfo.setChecked(true);
            cacheGarbageNewInfo.setLoading(false);
        }

        //安装包

        if (apkFileList != null && apkFileList.size() > 0) {
            //  软件包文件
            for (OnelevelGarbageInfo onelevelGarbageInfo : apkFileList) {
                // Null entries are skipped and do not affect apkAllChecked.
                if (onelevelGarbageInfo != null) {
                    apkGarbageNewInfo.addSubItem(onelevelGarbageInfo);
                    apkSizes = apkSizes + onelevelGarbageInfo.getTotalSize();
                    // The flag stays true only while every APK entry so far is checked; for
                    // example, checked then unchecked gives false. Unlike the other headers, whose
                    // checked flag is set to true, the APK header's checked flag follows this
                    // value.
                    apkAllChecked = apkAllChecked && onelevelGarbageInfo.isAllchecked();
                    if (onelevelGarbageInfo.isAllchecked()) {
                        onelevelGarbageInfo.setSelectSize(onelevelGarbageInfo.getTotalSize());
                        apkSelectSizes = apkSelectSizes + onelevelGarbageInfo.getTotalSize();
                        garbageSize = garbageSize + onelevelGarbageInfo.getTotalSize();
                    }
                }
            }
            apkFileList.clear();
        }
        if (apkSizes == 0) {
            //表示没有安装包，就将其移除，否则改变其数据
            allGarbageNewInfoList.remove(apkGarbageNewInfo);
        } else {
            apkGarbageNewInfo.setLoading(false);
            apkGarbageNewInfo.setSize(apkSizes);
            apkGarbageNewInfo.setSelectSize(apkSelectSizes);
            apkGarbageNewInfo.setChecked(apkAllChecked);

        }

        // Posts 6 so the selection totals computed above appear on screen.
        sendEmptyMessageDelayed(6, 0);


    }

    /**
     * Zero or negative shows 0 with unit MB. Below 1024 the value is shown as is with unit B; for
     * example, 1536 gives 1536 / 1024 = 1.5 KB.
     */
    public void changeSize2String(TextView tv, TextView unitTv, long kb) {
        String unit = "MB";
        if (kb <= 0) {
            tv.setText(String.valueOf(0));
        } else if (kb < 1024) {
            tv.setText(String.valueOf(kb));
            unit = "B";
        } else if (kb < 1048576) {
            tv.setText(mFormat1.format(kb / 1024f));
            unit = "KB";
        } else if (kb < 1048576 * 1024L) {
            // Shifting by 10 first and then dividing by 1024f gives megabytes; for example,
            // 5242880 >> 10 = 5120, and 5120 / 1024 = 5.0 MB.
            tv.setText(mFormat1.format((kb >> 10) / 1024f));
        } else {
            // For example, 3221225472 >> 20 = 3072, and 3072 / 1024 = 3.00 GB.
            tv.setText(mFormat2.format((kb >> 20) / 1024f));
            unit = "GB";
        }
        unitTv.setText(unit);
    }


    /**
     * 垃圾清理进度界面
     */
    private void showClearingWindow() {
        // The popup is centred, lets the back key act and ignores touches outside; the clearing
        // animation starts as soon as it shows.
        clearCachePopupWindow = new ClearCachePopupWindow(ClearCacheActivity.this);
        clearCachePopupWindow.setAllowInterceptTouchEvent(true);
        clearCachePopupWindow.setBackPressEnable(true);
        clearCachePopupWindow.setAllowDismissWhenTouchOutside(false);
        clearCachePopupWindow.setAlignBackground(true);
        clearCachePopupWindow.setPopupGravity(Gravity.CENTER);
        clearCachePopupWindow.showPopupWindow();
        clearCachePopupWindow.startClearAnim();
    }


    @Event(R.id.clearCacheTv)
    private void onClearCacheClick(View view) {
        // Starts deleting everything selected; message 6 keeps this button disabled while nothing
        // is selected.
        onKeyCleanAll();
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the popup does not outlive the activity, which finishes in message 7
        // while the popup may still be showing.
        if (clearCachePopupWindow != null) {
            clearCachePopupWindow.dismiss();
        }
        super.onDestroy();

    }
}
