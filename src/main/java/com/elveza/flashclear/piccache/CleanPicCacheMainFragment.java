/*
 * Main screen of the picture-cache cleaner. It shows three groups of scanned pictures
 * (no-extension files, cache pictures and big cache pictures) in four-column grids. Each group has
 * a select-all box, a count label and links to a detail screen. All lists and selection counters
 * live in static holders on CleanPicCacheActivity, and this fragment reads and writes them
 * directly. adapterNotify redraws the grids, the summary and the clean button from those holders,
 * and loadDataComplete swaps the loading spinners for checkboxes once the scan ends. The clean
 * button ends in deleteSelectedPics, which has the host activity delete the checked files.
 */
package com.elveza.flashclear.piccache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.activitys.CleaningGarbageActivity;
import com.elveza.flashclear.fragment.BaseFragment;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.view.CleanWxDeleteDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 清理图片缓存-主页面
 */

@ContentView(R.layout.fragment_clean_pic_cache_main)
public class CleanPicCacheMainFragment extends BaseFragment {

    @Event(R.id.iv_back)
    private void onBackClick(View view) {
        // Finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Event(R.id.btn_fastclean)
    private void onFastCleanClick(View view) {
        // Drops taps within 1500 ms of the previous one, and any tap when the fragment is not
        // attached to a CleanPicCacheActivity.
        if (AppUtil.isFastClick1500Millis() || isInvalidHost()) {
            return;
        }

        // 有照片选中需要删除
        if (CleanPicCacheActivity.cachePicSelectedCount.get() + CleanPicCacheActivity.cachePicBigSelectedCount.get() > 0) {
            // The confirm dialog is built once, on first use, and reused afterwards. Its listener
            // runs deleteSelectedPics on confirm and only dismisses on cancel.
            if (deleteDialog == null && getActivity() != null) {
                deleteDialog = new CleanWxDeleteDialog(getActivity(),
                        new CleanWxDeleteDialog.DialogListener() {
                            @Override
                            public void sure() {
                                deleteSelectedPics();
                            }

                            @Override
                            public void cancel() {
                                deleteDialog.dismiss();
                            }
                        });
                deleteDialog.setDialogTitle(getString(R.string.clean_sure_delete));
                deleteDialog.setBtnSureText(ClearApp.getInstance().getString(R.string.clean_delete));
                deleteDialog.setBtnSureHighlight(false);
                deleteDialog.setCanceledOnTouchOutside(false);
            }
            // The body text is rebuilt on every show because the counts change between taps; with
            // 3 cache and 2 big pictures selected, the format gets 5.
            deleteDialog.setDialogContent(Html.fromHtml(String.format(getContext()
                    .getString(R.string.clean_pic_cache_delete_dialog),
                    CleanPicCacheActivity.cachePicSelectedCount.get() + CleanPicCacheActivity.cachePicBigSelectedCount.get())));
            deleteDialog.show();
        } else {
            // Reached when neither the cache group nor the big group has a selection, for example
            // when only no-extension pictures are checked. Deletion then runs with no
            // confirmation.
            deleteSelectedPics();
        }
    }

    // 全选
    @Event(R.id.fl_checkbox1)
    private void onCheckBoxClick(View view) {
        // Toggles every item of group 1 (no-extension pictures) and sets the group's shared
        // counters to match, so the summary and button stay consistent.
        if (!isInvalidHost()) {
            // 扫描未完成、不能点击
            if (!((CleanPicCacheActivity) hostActivity).scanComplete) {
                // Before the scan ends the lists are still growing, so select-all is ignored and
                // no refresh happens.
                return;
            }
            // The box is checked whenever at least one item is selected, so tapping a partly
            // selected group clears it rather than completing it.
            if (cbAll1.isChecked()) {
                for (CleanPicCacheInfo temp : picList1) {
                    if (temp != null) {
                        temp.setChecked(false);
                    }
                }
                cbAll1.setChecked(false);
                CleanPicCacheActivity.noExtensionSelectedCount.set(0);
                CleanPicCacheActivity.noExtensionSelectedSize.set(0L);
            } else {
                for (CleanPicCacheInfo temp : picList1) {
                    temp.setChecked(true);
                }
                cbAll1.setChecked(true);
                // Selecting all sets the count to the list size and the selected size to the group
                // total; with 12 pictures the count becomes 12.
                CleanPicCacheActivity.noExtensionSelectedCount.set(picList1.size());
                CleanPicCacheActivity.noExtensionSelectedSize.set(CleanPicCacheActivity.noExtensionTotalSize.get());
            }
        }
        // Also runs when the host check failed, not only after a toggle.
        adapterNotify();
    }

    @Event({R.id.tv_checked_size1, R.id.iv_more1})
    private void onCenterCheck1Click(View view) {
        // Same debounce and host guard as the clean button.
        if (AppUtil.isFastClick1500Millis() || isInvalidHost()) {
            return;
        }
        // The detail screen can only open once the scan has finished.
        if (!((CleanPicCacheActivity) hostActivity).scanComplete) {
            return;
        }
        Bundle bundle = new Bundle();
        // KEY_PARAM1 tells the detail screen which group to show: 1 is no-extension, 2 is cache
        // and 3 is big cache.
        bundle.putInt("KEY_PARAM1", 1);
        showOtherActivity(CleanPicCacheListDetailActivity.class, bundle);
    }

    @Event(R.id.fl_checkbox2)
    private void onCheckBox2Click(View view) {
        // Same toggle as group 1, applied to the cache list and the cachePicSelected counters.
        if (!isInvalidHost()) {
            // 扫描未完成、不能点击
            if (!((CleanPicCacheActivity) hostActivity).scanComplete) {
                return;
            }
            // Any selection counts as checked, so this branch clears a partial selection too.
            if (cbAll2.isChecked()) {
                for (CleanPicCacheInfo temp : picList2) {
                    if (temp != null) {
                        temp.setChecked(false);
                    }
                }
                cbAll2.setChecked(false);
                CleanPicCacheActivity.cachePicSelectedCount.set(0);
                CleanPicCacheActivity.cachePicSelectedSize.set(0L);
            } else {
                for (CleanPicCacheInfo temp : picList2) {
                    temp.setChecked(true);
                }
                cbAll2.setChecked(true);
                CleanPicCacheActivity.cachePicSelectedCount.set(picList2.size());
                // The selected size is taken from the group total instead of being summed item by
                // item.
                CleanPicCacheActivity.cachePicSelectedSize.set(CleanPicCacheActivity.cachePicTotalSize.get());
            }
        }
        adapterNotify();
    }

    @Event({R.id.tv_checked_size2, R.id.iv_more2})
    private void onCenterChecked2Click(View view) {
        if (AppUtil.isFastClick1500Millis() || isInvalidHost()) {
            return;
        }
        if (!((CleanPicCacheActivity) hostActivity).scanComplete) {
            return;
        }
        Bundle bundle = new Bundle();
        // Opens the detail screen for group 2, the cache pictures.
        bundle.putInt("KEY_PARAM1", 2);
        showOtherActivity(CleanPicCacheListDetailActivity.class, bundle);
    }

    @Event(R.id.fl_checkbox3)
    private void onCheckboxClick(View view) {
        // Same toggle as group 1, applied to the big-picture list and the cachePicBigSelected
        // counters.
        if (!isInvalidHost()) {
            // 扫描未完成、不能点击
            if (!((CleanPicCacheActivity) hostActivity).scanComplete) {
                return;
            }
            if (cbAll3.isChecked()) {
                for (CleanPicCacheInfo temp : picList3) {
                    if (temp != null) {
                        temp.setChecked(false);
                    }
                }
                cbAll3.setChecked(false);
                // Clearing big-picture selections also drops them from the sum that decides
                // whether the delete dialog appears.
                CleanPicCacheActivity.cachePicBigSelectedCount.set(0);
                CleanPicCacheActivity.cachePicBigSelectedSize.set(0L);
            } else {
                for (CleanPicCacheInfo temp : picList3) {
                    temp.setChecked(true);
                }
                cbAll3.setChecked(true);
                CleanPicCacheActivity.cachePicBigSelectedCount.set(picList3.size());
                // Selecting all copies the big-group total into the selected size.
                CleanPicCacheActivity.cachePicBigSelectedSize.set(CleanPicCacheActivity.cachePicBigTotalSize.get());
            }
        }
        adapterNotify();
    }

    @Event({R.id.tv_checked_size3, R.id.iv_more3})
    private void onCenterChecked3Click(View view) {
        if (AppUtil.isFastClick1500Millis() || isInvalidHost()) {
            return;
        }
        if (!((CleanPicCacheActivity) hostActivity).scanComplete) {
            return;
        }
        Bundle bundle = new Bundle();
        // Opens the detail screen for group 3, the big pictures.
        bundle.putInt("KEY_PARAM1", 3);
        showOtherActivity(CleanPicCacheListDetailActivity.class, bundle);
    }

    /**
     * Set in onAttach and cleared in onDetach. isInvalidHost checks it before any cast to
     * CleanPicCacheActivity.
     */
    private Activity hostActivity;

    @ViewInject(R.id.cb_all1)
    private CheckBox cbAll1;

    @ViewInject(R.id.fl_checkbox1)
    private FrameLayout flCheckbox1;

    @ViewInject(R.id.tv_checked_size1)
    private TextView tvCheckedSize1;

    @ViewInject(R.id.iv_pb1)
    private ImageView ivPb1;

    @ViewInject(R.id.recycler_view1)
    private RecyclerView recyclerView1;

    /**
     * Non-scrolling four-column grid for group 1, created in onLazyAfterView.
     */
    GridLayoutManager layoutManager1;

    /**
     * Stays null if onLazyAfterView ran with an invalid host.
     */
    CleanPicCacheAdapter adapter1;

    /**
     * Starts empty and is replaced in onLazyAfterView by the list from
     * CleanPicCacheActivity.noExtensionPicList.
     */
    List<CleanPicCacheInfo> picList1 = new ArrayList<>();

    @ViewInject(R.id.ll_center_checked1)
    private View llCenterChecked1;

    @ViewInject(R.id.cb_all2)
    private CheckBox cbAll2;

    @ViewInject(R.id.fl_checkbox2)
    private FrameLayout flCheckbox2;

    @ViewInject(R.id.tv_checked_size2)
    private TextView tvCheckedSize2;

    @ViewInject(R.id.iv_pb2)
    private ImageView ivPb2;

    @ViewInject(R.id.recycler_view2)
    private RecyclerView recyclerView2;

    /**
     * Grid for group 2, built like group 1.
     */
    GridLayoutManager layoutManager2;

    CleanPicCacheAdapter adapter2;

    /**
     * Replaced by the list from CleanPicCacheActivity.cachePicList during setup.
     */
    List<CleanPicCacheInfo> picList2 = new ArrayList<>();

    @ViewInject(R.id.ll_center_checked2)
    private View llCenterChecked2;

    @ViewInject(R.id.cb_all3)
    private CheckBox cbAll3;

    @ViewInject(R.id.fl_checkbox3)
    private FrameLayout flCheckbox3;

    @ViewInject(R.id.tv_checked_size3)
    private TextView tvCheckedSize3;

    @ViewInject(R.id.iv_pb3)
    private ImageView ivPb3;

    @ViewInject(R.id.ll_center_checked3)
    private View llCenterChecked3;

    @ViewInject(R.id.recycler_view3)
    private RecyclerView recyclerView3;

    /**
     * Grid for group 3, built like group 1.
     */
    GridLayoutManager layoutManager3;

    CleanPicCacheAdapter adapter3;

    /**
     * Replaced by the list from CleanPicCacheActivity.cachePicBigList during setup.
     */
    List<CleanPicCacheInfo> picList3 = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast to Activity is unchecked here; isInvalidHost later checks that the host is the
        // picture-cache activity.
        hostActivity = (Activity) context;
    }

    @Override
    public void onLazyAfterView() {
        // One-time view setup. It builds the three grids and adapters, then fills the labels from
        // the current counters.
        super.onLazyAfterView();


        tvBtnText.setText(R.string.onekeyclear);
        // Stays disabled until refreshSelectionViews finds a selection and a finished scan.
        btnFastClean.setEnabled(false);

        // Four columns with vertical scrolling turned off, so the grid does not scroll on its own.
        layoutManager1 = new GridLayoutManager(getContext(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView1.setLayoutManager(layoutManager1);
        // With an invalid host, adapter1 stays null and the grid is given no adapter.
        if (!isInvalidHost()) {
            CleanPicCacheActivity cleanPicCacheActivity = (CleanPicCacheActivity) hostActivity;
            picList1 = CleanPicCacheActivity.noExtensionPicList.get();
            adapter1 = new CleanPicCacheAdapter(picList1);
            // While the scan is running, the header shows an animated spinner instead of the
            // checkbox. The animation is kept so loadDataComplete or onDestroy can stop it.
            if (cleanPicCacheActivity.scanComplete) {
                cbAll1.setVisibility(View.VISIBLE);
                ivPb1.setVisibility(View.GONE);
            } else {
                cbAll1.setVisibility(View.GONE);
                ivPb1.setVisibility(View.VISIBLE);
                loadingAnim1 = (AnimationDrawable) ivPb1.getDrawable();
                loadingAnim1.start();
            }
            // Tapping any thumbnail opens the same detail screen as the group header, under the
            // same debounce and scan-complete guards.
            adapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (AppUtil.isFastClick1500Millis() || isInvalidHost()) {
                        return;
                    }
                    if (!((CleanPicCacheActivity) hostActivity).scanComplete) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("KEY_PARAM1", 1);
                    showOtherActivity(CleanPicCacheListDetailActivity.class, bundle);
                }
            });
        }
        // After this, change animations are turned off for grids 1 and 2 (grid 3 below), so the
        // frequent notifyItemChanged calls during a scan redraw without a cross-fade.
        recyclerView1.setAdapter(adapter1);

        ((SimpleItemAnimator) recyclerView1.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) recyclerView2.getItemAnimator()).setSupportsChangeAnimations(false);

        layoutManager2 = new GridLayoutManager(getContext(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView2.setLayoutManager(layoutManager2);
        // Group 2 is set up the same way, backed by the cache list.
        if (!isInvalidHost()) {
            CleanPicCacheActivity cleanPicCacheActivity = (CleanPicCacheActivity) hostActivity;
            picList2 = CleanPicCacheActivity.cachePicList.get();
            adapter2 = new CleanPicCacheAdapter(picList2);
            if (cleanPicCacheActivity.scanComplete) {
                cbAll2.setVisibility(View.VISIBLE);
                ivPb2.setVisibility(View.GONE);
            } else {
                cbAll2.setVisibility(View.GONE);
                ivPb2.setVisibility(View.VISIBLE);
                loadingAnim2 = (AnimationDrawable) ivPb2.getDrawable();
                loadingAnim2.start();
            }
            adapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (AppUtil.isFastClick1500Millis() || isInvalidHost()) {
                        return;
                    }
                    if (!((CleanPicCacheActivity) hostActivity).scanComplete) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("KEY_PARAM1", 2);
                    showOtherActivity(CleanPicCacheListDetailActivity.class, bundle);
                }
            });
        }
        // May receive null if the host check above failed.
        recyclerView2.setAdapter(adapter2);

        ((SimpleItemAnimator) recyclerView3.getItemAnimator()).setSupportsChangeAnimations(false);

        layoutManager3 = new GridLayoutManager(getContext(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView3.setLayoutManager(layoutManager3);
        // Group 3 is set up the same way, backed by the big-picture list.
        if (!isInvalidHost()) {
            CleanPicCacheActivity cleanPicCacheActivity = (CleanPicCacheActivity) hostActivity;
            picList3 = CleanPicCacheActivity.cachePicBigList.get();
            adapter3 = new CleanPicCacheAdapter(picList3);
            if (cleanPicCacheActivity.scanComplete) {
                cbAll3.setVisibility(View.VISIBLE);
                ivPb3.setVisibility(View.GONE);
            } else {
                cbAll3.setVisibility(View.GONE);
                ivPb3.setVisibility(View.VISIBLE);
                loadingAnim3 = (AnimationDrawable) ivPb3.getDrawable();
                loadingAnim3.start();
            }
            adapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (AppUtil.isFastClick1500Millis() || isInvalidHost()) {
                        return;
                    }
                    if (!((CleanPicCacheActivity) hostActivity).scanComplete) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("KEY_PARAM1", 3);
                    showOtherActivity(CleanPicCacheListDetailActivity.class, bundle);
                }
            });
        }
        recyclerView3.setAdapter(adapter3);

        // Runs after all three grids exist, so labels and the button match whatever the scan has
        // found so far.
        refreshSummary();
        refreshSelectionViews();
    }

    @Override
    public void initImmersionBar() {
        // Dark status-bar icons for this screen.
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    /**
     * Full refresh from the shared state: summary, header labels, grid contents and grid
     * visibility.
     */
    public void adapterNotify() {
        refreshSummary();
        refreshSelectionViews();
        if (!isInvalidHost()) {
            CleanPicCacheActivity cleanPicCacheActivity = (CleanPicCacheActivity) hostActivity;
            // While the scan runs and the last full refresh saw more than 4 items, only position 3
            // is redrawn. Example: a full refresh saw 2 items, so lastCount1 is 2. The next call
            // refreshes fully and records 10. After that, only item 3 changes until the scan
            // completes, when full refreshes resume.
            if (!cleanPicCacheActivity.scanComplete && lastCount1 > 4) {
                adapter1.notifyItemChanged(3);
            } else {
                // lastCount is recorded only on a full refresh.
                lastCount1 = CleanPicCacheActivity.noExtensionPicList.get().size();
                adapter1.notifyDataSetChanged();
            }
            if (!cleanPicCacheActivity.scanComplete && lastCount2 > 4) {
                adapter2.notifyItemChanged(3);
            } else {
                lastCount2 = CleanPicCacheActivity.cachePicList.get().size();
                adapter2.notifyDataSetChanged();
            }
            if (!cleanPicCacheActivity.scanComplete && lastCount3 > 4) {
                adapter3.notifyItemChanged(3);
            } else {
                lastCount3 = CleanPicCacheActivity.cachePicBigList.get().size();
                adapter3.notifyDataSetChanged();
            }
        }

        // Each grid is hidden while its list is empty and shown again once it has items.
        // Visibility is changed only when it no longer matches.
        if (recyclerView1.getVisibility() == View.GONE) {
            if (CleanPicCacheActivity.noExtensionPicList.get().size() > 0) {
                recyclerView1.setVisibility(View.VISIBLE);
            }
        } else {
            if (CleanPicCacheActivity.noExtensionPicList.get().size() == 0) {
                recyclerView1.setVisibility(View.GONE);
            }
        }

        if (recyclerView2.getVisibility() == View.GONE) {
            if (CleanPicCacheActivity.cachePicList.get().size() > 0) {
                recyclerView2.setVisibility(View.VISIBLE);
            }
        } else {
            if (CleanPicCacheActivity.cachePicList.get().size() == 0) {
                recyclerView2.setVisibility(View.GONE);
            }
        }

        if (recyclerView3.getVisibility() == View.GONE) {
            if (CleanPicCacheActivity.cachePicBigList.get().size() > 0) {
                recyclerView3.setVisibility(View.VISIBLE);
            }
        } else {
            if (CleanPicCacheActivity.cachePicBigList.get().size() == 0) {
                recyclerView3.setVisibility(View.GONE);
            }
        }
    }

    @ViewInject(R.id.btn_fastclean)
    private Button btnFastClean;

    @ViewInject(R.id.tv_btn_text)
    private TextView tvBtnText;

    /**
     * Non-null only while the spinner started in onLazyAfterView is still running.
     */
    AnimationDrawable loadingAnim1;
    AnimationDrawable loadingAnim2;
    AnimationDrawable loadingAnim3;

    /**
     * Built lazily in onFastCleanClick and kept for reuse.
     */
    CleanWxDeleteDialog deleteDialog;

    @ViewInject(R.id.tv_size)
    private TextView tvSize;

    @ViewInject(R.id.tv_size_unit)
    private TextView tvSizeUnit;

    @ViewInject(R.id.tv_tip)
    private TextView tvTip;

    /**
     * tvSize shows the total picture count, and the tip shows the combined size formatted by
     * formetSizeThreeNumber. tvSizeUnit is left unchanged.
     */
    private void refreshSummary() {
        if (isInvalidHost()) {
            return;
        }
        String sizeStr = AppUtil.formetSizeThreeNumber(CleanPicCacheActivity.getAllTotalSize());
        tvSize.setText("" + CleanPicCacheActivity.getAllPicNum());
        tvTip.setText(getString(R.string.clean_pic_cache_tip, sizeStr));
    }

    private void refreshSelectionViews() {
        if (isInvalidHost()) {
            return;
        }
        // Each group header has three states: non-empty with a selection shows "已选N张" in grey;
        // non-empty without one shows "N张" in the tip color; empty shows "未发现", hides the box and
        // makes the frame unclickable.
        CleanPicCacheActivity cleanPicCacheActivity = (CleanPicCacheActivity) hostActivity;
        if (CleanPicCacheActivity.noExtensionPicList.get().size() > 0) {
            flCheckbox1.setClickable(true);
            // The box is checked for any selection above zero. With 10 pictures and 3 selected, it
            // is checked and reads 已选3张.
            if (CleanPicCacheActivity.noExtensionSelectedCount.get() > 0) {
                cbAll1.setChecked(true);
                tvCheckedSize1.setText("已选" + CleanPicCacheActivity.noExtensionSelectedCount.get() + "张");
                tvCheckedSize1.setTextColor(getResources().getColor(R.color.color_666666));
            } else {
                cbAll1.setChecked(false);
                tvCheckedSize1.setText(CleanPicCacheActivity.noExtensionPicList.get().size() + "张");
                tvCheckedSize1.setTextColor(getResources().getColor(R.color.chat_tip_color));
            }
        } else {
            cbAll1.setChecked(false);
            flCheckbox1.setClickable(false);
            tvCheckedSize1.setText("未发现");
            tvCheckedSize1.setTextColor(getResources().getColor(R.color.chat_tip_color));
            // INVISIBLE rather than GONE, so the header layout does not shift.
            cbAll1.setVisibility(View.INVISIBLE);
        }

        if (CleanPicCacheActivity.cachePicList.get().size() > 0) {
            flCheckbox2.setClickable(true);
            if (CleanPicCacheActivity.cachePicSelectedCount.get() > 0) {
                cbAll2.setChecked(true);
                tvCheckedSize2.setText("已选" + CleanPicCacheActivity.cachePicSelectedCount.get() + "张");
                tvCheckedSize2.setTextColor(getResources().getColor(R.color.color_666666));
            } else {
                cbAll2.setChecked(false);
                tvCheckedSize2.setText(CleanPicCacheActivity.cachePicList.get().size() + "张");
                tvCheckedSize2.setTextColor(getResources().getColor(R.color.chat_tip_color));
            }
        } else {
            cbAll2.setChecked(false);
            flCheckbox2.setClickable(false);
            tvCheckedSize2.setText("未发现");
            tvCheckedSize2.setTextColor(getResources().getColor(R.color.chat_tip_color));
            cbAll2.setVisibility(View.INVISIBLE);
        }

        if (CleanPicCacheActivity.cachePicBigList.get().size() > 0) {
            flCheckbox3.setClickable(true);
            if (CleanPicCacheActivity.cachePicBigSelectedCount.get() > 0) {
                cbAll3.setChecked(true);
                tvCheckedSize3.setText("已选" + CleanPicCacheActivity.cachePicBigSelectedCount.get() + "张");
                tvCheckedSize3.setTextColor(getResources().getColor(R.color.color_666666));
            } else {
                cbAll3.setChecked(false);
                tvCheckedSize3.setText(CleanPicCacheActivity.cachePicBigList.get().size() + "张");
                tvCheckedSize3.setTextColor(getResources().getColor(R.color.chat_tip_color));
            }
        } else {
            cbAll3.setChecked(false);
            flCheckbox3.setClickable(false);
            tvCheckedSize3.setText("未发现");
            tvCheckedSize3.setTextColor(getResources().getColor(R.color.chat_tip_color));
            cbAll3.setVisibility(View.INVISIBLE);
        }

        // The clean button needs at least one selected picture and a finished scan. The label
        // carries the count while the scan runs, even though the button is disabled.
        if (cleanPicCacheActivity.getAllPicSelectedNum() > 0) {
            if (cleanPicCacheActivity.scanComplete) {
                btnFastClean.setEnabled(true);
            } else {
                btnFastClean.setEnabled(false);
            }
            tvBtnText.setText("一键清理 " + cleanPicCacheActivity.getAllPicSelectedNum() + "张");
        } else {
            btnFastClean.setEnabled(false);
            tvBtnText.setText("一键清理");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the shared counters each time the screen comes back, so labels and grids match
        // their current values.
        adapterNotify();
    }

    // 搜索文件结束
    public void loadDataComplete() {
        if (loadingAnim1 != null) {
            loadingAnim1.stop();
            loadingAnim1 = null;
        }
        if (loadingAnim2 != null) {
            loadingAnim2.stop();
            loadingAnim2 = null;
        }
        if (loadingAnim3 != null) {
            loadingAnim3.stop();
            loadingAnim3 = null;
        }
        // These visibility changes run before the host check, so they apply even when detached.
        cbAll1.setVisibility(View.VISIBLE);
        ivPb1.setVisibility(View.GONE);
        cbAll2.setVisibility(View.VISIBLE);
        ivPb2.setVisibility(View.GONE);
        cbAll3.setVisibility(View.VISIBLE);
        ivPb3.setVisibility(View.GONE);

        if (!isInvalidHost()) {
            // Uses getActivity() here; every other method reads hostActivity.
            CleanPicCacheActivity cleanPicCacheActivity = (CleanPicCacheActivity) getActivity();
            if (CleanPicCacheActivity.noExtensionSelectedCount.get() > 0) {
                cbAll1.setChecked(true);
            } else {
                cbAll1.setChecked(false);
            }
            if (CleanPicCacheActivity.cachePicSelectedCount.get() > 0) {
                cbAll2.setChecked(true);
            } else {
                cbAll2.setChecked(false);
            }
            if (CleanPicCacheActivity.cachePicBigSelectedCount.get() > 0) {
                cbAll3.setChecked(true);
            } else {
                cbAll3.setChecked(false);
            }
            // No scan-complete check is needed here because this method marks the end of the scan.
            if (cleanPicCacheActivity.getAllPicSelectedNum() > 0) {
                btnFastClean.setEnabled(true);
            } else {
                btnFastClean.setEnabled(false);
            }
        }
    }

    /**
     * True when detached or when hosted by any activity other than CleanPicCacheActivity. Every
     * cast to that class is preceded by this check.
     */
    private boolean isInvalidHost() {
        if (hostActivity == null
                || !(hostActivity instanceof CleanPicCacheActivity)) {
            return true;
        }
        return false;
    }

    /**
     * List sizes seen at the last full refresh in adapterNotify. Starting at 0 makes the first
     * call a full refresh.
     */
    int lastCount1 = 0;

    int lastCount2 = 0;

    int lastCount3 = 0;

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the host turns later callbacks, such as a late dialog confirm or adapter click,
        // into no-ops through isInvalidHost.
        hostActivity = null;
    }

    @Override
    public void onDestroy() {
        // Stops any spinner that is still running, for when the scan never reported completion.
        super.onDestroy();
        if (loadingAnim1 != null) {
            loadingAnim1.stop();
            loadingAnim1 = null;
        }
        if (loadingAnim2 != null) {
            loadingAnim2.stop();
            loadingAnim2 = null;
        }
        if (loadingAnim3 != null) {
            loadingAnim3.stop();
            loadingAnim3 = null;
        }
    }

    private void deleteSelectedPics() {
        // A per-version flag that defaults to true. The first deletion under a version name writes
        // false, and later calls leave it unchanged.
        if (SPUtils.getInstance().getBoolean("clean_pictureclean_clearmaster_click" + ClearApp.selfVerName, true)) {
            SPUtils.getInstance().put("clean_pictureclean_clearmaster_click" + ClearApp.selfVerName, false);
        }
        if (!isInvalidHost()) {
            CleanPicCacheActivity cleanPicCacheActivity = (CleanPicCacheActivity) hostActivity;
            // The selected size is read before deleteCheckedFile, so the value passed on is the
            // amount chosen at confirmation.
            long size = cleanPicCacheActivity.getAllPicSelectedSize();
            cleanPicCacheActivity.deleteCheckedFile(false);
            // When a network connection exists, opens the cleaning-progress screen with the size
            // and source tags and closes this screen. Offline, it stays here and redraws from the
            // counters.
            if (NetworkUtils.isConnected()) {
                Intent intent = new Intent(getActivity(), CleaningGarbageActivity.class);
                intent.putExtra("garbageSize", size);
                intent.putExtra("clean_comefrom", "clean_comefrom_pic_cache");
                intent.putExtra("clean_content", "clean_content_pic_cache");
                startActivity(intent);
                getActivity().finish();
            } else {
                adapterNotify();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws from the shared counters whenever an activity started from here returns a
        // result.
        adapterNotify();
    }

}
