package com.elveza.flashclear.fragment;

import android.os.Environment;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.activitys.CleanPhotoActivityNew;
import com.elveza.flashclear.adapter.CleanPhotoSuggestAdapter;
import com.elveza.flashclear.entity.CleanPhotoMonthHeadInfo;
import com.elveza.flashclear.entity.CleanPhotoSuggestInfo;
import com.elveza.flashclear.entity.CleanWxClearInfo;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.DisplayUtil;
import com.elveza.flashclear.utils.FileUtils;
import com.elveza.flashclear.utils.ThreadTaskUtil;
import com.elveza.flashclear.view.CleanProgressDialog;
import com.elveza.flashclear.view.CleanWxDeleteDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_clean_photo_suggest)
public class CleanPhotoSuggestFragment extends BaseFragment {

    /**
     * Enabled only while changePageShowInfo finds a positive selected size.
     */
    @ViewInject(R.id.btn_fastclean)
    private Button fastCleanButton;

    @ViewInject(R.id.rv_wx)
    private RecyclerView recyclerView;
    private CleanPhotoSuggestAdapter adapter;
    private ArrayList<CleanPhotoSuggestInfo> suggestInfos;

    private CleanPhotoActivityNew parentActivity;

    private CleanProgressDialog progressDialog;
    private boolean isCleaning = false;

    private boolean isDataLoaded;

    private String fragmentTag = "";
    public void setFragmentTag(String tag) {
        this.fragmentTag = tag;
    }

    /**
     * recycleList receives each checked photo that removeSelectedItems takes out of a month group;
     * deleteSelectedFiles hands both lists to its task and replaces them with new ones.
     */
    private ArrayList<CleanWxClearInfo> recycleList = new ArrayList<>();
    private ArrayList<CleanWxClearInfo> deleteList = new ArrayList<>();
    private CleanWxDeleteDialog deleteDialog;

    public CleanPhotoSuggestFragment() {

    }

    /**
     * parentActivity is assigned only here, so until this is called loadData and
     * removeSelectedItems return early and changePageShowInfo does nothing.
     */
    public void setParentActivity(CleanPhotoActivityNew parentActivityNew) {
        this.parentActivity = parentActivityNew;
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        // Starts disabled; changePageShowInfo enables it once the selections add up to a positive
        // size.
        fastCleanButton.setEnabled(false);
        recyclerView.setItemAnimator(null);
        loadData();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * Dialog work arrives as messages. The progress dialog is built once, and each show sets its
     * total from the count carried by the message.
     */
    @Override
    protected void todo(Message msg) {
        super.todo(msg);
        switch (msg.what) {
            case MSG_SHOW_PROGRESS:
                if (null == progressDialog) {
                    progressDialog = new CleanProgressDialog(getContext(), null);
                    progressDialog.setDialogTitle(getString(R.string.big_photo_clean));
                    progressDialog.setDialogContent(getString(R.string.picture_recyclering));
                    progressDialog.setCancelButtonVisible(false);
                }
                // msg.obj must be an Integer. deleteSelectedFiles sends the recycle count here, so
                // a reused dialog gets a fresh total on each show.
                progressDialog.setDialogTotalPb((int) msg.obj);
                progressDialog.show();
                break;
            case MSG_DISMISS_PROGRESS:
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }
                break;
            case MSG_UPDATE_PROGRESS:
                // The value is the recycle loop index of the file just processed.
                int pb = (int) msg.obj;
                if (null != progressDialog) {
                    progressDialog.setDialogCurrentPb(pb);
                }
                break;
        }
    }

    private final int MSG_SHOW_PROGRESS = 1;
    private final int MSG_DISMISS_PROGRESS = 2;
    private final int MSG_UPDATE_PROGRESS = 3;

    public void loadData() {
        if (null == parentActivity) {
            return;
        }
        // suggestInfos is still null here if setAdapterData has not run yet; setAdapterData then
        // supplies the data through setNewData.
        adapter = new CleanPhotoSuggestAdapter(getActivity(), suggestInfos, fragmentTag);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);

        // A blank footer 60dp tall, converted to pixels by dip2px, leaves empty space under the
        // last row.
        View footerview = new View(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT
                , DisplayUtil.dip2px(ClearApp.getInstance(), 60));
        footerview.setLayoutParams(params);
        adapter.addFooterView(footerview);
    }


    public void setAdapterData(CleanPhotoActivityNew parentActivityNew) {
        if (null == parentActivityNew) {
            return;
        }
        suggestInfos = parentActivityNew.getListByInfoTag(fragmentTag);
        // The fetched list is reversed in place inside removeRepeatList, and the deduplicated copy
        // is reversed once more below.
        suggestInfos = removeRepeatList(suggestInfos);
        Collections.reverse(suggestInfos);
        LogUtils.dTag("[FuckY]", "size:" + suggestInfos.size());
        if (null != adapter) {
            adapter.setNewData(suggestInfos);
        }
    }

    /**
     * Same deduplication as by title, but keyed on getRealName. The input list is reversed in
     * place, the first occurrence in the original order wins, and the result keeps the order of
     * the reversed list.
     */
    private ArrayList<CleanPhotoSuggestInfo> removeRepeatList(ArrayList<CleanPhotoSuggestInfo> list) {
        Collections.reverse(list);
        HashMap<String, CleanPhotoSuggestInfo> map = new LinkedHashMap<>();
        for (CleanPhotoSuggestInfo info : list) {
            map.put(info.getRealName(), info);
        }
        list = new ArrayList<>(map.values());
        return list;
    }

    public void adapterNotifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void changePageShowInfo() {
        if (null == parentActivity) {
            return;
        }
        // The total starts from the host's sizeCount1 and adds each group's selected size; with
        // sizeCount1 at 0 and groups selecting 1024 and 2048, the total is 3072, which is
        // formatted onto the button.
        long sizeTotal = parentActivity.sizeCount1;
        if (suggestInfos != null && suggestInfos.size() > 0) {
            for (int i = 0; i < suggestInfos.size(); i++) {
                sizeTotal += suggestInfos.get(i).getSelectSize();
            }
        }

        // A total of zero or less resets the label to the bare word and disables the button.
        if (sizeTotal > 0) {
            fastCleanButton.setText("清理 " + AppUtil.formetFileSizeNotFond(sizeTotal));
            fastCleanButton.setEnabled(true);
        } else {
            fastCleanButton.setText("清理");
            fastCleanButton.setEnabled(false);
        }
        adapter.notifyDataSetChanged();
    }



    @Event(value = R.id.btn_fastclean)
    private void onFastCleanClick(View v) {
        // totalCount adds getSelectNum over all groups. A positive count asks for confirmation
        // first; otherwise the same remove, delete and refresh steps run at once.
        int totalCount = 0;
        if (suggestInfos != null) {
            for (int i = 0; i < suggestInfos.size(); i++) {
                totalCount += suggestInfos.get(i).getSelectNum();
            }
        }
        if (totalCount > 0) {
            showDeleteConfirmDialog(totalCount);
        } else {
            removeSelectedItems();
            deleteSelectedFiles();
            changePageShowInfo();
        }
    }

    /**
     * Takes every checked photo out of the month groups, adds it to recycleList, and lowers that
     * group's count and size. It then drops month heads left empty, checked CleanWxClearInfo
     * entries, and similar-photo heads left with one photo. Because the host's size counters and
     * every group's selection are zeroed first, a following changePageShowInfo reports nothing
     * selected.
     */
    private void removeSelectedItems() {
        if (null == parentActivity) {
            return;
        }
        // Both lists are cleared here and refilled below, so deleteSelectedFiles must run after
        // this method to act on them.
        recycleList.clear();
        deleteList.clear();
        parentActivity.sizeCount2 = 0;
        parentActivity.sizeCount1 = 0;
        if (suggestInfos != null) {
            for (int i = 0; i < suggestInfos.size(); i++) {
                suggestInfos.get(i).setSelectSize(0);
                suggestInfos.get(i).setSelectNum(0);
                //some list is null
                if (suggestInfos.get(i) != null && suggestInfos.get(i).getList() != null) {
                    for (int j = 0; j < suggestInfos.get(i).getList().size(); j++) {
                        // For each checked sub item of a month head, the group's count drops by
                        // one and its size by the item's size, and the item moves to recycleList;
                        // k-- checks again the slot the next item shifted into.
                        if (suggestInfos.get(i).getList().get(j) instanceof CleanPhotoMonthHeadInfo) {
                            if (null != ((CleanPhotoMonthHeadInfo) suggestInfos.get(i).getList().get(j)).getSubItems()) {
                                for (int k = 0; k < ((CleanPhotoMonthHeadInfo) suggestInfos.get(i).getList().get(j)).getSubItems().size(); k++) {
                                    if (((CleanPhotoMonthHeadInfo) suggestInfos.get(i).getList().get(j)).getSubItems().get(k).isChecked()) {
                                        suggestInfos.get(i).setTotalNum(suggestInfos.get(i).getTotalNum() - 1);
                                        suggestInfos.get(i).setTotalSize(suggestInfos.get(i).getTotalSize() - ((CleanPhotoMonthHeadInfo) suggestInfos.get(i).getList().get(j)).getSubItems().get(k).getSize());
                                        recycleList.add(((CleanPhotoMonthHeadInfo) suggestInfos.get(i).getList().get(j)).getSubItems().get(k));
                                        ((CleanPhotoMonthHeadInfo) suggestInfos.get(i).getList().get(j)).removeSubItem(k);
                                        k--;
                                    }
                                }
                            }
                        }

                        // Only groups titled with this literal whose head now holds exactly one
                        // item match here. Example: a head with three photos, two of them checked,
                        // loses two in the loop above. Here the count drops by one more, the
                        // survivor and the head leave the flat list, and the group total falls by
                        // three, with the survivor never added to recycleList.
                        if ("相似图片".equals(suggestInfos.get(i).getTitle()) && suggestInfos.get(i).getList().get(j) instanceof CleanPhotoMonthHeadInfo && null != ((CleanPhotoMonthHeadInfo) suggestInfos.get(i).getList().get(j)).getSubItems() && ((CleanPhotoMonthHeadInfo) suggestInfos.get(i).getList().get(j)).getSubItems().size() == 1) {
                            //去掉相似图片中只有一条数据的组。保留第一张不删除

                            suggestInfos.get(i).setTotalNum(suggestInfos.get(i).getTotalNum() - 1);
                            suggestInfos.get(i).setTotalSize(suggestInfos.get(i).getTotalSize() - ((CleanPhotoMonthHeadInfo) suggestInfos.get(i).getList().get(j)).getSubItems().get(0).getSize());
                            suggestInfos.get(i).getList().removeAll(((CleanPhotoMonthHeadInfo) suggestInfos.get(i).getList().get(j)).getSubItems());
                            suggestInfos.get(i).getList().remove(j);

                        } else if (suggestInfos.get(i).getList().get(j) instanceof CleanPhotoMonthHeadInfo && (((CleanPhotoMonthHeadInfo) suggestInfos.get(i).getList().get(j)).getSubItems() == null || ((CleanPhotoMonthHeadInfo) suggestInfos.get(i).getList().get(j)).getSubItems().size() == 0)) {
                            //每一组数据都删除完毕。那在组也要删除当前的这个哦
                            suggestInfos.get(i).getList().remove(j);

                        } else if (suggestInfos.get(i).getList().get(j) instanceof CleanWxClearInfo && ((CleanWxClearInfo) suggestInfos.get(i).getList().get(j)).isChecked()) {
                            // Checked top-level CleanWxClearInfo entries leave the list but are
                            // not added to recycleList.
                            suggestInfos.get(i).getList().remove(j);
                        } else {
                            // Entries that stay skip the j-- below; after a removal, that j--
                            // makes the loop check the slot that shifted into j.
                            continue;
                        }
                        j--;

                    }
                }

                LogUtils.dTag("[FuckY]", "CleanPhotoSuggestFragment---dealList --349-- mListByInfoTag = " + suggestInfos.size());
            }
        }
    }

    /**
     * Hands the current recycleList and deleteList to a background task, which reads and then
     * clears them, and gives the fragment fresh lists for the next cleanup.
     */
    private void deleteSelectedFiles() {
        // When both lists are empty nothing happens: no clean-end flag is set and no task starts.
        if (recycleList.size() > 0 || deleteList.size() > 0) {
            // The task keeps the old lists through these finals while the fields get new ones, so
            // a later removeSelectedItems that clears the fields cannot touch the lists being
            // processed.
            final ArrayList<CleanWxClearInfo> recycleList = this.recycleList;
            final ArrayList<CleanWxClearInfo> deleteList = this.deleteList;
            this.recycleList = new ArrayList<>();
            this.deleteList = new ArrayList<>();
            TempDataManager.getInstance().setNeedShowCleanEnd(true);

            ThreadTaskUtil.executeNormalTask("-CleanPhotoSuggestFragment-startDelete-368--", new Runnable() {
                @Override
                public void run() {

                    // Files on deleteList are deleted outright whatever the preference; null
                    // entries and missing files are skipped.
                    for (int i = 0; i < deleteList.size(); i++) {
                        if (null != deleteList.get(i)) {
                            File file = new File(deleteList.get(i).getFilePath());
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }

                    // The preference, false by default, chooses between backup and deletion. The
                    // progress dialog shows only with it on and more than 20 photos, so 21 photos
                    // show it and 20 do not; otherwise a dismiss is sent at once.
                    boolean recycler = SPUtils.getInstance().getBoolean("clean_open_photo_recycler", false);
                    if (recycler && recycleList.size() > 20) {
                        sendMessageToHandler(MSG_SHOW_PROGRESS, recycleList.size());
                    } else {
                        sendEmptyMessageDelayed(MSG_DISMISS_PROGRESS, 0L);
                    }

                    // Destination folder under external storage, used only when the preference is
                    // on.
                    String dstPath = Environment.getExternalStorageDirectory() + "/angogo/com.shyz.toutiao/picrecycler";

                    for (int i = 0; i < recycleList.size(); i++) {
                        CleanWxClearInfo recycleInfo = recycleList.get(i);
                        if (recycleInfo != null) {
                            File file = new File(recycleInfo.getFilePath());
                            // Missing files are skipped and send no progress update.
                            if (file.exists()) {
                                if (recycler) {
                                    FileUtils.backupFilesToPath(dstPath, file.getAbsolutePath());
                                    sendMessageToHandler(MSG_UPDATE_PROGRESS, i);
                                } else {
                                    file.delete();
                                }
                            }
                        }
                    }

                    // Dismisses the dialog only in the case that showed it.
                    if (recycler && recycleList.size() > 20) {
                        sendEmptyMessageDelayed(MSG_DISMISS_PROGRESS, 0L);
                    }

                    // The task clears its own lists at the end, while the fields already point to
                    // new ones.
                    if (recycleList != null) recycleList.clear();
                    if (deleteList != null) deleteList.clear();
                }
            });
        }
    }


    /**
     * Builds the confirm dialog once and reuses it. sure runs the steps in this order because
     * removeSelectedItems must fill recycleList before deleteSelectedFiles hands it off, and
     * changePageShowInfo must see the zeroed selections, which leave the button disabled.
     */
    private void showDeleteConfirmDialog(int totalCount) {
        if (deleteDialog == null) {
            deleteDialog = new CleanWxDeleteDialog(getActivity(), new CleanWxDeleteDialog.DialogListener() {
                @Override
                public void sure() {
                    TempDataManager.getInstance().setNeedShowCleanEnd(true);
                    removeSelectedItems();
                    deleteSelectedFiles();
                    changePageShowInfo();
                    deleteDialog.dismiss();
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
        // The message is rebuilt on each show. With the recycler preference on, the formatted
        // resource carrying the count is rendered as HTML; otherwise a plain-text warning with the
        // count is used.
        boolean recycler = SPUtils.getInstance().getBoolean("clean_open_photo_recycler", false);
        if (recycler) {
            String strMsg = String.format(getContext().getString(R.string.picture_to_recycler_dialog), totalCount);
            deleteDialog.setDialogContent(Html.fromHtml(strMsg));
        } else {
            deleteDialog.setDialogContent("您勾选了" + totalCount + "张需谨慎清理的图片，删除后将无法找回");
        }
        deleteDialog.show();
    }

    /**
     * Drops groups whose total size is zero, except groups titled with the three literal names,
     * which stay even when empty. i-- checks the slot again after each removal, so sizes 0, 0, 7
     * in groups that are not exempt leave only the 7 group.
     */
    public void checkNoDataList() {
        if (suggestInfos != null && suggestInfos.size() > 0) {
            for (int i = 0; i < suggestInfos.size(); i++) {
                if (!suggestInfos.get(i).getTitle().equals("旧时光") &&
                        !suggestInfos.get(i).getTitle().equals("手机截图") && !suggestInfos.get(i).getTitle().equals("相似图片")
                        && suggestInfos.get(i).getTotalSize() == 0) {
                    suggestInfos.remove(i);
                    i--;
                }
            }
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Redraws the rows each time the tab becomes visible, once the adapter exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
