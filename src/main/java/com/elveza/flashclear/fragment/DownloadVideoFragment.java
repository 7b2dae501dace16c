package com.elveza.flashclear.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.R;
import com.elveza.flashclear.adapter.CleanDownloadVideoAdapter;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.model.MusicLoader;
import com.elveza.flashclear.model.MusicLoader.MusicInfo;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.DisplayUtil;
import com.elveza.flashclear.utils.SdUtils;
import com.elveza.flashclear.utils.ThreadTaskUtil;
import com.elveza.flashclear.view.CleanWxDeleteDialog;
import com.elveza.flashclear.view.DialogWithTitle;
import com.elveza.flashclear.view.ToastSdMessage;
import com.elveza.flashclear.view.popupWindow.ListPopwindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_download_video)
public class DownloadVideoFragment extends BaseFragment {
    @ViewInject(R.id.clean_down_select_all_rlyt)
    private RelativeLayout selectAllDownLayout;
    @ViewInject(R.id.select_all_chekbox)
    private CheckBox selectAllCheckBox;
    /**
     * Built lazily the first time a removable-storage delete finds no stored tree URI, then reused
     * for later calls.
     */
    private DialogWithTitle sdPermissionDialog;
    /**
     * Created by setupSortPopup during onLazyAfterView; onSelectImgClick dereferences it, so that
     * setup must come first.
     */
    ListPopwindow sortPopupWindow;
    /**
     * A blank spacer 60dp high that refreshVideoList adds after the rows once the list has at
     * least one entry.
     */
    View footerView;

    private boolean isRefreshing;
    private View emptyView;
    @ViewInject(R.id.video_one_rv)
    private RecyclerView videoRecyclerView;
    private CleanDownloadVideoAdapter videoAdapter;
    @ViewInject(R.id.select_all_rylt)
    private RelativeLayout selectAllLayout;
    @ViewInject(R.id.rl_buttom_button)
    private RelativeLayout bottomButtonLayout;
    private ToastSdMessage mToastSdMessage;
    @ViewInject(R.id.select_music_tv)
    private TextView selectCountText;
    @ViewInject(R.id.select_condition_tv)
    private TextView selectConditionText;
    @ViewInject(R.id.select_img)
    private ImageView selectArrowImage;
    @ViewInject(R.id.btn_fastclean)
    private Button fastCleanButton;

    /**
     * Filled in onLazyAfterView in a fixed order; the last entry is the default label. The popup
     * listener maps a choice back to a sort by comparing its text, not its index.
     */
    private ArrayList<String> sortOptions = new ArrayList<>();
    private final int msgAddItem = 10;
    private final int msgScanFinish = 11;
    boolean scanFinished = false;

    @Event(R.id.clean_down_select_all_rlyt)
    private void onDownSelectAllRlytClick(View view) {
        // performClick toggles the box and fires onSelectAllCheckboxClick, so tapping the row and
        // tapping the box run the same code.
        selectAllCheckBox.performClick();
    }

    @Event(R.id.select_all_chekbox)
    private void onSelectAllCheckboxClick(View view) {
        // By the time this listener runs, the click has already toggled the box, so isChecked() is
        // the new state.
        if (selectAllCheckBox.isChecked()) {
            fastCleanButton.setEnabled(true);
        } else {
            fastCleanButton.setEnabled(false);
        }
        checkALl(selectAllCheckBox.isChecked());
        // false keeps the checkbox as the user just set it and only refreshes the counter and the
        // button text.
        updateBottomState(false);
    }

    @Event({R.id.select_img, R.id.select_condition_tv})
    private void onSelectImgClick(View view) {
        if (scanFinished == false) {
            Toast.makeText(getActivity(), getString(R.string.clean_getting_data_please_wait), Toast.LENGTH_SHORT).show();
            return;
        }
        if (sortPopupWindow.isShowing()) {
            selectArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.clean_wxclean_down));
            sortPopupWindow.dismiss();
        } else {
            // Resets the window to fully opaque before the popup opens; both calls in this class
            // pass 1f.
            backgroundAlpha(getActivity(), 1f);
            selectArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.clean_wxclean_up));
            sortPopupWindow.showAsDropDown(selectConditionText);
        }
    }

    @Event(R.id.btn_fastclean)
    private void onFastCleanClick(View view) {
        // With nothing checked, a toast is shown instead of the delete confirmation.
        int checkedCount = getCheckedCount();
        if (checkedCount == 0) {
            Toast.makeText(getActivity(),
                    getString(R.string.choose_needs_clean) + getString(R.string.big_color_text_video), Toast.LENGTH_SHORT).show();
        } else {
            showDeleteDialog();
        }
    }

    @Override
    protected void todo(Message msg) {
        super.todo(msg);
        switch (msg.what) {
            case msgAddItem:
                // Inserts the scanned item at position videoList.size(), after the current last
                // row, so items appear in the order the loader reports them.
                videoAdapter.addData(videoList.size(), (MusicLoader.MusicInfo) msg.obj);
                break;
            case msgScanFinish:
                scanFinished = true;
                // refreshVideoList calls updateBottomState with true so the select-all box is
                // derived from the loaded data.
                refreshVideoList();
                break;
        }
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        // Registration must be paired with the unregister in onDestroy; otherwise EventBus keeps a
        // reference to this fragment after it is gone.
        EventBus.getDefault().register(this);
        fastCleanButton.setEnabled(false);
        fastCleanButton.setText(getResources().getString(R.string.clean_music_video));
        footerView = new View(getActivity());
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getActivity(), 60)));
        sortOptions.add(getResources().getString(R.string.clean_duration_long_to_short));
        sortOptions.add(getResources().getString(R.string.clean_duration_short_to_long));
        sortOptions.add(getResources().getString(R.string.clean_video_from));
        sortOptions.add(getResources().getString(R.string.clean_time_far_to_near));
        // The default label and currentSortOption are set before setupSortPopup, because the popup
        // receives currentSortOption when it is constructed.
        selectConditionText.setText(sortOptions.get(sortOptions.size() - 1));
        currentSortOption = sortOptions.get(sortOptions.size() - 1);
        setupSortPopup(sortOptions);
        // Inflated against the list's parent for layout params but not attached; the adapter shows
        // it when it has no rows.
        emptyView = getActivity().getLayoutInflater().inflate(R.layout.clean_view_empty, (ViewGroup) videoRecyclerView.getParent(), false);
        videoAdapter = new CleanDownloadVideoAdapter(videoList, false);
        videoRecyclerView.setAdapter(videoAdapter);
        videoRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        videoAdapter.setEmptyView(emptyView);
        videoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                handleItemChildClick(adapter, view, position);
            }
        });
        scanVideoData();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    private void handleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        // Both the checkbox area and the checkbox itself toggle the row; only that row is redrawn,
        // then the select-all box and the button are recomputed.
        if (id == R.id.rlt_checkbxoarea || id == R.id.cb_app_check) {
            videoList.get(position).setChecked(!videoList.get(position).isChecked());
            videoAdapter.notifyItemChanged(position);
            updateSelectAllState();
        } else if (id == R.id.appicon_rlyt) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(videoList.get(position).getUrl())), "video/*");
                getActivity().startActivity(intent);
            } catch (Exception exception) {
            }
        }
    }

    private void refreshVideoList() {
        // Runs once when the scan ends, setting bar visibility, the counter and the select-all box
        // from the loaded data.
        updateBottomState(true);
        videoAdapter.setEmptyView(emptyView);
        if (videoList.size() > 0) {
            // A View can have only one parent and addView throws if it already has one, so the
            // spacer is detached from any earlier footer before being added again.
            ViewGroup viewGroup = (ViewGroup) footerView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(footerView);
            }
            videoAdapter.addFooterView(footerView);
        }
    }

    private void scanVideoData() {
        final Runnable scanTask = new Runnable() {
            public void run() {

                // The task runs off the main thread and may start after the fragment is detached;
                // with no Activity there is no ContentResolver, so it quits.
                final Activity activity = getActivity();
                if (activity == null)
                {
                    return;
                }
                // Asks the media scanner to rescan external storage before querying, so that
                // recently downloaded files can be included.
                sendSdcardScanFileBroadcast(activity);
                // found videos are delivered one by one through onEvent
                MusicLoader sAllMusicLoader = new MusicLoader(1);
                sAllMusicLoader.getMusicOrVideoList(true, false, 2, activity.getContentResolver());
            }
        };
        // The label only names the task for ThreadTaskUtil; it has no effect on the scan.
        ThreadTaskUtil.executeNormalTask("-DownloadVideoFragment-getVideoData-199--", scanTask);
    }

    /**
     * Runs on the main thread, so events are handled one at a time in the order they are posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final MusicLoader.MusicInfo musicInfo) {
        if (musicInfo != null) {
            LogUtils.dTag("[FuckY]", "DownloadVideoFragment onEvent musicInfo.getAlbum() " + musicInfo.getAlbum());
            LogUtils.dTag("[FuckY]", "DownloadVideoFragment onEvent musicInfo.getFromSoure() " + musicInfo.getFromSoure());
        }

        if (musicInfo != null && MusicInfo.TYPE_DOWNLOAD.equals(musicInfo.getAlbum())) {
            LogUtils.dTag("[FuckY]", "DownloadVideoFragment onEvent musicInfo " + musicInfo.getTitle());
            sendMessageToHandler(msgAddItem, musicInfo);
        }
        if (musicInfo != null && MusicInfo.TYPE_DOWNLOADFINISH.equals(musicInfo.getAlbum())) {
            sendEmptyMessageDelayed(msgScanFinish, 0);
        }
    }

    public void backgroundAlpha(Activity activity, float bgAlpha) {
        // Changes the alpha of the whole Activity window, not just this fragment.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        //设置屏幕透明度
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    private void setupSortPopup(List<String> sortOptions) {
        // The popup receives selectConditionText as its anchor and currentSortOption as the item
        // to mark as selected.
        sortPopupWindow = new ListPopwindow(getActivity(), sortOptions, currentSortOption, selectConditionText);
        sortPopupWindow.setOnPopupWindowClickListener(new ListPopwindow.onPopListener() {
            @Override
            public void onPopupWindowDismissListener() {
                // Whenever the popup closes, the arrow points back down and the window is made
                // fully opaque again.
                selectArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.clean_wxclean_down));
                backgroundAlpha(getActivity(), 1f);
            }

            @Override
            public void onItemClickListener(int position) {
                Toast.makeText(getActivity(), sortOptions.get(position), Toast.LENGTH_SHORT).show();
                selectArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.clean_wxclean_down));
                // The chosen label is stored, shown and marked in the popup before sorting, so the
                // popup highlights the new choice next time it opens.
                currentSortOption = sortOptions.get(position);
                selectConditionText.setText(currentSortOption);
                sortPopupWindow.changeSeleteItem(currentSortOption);
                // The choice is matched by text against the same resources that filled
                // sortOptions; the three duration and time choices also set sortType and sort in
                // place.
                if (currentSortOption.equals(getResources().getString(R.string.clean_duration_long_to_short))) {
                    sortType = sortLongToShort;
                    sortVideoList(sortType);
                } else if (currentSortOption.equals(getResources().getString(R.string.clean_duration_short_to_long))) {
                    sortType = sortShortToLong;
                    sortVideoList(sortType);
                } else if (currentSortOption.equals(getResources().getString(R.string.clean_time_far_to_near))) {
                    sortType = sortTimeFarToNear;
                    sortVideoList(sortType);
                } else if (currentSortOption.equals(getResources().getString(R.string.clean_video_from))) {
                    // The source choice does not use the comparator; it rebuilds thirteen buckets
                    // from scratch on every selection and regroups the list.
                    m360VideoList = new ArrayList<>();
                    qiyiVideoList = new ArrayList<>();
                    baofengVideoList = new ArrayList<>();
                    letvVideoList = new ArrayList<>();
                    tencentVideoList = new ArrayList<>();
                    tudouVideoList = new ArrayList<>();
                    xunleiVideoList = new ArrayList<>();
                    youkuVideoList = new ArrayList<>();
                    baiduVideoList = new ArrayList<>();
                    magnguoVideoList = new ArrayList<>();
                    bilibiliVideoList = new ArrayList<>();
                    hanjuVideoList = new ArrayList<>();
                    otherVideoList = new ArrayList<>();

                    // An item goes into the first bucket whose resource string equals its source;
                    // for example, an item whose source matches clean_tencent lands in
                    // tencentVideoList, while an empty source or an unmatched one goes to
                    // otherVideoList.
                    for (MusicInfo musicInfo : videoList) {
                        if (!TextUtils.isEmpty(musicInfo.getFromSoure()) && musicInfo.getFromSoure().equals(getResources().getString(R.string.clean_m360video))) {
                            m360VideoList.add(musicInfo);
                        } else if (!TextUtils.isEmpty(musicInfo.getFromSoure()) && musicInfo.getFromSoure().equals(getResources().getString(R.string.clean_qiyivideo))) {
                            qiyiVideoList.add(musicInfo);
                        } else if (!TextUtils.isEmpty(musicInfo.getFromSoure()) && musicInfo.getFromSoure().equals(getResources().getString(R.string.clean_baofeng))) {
                            baofengVideoList.add(musicInfo);
                        } else if (!TextUtils.isEmpty(musicInfo.getFromSoure()) && musicInfo.getFromSoure().equals(getResources().getString(R.string.clean_letvdownload))) {
                            letvVideoList.add(musicInfo);
                        } else if (!TextUtils.isEmpty(musicInfo.getFromSoure()) && musicInfo.getFromSoure().equals(getResources().getString(R.string.clean_tencent))) {
                            tencentVideoList.add(musicInfo);
                        } else if (!TextUtils.isEmpty(musicInfo.getFromSoure()) && musicInfo.getFromSoure().equals(getResources().getString(R.string.clean_tudou))) {
                            tudouVideoList.add(musicInfo);
                        } else if (!TextUtils.isEmpty(musicInfo.getFromSoure()) && musicInfo.getFromSoure().equals(getResources().getString(R.string.clean_xunlei))) {
                            xunleiVideoList.add(musicInfo);
                        } else if (!TextUtils.isEmpty(musicInfo.getFromSoure()) && musicInfo.getFromSoure().equals(getResources().getString(R.string.clean_youku))) {
                            youkuVideoList.add(musicInfo);
                        } else if (!TextUtils.isEmpty(musicInfo.getFromSoure()) && musicInfo.getFromSoure().equals(getResources().getString(R.string.clean_baidu))) {
                            baiduVideoList.add(musicInfo);
                        } else if (!TextUtils.isEmpty(musicInfo.getFromSoure()) && musicInfo.getFromSoure().equals(getResources().getString(R.string.clean_magnguo))) {
                            magnguoVideoList.add(musicInfo);
                        } else if (!TextUtils.isEmpty(musicInfo.getFromSoure()) && musicInfo.getFromSoure().equals(getResources().getString(R.string.clean_bilibili))) {
                            bilibiliVideoList.add(musicInfo);
                        } else if (!TextUtils.isEmpty(musicInfo.getFromSoure()) && musicInfo.getFromSoure().equals(getResources().getString(R.string.clean_hanju))) {
                            hanjuVideoList.add(musicInfo);
                        } else {
                            otherVideoList.add(musicInfo);
                        }
                    }
                    // The list is refilled in place, in the fixed bucket order below, so the
                    // adapter keeps its reference; within a bucket, items keep their previous
                    // relative order.
                    videoList.clear();
                    videoList.addAll(m360VideoList);
                    videoList.addAll(qiyiVideoList);
                    videoList.addAll(baofengVideoList);
                    videoList.addAll(letvVideoList);
                    videoList.addAll(tencentVideoList);
                    videoList.addAll(tudouVideoList);
                    videoList.addAll(xunleiVideoList);
                    videoList.addAll(youkuVideoList);
                    videoList.addAll(baiduVideoList);
                    videoList.addAll(magnguoVideoList);
                    videoList.addAll(bilibiliVideoList);
                    videoList.addAll(hanjuVideoList);
                    videoList.addAll(otherVideoList);
                    // One full redraw, because every row may have moved.
                    if (videoAdapter != null) {
                        videoAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void sortVideoList(final int sortType) {
        // Any exception thrown while sorting is printed and leaves the list as it was before the
        // call.
        try {
            Collections.sort(videoList, new Comparator<MusicInfo>() {
                public int compare(MusicInfo o1, MusicInfo o2) {
                    // Long-to-short returns 1 when o1 is shorter, which puts longer durations
                    // first; short-to-long is the mirror image.
                    if (sortType == sortLongToShort) {
                        if (o1.getDuration() < o2.getDuration()) {
                            return 1;
                        } else if (o1.getDuration() == o2.getDuration()) {
                            return 0;
                        } else {
                            return -1;
                        }
                    } else if (sortType == sortShortToLong) {
                        if (o1.getDuration() > o2.getDuration()) {
                            return 1;
                        } else if (o1.getDuration() == o2.getDuration()) {
                            return 0;
                        } else {
                            return -1;
                        }
                    } else if (sortType == sortTimeFarToNear) {
                        // Ascending update time puts the oldest items first, matching the
                        // far-to-near label.
                        if (o1.getUpdateTime() > o2.getUpdateTime()) {
                            return 1;
                        } else if (o1.getUpdateTime() == o2.getUpdateTime()) {
                            return 0;
                        } else {
                            return -1;
                        }
                    } else if (sortType == sortVideoFrom) {
                        LogUtils.dTag("[FuckY]", "DownloadVideoFragment compare o1.getFromType() " + o1.getFromType() + " o2.getFromType() " + o2.getFromType());
                        LogUtils.dTag("[FuckY]", "DownloadVideoFragment compare o1.getFromSoure() " + o1.getFromSoure() + " o2.getFromSoure() " + o2.getFromSoure());
                        // Orders by the numeric source type, largest first; equal types compare as
                        // 0, so Collections.sort, being stable, keeps their order.
                        if (o1.getFromType() < o2.getFromType()) {
                            return 1;
                        } else if (o1.getFromType() == o2.getFromType()) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                    // Reached only when sortType matches none of the four codes.
                    return -1;
                }
            });
            if (videoAdapter != null) {
                videoAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created once on first use; later calls only reset the content text and show the same
     * instance.
     */
    CleanWxDeleteDialog deleteDialog;

    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new CleanWxDeleteDialog(getActivity(), new CleanWxDeleteDialog.DialogListener() {
                @Override
                public void sure() {
                    // Dismissed before deleting, so the dialog is closed before any
                    // removable-storage prompt that the deletion may open.
                    deleteDialog.dismiss();
                    deleteCheckedFiles();
                }

                @Override
                public void cancel() {
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.setDialogTitle(getString(R.string.clean_sure_delete));
            deleteDialog.setDialogContent(getString(R.string.clean_file_delete_confirm));
            deleteDialog.setBtnSureText(getString(R.string.clean_delete));
            deleteDialog.setCanceledOnTouchOutside(true);
        } else {
            deleteDialog.setDialogContent(getString(R.string.clean_file_delete_confirm));
        }
        deleteDialog.show();
    }

    /**
     * isFromInit == true re-derives the select-all checkbox from the data, which is how it is called after
     * the scan. isFromInit == false leaves the checkbox as the user set it. The counter shows
     * checked/total, e.g. "3/10".
     */
    private void updateBottomState(boolean isFromInit) {
        // Does nothing until onLazyAfterView has created the adapter.
        if (videoAdapter != null) {
            if (videoList.size() > 0) {
                // With an empty list, the select-all row and the bottom bar are hidden together.
                selectAllLayout.setVisibility(View.VISIBLE);
                bottomButtonLayout.setVisibility(View.VISIBLE);
            } else {
                selectAllLayout.setVisibility(View.GONE);
                bottomButtonLayout.setVisibility(View.GONE);
            }

            int checkedCount = getCheckedCount();
            // Checked count over total, recounted from videoList on every call.
            selectCountText.setText(checkedCount + "/" + videoList.size());
            long currentTotalCleanSize = getCurrentTotalCleanSize();
            // The button is keyed to the checked bytes, not the count, so checked items whose
            // sizes add up to 0 still leave it disabled.
            if (currentTotalCleanSize == 0) {
                if (isFromInit) {
                    selectAllCheckBox.setChecked(false);
                }
                fastCleanButton.setEnabled(false);
                fastCleanButton.setText(getResources().getString(R.string.clean_music_video));
            } else {
                if (isFromInit) {
                    // Only when called with true: the box is ticked when every row is checked, for
                    // example 10 of 10, and cleared for 9 of 10.
                    if (checkedCount == videoList.size()) {
                        selectAllCheckBox.setChecked(true);
                    } else {
                        selectAllCheckBox.setChecked(false);
                    }
                }

                fastCleanButton.setEnabled(true);
                // The button label shows the clean text followed by the formatted total size of
                // the checked items.
                fastCleanButton.setText(getResources().getString(R.string.clean_dialog_clean) + " " + AppUtil.formetFileSize(currentTotalCleanSize, false));
            }
        }
    }

    public void sendSdcardScanFileBroadcast(Context context) {
        Intent intent;
        // Before KitKat a media-mounted broadcast triggers the rescan; from KitKat on, a scan-file
        // broadcast is sent for the external storage root.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
        } else {
            intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        }
        intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath()));
        context.sendBroadcast(intent);
    }

    /**
     * Walks the list by index, deleting each checked entry's file, or the regular files inside it
     * when the entry is a folder, and removing entries that were dealt with, while summing freed
     * bytes and counting files.
     */
    private void deleteCheckedFiles() {
        if (getCheckedCount() > 0) {
            TempDataManager.getInstance().setNeedShowCleanEnd(true);
            long totalCleanSize = 0;
            int count = 0;
            for (int i = 0; i < videoList.size(); i++) {
                try {
                    if (videoList.get(i).isChecked()) {
                        File file = new File(videoList.get(i).getUrl());
                        // This branch covers everything except an existing folder; a checked entry
                        // whose file is already missing falls through both checks and stays in the
                        // list.
                        if (!file.exists() || !file.isDirectory()) {
                            if (file.exists()) {
                                deleteOnSdCardOrOnPhone(videoList.get(i), file.getPath());
                                // If the file still exists after the delete attempt, for example
                                // because removable storage had no stored grant and the picker
                                // dialog was shown instead, the entry is kept and nothing is
                                // counted.
                                if (file.exists()) {
                                    continue;
                                }
                                totalCleanSize = videoList.get(i).getSize() + totalCleanSize;
                                // Removing index i shifts the next entry down into slot i; i--
                                // makes the loop's i++ revisit that slot. Example: checked entries
                                // at 2 and 3, 2 is removed, 3 becomes 2, and i returns to 2.
                                videoList.remove(i);
                                count++;
                                i--;
                            }
                        } else {
                            // For a folder, each regular file directly inside it is deleted and
                            // counted, subfolders are skipped, and the entry's own size is added
                            // once.
                            File[] listFiles = file.listFiles();
                            if (listFiles != null) {
                                for (File file2 : listFiles) {
                                    if (file2.isDirectory() || !file2.exists()) {
                                        continue;
                                    }
                                    deleteOnSdCardOrOnPhone(videoList.get(i), file2.getPath());
                                    count++;
                                }
                                totalCleanSize = videoList.get(i).getSize() + totalCleanSize;
                            }
                            // The folder entry is removed even when listFiles returns null, but
                            // then its size is not added.
                            videoList.remove(i);
                            i--;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The summary toast, showing the freed size and the number of files cleaned, appears
            // only when a removable-storage tree URI has been stored.
            if (!TextUtils.isEmpty(SPUtils.getInstance().getString("clean_sd_uri"))) {
                Toast.makeText(getActivity(), "释放内存" +AppUtil.formetFileSize(totalCleanSize, false)+"，成功清理"+count+"个文件", Toast.LENGTH_SHORT).show();

            }

            videoAdapter.notifyDataSetChanged();
        }
        // Runs even when nothing was checked, so the counter and button always match the list
        // afterwards.
        updateBottomState(false);
    }

    /**
     * Public entry to the same deletion that confirming the delete dialog runs.
     */
    public void sure() {
        deleteCheckedFiles();
    }

    public void deleteOnSdCardOrOnPhone(MusicInfo musicInfo, String path) {
        if (musicInfo == null) {
            return;
        }
        // Only on Lollipop and later, and only when the entry's URL contains "sdcard1", does
        // deletion go through the document-tree URI; every other path is deleted directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && musicInfo.getUrl().contains("sdcard1")) {
            String str = SPUtils.getInstance().getString("clean_sd_uri");
            if (!TextUtils.isEmpty(str)) {
                // Deletes through the stored tree URI with SdUtils; on failure a toast is shown
                // and the file stays, so the caller keeps the entry.
                if (SdUtils.deleteFiles(new File(path), Uri.parse(str), getActivity())) {
                    updateBottomState(false);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.delete_false), Toast.LENGTH_SHORT).show();
                }
            } else {
                // No stored grant: nothing is deleted here. A dialog offers to open the folder
                // picker, and the caller sees that the file still exists.
                if (sdPermissionDialog == null) {
                    sdPermissionDialog = new DialogWithTitle(getActivity(), new DialogWithTitle.DialogListener() {
                        @Override
                        public void sure() {
                            mToastSdMessage = new ToastSdMessage();
                            mToastSdMessage.show();
                            try {
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                                // The dialog is built once, so its sure callback keeps the path
                                // from the call that first created it.
                                intent.putExtra("myfilepath", path);
                                // The picker result comes back to onActivityResult, which does not
                                // check this request code.
                                startActivityForResult(intent, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            sdPermissionDialog.dismiss();
                        }

                        @Override
                        public void cancel() {
                            Toast.makeText(getActivity(), getString(R.string.delete_false), Toast.LENGTH_SHORT).show();
                        }
                    });
                    sdPermissionDialog.setDialogTitle(getString(R.string.delete_false));
                    sdPermissionDialog.setDialogContent(getString(R.string.clean_sd_delete_content));
                    sdPermissionDialog.setBtnSureText(getString(R.string.goto_open));
                    sdPermissionDialog.setCanceledOnTouchOutside(true);
                }
                // Shown only if it is not already showing, so several checked removable-storage
                // items in one pass produce a single dialog.
                if (sdPermissionDialog != null && !sdPermissionDialog.isShowing()) {
                    sdPermissionDialog.show();
                }
            }
        } else {
            // The delete result is not checked here; the caller tests exists() afterwards. The
            // scan-file broadcast lets the media scanner update its entry for the path.
            new File(path).delete();
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
            updateBottomState(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled picker or a missing result counts as a failed
        // delete.
        if (resultCode != -1 || data == null) {
            Toast.makeText(getActivity(), getString(R.string.delete_false), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            if (mToastSdMessage != null) {
                mToastSdMessage.close();
            }
            // The granted tree URI is saved under the key that deleteCheckedFiles and
            // deleteOnSdCardOrOnPhone read.
            SPUtils.getInstance().put("clean_sd_uri", data.getData().toString());
            if (getCheckedCount() > 0) {
                // Retries deletion of every checked entry whose file still exists, but leaves the
                // list untouched; only the bottom bar is refreshed on success.
                for (int i = 0; i < videoList.size(); i++) {
                    if (videoList.get(i).isChecked() && new File(videoList.get(i).getUrl()).exists()) {
                        if (SdUtils.deleteFiles(new File(videoList.get(i).getUrl()), data.getData(), getActivity())) {
                            updateBottomState(false);
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.delete_false), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            // Keeps the grant across restarts, asking only for the read and write bits that the
            // returned Intent actually carries.
            getActivity().getContentResolver().takePersistableUriPermission(data.getData(),
                    data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.delete_false), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Matches the register call in onLazyAfterView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A linear count over videoList; it is 0 for an empty list.
     */
    public int getCheckedCount() {
        int count = 0;
        for (MusicInfo musicInfo : videoList) {
            if (musicInfo.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sums the sizes of checked items in a long; for example, checked sizes 100, 200 and 300 give
     * 600.
     */
    public long getCurrentTotalCleanSize() {
        long size = 0;
        for (MusicInfo musicInfo : videoList) {
            if (musicInfo.isChecked()) {
                size += musicInfo.getSize();
            }
        }
        return size;
    }

    /**
     * Sets every item, then the box and the button's enabled state, and redraws all rows; the
     * button text is left for updateBottomState.
     */
    public void checkALl(boolean ischeck) {
        for (MusicInfo musicInfo : videoList) {
            musicInfo.setChecked(ischeck);
        }
        if (ischeck) {
            fastCleanButton.setEnabled(true);
            selectAllCheckBox.setChecked(true);
        } else {
            fastCleanButton.setEnabled(false);
            selectAllCheckBox.setChecked(false);
        }
        videoAdapter.notifyDataSetChanged();
    }

    private void updateSelectAllState() {
        // For an empty list, 0 equals 0, so the box ends up ticked.
        if (videoList.size() == getCheckedCount()) {
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setChecked(false);
        }

        // The button is keyed to the checked count here, unlike updateBottomState, which uses the
        // checked size.
        if (getCheckedCount() > 0) {
            fastCleanButton.setEnabled(true);
            fastCleanButton.setText(getString(R.string.clean_dialog_clean)
                    + " " + AppUtil.formetFileSize(getCurrentTotalCleanSize(), false));
        } else {
            fastCleanButton.setEnabled(false);
            fastCleanButton.setText(getString(R.string.clean_music_video));
        }
    }

    private DialogWithTitle.DialogListener dialogListener;
    /**
     * The label of the active sort; it starts as the last sort option and is changed by the popup.
     */
    private String currentSortOption;

    /**
     * Per-source buckets, rebuilt each time the user sorts by source and then concatenated back
     * into videoList in this order.
     */
    private List<MusicInfo> m360VideoList;
    private List<MusicInfo> qiyiVideoList;
    private List<MusicInfo> baofengVideoList;
    private List<MusicInfo> letvVideoList;
    private List<MusicInfo> tencentVideoList;
    private List<MusicInfo> tudouVideoList;
    private List<MusicInfo> xunleiVideoList;
    private List<MusicInfo> youkuVideoList;
    private List<MusicInfo> baiduVideoList;
    private List<MusicInfo> magnguoVideoList;
    private List<MusicInfo> bilibiliVideoList;
    private List<MusicInfo> hanjuVideoList;
    private List<MusicInfo> otherVideoList;

    private boolean pendingRefresh = false;
    /**
     * The one list that the adapter is built on; every selection, sort and delete reads or changes
     * it in place.
     */
    private List<MusicInfo> videoList = new ArrayList<>();
    /**
     * Sort codes tested by sortVideoList's comparator; only their identity matters, not their
     * values.
     */
    private int sortLongToShort = 5;
    private int sortShortToLong = 6;
    private int sortTimeFarToNear = 7;
    private int sortVideoFrom = 8;

    /**
     * Starts as far-to-near, matching the default label set in onLazyAfterView.
     */
    private int sortType = sortTimeFarToNear;

}
