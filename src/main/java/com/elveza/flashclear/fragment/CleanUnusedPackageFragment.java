package com.elveza.flashclear.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.adapter.CleanUnusedPkg2Adapter;
import com.elveza.flashclear.entity.GarbageHeaderInfo;
import com.elveza.flashclear.entity.GarbageType;
import com.elveza.flashclear.entity.OnelevelGarbageInfo;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.CleanAllFileScanUtil;
import com.elveza.flashclear.utils.DisplayUtil;
import com.elveza.flashclear.utils.SdUtils;
import com.elveza.flashclear.view.CleanCommenLoadingView;
import com.elveza.flashclear.view.DialogWithTitle;
import com.elveza.flashclear.view.ToastSdMessage;
import com.elveza.flashclear.view.stickyitemdecoration.OnStickyChangeListener;
import com.elveza.flashclear.view.stickyitemdecoration.StickyHeadContainer;
import com.elveza.flashclear.view.stickyitemdecoration.StickyItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 无用安装包
 */

@ContentView(R.layout.fragment_clean_unused_package)
public class CleanUnusedPackageFragment extends BaseFragment implements CleanAllFileScanUtil.fileCheckByScan {

    @ViewInject(R.id.el_big)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.progressBar)
    private ProgressBar mProgressBar;

    @ViewInject(R.id.btn_fastclean)
    private Button fastCleanBtn;

    @ViewInject(R.id.rl_buttom_button)
    private RelativeLayout bottomRl;

    // 大件空display
    @ViewInject(R.id.rl_big_empty)
    private RelativeLayout emptyRl;

    private final int MSG_EMPTY = 2;

    @ViewInject(R.id.shc)
    StickyHeadContainer mStickyHeadContainer;


    /**
     * Changed on every tick or untick, on each preselected scan result and on each deletion, so it
     * must match the sum of getTotalSize over all ticked entries.
     */
    private long mTotalSize; // 选中文件的总大小

    private CleanUnusedPkg2Adapter mAdapter;
    /**
     * Flat list backing the adapter: each header is followed by its sub items while it is
     * expanded. Adapter positions index into this list.
     */
    private List<MultiItemEntity> mUnusedPkgList = new ArrayList<MultiItemEntity>();
    /**
     * One header per GarbageType. The installed group is kept first, in the same order as in
     * mUnusedPkgList.
     */
    private List<GarbageHeaderInfo> headerInfoList = new ArrayList<>();


    private ToastSdMessage mToastSd;
    View footerView; // 底部空白View
    /**
     * Registered in onLazyAfterView and unregistered in onDestroy.
     */
    private AppStateBroadcastReceiver mReceiver; // app安装卸载监听
    @ViewInject(R.id.clean_loading_view)
    private CleanCommenLoadingView mLoadingView;

    /**
     * Built once on the first delete that needs SD-card access, then reused for later deletes.
     */
    private DialogWithTitle mDialog; // sd卡Android 4.4+以后的权限问题

    /**
     * Read from the "clean_comefrom" intent extra in initData.
     */
    private String mComeFrom;
    /**
     * Scan progress as a percentage from 0 to 100, written by scanProgress and read when
     * MSG_PROGRESS is handled.
     */
    private int scanPro = 0;


    public CleanUnusedPackageFragment() {

    }

    /**
     * Two guards run before deleting: a zero total shows a prompt, and so does having no ticked
     * sub item. Only then does deleteOnSdCardOrOnPhone run.
     */
    @Event(R.id.btn_fastclean)
    private void onFastCleanClick(View view) {
        // 判断是否存在被选中的

        if (mTotalSize == 0) {
            Toast.makeText(getActivity(), getString(R.string.choose_needs_clean) + getString(R.string.big_color_text_package), Toast.LENGTH_SHORT).show();
            return;
        }

        // Stays true unless at least one sub item in any group is ticked.
        boolean noChekced = true;
        for (GarbageHeaderInfo info : headerInfoList) {
            for (OnelevelGarbageInfo subinfo : info.getSubItems()) {
                if (subinfo.isAllchecked()) {
                    noChekced = false;
                }
            }
        }

        if (noChekced) {
            Toast.makeText(getActivity(), R.string.plase_choose_somthing, Toast.LENGTH_SHORT).show();
        } else {
            deleteOnSdCardOrOnPhone();
        }

    }

    /**
     * MSG_PROGRESS refreshes the bar, MSG_ITEM_FOUND carries an OnelevelGarbageInfo in obj, and
     * MSG_SCAN_DONE ends the scan.
     */
    private final int MSG_PROGRESS = 3;
    private final int MSG_ITEM_FOUND = 10;
    private final int MSG_SCAN_DONE = 11;

    /**
     * Linear lookup of the header for a type. Returns null when no entry of that type has arrived
     * yet, and the caller then creates the group.
     */
    private GarbageHeaderInfo handlerHeaderInfo(GarbageType garbageType) {
        for (GarbageHeaderInfo info : headerInfoList) {
            if (garbageType == info.getGarbagetype()) {
                return info;
            }
        }
        return null;
    }


    /**
     * Runs each UI change for the scan, switching on msg.what against the constants declared in
     * this class.
     */
    @Override
    protected void todo(Message msg) {
        super.todo(msg);
        switch (msg.what) {
            case MSG_ITEM_FOUND:
                mLoadingView.hide();
                // obj is the entry built in getFileByScan, and its type already decides its group.
                OnelevelGarbageInfo info = (OnelevelGarbageInfo) msg.obj;
                GarbageHeaderInfo info1 = handlerHeaderInfo(info.getGarbagetype());
                if (info1 == null) {
                    //没有就新增组
                    info1 = new GarbageHeaderInfo();
                    info1.setGarbagetype(info.getGarbagetype());

                    // 可安装的放前面，不可安装的放后面
                    if (info1.getGarbagetype() == GarbageType.TYPE_APK_INSTALLED) {
                        // The installed group is placed at index 0 of the flat list. Any other
                        // group is appended after everything already there, so installed entries
                        // stay above uninstalled ones.
                        mAdapter.addData(0, info1);
                    } else {
                        mAdapter.addData(mUnusedPkgList.size(), info1);
                    }

                    // The sub item list is created only after the header is placed. It must exist
                    // before the size checks below read it.
                    info1.setSubItems(new ArrayList<>());

                    // 展开默认
                    info1.setExpanded(true);

                    // 同步添加header
                    if (info1.getGarbagetype() == GarbageType.TYPE_APK_INSTALLED) {
                        headerInfoList.add(0, info1);
                    } else {
                        headerInfoList.add(headerInfoList.size(), info1);
                    }
                }

                //同时根据状态选择是否添加
                if (info1.isExpanded()) {
                    // 从后面添加
                    if (info1.getSubItems().size() > 0) {
                        // New entries go right after the group's current last child in the flat
                        // list. For example, a header at 0 with children at 1 and 2 gets the new
                        // one at 3. This works only because the new item is added to getSubItems
                        // after this insert.
                        mAdapter.addData(mUnusedPkgList.indexOf(info1.getSubItem(info1.getSubItems().size() - 1)) + 1, info);
                    } else {
                        // The first child of a group goes directly below its header.
                        mAdapter.addData(mUnusedPkgList.indexOf(info1) + 1, info);
                    }
                }

                //header下配置子项
                info1.getSubItems().add(info);

                // 保证全选状态下数据更新处理状态
                for (GarbageHeaderInfo info11 : headerInfoList) {
                    // Recomputes every header's tick state, not just this group's. A header is
                    // ticked only when all of its children are, and an empty group counts as
                    // ticked.
                    boolean allChecked = true;
                    for (MultiItemEntity subinfo : info11.getSubItems()) {
                        if (subinfo instanceof OnelevelGarbageInfo) {
                            if (!((OnelevelGarbageInfo) subinfo).isAllchecked()) {
                                allChecked = false;
                            }
                        }
                    }
                    info11.setAllchecked(allChecked); // 都为全选，才为全选
                }

                // The button shows the running total during the scan, but it stays disabled until
                // MSG_SCAN_DONE enables it.
                mAdapter.notifyDataSetChanged();
                if (mTotalSize > 0) {
                    fastCleanBtn.setText(getResources().getString(R.string.clean_delete) + AppUtil.formetFileSize(mTotalSize, false));
                } else {
                    fastCleanBtn.setText(getResources().getString(R.string.clean_delete));
                }

                break;
            // Hides the list and the bottom bar and shows the empty layout. The sticky header is
            // hidden too once no entries are left.
            case MSG_EMPTY:
                mLoadingView.hide();
                mRecyclerView.setVisibility(View.GONE);
                emptyRl.setVisibility(View.VISIBLE);
                bottomRl.setVisibility(View.GONE);

                if (mUnusedPkgList.size() == 0) {
                    mStickyHeadContainer.setVisibility(View.GONE);
                }
                break;
            // The null check skips the update if the progress bar is not bound.
            case MSG_PROGRESS:
                if (mProgressBar != null) {
                    mProgressBar.setProgress(scanPro);
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                break;

            // Marks the scan finished, which changeNeedCleanGarbageSize checks before it enables
            // the button. An empty result leads to the empty state. Otherwise the bottom bar
            // appears only when something is preselected.
            case MSG_SCAN_DONE:
                mLoadingView.hide();
                scanFinished = true;
                if (mUnusedPkgList.size() == 0) {
                    sendEmptyMessageDelayed(MSG_EMPTY, 0);
                } else {
                    if (mTotalSize > 0) {
                        fastCleanBtn.setEnabled(true);
                        bottomRl.setVisibility(View.VISIBLE);
                    }
                }

                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        // The loading view stays until the first entry or the end of the scan hides it. The button
        // starts disabled with no size in its label.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mLoadingView.showLoadingView();
        fastCleanBtn.setEnabled(false);
        fastCleanBtn.setText(getString(R.string.clean_delete));

        // 数据初始化
        mStickyHeadContainer.setDataCallback(new StickyHeadContainer.DataCallback() {
            @Override
            public void onDataChange(int pos) {
                // A position equal to the list size has no entity in mUnusedPkgList, so the pinned
                // header is refreshed only for real positions that hold a header.
                if (mUnusedPkgList.size() != pos) {
                    MultiItemEntity entity = mUnusedPkgList.get(pos);
                    if (entity instanceof GarbageHeaderInfo) {
                        final GarbageHeaderInfo garbageHeaderInfo = (GarbageHeaderInfo) entity;
                        ((TextView) mStickyHeadContainer.findViewById(R.id.tv_big_header_name)).setText(garbageHeaderInfo.getGarbagetype() + "(" + garbageHeaderInfo.getSubItems().size() + ")");
                        CheckBox checkBox = mStickyHeadContainer.findViewById(R.id.cb_big_app_header_check);
                        checkBox.setChecked(garbageHeaderInfo.isAllchecked());

                        // Clicking the pinned header's checkbox works like the in-list header
                        // checkbox. It flips the group, then adds or subtracts the size of each
                        // child whose state changes.
                        mStickyHeadContainer.findViewById(R.id.rlt_big_header_checkbxoarea).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Example: a group with a ticked 10 MB child and an unticked 5 MB
                                // child is unticked as a group. Flipping it ticks the group, only
                                // the 5 MB child changes, and mTotalSize rises by 5 MB.
                                garbageHeaderInfo.setAllchecked(!garbageHeaderInfo.isAllchecked());
                                for (OnelevelGarbageInfo info : garbageHeaderInfo.getSubItems()) {
                                    if (info.isAllchecked() != garbageHeaderInfo.isAllchecked()) {
                                        if (info.isAllchecked()) {
                                            mTotalSize -= info.getTotalSize();
                                        } else {
                                            mTotalSize += info.getTotalSize();
                                        }
                                    }
                                    info.setAllchecked(garbageHeaderInfo.isAllchecked());
                                }
                                //notify
                                mAdapter.notifyDataSetChanged();
                                changeNeedCleanGarbageSize();
                            }
                        });
                        // Tapping the pinned header body collapses or expands the group at pos.
                        // The entity is fetched again at click time and checked to still be a
                        // header.
                        mStickyHeadContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (pos != -1) {
                                    MultiItemEntity entity = mUnusedPkgList.get(pos);
                                    if (!(entity instanceof GarbageHeaderInfo)) {
                                        return;
                                    }
                                    if (((GarbageHeaderInfo) entity).isExpanded()) {
                                        mAdapter.collapse(pos, false);
                                    } else {
                                        mAdapter.expand(pos, false);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });

        // item分割线 用于记录计算header信息
        StickyItemDecoration decoration = new StickyItemDecoration(mStickyHeadContainer, 0);
        // When a group header reaches the top, the decoration reports the scroll position. The
        // container follows it and is hidden while the list is empty.
        decoration.setOnStickyChangeListener(new OnStickyChangeListener() {
            @Override
            public void onScrollable(int finalPos) {
                mStickyHeadContainer.scrollChild(finalPos);
                LogUtils.dTag("[FuckY]", "CleanUnusedPackageFragment---onScrollable --303-- ");

                if (mUnusedPkgList.size() == 0) {
                    mStickyHeadContainer.setVisibility(View.GONE);
                } else {
                    mStickyHeadContainer.setVisibility(View.VISIBLE);
                }
            }

            // With no header to pin, the container is reset and hidden.
            @Override
            public void onInVisible() {
                mStickyHeadContainer.reset();
                mStickyHeadContainer.setVisibility(View.INVISIBLE);
            }
        });
        mRecyclerView.addItemDecoration(decoration);

        // A blank footer 60 dp high keeps the last row clear of the bottom button bar.
        footerView = new View(getActivity());

        footerView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(getActivity(), 60f)));

        // 注册app安装卸载监听
        registerAppReceiver();

        initData();
    }

    /**
     * Listens for package added and removed broadcasts, which carry a "package:" data URI, so the
     * scheme filter is required for them to match.
     */
    private void registerAppReceiver() {
        mReceiver = new AppStateBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        getActivity().registerReceiver(mReceiver, filter);
    }

    /**
     * app安装卸载状态变更监听
     */
    private class AppStateBroadcastReceiver extends BroadcastReceiver {

        /**
         * Handles the return from a system install started from the list. Only the archive the
         * user last opened is affected, matched by package name and then by file path.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Strips the 8-character "package:" prefix from the data string to get the package
            // name.
            String packageName = intent.getDataString().substring(8);
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {

                // Applies only when the package just installed is the one whose archive was last
                // opened through onItemClick.
                if (!TextUtils.isEmpty(mAdapter.getCurrentClickPkg()) && packageName.equals(mAdapter.getCurrentClickPkg())) {
                    //安装包相关
                    if (!TextUtils.isEmpty(mAdapter.getCurrentClickPath())) {
                        // Removes the entry with the clicked path from each group. If it was
                        // ticked, its size is taken off the total first.
                        for (final GarbageHeaderInfo info : headerInfoList) {
                            for (OnelevelGarbageInfo oneInfo : info.getSubItems()) {
                                if (oneInfo.getGarbageCatalog().equals(mAdapter.getCurrentClickPath())) {
                                    if (oneInfo.isAllchecked()) {
                                        mTotalSize -= oneInfo.getTotalSize();
                                    }
                                    // The entry leaves both the flat list and its group's sub
                                    // items, so the two structures stay in step.
                                    mUnusedPkgList.remove(oneInfo);
                                    info.getSubItems().remove(oneInfo);
                                    // Leaving the inner loop right after the removal stops that
                                    // group's list from being iterated any further once it has
                                    // changed.
                                    break;
                                }
                            }
                        }

                        // A second pass drops groups that have become empty and re-derives the
                        // tick state of the rest.
                        for (int i = 0; i < headerInfoList.size(); i++) {
                            GarbageHeaderInfo info = headerInfoList.get(i);
                            // 移除空项
                            if (info.getSubItems().contains(null)) {
                                // Takes out one null entry from the group's sub items, if there is
                                // one.
                                info.getSubItems().remove(null);
                            }

                            // An empty group is removed from both lists. Decrementing i keeps the
                            // loop on the element that moved into slot i.
                            if (info.getSubItems().size() == 0) {
                                headerInfoList.remove(info);
                                i--;
                                mUnusedPkgList.remove(info);
                            } else {
                                // 选中状态
                                boolean allChecked = true;
                                for (OnelevelGarbageInfo subinfo : info.getSubItems()) {
                                    if (!subinfo.isAllchecked()) {
                                        allChecked = false;
                                        break;
                                    }
                                }
                                // A group counts as ticked only if every remaining child is
                                // ticked.
                                info.setAllchecked(allChecked);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        changeNeedCleanGarbageSize();
                    }
                }

                // Reached after any package-added broadcast. If nothing is left in the list, the
                // screen switches to the empty state.
                if (mUnusedPkgList.size() == 0) {
                    sendEmptyMessageDelayed(MSG_EMPTY, 0);
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // A removal only triggers a redraw; no entries change.
                if (null != mAdapter) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Set only by MSG_SCAN_DONE. While false, selection changes update the total but keep the
     * delete button from being enabled.
     */
    private boolean scanFinished = false;

    /**
     * Builds the adapter over mUnusedPkgList, wires up the click handlers, resets the total and
     * starts scanning for ".apk" files with this fragment as the callback.
     */
    public void initData() {
        if (null != getActivity().getIntent() && getActivity().getIntent().getExtras() != null) {
            mComeFrom = getActivity().getIntent().getExtras().getString("clean_comefrom");
        }
        // The adapter shares mUnusedPkgList, so positions from its callbacks index straight into
        // that list.
        mAdapter = new CleanUnusedPkg2Adapter(mUnusedPkgList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtils.dTag("[FuckY]", "CleanUnusedPackageFragment-onItemClick-338-- ");
                // A header tap toggles expansion. A child tap may open the system installer for
                // that archive.
                MultiItemEntity entity = mUnusedPkgList.get(position);
                if (entity instanceof GarbageHeaderInfo) {
                    if (((GarbageHeaderInfo) entity).isExpanded()) {
                        mAdapter.collapse(position, false);
                    } else {
                        mAdapter.expand(position, false);
                    }
                } else if (entity instanceof OnelevelGarbageInfo) {
                    // 未卸载、已安装 需要再次确认，是否已安装新版本
                    OnelevelGarbageInfo oneLevelInfo = (OnelevelGarbageInfo) entity;
                    // The installed version is looked up on every tap, because it may have changed
                    // since the scan.
                    int installVersionCode = AppUtil.getInstalledAPkVersion(getContext(), oneLevelInfo.getAppPackageName());
                    // 未安装列表，点击直接安装
                    if (oneLevelInfo.getGarbagetype() == GarbageType.TYPE_APK_UNINSTALLED) {

                    } else if (installVersionCode >= oneLevelInfo.getVerionCode()) {
                        // For an entry in the installed group, the installer is skipped when the
                        // installed version code is at least the archive's. For example, installed
                        // 12 against archive 12 shows this message and returns.
                        Toast.makeText(getActivity(), "您已安装了最新版本", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The package and path are recorded before launching, so the install broadcast
                    // can find and remove this entry afterwards.
                    mAdapter.setCurrentClickPkg(oneLevelInfo.getAppPackageName());
                    mAdapter.setCurrentClickPath(oneLevelInfo.getGarbageCatalog());

                    File file = new File(oneLevelInfo.getGarbageCatalog());
                    // On Android, setType clears the data and setData clears the type, so the
                    // final setDataAndType is the call that decides the intent.
                    // FLAG_ACTIVITY_NEW_TASK starts the installer in its own task.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setType("application/vnd.android.package-archive");
                    intent.setData(Uri.fromFile(file));
                    intent.setDataAndType(Uri.fromFile(file),
                            "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }
            }
        });

        // Checkbox clicks. The header area flips a whole group, and the child area flips one entry
        // and then re-derives the group's state.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtils.dTag("[FuckY]", "CleanUnusedPackageFragment-onItemChildClick-353-- ");

                // Same rule as the pinned header: only children whose state differs from the new
                // header state change the total.
                if (view.getId() == R.id.rlt_big_header_checkbxoarea) {
                    LogUtils.dTag("[FuckY]", "CleanUnusedPackageFragment-onItemChildClick-355-- ");
                    MultiItemEntity entity = mUnusedPkgList.get(position);
                    if (entity instanceof GarbageHeaderInfo) {
                        GarbageHeaderInfo info = (GarbageHeaderInfo) entity;

                        info.setAllchecked(!info.isAllchecked());
                        for (OnelevelGarbageInfo info1 : info.getSubItems()) {
                            if (info.isAllchecked() != info1.isAllchecked()) {
                                if (info1.isAllchecked()) {
                                    mTotalSize -= info1.getTotalSize();
                                } else {
                                    mTotalSize += info1.getTotalSize();
                                }
                            }
                            info1.setAllchecked(info.isAllchecked());
                        }
                        mAdapter.notifyDataSetChanged();
                        changeNeedCleanGarbageSize();
                    }
                } else if (view.getId() == R.id.rlt_big_child_checkbxoarea) {
                    LogUtils.dTag("[FuckY]", "CleanUnusedPackageFragment-onItemChildClick-376-- ");

                    // Flipping one child adds its size to the total when it becomes ticked and
                    // subtracts it when it is unticked.
                    MultiItemEntity entity = mUnusedPkgList.get(position);
                    if (entity instanceof OnelevelGarbageInfo) {
                        OnelevelGarbageInfo info = (OnelevelGarbageInfo) entity;

                        info.setAllchecked(!info.isAllchecked());

                        // 选中则加上，取消则减去
                        if (info.isAllchecked()) {
                            mTotalSize += info.getTotalSize();
                        } else {
                            mTotalSize -= info.getTotalSize();
                        }

                        // 同步设置Header选中状态，只要子item全部选中，那么header就全选，否则不选
                        GarbageHeaderInfo headerInfo = handlerHeaderInfo(info.getGarbagetype());
                        // The header is ticked only if no child is unticked, and the loop stops at
                        // the first unticked child.
                        boolean allChecked = true;
                        for (OnelevelGarbageInfo subInfo : headerInfo.getSubItems()) {
                            if (!subInfo.isAllchecked()) {
                                allChecked = false;
                                break;
                            }
                        }

                        headerInfo.setAllchecked(allChecked);
                        mAdapter.notifyDataSetChanged();
                        changeNeedCleanGarbageSize();
                    }
                }
            }
        });
        // The footer is set before the adapter is attached, so its blank space is part of the list
        // from the start.
        mAdapter.setFooterView(footerView);
        mRecyclerView.setAdapter(mAdapter);
        // The total restarts at zero just before the scan, because preselected scan results add to
        // it.
        mTotalSize = 0;
        // Results come back through getFileByScan for each matching file and through scanProgress.
        CleanAllFileScanUtil cleanAll = new CleanAllFileScanUtil();
        cleanAll.scanAllFiles(this, ".apk");
    }


    // 确认按钮变化
    public void changeNeedCleanGarbageSize() {
        // A nonzero total enables the button only after the scan has finished. A zero total always
        // disables it and restores the plain label.
        if (mTotalSize != 0) {
            if (scanFinished) {
                fastCleanBtn.setEnabled(true);
            }
        } else {
            fastCleanBtn.setEnabled(false);
            fastCleanBtn.setText(getResources().getString(R.string.clean_delete));
            return;
        }

        // After the scan, the label shows the formatted total. During the scan a wait message is
        // shown instead, and the label is left as it was.
        if (scanFinished) {
            fastCleanBtn.setText(getResources().getString(R.string.clean_delete) + AppUtil.formetFileSize(mTotalSize, false));
        } else {
            Toast.makeText(getActivity(), "扫描中，请稍等...", Toast.LENGTH_SHORT).show();
        }
    }

    // 删除处理 需要判断运行环境
    public void deleteOnSdCardOrOnPhone() {
        // Sets a flag in TempDataManager before any file is removed.
        TempDataManager.getInstance().setNeedShowCleanEnd(true);

        // 给sd卡等外部存储器设备 单独处理
        for (int i = 0; i < headerInfoList.size(); i++) {
            // Indexes are used instead of iterators because entries and groups are removed during
            // the loop.
            GarbageHeaderInfo info = headerInfoList.get(i);

            // Files that are ticked but no longer on disk are skipped and stay in the list.
            for (int k = 0; k < info.getSubItems().size(); k++) {
                OnelevelGarbageInfo info1 = info.getSubItems().get(k);
                // 需要对已删除文件进行异常判断，尝试删除的时候，文件已经不存在了
                if (null != info1 && null != info1.getGarbageCatalog() && info1.isAllchecked()) {
                    boolean fileExists = new File(info1.getGarbageCatalog()).exists();
                    if (!fileExists) {
                        continue;
                    }
                    // sd卡删除
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && info1.getGarbageCatalog().contains("sdcard1")) {  // 小于21 直接删除
                        // The SD-card path uses a tree URI stored under "clean_sd_uri". With no
                        // URI stored, the dialog asks the user to grant one, and the file is not
                        // deleted on this pass.
                        String uriStr = SPUtils.getInstance().getString("clean_sd_uri");
                        if (TextUtils.isEmpty(uriStr)) {
                            if (mDialog == null) {
                                mDialog = new DialogWithTitle(getActivity(), new DialogWithTitle.DialogListener() {
                                    @Override
                                    public void sure() {
                                        mToastSd = new ToastSdMessage();
                                        mToastSd.show();
                                        try {
                                            // Opens the system folder picker with request code 1.
                                            // The extra asks the picker to show advanced storage
                                            // roots.
                                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                            intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                                            startActivityForResult(intent, 1);
                                        } catch (Exception e) {

                                        }
                                        mDialog.dismiss();
                                    }

                                    @Override
                                    public void cancel() {
                                        Toast.makeText(getActivity(), getString(R.string.delete_false), Toast.LENGTH_SHORT).show();
                                    }
                                });
                                mDialog.setDialogTitle(getString(R.string.delete_false));
                                mDialog.setDialogContent(getString(R.string.clean_sd_delete_content));
                                mDialog.setBtnSureText(getString(R.string.goto_open));
                                mDialog.setCanceledOnTouchOutside(true);
                            }
                            if (mDialog != null && !mDialog.isShowing()) {
                                mDialog.show();
                            }

                        } else {
                            Uri uri = Uri.parse(uriStr);
                            // Deletes through the stored URI via SdUtils. On success, the entry's
                            // size is removed from the total and the lists the same way as in the
                            // local branch.
                            boolean isSuccess = SdUtils.deleteFiles(new File(info1.getGarbageCatalog()), uri, getActivity());
                            if (isSuccess) {
                                mUnusedPkgList.remove(info1);

                                mTotalSize -= info1.getTotalSize();

                                info.removeSubItem(info1);
                                // Decrementing k keeps the next child, now shifted into slot k,
                                // from being skipped.
                                k--;

                                // An emptied group is dropped, and i is decremented for the same
                                // reason as k. The inner loop then ends, because the group's size
                                // is zero.
                                if (info.getSubItems().size() == 0) {
                                    headerInfoList.remove(info);
                                    i--;
                                    mUnusedPkgList.remove(info);
                                }

                                mAdapter.notifyDataSetChanged();
                                changeNeedCleanGarbageSize();

                                if (mUnusedPkgList.size() == 0) {
                                    sendEmptyMessageDelayed(MSG_EMPTY, 0);
                                }

                            } else {
                                Toast.makeText(getActivity(), getString(R.string.delete_false), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Local branch: if the delete fails, a message is shown and the entry
                        // stays ticked in the list.
                        File file = new File(info1.getGarbageCatalog());

                        if (!file.delete()) {
                            Toast.makeText(getActivity(), getString(R.string.delete_false), Toast.LENGTH_SHORT).show();
                            continue;
                        }
                        mUnusedPkgList.remove(info1);

                        info.removeSubItem(info1);
                        // The entry was just removed from the group, so k steps back to revisit
                        // the same slot.
                        k--;

                        mTotalSize -= info1.getTotalSize();

                        // After the last child is deleted, the group header is removed from both
                        // lists.
                        if (info.getSubItems().size() == 0) {
                            headerInfoList.remove(info);
                            i--;
                            mUnusedPkgList.remove(info);
                        }

                        mAdapter.notifyDataSetChanged();
                        changeNeedCleanGarbageSize();

                        if (mUnusedPkgList.size() == 0) {
                            sendEmptyMessageDelayed(MSG_EMPTY, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Unregisters the install receiver from the activity it was registered on, before the base
     * class teardown.
     */
    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void getFileByScan(File file) {
        // Builds an entry from one scanned file. Any exception is printed, and that file is then
        // skipped without a message.
        try {
            OnelevelGarbageInfo oneinfo = new OnelevelGarbageInfo();
            oneinfo.setTotalSize(file.length());
            oneinfo.setGarbageCatalog(file.getAbsolutePath());

            // Parses the archive's manifest without installing it. A null result means the file
            // could not be read as a package.
            PackageInfo packageInfo = ClearApp.getPm().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);

            if (packageInfo != null) {
                // Setting sourceDir and publicSourceDir to the archive path lets
                // getApplicationLabel read the label from the archive itself.
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                // 把apk包的路径指向当前文件
                appInfo.sourceDir = file.getAbsolutePath();
                appInfo.publicSourceDir = file.getAbsolutePath();
                oneinfo.setAppPackageName(packageInfo.packageName);
                oneinfo.setVerionName(packageInfo.versionName);
                oneinfo.setVerionCode(packageInfo.versionCode);
                oneinfo.setAppGarbageName(ClearApp.getPm().getApplicationLabel(packageInfo.applicationInfo).toString());

                // Archives for packages that are already installed are ticked by default and
                // counted in the total here, before the message is posted.
                if (AppUtil.isAppInstalled(packageInfo.packageName)) {
                    oneinfo.setDescp(ClearApp.getInstance().getString(R.string.clean_apk_file_install));
                    oneinfo.setGarbagetype(GarbageType.TYPE_APK_INSTALLED);
                    oneinfo.setAllchecked(true);
                    // 全选计数
                    mTotalSize += oneinfo.getTotalSize();

                    sendMessageToHandler(MSG_ITEM_FOUND, oneinfo);
                } else {
                    // Archives for packages that are not installed start unticked and add nothing
                    // to the total.
                    oneinfo.setDescp(ClearApp.getInstance().getString(R.string.clean_apk_file_uninstall));
                    oneinfo.setGarbagetype(GarbageType.TYPE_APK_UNINSTALLED);
                    oneinfo.setAllchecked(false);

                    LogUtils.dTag("[FuckY]", "--CleanUnusedPackageFragment-getFileByScan file Name:" + ClearApp.getPm().getApplicationLabel(packageInfo.applicationInfo).toString());
                    LogUtils.dTag("[FuckY]", "--CleanUnusedPackageFragment-getFileByScan file path:" + file.getAbsolutePath());
                    LogUtils.dTag("[FuckY]", "--CleanUnusedPackageFragment-getFileByScan file packageName:" + packageInfo.packageName);

                    sendMessageToHandler(MSG_ITEM_FOUND, oneinfo);
                }

            } else {
                // An unreadable archive takes its name from the text after the last '/'; for
                // example, "/sdcard/x/a.apk" gives "a.apk".
                oneinfo.setAppGarbageName(file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/") + 1));
                // 安装包文件损坏，直接全选
                oneinfo.setAllchecked(true);
                // Damaged archives are placed in the installed group and preselected, so they are
                // cleaned along with the installed ones.
                oneinfo.setGarbagetype(GarbageType.TYPE_APK_INSTALLED);
                // 全选计数
                mTotalSize += oneinfo.getTotalSize();
                oneinfo.setDescp(ClearApp.getInstance().getString(R.string.clean_apk_file_damage));
                sendMessageToHandler(MSG_ITEM_FOUND, oneinfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void scanProgress(int now, int total) {
        // Integer percentage; for example, 3 of 12 files gives 3 * 100 / 12 = 25.
        scanPro = now * 100 / total; // 更新扫描进度
        sendEmptyMessageDelayed(MSG_PROGRESS, 0);
        // Scan completion is detected only when now equals total, and MSG_SCAN_DONE is then posted
        // right after the final progress update.
        if (now == total) {
            sendEmptyMessageDelayed(MSG_SCAN_DONE, 0);
            LogUtils.dTag("[FuckY]", "CleanUnusedPackageFragment-scanProgress-822-- 全局扫描结束" + System.currentTimeMillis());
        }
    }
}
