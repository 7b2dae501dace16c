/*
 * Shows one category of scanned picture-cache files in a four-column grid and lets the user tick
 * items, filter them by file age, and delete or export the ticked ones. The page type from the
 * arguments picks which static lists and counters of CleanPicCacheActivity are used. loadData
 * copies the visible list and points hiddenList and the checked-count, checked-size and total-size
 * counters at the activity's own objects, so changes made here are seen there too. Ticks flow
 * through click, setAllChecked and the photo-dialog callbacks into those counters, and
 * updateViewVisibility and updateBottomButton redraw from them. Deletion first moves checked items
 * into pendingDeleteList on the UI thread, then removes the files in a background task.
 */
package com.elveza.flashclear.piccache;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.controler.OnDeleteCallback;
import com.elveza.flashclear.controler.OnPhotoDialogCallback;
import com.elveza.flashclear.controler.OnRecyclerItemClickListener;
import com.elveza.flashclear.fragment.BaseFragment;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.utils.DisplayUtil;
import com.elveza.flashclear.utils.ThreadTaskUtil;
import com.elveza.flashclear.view.CleanPhotoBigPhotoDialog;
import com.elveza.flashclear.view.CleanWxDeleteDialog;
import com.elveza.flashclear.view.CleanWxSend2PhotoDialog;
import com.elveza.flashclear.view.DialogWxSend2Photo;
import com.elveza.flashclear.view.popupWindow.ListPopwindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils inflates the layout named in ContentView, binds the ViewInject fields from it, and wires
 * the Event methods as click handlers for the listed view ids.
 */
@ContentView(R.layout.fragment_clean_photo_disk_scan)
public class CleanPhotoDiskScanFragment extends BaseFragment implements OnRecyclerItemClickListener, OnDeleteCallback, OnPhotoDialogCallback {
    @ViewInject(R.id.tv_all_checked)
    private TextView tvAllChecked;
    @ViewInject(R.id.rv_wx)
    private RecyclerView wxRecyclerView;
    @ViewInject(R.id.rl_buttom_button)
    private RelativeLayout bottomButtonLayout;
    @ViewInject(R.id.btn_fastclean)
    private Button fastCleanBtn;
    /**
     * Built lazily on the first fast-clean tap for page types 2 and 3 and reused afterwards; only
     * its content text is refreshed on later taps.
     */
    private CleanWxDeleteDialog wxDeleteDialog;

    private CleanPhotoBigPhotoDialog bigPhotoDialog;

    /**
     * A blank view 60dp tall, created in loadData. updateBottomButton appends it to the adapter
     * while the bottom button bar shows and removes it when the bar hides.
     */
    private View footerView;

    private CleanAllDiskPhotoListAdapterNew adapter;
    private Animation showAnimation;
    private Animation hideAnimation;
    private ProgressDialog progressDialog;
    private CleanWxSend2PhotoDialog send2PhotoDialog;


    @ViewInject(R.id.head_title_rlyt) private RelativeLayout headTitleLayout; //头部。 用来显示全选  导出图片按钮
    @ViewInject(R.id.uninstall_select_all_llyt) private LinearLayout selectAllLayout; //选中视图
    @ViewInject(R.id.uninstall_select_all_check) private CheckBox selectAllCheck;  // 全选 Icon

    @ViewInject(R.id.select_condition_tv) private TextView conditionTv;
    /**
     * Holds one of the four padded label strings exactly as stored in filterLabels, because
     * initPopWindow maps it back to a filter type with equals.
     */
    private String selectedCondition; // 全部 or 一周内 or 一个月内 or 一个月以上
    @ViewInject(R.id.select_img)
    private ImageView selectImage; // 向下的箭头

    private View emptyView;

    /**
     * Filled on the UI thread by removeCheckedItems or delete, then copied and emptied there
     * before a background task removes the files.
     */
    private List<CleanPicCacheInfo> pendingDeleteList = new ArrayList<>(); //预删除文件列表

    /**
     * The spaces are part of each label: the popup shows these strings and the filter choice is
     * matched against them by equals. Their insertion order in filterLabels also matches filter
     * types 0 to 3.
     */
    private String allLabel = "   全部   ";
    private String weekLabel = "  一周内  ";
    private String monthLabel = " 一个月内 ";
    private String olderMonthLabel = "一个月以上";
    private String picLabel = "图片";

    /**
     * picList holds the items currently shown. hiddenList holds the items moved out by the age
     * filter; every filter run first merges them back into picList.
     */
    public AtomicReference<List<CleanPicCacheInfo>> picList = new AtomicReference<>();
    public AtomicReference<List<CleanPicCacheInfo>> hiddenList = new AtomicReference<>();

    /**
     * These starting objects are replaced in loadData by the matching counters of
     * CleanPicCacheActivity, so every update here also changes the activity's shared totals.
     */
    public AtomicLong checkedSize = new AtomicLong();
    public AtomicInteger checkedCount = new AtomicInteger();

    public AtomicLong totalSize = new AtomicLong();

    private boolean isLoading = false;
    private int sourceType = -1;
    private ArrayList<String> filterLabels = new ArrayList<>();
    private DialogWxSend2Photo sendPhotoDialog;
    ListPopwindow popWindow;
    /**
     * Read from the arguments in onCreate. 1, 2 and 3 select the activity's no-extension, cache
     * and big-cache lists. Types 2 and 3 also ask for confirmation before deleting.
     */
    private int pageType;
    private boolean needRefresh;


    /**
     * Stores pageType under "KEY_PARAM1". onCreate reads that key without a null check, so the
     * fragment should be created through this method.
     */
    public static CleanPhotoDiskScanFragment getInstance(int pageType) {
        CleanPhotoDiskScanFragment fragment = new CleanPhotoDiskScanFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_PARAM1", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Does nothing when no item is checked. Types 2 and 3 confirm through a dialog showing the
     * checked count; type 1 deletes at once. Both branches run the same three steps.
     */
    @Event({R.id.btn_fastclean})
    private void onFastCleanClick(View v) {
        if (checkedCount.get() <= 0) {
            return;
        }
        if (pageType == 2 || pageType == 3) {
            if (wxDeleteDialog == null && getActivity() != null) {
                (wxDeleteDialog = new CleanWxDeleteDialog(getActivity(), new CleanWxDeleteDialog.DialogListener() {
                    @Override
                    public void sure() {
                        removeCheckedItems();
                        click(-1);
                        // Must run after removeCheckedItems: it copies and then empties
                        // pendingDeleteList, so calling it first would delete nothing.
                        startDeleteTask();
                    }

                    @Override
                    public void cancel() {
                        wxDeleteDialog.dismiss();
                    }
                })).setDialogTitle(getString(R.string.clean_sure_delete));
                wxDeleteDialog.setBtnSureText(getString(R.string.clean_delete));
                wxDeleteDialog.setBtnSureHighlight(false);
                wxDeleteDialog.setCanceledOnTouchOutside(false);
            }
            // The text is rebuilt on every tap because the checked count changes between uses of
            // the reused dialog.
            wxDeleteDialog.setDialogContent(Html
                    .fromHtml(String.format(getString(R.string.clean_pic_cache_delete_dialog), checkedCount.get())));
            wxDeleteDialog.show();
        } else {
            removeCheckedItems();
            click(-1);
            startDeleteTask();
        }
    }

    /**
     * Exports only the checked items in picList. With nothing checked, a toast asks the user to
     * pick images.
     */
    @Event({R.id.btn_send2photo})
    private void onSend2PhotoClick(View v) {
        if (checkedCount.get() > 0) {
            sendToPhoto(getCheckedPics(), true);
        } else {
            Toast.makeText(ClearApp.getInstance(), getString(R.string.choose_needs_send_to_photo) + picLabel, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tapping the row goes through performClick, which toggles the checkbox and fires its own
     * Event handler, so both paths share one code path.
     */
    @Event({R.id.uninstall_select_all_llyt})
    private void onUninstallSelectAllLlytClick(View view) {
        selectAllCheck.performClick();
    }

    /**
     * By the time this handler runs, the click has already toggled the box, so isChecked gives the
     * new target state.
     */
    @Event({R.id.uninstall_select_all_check})
    private void onUninstallSelectAllCheckClick(View view) {
        setAllChecked(selectAllCheck.isChecked());
    }

    /**
     * Toggles the filter popup and flips the arrow icon to match. initPopWindow builds the popup
     * only on first use.
     */
    @Event({R.id.select_condition_tv, R.id.select_img})
    private void onSelectConditionClick(View view) {
        initPopWindow();
        if (popWindow.isShowing()) {
            selectImage.setImageDrawable(getResources().getDrawable(R.drawable.clean_wxclean_down));
            popWindow.dismiss();
        } else {
            // Alpha 1 keeps the window fully opaque while the popup is shown.
            backgroundAlpha(getActivity(), 1f);
            selectImage.setImageDrawable(getResources().getDrawable(R.drawable.clean_wxclean_up));
            popWindow.showAsDropDown(conditionTv);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageType = getArguments().getInt("KEY_PARAM1");
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    /**
     * Disables the clean button until counters exist, fills the four filter labels in type order,
     * starts on the first ("all") label, and loads the list.
     */
    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        //设置按钮不可点击
        fastCleanBtn.setEnabled(false);
        filterLabels.clear();
        filterLabels.add(allLabel);
        filterLabels.add(weekLabel);
        filterLabels.add(monthLabel);
        filterLabels.add(olderMonthLabel);
        conditionTv.setText(filterLabels.get(0));
        selectedCondition = filterLabels.get(0);
        loadData();
    }


    /**
     * Message 2 is sent by the background branch of filterList. It finishes that work here: it
     * closes the progress dialog, clears select-all, and redraws the header, the grid and any open
     * big-photo dialog.
     */
    @Override
    protected void todo(Message msg) {
        super.todo(msg);
        if (msg.what == 2) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            selectAllCheck.setChecked(false);
            updateViewVisibility(false);
            if (wxRecyclerView != null && wxRecyclerView.getAdapter() != null) {
                wxRecyclerView.getAdapter().notifyDataSetChanged();
            }
            if (bigPhotoDialog != null) bigPhotoDialog.refreshAdapter();
        }
    }

    /**
     * Does nothing without an activity. picList gets a fresh ArrayList filled from the chosen
     * activity list, so the two lists are separate and every removal must be applied to both.
     * removeCheckedItems and delete do this.
     */
    private void loadData() {
        if (getActivity() == null) return;
        picList.set(new ArrayList<CleanPicCacheInfo>());
        if (pageType == 1) {
            if (CleanPicCacheActivity.noExtensionPicList.get() != null)
                picList.get().addAll(CleanPicCacheActivity.noExtensionPicList.get());
            // hiddenList and the three counters are reassigned to the activity's objects rather
            // than copied. A page type other than 1 to 3 keeps this fragment's own empty counters
            // and leaves hiddenList unset.
            hiddenList = CleanPicCacheActivity.extraPicList;
            //初始化listCount，listTotalSize
            checkedCount = CleanPicCacheActivity.noExtensionSelectedCount;
            checkedSize = CleanPicCacheActivity.noExtensionSelectedSize;
            totalSize = CleanPicCacheActivity.noExtensionTotalSize;
        } else if (pageType == 2) {
            if (CleanPicCacheActivity.cachePicList.get() != null)
                picList.get().addAll(CleanPicCacheActivity.cachePicList.get());
            hiddenList = CleanPicCacheActivity.extraCachePicList;
            //初始化listCount，listTotalSize
            checkedCount = CleanPicCacheActivity.cachePicSelectedCount;
            checkedSize = CleanPicCacheActivity.cachePicSelectedSize;
            totalSize = CleanPicCacheActivity.cachePicTotalSize;
        } else if (pageType == 3) {
            if (CleanPicCacheActivity.cachePicBigList.get() != null)
                picList.get().addAll(CleanPicCacheActivity.cachePicBigList.get());
            hiddenList = CleanPicCacheActivity.extraBigPicList;
            //初始化listCount，listTotalSize
            checkedCount = CleanPicCacheActivity.cachePicBigSelectedCount;
            checkedSize = CleanPicCacheActivity.cachePicBigSelectedSize;
            totalSize = CleanPicCacheActivity.cachePicBigTotalSize;
        }


        // The empty view is inflated against the RecyclerView's parent for layout params but not
        // attached, since attachToRoot is false. The adapter shows it when the list is empty.
        emptyView = getActivity().getLayoutInflater().inflate(R.layout.clean_view_empty, (ViewGroup) wxRecyclerView.getParent(), false);
        adapter = new CleanAllDiskPhotoListAdapterNew(getActivity(), picList.get(), sourceType, this);
        // With 4 columns, the span lookup gives full-width rows to the two special view types and
        // one cell to each picture.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 空视图和底部视图占满一行
                return adapter.getItemViewType(position) == 1365 || adapter.getItemViewType(position) == 819 ? 4 : 1;
            }
        });
        wxRecyclerView.setAdapter(adapter);
        wxRecyclerView.setLayoutManager(manager);
        footerView = new View(getActivity());
        footerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(ClearApp.getInstance(), 60)));
        adapter.setEmptyView(emptyView);
        // Sets the select-all box from the restored ticks: it is ticked only if the list is
        // non-empty and every item is checked.
        isAllChecked();
        // Tapping a cell opens the full-size viewer at that position; ticking is reported
        // separately through click.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showBigPhotoDialog(position);
            }
        });
        updateViewVisibility(false);
    }




    /**
     * A new dialog is created on every open, with this fragment as both callbacks. Page type 1
     * sets source 1 and no delete confirmation; other types set source 2 and show the
     * confirmation.
     */
    private void showBigPhotoDialog(int position) {
        if (bigPhotoDialog != null) {
            bigPhotoDialog = null;
        }
        bigPhotoDialog = new CleanPhotoBigPhotoDialog<CleanPicCacheInfo>(getContext(), this, this);
        if (pageType == 1) {
            bigPhotoDialog.setComeFrom(1);
            bigPhotoDialog.setShowDeleteDialog(false);
        } else {
            bigPhotoDialog.setComeFrom(2);
            bigPhotoDialog.setShowDeleteDialog(true);
        }
        // The dialog receives the live picList, so removals made through delete or dismiss show in
        // the grid after the refresh calls.
        bigPhotoDialog.show(picList.get(), position);
    }

    /**
     * Three states. Visible items show the header with select-all. Only hidden items keep the
     * header so the age filter stays reachable, but hide select-all. No items hide the header
     * entirely. Then the bottom button follows the checked count.
     */
    private void updateViewVisibility(boolean isClickedCheckBox) {
        if (getActivity() == null) {
            return;
        }
        if (picList != null && picList.get() != null && picList.get().size() > 0) {
            tvAllChecked.setVisibility(View.VISIBLE);  // 全选
            selectAllLayout.setVisibility(View.VISIBLE);
            headTitleLayout.setVisibility(View.VISIBLE);
        } else {
            if (hiddenList != null && hiddenList.get() != null && hiddenList.get().size() > 0) {
                headTitleLayout.setVisibility(View.VISIBLE);
                if (tvAllChecked != null) {
                    tvAllChecked.setVisibility(View.GONE);
                    selectAllLayout.setVisibility(View.GONE);
                }
            } else {
                tvAllChecked.setVisibility(View.GONE);
                selectAllLayout.setVisibility(View.GONE);
                headTitleLayout.setVisibility(View.GONE);
            }
        }
        updateBottomButton();
    }

    /**
     * Removes every checked visible item, queues it in pendingDeleteList, and mirrors the removal
     * in the activity's list for this page type. Hidden items are never touched.
     */
    private void removeCheckedItems() {
        for (int i = 0; i < picList.get().size(); i++) {
            CleanPicCacheInfo pic = picList.get().get(i);
            if (pic.isChecked()) {
                // totalSize is lowered per removed item, while the checked counters are zeroed
                // after the loop, since everything checked has been removed.
                totalSize.set(totalSize.get() - pic.getSize());
                pendingDeleteList.add(pic);
                picList.get().remove(i);
                if (pageType == 1) {
                    CleanPicCacheActivity.noExtensionPicList.get().remove(pic);
                } else if (pageType == 2) {
                    CleanPicCacheActivity.cachePicList.get().remove(pic);
                } else if (pageType == 3) {
                    CleanPicCacheActivity.cachePicBigList.get().remove(pic);
                }
                // Steps back after a removal so the item that moved into slot i is not skipped.
                // Example: with items [A✓, B✓, C], removing A at i=0 shifts B to 0; i-- and then
                // i++ brings the loop back to 0 to test B.
                i--;
            }
        }
        checkedCount.set(0);
        checkedSize.set(0);
        updateParentFragment();
        if (wxRecyclerView != null && wxRecyclerView.getAdapter() != null) {
            wxRecyclerView.getAdapter().notifyDataSetChanged();
        }
        if (bigPhotoDialog != null) {
            bigPhotoDialog.refreshAdapter();
        }

        // Persists the totals from all categories through SPUtils. When no pictures remain
        // anywhere, it also records the current time under the last-cleaned key.
        SPUtils.getInstance().put("clean_pic_cache_size", CleanPicCacheActivity.getAllTotalSize());
        SPUtils.getInstance().put("clean_pic_cache_count", CleanPicCacheActivity.getAllPicNum());
        if (CleanPicCacheActivity.getAllPicNum() == 0) {
            SPUtils.getInstance().put("clean_cleaned_pic_cache_last_time", System.currentTimeMillis());
        }
    }

    /**
     * Also sets TempDataManager's clean-end flag before queuing the file removal.
     */
    private void startDeleteTask() {
        // Deletion runs off the UI thread on a copy of the queue, which is cleared at once. Call
        // it only after the queue has been filled.
        TempDataManager.getInstance().setNeedShowCleanEnd(true);
        final List<CleanPicCacheInfo> deleteList = new ArrayList<>(pendingDeleteList);
        pendingDeleteList.clear();
        ThreadTaskUtil.executeNormalTask("-CleanPhotoDiskScanFragment-startDelete-355--", new Runnable() {
            @Override
            public void run() {
                if (deleteList.size() > 0) {
                    for (int i = 0; i < deleteList.size(); i++) {
                        LogUtils.dTag("[FuckY]", "恭喜您中毒了!," + "正在删除您的种子...... " + " " + deleteList.get(i).getFilePath());
                        deleteFile(deleteList.get(i));
                    }
                }
            }
        });
    }

    /**
     * Works from the item's path alone; a path that no longer exists is skipped.
     */
    public void deleteFile(CleanPicCacheInfo fileInfo) {
        File file = new File(fileInfo.getFilePath());
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Adjusts the counters only for items whose state actually changes, so repeated calls never
     * double-count. Example: sizes 100 (checked), 200 and 300; selecting all adds 2 to the count
     * and 500 to the size, giving 3 and 600.
     */
    private void setAllChecked(boolean isChecked) {
        for (int i = 0; i < picList.get().size(); i++) {
            CleanPicCacheInfo pic = picList.get().get(i);
            if (isChecked != pic.isChecked()) {
                if (isChecked) {
                    checkedCount.incrementAndGet();
                    checkedSize.set(checkedSize.get() + pic.getSize());
                } else {
                    checkedCount.decrementAndGet();
                    checkedSize.set(checkedSize.get() - pic.getSize());
                }
                pic.setChecked(isChecked);
            }
        }
        updateBottomButton();
        if (wxRecyclerView != null && wxRecyclerView.getAdapter() != null) {
            wxRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Shows the button bar with a slide-in animation when anything is checked, and hides it
     * otherwise. The tag is "showing" or "hiding" while an animation runs, and null when idle.
     */
    private void updateBottomButton() {
        LogUtils.dTag("[FuckY]", "CleanPhotoDiskScanFragment---updateBottomButton --427-- ");
        if (checkedCount.get() > 0) {
            String text = "清理 " + checkedCount.get() + "张";
            fastCleanBtn.setText(text);
            fastCleanBtn.setEnabled(true);
            if (hideAnimation != null) {
                hideAnimation.reset();
            }
            // A bar that is already visible and not hiding stays as is, so repeated ticks do not
            // restart the show animation. A bar caught mid-hide is brought back.
            if (bottomButtonLayout.getVisibility() == View.VISIBLE && !"hiding".equals(bottomButtonLayout.getTag())) {
                return;
            }
            if (showAnimation == null) {
                showAnimation = AnimationUtils.loadAnimation(ClearApp.getInstance(), R.anim.clean_bottom_btn_in);
                showAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        bottomButtonLayout.setTag("showing");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomButtonLayout.setTag(null);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomButtonLayout.startAnimation(showAnimation);
            // An Android view can have only one parent, so the footer is detached from any earlier
            // parent before the adapter adds it again.
            ViewGroup parent = (ViewGroup) (footerView.getParent());
            if (parent != null) {
                parent.removeView(footerView);
            }
            adapter.addFooterView(footerView);
        } else {
            fastCleanBtn.setText("清理");
            if (showAnimation != null) {
                showAnimation.reset();
            }
            LogUtils.dTag("[FuckY]", "CleanPhotoDiskScanFragment---updateBottomButton --491-- mRl_buttom_button.getVisibility() = " + bottomButtonLayout.getVisibility());
            // A bar that is already gone and not mid-show needs no hide animation. The animation's
            // end callback sets GONE, so the bar stays visible until it finishes.
            if (bottomButtonLayout.getVisibility() == View.GONE && !"showing".equals(bottomButtonLayout.getTag())) {
                return;
            }
            if (hideAnimation == null) {
                hideAnimation = AnimationUtils.loadAnimation(ClearApp.getInstance(), R.anim.clean_bottom_btn_out);
                hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        bottomButtonLayout.setTag("hiding");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomButtonLayout.setTag(null);
                        bottomButtonLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            adapter.removeAllFooterView();
            bottomButtonLayout.startAnimation(hideAnimation);
        }
    }

    /**
     * Starts as false for an empty list, then turns false at the first unchecked item. Example:
     * [✓, ✗, ✓] breaks at index 1 and leaves the box unticked.
     */
    public void isAllChecked() {
        boolean isAllChecked = (picList != null && !((picList.get().size() == 0) | (picList.get() == null)));
        if (isAllChecked) {
            for (int i = 0; i < picList.get().size(); i++) {
                if (!picList.get().get(i).isChecked()) {
                    isAllChecked = false;
                    break;
                }
            }
        }
        selectAllCheck.setChecked(isAllChecked);
    }

    /**
     * Built only once. Picking an entry shows a toast with the label, stores it, updates the text
     * and popup marker, and runs filterList with the matching type.
     */
    private void initPopWindow() {
        if (popWindow == null) {
            popWindow = new ListPopwindow(getActivity(), filterLabels, selectedCondition, conditionTv);
            popWindow.setOnPopupWindowClickListener(new ListPopwindow.onPopListener() {
                @Override
                public void onPopupWindowDismissListener() {
                    selectImage.setImageDrawable(getResources().getDrawable(R.drawable.clean_wxclean_down));
                    backgroundAlpha(getActivity(), 1f);
                }

                @Override
                public void onItemClickListener(int index) {
                    Toast.makeText(getActivity(), filterLabels.get(index), Toast.LENGTH_SHORT).show();
                    selectImage.setImageDrawable(getResources().getDrawable(R.drawable.clean_wxclean_down));
                    selectedCondition = filterLabels.get(index);
                    conditionTv.setText(selectedCondition);
                    popWindow.changeSeleteItem(selectedCondition);
                    if (selectedCondition.equals(allLabel)) {
                        filterList(0);
                    } else if (selectedCondition.equals(weekLabel)) {
                        filterList(1);
                    } else if (selectedCondition.equals(monthLabel)) {
                        filterList(2);
                    } else if (selectedCondition.equals(olderMonthLabel)) {
                        filterList(3);
                    }
                }
            });
        }
    }


    /**
     * Changes the whole window's alpha through its layout params. The callers here always pass 1,
     * which keeps the window opaque.
     */
    public void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    public void filterList(final int type) {
        long size = 0;
        if (picList != null) {
            size += picList.get().size();
        }
        if (hiddenList != null) {
            size += hiddenList.get().size();
        }
        if (size > 20000) {
            progressDialog = ProgressDialog
                    .show(getActivity(), null, "正在处理中...", true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            ThreadTaskUtil.executeNormalTask("-CleanPhotoDiskScanFragment-filterList-479--", new Runnable() {
                @Override
                public void run() {
                    // The counters are zeroed after filtering, so the subtraction filterByTime
                    // does is overridden here.
                    filterByTime(type);
                    checkedCount.set(0);
                    checkedSize.set(0);
                    sendEmptyMessageDelayed(2, 0);
                }
            });
        } else {
            filterByTime(type);
            checkedCount.set(0);
            checkedSize.set(0);
            selectAllCheck.setChecked(false);
            updateViewVisibility(false);
            if (wxRecyclerView != null && wxRecyclerView.getAdapter() != null) {
                wxRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    // 604800000 ms 为一周，2592000000 ms 为三十天
    private void filterByTime(int type) {
        // Every case first merges hiddenList back into picList and unchecks every item, counting
        // what it unchecks. It then moves items whose age (now minus getTime) does not fit the
        // chosen range into hiddenList. Type 0 keeps everything.
        long currentTime = System.currentTimeMillis();
        int count = 0;
        long size = 0;
        switch (type) {
            case 0:
                picList.get().addAll(hiddenList.get());
                hiddenList.get().clear();
                for (int i = 0; i < picList.get().size(); i++) {
                    CleanPicCacheInfo pic = picList.get().get(i);
                    if (pic.isChecked()) {
                        pic.setChecked(false);
                        count++;
                        size += pic.getSize();
                    }
                }
                break;
            case 1:
                picList.get().addAll(hiddenList.get());
                hiddenList.get().clear();
                for (int i = 0; i < picList.get().size(); i++) {
                    CleanPicCacheInfo pic = picList.get().get(i);
                    if (pic.isChecked()) {
                        pic.setChecked(false);
                        count++;
                        size += pic.getSize();
                    }
                    // Keeps items up to a week old. Example: a file 10 days old has an age of
                    // 864000000 ms, which is more than 604800000, so it is hidden.
                    if (currentTime - pic.getTime() > 604800000) {
                        hiddenList.get().add(pic);
                        picList.get().remove(i);
                        i--;
                    }
                }
                break;
            case 2:
                picList.get().addAll(hiddenList.get());
                hiddenList.get().clear();
                for (int i = 0; i < picList.get().size(); i++) {
                    CleanPicCacheInfo pic = picList.get().get(i);
                    if (pic.isChecked()) {
                        pic.setChecked(false);
                        count++;
                        size += pic.getSize();
                    }
                    long timediff = currentTime - pic.getTime();
                    // Keeps only ages above one week and up to thirty days. Example: 3 days
                    // (259200000) is hidden, 20 days (1728000000) is kept, and 40 days
                    // (3456000000) is hidden.
                    if (timediff <= 604800000 || timediff > 2592000000l) {
                        hiddenList.get().add(pic);
                        picList.get().remove(i);
                        i--;
                    }
                }
                break;
            case 3:
                picList.get().addAll(hiddenList.get());
                hiddenList.get().clear();
                for (int i = 0; i < picList.get().size(); i++) {
                    CleanPicCacheInfo pic = picList.get().get(i);
                    if (pic.isChecked()) {
                        pic.setChecked(false);
                        count++;
                        size += pic.getSize();
                    }
                    // Keeps only items older than thirty days; anything at or below 2592000000 ms
                    // of age is hidden.
                    if (currentTime - pic.getTime() <= 2592000000l) {
                        hiddenList.get().add(pic);
                        picList.get().remove(i);
                        i--;
                    }
                }
                break;
        }
        // Takes the unchecked items out of the shared counters. Example: 5 checked totalling 1000
        // bytes, with 2 of 300 bytes unchecked, gives 3 and 700.
        checkedCount.set(checkedCount.get() - count);
        checkedSize.set(checkedSize.get() - size);
    }

    /**
     * Creates the export confirmation once and rewrites its content with the current checked count
     * on every show. Confirming exports the checked items, passing the dialog's checkbox value as
     * clear.
     */
    private void showSend2PhotoDialog() {
        if (send2PhotoDialog == null) {
            (send2PhotoDialog = new CleanWxSend2PhotoDialog(getActivity(), new CleanWxSend2PhotoDialog.DialogListener() {
                @Override
                public void sure(boolean clear) {
                    sendToPhoto(getCheckedPics(), clear);
                }

                @Override
                public void cancel() {
                }
            })).setDialogTitle(getString(R.string.clean_sure_to_send));
            send2PhotoDialog.setDialogContent("您勾选了" + checkedCount + "个" + picLabel + ",导出后将保存至系统相册");
            send2PhotoDialog.setCheckBoxText(getString(R.string.clean_send_finish_clean_self) + picLabel);
            send2PhotoDialog.setBtnSureText(ClearApp.getInstance().getString(R.string.clean_send_out));
            send2PhotoDialog.setCanceledOnTouchOutside(false);
        } else {
            send2PhotoDialog.setDialogContent("您勾选了" + checkedCount + "个" + picLabel + ",导出后将保存至系统相册");
        }
        send2PhotoDialog.show();
    }

    /**
     * Returns a new list of the checked visible items, in grid order. Hidden items are never
     * included.
     */
    private List<CleanPicCacheInfo> getCheckedPics() {
        List<CleanPicCacheInfo> list = new ArrayList<>();
        for (int i = 0; i < picList.get().size(); i++) {
            if (picList.get().get(i).isChecked()) {
                list.add(picList.get().get(i));
            }
        }
        return list;
    }

    /**
     * The progress dialog is created once with a title chosen from sourceType, and later shows
     * only reset the content text. When it reports finish, the same remove, refresh and delete
     * steps as fast clean run.
     */
    private void sendToPhoto(List<CleanPicCacheInfo> list, boolean clear) {
        if (sendPhotoDialog == null) {
            sendPhotoDialog = new DialogWxSend2Photo<CleanPicCacheInfo>(getActivity(), new DialogWxSend2Photo.DialogListener() {
                @Override
                public void cancel() {
                    sendPhotoDialog.dismiss();
                }

                @Override
                public void dialogDoFinish(boolean isFinish) {
                    removeCheckedItems();
                    click(-1);
                    startDeleteTask();
                }
            });
            switch (sourceType) {
                case 4:
                    sendPhotoDialog.setDialogTitle(getString(R.string.clean_wx_small_video));
                    break;
                case 10:
                    sendPhotoDialog.setDialogTitle(getString(R.string.clean_chat_pic));
                    break;
                case 11:
                    sendPhotoDialog.setDialogTitle(getString(R.string.clean_save_pic));
                    break;
                default:
                    sendPhotoDialog.setDialogTitle(picLabel);
            }
            sendPhotoDialog.setDialogContent("正在导出" + picLabel + ",请稍等...");
            sendPhotoDialog.setBtnShow(false);
            sendPhotoDialog.setCanceledOnTouchOutside(false);
        } else {
            sendPhotoDialog.setDialogContent("正在导出" + picLabel + ",请稍等...");
        }
        sendPhotoDialog.show(list, clear);
    }


    /**
     * A position of -1 only resyncs select-all and the header. Otherwise the item's flag is taken
     * as its new state: checked adds its size and one to the counters, unchecked subtracts them.
     */
    @Override
    public void click(int position) {
        if (position != -1) {
            CleanPicCacheInfo pic = picList.get().get(position);
            if (pic.isChecked()) {
                checkedCount.incrementAndGet();
                checkedSize.set(checkedSize.get() + pic.getSize());
            } else {
                checkedCount.decrementAndGet();
                checkedSize.set(checkedSize.get() - pic.getSize());
            }
        }
        isAllChecked();
        updateViewVisibility(true);
    }

    @Override
    public void dismiss(int position) {

        // Recounts everything from the lists instead of adjusting, since the photo dialog may have
        // changed checks or removed items.
        int count = 0;
        long size = 0;
        long listTotalSize = 0;
        if (picList != null) {
            for (int i = 0; i < picList.get().size(); i++) {
                CleanPicCacheInfo pic = picList.get().get(i);
                if (pic.isChecked()) {
                    count++;
                    size += pic.getSize();
                }
                listTotalSize += pic.getSize();
            }
        }
        if (hiddenList != null && hiddenList.get() != null) {
            for (CleanPicCacheInfo pic : hiddenList.get()) {
                listTotalSize += pic.getSize();
            }
        }
        checkedCount.set(count);
        checkedSize.set(size);
        // The total counts hidden items as well as visible ones, so it is unchanged by age
        // filtering and reflects only real removals.
        totalSize.set(listTotalSize);
        //更新缓存数据
        SPUtils.getInstance().put("clean_pic_cache_size", CleanPicCacheActivity.getAllTotalSize());
        SPUtils.getInstance().put("clean_pic_cache_count", CleanPicCacheActivity.getAllPicNum());
        if (CleanPicCacheActivity.getAllPicNum() == 0) {
            SPUtils.getInstance().put("clean_cleaned_pic_cache_last_time", System.currentTimeMillis());
        }
        // Passing -1 refreshes select-all and the header from the recounted values without
        // touching any counter again.
        click(-1);
        if (wxRecyclerView != null && wxRecyclerView.getAdapter() != null) {
            wxRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * The grid and any open photo dialog are redrawn only when picList has items, but the header
     * and button visibility are always recomputed.
     */
    public void refreshAdapter() {
        if (wxRecyclerView != null) {
            if (wxRecyclerView.getAdapter() != null && picList != null && picList.get().size() > 0) {
                if (bigPhotoDialog != null) {
                    bigPhotoDialog.refreshAdapter();
                }
                wxRecyclerView.getAdapter().notifyDataSetChanged();
            }
            updateViewVisibility(false);
        }

    }

    /**
     * Removes every checked visible item, whatever position is passed, mirroring the removal in
     * the activity's list. It adjusts the counters by what was removed and deletes the files in
     * its own background task.
     */
    @Override
    public void delete(int position) {
        if (picList != null) {
            int deleteCount = 0;
            long deleteSize = 0;
            for (int i = 0; i < picList.get().size(); i++) {
                CleanPicCacheInfo pic = picList.get().get(i);
                if (pic.isChecked()) {
                    pendingDeleteList.add(pic);
                    deleteCount++;
                    deleteSize += pic.getSize();
                    picList.get().remove(i);
                    if (pageType == 1) {
                        CleanPicCacheActivity.noExtensionPicList.get().remove(pic);
                    } else if (pageType == 2) {
                        CleanPicCacheActivity.cachePicList.get().remove(pic);
                    } else if (pageType == 3) {
                        CleanPicCacheActivity.cachePicBigList.get().remove(pic);
                    }
                    i--;
                }
            }

            updateParentFragment();

            wxRecyclerView.getAdapter().notifyDataSetChanged();
            updateViewVisibility(false);
            // The counters are lowered by the removed amounts rather than zeroed, unlike
            // removeCheckedItems. Example: 4 checked of 800 bytes, all removed, leaves 0 and 0,
            // and totalSize also drops by 800.
            checkedCount.set(checkedCount.get() - deleteCount);
            checkedSize.set(checkedSize.get() - deleteSize);
            totalSize.set(totalSize.get() - deleteSize);
            //更新缓存数据
            SPUtils.getInstance().put("clean_pic_cache_size", CleanPicCacheActivity.getAllTotalSize());
            SPUtils.getInstance().put("clean_pic_cache_count", CleanPicCacheActivity.getAllPicNum());
            if (CleanPicCacheActivity.getAllPicNum() == 0) {
                SPUtils.getInstance().put("clean_cleaned_pic_cache_last_time", System.currentTimeMillis());
            }
            // The queue is copied and cleared on the UI thread before the background task starts,
            // so later removals cannot change the list being deleted.
            final List<CleanPicCacheInfo> deleteList = new ArrayList<>(pendingDeleteList);
            pendingDeleteList.clear();
            ThreadTaskUtil.executeNormalTask("-CleanPhotoDiskScanFragment-delete-753--", new Runnable() {
                @Override
                public void run() {
                    if (deleteList.size() > 0) {
                        for (CleanPicCacheInfo file : deleteList) {
                            deleteFile(file);
                        }
                    }
                }
            });
        }
    }

    /**
     * Casts the host to CleanPicCacheListDetailActivity, so this fragment must be hosted there, or
     * the cast fails.
     */
    public void updateParentFragment() {
        if (getActivity() != null) {
            ((CleanPicCacheListDetailActivity) getActivity()).updateSize();
        }
    }
}
