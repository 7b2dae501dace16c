package com.elveza.flashclear.fragment;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.adapter.CleanAllPPTAdapter;
import com.elveza.flashclear.entity.CleanDocInfo;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.DisplayUtil;
import com.elveza.flashclear.utils.FileOperationUtils;
import com.elveza.flashclear.utils.ThreadTaskUtil;
import com.elveza.flashclear.view.CleanAllFileDeleteDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 清理微信、QQ 目录下的 PPT 文档
 */
@ContentView(R.layout.fragment_clean_all_doc)

public class CleanAllPPTFragment extends BaseFragment implements CleanAllPPTAdapter.UninstallClickCallBack {

    public static final int MSG_DELETE_FINISHED = 9;

    public static final int MSG_SHOW_LIST = 10;

    /**
     * Message code that starts the background scan; onLazyAfterView posts it at once.
     */
    private final int scanMessageWhat = 100;
    @ViewInject(R.id.list)
    private ListView listView;
    @ViewInject(R.id.clean_uninstall_nomessage)
    private RelativeLayout noMessageLayout;
    @ViewInject(R.id.rl_buttom_button)
    private RelativeLayout bottomButtonLayout;

    @ViewInject(R.id.btn_fastclean)
    private Button deleteButton;

    @ViewInject(R.id.head_title_rlyt)
    private RelativeLayout headTitleLayout;
    @ViewInject(R.id.uninstall_memory_tv)
    private TextView memoryTextView;
    @ViewInject(R.id.uninstall_select_all_llyt)
    private LinearLayout selectAllLayout;
    @ViewInject(R.id.uninstall_select_all_check)
    private CheckBox selectAllCheckBox;
    /**
     * Empty 60dp view added as a list footer while the bottom bar is shown, so the last row can
     * scroll clear of the bar; it is removed again when the bar hides.
     */
    View footerPlaceholder;
    private boolean unusedFlagU;
    private boolean unusedFlagV;
    private Animation showBottomAnimation;
    //隐藏底部删除按钮
    private Animation hideBottomAnimation;
    private Long totalSize = 0L;
    private CleanAllPPTAdapter adapter;
    /**
     * Written by the scanning thread and read by main-thread handlers; the synchronized wrapper
     * makes each single call atomic, but the index loops in this class are not one atomic step.
     */
    private List<CleanDocInfo> docList = Collections.synchronizedList(new ArrayList<CleanDocInfo>());
    /**
     * Scratch copy used only while the delete-finished handler filters docList down to files that
     * still exist.
     */
    private List<CleanDocInfo> backupDocList = new ArrayList<>();
    /**
     * Snapshot of docList taken on each delete-button click; the delete tasks copy it again before
     * running.
     */
    private List<CleanDocInfo> selectedList = new ArrayList<>();
    /**
     * Both scan roots are built from the external storage root path when the fragment is
     * constructed.
     */
    final String wechatDownloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Tencent/MicroMsg/Download";
    final String qqReceiveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Tencent/QQfile_recv";
    int lastCheckedCount = 0;
    /**
     * Number of checked entries counted on the last delete click; the dialog text uses it, and it
     * is reset after a cancel or a finished delete.
     */
    int checkedCount = 0;
    private CleanAllFileDeleteDialog deleteDialog;

    /**
     * Counts the checked documents, then deletes them either at once or after the confirmation
     * dialog, depending on the stored "noremind" preference.
     */
    @Event(value = {R.id.btn_fastclean})
    private void onFastCleanClick(View view) {

        checkedCount = 0;

        // Copying first means the count and the delete tasks work on a fixed list even if docList
        // changes during the scan.
        selectedList.clear();
        if (docList != null && selectedList != null) {
            selectedList.clear();
            selectedList.addAll(docList);

        }

        // An empty list only shows a toast; execution still continues to the delete or dialog
        // branch below.
        if (selectedList != null && selectedList.size() == 0) {
            Toast.makeText(getActivity(), "显示一个什么样的弹窗呢，，没有任何数据", Toast.LENGTH_SHORT).show();
        } else {

            for (int i = 0; i < selectedList.size(); i++) {
                if (selectedList.get(i).isChecked()) {
                    checkedCount++;
                }
            }
        }

        // When the stored preference holds "noremind", the dialog is skipped and the checked files
        // are deleted straight away.
        if (SPUtils.getInstance().getString("noremind", "").equals("noremind")) {

            TempDataManager.getInstance().setNeedShowCleanEnd(true);
            // A second copy is handed to the task, so later clicks that refill selectedList do not
            // change the loop while it runs.
            final List<CleanDocInfo> toDelete = new ArrayList<>(selectedList);

            ThreadTaskUtil.executeNormalTask("-CleanAllPPTFragment-onClick-333--", new TimerTask() {
                @Override
                public void run() {

                    for (int i = 0; i < toDelete.size(); i++) {

                        // Only checked entries are touched, and only paths that are currently
                        // regular files are deleted.
                        if (toDelete.get(i).isChecked()) {

                            String filePath = toDelete.get(i).getFilePath();
                            File file = new File(filePath);
                            if (file.isFile()) {
                                FileOperationUtils.deleteFile(filePath);
                                if (file.isDirectory()) {
                                    FileOperationUtils.deleteDir(filePath);
                                }
                            }

                        }
                    }


                    // Posted whether or not each delete succeeded; the handler finds out what
                    // happened by checking which files still exist.
                    sendEmptyMessageDelayed(MSG_DELETE_FINISHED, 0);
                }
            });


        } else {
            // The dialog is built once and reused; its title, text and button label are set again
            // on every click, so the count stays current.
            if (deleteDialog == null) {
                deleteDialog = new CleanAllFileDeleteDialog(getActivity(), new CleanAllFileDeleteDialog.DialogListener() {
                    @Override
                    public void sure() {

                        TempDataManager.getInstance().setNeedShowCleanEnd(true);
                        // Snapshot taken when the user confirms, so it holds the selection as it
                        // was at that moment.
                        final List<CleanDocInfo> toDelete = new ArrayList<>(selectedList);

                        ThreadTaskUtil.executeNormalTask("-CleanAllPPTFragment-sure-359--", new TimerTask() {
                            @Override
                            public void run() {

                                for (int i = 0; i < toDelete.size(); i++) {

                                    if (toDelete.get(i).isChecked()) {

                                        String filePath = toDelete.get(i).getFilePath();
                                        File file = new File(filePath);
                                        if (file.isFile()) {
                                            FileOperationUtils.deleteFile(filePath);
                                            if (file.isDirectory()) {
                                                FileOperationUtils.deleteDir(filePath);
                                            }
                                        }

                                    }
                                }


                                sendEmptyMessageDelayed(MSG_DELETE_FINISHED, 0);
                            }
                        });


                    }

                    @Override
                    public void cancel() {

                        // Cancelling only clears the counters; the check states in docList stay as
                        // they were.
                        deleteDialog.dismiss();
                        lastCheckedCount = 0;
                        checkedCount = 0;

                    }
                });

                deleteDialog.setDialogTitle(getString(R.string.clean_sure_delete));
                // With 3 checked documents this reads "您勾选了3个文档,删除后将无法找回"; with 0 the count part
                // is left empty.
                deleteDialog.setDialogContent("您勾选了" + (checkedCount == 0 ? "" : checkedCount + "个文档") + ",删除后将无法找回");
                deleteDialog.setBtnSureText(getString(R.string.clean_delete));
                deleteDialog.setCanceledOnTouchOutside(false);
            } else {
                deleteDialog.setDialogTitle(getString(R.string.clean_sure_delete));
                deleteDialog.setDialogContent("您勾选了" + (checkedCount == 0 ? "" : checkedCount + "个文档") + ",删除后将无法找回");
                deleteDialog.setBtnSureText(getString(R.string.clean_delete));
                deleteDialog.setCanceledOnTouchOutside(false);
            }

            deleteDialog.setFrom("noremind");
            deleteDialog.show();

        }

    }

    /**
     * Clicking the row forwards to the checkbox, so the box toggles and its own click handler
     * below runs.
     */
    @Event(value = {R.id.uninstall_select_all_llyt})
    private void onUninstallSelectAllLlytClick(View view) {
        selectAllCheckBox.performClick();
    }

    /**
     * Applies the box's new state to every entry, then refreshes the list and the bottom bar.
     */
    @Event(value = {R.id.uninstall_select_all_check})
    private void onUninstallSelectAllCheckClick(View view) {

        adapter.selectAll(selectAllCheckBox.isChecked());
        if (docList != null) {
            for (int i = 0; i < docList.size(); i++) {
                // Entries with an empty title are skipped, so they keep their previous check
                // state.
                if (docList.get(i) != null && !TextUtils.isEmpty(docList.get(i).getFileTitle())) {
                    docList.get(i).setChecked(selectAllCheckBox.isChecked());
                }

            }
        }

        adapter.notifyDataSetChanged();

        // Recounts the checked entries, so the delete label and the bar's visibility follow the
        // new state.
        refreshSelectionState();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    protected void todo(Message message) {
        super.todo(message);


        switch (message.what) {

            // Posted when the scan found at least one file; the rows are already in the adapter
            // through EventBus, so only the header totals are written here.
            case 0:

                if (docList.size() != 0) {

                    for (int i = 0; i < docList.size(); i++) {
                        // For example, files of 1 MB and 2 MB add 3 MB to whatever totalSize
                        // already held.
                        totalSize += docList.get(i).getFileSize();
                    }

                }
                memoryTextView.setText("共计" + docList.size() + "个文档,占用" + Formatter.formatFileSize(getActivity(), totalSize));

                break;
            // Starts the scan only while the fragment is attached, since the scan needs an
            // Activity context.
            case scanMessageWhat:
                if (getActivity() != null) {
                    loadPptFiles();

                }

                break;
            // Clears the adapter and fills it from message.obj, showing the empty layout when that
            // list has no items; the header totals are summed from docList, not from obj.
            case MSG_SHOW_LIST:

                totalSize = 0L;
                headTitleLayout.setVisibility(View.VISIBLE);
                bottomButtonLayout.setVisibility(View.VISIBLE);
                adapter.clear();
                if (docList.size() != 0) {
                    for (int i = 0; i < docList.size(); i++) {
                        totalSize += docList.get(i).getFileSize();
                    }
                }
                memoryTextView.setText("共计" + docList.size() + "个文档,占用" + Formatter.formatFileSize(getActivity(), totalSize));

                if (((List) message.obj).size() == 0) {
                    noMessageLayout.setVisibility(View.VISIBLE);
                } else {
                    adapter.addAll((List) message.obj);
                    noMessageLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }

                break;
            // After a delete, keeps only the entries whose files still exist and recomputes
            // totalSize from them.
            case MSG_DELETE_FINISHED:

                totalSize = 0L;
                // docList is copied out and cleared, so it can be refilled with the survivors
                // only.
                backupDocList.clear();
                backupDocList.addAll(docList);
                docList.clear();


                for (int i = 0; i < backupDocList.size(); i++) {

                    if (fileIsExists(backupDocList.get(i).getFilePath())) {
                        docList.add(backupDocList.get(i));
                        totalSize += backupDocList.get(i).getFileSize();
                    }

                }
                // Run after the rebuild, so selectedCount counts the checked files that survived;
                // the toast below relies on that count.
                refreshSelectionState();
                adapter.clear();
                adapter.addAll(docList);

                // With nothing left, the header, bottom bar and list are hidden and the empty
                // layout is shown.
                if (docList != null && docList.size() == 0) {
                    noMessageLayout.setVisibility(View.VISIBLE);
                    headTitleLayout.setVisibility(View.GONE);
                    bottomButtonLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    noMessageLayout.setVisibility(View.VISIBLE);
                    memoryTextView.setText("共计" + docList.size() + "个文档,占用" + Formatter.formatFileSize(getActivity(), totalSize));
                } else {
                    headTitleLayout.setVisibility(View.VISIBLE);
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    noMessageLayout.setVisibility(View.GONE);
                    LogUtils.dTag("[FuckY]", "这个位置是点击删除  啥数据都没有了");
                    memoryTextView.setText("共计" + docList.size() + "个文档,占用" + Formatter.formatFileSize(getActivity(), totalSize));


                }

                if (deleteDialog != null)
                    deleteDialog.dismiss();


                // Asks the media scanner to rescan the storage root, so the media store catches up
                // with the deleted files.
                MediaScannerConnection.scanFile(getActivity(), new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()}, null, null);
                // The success toast is shown only when no checked document is left on disk.
                if (selectedCount == 0) {
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "删除此文件失败", Toast.LENGTH_SHORT).show();
                }

                adapter.notifyDataSetChanged();
                // Reset only after the toast, so the next click counts the selection from zero.
                checkedCount = 0;
                break;
            // Posted when the scan found nothing; only the empty layout stays visible.
            case 2:


                headTitleLayout.setVisibility(View.GONE);
                bottomButtonLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                noMessageLayout.setVisibility(View.VISIBLE);


                break;

            // Refreshes the rows if the adapter has been created.
            case 5:


                if (adapter != null) {

                    adapter.notifyDataSetChanged();
                }

                break;


        }


    }

    private final static int unusedFlagBits = 32;
    private final int unusedLimit = 5;

    /**
     * Sets the first view state, with the bar hidden and the delete button disabled, and registers
     * for EventBus before the scan starts; the scan's posted events need that registration.
     */
    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        EventBus.getDefault().register(this);

        bottomButtonLayout.setVisibility(View.GONE);
        deleteButton.setEnabled(false);
        deleteButton.setText(R.string.delete);
        headTitleLayout.setVisibility(View.GONE);


        footerPlaceholder = new View(getActivity());
        // The footer height is 60dp converted to pixels for this screen.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getActivity(), 60f));
        footerPlaceholder.setLayoutParams(layoutParams);

        initAdapter();
        sendEmptyMessageDelayed(scanMessageWhat, 0);

    }


    /**
     * Rescans both folders on a background task, then posts 0 or 2 depending on whether anything
     * matched.
     */
    private void loadPptFiles() {


        ThreadTaskUtil.executeNormalTask("-CleanAllPPTFragment-loadData-193--", new TimerTask() {
            @Override
            public void run() {


                // Clearing first means a repeated scan replaces the list instead of adding
                // duplicates to it.
                docList.clear();


                // Both calls fill the same docList, so WeChat files come first and QQ files
                // follow.
                getSomePathPPT(wechatDownloadDir, ".ppt", docList);
                getSomePathPPT(qqReceiveDir, ".ppt", docList);

                if (docList.size() == 0) {
                    sendEmptyMessageDelayed(2, 0);
                } else {

                    sendEmptyMessageDelayed(0, 0);
                }


            }
        });
    }

    /**
     * Sorts newest first: an entry with date 9 comes before one with date 5, and equal dates
     * compare as 0. Any exception during the sort is swallowed.
     */
    private void sortByDate(List<CleanDocInfo> list) {
        try {
            Collections.sort(list, new Comparator<CleanDocInfo>() {
                @Override
                public int compare(CleanDocInfo o1, CleanDocInfo o2) {
                    Long date1 = o1.getDate();
                    Long date2 = o2.getDate();
                    if (date1 < date2) {
                        return 1;
                    } else if (date1.equals(date2)) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        } catch (Exception ignored) {

        }

    }


    private void initAdapter() {


        adapter = new CleanAllPPTAdapter(getActivity(), null, this);
        listView.setAdapter(adapter);

    }


    /**
     * Returns true only if the path exists, whether as a file or a folder; any exception while
     * checking yields false.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (f.exists()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters here as well as in onDestroyView, so both teardown paths end the
        // subscription.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Adapter callback for a single row's checkbox; it marks every docList entry with the same
     * path, so duplicate paths change together.
     */
    @Override
    public void unInstall(String filePath, boolean isChecked) {
        if (docList != null) {
            for (int i = 0; i < docList.size(); i++) {
                if (docList.get(i) != null && !TextUtils.isEmpty(docList.get(i).getFilePath()) && docList.get(i).getFilePath().equals(filePath)) {
                    docList.get(i).setChecked(isChecked);
                }

            }
        }

        adapter.notifyDataSetChanged();


        refreshSelectionState();

    }

    @Override
    public void changeHeadSelect(boolean isSelectAll) {

        // setChecked does not fire the checkbox's click handler, so this only updates the header
        // box and does not select or clear every row again.
        selectAllCheckBox.setChecked(isSelectAll);


    }

    /**
     * Written by refreshSelectionState and read afterwards by the delete-finished toast.
     */
    private int selectedCount = 0;

    /**
     * Counts the checked entries, sets the delete label with their total size, and slides the
     * bottom bar in or out.
     */
    private void refreshSelectionState() {


        selectedCount = 0;
        // This local holds only the size of checked entries and shadows the field that totals all
        // documents.
        long totalSize = 0L;
        if (docList != null) {
            for (int i = 0; i < docList.size(); i++) {

                if (docList.get(i) != null && docList.get(i).isChecked()) {


                    selectedCount++;
                    // For example, checked files of 1 MB and 2 MB give a count of 2, and the label
                    // gets a formatted 3 MB appended.
                    totalSize += docList.get(i).getFileSize();
                }
            }
        }


        if (selectedCount == 0) {
            deleteButton.setText(getString(R.string.delete));

            if (showBottomAnimation != null) {
                showBottomAnimation.reset();
            }

            // Nothing to hide when the bar is already gone and no show animation is running; the
            // "showing" tag marks a show still in progress.
            if (bottomButtonLayout.getVisibility() == View.GONE && !"showing".equals(bottomButtonLayout.getTag())) {

            } else {
                if (hideBottomAnimation == null) {
                    hideBottomAnimation = AnimationUtils.loadAnimation(ClearApp.getInstance(), R.anim.clean_bottom_btn_out);
                    hideBottomAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {


                            LogUtils.dTag("[FuckY]", "CleanPhotoContentFragment---onAnimationStart --609-- out start");
                            // The "hiding" tag lets the show branch tell a bar that is sliding out
                            // apart from one that is fully visible.
                            bottomButtonLayout.setTag("hiding");

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The bar is set to GONE only after the slide-out has finished, so it
                            // stays visible while it moves.
                            bottomButtonLayout.setTag(null);
                            bottomButtonLayout.setVisibility(View.GONE);
                            LogUtils.dTag("[FuckY]", "CleanPhotoContentFragment---onAnimationStart --609-- out end");


                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }

                // The footer is removed together with the bar, so the list loses its spare space
                // at the bottom.
                listView.removeFooterView(footerPlaceholder);
                bottomButtonLayout.startAnimation(hideBottomAnimation);

            }

        } else {

            deleteButton.setEnabled(true);
            deleteButton.setText(getString(R.string.delete) + AppUtil.formetFileSize(totalSize, false));


            // Resetting the opposite animation keeps a slide-out that has not finished from
            // fighting the slide-in.
            if (hideBottomAnimation != null) {
                hideBottomAnimation.reset();
            }

            // Skips the slide-in when the bar is already visible and is not in the middle of
            // hiding.
            if (bottomButtonLayout.getVisibility() == View.VISIBLE && !"hiding".equals(bottomButtonLayout.getTag())) {

            } else {
                if (showBottomAnimation == null) {
                    showBottomAnimation = AnimationUtils.loadAnimation(ClearApp.getInstance(), R.anim.clean_bottom_btn_in);


                    showBottomAnimation.setAnimationListener(new Animation.AnimationListener() {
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
                // Made visible before the animation starts, so the slide-in can be seen.
                bottomButtonLayout.setVisibility(View.VISIBLE);
                bottomButtonLayout.startAnimation(showBottomAnimation);

                // Adds the spacer so the last row is not covered by the bar that has just
                // appeared.
                listView.addFooterView(footerPlaceholder);
            }


        }


    }


    /**
     * Walks the folder recursively and appends matching files to the given list, creating a new
     * one when it is null, and returns that list. A missing or empty folder adds nothing.
     */
    public List<CleanDocInfo> getSomePathPPT(String path, String fileSuffix, List<CleanDocInfo> customPFileInfoRLV) {


        if (customPFileInfoRLV == null) {
            customPFileInfoRLV = new ArrayList<>();
        }
        File file = new File(path);
        File[] listf = null;
        // A path that does not exist leaves listf null, so the walk skips it.
        if (file.exists()) {
            listf = file.listFiles();
        }
        if (listf != null && listf.length > 0) {
            for (File file0 : listf) {
                if (file0.isDirectory()) {
                    getSomePathPPT(file0.getAbsolutePath(), fileSuffix, customPFileInfoRLV);
                } else {

                    // The full path, lowercased, must end in .ppt or .pptx; for example,
                    // "Deck.PPTX" passes this check.
                    if (file0.getAbsolutePath().toLowerCase().endsWith(".ppt") || file0.getAbsolutePath().toLowerCase().endsWith(".pptx")) {
                        CleanDocInfo customPFileInfo = new CleanDocInfo();
                        customPFileInfo.setFileTitle(file0.getName());
                        customPFileInfo.setFilePath(file0.getAbsolutePath());
                        customPFileInfo.setFileSize(file0.length());


                        // The time is stored as text formatted from lastModified with the default
                        // locale, for example "2020-01-31 14:05" in this pattern.
                        SimpleDateFormat temp = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                        String str = temp.format(new Date(file0.lastModified()));
                        customPFileInfo.setTime(str);

                        // The lowercased name must also contain fileSuffix; with ".ppt" this holds
                        // for both extensions, so "Deck.PPTX" is added.
                        if (file0.getName().toLowerCase().contains(fileSuffix.toLowerCase())) {

                            customPFileInfo.setFileSize(file0.length());
                            customPFileInfo.setFileFlag("ppt");
                            // Posted from the scanning thread; the same object goes into the list,
                            // so the adapter row and the docList entry share their check state.
                            EventBus.getDefault().post(customPFileInfo);
                            customPFileInfoRLV.add(customPFileInfo);
                        }
                    }


                }

            }
        }
        return customPFileInfoRLV;
    }


    /**
     * MAIN mode delivers each posted entry on the UI thread, so it can touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onEventMainThread(CleanDocInfo info) {
        // Only events flagged "ppt" are shown, so any other CleanDocInfo event posted on the bus
        // is ignored.
        if ("ppt".equals(info.getFileFlag())) {
            headTitleLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            noMessageLayout.setVisibility(View.GONE);
            adapter.add(info);
            adapter.notifyDataSetChanged();

        }

    }


    @Override
    public void onDestroyView() {
        // Unregistered before the views go away, so no later event can reach the adapter or the
        // layouts.
        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }
}
