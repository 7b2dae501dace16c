/*
 * Shows one category of scanned files, chosen by fragmentTag, inside the host
 * CleanQqClearActivity, either as a list or as a 4-column grid. The user can filter the files by
 * age, select them, export them to the system album and delete them. The selected count, selected
 * size and total size for each tag are kept in the activity, and every selection change here adds
 * or subtracts deltas from them; updateViewVisibility then redraws the bottom button from the
 * selected size. Items hidden by the age filter are kept in mChirdListTemp and merged back before
 * each new filter. Deletion first moves the checked items into checkDataList and adjusts the
 * counters on the main thread, then gives a copy to a worker that deletes the files and reports
 * progress back through the handler.
 */
package com.elveza.flashclear.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.activitys.CleanQqClearActivity;
import com.elveza.flashclear.adapter.CleanQqpicListExpandableItemListAdapter;
import com.elveza.flashclear.adapter.CleanQqpicListExpandableItemPicAdapter;
import com.elveza.flashclear.controler.OnDeleteCallback;
import com.elveza.flashclear.controler.OnPhotoDialogCallback;
import com.elveza.flashclear.entity.CleanWxClearInfo;
import com.elveza.flashclear.listener.OnIClick;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.DisplayUtil;
import com.elveza.flashclear.utils.FileOperationUtils;
import com.elveza.flashclear.utils.ThreadTaskUtil;
import com.elveza.flashclear.view.CleanPhotoBigPhotoDialog;
import com.elveza.flashclear.view.CleanProgressDialog;
import com.elveza.flashclear.view.CleanWxDeleteDialog;
import com.elveza.flashclear.view.CleanWxSend2PhotoDialog;
import com.elveza.flashclear.view.DialogWxSend2Photo;
import com.elveza.flashclear.view.popupWindow.ListPopwindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements the adapters' check-toggle callback and the photo dialog callbacks. The overrides
 * click, dismiss and delete at the end of the class are those entry points, and each of them
 * brings the activity's counters for fragmentTag back in line with the list.
 */
@ContentView(R.layout.fragment_clean_qq_list_wxpic_list)
public class CleanQqContentFragment extends BaseFragment implements OnIClick, OnPhotoDialogCallback, OnDeleteCallback {

    @ViewInject(R.id.rv_wx)
    private RecyclerView rv_wx;
    @ViewInject(R.id.btn_fastclean)
    private Button btn_fastclean;
    @ViewInject(R.id.select_img)
    private ImageView select_img;
    @ViewInject(R.id.select_condition_tv)
    private TextView select_condition_tv;
    @ViewInject(R.id.tv_wx_attention)
    private TextView tv_wx_attention;

    @ViewInject(R.id.rl_buttom_button)
    private RelativeLayout rl_buttom_button;

    @ViewInject(R.id.tv_all_checked)
    private TextView tv_all_checked;
    @ViewInject(R.id.rl_send_to_album)
    private RelativeLayout rl_send_to_album;

    private ListPopwindow mListPopwindow;
    private View mEmptyView;
    private View mFooterView;
    /**
     * Visible items for this tag, taken from the activity and edited in place. The adapters and
     * the big-photo dialog are given this same list object, so any change here must be followed by
     * an adapter notify.
     */
    private List<CleanWxClearInfo> mChirdList;
    /**
     * Items the current age filter hides. updateCheck merges them back into mChirdList before it
     * filters again, so no item is lost between filters.
     */
    private List<CleanWxClearInfo> mChirdListTemp;

    private int adapterType = 0;//1 列表adapter  其他 图片adapter
    /**
     * Notice text. tv_wx_attention is shown only when this is non-empty and either the visible
     * list or the hidden list has items.
     */
    private String attentionText = "";
    private ProgressDialog mProDialog;
    /**
     * -1 means not set. In that case initData builds no adapter, so setFragmentTag must be called
     * before the fragment's view is created.
     */
    private int fragmentTag = -1;
    private long checkCount = 0;
    private long checkTotalSize = 0;
    private CleanPhotoBigPhotoDialog mPhotoBigPhotoDialog;
    @ViewInject(R.id.head_title_rlyt)
    private RelativeLayout head_title_rlyt;
    private CleanProgressDialog mProgressDialog;
    /**
     * When true, the fast-clean button asks for confirmation through CleanWxDeleteDialog before
     * deleting. The flag is also passed to each big-photo dialog.
     */
    private boolean isShowDeleteDialog = false;

    @ViewInject(R.id.uninstall_select_all_llyt)
    private LinearLayout uninstall_select_all_llyt;
    @ViewInject(R.id.uninstall_select_all_check)
    private CheckBox uninstall_select_all_check;

    /**
     * Category word added to the end of toasts and dialog texts. It is replaced through
     * setTypeString.
     */
    private String typeStr = "图片";
    /**
     * Read only once, in initView, to decide whether to show the send-to-album bar.
     */
    private boolean isShowCopyBtn = false;
    private DialogWxSend2Photo mWxSend2Photo;
    private CleanWxSend2PhotoDialog mWxSend2PhotoDialog;
    private CleanWxDeleteDialog mWxDeleteDialog;

    /**
     * Does nothing but show a toast unless the activity reports a positive selected count for this
     * tag. Without confirmation the order of calls matters. handlerTotalSize moves the checked
     * items into checkDataList and lowers the counters. click(-1) then redraws with the lowered
     * counters. startDelete takes the queue last; running it first would start an empty batch.
     */
    @Event(R.id.btn_fastclean)
    private void onFastCleanClick(View v) {
        if (mQqClearActivity.getChirdFragmentSelectNum(fragmentTag) > 0) {
            if (isShowDeleteDialog) {
                showWxDeleteDialog();
            } else {
                handlerTotalSize();
                click(-1);
                startDelete();
            }
        } else {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), getString(R.string.choose_needs_clean) + typeStr, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Event(R.id.uninstall_select_all_llyt)
    private void onUninstallSelectAllClick(View v) {
        // A tap on the row is passed to the checkbox, so the checkbox's own click handler covers
        // both.
        uninstall_select_all_check.performClick();
    }

    @Event(R.id.rl_send_to_album)
    private void onSend2PhotoClick(View v) {
        // Export needs at least one selected item, counted by the activity's per-tag selection
        // number.
        if (mQqClearActivity.getChirdFragmentSelectNum(fragmentTag) > 0) {
            showWxSend2PhotoDialog();
        } else {
            Toast.makeText(getActivity(), getString(R.string.choose_needs_send_to_photo) + typeStr, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Filter labels. Their padding spaces are part of each string, and initListPopwindow compares
     * the chosen label against these exact values to pick the filter type.
     */
    private String timeAllStr = "   全部   ";
    private String timeWeekStr = "  一周内  ";
    private String timeMonthStr = " 一个月内 ";
    private String timeMonthUpStr = "一个月以上";

    private String selectTimeStr = "";
    /**
     * Popup entries in index order 0 to 3, which matches filter types all, within a week, within a
     * month and over a month.
     */
    private ArrayList<String> tempTimeList = new ArrayList<>();

    @Event({R.id.select_img, R.id.select_condition_tv})
    private void onSelectConditionClick(View v) {
        // The popup opens only once getScanState reports true for this tag; until then a toast
        // asks the user to wait.
        if (mQqClearActivity.getScanState(fragmentTag)) {
            initListPopwindow();
            if (mListPopwindow.isShowing()) {
                select_img.setImageDrawable(getResources().getDrawable(R.drawable.clean_wxclean_down));
                mListPopwindow.dismiss();
            } else {
                // Puts the window alpha back to fully opaque before the dropdown is shown.
                backgroundAlpha(getActivity(), 1f);
                select_img.setImageDrawable(getResources().getDrawable(R.drawable.clean_wxclean_up));
                mListPopwindow.showAsDropDown(select_condition_tv);
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.clean_getting_data_please_wait), Toast.LENGTH_SHORT).show();
        }
    }

    @Event(R.id.uninstall_select_all_check)
    private void onUninstallSelectAllCheckClick(View v) {
        // When a click event fires, a CheckBox has already toggled, so isChecked is the new state
        // to apply to every item.
        updateViewSize(uninstall_select_all_check.isChecked());
    }

    /**
     * Holds the items queued for deletion. It is filled on the main thread and emptied there
     * when a delete worker takes a copy.
     */
    private List<CleanWxClearInfo> checkDataList = new ArrayList<>();
    private CleanQqClearActivity mQqClearActivity;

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

    @Override
    protected void todo(Message msg) {
        super.todo(msg);
        switch (msg.what) {
            // Result of a background filter. The worker's filtered copies replace the contents of
            // the shared lists in place, so the adapter keeps the same list object.
            case 2:
                if (mProDialog != null) {
                    mProDialog.dismiss();
                }
                Object[] filteredLists = (Object[]) msg.obj;
                mChirdList.clear();
                mChirdList.addAll((List<CleanWxClearInfo>) filteredLists[0]);
                mChirdListTemp.clear();
                mChirdListTemp.addAll((List<CleanWxClearInfo>) filteredLists[1]);
                // Subtracts the count and size of the items updateCheck unchecked while the worker
                // filtered.
                mQqClearActivity.setChirdFragmentSelectNum(fragmentTag, mQqClearActivity.getChirdFragmentSelectNum(fragmentTag) - checkCount);
                mQqClearActivity.setChirdFragmentSelectSize(fragmentTag, mQqClearActivity.getChirdFragmentSelectSize(fragmentTag) - checkTotalSize);
                uninstall_select_all_check.setChecked(false);
                updateViewVisibility();
                if (rv_wx == null) {
                    return;
                }
                if (rv_wx.getAdapter() == null) {
                    return;
                }
                rv_wx.getAdapter().notifyDataSetChanged();
                break;
            // Progress from startDelete's worker. obj is the zero-based index just deleted, so
            // adding one gives the number of items done. Example: a 250-item batch sends 249 last,
            // which becomes 250, reaches the maximum set by setDialogTotalPb, and closes the
            // dialog.
            case 3:
                int currentPosition = (int) msg.obj;
                // Without a dialog object there is no bar to advance, so the message is dropped.
                if (mProgressDialog == null) {
                    return;
                }
                currentPosition++;
                mProgressDialog.setDialogCurrentPb(currentPosition);
                if (currentPosition >= mProgressDialog.getDialogMaxProgress()) {
                    mProgressDialog.dismiss();
                }
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The cast assumes the host is CleanQqClearActivity; any other host throws
        // ClassCastException here.
        mQqClearActivity = (CleanQqClearActivity) getActivity();
        // Starts disabled; updateViewVisibility enables it once the activity's selected size is
        // positive.
        btn_fastclean.setEnabled(false);
        rv_wx.setItemAnimator(null);
        btn_fastclean.setText(String.format(getString(R.string.clean_music_content), AppUtil.formetFileSize(mQqClearActivity.getChirdFragmentSelectSize(fragmentTag), false)));
        tv_wx_attention.setText(attentionText);
        // Cleared first so that calling initView again does not add the labels twice.
        tempTimeList.clear();
        tempTimeList.add(timeAllStr);
        tempTimeList.add(timeWeekStr);
        tempTimeList.add(timeMonthStr);
        tempTimeList.add(timeMonthUpStr);
        select_condition_tv.setText(tempTimeList.get(0));
        // The default filter is all, so no item is hidden at first.
        selectTimeStr = tempTimeList.get(0);
        if (isShowCopyBtn) {
            rl_send_to_album.setVisibility(View.VISIBLE);
        }
        // Blank footer row 60dp high, added to either adapter. updateViewVisibility removes it
        // when there are no visible items.
        mFooterView = new View(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(ClearApp.getInstance(), 60f));//宽高
        mFooterView.setLayoutParams(layoutParams);
    }

    private void initData() {
        if (fragmentTag != -1) {
            initAdapter();
        }
    }

    /**
     * 初始化adapter的数据
     */
    private void initAdapter() {
        if (mQqClearActivity == null || getActivity() == null) {
            return;
        }
        mChirdList = mQqClearActivity.getChirdFragmentList(fragmentTag);
        mChirdListTemp = mQqClearActivity.getChirdFragmentListTemp(fragmentTag);
        mEmptyView = getActivity().getLayoutInflater().inflate(R.layout.clean_view_empty, (ViewGroup) rv_wx.getParent(), false);
        if (adapterType == 1) {
            // The list adapter and the grid adapter both receive this fragment twice as callbacks,
            // along with the live mChirdList and the tag.
            final CleanQqpicListExpandableItemListAdapter listAdapter = new CleanQqpicListExpandableItemListAdapter(getActivity(), mChirdList, fragmentTag, this, this);
            final LinearLayoutManager linearManager = new LinearLayoutManager(getActivity());
            rv_wx.setAdapter(listAdapter);
            rv_wx.setLayoutManager(linearManager);
            listAdapter.setEmptyView(mEmptyView);
            listAdapter.addFooterView(mFooterView);
            listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    //以下将文件打开
                    if (getActivity() != null) {
                        // For tag 111 a toast says playback is not supported, instead of opening
                        // the file.
                        if (fragmentTag == 111) {
                            Toast.makeText(getContext(), "QQ加密限制，暂不支持播放", Toast.LENGTH_SHORT).show();
                        } else {
                            // Every other list tag opens the tapped file through
                            // FileOperationUtils.
                            FileOperationUtils.openFile(getContext(), new File(mChirdList.get(position).getFilePath()));
                        }
                    }
                }
            });
        } else {
            final CleanQqpicListExpandableItemPicAdapter picAdapter = new CleanQqpicListExpandableItemPicAdapter(getActivity(), mChirdList, fragmentTag, this, this);
            GridLayoutManager gridManager = new GridLayoutManager(getActivity(), 4);
            // Full-width rows must return 4, the grid's column count; every other cell takes one
            // column.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 空布局和底部布局占满一行
                    return picAdapter.getItemViewType(position) == 1365 ||
                            picAdapter.getItemViewType(position) == 819 ? 4 : 1;
                }
            });
            rv_wx.setAdapter(picAdapter);
            rv_wx.setLayoutManager(gridManager);
            picAdapter.setEmptyView(mEmptyView);
            picAdapter.addFooterView(mFooterView);
            picAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    if (getActivity() != null) {
                        // Tags 107 and 112 open the tapped file as video through an ACTION_VIEW
                        // intent. Any exception while building or starting it is only printed.
                        if (fragmentTag == 107 || fragmentTag == 112) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri = Uri.fromFile(new File(mChirdList.get(position).getFilePath()));
                                intent.setDataAndType(uri, "video/*");
                                getActivity().startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Other tags open the big-photo dialog, but only after getScanState
                            // reports true for this tag.
                            if (mQqClearActivity.getScanState(fragmentTag)) {
                                showCleanPhotoBigPhotoDialog(position);
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.clean_getting_data_please_wait), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        }
        // Brings the check-all box and the visibility in line with whatever checked flags the
        // items already carry.
        isAllChecked();
        updateViewVisibility();
    }

    /**
     * Sets the check-all box to true only when the list is non-null, non-empty and every item is
     * checked. Example: checked, checked, unchecked stops at the third item and gives false. A
     * null or empty list also gives false.
     */
    public void isAllChecked() {
        boolean isAll = true;
        if (mChirdList != null && mChirdList.size() != 0) {
            for (int i = 0; i < mChirdList.size(); i++) {
                if (!mChirdList.get(i).isChecked()) {
                    isAll = false;
                    break;
                }
            }
        } else {
            isAll = false;
        }
        uninstall_select_all_check.setChecked(isAll);
    }

    /**
     * 更新ui  如果没有数据  就隐藏单选 和 全选 按钮  底部按钮
     */
    private void updateViewVisibility() {
        if (getActivity() == null || mQqClearActivity == null) {
            return;
        }
        // Covers three states. With visible items, the controls are shown. With no visible items
        // but some hidden by the filter, the header stays so the filter can still be changed. With
        // nothing at all, everything is hidden.
        if (mChirdList != null && mChirdList.size() > 0) {
            // The count text and check-all row appear only once the scan for this tag is reported
            // done.
            if (mQqClearActivity.getScanState(fragmentTag)) {
                if (tv_all_checked != null) {
                    tv_all_checked.setVisibility(View.VISIBLE);
                    uninstall_select_all_llyt.setVisibility(View.VISIBLE);
                }
            }
            rl_buttom_button.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(attentionText)) {
                tv_wx_attention.setVisibility(View.VISIBLE);
            }
            head_title_rlyt.setVisibility(View.VISIBLE);
        } else {
            if (mChirdListTemp != null && mChirdListTemp.size() > 0) {
                if (!TextUtils.isEmpty(attentionText)) {
                    tv_wx_attention.setVisibility(View.VISIBLE);
                }
                head_title_rlyt.setVisibility(View.VISIBLE);
                if (tv_all_checked != null) {
                    tv_all_checked.setVisibility(View.GONE);
                    uninstall_select_all_llyt.setVisibility(View.GONE);
                    rl_buttom_button.setVisibility(View.GONE);
                    // The footer spacer goes once there are no visible rows, so the empty view
                    // stands alone.
                    if (rv_wx.getAdapter() != null) {
                        ((BaseQuickAdapter) rv_wx.getAdapter()).removeAllFooterView();
                    }
                }
            } else {
                tv_all_checked.setVisibility(View.GONE);
                uninstall_select_all_llyt.setVisibility(View.GONE);
                rl_buttom_button.setVisibility(View.GONE);
                if (rv_wx.getAdapter() != null) {
                    ((BaseQuickAdapter) rv_wx.getAdapter()).removeAllFooterView();
                }
                tv_wx_attention.setVisibility(View.GONE);
                head_title_rlyt.setVisibility(View.GONE);
            }
        }
        // The button follows the activity's selected size, not the list, so callers must update
        // the counters before calling this.
        if (mQqClearActivity.getChirdFragmentSelectSize(fragmentTag) > 0) {
            btn_fastclean.setEnabled(true);
            btn_fastclean.setText(String.format(getString(R.string.clean_music_content), AppUtil.formetFileSize(mQqClearActivity.getChirdFragmentSelectSize(fragmentTag), false)));
        } else {
            btn_fastclean.setEnabled(false);
            btn_fastclean.setText(getString(R.string.clean_music_video));
        }
    }

    /**
     * Moves every checked item from mChirdList into checkDataList. It subtracts their count and
     * size from the activity's selected and total counters and from the stored
     * clean_qq_total_size, and records the freed size with TempDataManager. The count and size
     * here are locals, so the fields of the same names are left untouched.
     */
    private void handlerTotalSize() {
        int checkCount = 0;
        long checkTotalSize = 0;
        for (int i = 0; i < mChirdList.size(); i++) {
            if (mChirdList.get(i).isChecked()) {
                checkTotalSize += mChirdList.get(i).getSize();
                checkDataList.add(mChirdList.get(i));
                // After a remove, the index steps back so the item that slid into slot i is still
                // checked. Example: in [a,b,c] with b and c checked, b is removed at i=1, i drops
                // to 0 and then returns to 1, where c is found.
                mChirdList.remove(i);
                i--;
                checkCount++;
            }
        }
        mQqClearActivity.setChirdFragmentSelectNum(fragmentTag, mQqClearActivity.getChirdFragmentSelectNum(fragmentTag) - checkCount);
        mQqClearActivity.setChirdFragmentSelectSize(fragmentTag, mQqClearActivity.getChirdFragmentSelectSize(fragmentTag) - checkTotalSize);
        //全部大小
        mQqClearActivity.setChirdFragmentTotalSize(fragmentTag, mQqClearActivity.getChirdFragmentTotalSize(fragmentTag) - checkTotalSize);
        SPUtils.getInstance().put("clean_qq_total_size", SPUtils.getInstance().getLong("clean_qq_total_size") - checkTotalSize);
        TempDataManager.getInstance().saveAllCleanAarbageSize(checkTotalSize);
        if (rv_wx == null || rv_wx.getAdapter() == null) {
            return;
        } else {
            rv_wx.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Sets every item to the given state, but only items whose flag differs count toward the
     * deltas, so items already in that state are not counted twice. Example: 5 items with 2
     * checked and checked=true adds 3 and the sizes of those 3. Unchecking all from there
     * subtracts 5.
     */
    private void updateViewSize(boolean checked) {
        long checkTotalSize = 0;
        long checkCount = 0;
        for (int i = 0; i < mChirdList.size(); i++) {
            if (checked != mChirdList.get(i).isChecked()) {
                if (checked) {
                    checkCount++;
                    checkTotalSize += mChirdList.get(i).getSize();
                } else {
                    checkCount--;
                    checkTotalSize -= mChirdList.get(i).getSize();
                }
                mChirdList.get(i).setChecked(checked);
            }
        }
        mQqClearActivity.setChirdFragmentSelectNum(fragmentTag, mQqClearActivity.getChirdFragmentSelectNum(fragmentTag) + checkCount);
        mQqClearActivity.setChirdFragmentSelectSize(fragmentTag, mQqClearActivity.getChirdFragmentSelectSize(fragmentTag) + checkTotalSize);
        if (rv_wx != null && rv_wx.getAdapter() != null) {
            rv_wx.getAdapter().notifyDataSetChanged();
        }
        if (mQqClearActivity.getChirdFragmentSelectSize(fragmentTag) > 0) {
            btn_fastclean.setEnabled(true);
            btn_fastclean.setText(String.format(getString(R.string.clean_music_content), AppUtil.formetFileSize(mQqClearActivity.getChirdFragmentSelectSize(fragmentTag), false)));
        } else {
            btn_fastclean.setEnabled(false);
            btn_fastclean.setText(getString(R.string.clean_music_video));
        }
        // Keeps the box in line when the call comes from a path other than the box's own click.
        uninstall_select_all_check.setChecked(checked);
    }

    /**
     * 开始删除
     */
    private void startDelete() {
        if (getActivity() != null) {
            // Batches of more than 200 items get a progress dialog that cannot be cancelled, with
            // its total set to the batch size.
            if (checkDataList != null && checkDataList.size() > 200) {
                mProgressDialog = new CleanProgressDialog(getActivity(), null) {
                };
                mProgressDialog.setDialogCurrentPb(0);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setDialogTitle("正在删除文件");
                mProgressDialog.setDialogContent("正在删除,请稍后");
                mProgressDialog.setDialogTotalPb(checkDataList.size());
                mProgressDialog.setDontShowBtn();
                mProgressDialog.show();
            }
        }
        TempDataManager.getInstance().setNeedShowCleanEnd(true);
        // The worker goes through only this copy. Clearing the queue right after keeps these items
        // out of any later batch.
        final List<CleanWxClearInfo> deleteList = new ArrayList<>(checkDataList);
        checkDataList.clear();
        ThreadTaskUtil.executeNormalTask("-CleanQqContentFragment-startDelete-486--", new Runnable() {
            @Override
            public void run() {
                if (deleteList.size() > 0) {
                    for (int i = 0; i < deleteList.size(); i++) {
                        // Null entries are skipped and send no progress message.
                        if (deleteList.get(i) != null) {
                            deleteFile(deleteList.get(i));
                            Message message = mHandler.obtainMessage();
                            message.what = 3;
                            message.obj = i;
                            sendMessageToHandler(message);
                            SystemClock.sleep(2);//等待下刷新
                        }
                    }
                    // Cleared only after every file of this batch was handled. Items queued
                    // meanwhile stay in checkDataList for the next batch.
                    deleteList.clear();
                }
            }
        });
    }

    /**
     * 显示 照片大图dialog
     */
    private void showCleanPhotoBigPhotoDialog(int position) {
        // A new dialog is built on every call. It gets this fragment as both callbacks, plus the
        // visible list and the tapped position.
        if (mPhotoBigPhotoDialog != null) {
            mPhotoBigPhotoDialog = null;
        }
        mPhotoBigPhotoDialog = new CleanPhotoBigPhotoDialog(getActivity(), this, this);
        mPhotoBigPhotoDialog.setShowDeleteDialog(isShowDeleteDialog);
        mPhotoBigPhotoDialog.show(mChirdList, position);
    }

    /**
     * 显示转发到相册的dialog
     */
    private void showWxSend2PhotoDialog() {
        // Built only once; later calls rebuild just the content text, so the count shown matches
        // the current selection.
        if (mWxSend2PhotoDialog == null) {
            mWxSend2PhotoDialog = new CleanWxSend2PhotoDialog(getActivity(),
                    new CleanWxSend2PhotoDialog.DialogListener() {
                        @Override
                        public void sure(boolean isChecked) {
                            // Exports the items that are checked when the user confirms. isChecked
                            // tells the export dialog whether those items are deleted afterwards.
                            showDialogWxSend2Photo(getCheckData(), isChecked);
                        }

                        @Override
                        public void cancel() {
                        }
                    });
            mWxSend2PhotoDialog.setDialogTitle(getString(R.string.clean_sure_to_send));
            mWxSend2PhotoDialog.setDialogContent("您勾选了" + mQqClearActivity.getChirdFragmentSelectNum(fragmentTag) + "个" + typeStr + ",导出后将保存至系统相册");
            mWxSend2PhotoDialog.setCheckBoxText(getString(R.string.clean_send_finish_clean_self) + typeStr);
            mWxSend2PhotoDialog.setBtnSureText(getString(R.string.clean_send_out));
            mWxSend2PhotoDialog.setCanceledOnTouchOutside(false);
        } else {
            mWxSend2PhotoDialog.setDialogContent("您勾选了" + mQqClearActivity.getChirdFragmentSelectNum(fragmentTag) + "个" + typeStr + ",导出后将保存至系统相册");
        }
        mWxSend2PhotoDialog.show();
    }

    private List<CleanWxClearInfo> getCheckData() {
        // Builds a fresh list of the checked visible items. Hidden items never appear, because
        // every filter change unchecks them.
        List<CleanWxClearInfo> list = new ArrayList<>();
        for (int i = 0; i < mChirdList.size(); i++) {
            if (mChirdList.get(i).isChecked()) {
                list.add(mChirdList.get(i));
            }
        }
        return list;
    }

    /**
     * 导出到系统相册
     */
    private void showDialogWxSend2Photo(List<CleanWxClearInfo> dataList, boolean isFinishAfterSuccess) {
        if (mWxSend2Photo == null) {
            mWxSend2Photo = new DialogWxSend2Photo(getActivity(), new DialogWxSend2Photo.DialogListener() {
                @Override
                public void dialogDoFinish(boolean isFinishWhenQuit) {
                    // Delete-after-export runs the same handlerTotalSize, click(-1), startDelete
                    // sequence as the fast-clean button.
                    if (isFinishWhenQuit) {
                        handlerTotalSize();
                        click(-1);
                        startDelete();
                    } else {
                        // Otherwise every item is unchecked, the counters are lowered by
                        // updateViewSize, and the box is cleared.
                        updateViewSize(false);
                        uninstall_select_all_check.setChecked(false);
                    }
                }

                @Override
                public void cancel() {
                    mWxSend2Photo.dismiss();
                }
            });
            // The title is picked by tag only when the dialog is first built: tags 4, 10 and 11
            // get their own strings, and any other tag uses typeStr.
            switch (fragmentTag) {
                case 4:
                    mWxSend2Photo.setDialogTitle(getString(R.string.clean_wx_small_video));
                    break;
                case 10:
                    mWxSend2Photo.setDialogTitle(getString(R.string.clean_chat_pic));
                    break;
                case 11:
                    mWxSend2Photo.setDialogTitle(getString(R.string.clean_save_pic));
                    break;
                default:
                    mWxSend2Photo.setDialogTitle(typeStr);
                    break;
            }
            mWxSend2Photo.setDialogContent("正在导出" + typeStr + ",请稍等...");
            mWxSend2Photo.setBtnShow(false);
            mWxSend2Photo.setCanceledOnTouchOutside(false);
        } else {
            mWxSend2Photo.setDialogContent("正在导出" + typeStr + ",请稍等...");
        }
        mWxSend2Photo.show(dataList, isFinishAfterSuccess);
    }

    private void showWxDeleteDialog() {
        // Built only once. Confirm runs the delete sequence and then closes the dialog, and
        // tapping outside also closes it.
        if (mWxDeleteDialog == null) {
            mWxDeleteDialog = new CleanWxDeleteDialog(getActivity(),
                    new CleanWxDeleteDialog.DialogListener() {
                        @Override
                        public void sure() {
                            handlerTotalSize();
                            click(-1);
                            startDelete();
                            mWxDeleteDialog.dismiss();
                        }

                        @Override
                        public void cancel() {
                            mWxDeleteDialog.dismiss();
                        }
                    });
            mWxDeleteDialog.setDialogTitle(getString(R.string.clean_sure_delete));
            mWxDeleteDialog.setDialogContent("您勾选了" + mQqClearActivity.getChirdFragmentSelectNum(fragmentTag) + "个" + typeStr + ",删除后将无法找回");
            mWxDeleteDialog.setBtnSureText(getString(R.string.clean_delete));
            mWxDeleteDialog.setCanceledOnTouchOutside(true);
        } else {
            mWxDeleteDialog.setDialogContent("您勾选了" + mQqClearActivity.getChirdFragmentSelectNum(fragmentTag) + "个" + typeStr + ",删除后将无法找回");
        }
        mWxDeleteDialog.show();
    }

    /**
     * 删除文件
     */
    public void deleteFile(CleanWxClearInfo info) {
        // Removes the file from disk only while TempDataManager.TRUE_DELETE_FILE is true;
        // otherwise the call changes nothing. It runs on worker threads started by startDelete and
        // delete.
        if (TempDataManager.TRUE_DELETE_FILE) {
            File file = new File(info.getFilePath());
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void initListPopwindow() {
        // Built on first use and reused afterwards, so its item list and listener are set only
        // once.
        if (mListPopwindow == null) {
            mListPopwindow = new ListPopwindow(getActivity(), tempTimeList, selectTimeStr, select_condition_tv);
            mListPopwindow.setOnPopupWindowClickListener(new ListPopwindow.onPopListener() {
                @Override
                public void onItemClickListener(int position) {
                    Toast.makeText(getActivity(), tempTimeList.get(position), Toast.LENGTH_SHORT).show();
                    select_img.setImageDrawable(getResources().getDrawable(R.drawable.clean_wxclean_down));
                    selectTimeStr = tempTimeList.get(position);
                    select_condition_tv.setText(selectTimeStr);
                    mListPopwindow.changeSeleteItem(selectTimeStr);
                    // The label, not the position, picks the filter type, compared against the
                    // exact padded strings.
                    if (selectTimeStr.equals(timeAllStr)) {
                        filterList(0);
                    } else if (selectTimeStr.equals(timeWeekStr)) {
                        filterList(1);
                    } else if (selectTimeStr.equals(timeMonthStr)) {
                        filterList(2);
                    } else if (selectTimeStr.equals(timeMonthUpStr)) {
                        filterList(3);
                    }
                }

                @Override
                public void onPopupWindowDismissListener() {
                    select_img.setImageDrawable(getResources().getDrawable(R.drawable.clean_wxclean_down));
                    // Closing the popup resets the arrow icon and the window alpha, whether or not
                    // an item was chosen.
                    backgroundAlpha(getActivity(), 1f);
                }
            });
        }
    }

    public void filterList(final int type) {
        long tempListLength = 0;
        if (mChirdList != null) {
            tempListLength += mChirdList.size();
        }
        if (mChirdListTemp != null) {
            tempListLength += mChirdListTemp.size();
        }
        // Example: 15000 visible plus 6000 hidden gives 21000, so the background path is taken;
        // 15000 plus 4000 runs in place.
        if (tempListLength > 20000) {
            mProDialog = ProgressDialog.show(getActivity(), null, "正在处理中...", true);
            mProDialog.setCanceledOnTouchOutside(false);
            mProDialog.setCancelable(false);
            // Copies keep the worker from touching the lists the adapter is showing while it
            // filters.
            final List<CleanWxClearInfo> filterChirdList = new ArrayList<>(mChirdList);
            final List<CleanWxClearInfo> filterChirdListTemp = new ArrayList<>(mChirdListTemp);
            ThreadTaskUtil.executeNormalTask("-CleanQqContentFragment-filterList-621--", new Runnable() {
                @Override
                public void run() {
                    updateCheck(type, filterChirdList, filterChirdListTemp);
                    // The list, counter and view updates are left to the handler, so nothing here
                    // touches views or the shown lists from the worker thread.
                    Message message = mHandler.obtainMessage();
                    message.what = 2;
                    message.obj = new Object[]{filterChirdList, filterChirdListTemp};
                    sendMessageToHandler(message);
                }
            });
        } else {
            updateCheck(type);
            mQqClearActivity.setChirdFragmentSelectNum(fragmentTag, mQqClearActivity.getChirdFragmentSelectNum(fragmentTag) - checkCount);
            mQqClearActivity.setChirdFragmentSelectSize(fragmentTag, mQqClearActivity.getChirdFragmentSelectSize(fragmentTag) - checkTotalSize);
            uninstall_select_all_check.setChecked(false);
            updateViewVisibility();
            if (rv_wx == null || rv_wx.getAdapter() == null) {
                return;
            } else {
                rv_wx.getAdapter().notifyDataSetChanged();
            }
        }
    }

    private void updateCheck(int type) {
        updateCheck(type, mChirdList, mChirdListTemp);
    }

    /**
     * The parameters shadow the fields, so this edits whichever lists it is given. Each case first
     * merges the hidden list back and then walks every item. Checked items are unchecked and added
     * to checkCount and checkTotalSize before the age test, so items that end up hidden are
     * unchecked too. Age is the current time minus getTime, in milliseconds.
     */
    private void updateCheck(int type, List<CleanWxClearInfo> mChirdList, List<CleanWxClearInfo> mChirdListTemp) {
        checkCount = 0;
        checkTotalSize = 0;
        long currentTime = System.currentTimeMillis();
        switch (type) {
            // Keeps every item visible; it only merges the lists and clears the checks.
            case 0:
                mChirdList.addAll(mChirdListTemp);
                mChirdListTemp.clear();
                for (int i = 0; i < mChirdList.size(); i++) {
                    if (mChirdList.get(i).isChecked()) {
                        mChirdList.get(i).setChecked(false);
                        checkCount++;
                        checkTotalSize += mChirdList.get(i).getSize();
                    }
                }
                break;
            case 1:
                mChirdList.addAll(mChirdListTemp);
                mChirdListTemp.clear();
                for (int i = 0; i < mChirdList.size(); i++) {
                    if (mChirdList.get(i).isChecked()) {
                        mChirdList.get(i).setChecked(false);
                        checkCount++;
                        checkTotalSize += mChirdList.get(i).getSize();
                    }
                    // 超过一周的移出
                    if (currentTime - mChirdList.get(i).getTime() > 604800000L) {
                        mChirdListTemp.add(mChirdList.get(i));
                        mChirdList.remove(i);
                        i--;
                    }
                }
                break;
            case 2:
                mChirdList.addAll(mChirdListTemp);
                mChirdListTemp.clear();
                for (int i = 0; i < mChirdList.size(); i++) {
                    if (mChirdList.get(i).isChecked()) {
                        mChirdList.get(i).setChecked(false);
                        checkCount++;
                        checkTotalSize += mChirdList.get(i).getSize();
                    }
                    // 一周内或超过一个月的移出
                    long interval = currentTime - mChirdList.get(i).getTime();
                    // 2592000000 ms is 30 days. The items kept are over 7 days and up to 30 days
                    // old, so an item exactly 7 days old is hidden and one exactly 30 days old
                    // stays.
                    if (interval <= 604800000L || interval > 2592000000L) {
                        mChirdListTemp.add(mChirdList.get(i));
                        mChirdList.remove(i);
                        i--;
                    }
                }
                break;
            case 3:
                mChirdList.addAll(mChirdListTemp);
                mChirdListTemp.clear();
                for (int i = 0; i < mChirdList.size(); i++) {
                    if (mChirdList.get(i).isChecked()) {
                        mChirdList.get(i).setChecked(false);
                        checkCount++;
                        checkTotalSize += mChirdList.get(i).getSize();
                    }
                    // 一个月内的移出
                    if (currentTime - mChirdList.get(i).getTime() <= 2592000000L) {
                        mChirdListTemp.add(mChirdList.get(i));
                        mChirdList.remove(i);
                        i--;
                    }
                }
                break;
        }
    }

    /**
     * Writes alpha into the activity window's layout attributes and applies them; both callers
     * pass 1f, fully opaque.
     */
    public void backgroundAlpha(Activity mContext, float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * adapterType, attentionText, fragmentTag and the copy-button flag are read once during view
     * setup, so these setters take effect only when called before the fragment is shown.
     */
    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public void setAttentionText(String attentionText) {
        this.attentionText = attentionText;
    }

    public void setFragmentTag(int fragmentTag) {
        this.fragmentTag = fragmentTag;
    }

    /**
     * Unlike the setters above, this flag is read on each fast-clean click and each time the
     * big-photo dialog is built, so it can change at any time.
     */
    public void setShowDeleteDialog(boolean showDeleteDialog) {
        isShowDeleteDialog = showDeleteDialog;
    }

    public void setTypeString(String typeStr) {
        this.typeStr = typeStr;
    }

    public void showCopyButton(boolean isShowCopyBtn) {
        this.isShowCopyBtn = isShowCopyBtn;
    }

    /**
     * Ignored unless the activity exists, the tag matches this fragment and the view has been
     * created. A big-photo dialog that was built is refreshed too. When isSpecial is true the
     * whole adapter is redrawn; otherwise only the position equal to the list size is notified.
     */
    public void refreshAdapter(final int chirdFragmentTag, boolean isSpecial) {
        if (getActivity() == null || mQqClearActivity == null) {
            return;
        }
        if (fragmentTag != chirdFragmentTag) {
            return;
        }
        if (rv_wx == null) {
            return;
        }
        if (mPhotoBigPhotoDialog != null) {
            mPhotoBigPhotoDialog.refreshAdapter();
        }
        if (rv_wx.getAdapter() != null && mChirdList != null && mChirdList.size() > 0) {
            if (isSpecial) {
                rv_wx.getAdapter().notifyDataSetChanged();
            } else {
                rv_wx.getAdapter().notifyItemChanged(mChirdList.size());
            }
        }
        updateViewVisibility();
    }

    /**
     * Reads the item's checked flag as its new state: checked adds one and its size to the
     * activity's counters, unchecked subtracts them. Example: checking a 2048-byte item while 3
     * items of 10000 bytes are selected gives 4 and 12048. A negative or out-of-range position
     * skips the counters and only syncs the check-all box and the views, which is why other
     * methods call click(-1).
     */
    @Override
    public void click(int position) {
        if (getActivity() == null || mQqClearActivity == null) {
            return;
        }
        if (position >= 0 && mChirdList != null && mChirdList.size() > position) {
            if (mChirdList.get(position).isChecked()) {
                mQqClearActivity.setChirdFragmentSelectNum(fragmentTag, mQqClearActivity.getChirdFragmentSelectNum(fragmentTag) + 1);
                mQqClearActivity.setChirdFragmentSelectSize(fragmentTag, mQqClearActivity.getChirdFragmentSelectSize(fragmentTag) + mChirdList.get(position).getSize());
            } else {
                mQqClearActivity.setChirdFragmentSelectNum(fragmentTag, mQqClearActivity.getChirdFragmentSelectNum(fragmentTag) - 1);
                mQqClearActivity.setChirdFragmentSelectSize(fragmentTag, mQqClearActivity.getChirdFragmentSelectSize(fragmentTag) - mChirdList.get(position).getSize());
            }
        }
        isAllChecked();
        updateViewVisibility();
    }

    @Override
    public void dismiss(int position) {
        // Rebuilds the counters from a fresh count of the visible list instead of applying deltas.
        // The total size also counts only visible items, not those hidden by the filter.
        long fragmentTotalSize = 0;
        long fragmentCheckedTotalSize = 0;
        long fragmentCheckedNum = 0;
        if (mChirdList != null) {
            for (int i = 0; i < mChirdList.size(); i++) {
                if (mChirdList.get(i).isChecked()) {
                    fragmentCheckedNum++;
                    fragmentCheckedTotalSize += mChirdList.get(i).getSize();
                }
                fragmentTotalSize += mChirdList.get(i).getSize();
            }
        }
        mQqClearActivity.setChirdFragmentSelectNum(fragmentTag, fragmentCheckedNum);
        mQqClearActivity.setChirdFragmentSelectSize(fragmentTag, fragmentCheckedTotalSize);
        //全部大小
        mQqClearActivity.setChirdFragmentTotalSize(fragmentTag, fragmentTotalSize);
        if (rv_wx != null && rv_wx.getAdapter() != null) {
            rv_wx.getAdapter().notifyDataSetChanged();
        }
        // With the counters rebuilt, this only syncs the check-all box and the button.
        click(-1);
    }

    @Override
    public void delete(int position) {
        if (mChirdList == null) {
            return;
        }
        int count = 0;
        long checkedTotalSize = 0;
        for (int i = 0; i < mChirdList.size(); i++) {
            if (mChirdList.get(i).isChecked()) {
                checkDataList.add(mChirdList.get(i));
                checkedTotalSize += mChirdList.get(i).getSize();
                mChirdList.remove(i);
                i--;
                count++;
            }
        }
        if (rv_wx.getAdapter() != null) {
            rv_wx.getAdapter().notifyDataSetChanged();
        }
        mQqClearActivity.setChirdFragmentSelectNum(fragmentTag, mQqClearActivity.getChirdFragmentSelectNum(fragmentTag) - count);
        mQqClearActivity.setChirdFragmentSelectSize(fragmentTag, mQqClearActivity.getChirdFragmentSelectSize(fragmentTag) - checkedTotalSize);
        //全部大小
        mQqClearActivity.setChirdFragmentTotalSize(fragmentTag, mQqClearActivity.getChirdFragmentTotalSize(fragmentTag) - checkedTotalSize);
        SPUtils.getInstance().put("clean_qq_total_size", SPUtils.getInstance().getLong("clean_qq_total_size") - checkedTotalSize);
        TempDataManager.getInstance().saveAllCleanAarbageSize(checkedTotalSize);
        // Copied and cleared so that this worker's batch stays separate from any items queued
        // later.
        final List<CleanWxClearInfo> deleteList = new ArrayList<>(checkDataList);
        checkDataList.clear();
        ThreadTaskUtil.executeNormalTask("-CleanQqContentFragment-delete-951--", new Runnable() {
            @Override
            public void run() {
                if (deleteList.size() > 0) {
                    for (int i = 0; i < deleteList.size(); i++) {
                        deleteFile(deleteList.get(i));
                    }
                    deleteList.clear();
                }
            }
        });
    }
}
