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

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.adapter.CleanAllXLSAdapter;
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
public class CleanAllXLSFragment extends BaseFragment implements CleanAllXLSAdapter.UninstallClickCallBack {




    /**
     * Status bar icons and text are switched to the dark variant for this screen.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }


    /**
     * Dispatches the codes this class posts with sendEmptyMessageDelayed. Code 0 fills the list
     * from msg.obj, 2 shows the empty state, MSG_DELETE_DONE refreshes after deletion, and
     * loadDataMsg starts a scan.
     */
    @Override
    protected void todo(Message msg) {
        super.todo(msg);
        switch (msg.what) {
            // Replaces the adapter contents with the list carried in msg.obj, but the summary text
            // is built from allDocs and totalSize. An empty msg.obj shows the empty view and
            // returns before the list view is made visible.
            case 0:
                headLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                adapter.clear();
                memoryText.setText("共计" + allDocs.size() + "个文档,占用" + Formatter.formatFileSize(getActivity(), totalSize));
                if (((List) msg.obj).size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    return;
                }
                adapter.addAll((List<CleanDocInfo>) msg.obj);
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                break;
            // Empty state: header, bottom bar and list are hidden. It is posted when the query
            // fails, returns no rows, or has no row pointing at an existing file.
            case 2:
                // empty
                headLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                break;
            // After deletion, allDocs is rebuilt from the files that still exist, so entries whose
            // delete did not happen stay listed with their checked state. shownDocs is the scratch
            // copy of the old contents. Example: 5 docs with 2 checked, both deleted, leave 3
            // docs, and totalSize becomes the sum of those 3 sizes.
            case MSG_DELETE_DONE:
                totalSize = 0l;

                shownDocs.clear();
                shownDocs.addAll(allDocs);
                allDocs.clear();

                for (int i = 0; i < shownDocs.size(); i++) {
                    if (fileIsExists(shownDocs.get(i).getFilePath())) {
                        allDocs.add(shownDocs.get(i));
                        totalSize += shownDocs.get(i).getFileSize();
                    }
                }

                // updateBottomBar recounts selectedCount over the surviving entries, which decides
                // the toast below and whether the bar hides.
                updateBottomBar();
                adapter.clear();
                adapter.addAll(allDocs);
                // With nothing left, only the empty view stays visible. Otherwise the header, bar
                // and list are shown again with the new count and size.
                if (allDocs != null && allDocs.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    headLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    memoryText.setText("共计" + allDocs.size() + "个文档,占用" + Formatter.formatFileSize(getActivity(), totalSize));
                } else {
                    headLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    LogUtils.dTag("[FuckY]", "这个位置是点击删除  啥数据都没有了");
                    memoryText.setText("共计" + allDocs.size() + "个文档,占用" + Formatter.formatFileSize(getActivity(), totalSize));

                }
                // deleteDialog is null only if the confirmation path has never been taken, in
                // which case dismiss is skipped.
                if (this.deleteDialog != null) {
                    this.deleteDialog.dismiss();
                }
                // Requests a media scan of the external storage root path, with no MIME type and
                // no completion callback.
                MediaScannerConnection.scanFile(getActivity(), new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()}, null, null);
                // The success toast is shown only when no checked document is left on disk.
                if (selectedCount == 0) {
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "删除此文件失败", Toast.LENGTH_SHORT).show();
                }
                this.adapter.notifyDataSetChanged();
                // checkedCount is reset so the next click counts from zero.
                checkedCount = 0;

                break;
            // Posted from onLazyAfterView. The activity check skips the scan when the fragment has
            // no activity, since queryFiles needs getActivity() for the content resolver.
            case loadDataMsg:
                if (getActivity() != null) {
                    loadData();
                }
                break;
        }
    }

    @ViewInject(R.id.list)
    private ListView listView;

    @ViewInject(R.id.clean_uninstall_nomessage)
    private RelativeLayout emptyLayout;
    @ViewInject(R.id.rl_buttom_button)
    private RelativeLayout bottomLayout;
    @ViewInject(R.id.btn_fastclean)
    private Button deleteButton;
    @ViewInject(R.id.uninstall_memory_tv)
    private TextView memoryText;

    @ViewInject(R.id.uninstall_select_all_llyt)
    private LinearLayout selectAllLayout;
    @ViewInject(R.id.uninstall_select_all_check)
    private CheckBox selectAllCheck;
    @ViewInject(R.id.head_title_rlyt)
    private RelativeLayout headLayout;

    /**
     * Both animations are created on first use in updateBottomBar and reused for every later show
     * or hide.
     */
    private Animation showAnimation;
    private Animation hideAnimation;
    private boolean flagOne;
    private boolean flagTwo;
    private int lastPosition;

    CleanAllXLSAdapter adapter;
    /**
     * Scratch copy used only by the MSG_DELETE_DONE branch while it rebuilds allDocs.
     */
    private List<CleanDocInfo> shownDocs = new ArrayList<>();
    /**
     * Filled by the background delete tasks with each entry whose path was a regular file when
     * deletion was attempted. It is cleared at each delete click.
     */
    private List<CleanDocInfo> deletedDocs = new ArrayList<>();
    View footerView;
    int unselectedCount = 0;
    int checkedCount = 0;

    /**
     * Created on the first confirmation and reused afterwards, with its title and text refreshed
     * on each click.
     */
    private CleanAllFileDeleteDialog deleteDialog;

    /**
     * Number of checked entries in allDocs as last counted by updateBottomBar. After a deletion, a
     * non-zero value means some checked file is still on disk.
     */
    private int selectedCount = 0;
    /**
     * Snapshot of allDocs taken at each delete click; the delete tasks copy it again before
     * iterating.
     */
    private List<CleanDocInfo> selectedDocs = new ArrayList<>();
    public static final int MSG_DELETE_DONE = 9;
    private static final int RESERVED_CODE = 34;

    private final int loadDataMsg = 100;
    /**
     * Byte total of the listed documents. It is reset and summed during queryFiles and recomputed
     * after deletion.
     */
    private Long totalSize = new Long(0);
    /**
     * Written by the background scan and read on the main thread, hence the synchronized wrapper.
     */
    private List<CleanDocInfo> allDocs = Collections.synchronizedList(new ArrayList<CleanDocInfo>());

    /**
     * Registers for EventBus so onEventMainThread receives scanned documents, then hides the
     * header and bar until data arrives and queues loadDataMsg.
     */
    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        EventBus.getDefault().register(this);
        this.bottomLayout.setVisibility(View.GONE);// 已完成按钮可见性
        deleteButton.setEnabled(false);// 设置清理按钮不可用
        deleteButton.setText(R.string.delete);// 设置清理按钮字样

        headLayout.setVisibility(View.GONE);// 隐藏头部栏

        // A blank 60dp footer is prepared here. updateBottomBar adds it while the bottom bar is
        // shown and removes it when the bar hides, so the last rows can scroll clear of the bar.
        this.footerView = new View(getActivity());
        this.footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getActivity(), 60)));// 底部弹出按钮的高度

        initAdapter();// 初始化适配器
        sendEmptyMessageDelayed(loadDataMsg, 0);// 加载数据

    }

    /**
     * Runs queryFiles off the main thread. An exception thrown during the scan ends it, and the
     * empty view is shown if no document was found.
     */
    private void loadData() {

        ThreadTaskUtil.executeNormalTask("-CleanAllXLSFragment-loadData-175--", new TimerTask() {
            @Override
            public void run() {
                try {
                    // queryFiles posts its own empty-state message on query failure or when
                    // nothing is found. This catch covers exceptions raised while rows are being
                    // read.
                    queryFiles();
                } catch (Exception ignored) {
                    if (allDocs.size() == 0) {
                        sendEmptyMessageDelayed(2, 0);
                    }
                }
            }
        });
    }

    /**
     * 删除勾选的文档
     */
    @Event(R.id.btn_fastclean)
    private void onFastCleanClick(View v) {
        // Counters and scratch lists are reset so each click works from the current allDocs
        // contents.
        checkedCount = 0;
        deletedDocs.clear();
        this.selectedDocs.clear();
        if (allDocs != null && selectedDocs != null) {
            selectedDocs.clear();
            this.selectedDocs.addAll(allDocs);
        }
        // The empty-list toast does not return, so the preference check below still runs, and the
        // later loops then find nothing checked.
        if (selectedDocs != null && selectedDocs.size() == 0) {
            Toast.makeText(getActivity(), "显示一个什么样的弹窗呢，，没有任何数据", Toast.LENGTH_SHORT).show();
        } else {
            // checkedCount only feeds the dialog text. Example: 7 docs with 3 checked give
            // checkedCount 3.
            for (int i = 0; i < this.selectedDocs.size(); i++) {
                if (this.selectedDocs.get(i).isChecked()) {
                    checkedCount++;
                }
            }
        }
        // A stored value equal to "noremind" skips the confirmation dialog. Any other value,
        // including the default when nothing is stored, shows it.
        String noRemindValue = SPUtils.getInstance().getString("noremind", "");
        LogUtils.dTag("[FuckY]", "在这个位置是需要修改的:" + noRemindValue);
        if (noRemindValue.equals("noremind")) {
            TempDataManager.getInstance().setNeedShowCleanEnd(true);
            // The copy gives the background loop a list that the next click's clear and addAll on
            // selectedDocs cannot change. Only entries that are checked when the loop reaches
            // them, and whose path is a regular file, are deleted and added to deletedDocs.
            // MSG_DELETE_DONE is posted after the loop whatever the outcome.
            final List<CleanDocInfo> toDelete = new ArrayList<>(selectedDocs);
            ThreadTaskUtil.executeNormalTask("-CleanAllXLSFragment-onClick-427--", new TimerTask() {
                @Override
                public void run() {
                    for (int i = 0; i < toDelete.size(); i++) {
                        if (toDelete.get(i).isChecked()) {
                            String path = toDelete.get(i).getFilePath();
                            File file = new File(path);
                            LogUtils.dTag("[FuckY]", "这个地方是点击需要删除的地方" + toDelete.get(i).getFilePath());
                            if (file.isFile()) {
                                FileOperationUtils.deleteFile(path);
                                deletedDocs.add(toDelete.get(i));
                                if (file.isDirectory()) {
                                    FileOperationUtils.deleteDir(path);
                                }
                            }
                        }
                    }
                    sendEmptyMessageDelayed(MSG_DELETE_DONE, 0);
                }
            });

        } else {
            LogUtils.dTag("[FuckY]", "怎么老是跑这里来了:" + noRemindValue);
            // The listener is bound once, so sure() reads the selectedDocs field at tap time
            // rather than a value captured when the dialog was created.
            if (this.deleteDialog == null) {
                this.deleteDialog = new CleanAllFileDeleteDialog(getActivity(), new CleanAllFileDeleteDialog.DialogListener() {
                    @Override
                    public void sure() {
                        TempDataManager.getInstance().setNeedShowCleanEnd(true);
                        // Same deletion as the no-remind path, started only when the user
                        // confirms.
                        final List<CleanDocInfo> toDelete = new ArrayList<>(selectedDocs);
                        ThreadTaskUtil.executeNormalTask("-CleanAllXLSFragment-sure-459--", new TimerTask() {

                            @Override
                            public void run() {
                                for (int i = 0; i < toDelete.size(); i++) {
                                    if (toDelete.get(i).isChecked()) {
                                        String path = toDelete.get(i).getFilePath();
                                        File file = new File(path);
                                        LogUtils.dTag("[FuckY]", "这个地方是点击需要删除的地方" + toDelete.get(i).getFilePath());
                                        if (file.isFile()) {
                                            FileOperationUtils.deleteFile(path);
                                            deletedDocs.add(toDelete.get(i));
                                            if (file.isDirectory()) {
                                                FileOperationUtils.deleteDir(path);
                                            }
                                        }
                                    }
                                }
                                sendEmptyMessageDelayed(MSG_DELETE_DONE, 0);
                            }
                        });
                        return;
                    }

                    @Override
                    public void cancel() {
                        // Cancel only dismisses the dialog and resets the counters. Checked states
                        // remain, so the bottom bar stays as it was.
                        deleteDialog.dismiss();
                        unselectedCount = 0;
                        checkedCount = 0;
                        return;
                    }
                });
                this.deleteDialog.setDialogTitle(getString(R.string.clean_sure_delete));
                // Example: checkedCount 3 yields "您勾选了3个文档,删除后将无法找回". With 0, the count part is
                // dropped entirely.
                this.deleteDialog.setDialogContent("您勾选了" + (checkedCount == 0 ? "" : new StringBuilder(String.valueOf(checkedCount)).append("个文档").toString()) + ",删除后将无法找回");
                this.deleteDialog.setBtnSureText(getString(R.string.clean_delete));
                this.deleteDialog.setCanceledOnTouchOutside(false);
            } else {
                // A reused dialog has its texts set again so the count matches this click.
                this.deleteDialog.setDialogTitle(getString(R.string.clean_sure_delete));
                this.deleteDialog.setDialogContent("您勾选了" + (checkedCount == 0 ? "" : new StringBuilder(String.valueOf(checkedCount)).append("个文档").toString()) + ",删除后将无法找回");
                this.deleteDialog.setBtnSureText(getString(R.string.clean_delete));
                this.deleteDialog.setCanceledOnTouchOutside(false);
            }
            this.deleteDialog.setFrom("noremind");
            this.deleteDialog.show();
        }
    }


    /**
     * Queries the media store and rebuilds allDocs and totalSize; loadData calls it on a
     * background task. It returns the allDocs list object itself.
     */
    public List<CleanDocInfo> queryFiles() {
        Cursor cursor = null;
        allDocs.clear();
        totalSize = new Long(0);
        String[] docProjection = {"_id", "_data", "mime_type", "title", "_size", "date_modified"};
        // Both MIME types come from the platform MimeTypeMap, and the selection matches rows whose
        // mime_type equals either one.
        String[] selectionArgs = {MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls".toLowerCase()), MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx".toLowerCase())};
        try {
            // A failed query leaves cursor null and only posts the empty state, so the method
            // returns the just-cleared allDocs.
            cursor = getActivity().getContentResolver().query(MediaStore.Files.getContentUri("external"), docProjection, "mime_type = ? OR mime_type = ?", selectionArgs, null);
        } catch (Exception ignored) {
            sendEmptyMessageDelayed(2, 0);
        }
        if (cursor != null) {
            try {
            if (cursor.moveToFirst()) {
                int indexId = cursor.getColumnIndex("_id");
                int indexPath = cursor.getColumnIndex("_data");
                int indexType = cursor.getColumnIndex("mime_type");
                int indexTitle = cursor.getColumnIndex("title");
                int indexSize = cursor.getColumnIndex("_size");
                int indexDate = cursor.getColumnIndex("date_modified");
                do {
                    CleanDocInfo doc = new CleanDocInfo();
                    String id = cursor.getString(indexId);
                    String path = cursor.getString(indexPath);
                    // The size goes through a decimal string and is parsed back, so fileSize and
                    // the totalSize addition below hold the same number.
                    String sizeText = String.valueOf(cursor.getLong(indexSize));
                    String fileType = cursor.getString(indexType);
                    String title = cursor.getString(indexTitle);
                    Long dateModified = cursor.getLong(indexDate);
                    doc.setFileId(id);
                    doc.setFilePath(path);
                    doc.setFileSize(Long.parseLong(sizeText));
                    doc.setFileType(fileType);
                    doc.setFileTitle(title);
                    doc.setDate(dateModified);
                    // onEventMainThread ignores CleanDocInfo events that lack this flag.
                    doc.setFileFlag("xls");
                    // Rows with a null path, or a path that is not an existing regular file, are
                    // neither listed nor counted.
                    if (path != null) {
                        File file = new File(path);
                        if (fileIsExists(path) && file.isFile()) {
                            // totalSize adds only the sizes of rows whose file still exists.
                            this.totalSize += Long.decode(sizeText).longValue();
                            // onEventMainThread reads allDocs.size() and totalSize when it runs,
                            // so its summary reflects how far the scan has got at that moment.
                            EventBus.getDefault().post(doc);
                            allDocs.add(doc);
                        }
                    }
                } while (cursor.moveToNext());
                cursor.close();
                // A cursor with rows that all point at missing files also leads to the empty
                // state.
                if (allDocs.size() == 0) {
                    sendEmptyMessageDelayed(2, 0);
                }
            } else {
                // A cursor with no rows at all shows the empty state.
                sendEmptyMessageDelayed(2, 0);
            }
            } finally {
                cursor.close();
            }
        }
        return allDocs;
    }

    /**
     * Receives each scanned document on the main thread and appends it to the adapter, so the list
     * becomes visible from the first hit. The bottom bar is left alone; it appears only once
     * something is checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CleanDocInfo doc) {
        if ("xls".equals(doc.getFileFlag())) {
            emptyLayout.setVisibility(View.GONE);
            headLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            memoryText.setText("共计" + allDocs.size() + "个文档,占用" + Formatter.formatFileSize(getActivity(), totalSize));
            adapter.add(doc);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Pairs with the register call in onLazyAfterView; onDestroy unregisters once more.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Sorts the given list in place, newest date first. Example: dates 5, 9, 7 become 9, 7, 5. Any
     * exception thrown by the sort, such as from a null date being unboxed, is swallowed.
     */
    private void sortByDate(List<CleanDocInfo> allDocs) {
        try {
            Collections.sort(allDocs, new Comparator<CleanDocInfo>() {
                @Override
                public int compare(CleanDocInfo o1, CleanDocInfo o2) {
                    Long date1 = o1.getDate();
                    Long date2 = o2.getDate();
                    if (date1 < date2) {
                        return 1;
                    }
                    if (date1.equals(date2)) {
                        return 0;
                    }
                    return -1;
                }
            });
        } catch (Exception ignored) {
        }
    }
    /**
     * The adapter starts with no data and calls back into unInstall and changeHeadSelect on this
     * fragment.
     */
    private void initAdapter() {
        adapter = new CleanAllXLSAdapter(getActivity(), null, (CleanAllXLSAdapter.UninstallClickCallBack) this);
        listView.setAdapter(adapter);
    }

    /**
     * Returns true only when the path exists, whether it is a file or a directory. A null path
     * makes the File constructor throw, which is caught and yields false.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (f.exists()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * packageName is compared with each entry's file path. Every entry with that path gets the new
     * checked state, then the list and bottom bar are refreshed.
     */
    @Override
    public void unInstall(String packageName, boolean isSelected) {
        if (allDocs != null) {
            for (int i = 0; i < allDocs.size(); i++) {
                if (allDocs.get(i) != null && !TextUtils.isEmpty(allDocs.get(i).getFilePath())
                        && allDocs.get(i).getFilePath().equals(packageName)) {
                    allDocs.get(i).setChecked(isSelected);

                }
            }
        }

        adapter.notifyDataSetChanged();
        updateBottomBar();

    }

    /**
     * Mirrors the adapter's all-selected state on the header checkbox.
     */
    @Override
    public void changeHeadSelect(boolean isAllSlected) {
        selectAllCheck.setChecked(isAllSlected);

    }

    /**
     * Recounts the checked entries and their byte total, sets selectedCount and the button text,
     * then shows or hides the bottom bar. The bar's tag tracks a running animation: "showing",
     * "hiding", or null when idle.
     */
    private void updateBottomBar() {
        long checkSize = 0;
        selectedCount = 0;
        if (allDocs != null) {
            for (int i = 0; i < allDocs.size(); i++) {
                if (allDocs.get(i) != null) {
                    if (allDocs.get(i).isChecked()) {
                        selectedCount++;
                        checkSize = checkSize + allDocs.get(i).getFileSize();
                    }
                }

            }
        }

        if (selectedCount == 0) {
            deleteButton.setText(getString(R.string.delete)
            );
            if (showAnimation != null) {
                showAnimation.reset();
            }

            // A bar that is already GONE and not mid-show needs no animation. A visible bar, or
            // one still showing, is animated out, so a show that is still running gets reversed.
            if (bottomLayout.getVisibility() == View.GONE && !"showing".equals(bottomLayout.getTag())) {
                return;
            } else {
                // The hide animation makes the bar GONE only when it ends. Until then the "hiding"
                // tag lets a new selection replay the show animation.
                if (hideAnimation == null) {
                    hideAnimation = AnimationUtils.loadAnimation(
                            ClearApp.getInstance(), R.anim.clean_bottom_btn_out);
                    hideAnimation
                            .setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                    LogUtils.dTag("[FuckY]", "CleanPhotoContentFragment---onAnimationStart --609-- out start");
                                    bottomLayout.setTag("hiding");
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    bottomLayout.setTag(null);
                                    bottomLayout.setVisibility(View.GONE);
                                    LogUtils.dTag("[FuckY]", "CleanPhotoContentFragment---onAnimationStart --609-- out end");
                                }
                            });
                }
                listView.removeFooterView(footerView);
                bottomLayout.startAnimation(hideAnimation);
            }
        } else {
            // Example: checked files of 1000 and 2000 bytes give checkSize 3000, which
            // AppUtil.formetFileSize appends to the button label.
            deleteButton.setEnabled(true);
            deleteButton.setText(getString(R.string.delete) + AppUtil.formetFileSize(checkSize, false));// 显示清理大小

            if (this.hideAnimation != null) {
                this.hideAnimation.reset();
            }

                // Example: going from 1 to 2 checked finds the bar visible with a null tag, so
                // only the text above changes.
                if (bottomLayout.getVisibility() == View.VISIBLE
                        && !"hiding".equals(bottomLayout.getTag())) {
                    return;// 已显示且未在隐藏中，无需再播放动画
                }

                if (showAnimation == null) {

                    showAnimation = AnimationUtils.loadAnimation(
                            ClearApp.getInstance(), R.anim.clean_bottom_btn_in);

                    showAnimation
                            .setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    bottomLayout.setTag("showing");
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    bottomLayout.setTag(null);
                                }
                            });
                }
                // Visibility is set before starting so the show animation can run on a bar that
                // was GONE, and the footer is added to match.
                bottomLayout.setVisibility(View.VISIBLE);//可见
                bottomLayout.startAnimation(showAnimation);//启用显示动画
                listView.addFooterView(footerView);//添加底部
        }
    }

}
