package com.elveza.flashclear.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.adapter.CleanMusicAdapter;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.model.MusicLoader;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.DisplayUtil;
import com.elveza.flashclear.utils.SdUtils;
import com.elveza.flashclear.utils.ThreadTaskUtil;
import com.elveza.flashclear.view.CleanWxDeleteDialog;
import com.elveza.flashclear.view.DialogWithTitle;
import com.elveza.flashclear.view.ToastSdMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The adapter calls back through MusicAndVideoListEventListener, so the select-all checkbox and
 * the bottom bar follow the row check states.
 */
@ContentView(R.layout.activity_clean_music)
public class CleanMusicActivity extends BaseActivity implements CleanMusicAdapter.MusicAndVideoListEventListener {

    @ViewInject(R.id.music_listview)
    private ListView musicListView;
    private CleanMusicAdapter adapter;
    /**
     * This is the same list instance given to the adapter in initViewAndData, so adding or
     * removing here and then calling notifyDataSetChanged is how the list view updates;
     * reassigning the field would detach the adapter.
     */
    private List<MusicLoader.MusicInfo> musicList= new ArrayList<>();
    @ViewInject(R.id.select_all_chekbox)
    private CheckBox selectAllCheckBox;
    @ViewInject(R.id.select_music_tv)
    private TextView selectCountText;
    @ViewInject(R.id.rl_buttom_button)
    private RelativeLayout bottomButtonLayout;
    @ViewInject(R.id.select_all_rylt)
    private RelativeLayout selectAllLayout;
    @ViewInject(R.id.rl_big_empty)
    private View emptyView;
    @ViewInject(R.id.btn_fastclean)
    private Button fastCleanButton;
    @ViewInject(R.id.tv_btn_text)
    private TextView fastCleanButtonText;
    @ViewInject(R.id.bottom_line_view)
    private View bottomLineView;
    /**
     * A blank spacer 60dp high; it is added as the list footer while the bottom bar is shown and
     * removed when the bar hides.
     */
    View footerView;
    /**
     * Both animations are loaded lazily in refreshUi and reused, and their listeners write the
     * "showing"/"hiding" tag on bottomButtonLayout.
     */
    private Animation showBottomAnim;
    private Animation hideBottomAnim;

    /**
     * 删除 弹出了
     */
    private CleanWxDeleteDialog deleteDialog;
    /**
     * 临时弹出了
     */
    private DialogWithTitle sdPermissionDialog;
    /**
     * 临时 弹出了
     */
    private ToastSdMessage sdMessageToast;

    private final int MSG_ADD_MUSIC = 10;
    private final int MSG_SCAN_FINISH = 11;
    /**
     * Becomes true only after MSG_SCAN_FINISH is handled; until then select-all refuses to act.
     */
    private boolean scanFinished = false;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Event(value = {R.id.back_rylt}, type = View.OnClickListener.class)
    private void onBackClick(View view) {
        finish();
    }

    @Event(value = {R.id.select_all_chekbox}, type = View.OnClickListener.class)
    private void onSelectAllCheckboxClick(View view) {
        // While the scan is still adding rows, the click's tick is undone, so select-all never
        // covers a partial list.
        if (scanFinished) {
            adapter.checkALl(selectAllCheckBox.isChecked());
            refreshUi();
        } else {
            selectAllCheckBox.setChecked(false);
            showToast(getString(R.string.clean_getting_data_please_wait));
        }

    }

    @Event(value = {R.id.btn_fastclean}, type = View.OnClickListener.class)
    private void onFastCleanClick(View view) {
        // With nothing ticked, the toast joins the two strings instead of opening the delete
        // dialog.
        if (adapter.getCheckedCount() == 0) {
            String cleanContent = getString(R.string.choose_needs_clean) + getString(R.string.big_color_text_music);
            Toast.makeText(this, cleanContent, Toast.LENGTH_SHORT).show();
        } else {
            showDeleteDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initViewAndData starts the scan, so events posted by the scan are not
        // missed.
        EventBus.getDefault().register(this);
        initViewAndData();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void todo(Message msg) {
        super.todo(msg);
        switch (msg.what) {
            case MSG_ADD_MUSIC:
                // Each row is appended as it arrives, but counts and the bottom bar are only
                // recalculated on scan finish or on a check change.
                MusicLoader.MusicInfo info = (MusicLoader.MusicInfo) msg.obj;
                musicList.add(info);
                adapter.notifyDataSetChanged();
                break;
            case MSG_SCAN_FINISH:
                // refreshUi does not read scanFinished, so setting the flag after the call changes
                // nothing there.
                onScanFinished();
                scanFinished = true;
                break;
        }
    }

    private void initViewAndData() {
        tv_title.setText(R.string.big_music_clean);
        bottomLineView.setVisibility(View.GONE);
        fastCleanButtonText.setText(getString(R.string.clean_dialog_clean));
        // Stays disabled until refreshUi sees a non-zero ticked size.
        fastCleanButton.setEnabled(false);
        adapter = new CleanMusicAdapter(this, musicList);
        adapter.setChildListEventListener(this);
        musicListView.setAdapter(adapter);
        footerView = new View(this);
        // The 60dp height is converted to pixels for the current screen density.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 60));
        footerView.setLayoutParams(layoutParams);
        loadMusic();
    }

    private void loadMusic() {
        // The scan broadcast and the media query run off the main thread; results come back
        // through onEvent, not through the return value, which is discarded.
        ThreadTaskUtil.executeNormalTask("-CleanMusicActivity-initData-126--", new Runnable() {
            @Override
            public void run() {
                sendSdcardScanFileBroadcast(CleanMusicActivity.this);
                new MusicLoader(1).getMusicOrVideoList(true, true,0,CleanMusicActivity.this.getContentResolver());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicLoader.MusicInfo musicInfo) {
        // The album field is used as a type marker: TYPE_MUSIC rows are added, TYPE_MUSICFINISH
        // ends the scan, and null or other values are ignored.
        if (musicInfo != null && MusicLoader.MusicInfo.TYPE_MUSIC.equals(musicInfo.getAlbum())) {
            sendMessageToHandler(MSG_ADD_MUSIC, musicInfo);
        }

        if (musicInfo != null && MusicLoader.MusicInfo.TYPE_MUSICFINISH.equals(musicInfo.getAlbum())) {
            sendEmptyMessageDelayed(MSG_SCAN_FINISH, 0);
        }

    }

    /**
     * Shows either the list or the empty view depending on size. The counter reads checked/total,
     * so 2 of 5 ticked shows "2/5". A zero ticked size hides the bottom bar; otherwise the button
     * shows the formatted size and the bar slides in.
     */
    private void refreshUi() {
        if (adapter == null) {
            return;
        }
        if (musicList.size() > 0) {
            musicListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            selectAllLayout.setVisibility(View.VISIBLE);
        } else {
            musicListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            selectAllLayout.setVisibility(View.GONE);
        }
        selectCountText.setText(adapter.getCheckedCount() + "/" + adapter.getCount());
        long cleanTotle = adapter.getCurrentTotalCleanSize();
        if (cleanTotle == 0) {
            fastCleanButtonText.setText(getResources().getString(R.string.clean_music_video));
            if (showBottomAnim != null) {
                showBottomAnim.reset();
            }
            // already hidden and not being shown: nothing to hide
            if (bottomButtonLayout.getVisibility() == View.GONE && !"showing".equals(bottomButtonLayout.getTag())) {
                return;
            }
            // Built once. On start the tag becomes "hiding", and only on end is the bar set GONE,
            // so it stays visible during the slide-out.
            if (hideBottomAnim == null) {
                hideBottomAnim = AnimationUtils.loadAnimation(ClearApp.getInstance(), R.anim.clean_bottom_btn_out);
                hideBottomAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        bottomButtonLayout.setTag("hiding");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomButtonLayout.setTag(null);
                        bottomButtonLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
            // The footer is removed at once, while the bar is still animating out.
            musicListView.removeFooterView(footerView);
            bottomButtonLayout.startAnimation(hideBottomAnim);
        } else {
            fastCleanButtonText.setText(getResources().getString(R.string.clean_dialog_clean) + " " + AppUtil.formetFileSize(cleanTotle, false));
            fastCleanButton.setEnabled(true);
            if (hideBottomAnim != null) {
                hideBottomAnim.reset();
            }
            // Besides a hidden bar, this also catches a bar still VISIBLE but mid slide-out (tag
            // "hiding"), so that it is shown again.
            if (bottomButtonLayout.getVisibility() != View.VISIBLE || "hiding".equals(bottomButtonLayout.getTag())) {
                if (showBottomAnim == null) {
                    showBottomAnim = AnimationUtils.loadAnimation(ClearApp.getInstance(), R.anim.clean_bottom_btn_in);
                    showBottomAnim.setAnimationListener(new Animation.AnimationListener() {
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
                bottomButtonLayout.setVisibility(View.VISIBLE);
                bottomButtonLayout.startAnimation(showBottomAnim);
                // A View can have only one parent, so the footer is detached from any non-list
                // parent before addFooterView.
                ViewGroup viewGroup = (ViewGroup) footerView.getParent();
                if (viewGroup != null && !(viewGroup instanceof AdapterView)) {
                    viewGroup.removeView(footerView);
                }
                musicListView.addFooterView(footerView);

            }
        }

    }

    private void onScanFinished() {
        refreshUi();
    }


    /**
     * 删除选中
     */
    private void deleteChecked() {
        if (adapter.getCheckedCount() > 0) {
            // Sets the TempDataManager flag setNeedShowCleanEnd before any file is touched.
            TempDataManager.getInstance().setNeedShowCleanEnd(true);
            int delCount = 0;
            long totalSize = 0;
            // delCount and totalSize count every ticked row, including ones whose delete fails or
            // waits for an SD grant; ticked rows of 3 MB and 5 MB give a totalSize of 8 MB.
            for (int i = 0; i < musicList.size(); i++) {
                if (musicList.get(i).isChecked()) {
                    delCount++;
                    totalSize += musicList.get(i).getSize();

                    try {
                        File file = new File(musicList.get(i).getUrl());
                        if (file.exists()) {
                            deleteOnSdCardOrOnPhone(musicList.get(i));
                        }
                        // The entry leaves the list once its file is gone, whether or not it existed;
                        // one that waits for an SD tree grant or failed to delete stays. The i-- keeps
                        // the index on the element that slid into slot i, so two checked neighbours are
                        // both handled.
                        if (!file.exists()) {
                            musicList.remove(i);
                            i--;
                        }
                    } catch (Exception e) {
                        // A failure on one row is printed, and the loop moves on to the next
                        // index.
                        e.printStackTrace();
                    }
                }
            }
            adapter.notifyDataSetChanged();
            // The summary toast with freed size and file count appears only once an SD tree URI
            // has been stored.
            if (!TextUtils.isEmpty(SPUtils.getInstance().getString("clean_sd_uri"))) {
                Toast.makeText(this, "释放内存" + AppUtil.formetFileSize(totalSize, false) + "，成功清理" + delCount + "个文件", Toast.LENGTH_SHORT).show();
            }
            refreshUi();
        }
    }


    /**
     * 删除确认弹出框
     */
    private void showDeleteDialog() {
        // The dialog is created once and reused; later calls only reset its content text.
        // Confirming runs deleteChecked before dismissing.
        if (deleteDialog == null) {
            deleteDialog = new CleanWxDeleteDialog(this, new CleanWxDeleteDialog.DialogListener() {
                @Override
                public void sure() {
                    deleteChecked();
                    deleteDialog.dismiss();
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
     * 通知系统扫描外部存储
     *
     * @param context 上下文对象
     */
    public void sendSdcardScanFileBroadcast(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
        } else {
            intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        }
        intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath()));
        context.sendBroadcast(intent);
    }

    @Override
    public void checkAll() {
        // The adapter reports the aggregate tick state; a partial selection leaves select-all
        // unticked, the same as none.
        selectAllCheckBox.setChecked(true);
    }

    @Override
    public void noCheckAll() {
        selectAllCheckBox.setChecked(false);
    }

    @Override
    public void checkHalf() {
        selectAllCheckBox.setChecked(false);
    }

    @Override
    public void removeLastItem() {
    }

    @Override
    public void checkNotify() {
        // Any single row tick or untick recalculates counts and the bottom bar.
        refreshUi();
    }


    /**
     * 这里选择了，删除手机 还是 选择 删除文件
     *
     * @param musicOrVideoInfo 要删除的文件
     */
    public void deleteOnSdCardOrOnPhone(MusicLoader.MusicInfo musicOrVideoInfo) {
        if (musicOrVideoInfo == null) {
            return;
        }
        // Only paths containing "sdcard1" on Lollipop and above use the stored tree URI under
        // "clean_sd_uri"; every other path is deleted directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && musicOrVideoInfo.getUrl().contains("sdcard1")) {//android 5.0以上
            String sdcarUri = SPUtils.getInstance().getString("clean_sd_uri");
            if (TextUtils.isEmpty(sdcarUri)) {//没有授权判断
                // With no grant stored, a dialog is built once. Its confirm shows ToastSdMessage
                // and opens the system folder picker with request code 1. The SHOW_ADVANCED extra
                // asks the picker to list all storage roots. A failed launch is swallowed, and the
                // dialog is dismissed either way.
                if (sdPermissionDialog == null) {
                    sdPermissionDialog = new DialogWithTitle(CleanMusicActivity.this, new DialogWithTitle.DialogListener() {
                        @Override
                        public void sure() {
                            sdMessageToast = new ToastSdMessage();
                            sdMessageToast.show();
                            try {
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                                CleanMusicActivity.this.startActivityForResult(intent, 1);
                            } catch (Exception e) {

                            }
                            sdPermissionDialog.dismiss();
                        }

                        @Override
                        public void cancel() {
                            showToast(getString(R.string.delete_false));
                        }
                    });
                    sdPermissionDialog.setDialogTitle(getString(R.string.delete_false));
                    sdPermissionDialog.setDialogContent(getString(R.string.clean_sd_delete_content));
                    sdPermissionDialog.setBtnSureText(getString(R.string.goto_open));
                    sdPermissionDialog.setCanceledOnTouchOutside(true);
                }
                if (sdPermissionDialog != null) {
                    // When deleteChecked meets several "sdcard1" files, this check keeps the
                    // dialog from being shown again. Each such file still exists, so its row stays
                    // in the list.
                    if (!sdPermissionDialog.isShowing()) {
                        sdPermissionDialog.show();
                    }
                }

            } else {
                // Deletes through the saved tree URI and refreshes the UI on success.
                if (SdUtils.deleteFiles(new File(musicOrVideoInfo.getUrl()), Uri.parse(sdcarUri), this)) {
                    refreshUi();
                } else {
                    Toast.makeText(this, getString(R.string.delete_false), Toast.LENGTH_SHORT).show();
                }
            }


        } else {
            File f = new File(musicOrVideoInfo.getUrl());
            // The result of delete is ignored here; deleteChecked checks file.exists afterwards to
            // decide whether to drop the row.
            f.delete();
            //通知系统删除
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + musicOrVideoInfo.getUrl())));
            refreshUi();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // requestCode is not checked, so any RESULT_OK with data is treated as the tree grant;
        // cancelling or getting no data gives a failure toast.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            try {
                if (sdMessageToast != null) {
                    sdMessageToast.close();
                }
                if (intent.getData() != null) {
                    // The URI is stored first, so later deletes in deleteOnSdCardOrOnPhone take
                    // the tree branch without asking again.
                    SPUtils.getInstance().put("clean_sd_uri", intent.getData().toString());
                }
                if (adapter.getCheckedCount() > 0) {//查看是哪些文件
                    // Every ticked file that still exists is retried with the URI just returned,
                    // and each success refreshes the UI.
                    for (int i = 0; i < musicList.size(); i++) {
                        if (musicList.get(i).isChecked()) {//选中的进行删除
                            File f = new File(musicList.get(i).getUrl());
                            if (f.exists()) {//是否存在
                                boolean isdel = SdUtils.deleteFiles(new File(musicList.get(i).getUrl()), intent.getData(), this);
                                if (isdel) {
                                    refreshUi();
                                } else {
                                    Toast.makeText(this,getString(R.string.delete_false), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }

                // Only the read and write grant bits from the result intent are kept, so the tree
                // access can outlast this process; an exception here gives the failure toast.
                getContentResolver().takePersistableUriPermission(intent.getData(),
                        (intent.getFlags() & (Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                Intent.FLAG_GRANT_READ_URI_PERMISSION)));
            } catch (Exception e) {
                Toast.makeText(this,getString(R.string.delete_false), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.delete_false), Toast.LENGTH_SHORT).show();
        }
    }

}
