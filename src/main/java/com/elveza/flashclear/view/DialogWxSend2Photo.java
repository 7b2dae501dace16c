/*
 * Copies a list of files into a DCIM subfolder on a background thread while this dialog shows a
 * progress bar and a counter. show(list, checked) resets the counters and flags, then posts
 * message 1. The handler runs startSend, whose worker calls sendFile for each item and posts
 * message 2 after every file and message 3 at the end. Message 3 shows a result toast, reports to
 * the listener and dismisses the dialog. The cancel button sets the shared cancelled flag, which
 * stops the loop before the next file and suppresses message 3.
 */
package com.elveza.flashclear.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.FileUtils;
import com.elveza.flashclear.utils.ThreadTaskUtil;

import java.util.List;

/**
 * T only has to supply a file path, because sendFile reads nothing else from an item.
 */
public class DialogWxSend2Photo<T extends DialogWxSend2Photo.DialogWxSend2PhotoInfo> extends Dialog implements View.OnClickListener {
    /**
     * Message code for progress values posted by startDeleteFile, kept apart from codes 1, 2 and
     * 3, which drive the copy run.
     */
    public static final int MESPROGRESS = 9;
    private Context mContext;
    private TextView mTv_dialog_title;
    private TextView mTv_dialog_top_content;
    private ProgressBar mProgressBar;
    private LinearLayout mLl_btn;
    private Button btn_cancle;
    private DialogListener dialogListener;
    /**
     * Assigned by show; the worker calls size() and get(i) on it on every pass, so it is read from
     * the background thread while the copy runs.
     */
    List<T> deleteLists;


    /**
     * Not used by the copy; it is handed back unchanged to dialogListener.dialogDoFinish when the
     * run completes.
     */
    private boolean isChecked;
    private boolean allSuccess;
    /**
     * Written on the UI thread by onClick and show, and read by the worker loop, so volatile makes
     * each write visible to the worker's next check.
     */
    private volatile boolean cancelled;
    /**
     * Built with no Looper argument, so it binds to the thread that creates the dialog; every case
     * below touches views and must run there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    startSend();
                    break;
                // Mirrors currentNumber into the bar and text; with 5 files, the message sent
                // after the third copy shows 3 / 5 and sets progress 3 of max 5.
                case 2:
                    mProgressBar.setProgress(currentNumber);
                    mTv_dialog_top_content.setText("正在导出第(" + currentNumber + " / " + totalSize + ")个,请稍等...  ");
                    break;
                case MESPROGRESS:
                    int mProgressBarMax2 = mProgressBar.getMax();
                    int progress = (int) msg.obj;
                    mProgressBar.setProgress(progress);
                    break;
                // If cancel was pressed while this message was queued, onClick has already called
                // listener.cancel and dismissed, so finishing again is skipped.
                case 3:
                    if (cancelled) {
                        break;
                    }
                    Toast.makeText(mContext, allSuccess ? "文件已保存至 /DCIM/八戒清理相册 " : "文件已保存失败 ", Toast.LENGTH_SHORT).show();
                    if (dialogListener != null) {
                        dialogListener.dialogDoFinish(isChecked);
                    }
                    // Holds the UI thread for 500 ms so the toast is visible before the dialog
                    // closes.
                    SystemClock.sleep(500);
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    private int currentNumber = 0;
    private int totalSize = 0;

    public DialogWxSend2Photo(Context context, DialogListener listener) {
        super(context);
        setContentView(R.layout.dialog_one_btn_pb);
        mContext = context;
        allSuccess = true;
        this.dialogListener = listener;
        mTv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
        mTv_dialog_top_content = (TextView) findViewById(R.id.tv_dialog_top_content);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        mProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        mLl_btn = (LinearLayout) findViewById(R.id.ll_btn_cancel);
        btn_cancle.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
                cancelled = true;
                if (dialogListener != null) {
                    dialogListener.cancel();
                }
                this.dismiss();
                break;
            default:
                break;
        }
    }

    public void setDialogTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTv_dialog_title.setText(title);
        }
    }

    public void setDialogContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            mTv_dialog_top_content.setText(content);
        }
    }

    public void setBtnShow(boolean isShow) {
        if (isShow) {
            mLl_btn.setVisibility(View.VISIBLE);
        } else {
            mLl_btn.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or null list sends no message 1, so nothing is copied, no message 3 follows and the
     * dialog stays open until cancelled; totalSize and the bar keep their previous values.
     */
    public void show(List<T> deleteLists, boolean isChecked) {
        currentNumber = 0;
        allSuccess = true;
        cancelled = false;
        this.deleteLists = deleteLists;
        this.isChecked = isChecked;
        if (deleteLists != null && deleteLists.size() > 0) {
            totalSize = deleteLists.size();
            mProgressBar.setMax(totalSize);
            mProgressBar.setProgress(0);
            // Posted rather than called directly, so startSend runs on the handler's thread after
            // this method has shown the dialog.
            mHandler.sendEmptyMessage(1);
        }
        show();
    }

    private void startSend() {
        ThreadTaskUtil.executeNormalTask("-DialogWxSend2Photo-startSend-140--", new Runnable() {
            @Override
            public void run() {

                // cancelled is checked only between files; a copy that has already started runs to
                // the end.
                for (int i = 0; i < deleteLists.size() && !cancelled; i++) {
                    sendFile(deleteLists.get(i), "/DCIM/八戒清理相册/");
                    // Incremented on the worker thread and read in the handler's case 2.
                    currentNumber++;
                    mHandler.sendEmptyMessage(2);
                }
                if (!cancelled) {
                    mHandler.sendEmptyMessage(3);
                }

            }
        });
    }

    /**
     * The new maximum takes effect at once, while the progress value reaches the bar only after
     * 300 ms, through a MESPROGRESS message.
     */
    public void startDeleteFile(int maxProgress, int progress) {
        mProgressBar.setMax(maxProgress);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Message message = mHandler.obtainMessage();
                message.obj = progress;
                message.what = MESPROGRESS;
                mHandler.sendMessage(message);
            }
        }, 300);
    }

    /**
     * A null entity or an empty path counts as success. The copy goes under external storage when
     * AppUtil reports an SD card, otherwise under the app's private files directory.
     */
    public void sendFile(T entity, String saveDir) {

        boolean isSuccess = true;
        if (entity != null && !TextUtils.isEmpty(entity.getFilePath())) {

            String dstSavePathDir;
            if (AppUtil.haveSDCard()) {
                dstSavePathDir = Environment.getExternalStorageDirectory().getAbsolutePath() + saveDir;
            } else {
                dstSavePathDir = ClearApp.getInstance().getFilesDir().getAbsolutePath() + saveDir;
            }
            isSuccess = FileUtils.copyFile2FileVideoAndPic(entity.getFilePath(), dstSavePathDir, "", false);

        }

        // Once a copy fails this stays false for later files, and only the constructor or show
        // sets it back to true.
        if (allSuccess) {
            allSuccess = isSuccess;
        }
    }

    public interface DialogWxSend2PhotoInfo {
        String getFilePath();
    }

    public interface DialogListener {
        void cancel();

        void dialogDoFinish(boolean isChecked);
    }
}
