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
import com.elveza.flashclear.adapter.CleanAllPDFAdapter;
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
 * Acts as the adapter's UninstallClickCallBack, so single-row ticks arrive in unInstall and header
 * sync requests arrive in changeHeadSelect; the layout and the view and click bindings come from
 * the xUtils annotations.
 */
@ContentView(R.layout.fragment_clean_all_doc)
public class CleanAllPDFFragment extends BaseFragment implements CleanAllPDFAdapter.UninstallClickCallBack {
    private static final int UNUSED_INT = 31;
    @ViewInject(R.id.list)
    private ListView lv;
    @ViewInject(R.id.clean_uninstall_nomessage)
    private RelativeLayout emptyRlyt; //显示没有数据
    /**
     * Bottom bar holding the delete button; while refreshBottomBar animates it, its tag is
     * "showing" or "hiding", and null otherwise, and that tag decides whether a new show or hide
     * must start.
     */
    @ViewInject(R.id.rl_buttom_button)
    private RelativeLayout rl_buttom_button;
    @ViewInject(R.id.btn_fastclean)
    private Button btn_fastclean; //按钮
    @ViewInject(R.id.uninstall_memory_tv)
    private TextView uninstall_memory_tv;
    @ViewInject(R.id.head_title_rlyt)
    private RelativeLayout head_title_rlyt;
    @ViewInject(R.id.uninstall_select_all_llyt)
    private LinearLayout uninstall_select_all_llyt;
    @ViewInject(R.id.uninstall_select_all_check)
    private CheckBox uninstall_select_all_check;
    /**
     * Blank footer row, 60dp high, that refreshBottomBar attaches to the list only while the
     * bottom bar is being shown and removes when the bar hides.
     */
    View footerView;

    /**
     * Rebuilds selectedDocs from docs and counts the ticked entries into checkedDocCount, then
     * deletes either at once or after a confirm dialog. Both delete paths end by posting
     * MSG_REFRESH_AFTER_DELETE from the worker thread.
     */
    @Event(R.id.btn_fastclean)
    private void onFastCleanClick(View v) {
        checkedDocCount = 0;

        // deletedDocs is emptied on each press, so it only records files removed by this press.
        deletedDocs.clear();
        selectedDocs.clear();
        // selectedDocs becomes a copy of all of docs, ticked or not; the delete loops filter on
        // isChecked. Example: 5 docs with 2 ticked gives selectedDocs of size 5 and
        // checkedDocCount 2.
        if (docs != null && selectedDocs != null) {
            selectedDocs.clear();
            selectedDocs.addAll(docs);
        }
        if (selectedDocs != null && selectedDocs.size() == 0) {
            Toast.makeText(getActivity(), "显示一个什么样的弹窗呢，，没有任何数据", Toast.LENGTH_SHORT).show();
        } else {
            for (int i = 0; i < selectedDocs.size(); i++) {
                if (selectedDocs.get(i).isChecked()) {
                    checkedDocCount++;
                }
            }
        }
        // The default is "", so only a stored value of exactly "noremind" skips the confirm
        // dialog.
        String hasGiveUp = SPUtils.getInstance().getString("noremind","");

        LogUtils.dTag("[FuckY]", "在这个位置是需要修改的:" + hasGiveUp);

        if (hasGiveUp.equals("noremind")) {
            TempDataManager.getInstance().setNeedShowCleanEnd(true);
            // The worker walks its own copy, so a later press that clears selectedDocs on the main
            // thread cannot change the list being iterated.
            final List<CleanDocInfo> toDelete = new ArrayList<>(selectedDocs);
            ThreadTaskUtil.executeNormalTask("-CleanAllPDFFragment-onClick-396--", new TimerTask() {
                @Override
                public void run() {
                    // Only entries still ticked and whose path is a regular file are deleted and
                    // recorded in deletedDocs; a path that no longer exists is skipped without any
                    // message.
                    for (int i = 0; i < toDelete.size(); i++) {
                        if (toDelete.get(i).isChecked()) {
                            String filePath = toDelete.get(i).getFilePath();
                            File file = new File(filePath);
                            LogUtils.dTag("[FuckY]", "这个地方是点击需要删除的地方" + toDelete.get(i).getFilePath());
                            if (file.isFile()) {
                                FileOperationUtils.deleteFile(filePath);
                                deletedDocs.add(toDelete.get(i));
                                if (file.isDirectory()) {
                                    FileOperationUtils.deleteDir(filePath);
                                }
                            }
                        }
                    }
                    sendEmptyMessageDelayed(MSG_REFRESH_AFTER_DELETE, 0);
                }
            });
            // Returning here keeps the confirm dialog from showing once deletion has already
            // started.
            return;
        }
        LogUtils.dTag("[FuckY]", "怎么老是跑这里来了:" + hasGiveUp);
        // The dialog and its listener are built once and reused; title, content and button text
        // are set again on every press because checkedDocCount changes between presses.
        if (deleteDialog == null) {
            deleteDialog = new CleanAllFileDeleteDialog(getActivity(), new CleanAllFileDeleteDialog.DialogListener() {
                @Override
                public void sure() {
                    TempDataManager.getInstance().setNeedShowCleanEnd(true);
                    // The copy is taken when the user confirms, so it holds the selectedDocs built
                    // by the latest press.
                    final List<CleanDocInfo> toDelete = new ArrayList<>(selectedDocs);
                    ThreadTaskUtil.executeNormalTask("-CleanAllPDFFragment-sure-428--", new TimerTask() {
                        @Override
                        public void run() {
                            for (int i = 0; i < toDelete.size(); i++) {
                                if (toDelete.get(i).isChecked()) {
                                    String filePath = toDelete.get(i).getFilePath();
                                    File file = new File(filePath);
                                    LogUtils.dTag("[FuckY]", "这个地方是点击需要删除的地方" + toDelete.get(i).getFilePath());
                                    if (file.isFile()) {
                                        FileOperationUtils.deleteFile(filePath);
                                        deletedDocs.add(toDelete.get(i));
                                        if (file.isDirectory()) {
                                            FileOperationUtils.deleteDir(filePath);
                                        }
                                    }
                                }
                            }
                            sendEmptyMessageDelayed(MSG_REFRESH_AFTER_DELETE, 0);
                        }
                    });
                }

                @Override
                public void cancel() {
                    deleteDialog.dismiss();
                    // Cancelling deletes nothing and clears the counters so the next press counts
                    // from zero.
                    pendingCount = 0;
                    checkedDocCount = 0;
                }
            });
            deleteDialog.setDialogTitle(getString(R.string.clean_sure_delete));
            // Example: 3 ticked entries give "您勾选了3个文档,删除后将无法找回"; with a count of 0 the count part
            // is left out.
            deleteDialog.setDialogContent("您勾选了" + (checkedDocCount != 0 ? checkedDocCount + "个文档" : "") + ",删除后将无法找回");
            deleteDialog.setBtnSureText(getString(R.string.clean_delete));
            deleteDialog.setCanceledOnTouchOutside(false);
        } else {
            deleteDialog.setDialogTitle(getString(R.string.clean_sure_delete));
            deleteDialog.setDialogContent("您勾选了" + (checkedDocCount != 0 ? checkedDocCount + "个文档" : "") + ",删除后将无法找回");
            deleteDialog.setBtnSureText(getString(R.string.clean_delete));
            deleteDialog.setCanceledOnTouchOutside(false);
        }
        deleteDialog.setFrom("noremind");
        deleteDialog.show();
    }

    /**
     * Tapping the select-all row forwards a click to the checkbox, so both targets end in
     * onUninstallSelectAllCheckClick with the toggled state.
     */
    @Event(R.id.uninstall_select_all_llyt)
    private void onUninstallSelectAllLlytClick(View v) {
        uninstall_select_all_check.performClick();
    }

    /**
     * 全选
     *
     * @param v
     */
    @Event(R.id.uninstall_select_all_check)
    private void onUninstallSelectAllCheckClick(View v) {
        LogUtils.dTag("[FuckY]", "---uninstall_select_all_check.isChecked()---1111---" + uninstall_select_all_check.isChecked());
        // The adapter's own selection and the flags on docs are set separately; entries in docs
        // whose title is empty keep their old flag.
        adapter.selectAll(uninstall_select_all_check.isChecked());
        if (docs != null) {
            for (int i = 0; i < docs.size(); i++) {
                if (docs.get(i) != null && !TextUtils.isEmpty(docs.get(i).getFileTitle())) {
                    docs.get(i).setChecked(uninstall_select_all_check.isChecked());
                }
            }
        }
        adapter.notifyDataSetChanged();
        // refreshBottomBar recounts from docs, so it sees the flags set just above.
        refreshBottomBar();
        LogUtils.dTag("[FuckY]", "---uninstall_select_all_check.isChecked()---2222---" + uninstall_select_all_check.isChecked());
    }

    private boolean isLoading;
    private boolean isScanning;
    private CleanAllPDFAdapter adapter;
    /**
     * Synchronized because queryFiles fills it on a worker thread while the main thread reads it
     * in event handling and in the post-delete refresh.
     */
    private List<CleanDocInfo> docs = Collections.synchronizedList(new ArrayList<CleanDocInfo>()); //要显示的文档数据
    /**
     * Scratch copy of docs, used only while MSG_REFRESH_AFTER_DELETE rebuilds docs.
     */
    private List<CleanDocInfo> snapshotDocs = new ArrayList<>(); //用来做缓存使用
    /**
     * Filled by the worker delete tasks, hence the synchronized wrapper.
     */
    private List<CleanDocInfo> deletedDocs = Collections.synchronizedList(new ArrayList<CleanDocInfo>());  //被删除的文档
    int pendingCount = 0;
    int checkedDocCount = 0;  //记录勾选的文档数量
    private CleanAllFileDeleteDialog deleteDialog;
    /**
     * Written by refreshBottomBar; the post-delete refresh reads it after the rebuild, when it
     * counts only ticked entries that are still on disk.
     */
    private int selectedCount = 0;             //每次点击checkbox时计算被选中的数量
    private List<CleanDocInfo> selectedDocs = new ArrayList<>();             //待删除处理的文档

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    protected void todo(Message msg) {
        super.todo(msg);
        switch (msg.what) {
            case MSG_REFRESH_AFTER_DELETE:  //刷新数据
                // Keeps only entries whose path still exists and sums their sizes again. Example:
                // docs of 1, 2 and 4 MB with the 2 MB file deleted leave two entries and a
                // totalSize of 5 MB.
                totalSize = 0L;
                snapshotDocs.clear();
                snapshotDocs.addAll(docs); //先获得所有的文件。<---下面去挑选出被删除的文件
                docs.clear();
                for (int i = 0; i < snapshotDocs.size(); i++) {
                    if (fileIsExists(snapshotDocs.get(i).getFilePath())) {
                        docs.add(snapshotDocs.get(i));
                        totalSize = totalSize + snapshotDocs.get(i).getFileSize();
                    }
                }
                // Must run after the rebuild, so selectedCount counts only ticked files that
                // survived; that count chooses the toast below.
                refreshBottomBar();
                adapter.clear();
                adapter.addAll(docs);

                // docs is never null here, so this branch is taken exactly when nothing is left,
                // and it swaps the list for the empty view.
                if (docs != null && docs.size() == 0) {
                    emptyRlyt.setVisibility(View.VISIBLE);
                    head_title_rlyt.setVisibility(View.GONE);
                    rl_buttom_button.setVisibility(View.GONE);
                    lv.setVisibility(View.GONE);
                    emptyRlyt.setVisibility(View.VISIBLE);
                    uninstall_memory_tv.setText("共计" + docs.size() + "个文档,占用" + Formatter.formatFileSize(getActivity(), totalSize));
                } else {
                    head_title_rlyt.setVisibility(View.VISIBLE);
                    rl_buttom_button.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.VISIBLE);
                    emptyRlyt.setVisibility(View.GONE);
                    LogUtils.dTag("[FuckY]", "这个位置是点击删除  啥数据都没有了");
                    uninstall_memory_tv.setText("共计" + docs.size() + "个文档,占用" + Formatter.formatFileSize(getActivity(), totalSize));
                }
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
                // Asks the media scanner to rescan the external storage root so the store can drop
                // rows for deleted files; no MIME types or callback are given.
                MediaScannerConnection.scanFile(getActivity(), new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()}, null, null);
                // The success toast is shown only when no ticked entry is left on disk; otherwise
                // the failure message is sent.
                if (selectedCount == 0) {
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                } else {
                    sendEmptyMessageDelayed(MSG_DELETE_FAILED, 0);
                }
                adapter.notifyDataSetChanged();
                // Cleared so the next delete press counts from zero.
                checkedDocCount = 0;
                break;
            case MSG_DELETE_FAILED: //删除失败
                Toast.makeText(getActivity(), "删除此文件失败", Toast.LENGTH_SHORT).show();
                break;
            // Posted by queryFiles when the query throws, returns no rows, or keeps none of them.
            case 2: //没有数据
                head_title_rlyt.setVisibility(View.GONE);
                rl_buttom_button.setVisibility(View.GONE);
                lv.setVisibility(View.GONE);
                emptyRlyt.setVisibility(View.VISIBLE);
                break;
            case MSG_LOAD_DATA: { //加载数据
                // Loads only while attached, because queryFiles reaches the content resolver
                // through getActivity().
                if (getActivity() != null) {
                    loadData();
                }
                break;
            }
        }
    }

    private final int MSG_LOAD_DATA = 100;

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        EventBus.getDefault().register(this);
        rl_buttom_button.setVisibility(View.GONE); //底部按钮不显示
        btn_fastclean.setEnabled(false);  //按钮不能点击
        btn_fastclean.setText(R.string.delete);
        head_title_rlyt.setVisibility(View.GONE);  //标题栏不显示
        footerView = new View(getActivity());
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DisplayUtil.dip2px(getActivity(), 60.0F)));

        // The adapter must exist before MSG_LOAD_DATA is handled, because onEventMainThread adds
        // rows to it.
        initAdapter();
        sendEmptyMessageDelayed(MSG_LOAD_DATA, 0);
    }

    /**
     * Total bytes of the documents in docs; queryFiles writes it on the worker thread and the
     * post-delete refresh writes it on the main thread.
     */
    private Long totalSize = 0L; //初始化为0

    /**
     * Moves the media store query and the per-row file checks off the main thread; the returned
     * list is not used here.
     */
    private void loadData() {
        ThreadTaskUtil.executeNormalTask("-CleanAllPDFFragment-loadData-161--", new TimerTask() {
            @Override
            public void run() {
                queryFiles();
            }
        });
    }

    /**
     * Clears docs and totalSize first, so calling it again replaces the earlier result instead of
     * adding to it.
     */
    public List<CleanDocInfo> queryFiles() {
        docs.clear();
        totalSize = 0L;
        String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED};

        String pdfType = "pdf";
        // Matches the MIME type exactly against what MimeTypeMap gives for "pdf", so rows stored
        // with another or null MIME type are not returned even when the file name ends in .pdf.
        String selection = MediaStore.Files.FileColumns.MIME_TYPE + " = ? ";
        String[] selectionArgs = new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(pdfType.toLowerCase())};

        Cursor cursor = null;
        try {
            // A failing query leaves cursor null and sends the "no data" message, so the empty
            // state is shown.
            cursor = getActivity().getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, selection, selectionArgs, null);
        } catch (Exception e) {
            sendEmptyMessageDelayed(2, 0); //没有数据
        }
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Column indexes are looked up once, before the loop over rows.
                    int pathCol = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                    int mimeTypeCol = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
                    int titleCol = cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
                    int _size = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                    int date = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);
                    int _id = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                    do {
                        CleanDocInfo file = new CleanDocInfo();
                        String id= cursor.getString(_id);
                        String fPath = cursor.getString(pathCol);
                        // The size is read as a long, turned into a string and parsed back for
                        // setFileSize and for totalSize.
                        String fSize = String.valueOf(cursor.getLong(_size));
                        String mineType = cursor.getString(mimeTypeCol);
                        String fileTitle = cursor.getString(titleCol);
                        Long fileDate = cursor.getLong(date);

                        //创建一个文件，看路径下有没有存在该文件，存在就显示。主要是防止幽灵文件
                        File addFile = null;

                        file.setFileId(id);
                        file.setFilePath(fPath);
                        file.setFileSize(Long.parseLong(fSize));
                        file.setFileType(mineType);
                        file.setFileTitle(fileTitle);
                        file.setDate(fileDate);
                        file.setFileFlag("pdf");


                        // Rows with a null path are skipped, and so are rows whose path is missing
                        // on disk or is a directory.
                        if (fPath != null) {
                            addFile = new File(fPath);
                            if (fileIsExists(fPath) && addFile.isFile()) {
                                // totalSize adds only the rows whose file is kept.
                                totalSize = totalSize + Long.decode(fSize);
                                // Each kept row is posted to EventBus before it is added to docs;
                                // the main-thread subscriber adds it to the adapter.
                                EventBus.getDefault().post(file);
                                docs.add(file);
                            }
                        }
                    } while (cursor.moveToNext());
                    cursor.close();

                    // Rows came back but none passed the on-disk checks, so the empty state is
                    // requested.
                    if (docs.size() == 0) {
                        sendEmptyMessageDelayed(2, 0); //没有数据
                    }
                } else {
                    sendEmptyMessageDelayed(2, 0); //没有数据
                }
            } finally {
                cursor.close();
            }

        }
        return docs;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CleanDocInfo file) {
        if ("pdf".equals(file.getFileFlag())) {
            emptyRlyt.setVisibility(View.GONE);
            head_title_rlyt.setVisibility(View.VISIBLE);
            lv.setVisibility(View.VISIBLE);
            uninstall_memory_tv.setText("共计" + docs.size() + "个文档,占用" + Formatter.formatFileSize(getActivity(), totalSize));
            adapter.add(file);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, so no queued row reaches views that are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Orders newest first: a larger date sorts before a smaller one. Any exception thrown during
     * the sort is swallowed.
     */
    private void sortByDateDesc(List<CleanDocInfo> list) {
        try {
            Collections.sort(list, new Comparator<CleanDocInfo>() {
                @Override
                public int compare(CleanDocInfo f1, CleanDocInfo f2) {
                    Long date1 = f1.getDate();
                    Long date2 = f2.getDate();
                    if (date1 < date2) {
                        return 1;
                    } else if (date1 == date2) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * 初始化 adapter
     */
    private void initAdapter() {
        // The adapter starts with no data and this fragment as its callback; rows arrive later
        // through add and addAll.
        adapter = new CleanAllPDFAdapter(getActivity(),
                null, this);
        lv.setAdapter(adapter);
    }

    /**
     * Returns true for any existing path, file or directory, and false when the path is missing or
     * when building the File throws, for example on a null path.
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
        // Unregisters again when the fragment itself is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void unInstall(String token, boolean isChecked) {
        if (docs != null) {
            for (int i = 0; i < docs.size(); i++) {
                if (docs.get(i) != null && !TextUtils.isEmpty(docs.get(i).getFilePath()) && docs.get(i).getFilePath().equals(token)) {
                    docs.get(i).setChecked(isChecked);
                }
            }
        }
        adapter.notifyDataSetChanged();
        refreshBottomBar();
    }

    @Override
    public void changeHeadSelect(boolean checked) {
        // setChecked does not fire the checkbox click handler, so this only syncs the header and
        // does not re-apply select-all.
        uninstall_select_all_check.setChecked(checked);
    }



    /**
     * Built lazily by refreshBottomBar and reused; before starting either animation, the other one
     * is reset.
     */
    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * 刷新底部按钮文案
     */
    private void refreshBottomBar() {
        // Counts the ticked entries into selectedCount and sums their sizes into checkedFileSize.
        selectedCount = 0;
        long checkedFileSize = 0;
        if (docs != null) {
            for (int i = 0; i < docs.size(); i++) {
                if (docs.get(i) != null && docs.get(i).isChecked()) {
                    selectedCount++;
                    checkedFileSize = checkedFileSize + docs.get(i).getFileSize();
                }
            }
        }
        if (selectedCount == 0) {
            btn_fastclean.setText(getString(R.string.delete));
            if (showAnimation != null) {
                showAnimation.reset();
            }
            // Hides when the bar is visible or still sliding in, so a show in progress is reversed
            // by the hide.
            if (rl_buttom_button.getVisibility() != View.GONE || "showing".equals(rl_buttom_button.getTag())) {
                if (hideAnimation == null) {
                    hideAnimation = AnimationUtils.loadAnimation(ClearApp.getInstance(), R.anim.clean_bottom_btn_out);
                    hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            LogUtils.dTag("[FuckY]", "CleanPhotoContentFragment---onAnimationStart --609-- out start");
                            rl_buttom_button.setTag("hiding");
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            rl_buttom_button.setTag(null);
                            // The bar becomes GONE only when the hide ends; until then its tag
                            // reads "hiding".
                            rl_buttom_button.setVisibility(View.GONE);
                            LogUtils.dTag("[FuckY]", "CleanPhotoContentFragment---onAnimationStart --609-- out end");
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                lv.removeFooterView(footerView);
                rl_buttom_button.startAnimation(hideAnimation);
            }
        } else {
            // The label is the delete string followed by AppUtil's formatting of the ticked bytes.
            btn_fastclean.setEnabled(true);
            btn_fastclean.setText(getString(R.string.delete) + AppUtil.formetFileSize(checkedFileSize, false));
            if (hideAnimation != null) {
                hideAnimation.reset();
            }
            // Shows when the bar is not visible or is still sliding out.
            if (rl_buttom_button.getVisibility() != View.VISIBLE || "hiding".equals(rl_buttom_button.getTag())) {
                if (showAnimation == null) {
                    showAnimation = AnimationUtils.loadAnimation(ClearApp.getInstance(), R.anim.clean_bottom_btn_in);
                    showAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            rl_buttom_button.setTag("showing");
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            rl_buttom_button.setTag(null);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                rl_buttom_button.setVisibility(View.VISIBLE);
                rl_buttom_button.startAnimation(showAnimation);
                // The footer is removed first if it is already attached, so it never appears
                // twice.
                if ((ViewGroup) footerView.getParent() != null) {
                    lv.removeFooterView(footerView);
                }
                lv.addFooterView(footerView);
            }
        }
    }

    public static final int MSG_REFRESH_AFTER_DELETE = 9;
    public static final int MSG_DELETE_FAILED = 8;

}
