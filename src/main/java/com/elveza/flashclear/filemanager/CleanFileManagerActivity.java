package com.elveza.flashclear.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.activitys.BaseActivity;
import com.elveza.flashclear.utils.FileUtils;
import com.elveza.flashclear.utils.ThreadTaskUtil;
import com.elveza.flashclear.view.CleanProgressDialog;
import com.elveza.flashclear.view.popupWindow.ListPopwindow;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements IFileDealProgress so that FileUtils.copyFileAndFolder, which receives this activity,
 * can report per-item progress and failures during a paste.
 */
@ContentView(R.layout.activity_clean_file_manager)
public class CleanFileManagerActivity extends BaseActivity implements FileUtils.IFileDealProgress {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_absolutpath_head)
    private TextView tv_absolutaPathHead;

    @ViewInject(R.id.tv_absolutpath_content)
    private TextView tv_absolutaPathContent;

    @ViewInject(R.id.tv_copy)
    private TextView tv_copy;

    @ViewInject(R.id.tv_paste)
    private TextView tv_paste;

    @ViewInject(R.id.tv_delete)
    private TextView tv_delete;

    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;

    @ViewInject(R.id.rl_bottomBar)
    private LinearLayout ll_bottomBar;

    @ViewInject(R.id.container)
    private FrameLayout container;

    @ViewInject(R.id.iv_sort_btn)
    private ImageView iv_sort_btn;
    /**
     * Created lazily by initSortPopup on the first sort click and reused afterwards.
     */
    ListPopwindow sortPopup;

    /**
     * Navigation stack of folder fragments, ordered from shallowest to deepest. The last entry is
     * the folder on screen.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * The fragment the bars, breadcrumb, sort and paste act on. Every use casts it to
     * CleanFileContentFragment.
     */
    public Fragment subFragment;

    @ViewInject(R.id.hsv_clean_second_head)
    private HorizontalScrollView horizontalScrollView;

    @ViewInject(R.id.rl_copy)
    private RelativeLayout rl_copy;

    @ViewInject(R.id.tv_copy_checked)
    private TextView tv_copy_checked;

    @ViewInject(R.id.tv_copy_cancel)
    private TextView tv_copy_cancel;

    @ViewInject(R.id.rl_normal_title)
    private RelativeLayout rl_normal_title;

    @ViewInject(R.id.rl_back)
    private RelativeLayout rl_back;

    /**
     * Items to paste, read from the "copyList" extra. It stays null in an instance not started for
     * copying.
     */
    private List<CleanFileManagerInfo> copiedFiles;

    private CleanProgressDialog cleanProgressDialog;
    private boolean isBack = false;
    private String comeFrom = "";
    private int fileDealedCount = 0;
    private int allDealOver = 0;
    /**
     * Volatile because dealCausedFalse sets it during the copy while pasteFiles, on the worker
     * thread, checks it after each item.
     */
    private volatile boolean pasteFailed = false;
    /**
     * Ends with "/", so fragment tags and breadcrumb targets are built as rootPath plus a relative
     * path.
     */
    String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    /**
     * Bar mode: 0 is normal browsing, 1 is selection with copy/delete (showCopyAndDelete), 2 is
     * paste/cancel (showPasteAndCancel).
     */
    public int isInDeleteOrCopy = 0;
    /**
     * Equals "copyFile" only in the instance started by onCopyClick, which acts as the paste
     * destination picker.
     */
    public String action = "";
    String pathTv = "";

    // 排序的条件 共四种
    private String sort_condition;
    /**
     * Filled in onCreate with the four sort labels. A chosen label is passed as is to the
     * fragment's sortWithConditon.
     */
    private ArrayList<String> sortOptions = new ArrayList<>();

    @Event(value = {R.id.tv_absolutpath_head})
    private void onAbsolutpathHeadClick(View view) {
        // Leaves selection mode first, but only when the breadcrumb has content, that is, when the
        // current folder is below the root.
        if (isInDeleteOrCopy == 1 && !TextUtils.isEmpty(tv_absolutaPathContent.getText())) {
            hideBothCopyOrPaste();
        }
        if (fragments != null && fragments.size() > 0) {
            if (!rootPath.equals(subFragment.getTag())) {
                // removeFragment does not reassign subFragment, so the test inside stays true for
                // the whole loop. Because i-- cancels the increment, each pass removes whatever
                // sits at index 0 until the list is empty.
                for (int i = 0; i < fragments.size(); i++) {
                    if (!rootPath.equals(subFragment.getTag())) {
                        removeFragment(fragments.get(i));
                        i--;
                    }
                }
                // With the stack emptied, a fresh root fragment is pushed and becomes the current
                // folder.
                if (fragments.size() == 0) {
                    CleanFileContentFragment fragment = new CleanFileContentFragment();
                    fragment.setCurrentPath(rootPath);
                    addFragment(fragment, rootPath);
                    subFragment = fragment;
                } else {
                    subFragment = fragments.get(0);
                    ((CleanFileContentFragment) subFragment).refreshData();
                    setTvAbsolutpath(subFragment.getTag());
                }
            }
        } else {
            CleanFileContentFragment fragment = new CleanFileContentFragment();
            fragment.setCurrentPath(rootPath);
            addFragment(fragment, rootPath);
            subFragment = fragment;
        }
    }

    /**
     * Opens another instance of this activity in copy mode, passing the current fragment's checked
     * items. The user then picks the destination there.
     */
    @Event(value = {R.id.tv_copy})
    private void onCopyClick(View view) {
        List<CleanFileManagerInfo> copiedFileInfos = ((CleanFileContentFragment) subFragment).getCopyList();
        if (copiedFileInfos == null || copiedFileInfos.size() == 0) {
            Toast.makeText(ClearApp.getInstance(), "您还没有选中项目！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, CleanFileManagerActivity.class);
        intent.putExtra("clean_content", "FileManager");
        intent.putExtra("clean_action", "copyFile");
        // The cast throws ClassCastException if the returned list type isn't Serializable, and its
        // CleanFileManagerInfo elements must also be serializable for the extra to be written.
        intent.putExtra("copyList", (Serializable) copiedFileInfos);
        startActivity(intent);
    }

    /**
     * Shows a non-cancelable progress dialog sized to the total file count, then runs the copy off
     * the UI thread. The dialog is built once and reused for later pastes.
     */
    @Event(value = {R.id.tv_paste})
    private void onPasteClick(View view) {
        if (copiedFiles.size() > 0 && subFragment != null) {
            if (cleanProgressDialog == null) {
                cleanProgressDialog = new CleanProgressDialog(CleanFileManagerActivity.this, null);
            }
            // Sums FileUtils.getFilesCount over every copied item, so that a folder adds its
            // contained files to the dialog total. The total is later compared against
            // fileDealedCount.
            int targetFolderFileCount = 0;
            for (int i = 0; i < copiedFiles.size(); i++) {
                File file = copiedFiles.get(i).getFile();
                targetFolderFileCount += FileUtils.getFilesCount(file);
            }
            cleanProgressDialog.setDialogCurrentPb(0);
            cleanProgressDialog.setCancelable(false);
            cleanProgressDialog.setCanceledOnTouchOutside(false);
            cleanProgressDialog.setDialogTitle("文件管理");
            cleanProgressDialog.setDialogContent("正在粘贴中，请稍等...");
            cleanProgressDialog.setDialogTotalPb(targetFolderFileCount);
            cleanProgressDialog.setDontShowBtn();
            cleanProgressDialog.show();
        }

        // Queued even when the block above was skipped. pasteFiles repeats the null, empty and
        // current-folder checks itself.
        ThreadTaskUtil.executeNormalTask("-CleanFileManagerActivity-onClick-465--", new Runnable() {
            @Override
            public void run() {
                pasteFiles();
            }
        });

    }

    @Event(value = {R.id.tv_delete})
    private void onDeleteClick(View view) {
        CleanFileContentFragment contentFragment = (CleanFileContentFragment) subFragment;
        contentFragment.showDeleteDialog();
    }

    /**
     * Leaves copy mode by dropping the pending items and closing this picker instance.
     */
    @Event(value = {R.id.tv_cancel})
    private void onCancelClick(View view) {
        if (copiedFiles != null) {
            copiedFiles.clear();
            copiedFiles = null;
        }
        finish();
    }

    /**
     * Toggles the popup. On show it sets window alpha to 1, the same value the dismiss listener
     * restores.
     */
    @Event(value = {R.id.iv_sort_btn})
    private void onSortClick(View view) {
        initSortPopup();
        if (sortPopup.isShowing()) {
            sortPopup.dismiss();
        } else {
            backgroundAlpha(CleanFileManagerActivity.this, 1F);
            sortPopup.showAsDropDown(iv_sort_btn);
        }
    }

    @Event(value = {R.id.tv_copy_cancel})
    private void onCopyCancelClick(View view) {
        hideBothCopyOrPaste();
    }

    @Event(value = {R.id.rl_back})
    private void onBackClick(View view) {
        if (copiedFiles != null) {
            copiedFiles.clear();
            copiedFiles = null;
        }
        finish();
    }

    /**
     * The default sort label is index 2 (date order). The first fragment uses the "folderPath"
     * extra, or rootPath when that is missing or empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sortOptions.clear();
        sortOptions.add("按名称（A-Z）");
        sortOptions.add("按名称（Z-A）");
        sortOptions.add("按日期顺序");
        sortOptions.add("按日期倒序");
        sort_condition = sortOptions.get(2);

        String currentPath = "";

        // 显示遍历的内容在当前页面
        if (getIntent() != null) {
            currentPath = getIntent().getStringExtra("folderPath");
            comeFrom = getIntent().getStringExtra("clean_comefrom");
        }
        if (TextUtils.isEmpty(currentPath)) {
            currentPath = rootPath;
        }
        CleanFileContentFragment fragment = new CleanFileContentFragment();
        fragment.setCurrentPath(currentPath);
        // Added directly instead of through addFragment, so it is pushed onto fragments by hand
        // just below. Its tag is the path, which the breadcrumb and back handling match against.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, currentPath).commit();
        subFragment = fragment;
        fragments.add(fragment);

        if (getIntent() != null) {
            action = getIntent().getStringExtra("clean_action");
            // In copy mode the paste/cancel bar is shown, and the normal title row is then made
            // visible again after showPasteAndCancel hid it.
            if ("copyFile".equals(action)) {
                tv_title.setText("复制到");
                showPasteAndCancel();
                rl_normal_title.setVisibility(View.VISIBLE);
            }
            try {
                // The unchecked cast cannot fail at this point. Any exception from reading the
                // extra is caught and printed, leaving copiedFiles null.
                copiedFiles = (List<CleanFileManagerInfo>) getIntent().getSerializableExtra("copyList");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Pushes a new fragment and makes it current. A fragment that is already added is only shown
     * again and is not pushed a second time.
     */
    public void addFragment(Fragment fragment, String tag) {
        if (fragment != null) {
            if (fragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().show(fragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, tag).commit();
                fragments.add(fragment);
            }
            subFragment = fragment;
        }
    }

    /**
     * FragmentTransaction.commit is asynchronous, but the list entry is removed at once. Code that
     * reads fragments right after a call therefore sees the new stack size.
     */
    public void removeFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            fragments.remove(fragment);
        }
    }

    /**
     * Selection mode: shows copy and delete plus the selection header, and hides the normal title.
     */
    public void showCopyAndDelete() {
        isInDeleteOrCopy = 1;
        tv_copy.setVisibility(View.VISIBLE);
        tv_paste.setVisibility(View.GONE);
        tv_delete.setVisibility(View.VISIBLE);
        tv_cancel.setVisibility(View.GONE);
        ll_bottomBar.setVisibility(View.VISIBLE);
        rl_copy.setVisibility(View.VISIBLE);
        rl_normal_title.setVisibility(View.GONE);
    }

    /**
     * Paste mode keeps rl_copy as it is and swaps the bottom bar to paste and cancel.
     */
    public void showPasteAndCancel() {
        isInDeleteOrCopy = 2;
        tv_copy.setVisibility(View.GONE);
        tv_paste.setVisibility(View.VISIBLE);
        tv_delete.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.VISIBLE);
        ll_bottomBar.setVisibility(View.VISIBLE);
        rl_normal_title.setVisibility(View.GONE);
    }

    /**
     * Returns to normal browsing and clears the current fragment's check marks, so a later copy or
     * delete starts from an empty selection.
     */
    public void hideBothCopyOrPaste() {
        isInDeleteOrCopy = 0;
        rl_normal_title.setVisibility(View.VISIBLE);
        rl_copy.setVisibility(View.GONE);
        ll_bottomBar.setVisibility(View.GONE);
        ((CleanFileContentFragment) subFragment).clearCheckState();
    }

    //设置相对根路径的跳转路径
    public void setTvAbsolutpath(String path) {
        // Syncs the popup's highlighted label with the sort condition kept by the fragment now
        // shown, since each fragment keeps its own.
        if (sortPopup != null) {
            sortPopup.changeSeleteItem(((CleanFileContentFragment) subFragment).sortCondition);
        }
        if (!TextUtils.isEmpty(path)) {
            // replaceAll treats rootPath as a regex. For example, with rootPath
            // "/storage/emulated/0/", the path "/storage/emulated/0/DCIM/Camera" becomes
            // "DCIM/Camera" and then "DCIM/Camera/". The root itself leaves an empty text.
            pathTv = path.replaceAll(rootPath, "").trim();
            if (TextUtils.isEmpty(pathTv.trim())) {
                tv_absolutaPathContent.setText("");
                return;
            }
            if (!pathTv.endsWith("/")) {
                pathTv = pathTv + "/";
            }
            // Records the index of every slash. Each slash ends one path segment.
            List<Integer> slashs = new ArrayList<>();
            char[] chars = pathTv.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] == '/') {
                    slashs.add(i);
                }

            }

            SpannableString spannableString = new SpannableString(pathTv);

            // One span per segment except the last, so the current folder is not clickable. For
            // "A/B/C/" the slashes sit at 1, 3 and 5, giving span [0,1) for "A" with target
            // root+"A", and span [1,3) for "/B" with target root+"A/B".
            for (int i = 0; i < slashs.size() - 1; i++) {
                int begin = 0;
                if (i == 0)
                    begin = 0;
                else
                    begin = slashs.get(i - 1);
                int end = slashs.get(i);
                String targetPath = rootPath + pathTv.substring(0, end);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // 去除超链接的下划线
                        ds.setUnderlineText(false);
                        ds.setColor(0xff666666);
                    }

                    @Override
                    public void onClick(View widget) {
                        if (isInDeleteOrCopy == 1) {
                            hideBothCopyOrPaste();
                        }
                        // Pops fragments from the top down to index 1 until one tagged with
                        // targetPath is on top, then reloads that folder. If none matches, only
                        // the bottom fragment remains.
                        if (fragments != null && fragments.size() > 1) {
                            for (int j = fragments.size() - 1; j >= 1; j--) {
                                if (fragments.get(j).getTag().equals(targetPath)) {
                                    break;
                                } else {
                                    removeFragment(fragments.get(j));
                                }
                            }
                            subFragment = fragments.get(fragments.size() - 1);
                            if (subFragment != null) {
                                ((CleanFileContentFragment) subFragment).refreshData();
                                setTvAbsolutpath(subFragment.getTag());
                            }

                        } else {
                            // With a single fragment there is no ancestor to return to, so it is
                            // replaced by a new fragment for targetPath.
                            CleanFileContentFragment fragment = new CleanFileContentFragment();
                            removeFragment(subFragment);
                            fragment.setCurrentPath(targetPath);
                            addFragment(fragment, targetPath);
                            subFragment = fragment;
                        }

                    }
                }, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv_absolutaPathContent.setHighlightColor(getResources().getColor(R.color.color_666666));
            tv_absolutaPathContent.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
            tv_absolutaPathContent.setText(spannableString);
            sendEmptyMessageDelayed(0, 0);
        }
    }

    /**
     * Message codes: 0 scrolls the breadcrumb, 1 updates paste progress, 2 reports a failed paste
     * (the toast says an item can't be copied into its own subfolder), 3 schedules 4 after 500 ms,
     * and 4 announces success, dismisses the dialog and closes the picker.
     */
    @Override
    protected void todo(Message msg) {
        super.todo(msg);
        switch (msg.what) {
            case 0:
                horizontalScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
                break;
            case 1:
                if (cleanProgressDialog != null) {
                    cleanProgressDialog.setDialogCurrentPb(fileDealedCount);
                }
                break;
            case 2:
                Toast.makeText(ClearApp.getInstance(), "无法将自身复制到子目录中", Toast.LENGTH_SHORT).show();
                if (cleanProgressDialog != null) {
                    cleanProgressDialog.hide();
                }
                break;
            case 3:
                sendEmptyMessageDelayed(4, 500);
                break;
            case 4:
                Toast.makeText(ClearApp.getInstance(), "文件复制粘贴成功", Toast.LENGTH_SHORT).show();
                if (cleanProgressDialog != null) {
                    cleanProgressDialog.dismiss();
                }
                finish();
                break;

        }
    }

    public void setCheckedNum(int num) {
        tv_copy_checked.setText("已选择" + num);
    }

    /**
     * Back pops one folder in the copy picker or in normal mode. In selection mode it only leaves
     * selection. With a single fragment it falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("copyFile".equals(action) || isInDeleteOrCopy <= 0) {
                if (fragments != null && fragments.size() > 1) {
                    removeFragment(fragments.get(fragments.size() - 1));
                    // After the pop, the new top of the stack becomes current and is shown,
                    // reloaded and written to the breadcrumb.
                    subFragment = fragments.get(fragments.size() - 1);
                    getSupportFragmentManager().beginTransaction().show(subFragment).commit();
                    if (subFragment != null) {
                        ((CleanFileContentFragment) subFragment).refreshData();
                        setTvAbsolutpath(subFragment.getTag());
                    }
                    return true;
                }
            } else {
                hideBothCopyOrPaste();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the worker thread. The destination is the folder visible at the time of each item,
     * and message 3 is sent once the loop completes without a failure.
     */
    private void pasteFiles() {
        fileDealedCount = 0;
        pasteFailed = false;
        if (copiedFiles != null && copiedFiles.size() > 0 && subFragment != null) {
            for (int i = 0; i < copiedFiles.size(); i++) {
                File fileSrc = copiedFiles.get(i).getFile();
                // The fragment is read again on each pass instead of once before the loop.
                String destFolder = ((CleanFileContentFragment) subFragment).getCurrentPath();
                FileUtils.copyFileAndFolder(fileSrc, destFolder, CleanFileManagerActivity.this);
                // Stops at the first failure. Message 2 has already been posted by
                // dealCausedFalse, so message 3 is never sent.
                if (pasteFailed) {
                    return;
                }
            }
            sendEmptyMessageDelayed(3, 0);

        }
    }

    /**
     * In a normal instance, returning from the copy picker leaves selection mode. Only a resume
     * that follows a pause reloads the listing, so the first onResume after onCreate skips it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isInDeleteOrCopy > 0 && TextUtils.isEmpty(action)) {
            hideBothCopyOrPaste();
        }
        if (isBack && subFragment != null) {
            isBack = false;
            ((CleanFileContentFragment) subFragment).refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isBack = true;
    }


    /**
     * The item listener stores the chosen label, re-sorts only the current fragment's fileList and
     * then notifies its list.
     */
    private void initSortPopup() {
        if (sortPopup == null) {
            sortPopup = new ListPopwindow(CleanFileManagerActivity.this, sortOptions, sort_condition, null);
            sortPopup.setOnPopupWindowClickListener(new ListPopwindow.onPopListener() {
                @Override
                public void onPopupWindowDismissListener() {
                    backgroundAlpha(CleanFileManagerActivity.this, 1F);
                }

                @Override
                public void onItemClickListener(int position) {
                    sort_condition = sortOptions.get(position);
                    sortPopup.changeSeleteItem(sort_condition);
                    if (subFragment != null) {
                        CleanFileContentFragment contentFragment = (CleanFileContentFragment) subFragment;
                        contentFragment.sortWithConditon(sort_condition, contentFragment.fileList);
                        contentFragment.noticeListChange();
                    }
                }
            });
        }
    }

    /**
     * Writes the given alpha (0.0 to 1.0) into the window attributes of the passed activity.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    @Override
    public void dealOneFinined(int integer) {
        // Only a result of 1 counts as a finished item. Each one raises the progress count and
        // posts message 1 to move the dialog.
        if (integer == 1) {
            fileDealedCount++;
            sendEmptyMessageDelayed(1, 0);
        }
    }

    @Override
    public void allFinined(int integer) {
        if (integer == 1) {
            allDealOver = 1;
        }
    }

    @Override
    public void dealCausedFalse(int integer) {
        // A failure code of 1 makes the paste loop stop after the current item and posts message 2
        // to report it and hide the dialog.
        if (integer == 1) {
            pasteFailed = true;
            sendEmptyMessageDelayed(2, 0);
        }
    }
}
