/*
 * Modal dialog with a title, a content line, a ProgressBar and a cancel button. The two-argument
 * constructor inflates the layout, binds the views and stores the listener, and the setters then
 * drive the title, text and progress. A cancel tap notifies the listener and then closes the
 * dialog.
 */
package com.elveza.flashclear.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.flashclear.R;

public class CleanProgressDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView mTv_dialog_title;
    private TextView mTv_dialog_top_content;
    private Button btn_cancle;
    private ProgressBar mProgressBar;
    private DialogListener dialogListener;
    private LinearLayout mLl_btn_cancel;


    /**
     * Sets no layout and binds no views, so the setters below depend on the two-argument
     * constructor.
     */
    public CleanProgressDialog(Context context) {
        super(context);
    }

    public CleanProgressDialog(Context context, DialogListener dialogListener) {
        super(context);
        setContentView(R.layout.dialog_one_btn_pb);
        mContext = context;
        mTv_dialog_title = findViewById(R.id.tv_dialog_title);
        mTv_dialog_top_content = findViewById(R.id.tv_dialog_top_content);
        btn_cancle = findViewById(R.id.btn_cancle);
        mProgressBar = findViewById(R.id.myProgressBar);
        mLl_btn_cancel = findViewById(R.id.ll_btn_cancel);
        btn_cancle.setOnClickListener(this);
        this.dialogListener = dialogListener;
    }

    public void setDialogTitle(String title) {
        // A null or empty title is ignored, which keeps whatever text the view already has.
        if (!TextUtils.isEmpty(title)) {
            mTv_dialog_title.setText(title);
        }
    }

    public void setDialogContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            mTv_dialog_top_content.setText(content);
        }
    }

    /**
     * GONE also removes the button's space from the layout.
     */
    public void setCancelButtonVisible(boolean visibile) {
        if (visibile) {
            btn_cancle.setVisibility(View.VISIBLE);
        } else {
            btn_cancle.setVisibility(View.GONE);
        }
    }

    /**
     * Set the maximum before the progress; ProgressBar clamps progress to the 0..max range, so
     * with max 50, a current value of 20 fills 40%.
     */
    public void setDialogTotalPb(int max) {
        mProgressBar.setMax(max);
    }

    public int getDialogMaxProgress() {
        return mProgressBar.getMax();
    }

    public void setDialogCurrentPb(int current) {
        mProgressBar.setProgress(current);
    }

    public void setDontShowBtn() {
        // Hides the whole button row; the null check covers instances built with the one-argument
        // constructor.
        if (mLl_btn_cancel != null) {
            mLl_btn_cancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener runs before the dialog is dismissed.
        if (v.getId() == R.id.btn_cancle) {
            if (dialogListener != null) {
                dialogListener.cancel();
            }
            dismiss();
        }
    }

    public interface DialogListener {
        void cancel();
    }
}
