/*
 * Confirmation dialog with cancel and confirm buttons and a checkbox. On confirm, the checkbox
 * choice is stored in shared preferences under the key passed to setFrom. Each button reports to
 * the listener given at construction and then dismisses the dialog.
 */
package com.elveza.flashclear.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.elveza.flashclear.R;

public class CleanAllFileDeleteDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private DialogListener dialogListener;

    private Button btn_cancle;
    private Button btn_sure;
    private CheckBox mCb_photo_inner;

    private TextView mTv_dialog_title;
    private TextView mTv_dialog_top_content;
    private TextView mTv_text1;
    private RelativeLayout rl_notify;
    private  String isfrom = "";

    public CleanAllFileDeleteDialog(Context context, DialogListener listener) {
        super(context);
        setContentView(R.layout.dialog_all_file_delete);
        setCanceledOnTouchOutside(false);
        this.mContext = context;

        mTv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
        mTv_dialog_top_content = (TextView) findViewById(R.id.tv_dialog_top_content);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        mCb_photo_inner = (CheckBox) findViewById(R.id.cb_photo_inner);
        mTv_text1 = (TextView) findViewById(R.id.tv_text1);
        rl_notify = (RelativeLayout) this.findViewById(R.id.rl_notify);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);

        btn_cancle.setOnClickListener(this);
        btn_sure.setOnClickListener(this);

        this.dialogListener = listener;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
                if (dialogListener != null) {
                    dialogListener.cancel();
                }
                // dismiss runs even when no listener was given, so either button closes the
                // dialog.
                dismiss();
                break;
            case R.id.btn_sure:
                if (dialogListener != null) {
                    // The checkbox is read only when a listener is set. isfrom is used as both key
                    // and value, so setFrom must be called before confirming for the choice to be
                    // stored under the intended key.
                    if (mCb_photo_inner.isChecked()) {
                        SPUtils.getInstance().put(""+isfrom,""+isfrom);
                        rl_notify.setVisibility(View.GONE);
                    }
                    dialogListener.sure();
                }
                dismiss();
                break;
        }
    }

    public void setDialogTitle(String title) {
        // TextUtils.isEmpty treats null and empty alike, so these setters keep the layout's text
        // in both cases.
        if (!TextUtils.isEmpty(title)) {
            mTv_dialog_title.setText(title);
        }
    }

    public void setDialogContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            mTv_dialog_top_content.setText(content);
        }
    }

    public void setBtnSureText(String text) {
        if (!TextUtils.isEmpty(text)) {
            btn_sure.setText(text);
        }
    }

    public void setInvisiblecb() {
        rl_notify.setVisibility(View.GONE);
    }

    public interface DialogListener {
        void cancel();

        void sure();
    }


    public String getIsfrom() {
        return isfrom;
    }

    public void setFrom(String isFrom) {
          this.isfrom= isFrom;
    }
}
