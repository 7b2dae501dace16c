package com.elveza.flashclear.fragment;

import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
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

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.adapter.CleanAllTXTAdapter;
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

/**
 * The layout and the view fields are bound through xUtils annotations, and click handlers through
 * its Event annotation on the private methods below.
 */
@ContentView(R.layout.fragment_clean_all_doc)
public class CleanAllTXTFragment extends BaseFragment implements CleanAllTXTAdapter.UninstallClickCallBack {
    private final int loadMessageWhat = 100;
    public final static int MSG_LIST_REFRESH = 9;
    private final static int MSG_CLOSE_EXAM_GUIDE = 33;
    @ViewInject(R.id.list)
    private ListView listView;
    @ViewInject(R.id.clean_uninstall_nomessage)
    private RelativeLayout emptyLayout;
    @ViewInject(R.id.rl_buttom_button)
    private RelativeLayout bottomButtonLayout;
    @ViewInject(R.id.btn_fastclean)
    private Button fastCleanButton;
    @ViewInject(R.id.uninstall_memory_tv)
    private TextView memoryText;
    @ViewInject(R.id.uninstall_select_all_llyt)
    private LinearLayout selectAllLayout;
    @ViewInject(R.id.uninstall_select_all_check)
    private CheckBox selectAllCheckBox;
    @ViewInject(R.id.head_title_rlyt)
    private RelativeLayout headTitleLayout;
    /**
     * Receives the entries the latest deletion task removed; each delete click replaces it with a
     * fresh list.
     */
    private List<CleanDocInfo> deletedFiles = new ArrayList<>();

    int pendingDeleteCount = 0;
    /**
     * Number of entries checked when delete was tapped; it feeds the dialog text and is reset
     * after a refresh or a cancel.
     */
    int checkedCount = 0;

    private CleanAllFileDeleteDialog deleteDialog;

    /**
     * Sum in bytes of the listed files' sizes. queryFiles adds to it on a worker thread and the
     * refresh recomputes it; volatile makes each new value visible to main-thread readers.
     */
    private volatile Long totalSize = 0L;
    /**
     * Synchronized because queryFiles appends from a worker thread while the main thread reads it.
     * It holds the same CleanDocInfo objects the adapter shows, so their checked flags are shared.
     */
    private List<CleanDocInfo> allFiles = Collections.synchronizedList(new ArrayList<CleanDocInfo>());
    /**
     * Scratch copy the refresh uses so that allFiles can be filtered in place rather than
     * replaced.
     */
    private List<CleanDocInfo> snapshotFiles = new ArrayList<>();


    private CleanAllTXTAdapter adapter;
    private boolean unusedFlagA;
    private boolean unusedFlagB;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Number of checked entries as last counted by updateBottomBar; the refresh reads it to pick
     * its toast.
     */
    private int selectedCount = 0;
    /**
     * Copy of allFiles made on each delete click; the deletion task loops over this copy, so later
     * changes to allFiles do not touch its loop.
     */
    private List<CleanDocInfo> selectedFiles = new ArrayList<>();
    /**
     * Blank 60dp row added to the end of the list while the bottom bar is shown, and removed when
     * the bar hides.
     */
    View emptyFooterView;


    /**
     * 点击删除按钮
     *
     * @param v
     */
    @Event(R.id.btn_fastclean)
    private void onFastCleanClick(View v) {
        // Fresh lists on each click, so a task still running from an earlier click keeps the lists
        // it captured when it was built.
        checkedCount = 0;
        deletedFiles = new ArrayList<>();
        selectedFiles = new ArrayList<>();
        if (allFiles != null && selectedFiles != null) {
            selectedFiles.clear();
            selectedFiles.addAll(allFiles);
        }
        // An empty copy only shows a toast; the method does not return, so the branch below still
        // runs with checkedCount at zero.
        if (selectedFiles != null && selectedFiles.size() == 0) {
            Toast.makeText(getActivity(),"显示一个什么样的弹窗呢，，没有任何数据",Toast.LENGTH_SHORT).show();
        } else {
            // Counts checked entries for the dialog text; for example, three checked out of ten
            // gives checkedCount 3.
            for (int i = 0; i < selectedFiles.size(); i++) {
                if (selectedFiles.get(i).isChecked()) {
                    checkedCount++;
                }
            }
        }
        //选择过不再提示之后走这个方法
        if (SPUtils.getInstance().getString("noremind", "").equals("noremind")) {
            TempDataManager.getInstance().setNeedShowCleanEnd(true);
            ThreadTaskUtil.executeNormalTask("-CleanAllTXTFragment-onClick-401--", new TimerTask() {
                // These initializers read the fragment's fields when the task object is built,
                // just after the lists were replaced above, so the task works on this click's
                // lists.
                private final List<CleanDocInfo> selectedFiles = CleanAllTXTFragment.this.selectedFiles;
                private final List<CleanDocInfo> deletedFiles = CleanAllTXTFragment.this.deletedFiles;
                @Override
                public void run() {
                    // Only checked entries that are regular files and still exist are deleted and
                    // recorded in deletedFiles.
                    for (int i = 0; i < selectedFiles.size(); i++) {
                        if (selectedFiles.get(i).isChecked()) {
                            String filePath = selectedFiles.get(i).getFilePath();
                            File file = new File(filePath);
                            LogUtils.dTag("[FuckY]", "这个地方是点击需要删除的地方" + selectedFiles.get(i).getFilePath() + "是否存在:" + FileOperationUtils.fileIsExists(filePath));
                            if (file.isFile()) {
                                FileOperationUtils.fileIsExists(filePath);
                                if (FileOperationUtils.fileIsExists(filePath)) {
                                    FileOperationUtils.deleteFile(filePath);
                                    deletedFiles.add(selectedFiles.get(i));
                                }
                                if (file.isDirectory()) {//如果是文件夹，，，，那么,,,
                                    FileOperationUtils.deleteDir(filePath);
                                }
                            }
                        }
                    }
                    // Sent once after the loop, so the list is rebuilt a single time from the disk
                    // state left by all deletions.
                    sendEmptyMessageDelayed(MSG_LIST_REFRESH, 0);
                }
            });

        } else {
            // The dialog and its listener are built once and reused; each click only refreshes the
            // texts.
            if (deleteDialog == null) {
                deleteDialog = new CleanAllFileDeleteDialog(getActivity(), new CleanAllFileDeleteDialog.DialogListener() {
                    @Override
                    public void sure() {
                        TempDataManager.getInstance().setNeedShowCleanEnd(true);
                        ThreadTaskUtil.executeNormalTask("-CleanAllTXTFragment-sure-435--", new TimerTask() {
                            // Read when sure is tapped, so the task gets the lists from the click
                            // that last opened the dialog.
                            private final List<CleanDocInfo> selectedFiles = CleanAllTXTFragment.this.selectedFiles;
                            private final List<CleanDocInfo> deletedFiles = CleanAllTXTFragment.this.deletedFiles;
                            @Override
                            public void run() {
                                int i = 0;
                                while (i < selectedFiles.size()) {
                                    // Each entry has its own try block, so an exception on one
                                    // file is swallowed and the loop moves on to the next.
                                    try {
                                        if (selectedFiles.get(i).isChecked()) {
                                            String filePath = selectedFiles.get(i).getFilePath();
                                            File file = new File(filePath);
                                            LogUtils.dTag("[FuckY]", "这个地方是点击需要删除的地方" + selectedFiles.get(i).getFilePath());
                                            if (file.isFile()) {
                                                FileOperationUtils.deleteFile(filePath);
                                                // Added once deleteFile returns; the refresh later
                                                // checks the disk itself to decide which entries
                                                // remain.
                                                deletedFiles.add(selectedFiles.get(i));
                                                if (file.isDirectory()) {//如果是文件夹，，，，那么,,,
                                                    FileOperationUtils.deleteDir(filePath);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        //文件删除异常吧 但是也不提示了吧
                                    }
                                    i++;
                                }
                                sendEmptyMessageDelayed(MSG_LIST_REFRESH, 0);

                            }
                        });

                    }

                    @Override
                    public void cancel() {
                        deleteDialog.dismiss();
                        // Counters are reset so the next click starts counting from zero.
                        pendingDeleteCount = 0;
                        checkedCount = 0;
                    }
                });
                deleteDialog.setDialogTitle(getString(R.string.clean_sure_delete));
                // The count is inserted only when it is nonzero: with checkedCount 2 the text
                // names 2 documents, and with 0 the count part is left out.
                String hewDeleteFiles = "您勾选了"+ (checkedCount != 0 ? checkedCount + "个文档" : "")+",删除后将无法找回";
                deleteDialog.setDialogContent(hewDeleteFiles);
                deleteDialog.setBtnSureText(getString(R.string.clean_delete));
                deleteDialog.setCanceledOnTouchOutside(false);
            } else {
                // The reused dialog gets the same texts, so its count reflects this click and not
                // the one that built it.
                deleteDialog.setDialogTitle(getString(R.string.clean_sure_delete));
                String hewDeleteFiles = "您勾选了"+ (checkedCount != 0 ? checkedCount + "个文档" : "")+",删除后将无法找回";
                deleteDialog.setDialogContent(hewDeleteFiles);
                deleteDialog.setBtnSureText(getString(R.string.clean_delete));
                deleteDialog.setCanceledOnTouchOutside(false);
            }
            deleteDialog.setFrom("noremind");
            deleteDialog.show();
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Event(R.id.uninstall_select_all_llyt)
    private void onUninstallSelectAllLlytClick(View view) {
        // performClick toggles the checkbox and fires its click handler below, so tapping the
        // whole row acts like tapping the box.
        selectAllCheckBox.performClick();
    }

    /**
     * 点击全选框
     *
     * @param v
     */
    @Event(R.id.uninstall_select_all_check)
    private void onUninstallSelectAllCheckClick(View v) {
        LogUtils.dTag("[FuckY]", "---uninstall_select_all_check.isChecked()---1111---" + selectAllCheckBox.isChecked());
        // isChecked already holds the state after this tap's toggle.
        adapter.selectAll(selectAllCheckBox.isChecked());
        if (allFiles != null) {
            for (int i = 0; i < allFiles.size(); i++) {
                // Entries with an empty title keep their flag, so select-all skips them in
                // allFiles.
                if (allFiles.get(i) != null && !TextUtils.isEmpty(allFiles.get(i).getFileTitle())) {
                    allFiles.get(i).setChecked(selectAllCheckBox.isChecked());
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Recounts checked entries so that the delete bar and its size text follow the new state.
        updateBottomBar();
        LogUtils.dTag("[FuckY]", "---uninstall_select_all_check.isChecked()---2222---" + selectAllCheckBox.isChecked());
    }


    @Override
    protected void todo(Message msg) {
        super.todo(msg);
        // Messages queued with sendEmptyMessageDelayed land here, so the worker tasks pass every
        // view change to this method instead of touching views.
        switch (msg.what) {
            case loadMessageWhat:
                // queryFiles needs the activity for its ContentResolver, so loading is skipped
                // while there is none.
                if (getActivity() != null) {
                    loadData();
                }
                break;
            // Sent by queryFiles when the query fails or finds no file; it shows only the empty
            // layout.
            case 2:
                headTitleLayout.setVisibility(View.GONE);
                bottomButtonLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                break;
            case MSG_LIST_REFRESH:
                totalSize = 0L;
                // Filters allFiles in place through the snapshot: with five entries of which two
                // were deleted, three remain and totalSize becomes the sum of those three sizes.
                snapshotFiles.clear();
                snapshotFiles.addAll(allFiles);
                allFiles.clear();
                for (int i = 0; i < snapshotFiles.size(); i++) {
                    if(fileIsExists(snapshotFiles.get(i).getFilePath())){
                        allFiles.add(snapshotFiles.get(i));
                        totalSize += snapshotFiles.get(i).getFileSize();
                    }
                }
                // Runs after the filter, so selectedCount counts only checked entries still on
                // disk, which the toast below depends on.
                updateBottomBar();

                //更新适配器中的数据
                adapter.clear();
                adapter.addAll(allFiles);
                if (allFiles != null && allFiles.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    headTitleLayout.setVisibility(View.GONE);
                    bottomButtonLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    memoryText.setText("共计" + allFiles.size() + "个文档," + "占用" + Formatter.formatFileSize(getActivity(), totalSize));
                } else {
                    headTitleLayout.setVisibility(View.VISIBLE);
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    memoryText.setText("共计" + allFiles.size() + "个文档," + "占用" + Formatter.formatFileSize(getActivity(), totalSize));
                }
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
                // Asks the media scanner to scan the external storage root, so MediaStore can
                // catch up with the removed files.
                MediaScannerConnection.scanFile(getActivity(), new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()}, null, null);
                // The success toast is shown only when no checked file is left on disk.
                if (selectedCount == 0) {
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "删除此文件失败", Toast.LENGTH_SHORT).show();
                }

                adapter.notifyDataSetChanged();
                // Reset so the next dialog text starts from a fresh count.
                checkedCount = 0;
                break;
        }
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        // Registered before loading starts, so no file posted by queryFiles is missed;
        // onDestroyView and onDestroy unregister it.
        EventBus.getDefault().register(this);
        // The bar, header and delete button start hidden or disabled until rows appear and get
        // checked.
        bottomButtonLayout.setVisibility(View.GONE);
        fastCleanButton.setEnabled(false);
        fastCleanButton.setText(R.string.delete);
        headTitleLayout.setVisibility(View.GONE);
        // Created once so that later addFooterView and removeFooterView calls refer to the same
        // view.
        emptyFooterView = new View(getActivity());
        emptyFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(getActivity(), 60)));
        // The adapter must exist before the load message, since onEventMainThread adds rows to it.
        initAdapter();
        sendEmptyMessageDelayed(loadMessageWhat, 0);
    }


    private void loadData() {
        // The MediaStore query runs off the calling thread; its results reach the screen through
        // EventBus and queued messages.
        ThreadTaskUtil.executeNormalTask("-CleanAllTXTFragment-loadData-167--", new TimerTask() {
            @Override
            public void run() {
                queryFiles();
            }
        });
    }

    /**
     * Runs on a worker thread. Each row whose path exists as a regular file is posted on EventBus
     * and appended to allFiles, and its size is added to totalSize.
     */
    public List<CleanDocInfo> queryFiles() {
        // Only the size sum is reset; allFiles keeps any entries already in it.
        totalSize = 0L;
        Cursor cursor = null;
        String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED
        };
        // Matches rows whose stored MIME type equals the one Android maps to the txt extension.
        String[] selectionArgs = {MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt".toLowerCase())};
        try {
            // A null activity after detaching also throws here and is handled by the catch below.
            cursor = getActivity().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    projection,
                    MediaStore.Files.FileColumns.MIME_TYPE + " = ? ",
                    selectionArgs, null);
        } catch (Exception e) {
            // A failed query counts as no cursor. Then nothing is loaded and the empty state is
            // shown.
            cursor = null;
            sendEmptyMessageDelayed(2,0);
        }
        if (cursor != null) {
            try {
            // An empty cursor counts as no files and shows the empty state.
            if (cursor.moveToFirst()) {
                // Column indexes are looked up once, before the loop reuses them for every row.
                int idColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                int dataColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                int mimeTypeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
                int titleColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
                int sizeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                int dateColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);


                do {
                    CleanDocInfo checkDocInfo = new CleanDocInfo();
                    String id = cursor.getString(idColumn);
                    String path = cursor.getString(dataColumn);
                    // The size is turned into text and parsed back, so 2048 bytes becomes "2048"
                    // and then 2048 again, for both the entry and the sum.
                    String size = String.valueOf(cursor.getLong(sizeColumn));
                    String type = cursor.getString(mimeTypeColumn);
                    String title = cursor.getString(titleColumn);
                    Long date = cursor.getLong(dateColumn);

                    checkDocInfo.setFileId(id);
                    checkDocInfo.setFilePath(path);
                    checkDocInfo.setFileSize(Long.parseLong(size));
                    checkDocInfo.setFileType(type);
                    checkDocInfo.setFileTitle(title);
                    checkDocInfo.setDate(date);
                    checkDocInfo.setFileFlag("txt");
                    // Rows with no path, with a missing file, or whose path is not a regular file
                    // are dropped, so neither the sum nor the list counts them.
                    if (path != null) {
                        File file = new File(path);
                        if (fileIsExists(path) && file.isFile()) {
                            totalSize = totalSize + Long.decode(size);
                            // Posted before the append. The main-thread handler adds the row to
                            // the adapter and reads the size of allFiles when it runs, which may
                            // already include later rows.
                            EventBus.getDefault().post(checkDocInfo);
                            allFiles.add(checkDocInfo);
                        }
                    }

                }
                while (cursor.moveToNext());

                cursor.close();
                // Rows existed but none passed the file check, so the empty state is shown as
                // well.
                if(allFiles.size() == 0){
                    sendEmptyMessageDelayed(2,0);
                }
            } else {
                sendEmptyMessageDelayed(2,0);
            }
            } finally {
                // Closes the cursor even when reading a row throws.
                cursor.close();
            }
        }
        return allFiles;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CleanDocInfo commentEventBusMessage) {
        // Other CleanDocInfo events on the default bus carry a different flag and are ignored
        // here.
        if ("txt".equals(commentEventBusMessage.getFileFlag())) {
            // The first file to arrive replaces the empty state with the list; the bottom bar
            // stays hidden until something is checked.
            emptyLayout.setVisibility(View.GONE);
            headTitleLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            memoryText.setText("共计" + allFiles.size() + "个文档," + "占用" + Formatter.formatFileSize(getActivity(), totalSize));
            adapter.add(commentEventBusMessage);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onDestroyView() {
        // Pairs with the register call in onLazyAfterView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 按照时间排序，最新的优先
     *
     * @param dataList
     */
    private void sortByDate(List<CleanDocInfo> dataList) {
        try {
            Collections.sort(dataList, new Comparator<CleanDocInfo>() {
                @Override
                public int compare(CleanDocInfo checkDocInfo0, CleanDocInfo checkDocInfo1) {

                    long time0 = checkDocInfo0.getDate();
                    long time1 = checkDocInfo1.getDate();

                    // Sorts newest first: a date of 9 goes ahead of 5 because compare returns 1
                    // when the first date is smaller. Any exception from sorting is swallowed.
                    if (time0 < time1) {
                        return 1;
                    } else if (time0 == time1) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    private void initAdapter() {
        // Starts with no data; rows arrive later through add and addAll. Passing this makes the
        // fragment receive row check changes through unInstall and changeHeadSelect.
        adapter = new CleanAllTXTAdapter(getActivity(), null, this);
        listView.setAdapter(adapter);
    }


    /**
     * Reports whether the path exists, as a file or as a directory. A null path makes new File
     * throw, which is caught and reported as false.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also unregisters here, alongside onDestroyView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取Item中的 选中事件 改变下面卸载框的属性等动作
     *
     * @param packageName
     * @param isChecked
     */
    @Override
    public void unInstall(String packageName, boolean isChecked) {
        if (allFiles != null) {
            for (int i = 0; i < allFiles.size(); i++) {
                // packageName is compared with each entry's file path, and every entry with an
                // equal path takes the new flag, so duplicates of one path change together.
                if (allFiles.get(i) != null && !TextUtils.isEmpty(allFiles.get(i).getFilePath()) && (allFiles.get(i).getFilePath().equals(packageName))) {
                    allFiles.get(i).setChecked(isChecked);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Recounts the selection so the delete bar and its size text follow this row's change.
        updateBottomBar();
    }

    @Override
    public void changeHeadSelect(boolean isChecked) {
        // setChecked changes the box without a click, so the select-all handler does not run and
        // the row flags stay as they are.
        selectAllCheckBox.setChecked(isChecked);
    }

    /**
     * 改变底部按钮布局
     */
    private void updateBottomBar() {
        // Counts checked entries and sums their sizes; with 1000 and 3000 bytes checked,
        // selectedCount is 2 and the button shows the formatted 4000 bytes.
        selectedCount = 0;
        long selectedPackageSize = 0L;
        if (allFiles != null) {
            for (int i = 0; i < allFiles.size(); i++) {
                if (allFiles.get(i) != null && allFiles.get(i).isChecked()) {
                    selectedCount++;
                    selectedPackageSize = selectedPackageSize + allFiles.get(i).getFileSize();
                }
            }
        }

        if (selectedCount == 0) {
            fastCleanButton.setText(getString(R.string.delete));

            // A show animation that is still running is reset before the hide starts.
            if (showAnimation != null) {
                showAnimation.reset();
            }
            // Hides the bar if it is visible or its show animation is still running. The tag
            // records the running animation, showing or hiding, and is cleared when that animation
            // ends.
            if (bottomButtonLayout.getVisibility() != View.GONE || "showing".equals(bottomButtonLayout.getTag())) {
                if (hideAnimation == null) {
                    // Loaded once and reused; its listener sets the bar to GONE only when the
                    // animation ends, and during the animation the tag stays hiding.
                    hideAnimation = AnimationUtils.loadAnimation(ClearApp.getInstance(), R.anim.clean_bottom_btn_out);
                    hideAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            LogUtils.dTag("[FuckY]", "CleanPhotoContentFragment---onAnimationStart --609-- out start");
                            bottomButtonLayout.setTag("hiding");
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            bottomButtonLayout.setTag(null);
                            bottomButtonLayout.setVisibility(View.GONE);
                            LogUtils.dTag("[FuckY]", "CleanPhotoContentFragment---onAnimationStart --609-- out end");
                        }
                    });
                }
                // The spacer row leaves together with the bar.
                listView.removeFooterView(emptyFooterView);
                bottomButtonLayout.startAnimation(hideAnimation);
            }
        } else {
            fastCleanButton.setEnabled(true);
            fastCleanButton.setText(getString(R.string.delete) + AppUtil.formetFileSize(selectedPackageSize, false));

            if (hideAnimation != null) {
                hideAnimation.reset();
            }
            // Already visible and not hiding means there is nothing to do, which also keeps the
            // footer from being added a second time.
            if (bottomButtonLayout.getVisibility() == View.VISIBLE && !"hiding".equals(bottomButtonLayout.getTag())) {
                return;
            }
            if (showAnimation == null) {
                // Loaded once and reused; the tag stays showing only while this animation runs.
                showAnimation = AnimationUtils.loadAnimation(ClearApp.getInstance(), R.anim.clean_bottom_btn_in);

                showAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        bottomButtonLayout.setTag("showing");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomButtonLayout.setTag(null);
                    }
                });

            }
            // Made visible before the animation starts so that it plays on a shown view; the
            // footer then adds 60dp at the end of the list.
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomButtonLayout.startAnimation(showAnimation);
            listView.addFooterView(emptyFooterView);
        }
    }


}
