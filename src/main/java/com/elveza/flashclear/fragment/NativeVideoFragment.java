/*
 * Lists local video files, lets the user select some, and deletes the selected files after a
 * confirmation dialog. On first lazy display it builds an adapter over videoList and starts a
 * background MusicLoader query. Items arrive through EventBus, are forwarded as handler messages,
 * and are appended to the adapter one at a time until a finish-tagged item sets up the sort popup,
 * bottom bar and footer. Each MusicInfo's checked flag is the only selection state, and it drives
 * the select-all box, the count text and the clean button. On Lollipop and later, paths containing
 * sdcard1 are deleted through a stored document-tree URI, which the user is asked to grant when
 * none is stored.
 */
package com.elveza.flashclear.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.adapter.CleanDownloadVideoAdapter;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.model.MusicLoader;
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

@ContentView(R.layout.fragment_native_video)
public class NativeVideoFragment extends BaseFragment {

    @ViewInject(R.id.video_one_rv)
    private RecyclerView videoRecyclerView;
    /**
     * Created in onLazyAfterView, so updateBottomBar checks it for null in case it runs before
     * that point.
     */
    private CleanDownloadVideoAdapter videoAdapter;
    private View emptyView;
    @ViewInject(R.id.select_all_rylt)
    private RelativeLayout selectAllLayout;
    @ViewInject(R.id.rl_buttom_button)
    private RelativeLayout bottomBarLayout;
    @ViewInject(R.id.select_music_tv)
    private TextView selectedCountText;
    @ViewInject(R.id.select_condition_tv)
    private TextView sortConditionText;
    @ViewInject(R.id.select_img)
    private ImageView sortArrowImage;
    @ViewInject(R.id.btn_fastclean)
    private Button fastCleanButton;
    /**
     * Text of the chosen sort option; the popup listener compares it with the string resources to
     * select currentSortMode.
     */
    private String currentSortLabel;
    @ViewInject(R.id.select_all_chekbox)
    private CheckBox selectAllCheckbox;
    /**
     * Handler message codes: msgAddItem carries one scanned MusicInfo in obj, and msgScanFinished
     * carries nothing.
     */
    private final int msgAddItem = 10;
    private final int msgScanFinished = 11;
    private boolean isLoaded = false;
    /**
     * Backing list for the adapter; deletion removes entries from it directly.
     */
    private List<MusicLoader.MusicInfo> videoList = new ArrayList<>();
    /**
     * Created on the first scan-finished message; while it is null, a tap on the sort controls
     * only resets the arrow.
     */
    ListPopwindow sortPopup;
    /**
     * Sort mode codes matched inside the sortVideos comparator; currentSortMode starts as
     * sortTimeDesc.
     */
    private int sortDurationDesc = 5;
    private int sortDurationAsc = 6;
    private int sortTimeDesc = 7;
    private int currentSortMode = sortTimeDesc;
    /**
     * Labels in popup order: duration long-to-short, short-to-long, then time; the last one is the
     * initial label.
     */
    private ArrayList<String> sortOptions = new ArrayList<>();
    private ToastSdMessage sdToast;
    /**
     * Built the first time an sdcard1 deletion finds no stored URI, then reused.
     */
    private DialogWithTitle sdDialog;
    /**
     * Blank 60dp-tall footer, added to the adapter after a scan finishes with at least one video.
     */
    private View footerView;
    CleanWxDeleteDialog deleteDialog;

    @Event(value = {R.id.select_img, R.id.select_condition_tv})
    private void onSelectImgClick(View view) {
        // Toggles the popup: if it is absent or open, the arrow is reset and the popup closed;
        // otherwise the window alpha is set to 1f and the popup opens under the label.
        if (sortPopup == null || sortPopup.isShowing()) {
            sortArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.clean_wxclean_down));
            if (sortPopup != null) {
                sortPopup.dismiss();
            }

        } else {
            backgroundAlpha(getActivity(), 1f);
            sortArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.clean_wxclean_up));
            sortPopup.showAsDropDown(sortConditionText);

        }
    }

    @Event(value = {R.id.btn_fastclean})
    private void onFastCleanClick(View view) {
        // A zero checked count is refused with a toast, and any other count goes through the
        // confirmation dialog.
        if (getCheckedCount() == 0) {
            Toast.makeText(getActivity(), getString(R.string.choose_needs_clean) + getString(R.string.big_color_text_video), Toast.LENGTH_SHORT).show();
        } else {
            showDeleteDialog();
        }
    }


    @Event(value = {R.id.select_all_rylt})
    private void onNativeSelectAllRlytClick(View view) {
        // Tapping the row clicks the checkbox, so both paths run onSelectAllCheckboxClick with the
        // toggled state.
        selectAllCheckbox.performClick();
    }

    @Event(value = {R.id.select_all_chekbox})
    private void onSelectAllCheckboxClick(View view) {
        LogUtils.dTag("[FuckY]", "NativeVideoFragment-onClick-423-- ");
        if (selectAllCheckbox.isChecked()) {
            fastCleanButton.setEnabled(true);
        } else {
            fastCleanButton.setEnabled(false);
        }
        LogUtils.dTag("[FuckY]", "NativeVideoFragment-onClick-429-- " + selectAllCheckbox.isChecked());
        // checkALl applies the box state to every item; updateBottomBar(false) then refreshes the
        // count and button without setting the box again.
        checkALl(selectAllCheckbox.isChecked());
        updateBottomBar(false);
    }

    @Override
    protected void todo(Message msg) {
        super.todo(msg);
        // Scan results reach the adapter only through these messages: one item per msgAddItem, and
        // msgScanFinished finishes the list UI.
        switch (msg.what) {
            case msgAddItem:
                videoAdapter.addData(videoList.size(), (MusicLoader.MusicInfo) msg.obj);
                break;
            case msgScanFinished:
                onVideoScanFinished();
                break;
        }
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        // Registered before the scan starts at the end of this method, so events from the scan
        // have a receiver; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        fastCleanButton.setEnabled(false);
        fastCleanButton.setText(getResources().getString(R.string.clean_music_video));
        footerView = new View(getActivity());
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getActivity(), 60.0f)));
        // Inflated with the RecyclerView's parent for layout params but not attached; the adapter
        // shows it when there are no rows.
        emptyView = getActivity().getLayoutInflater().inflate(R.layout.clean_view_empty, (ViewGroup) videoRecyclerView.getParent(), false);
        videoAdapter = new CleanDownloadVideoAdapter(videoList, true);
        videoRecyclerView.setAdapter(videoAdapter);
        videoRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        videoAdapter.setEmptyView(emptyView);
        videoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                onItemChildClicked(adapter, view, position);
            }
        });
        // Must run after the adapter is set, because scan results are added to videoAdapter.
        loadVideoData();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    private void onItemChildClicked(BaseQuickAdapter adapter, View view, int position) {
        // The icon opens the file in a video viewer. The checkbox and its surrounding area both
        // flip the item's flag, then redraw that row and refresh the select-all box and button.
        switch (view.getId()) {
            case R.id.appicon_rlyt:
                try {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    File file1 = new File(videoList.get(position).getUrl());
                    it.setDataAndType(Uri.fromFile(file1), "video/*");
                    getActivity().startActivity(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.cb_app_check:
                videoList.get(position).setChecked(!videoList.get(position).isChecked());
                videoAdapter.notifyItemChanged(position);
                updateCheckState();
                break;
            case R.id.rlt_checkbxoarea:
                videoList.get(position).setChecked(!videoList.get(position).isChecked());
                videoAdapter.notifyItemChanged(position);
                updateCheckState();
                break;
        }
    }

    /**
     * 加载视频文件列表数据
     */
    private void loadVideoData() {
        LogUtils.dTag("[FuckY]", "NativeVideoFragment---getVideoData ---- ");
        // Runs off the main thread: it first asks the system to rescan external storage, then runs
        // the MusicLoader query; onEvent is where TYPE_LOCATION items arrive.
        ThreadTaskUtil.executeNormalTask("-NativeVideoFragment-getVideoData-163--", new Runnable() {
            @Override
            public void run() {
                sendSdcardScanFileBroadcast(getActivity());
                // The fragment may have lost its activity while the task waited, and without one
                // there is no ContentResolver to query.
                if (getActivity() != null) {
                    MusicLoader musicLoader = new MusicLoader(1);
                    musicLoader.getMusicOrVideoList(true, false, 1, getActivity().getContentResolver());
                }
            }
        });
    }

    /**
     * Delivered on the main thread. The album field acts as a tag: TYPE_LOCATION items become
     * msgAddItem messages, a TYPE_LOCATIONFINISH item posts msgScanFinished, and other albums are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicLoader.MusicInfo musicInfo) {
        if (musicInfo != null && MusicLoader.MusicInfo.TYPE_LOCATION.equals(musicInfo.getAlbum())) {
            sendMessageToHandler(msgAddItem, musicInfo);
        }
        if (musicInfo != null && MusicLoader.MusicInfo.TYPE_LOCATIONFINISH.equals(musicInfo.getAlbum())) {
            sendEmptyMessageDelayed(msgScanFinished, 0);
        }
        LogUtils.dTag("[FuckY]", "======" + musicInfo.getAlbum());
    }

    private void onVideoScanFinished() {
        // Only the first finish builds the options and popup; later finishes only refresh the
        // bottom bar and footer.
        if (sortPopup == null) {
            sortOptions.clear();
            sortOptions.add(getResources().getString(R.string.clean_duration_long_to_short));
            sortOptions.add(getResources().getString(R.string.clean_duration_short_to_long));
            sortOptions.add(getResources().getString(R.string.clean_time_far_to_near));
            // The initial label is the last option, which matches the starting sort mode,
            // sortTimeDesc.
            sortConditionText.setText(sortOptions.get(sortOptions.size() - 1));
            currentSortLabel = sortOptions.get(sortOptions.size() - 1);
            showSortPopup(sortOptions);
        }
        // Passing true lets the bar also set the select-all box from the current selection.
        updateBottomBar(true);
        if (videoList.size() > 0) {
            // The footer is detached from any earlier parent before it is added, because a view
            // can have only one parent.
            ViewGroup parentView = (ViewGroup) footerView.getParent();
            if (parentView != null) {
                parentView.removeView(footerView);
            }
            videoAdapter.addFooterView(footerView);
        }
    }

    /**
     * Sets the activity window's alpha to bgAlpha; both callers here pass 1f, which keeps the
     * window fully opaque.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int densityDpi = dm.densityDpi;
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    private void showSortPopup(List<String> sortOptions) {
        // The popup receives the option list, the current label, and the label view it drops down
        // from.
        sortPopup = new ListPopwindow(getActivity(), sortOptions, currentSortLabel, sortConditionText);
        sortPopup.setOnPopupWindowClickListener(new ListPopwindow.onPopListener() {

            @Override
            public void onPopupWindowDismissListener() {
                // Every dismissal resets the arrow and the window alpha.
                sortArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.clean_wxclean_down));
                backgroundAlpha(getActivity(), 1f);
            }

            @Override
            public void onItemClickListener(int position) {
                Toast.makeText(getActivity(), NativeVideoFragment.this.sortOptions.get(position), Toast.LENGTH_SHORT).show();
                sortArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.clean_wxclean_down));

                currentSortLabel = NativeVideoFragment.this.sortOptions.get(position);
                sortConditionText.setText(currentSortLabel);
                sortPopup.changeSeleteItem(currentSortLabel);
                // Maps the chosen label back to a mode by comparing it with the same string
                // resources used to build sortOptions; a label matching none of them leaves the
                // list unsorted.
                if (currentSortLabel.equals(getResources().getString(R.string.clean_duration_long_to_short))) {
                    currentSortMode = sortDurationDesc;
                    sortVideos(currentSortMode);
                } else if (currentSortLabel.equals(getResources().getString(R.string.clean_duration_short_to_long))) {
                    currentSortMode = sortDurationAsc;
                    sortVideos(currentSortMode);
                } else if (currentSortLabel.equals(getResources().getString(R.string.clean_time_far_to_near))) {
                    currentSortMode = sortTimeDesc;
                    sortVideos(currentSortMode);
                }

            }
        });

    }

    /**
     * Sorts videoList in place by the given mode and redraws the adapter; any exception from the
     * sort is swallowed.
     */
    private void sortVideos(final int sortMode) {
        try {
            Collections.sort(videoList, new Comparator<MusicLoader.MusicInfo>() {
                @Override
                public int compare(MusicLoader.MusicInfo o1, MusicLoader.MusicInfo o2) {
                    // Example: for durations 30 and 90, descending mode returns 1 so 90 comes
                    // first, while ascending mode returns -1 so 30 comes first.
                    if (sortMode == sortDurationDesc) {
                        if (o1.getDuration() < o2.getDuration()) {
                            return 1;
                        } else if (o1.getDuration() == o2.getDuration()) {
                            return 0;
                        } else {
                            return -1;
                        }
                        //降序排列
                    } else if (sortMode == sortDurationAsc) {
                        if (o1.getDuration() > o2.getDuration()) {
                            return 1;
                        } else if (o1.getDuration() == o2.getDuration()) {
                            return 0;
                        } else {
                            return -1;
                        }
                        //升序排列
                    } else if (sortMode == sortTimeDesc) {
                        // A larger update time compares greater, so for times 100 and 200 the item
                        // with 100 is placed first.
                        if (o1.getUpdateTime() > o2.getUpdateTime()) {
                            return 1;
                        } else if (o1.getUpdateTime() == o2.getUpdateTime()) {
                            return 0;
                        } else {
                            return -1;
                        }

                    }
                    return -1;
                }

            });
            if (videoAdapter != null) {
                videoAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The dialog is built once, and later calls only reset its content before showing it; only its
     * sure button leads to deletion.
     */
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new CleanWxDeleteDialog(getActivity(), new CleanWxDeleteDialog.DialogListener() {
                @Override
                public void sure() {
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
     * Refreshes the select-all row, the bottom bar, the count text (for example 2/5) and the clean
     * button from videoList. With isFromInit false the select-all box is left unchanged. With true
     * it is checked only when every item is checked and the checked size is nonzero.
     */
    private void updateBottomBar(boolean isFromInit) {
        if (videoAdapter != null) {
            if (videoList.size() > 0) {
                selectAllLayout.setVisibility(View.VISIBLE);
                bottomBarLayout.setVisibility(View.VISIBLE);
            } else {
                selectAllLayout.setVisibility(View.GONE);
                bottomBarLayout.setVisibility(View.GONE);
            }
            int checkedCount = getCheckedCount();
            selectedCountText.setText(checkedCount + "/" + videoList.size());
            long totalSize = getCurrentTotalCleanSize();
            // Example: two items of 10 MB and 0 bytes with only the second checked show 1/2, but
            // the total is 0, so the button is disabled.
            if (totalSize == 0) {
                if (isFromInit)
                    selectAllCheckbox.setChecked(false);
                fastCleanButton.setEnabled(false);
                fastCleanButton.setText(getResources().getString(R.string.clean_music_video));

            } else {
                if (isFromInit) {
                    if (checkedCount == videoList.size()) {
                        selectAllCheckbox.setChecked(true);
                    } else {
                        selectAllCheckbox.setChecked(false);
                    }
                }
                fastCleanButton.setEnabled(true);
                fastCleanButton.setText(getResources().getString(R.string.clean_dialog_clean) + " " + AppUtil.formetFileSize(totalSize, false));
            }
        }

    }

    /**
     * 全盘扫描之后有媒体库要更新，然而发送扫描的广播，系统会自动更新媒体库
     */
    public void sendSdcardScanFileBroadcast(Context context) {
        // Before KitKat the media-mounted action is sent; later versions send a scan-file action.
        // Both use the external storage root as data.
        Intent mediaScanIntent = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mediaScanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
        } else {
            mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        }
        mediaScanIntent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath()));
        // The intent is built even with a null context but is sent only when a context exists.
        if (context != null)
            context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Deletes each checked file that exists. An item is counted and removed only if its file is
     * gone afterwards, so an sdcard1 deletion waiting on the permission dialog leaves its item in
     * the list.
     */
    private void deleteCheckedFiles() {
        if (videoList != null && videoList.size() > 0) {
            TempDataManager.getInstance().setNeedShowCleanEnd(true);
            int fileCount = 0;
            long fileSize = 0;
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i).isChecked()) {
                    try {
                        File file = new File(videoList.get(i).getUrl());
                        if (file.exists()) {
                            deleteOnSdCardOrOnPhone(videoList.get(i));
                            if (!file.exists()) {
                                fileCount++;
                                fileSize += videoList.get(i).getSize();
                                // Removing an item shifts the later ones down, so i is decremented
                                // to reread the same index. Example: with items 0 and 1 checked,
                                // removing 0 moves the old item 1 to index 0, which the next pass
                                // reads.
                                videoList.remove(i);
                                i--;
                            }
                        }

                    } catch (Exception e) {
                    }
                }
            }
            videoAdapter.notifyDataSetChanged();
            // The freed-size and file-count toast appears only when an SD tree URI is stored.
            if (!TextUtils.isEmpty(SPUtils.getInstance().getString("clean_sd_uri")))
                Toast.makeText(getActivity(), "释放内存" + AppUtil.formetFileSize(fileSize, false) + "，成功清理" + fileCount + "个文件", Toast.LENGTH_SHORT).show();
            updateBottomBar(false);

        }
    }

    /**
     * Public entry point that deletes the checked files without the confirmation dialog.
     */
    public void sure() {
        deleteCheckedFiles();
    }

    /**
     * Deletes one file. On Lollipop and later, a path containing sdcard1 goes through SdUtils with
     * the stored tree URI; if none is stored, a dialog asks the user to grant one and nothing is
     * deleted now. Any other path uses File.delete plus a scan broadcast for that path.
     */
    public void deleteOnSdCardOrOnPhone(MusicLoader.MusicInfo musicInfo) {
        if (musicInfo == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && musicInfo.getUrl().contains("sdcard1")) {
            String uriString = SPUtils.getInstance().getString("clean_sd_uri");
            if (TextUtils.isEmpty(uriString)) {
                if (sdDialog == null) {
                    sdDialog = new DialogWithTitle(getActivity(), new DialogWithTitle.DialogListener() {

                        @Override
                        public void sure() {
                            sdToast = new ToastSdMessage();
                            sdToast.show();
                            try {
                                // Opens the system folder picker with advanced storage shown; the
                                // result arrives in onActivityResult with request code 1.
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                                startActivityForResult(intent, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            sdDialog.dismiss();
                        }

                        @Override
                        public void cancel() {
                            Toast.makeText(getActivity(), ClearApp.getInstance().getString(R.string.delete_false), Toast.LENGTH_SHORT).show();
                        }

                    });
                    sdDialog.setDialogTitle(ClearApp.getInstance().getString(R.string.delete_false));
                    sdDialog.setDialogContent(ClearApp.getInstance().getString(R.string.clean_sd_delete_content));
                    sdDialog.setBtnSureText(ClearApp.getInstance().getString(R.string.goto_open));
                    sdDialog.setCanceledOnTouchOutside(true);
                }
                // The isShowing check stops repeated calls in the deletion loop from reopening the
                // same dialog.
                if (sdDialog != null && !sdDialog.isShowing()) {
                    sdDialog.show();
                }
                return;
            } else {
                boolean ifDeleteSuccess = SdUtils.deleteFiles(new File(musicInfo.getUrl()), Uri.parse(uriString), getActivity());
                if (ifDeleteSuccess) {
                    updateBottomBar(false);
                } else {
                    Toast.makeText(getActivity(), ClearApp.getInstance().getString(R.string.delete_false), Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            // The result of delete is not read here; deleteCheckedFiles checks whether the file
            // still exists instead.
            new File(musicInfo.getUrl()).delete();
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + musicInfo.getUrl())));
            updateBottomBar(false);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                if (sdToast != null) {
                    sdToast.close();
                }
                SPUtils.getInstance().put("clean_sd_uri", data.getData().toString());
                if (getCheckedCount() > 0) {
                    for (int i = 0; i < videoList.size(); i++) {
                        if (videoList.get(i).isChecked() && new File(videoList.get(i).getUrl()).exists()) {
                            boolean ifDeleteSuccess = SdUtils.deleteFiles(new File(videoList.get(i).getUrl()), data.getData(), getActivity());
                            if (ifDeleteSuccess) {
                                updateBottomBar(false);
                            } else {
                                Toast.makeText(getActivity(), ClearApp.getInstance().getString(R.string.delete_false), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                }
                // Only the read and write flags from the returned intent are persisted, so access
                // to the tree remains after restarts.
                getActivity().getContentResolver().takePersistableUriPermission(data.getData(), data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            } catch (Exception e) {
                Toast.makeText(getActivity(), ClearApp.getInstance().getString(R.string.delete_false), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), ClearApp.getInstance().getString(R.string.delete_false), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onLazyAfterView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Returns 0 for an empty list, which onFastCleanClick treats as nothing to delete.
     */
    public int getCheckedCount() {
        int checkedCount = 0;
        for (MusicLoader.MusicInfo app : videoList) {
            if (app.isChecked()) {
                checkedCount++;
            }
        }
        return checkedCount;
    }

    /**
     * Sum of the sizes of checked items; it is 0 when nothing is checked or every checked item
     * reports size 0.
     */
    public long getCurrentTotalCleanSize() {
        long totalCleanSize = 0;
        for (MusicLoader.MusicInfo app : videoList) {
            if (app.isChecked()) {
                totalCleanSize += app.getSize();
            }
        }
        return totalCleanSize;
    }

    /**
     * Sets every item's flag and the select-all box to ischeck. The button is enabled either way,
     * and the caller's updateBottomBar then sets its final state.
     */
    public void checkALl(boolean ischeck) {
        for (MusicLoader.MusicInfo app : videoList) {
            app.setChecked(ischeck);
        }
        fastCleanButton.setEnabled(true);
        selectAllCheckbox.setChecked(ischeck);
        videoAdapter.notifyDataSetChanged();

    }

    private void updateCheckState() {
        // With an empty list 0 equals 0, so the select-all box is checked.
        if (videoList.size() == getCheckedCount()) {
            selectAllCheckbox.setChecked(true);
        } else {
            selectAllCheckbox.setChecked(false);
        }
        if (getCheckedCount() > 0) {
            fastCleanButton.setEnabled(true);
            fastCleanButton.setText(ClearApp.getInstance().getResources().getString(R.string.clean_dialog_clean) + " " + AppUtil.formetFileSize(getCurrentTotalCleanSize(), false));
        } else {
            fastCleanButton.setEnabled(false);
            fastCleanButton.setText(ClearApp.getInstance().getResources().getString(R.string.clean_music_video));
        }
    }
}
