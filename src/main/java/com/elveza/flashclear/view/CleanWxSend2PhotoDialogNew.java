/*
 * Copies a list of files into a fixed DCIM album folder while a progress dialog counts them.
 * show(list, isFinish) resets state and posts message 1, and the handler then starts a background
 * task. That task copies each file through sendFile and posts message 2 to refresh the bar and
 * text, then message 3 to toast the result, notify the callback and dismiss. The cancel button
 * sets the volatile isCanceled flag, which both the worker loop and the message-3 branch check.
 * startDeleteFile drives the same bar separately through MSG_SET_PROGRESS.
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
import com.elveza.flashclear.entity.CleanWxItemInfo;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.FileUtils;
import com.elveza.flashclear.utils.ThreadTaskUtil;

import java.util.List;

public class CleanWxSend2PhotoDialogNew extends Dialog implements View.OnClickListener {
    private Button btn_cancle;
    private OnCleanWxSend2PhotoDialogNewCallback mCallback;
    private TextView tv_dialog_title;
    private TextView tv_dialog_top_content;
    private LinearLayout ll_btn_cancel;
    private int mMaxPro = 0;
    private int mPro = 0;
    /**
     * Stays true only while every copy so far has succeeded; sendFile stops updating it after the
     * first failure.
     */
    private boolean isSuccess = true;
    private boolean isFinish = false;
    private volatile boolean isCanceled = false;
    private Context mContext;
    private List<CleanWxItemInfo> mWxItemInfoList;
    /**
     * Created with the no-argument Handler constructor, so messages are handled on the Looper of
     * the thread that builds the dialog; the worker routes its progress and text updates through
     * it.
     */
    private Handler mHandler = new CleanHandler();

    class CleanHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    startSend();
                    break;
                case 2:
                    // Example: with 5 files, after the third copy mPro is 3 and the text reads 3 /
                    // 5.
                    myProgressBar.setProgress(mPro);
                    tv_dialog_top_content.setText("正在导出第(" + mPro + " / " + mMaxPro + ")个,请稍等...  ");
                    break;
                case 3:
                    // After a cancel there is no toast and no finish callback; onClick has already
                    // dismissed the dialog.
                    if (isCanceled) break;
                    if (isSuccess) {
                        Toast.makeText(mContext, "文件已保存至 /DCIM/八戒清理相册 ", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "文件已保存失败 ", Toast.LENGTH_SHORT).show();
                    }
                    if (mCallback != null) {
                        mCallback.dialogDoFinish(isFinish);
                    }
                    SystemClock.sleep(500);
                    dismiss();
                    break;
                // The progress value arrives boxed in msg.obj as an Integer from startDeleteFile.
                case MSG_SET_PROGRESS:
                    int max = myProgressBar.getMax();
                    myProgressBar.setProgress((int) msg.obj);
                    break;
            }
        }
    }


    public CleanWxSend2PhotoDialogNew(Context context, OnCleanWxSend2PhotoDialogNewCallback onSureCallback) {
        super(context);
        setContentView(R.layout.dialog_one_btn_pb);

        mContext = context;
        // isSuccess is set true here and again in show().
        isSuccess = true;
        this.mCallback = onSureCallback;

        tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
        tv_dialog_top_content = (TextView) findViewById(R.id.tv_dialog_top_content);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        myProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        ll_btn_cancel=findViewById(R.id.ll_btn_cancel);
        btn_cancle.setOnClickListener(this);
    }

    private void startSend() {
        ThreadTaskUtil.executeNormalTask("-CleanWxSend2PhotoDialogNew-startSend-140--", new Runnable() {
            @Override
            public void run() {
                // Sends one message 2 per file, then a single message 3 after the loop. mPro ends
                // equal to mMaxPro unless the dialog is cancelled.
                for (int i = 0; i < mWxItemInfoList.size(); i++) {
                    if (isCanceled) break;
                    sendFile(mWxItemInfoList.get(i));
                    mPro++;
                    mHandler.sendEmptyMessage(2);
                }
                mHandler.sendEmptyMessage(3);
            }
        });
    }

    //发送文件
    public void sendFile(CleanWxItemInfo info) {
        // Missing files are skipped without touching isSuccess, so they don't count as failures,
        // though the loop still advances mPro for them.
        if (info.getFile().exists()) {

            String desPath;
            // The destination is the DCIM album under external storage when AppUtil reports an SD
            // card, otherwise the same relative path under the app's internal files dir.
            if (AppUtil.haveSDCard()) {
                desPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/八戒清理相册/";
            } else {
                desPath = ClearApp.getInstance().getFilesDir().getAbsolutePath() + "/DCIM/八戒清理相册/";
            }
            boolean copySuc = FileUtils.copyFile2FileVideoAndPic(info.getFile().getAbsolutePath(), desPath, "", false);
            // The copy still runs after an earlier failure, but its result is dropped, so
            // isSuccess latches false: results true, false, true end as false.
            if (!isSuccess) {
                return;
            }
            isSuccess = copySuc;
        }
    }

    public void setBtnShow(boolean show){
        if (show){
            ll_btn_cancel.setVisibility(View.VISIBLE);
        }else {
            ll_btn_cancel.setVisibility(View.GONE);
        }
    }

    public void setDialogContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            tv_dialog_top_content.setText(content);
        }
    }

    public void setDialogTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            tv_dialog_title.setText(title);
        }
    }

    private ProgressBar myProgressBar;


    @Override
    public void onClick(View view) {
        // Marks the dialog cancelled so the worker loop stops and message 3 is ignored.
        isCanceled = true;
        if (mCallback != null) {
            mCallback.cancel();
        }
        dismiss();
    }


    /**
     * Resets the progress, success and cancel flags so the dialog can be reused. With a null or
     * empty list no task starts, so nothing dismisses the dialog and it stays open showing its
     * last text.
     */
    public void show(List<CleanWxItemInfo> fileList, boolean isFinish) {
        mPro = 0;
        isSuccess = true;
        isCanceled = false;
        this.mWxItemInfoList = fileList;
        this.isFinish = isFinish;
        if (fileList != null && fileList.size() > 0) {
            mMaxPro = fileList.size();
            myProgressBar.setMax(mMaxPro);
            myProgressBar.setProgress(0);
            mHandler.sendEmptyMessage(1);
        }
        show();
    }

    public static final int MSG_SET_PROGRESS = 9;

    /**
     * Sets the bar maximum immediately and the value 300 ms later via MSG_SET_PROGRESS; for
     * example (10, 4) shows 4 of 10. It leaves mPro and the text unchanged.
     */
    public void startDeleteFile(final int nums, final int progress) {
        myProgressBar.setMax(nums);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage();
                msg.obj = progress;
                msg.what = MSG_SET_PROGRESS;
                mHandler.sendMessage(msg);
            }
        }, 300);
    }


    /**
     * cancel() fires only from the button; dialogDoFinish fires only when copying ends without a
     * cancel.
     */
    public interface OnCleanWxSend2PhotoDialogNewCallback {

        void cancel();

        void dialogDoFinish(boolean isFinish);

    }
}
