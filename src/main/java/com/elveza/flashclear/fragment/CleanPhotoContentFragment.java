/*
 * Shows one category of photo-cleaning suggestions as a four-column grid of month headers and
 * photos, keeps the selection totals and the bottom clean button in step, and deletes the checked
 * photos or backs them up. The host CleanPhotoActivityNew supplies the CleanPhotoSuggestInfo
 * matched by infoTag. The adapter calls back into click, delete and dismiss, and each of these
 * ends by recomputing totals through click. For the similar-picture category (相似图片), the public
 * setProgress, adapterNotify and loadDataComplete refresh the screen from suggestInfo's current
 * progress and data, and a smart-select checkbox checks every photo except each group's optimal
 * one. Deleting runs in two steps: removeCheckedItems prunes the shared list on the UI thread and
 * queues the files, then deleteCheckedFiles hands a copy of that queue to a background task.
 */
package com.elveza.flashclear.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.activitys.CleanPhotoActivityNew;
import com.elveza.flashclear.adapter.CleanPhotoContentAdapter;
import com.elveza.flashclear.controler.OnDeleteCallback;
import com.elveza.flashclear.controler.OnPhotoDialogCallback;
import com.elveza.flashclear.controler.OnRecyclerItemClickListener;
import com.elveza.flashclear.entity.CleanPhotoMonthHeadInfo;
import com.elveza.flashclear.entity.CleanPhotoSuggestInfo;
import com.elveza.flashclear.entity.CleanWxClearInfo;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.DisplayUtil;
import com.elveza.flashclear.utils.FileUtils;
import com.elveza.flashclear.utils.ThreadTaskUtil;
import com.elveza.flashclear.view.CleanCommenLoadingView;
import com.elveza.flashclear.view.CleanProgressDialog;
import com.elveza.flashclear.view.CleanWxDeleteDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout, the annotated view fields and the click handlers are bound through these xUtils
 * annotations, so the injected views exist only once the view is built. The fragment itself serves
 * as the adapter's delete, dialog and item-click callback.
 */
@ContentView(R.layout.fragment_clean_photo_content)
public class CleanPhotoContentFragment extends BaseFragment implements OnDeleteCallback,OnPhotoDialogCallback, OnRecyclerItemClickListener {
    /**
     * Built once on first use in showDeleteDialog and reused after that; only its message text is
     * refreshed on each show.
     */
    private CleanWxDeleteDialog deleteDialog;
    private boolean deleteRequested;
    /**
     * Created in setupContent; loadDataComplete and click use it without a null check, so they
     * expect setupContent to have run first.
     */
    private CleanPhotoContentAdapter adapter;
    @ViewInject(R.id.btn_fastclean)
    private Button fastCleanButton;
    @ViewInject(R.id.rv_wx)
    private RecyclerView recyclerView;
    @ViewInject(R.id.rl_buttom_button)
    private LinearLayout bottomButtonLayout;
    /**
     * Set in onLazyAfterView; click, removeCheckedItems, dismiss and showDeleteDialog return early
     * while it is null.
     */
    private CleanPhotoActivityNew activity;
    /**
     * Model fetched from the host by infoTag; the adapter is built from its list, and the
     * selection and removal loops below edit that list and then call notifyDataSetChanged.
     */
    private CleanPhotoSuggestInfo suggestInfo;
    @ViewInject(R.id.rl_back)
    private RelativeLayout backLayout;
    /**
     * Blank 60dp view used as the adapter footer while the bottom bar shows; callers check or
     * clear its parent before adding it, so it is attached at most once.
     */
    private View footerView;
    @ViewInject(R.id.ll_bottom_checkbox)
    private LinearLayout bottomCheckboxLayout;
    @ViewInject(R.id.fl_bottom_checkbox)
    private FrameLayout bottomCheckboxFrame;
    @ViewInject(R.id.cb_intelligent)
    private CheckBox intelligentCheckBox;
    @ViewInject(R.id.clean_loading_view)
    private CleanCommenLoadingView loadingView;

    /**
     * Only opens the confirmation dialog; files are touched only after the user confirms in it.
     */
    @org.xutils.view.annotation.Event(value = {R.id.btn_fastclean})
    private void onFastCleanClick(View view){
        showDeleteDialog();
    }
    /**
     * Asks the host activity to close this fragment instead of popping it directly.
     */
    @org.xutils.view.annotation.Event(value = {R.id.rl_back})
    private void onBackClick(View view){
        activity.closeFragment(CleanPhotoContentFragment.this);
    }

    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Kept in a field so onDestroy can stop a fade that is still running.
     */
    private ValueAnimator progressAnimator;
    /**
     * Loaded lazily in click. While they run, their listeners tag bottomButtonLayout "showing" or
     * "hiding", so click can tell a bar that is mid-animation from one that has settled.
     */
    private Animation showAnimation;
    private Animation hideAnimation;
    private CleanProgressDialog progressDialog;

    private final int defaultCheckMode=3;
    //全部
    private long totalSize=0;
    //选中的
    private long selectSize=0;
    /**
     * These three totals are scratch values: click resets them to zero, sums them over the month
     * groups and then copies them into suggestInfo.
     */
    private long selectNum=0;
    /**
     * Key passed to activity.getContentListByInfoTag and shown as the title; it is read once in
     * onLazyAfterView, so it must be set before that.
     */
    public String infoTag="";
    /**
     * Smart-select handler. Checking it selects every non-optimal photo in each month group and
     * deselects the optimal one; unchecking it deselects all. Code that sets the box
     * programmatically detaches this listener first, so a restored state does not overwrite the
     * user's own picks.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            LogUtils.dTag("[FuckY]","CleanPhotoContentFragment---onCheckedChanged --89-- ");
            // Only CleanPhotoMonthHeadInfo entries are visited; their photos are reached through
            // getSubItems rather than through the flat entries that follow them.
            ArrayList<MultiItemEntity> entityArrayList = suggestInfo.getList();
            if (isChecked){
                //勾选除最优外的全部
                for (int i = 0; i < entityArrayList.size(); i++) {
                    if (entityArrayList.get(i) instanceof CleanPhotoMonthHeadInfo) {
                        CleanPhotoMonthHeadInfo cleanPhotoParentInfo = (CleanPhotoMonthHeadInfo) entityArrayList.get(i);
                        // The header is cleared in both branches, whatever number of its children
                        // ends up checked.
                        cleanPhotoParentInfo.setChecked(false);
                        for (CleanWxClearInfo info : cleanPhotoParentInfo.getSubItems()) {
                            if (info.isOptimal()){
                                info.setChecked(false);
                            } else {
                                info.setChecked(true);
                            }
                        }
                    }
                }
            }else{
                for (int i = 0; i < entityArrayList.size(); i++) {
                    if (entityArrayList.get(i) instanceof CleanPhotoMonthHeadInfo) {
                        CleanPhotoMonthHeadInfo cleanPhotoParentInfo = (CleanPhotoMonthHeadInfo) entityArrayList.get(i);
                        cleanPhotoParentInfo.setChecked(false);
                        for (CleanWxClearInfo info : cleanPhotoParentInfo.getSubItems()) {
                            info.setChecked(false);
                        }
                    }
                }
            }

            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
            suggestInfo.setIntelligentChecked(isChecked);
            // Mode 0 recomputes the totals and animates the bottom bar; it also re-derives the
            // checkbox state from the children.
            click(0);
        }
    };
    private boolean isDeleting=false;
    /**
     * Message codes the delete task posts with zero delay when a large recycle-bin backup starts
     * and when it finishes.
     */
    private final int msgShowLoading=1;
    private final int msgHideLoading=2;

    /**
     * Must be called before the view is lazily set up, because infoTag is read only once, in
     * onLazyAfterView.
     */
    public void setInfoTag(String inTag){
        infoTag=inTag;
    }
    public String getInfoTag(){
        return infoTag;
    }

    /**
     * Order matters: the host reference and listener must be in place before setupContent, which
     * reads the model and may hide the loading view again right after it is shown here.
     */
    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        tv_title.setText(infoTag);
        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        activity = (CleanPhotoActivityNew)getActivity();
        intelligentCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        loadingView.showLoadingView();
        setupContent();
    }

    @Override
    public void initImmersionBar() {
        // Requests dark status-bar icons for this screen.
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    /**
     * Builds the adapter and the grid, then decides which of the list, loading view, progress bar
     * and bottom bar are visible. Other categories show the list at once. The similar-picture
     * category shows the list and bar only when data is present, and shows the progress bar until
     * loading is complete.
     */
    private void setupContent(){
        if (activity!=null) {
            suggestInfo = activity.getContentListByInfoTag(infoTag);
            if ("相似图片".equals(suggestInfo.getTitle())){
                bottomCheckboxLayout.setVisibility(View.VISIBLE);
                bottomCheckboxFrame.setVisibility(View.VISIBLE);
                // The listener is detached while the saved smart-select state is restored, so the
                // select-all logic does not run and reset the current selections.
                intelligentCheckBox.setOnCheckedChangeListener(null);
                intelligentCheckBox.setChecked(suggestInfo.isIntelligentChecked());
                intelligentCheckBox.setOnCheckedChangeListener(checkedChangeListener);
            }else{
                bottomCheckboxLayout.setVisibility(View.GONE);
                bottomCheckboxFrame.setVisibility(View.GONE);
            }
            ArrayList<MultiItemEntity> mList = suggestInfo==null?new ArrayList<>():suggestInfo.getList();
            adapter = new CleanPhotoContentAdapter(getActivity(),mList,infoTag,CleanPhotoContentFragment.this,CleanPhotoContentFragment.this,CleanPhotoContentFragment.this);
            View emptyView = getActivity().getLayoutInflater().inflate(R.layout.clean_view_empty,(ViewGroup)recyclerView.getParent(),false);
            // Four columns; thumbnails fill one cell each, so four photos sit in a row.
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4); //创建并设置GridLayoutManager
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With spanCount 4, a type-1 item gets getSpanCount() = 4 cells, a full row;
                    // the two excluded types get 4 explicitly; every other item gets 1 cell.
                    if(adapter.getItemViewType(position) != 1365 && adapter.getItemViewType(position) != 819){
                        if(adapter.getItemViewType(position) ==1){
                            return gridLayoutManager.getSpanCount();//类型1独占一行
                        }
                        return 1; //其余项占一个单位的空间
                    }
                    return 4; //空视图与尾部视图独占一行
                }
            });

            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(gridLayoutManager);
            // Shown by the adapter in place of the grid when its data is empty.
            adapter.setEmptyView(emptyView);
            footerView = new View(getActivity());
            footerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(ClearApp.getInstance(),60)));
            // Expands every header so its photos are inserted into the grid data, before click
            // computes totals.
            adapter.expandAll();
            // Mode 1 sets the totals and button state without starting the slide animation.
            click(1);
            if (!"相似图片".equals(suggestInfo.getTitle())){
                recyclerView.setVisibility(View.VISIBLE);
                loadingView.hide();
                progressBar.setVisibility(View.GONE);
            }else{
                // Scan finished: the progress bar is hidden, and the bottom bar plus footer appear
                // only if some data exists.
                if (suggestInfo.isLoadComplete()){
                    recyclerView.setVisibility(View.VISIBLE);
                    loadingView.hide();
                    progressBar.setVisibility(View.GONE);
                    if (adapter.getData()==null||adapter.getData().size()==0){
                        bottomButtonLayout.setVisibility(View.GONE);
                    }else{
                        bottomButtonLayout.setVisibility(View.VISIBLE);
                        adapter.addFooterView(footerView);
                    }
                }else{
                    // Scan still running: with no data yet, the loading view stays up and the list
                    // stays hidden; partial data is shown as it is.
                    if (adapter.getData()==null||adapter.getData().size()==0){
                        recyclerView.setVisibility(View.GONE);
                        loadingView.showLoadingView();
                        bottomButtonLayout.setVisibility(View.GONE);
                    }else{
                        recyclerView.setVisibility(View.VISIBLE);
                        loadingView.hide();
                        bottomButtonLayout.setVisibility(View.VISIBLE);
                        adapter.addFooterView(footerView);
                    }
                    //显示进度条
                    progressBar.setVisibility(View.VISIBLE);
                    // Mirrors the scan state; for example, progress 30 with max 120 fills a
                    // quarter of the bar.
                    progressBar.setMax(suggestInfo.getMaxProgress());
                    progressBar.setProgress(suggestInfo.getProgress());
                }
            }
        }
    }
    /**
     * Refresh for the similar-picture category only. If the adapter is still empty, suggestInfo's
     * list is loaded as new data; the bar and footer then follow whether data exists, the loading
     * view is hidden, and totals are recomputed without animation.
     */
    public void adapterNotify(){
        if (adapter!=null) {
            LogUtils.dTag("[FuckY]","CleanPhotoContentFragment---adapterNotify --240-- getData().size() ="+adapter.getData().size());
            if ("相似图片".equals(suggestInfo.getTitle())){
                if (adapter.getData().size()==0){
                    if (suggestInfo!=null){
                        LogUtils.dTag("[FuckY]","CleanPhotoContentFragment---adapterNotify --240-- new Data");
                        adapter.setNewData(suggestInfo.getList());
                    }
                }
                if (adapter.getData().size()==0){
                    bottomButtonLayout.setVisibility(View.GONE);
                }else{
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                    // Repeated calls would otherwise add the same footer view a second time.
                    if (footerView.getParent()==null) {
                        adapter.addFooterView(footerView);
                    }
                }
                recyclerView.setVisibility(View.VISIBLE);
                loadingView.hide();
                adapter.notifyDataSetChanged();
                click(1);
            }
        }
    }

    /**
     * Does nothing before progressBar is injected or for categories other than similar pictures.
     */
    public void setProgress(){
        if (progressBar!=null&&"相似图片".equals(suggestInfo.getTitle())){
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(suggestInfo.getMaxProgress());
            progressBar.setProgress(suggestInfo.getProgress());
        }
    }
    /**
     * Finishes a scan: shows the list, hides the bottom bar if the scan found nothing, fills the
     * progress bar and fades it out, then recomputes totals with mode 1.
     */
    public void loadDataComplete(){
        if (recyclerView != null){
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (loadingView!=null){
            loadingView.hide();
        }
        if(adapter.getData().size()==0){
            bottomButtonLayout.setVisibility(View.GONE);
        }
        // Filled to max first so the bar reads as complete while it fades.
        progressBar.setProgress(progressBar.getMax());
        //淡出 渐渐不见
        fadeOutProgress();
        adapter.notifyDataSetChanged();
        click(1);
    }
    /**
     * Filled on the UI thread by removeCheckedItems, then copied and cleared on the UI thread by
     * deleteCheckedFiles. It must therefore be filled before the delete task starts.
     */
    private List<CleanWxClearInfo> pendingDeleteList=new ArrayList<>();
    /**
     * Walks the flat list. For each month header it removes the checked photos from the header,
     * deducts each one's size and count from the totals, and queues it in pendingDeleteList. For
     * similar pictures it marks the sharpest survivor optimal and drops groups left with one
     * photo. Checked headers and checked flat photo entries are removed too; each removal is
     * followed by i-- so the element shifted into slot i is not skipped.
     */
    private void removeCheckedItems(){
            if (activity==null) return;
            if (suggestInfo==null||suggestInfo.getList()==null||suggestInfo.getList().size()<=0) {
                //删除完成
                bottomButtonLayout.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                return;
            }
            // Everything selected is about to be removed, so the selection totals start again from
            // zero; click later recomputes them from what remains.
            suggestInfo.setSelectSize(0);
            suggestInfo.setSelectNum(0);
            for (int i = 0; i < suggestInfo.getList().size(); i++) {
                if (suggestInfo.getList().get(i) instanceof CleanPhotoMonthHeadInfo) {
                    CleanPhotoMonthHeadInfo cleanPhotoParentInfo = (CleanPhotoMonthHeadInfo) suggestInfo.getList().get(i);
                    if (cleanPhotoParentInfo.getSubItems()!=null){
                        for (int j = 0; j < cleanPhotoParentInfo.getSubItems().size(); j++) {
                            // For children [A checked, B, C checked]: A is removed at j=0, and j--
                            // makes the next pass test B at 0; C, now at index 1, is removed next.
                            if (cleanPhotoParentInfo.getSubItems().get(j).isChecked()) {
                                // For example, a total of 5,000,000 bytes minus a removed
                                // 1,200,000-byte photo leaves 3,800,000, and totalNum drops by
                                // one.
                                suggestInfo.setTotalSize(suggestInfo.getTotalSize()-cleanPhotoParentInfo.getSubItems().get(j).getSize());
                                suggestInfo.setTotalNum(suggestInfo.getTotalNum()-1);
                                //加入待删除列表
                                pendingDeleteList.add(cleanPhotoParentInfo.getSubItems().get(j));
                                cleanPhotoParentInfo.removeSubItem(j);
                                j--;
                            }

                        }
                    }
                    //找出清晰度最高的一张
                    if ("相似图片".equals(suggestInfo.getTitle())&&cleanPhotoParentInfo.getSubItems()!=null&&cleanPhotoParentInfo.getSubItems().size()>1){
                        // Linear scan for the highest definition among the remaining photos; with
                        // definitions 40, 75 and 60, the one with 75 is marked optimal.
                        CleanWxClearInfo maxSolutions = cleanPhotoParentInfo.getSubItem(0);
                        for(int k=1;k<cleanPhotoParentInfo.getSubItems().size();k++){
                            if (maxSolutions.getDefinition()<cleanPhotoParentInfo.getSubItems().get(k).getDefinition()){
                                maxSolutions=cleanPhotoParentInfo.getSubItems().get(k);
                            }
                        }
                        //标记为最优
                        maxSolutions.setOptimal(true);
                    }
                    //一组只剩一张时移除该组
                    if ("相似图片".equals(suggestInfo.getTitle())&&
                            cleanPhotoParentInfo.getSubItems()!=null&&cleanPhotoParentInfo.getSubItems().size()==1) {
                        // A group left with one photo is no longer a set of similar pictures: its
                        // header is removed, and if it was expanded, its remaining unchecked photo
                        // is also removed from the flat list and from the totals.
                        suggestInfo.getList().remove(i);
                        if (cleanPhotoParentInfo.isExpanded()){
                            for (CleanWxClearInfo childInfo:cleanPhotoParentInfo.getSubItems()){
                                if (!childInfo.isChecked()) {
                                    suggestInfo.getList().remove(childInfo);
                                    suggestInfo.setTotalSize(suggestInfo.getTotalSize()-childInfo.getSize());
                                    suggestInfo.setTotalNum(suggestInfo.getTotalNum()-1);
                                }
                            }
                        }
                        i--;
                        continue;
                    }
                    // A checked header is removed here; its checked photos, if expanded, are
                    // removed from the flat list by the CleanWxClearInfo branch below.
                    if (cleanPhotoParentInfo.isChecked()) {
                        //删除
                        suggestInfo.getList().remove(i);
                        i--;
                        continue;
                    }
                    continue;
                }
                // Expanded photos also sit in the flat list as their own entries, so the checked
                // ones are removed here to match the header pruning above.
                if (suggestInfo.getList().get(i) instanceof CleanWxClearInfo) {
                    if (((CleanWxClearInfo) suggestInfo.getList().get(i)).isChecked()) {
                        suggestInfo.getList().remove(i);
                        i--;
                        continue;
                    }
                    continue;
                }
            }
            // Nothing left to clean, so the bar is hidden.
            if (suggestInfo.getList()==null||suggestInfo.getList().size()==0){
                //删除完成
                bottomButtonLayout.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
    }
    /**
     * Works on the background thread against a copy of pendingDeleteList, so it must run after
     * removeCheckedItems has queued the files. The shared list is cleared before the work starts.
     */
    private void deleteCheckedFiles() {
        // The clean-end flag is set before any work is done, even if the queue turns out to be
        // empty.
        TempDataManager.getInstance().setNeedShowCleanEnd(true);
        // The snapshot is taken on the UI thread, so a later removeCheckedItems can refill the
        // shared queue while this task still iterates its own copy.
        final List<CleanWxClearInfo> deleteList = new ArrayList<>(pendingDeleteList);
        pendingDeleteList.clear();
        //开始删除
        ThreadTaskUtil.executeNormalTask("-CleanPhotoContentFragment-startDelete-428--", new Runnable() {
            @Override
            public void run() {
                if (deleteList.size()<=0) return;
                // For similar pictures, the static dataChanged flag on the activity is set from
                // this background thread.
                if ("相似图片".equals(suggestInfo.getTitle())) CleanPhotoActivityNew.dataChanged=true;
                boolean useRecycle = SPUtils.getInstance().getBoolean("clean_open_photo_recycler",false);
                // The loading messages are sent only for large recycle-bin batches: 21 files with
                // recycling on show it, 20 files do not, and with recycling off it never shows.
                boolean shouldShowLoading = (useRecycle&&deleteList.size()>20);
                if (shouldShowLoading) {sendEmptyMessageDelayed(msgShowLoading,0);}
                //图片
                String picRecyclerPath= Environment.getExternalStorageDirectory()+ "/angogo/com.shyz.toutiao/picrecycler";
                for (int i=0;i<deleteList.size();i++){
                    CleanWxClearInfo fileInfo =deleteList.get(i);
                    LogUtils.dTag("[FuckY]", "恭喜您中毒了!,"+ "正在删除您的种子......  "+fileInfo.getFilePath());
                    File deleteFile = new File(fileInfo.getFilePath());
                    // Files that no longer exist are skipped without a message.
                    if (deleteFile.exists()) {
                        //备份图片
                        if (useRecycle) {//回收站处理
                            FileUtils.backupFilesToPath(picRecyclerPath,deleteFile.getAbsolutePath());
                            // After each backup, message 3 is posted with the file's index in the
                            // snapshot.
                            sendMessageToHandler(3, i);
                        }else{ deleteFile.delete(); }
                    }
                }
                deleteList.clear();
                if (shouldShowLoading) {sendEmptyMessageDelayed(msgHideLoading,0);}
            }
        });
    }
    /**
     * Recomputes the totals from the photos under each month header, so a photo that also appears
     * as a flat entry is counted once. In the similar-picture category, smart-select stays true
     * only while every optimal photo is unchecked and every other photo is checked. Mode 0 slides
     * the bar in or out; other modes change it without animation.
     */
    @Override
    public void click(int mode){
        if (activity!=null){
            //计算选中数量大小统计
            totalSize=0;
            selectSize=0;
            selectNum=0;
            // With an empty list there is nothing to clean, so the footer and the bar are removed
            // and the totals stay at zero.
            if (suggestInfo==null||suggestInfo.getList()==null||suggestInfo.getList().size()<=0){
                adapter.removeAllFooterView();
                bottomButtonLayout.setVisibility(View.GONE);
                return;
            }
            boolean intelligent = true;
            for (int i = 0; i < suggestInfo.getList().size(); i++) {
                if (suggestInfo.getList().get(i) instanceof CleanPhotoMonthHeadInfo) {
                    CleanPhotoMonthHeadInfo cleanPhotoMonthHeadInfo = (CleanPhotoMonthHeadInfo) suggestInfo.getList().get(i);
                    // An empty group hides the bar, but the loop continues and the later branch
                    // may show the bar again if other groups have selections.
                    if (cleanPhotoMonthHeadInfo.getSubItems()==null||cleanPhotoMonthHeadInfo.getSubItems().size()<=0){
                        bottomButtonLayout.setVisibility(View.GONE);
                    }else{
                        for (int j = 0; j < cleanPhotoMonthHeadInfo.getSubItems().size(); j++) {
                            CleanWxClearInfo fileInfo = cleanPhotoMonthHeadInfo.getSubItems().get(j);
                            totalSize += fileInfo.getSize();
                            if (fileInfo.isChecked()) {
                                selectSize += fileInfo.getSize();
                                selectNum+=1;
                            }
                            // For a group with optimal O unchecked, X checked and Y unchecked, Y
                            // breaks the pattern, so smart-select ends up false.
                            if ("相似图片".equals(suggestInfo.getTitle())&&((fileInfo.isOptimal()&&fileInfo.isChecked())||
                                    (!fileInfo.isOptimal()&&!fileInfo.isChecked()))) {
                                intelligent=false;
                            }
                        }
                    }
                }
            }
            //刷新智能选择
            if ("相似图片".equals(suggestInfo.getTitle())){
                // The checkbox is updated with its listener detached, so mirroring the derived
                // state does not re-run the select-all logic.
                intelligentCheckBox.setOnCheckedChangeListener(null);
                intelligentCheckBox.setChecked(intelligent);
                suggestInfo.setIntelligentChecked(intelligent);
                intelligentCheckBox.setOnCheckedChangeListener(checkedChangeListener);
            }
            suggestInfo.setTotalSize(totalSize);
            suggestInfo.setSelectNum(selectNum);
            suggestInfo.setSelectSize(selectSize);
            LogUtils.dTag("[FuckY]","CleanPhotoContentFragment---click --541-- ");
            if (suggestInfo.getSelectSize()>0){
                // The button label is "清理" followed by the formatted selected size, taken from
                // suggestInfo after the totals above are stored.
                fastCleanButton.setText("清理 "+ AppUtil.formetFileSize(suggestInfo.getSelectSize(),false));
                fastCleanButton.setEnabled(true);
                if (!"相似图片".equals(suggestInfo.getTitle())) {
                    if (hideAnimation != null) hideAnimation.reset();
                    // The bar is shown only when it is hidden or still mid-hide; the "hiding" tag
                    // marks a hide animation that is still running, so showing it reverses that
                    // hide.
                    if (bottomButtonLayout.getVisibility() != View.VISIBLE || "hiding".equals(bottomButtonLayout.getTag())) {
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
                        // A non-zero mode makes the bar appear at once, without the slide-in
                        // animation.
                        if (mode != 0) {

                        } else {
                            bottomButtonLayout.startAnimation(showAnimation);
                        }
                        // The footer is detached from any previous parent first, so adding it
                        // cannot fail on a view that already has a parent.
                        ViewGroup parent = (ViewGroup) footerView.getParent();
                        if (parent != null) {
                            parent.removeView(footerView);
                        }
                        adapter.addFooterView(footerView);
                    }
                }
            }else{
                fastCleanButton.setText("清理");
                // In the similar-picture category, the bar stays in place and only the button is
                // disabled.
                if ("相似图片".equals(suggestInfo.getTitle())){
                    fastCleanButton.setEnabled(false);
                }else{
                    if (showAnimation!=null) showAnimation.reset();
                    // A bar that is already gone and not mid-show needs nothing done.
                    if (bottomButtonLayout.getVisibility()==View.GONE&&!"showing".equals(bottomButtonLayout.getTag())){

                    }else {
                        if (hideAnimation==null) {
                            hideAnimation = AnimationUtils.loadAnimation(ClearApp.getInstance(), R.anim.clean_bottom_btn_out);
                            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    LogUtils.dTag("[FuckY]","CleanPhotoContentFragment---onAnimationStart --609-- out start");
                                    bottomButtonLayout.setTag("hiding");
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    bottomButtonLayout.setTag(null);
                                    // The bar becomes GONE only here, at the end of the hide
                                    // animation.
                                    bottomButtonLayout.setVisibility(View.GONE);
                                    LogUtils.dTag("[FuckY]","CleanPhotoContentFragment---onAnimationStart --609-- out end");
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }
                        adapter.removeAllFooterView();
                        // With a non-zero mode no animation runs, so only the footer is removed
                        // here and the bar's visibility is left as it was.
                        if (mode!=0) {

                        }else {
                            bottomButtonLayout.startAnimation(hideAnimation);
                        }
                    }
                }
            }
        }
    }
    @Override
    public void delete(int mode) {
        removeCheckedItems();
        deleteCheckedFiles();
        click(0);
    }
    /**
     * Builds the dialog on first use. Each time it opens, it fills in the message from the current
     * selection count, choosing between the recycle-bin HTML string and a plain warning that
     * deleted files cannot be recovered.
     */
    private void showDeleteDialog(){
        if (activity==null||suggestInfo==null) return;
        if (deleteDialog==null && getActivity()!=null) {
            deleteDialog=new CleanWxDeleteDialog(getActivity(), new CleanWxDeleteDialog.DialogListener() {
                @Override
                public void sure() {
                    // removeCheckedItems must run first so the queue is filled before
                    // deleteCheckedFiles copies and clears it; click(0) then recomputes totals
                    // from the pruned list.
                    removeCheckedItems();
                    deleteCheckedFiles();
                    deleteDialog.dismiss();
                    click(0);
                }

                @Override
                public void cancel() {
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.setDialogTitle(getString(R.string.clean_sure_delete));
            deleteDialog.setBtnSureText(getString(R.string.clean_delete));
            deleteDialog.setCanceledOnTouchOutside(false);
        }
        // The preference is read on every show, so a change to the recycle mode is reflected the
        // next time the dialog opens.
        boolean useRecycle = SPUtils.getInstance().getBoolean("clean_open_photo_recycler",false);
        if (useRecycle) {
            deleteDialog.setDialogContent(Html.fromHtml(String.format(getString(R.string.picture_to_recycler_dialog),suggestInfo.getSelectNum())));
        }else{
            deleteDialog.setDialogContent("您勾选了"+suggestInfo.getSelectNum()+"张图片,删除后将无法找回");
        }
        deleteDialog.show();
    }
    @Override
    public void dismiss(int mode) {
        if (activity==null) return;
        if (suggestInfo!=null&&suggestInfo.getList()!=null&&suggestInfo.getList().size()>0){
            for(int i=0;i<suggestInfo.getList().size();i++){
                if (suggestInfo.getList().get(i) instanceof CleanPhotoMonthHeadInfo) {
                    CleanPhotoMonthHeadInfo cleanPhotoParentInfo = (CleanPhotoMonthHeadInfo) suggestInfo.getList().get(i);
                    if (cleanPhotoParentInfo.getSubItems() == null || cleanPhotoParentInfo.getSubItems().size() <= 0) {
                        // Removing a header shifts the list, so i-- makes the next pass test the
                        // entry that moved into this slot.
                        suggestInfo.getList().remove(i);
                        i--;
                        continue;
                    }
                    boolean check = true;
                    for (int j = 0; j < cleanPhotoParentInfo.getSubItems().size(); j++) {
                        if (!cleanPhotoParentInfo.getSubItems().get(j).isChecked()) {
                            check = false;
                            break;
                        }
                    }
                    cleanPhotoParentInfo.setChecked(check);
                    continue;
                }
            }
        }
        click(0);
        if (adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a fade that is still running when the fragment is destroyed.
        if (progressAnimator!=null) progressAnimator.cancel();
    }

    /**
     * Fades the progress bar from alpha 1 to 0 over 200 ms, then hides it and restores alpha to 1,
     * so a later setProgress shows it fully opaque again.
     */
    void fadeOutProgress(){
        progressAnimator = ValueAnimator.ofFloat(1,0);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressBar.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                progressBar.setVisibility(View.GONE);
                // Without this reset, the bar would stay transparent the next time setProgress
                // makes it visible.
                progressBar.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        progressAnimator.setDuration(200);//设置动画持续时间
        progressAnimator.setRepeatCount(0);//设置循环播放次数
        progressAnimator.start();
        progressAnimator.setInterpolator(new LinearInterpolator());
    }
}
