package com.elveza.flashclear.filemanager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.R;
import com.elveza.flashclear.controler.OnRecyclerItemClickListener;
import com.elveza.flashclear.fragment.BaseFragment;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.utils.FileUtils;
import com.elveza.flashclear.utils.ThreadTaskUtil;
import com.elveza.flashclear.view.CleanProgressDialog;
import com.elveza.flashclear.view.CleanWxDeleteDialog;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_clean_file_content)
public class CleanFileContentFragment extends BaseFragment implements OnRecyclerItemClickListener {
    private CleanFileManagerActivity activity;

    @ViewInject(R.id.rv_wx)
    private RecyclerView recyclerView;

    private CleanFileContentAdapter adapter;

    /**
     * Shared with the adapter by reference; reassigning this field would leave the adapter drawing
     * the old list.
     */
    public List<CleanFileManagerInfo> fileList = new ArrayList<>();

    /**
     * Holds the last sort label used, since each sort method writes its own label here; loads and
     * refreshes reuse it.
     */
    public String sortCondition = "按日期顺序";

    private boolean dataLoaded = false;

    private View emptyView;

    private String currentPath = "";

    private CleanWxDeleteDialog deleteDialog;

    /**
     * Filled by dealDeleteList on the main thread and then read by the deletion worker.
     */
    private List<CleanFileManagerInfo> deleteList = new ArrayList<>();
    private final int msgProgress = 1;
    private final int msgRefresh = 2;
    private CleanProgressDialog progressDialog;
    private int deletedCount = 0;

    public void setCurrentPath(String path) {
        currentPath = path;
    }

    @Override
    protected void todo(Message msg) {
        super.todo(msg);
        // Messages come from this class's own sendEmptyMessageDelayed calls; what 3 is scheduled
        // only by the msgProgress branch.
        switch (msg.what) {
            case msgProgress:
                if (progressDialog != null) {
                    progressDialog.setDialogCurrentPb(deletedCount);
                    // With 4 entries queued, the fourth progress message sees 4 >= 4 and schedules
                    // the dismiss half a second later.
                    if (deletedCount >= deleteList.size()) {
                        sendEmptyMessageDelayed(3, 500);
                    }
                }
                break;
            case 3://删除完成隐藏
                progressDialog.dismiss();
                if (activity != null) {
                    activity.hideBothCopyOrPaste();
                }
                break;
            case msgRefresh:
                if (adapter != null && recyclerView != null) {
                    // Stops any fling before the full data change so the layout is not scrolling
                    // over changed items.
                    recyclerView.stopScroll();
                    adapter.setEmptyView(emptyView);
                    try {
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        recyclerView.setItemAnimator(null);
        // The cast assumes this fragment is hosted only by CleanFileManagerActivity.
        activity = (CleanFileManagerActivity) getActivity();
        activity.setTvAbsolutpath(currentPath);
        // The empty view is inflated against the RecyclerView's parent for layout params but not
        // attached; the adapter decides when to show it.
        emptyView =  getActivity().getLayoutInflater().inflate(R.layout.clean_view_empty, (ViewGroup) recyclerView.getParent(), false);
        // The adapter holds this same fileList instance, so changes to it appear after the
        // next refresh message.
        adapter = new CleanFileContentAdapter(getActivity(), fileList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // loadData appends to fileList, so this flag keeps a recreated view from adding the same
        // entries twice.
        if (!dataLoaded) {
            loadData();
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }


    /**
     * Lists currentPath through ThreadTaskUtil, then appends, sorts and redraws on the main
     * looper, so fileList is only changed on the main thread.
     */
    public void loadData() {
        dataLoaded = true;
        ThreadTaskUtil.executeNormalTask("-CleanFileContentFragment-loadData-156--", new Runnable() {
            @Override
            public void run() {
                if(fileList == null){
                    fileList = new ArrayList<>();
                }

                final List<CleanFileManagerInfo> list = getFileList();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // getFileList returns null for a missing or unreadable path; then nothing
                        // is appended, but the sort and refresh still run.
                        if (list != null && list.size() > 0) {
                            fileList.addAll(list);
                        }
                        sortWithConditon(sortCondition, fileList);
                        noticeListChange();
                    }
                });
            }
        });

    }

    /**
     * Rebuilds the listing from disk and replaces fileList's contents, for use after the directory
     * has changed; sorting is done before posting so the main thread only swaps items.
     */
    public void refreshData() {
        ThreadTaskUtil.executeNormalTask("-CleanFileContentFragment-refreshData-189--", new Runnable() {
            @Override
            public void run() {
                List<CleanFileManagerInfo> list = getFileList();
                if (list == null) {
                    list = new ArrayList<>();
                }
                sortWithConditon(sortCondition, list);
                final List<CleanFileManagerInfo> sorted = list;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Clears and refills the same instance instead of assigning the new list,
                        // keeping the adapter's reference valid.
                        fileList.clear();
                        fileList.addAll(sorted);
                        noticeListChange();
                    }
                });
            }
        });

    }

    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * Returns null when the path is empty, missing, a plain file or cannot be listed, and an empty
     * list for an empty directory; each existing child becomes one unchecked info.
     */
    public List<CleanFileManagerInfo> getFileList() {
        List<CleanFileManagerInfo> list = new ArrayList<>();
        if (TextUtils.isEmpty(currentPath)) {
            return null;
        }
        File file = new File(currentPath);
        if (!file.exists()) {
            return null;
        }
        if (file.isFile()) {
            return null;
        }
        if (file.listFiles() == null) {
            return null;
        }
        for (File f : file.listFiles()) {
            if (f == null) {
                continue;
            }
            if (f.exists()) {
                CleanFileManagerInfo info = new CleanFileManagerInfo();
                info.setFile(f);
                list.add(info);
            }
        }
        return list;
    }


    /**
     * Unchecks every entry and hides the checkboxes, leaving selection mode.
     */
    public void clearCheckState() {
        if (fileList != null) {
            for (int i = 0; i < fileList.size(); i++) {
                fileList.get(i).setChecked(false);
                fileList.get(i).setShowCheckBox(false);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Counts checked entries as files or folders; a checked entry that is neither, for example one
     * removed from disk meanwhile, adds to neither count.
     */
    public void showDeleteDialog() {
        int fileSize = 0;
        int dirSize = 0;

        if (fileList != null) {
            for (int i = 0; i < fileList.size(); i++) {
                if (fileList.get(i).isChecked()) {
                    if (fileList.get(i).getFile().isFile()) {
                        fileSize++;
                    } else if (fileList.get(i).getFile().isDirectory()) {
                        dirSize++;
                    }
                }
            }
        }
        // With nothing checked, a toast is shown and no dialog opens.
        if (fileSize == 0 && dirSize == 0) {
            Toast.makeText(getActivity(), "您还没有选中项目！", Toast.LENGTH_SHORT).show();
            return;
        }


        // The dialog and its listener are built once; later calls only rewrite the content text
        // with fresh counts.
        if (null == deleteDialog) {
            deleteDialog = new CleanWxDeleteDialog(getActivity(), new CleanWxDeleteDialog.DialogListener() {
                @Override
                public void sure() {
                    // The order matters: dealDeleteList fills deleteList, which startDelete then
                    // hands to the worker.
                    dealDeleteList();
                    startDelete();
                    deleteDialog.dismiss();
                }

                @Override
                public void cancel() {
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.setDialogTitle(getString(R.string.clean_sure_delete));
            // An empty count contributes an empty string, so 2 folders and 0 files gives only the
            // folder part in the message.
            String dirSizeStr = dirSize > 0 ? (dirSize + "个文件夹") : "";
            String fileSizeStr = fileSize > 0 ? (fileSize + "个文件") : "";

            deleteDialog.setDialogContent("您勾选了" + dirSizeStr + fileSizeStr + ",删除后将无法找回");
            deleteDialog.setBtnSureText(getString(R.string.clean_delete));
            deleteDialog.setCanceledOnTouchOutside(true);
        } else {
            String dirSizeStr = dirSize > 0 ? (dirSize + "个文件夹") : "";
            String fileSizeStr = fileSize > 0 ? (fileSize + "个文件") : "";
            deleteDialog.setDialogContent("您勾选了" + dirSizeStr + fileSizeStr + ",删除后将无法找回");
        }


        deleteDialog.show();
    }


    /**
     * Moves checked entries from fileList into deleteList, so they disappear from the screen
     * before deletion runs.
     */
    public void dealDeleteList() {
        deleteList.clear();
        if (fileList != null) {
            for (int i = 0; i < fileList.size(); i++) {
                if (fileList.get(i).isChecked()) {
                    deleteList.add(fileList.get(i));
                    fileList.remove(i);
                    // Stepping back after a remove keeps the element that slid into index i from
                    // being skipped.
                    i--;
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Shows a non-cancelable progress dialog sized to deleteList, then deletes each entry in a
     * worker and reports every step as a msgProgress message.
     */
    public void startDelete() {
        deletedCount = 0;
        if (getActivity() != null) {
            if (deleteList != null && deleteList.size() > 0) {
                if (progressDialog == null) {
                    progressDialog = new CleanProgressDialog(getContext(), null);
                }
                progressDialog.setDialogCurrentPb(0);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setDialogTitle("文件管理");
                progressDialog.setDialogContent("正在删除中，请稍等...");
                progressDialog.setDialogTotalPb(deleteList.size());
                progressDialog.setDontShowBtn();
                progressDialog.show();
            }
        }

        if (deleteList != null) {
            // Sets the TempDataManager flag before the worker starts.
            TempDataManager.getInstance().setNeedShowCleanEnd(true);
            ThreadTaskUtil.executeNormalTask("-CleanFileContentFragment-startDelete-423--", new Runnable() {
                @Override
                public void run() {

                    for (int i = 0; i < deleteList.size(); i++) {
                        FileUtils.deleteFileAndFolder(deleteList.get(i).getFile());
                        deletedCount++;
                        sendEmptyMessageDelayed(msgProgress, 0);
                        // A short pause between deletions spaces out the progress messages.
                        SystemClock.sleep(2);
                    }
                }
            });
        }
    }


    /**
     * Returns the checked entries themselves in display order, not copies of them.
     */
    public List<CleanFileManagerInfo> getCopyList() {
        List<CleanFileManagerInfo> list = new ArrayList<>();
        if (fileList != null) {
            for (int i = 0; i < fileList.size(); i++) {
                if (fileList.get(i).isChecked()) {
                    list.add(fileList.get(i));
                }
            }
        }
        return list;
    }


    /**
     * Sorts in place by the given label, then moves plain files after folders. An unknown label
     * leaves the order unchanged and does not update sortCondition, but files are still moved
     * last.
     */
    public void sortWithConditon(String condition, List<CleanFileManagerInfo> fileList) {
        if (condition.equals("按名称（A-Z）")) {
            sortByName(fileList);
        } else if (condition.equals("按名称（Z-A）")) {
            sortByNameReverse(fileList);
        } else if (condition.equals("按日期顺序")) {
            sortByDate(fileList);
        } else if (condition.equals("按日期倒序")) {
            sortByDateReverse(fileList);
        }
        moveFilesLast(fileList);
    }

    public void noticeListChange() {
        sendEmptyMessageDelayed(msgRefresh, 0);
    }


    private void sortByName(List<CleanFileManagerInfo> fileList) {
        sortCondition = "按名称（A-Z）";
        Collections.sort(fileList, new Comparator<CleanFileManagerInfo>() {
            @Override
            public int compare(CleanFileManagerInfo lhs, CleanFileManagerInfo rhs) {
                // Names are compared with the collation rules of Locale.CHINA rather than by raw
                // character codes.
                Comparator<Object> com = Collator.getInstance(Locale.CHINA);
                return com.compare(lhs.getFile().getName(), rhs.getFile().getName());
            }
        });
    }

    private void sortByNameReverse(List<CleanFileManagerInfo> fileList) {
        sortCondition = "按名称（Z-A）";
        Collections.sort(fileList, new Comparator<CleanFileManagerInfo>() {
            @Override
            public int compare(CleanFileManagerInfo lhs, CleanFileManagerInfo rhs) {
                Comparator<Object> com = Collator.getInstance(Locale.CHINA);
                // Swapping the arguments gives the reverse of the name order.
                return com.compare(rhs.getFile().getName(), lhs.getFile().getName());
            }
        });
    }

    private void sortByDate(List<CleanFileManagerInfo> fileList) {
        sortCondition = "按日期顺序";

        Collections.sort(fileList, new Comparator<CleanFileManagerInfo>() {
            @Override
            public int compare(CleanFileManagerInfo lhs, CleanFileManagerInfo rhs) {
                // Comparing rhs against lhs puts the newest modification time first.
                return Long.valueOf(rhs.getFile().lastModified()).compareTo(Long.valueOf(lhs.getFile().lastModified()));
            }
        });
    }

    private void sortByDateReverse(List<CleanFileManagerInfo> fileList) {
        sortCondition = "按日期倒序";
        Collections.sort(fileList, new Comparator<CleanFileManagerInfo>() {
            @Override
            public int compare(CleanFileManagerInfo lhs, CleanFileManagerInfo rhs) {
                // Comparing lhs against rhs puts the oldest modification time first.
                return Long.valueOf(lhs.getFile().lastModified()).compareTo(Long.valueOf(rhs.getFile().lastModified()));
            }
        });
    }


    /**
     * Stable partition that keeps the sorted order within each group: [a.txt, dirB, c.txt, dirD]
     * becomes [dirB, dirD, a.txt, c.txt].
     */
    private void moveFilesLast(List<CleanFileManagerInfo> fileList) {
        if (fileList != null) {
            List<CleanFileManagerInfo> listFiles = new ArrayList<>();
            for (int i = 0; i < fileList.size(); i++) {
                if (fileList.get(i).getFile().isFile()) {
                    listFiles.add(fileList.get(i));
                    fileList.remove(i);
                    i--;
                }
            }
            fileList.addAll(listFiles);
            listFiles.clear();
        }
    }

    @Override
    public void click(int position) {
        // The adapter passes -1 when a checkbox changes; the checked entries are recounted and the
        // total is sent to the activity. Other positions do nothing here.
        if (position == -1 && fileList != null) {
            int count = 0;
            for (int i = 0; i < fileList.size(); i++) {
                if (fileList.get(i).isChecked()) {
                    count++;
                }
            }
            if (activity != null) {
                activity.setCheckedNum(count);
            }
        }
    }
}
