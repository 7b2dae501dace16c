/*
 * Lists the .doc files recorded in the media store and lets the user check some of them and delete
 * them. Loading starts in onLazyAfterView through MSG_LOAD_DATA. queryFiles then runs on a worker
 * thread and posts each file that still exists as a CleanDocInfo event, and onEventMainThread
 * appends that event to totalList, the running size and the adapter; a failed or empty query sends
 * message 2 to show the empty layout. Per-row toggles and the select-all box change the checked
 * flags in totalList and call updateBottomBar, which counts the checked items and slides the
 * delete bar in or out. Deletion runs on a worker thread, either at once when the "noremind"
 * preference is set or after the confirmation dialog, and MSG_DELETE_DONE then rebuilds totalList
 * from the files still on disk.
 */
package com.elveza.flashclear.fragment;

import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.adapter.CleanAllDOCAdapter;
import com.elveza.flashclear.entity.CleanDocInfo;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.DisplayUtil;
import com.elveza.flashclear.utils.FileOperationUtils;
import com.elveza.flashclear.utils.ThreadTaskUtil;
import com.elveza.flashclear.view.CleanAllFileDeleteDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_clean_all_doc)
public class CleanAllDOCFragment extends BaseFragment
        implements CleanAllDOCAdapter.UninstallClickCallBack {
    /**
     * Scratch copy used only while MSG_DELETE_DONE rebuilds totalList.
     */
    private List<CleanDocInfo> backupList = new ArrayList<CleanDocInfo>();
    @ViewInject(R.id.clean_uninstall_nomessage)
    private RelativeLayout mLayout;
    private CleanAllDOCAdapter mCleanAllDOCAdapter;
    @ViewInject(R.id.list)
    private ListView mListView;
    private boolean busyFlag;
    private boolean pausedFlag;
    private int pendingCounter;
    /**
     * Filled by the delete worker with each checked item it sent to deleteFile.
     */
    private List<CleanDocInfo> deletedList = new ArrayList<CleanDocInfo>();
    @ViewInject(R.id.rl_buttom_button)
    private RelativeLayout buttomBtn;
    @ViewInject(R.id.btn_fastclean)
    private Button fastCleanBtn;
    @ViewInject(R.id.head_title_rlyt)
    private RelativeLayout headTitleRl;
    @ViewInject(R.id.uninstall_select_all_check)
    private CheckBox selectAllCb;
    @ViewInject(R.id.uninstall_select_all_llyt)
    private LinearLayout selectAllLl;
    /**
     * Reset to zero by the dialog's cancel.
     */
    int pendingDeleteCount = 0;
    /**
     * Counted on each delete click and shown in the dialog text; reset after cancel and after a
     * delete finishes.
     */
    int checkedDocCount = 0;

    private View footView;
    private Animation showAnim;
    private Animation hideAnim;
    private CleanAllFileDeleteDialog deleteDialog;
    /**
     * Set only by updateBottomBar; after a delete it counts the checked items still on disk, and
     * that count picks the result toast.
     */
    private int selectedDocCount = 0;
    /**
     * Rebuilt from totalList on every delete click, and copied again by each worker before it
     * iterates.
     */
    private List<CleanDocInfo> displayList = new ArrayList<>();
    private final int MSG_LOAD_DATA = 100;
    public static final int MSG_DELETE_DONE = 9;
    private static final int DEFAULT_DOC_COUNT=30;


    //删除选中的文档
    @Event(R.id.btn_fastclean)
    private void onFastCleanClick(View v) {
        // totalList is copied into displayList so the count and the deletion use the checked flags
        // as they are at this click; with 5 rows listed and 2 checked, checkedDocCount becomes 2.
        checkedDocCount = 0;
        deletedList.clear();
        displayList.clear();
        if (totalList != null && displayList != null) {
            displayList.clear();
            displayList.addAll(totalList);
        }
        if (displayList == null || displayList.size() != 0) {
            for (int i = 0; i < displayList.size(); i++) {
                if (displayList.get(i).isChecked()) {
                    checkedDocCount++;
                }
            }
        }
        // When the stored preference equals "noremind", no dialog is shown and deletion starts
        // straight away.
        if (SPUtils.getInstance().getString("noremind", "").equals("noremind")) {
            /** 已勾选不再提醒，直接删除文件**/
            TempDataManager.getInstance().setNeedShowCleanEnd(true);
            // The worker iterates its own copy, so a later click that clears displayList cannot
            // change the list under it.
            final List<CleanDocInfo> deleteList = new ArrayList<CleanDocInfo>(displayList);
            ThreadTaskUtil.executeNormalTask("-CleanAllDOCFragment-onClick-375--",
                    new TimerTask() {
                        @Override
                        public void run() {
                            for (int i = 0; i < deleteList.size(); i++) {
                                if (deleteList.get(i).isChecked()) {
                                    String path = deleteList.get(i).getFilePath();
                                    File file = new File(path);
                                    // Only paths that are regular files when checked are deleted
                                    // and recorded; missing paths and directories are left alone.
                                    if (file.isFile()) {
                                        FileOperationUtils.deleteFile(path);
                                        deletedList.add(deleteList.get(i));
                                        if (file.isDirectory()) {
                                            FileOperationUtils.deleteDir(path);
                                        }
                                    }
                                }
                            }
                            // Zero delay sends immediately; the handler runs MSG_DELETE_DONE on
                            // its thread after every checked item has been handled.
                            sendEmptyMessageDelayed(MSG_DELETE_DONE, 0);
                        }

                    }
            );
        } else {
            /** 判断弹框勾选框没有勾选状态，实现弹框**/
            if (deleteDialog == null) {
                // The listener is created once. It copies the displayList field, so it uses the
                // snapshot taken by the latest click.
                deleteDialog = new CleanAllFileDeleteDialog(getActivity(), new CleanAllFileDeleteDialog.DialogListener() {
                    @Override
                    public void sure() {
                        // The confirm path repeats the direct path: the same snapshot copy, the
                        // same file-only deletion and the same completion message.
                        TempDataManager.getInstance().setNeedShowCleanEnd(true);
                        final List<CleanDocInfo> deleteList = new ArrayList<CleanDocInfo>(displayList);
                        ThreadTaskUtil.executeNormalTask("-CleanAllDOCFragment-sure-406--",
                                new TimerTask() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < deleteList.size(); i++) {
                                            if (deleteList.get(i).isChecked()) {
                                                String path = deleteList.get(i).getFilePath();
                                                File file = new File(path);
                                                if (file.isFile()) {
                                                    FileOperationUtils.deleteFile(path);
                                                    deletedList.add(deleteList.get(i));
                                                    if (file.isDirectory()) {
                                                        FileOperationUtils.deleteDir(path);
                                                    }
                                                }
                                            }
                                        }
                                        sendEmptyMessageDelayed(MSG_DELETE_DONE, 0);
                                    }
                                }
                        );
                    }

                    @Override
                    public void cancel() {
                        deleteDialog.dismiss();
                        // Both counters return to zero, so the next click recounts from scratch.
                        pendingDeleteCount = 0;
                        checkedDocCount = 0;
                    }
                });
                deleteDialog.setDialogTitle(getString(R.string.clean_sure_delete));
                // With 3 checked the content reads "您勾选了3个文档,删除后将无法找回"; with 0 the count part is
                // left out.
                deleteDialog.setDialogContent("您勾选了"+(checkedDocCount==0?"":(checkedDocCount+"个文档"))+","+"删除后将无法找回");
                deleteDialog.setBtnSureText(getString(R.string.clean_delete));
                deleteDialog.setCanceledOnTouchOutside(false);//点击空白不能关闭弹窗
            }else {
                // A reused dialog gets its title and content refreshed here so the count matches
                // this click.
                deleteDialog.setDialogTitle(getString(R.string.clean_sure_delete));
                deleteDialog.setDialogContent("您勾选了"+(checkedDocCount==0?"":(checkedDocCount+"个文档"))+","+"删除后将无法找回");
                deleteDialog.setBtnSureText(getString(R.string.clean_delete));
                deleteDialog.setCanceledOnTouchOutside(false);//点击空白不能关闭弹窗
            }
            // Set on every show, whether the dialog is new or reused.
            deleteDialog.setFrom("noremind");
            deleteDialog.show();
        }
    }

    //勾选框
    @Event(R.id.uninstall_select_all_llyt)
    private void onUnstallSelectAllLlytClick(View v) {
        // Forwards the row tap to the checkbox, which toggles and then runs its own click handler
        // below.
        selectAllCb.performClick();
    }

    //勾选框
    @Event(R.id.uninstall_select_all_check)
    private void onUninstallSelectAllCheckClick(View v) {
        // The adapter and totalList are both updated; items in totalList with an empty title keep
        // their previous checked state.
        mCleanAllDOCAdapter.selectAll(selectAllCb.isChecked());
        if (totalList != null) {
            for (int i = 0; i < totalList.size(); i++) {
                if (totalList.get(i) != null && !TextUtils.isEmpty(totalList.get(i).getFileTitle())) {
                    totalList.get(i).setChecked(selectAllCb.isChecked());
                }
            }
        }
        mCleanAllDOCAdapter.notifyDataSetChanged();
        // Recomputes the selection, so checking all shows the bar with the combined size.
        updateBottomBar();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void todo(Message message) {
        super.todo(message);
        switch (message.what) {
            // Message 2 is the empty state, sent by queryFiles when the query throws or finds
            // nothing.
            case 2:
                headTitleRl.setVisibility(View.GONE);
                buttomBtn.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mLayout.setVisibility(View.VISIBLE);
                break;
            case MSG_LOAD_DATA:
                // Skipped when the fragment has no activity, because the query needs its content
                // resolver.
                if (getActivity() != null) {
                    loadData();
                }
                break;
            case MSG_DELETE_DONE:
                // Keeps only items whose paths still exist and re-sums their sizes, so a delete
                // that failed keeps its row; with 4 rows, 3 of them checked and 1 of those
                // failing, 2 rows remain and the failed one stays checked.
                totalSize = 0;
                backupList.clear();
                backupList.addAll(totalList);
                totalList.clear();
                for (int i = 0; i < backupList.size(); i++) {
                    if (fileIsExists(backupList.get(i).getFilePath())) {
                        totalList.add(backupList.get(i));
                        totalSize += backupList.get(i).getFileSize();
                    }
                }
                // Runs after the rebuild, so selectedDocCount counts only checked items still
                // present, and the toast below reads that count.
                updateBottomBar();
                // The adapter is refilled from the rebuilt list instead of having rows removed one
                // by one.
                mCleanAllDOCAdapter.clear();
                mCleanAllDOCAdapter.addAll(totalList);
                // With no rows left, the list, header and bar are hidden and the summary shows
                // zero files.
                if (totalList != null && totalList.size() == 0) {
                    mLayout.setVisibility(View.VISIBLE);
                    headTitleRl.setVisibility(View.GONE);
                    buttomBtn.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    mLayout.setVisibility(View.VISIBLE);
                    memoryTv.setText("共计" + totalList.size() + "个" + "文档,占用" + Formatter.formatFileSize(getActivity(), totalSize));
                } else {
                    headTitleRl.setVisibility(View.VISIBLE);
                    buttomBtn.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                    mLayout.setVisibility(View.GONE);
                    memoryTv.setText("共计" + totalList.size() + "个" + "文档,占用" + Formatter.formatFileSize(getActivity(), totalSize));
                }
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
                // Passes the external storage root to the media scanner with no MIME type and no
                // callback.
                MediaScannerConnection.scanFile(getActivity(), new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()}, null, null);
                // The success toast appears only when no checked file is left on disk.
                if (selectedDocCount == 0) {
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "删除此文件失败", Toast.LENGTH_SHORT).show();
                }
                mCleanAllDOCAdapter.notifyDataSetChanged();
                // Reset so the next dialog starts without a stale count.
                checkedDocCount = 0;
                break;
            default:
                break;
        }
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        // Registered before the load message is sent, so no posted item arrives unseen.
        EventBus.getDefault().register(this);
        //默认控制底部按钮不显示
        buttomBtn.setVisibility(View.GONE);
        //默认控制删除按钮不可用
        fastCleanBtn.setEnabled(false);
        //默认控制标题栏不显示
        headTitleRl.setVisibility(View.GONE);

        // A blank 60dp footer is added to the list while the bottom bar is shown and removed when
        // it hides, so the last row can scroll above the bar.
        footView = new View(getActivity());
        footView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getActivity(), 60)));
        initAdapter();

        sendEmptyMessageDelayed(MSG_LOAD_DATA, 0);
    }

    private void loadData() {
        // Cleared before the worker starts, because events from the new query append to the list
        // and the total.
        totalList.clear();
        totalSize = 0;
        ThreadTaskUtil.executeNormalTask("-CleanAllDOCFragment-loadData-140--",
                new TimerTask() {
            @Override
            public void run() {
                queryFiles();
            }
        });
    }

    //查询文档
    public List<CleanDocInfo> queryFiles() {
        // Runs on a worker thread. Found rows are collected here; the main thread keeps the totals.
        List<CleanDocInfo> foundList = new ArrayList<CleanDocInfo>();
        // Only these columns are read; the size comes back as a string and is parsed below.
        String[] projection = {"_id", "_data", "mime_type", "title", "_size", "date_modified"};

        String extention = "doc";
        // The query matches a single MIME type, the one mapped from the "doc" extension, so other
        // document formats are not listed.
        String docType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extention.toLowerCase());
        String[] docTypeArray = new String[]{docType};
        Cursor cursor = null;
        try {
            // If the query throws, cursor stays null and the empty state is shown.
            cursor = getActivity().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    projection,
                    "mime_type = ? ",
                    docTypeArray,
                    null);
        } catch (Exception e) {
            sendEmptyMessageDelayed(2, 0);
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    CleanDocInfo cleanDocInfo = new CleanDocInfo();
                    String fileId = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    String size = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                    String type = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
                    Long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));
                    cleanDocInfo.setFileId(fileId);
                    cleanDocInfo.setFilePath(path);
                    // A missing size counts as 0 bytes.
                    cleanDocInfo.setFileSize(size != null ? Long.parseLong(size) : 0L);
                    cleanDocInfo.setFileType(type);
                    cleanDocInfo.setFileTitle(title);
                    cleanDocInfo.setDate(date);
                    cleanDocInfo.setFileFlag("doc");
                    // Rows whose path is null, missing or not a regular file are dropped; each
                    // kept row is posted on its own, so the list fills while the cursor is still
                    // being read.
                    if (path != null) {
                        File docFile = new File(path);
                        if (fileIsExists(path) && docFile.isFile()) {
                            EventBus.getDefault().post(cleanDocInfo);
                            foundList.add(cleanDocInfo);
                        }
                    }
                } while (cursor.moveToNext());
                cursor.close();
                // The empty state is sent only when nothing was kept; otherwise the events have
                // already shown the list.
                if (foundList.size() == 0) {
                    sendEmptyMessageDelayed(2, 0);
                }
            } else {
                cursor.close();
                sendEmptyMessageDelayed(2, 0);
            }
        }
        return foundList;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CleanDocInfo temp) {
        // Events with any other flag are ignored.
        if ("doc".equals(temp.getFileFlag())) {
            mLayout.setVisibility(View.GONE);
            headTitleRl.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            // The list, the total and the summary grow one event at a time; after items of 100 and
            // 250 bytes the summary counts 2 files and totalSize is 350.
            totalList.add(temp);
            totalSize += temp.getFileSize();
            memoryTv.setText("共计" + totalList.size() + "个" + "文档,占用" + Formatter.formatFileSize(getActivity(), totalSize));
            mCleanAllDOCAdapter.add(temp);
            mCleanAllDOCAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onLazyAfterView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    //按时间降序
    private void sortByDateDesc(List<CleanDocInfo> list) {
        try {
            // Returns 1 when file1 has the earlier date, so later modification dates sort first.
            Collections.sort(list, new Comparator<CleanDocInfo>() {
                @Override
                public int compare(CleanDocInfo file1, CleanDocInfo file2) {
                    Long temp1 = file1.getDate();
                    Long temp2 = file2.getDate();
                    if (temp1 < temp2) {
                        return 1;
                    } else if (temp1 == (temp2)) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initAdapter() {
        // The adapter starts with no data; rows are added by the event handler and refilled after
        // a delete.
        mCleanAllDOCAdapter = new CleanAllDOCAdapter(getActivity(), null, this);
        this.mListView.setAdapter(mCleanAllDOCAdapter);
    }

    /**
     * Main-thread model of every listed file and its checked flag; select-all, per-row toggles,
     * the bottom bar and deletion all read it.
     */
    private List<CleanDocInfo> totalList = new ArrayList<CleanDocInfo>();


    //判断路径对应的文件是否存在
    public boolean fileIsExists(String filePath) {
        // Any exception, for example from a null path, counts as the file not existing.
        try {
            File f = new File(filePath);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Sum of the sizes of the items in totalList, shown in the summary text.
     */
    private long totalSize = 0;
    @ViewInject(R.id.uninstall_memory_tv)
    private TextView memoryTv;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void unInstall(final String packageName, boolean isChecked) {
        {
            if (totalList != null) {
                for (int i = 0; i < totalList.size(); i++) {
                    // The first argument is compared with each item's file path, and every
                    // matching item takes isChecked.
                    if (totalList.get(i) != null && !TextUtils.isEmpty(totalList.get(i).getFilePath()) && totalList.get(i).getFilePath().equals(packageName)) {
                        totalList.get(i).setChecked(isChecked);
                    }
                }
            }
            mCleanAllDOCAdapter.notifyDataSetChanged();
            updateBottomBar();
        }
    }

    @Override
    public void changeHeadSelect(boolean isAllChecked) {
        // Called by the adapter so the header checkbox follows the rows without its click handler
        // running.
        selectAllCb.setChecked(isAllChecked);
    }

    //控制删除按钮显示与不显示
    private void updateBottomBar() {
        // 选中的文档的数量
        selectedDocCount = 0;
        // Sums the checked items; two checked items of 1000 and 500 bytes give a count of 2 and
        // 1500 bytes in the button label.
        long docSize = 0;
        if (totalList != null) {
            for (int i = 0; i < totalList.size(); i++) {
                if (totalList.get(i) != null && totalList.get(i).isChecked()) {
                    selectedDocCount++;
                    docSize = docSize + totalList.get(i).getFileSize();
                }
            }
        }
        // With nothing checked, the label loses its size and the bar slides out.
        if (selectedDocCount == 0) {
            fastCleanBtn.setText(getString(R.string.delete));
            if (showAnim != null) {
                showAnim.reset();
            }
            // The bar is hidden when it is not already gone or when a slide-in is still running;
            // the tag marks which animation is in progress.
            if (buttomBtn.getVisibility() != View.GONE
                    || "showing".equals(buttomBtn.getTag())) {
                // The slide-out animation is created once and reused.
                if (hideAnim == null) {
                    hideAnim = AnimationUtils.loadAnimation(ClearApp.getInstance(),
                            R.anim.clean_bottom_btn_out);
                    hideAnim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            //标识动画开始的状态
                            buttomBtn.setTag("hiding");

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            //标识动画结束的状态
                            buttomBtn.setTag(null);
                            // The bar is hidden only when the slide-out ends.
                            buttomBtn.setVisibility(View.GONE);

                        }
                    });
                }
                // The footer is dropped at the start of the slide-out.
                mListView.removeFooterView(footView);
                buttomBtn.startAnimation(hideAnim);
            }

        } else {
            fastCleanBtn.setEnabled(true);
            // The label appends the checked total, formatted by AppUtil.
            fastCleanBtn.setText(getString(R.string.delete) + AppUtil.formetFileSize(docSize, false));
            if (hideAnim != null) {
                hideAnim.reset();
            }
            // The bar is shown when it is not fully visible or a slide-out is running; a bar that
            // is already visible with no hide in progress is left alone, so the footer is added
            // only once.
            if (buttomBtn.getVisibility() != View.VISIBLE
                    || "hiding".equals(buttomBtn.getTag())) {
                if (showAnim == null) {
                    showAnim = AnimationUtils.loadAnimation(ClearApp.getInstance(),
                            R.anim.clean_bottom_btn_in);
                    showAnim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            //标识动画开始的状态
                            buttomBtn.setTag("showing");
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            //标识动画结束的状态
                            buttomBtn.setTag(null);

                        }
                    });
                }
                // The bar is made visible before the slide-in starts, so the animation can be seen
                // from its first frame.
                buttomBtn.setVisibility(View.VISIBLE);
                buttomBtn.startAnimation(showAnim);
                mListView.addFooterView(footView);
            }
        }

    }
}
