/*
 * Shows a two-button confirmation dialog built on the dialog_wx_delete layout, with a checkbox
 * whose state is handed to the listener on confirm. Text setters overwrite layout text only for
 * non-empty strings. Either button reports to the optional listener before the dialog dismisses
 * itself, and touches outside do not close it.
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

import com.elveza.flashclear.R;

public class CleanWxSend2PhotoDialog extends Dialog implements View.OnClickListener {

    private Button btn_cancle, btn_sure;
    private TextView mTv_dialog_title, mTv_dialog_top_content;
    private TextView mTv_text1;
    private CheckBox mCb_photo_inner;
    private Context mContext;
    private DialogListener dialogListener;
    private RelativeLayout rl_last_show;

    public CleanWxSend2PhotoDialog(Context context, DialogListener dialogListener) {
        super(context);
        setContentView(R.layout.dialog_wx_delete);
        setCanceledOnTouchOutside(false);
        mContext = context;
        mTv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
        mTv_dialog_top_content = (TextView) findViewById(R.id.tv_dialog_top_content);
        mTv_text1 = (TextView) findViewById(R.id.tv_text1);
        mCb_photo_inner = findViewById(R.id.cb_photo_inner);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        rl_last_show=findViewById(R.id.rl_last_show);
        // rl_last_show is forced visible on every construction, whatever the layout declares for
        // it.
        rl_last_show.setVisibility(View.VISIBLE);
        btn_cancle.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        this.dialogListener = dialogListener;

    }

    /**
     * Each setter ignores null or empty text, so passing "" keeps whatever the layout defines
     * rather than blanking the view.
     */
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

    public void setBtnSureText(String text) {
        if (!TextUtils.isEmpty(text)) {
            btn_sure.setText(text);
        }
    }

    /**
     * Writes to the tv_text1 TextView, not to the CheckBox itself.
     */
    public void setCheckBoxText(String text){
        if (!TextUtils.isEmpty(text)){
            mTv_text1.setText(text);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancle:
                if (dialogListener != null) {
                    dialogListener.cancel();
                }
                dismiss();
                break;

            case R.id.btn_sure:
                if (dialogListener != null) {
                    // The checkbox is read at click time, so sure(true) means it was ticked when
                    // confirm was pressed; the listener runs before dismiss().
                    dialogListener.sure(mCb_photo_inner.isChecked());
                }
                dismiss();
                break;
        }

    }

    /**
     * Both callbacks fire before the dialog dismisses itself; a null listener just skips them.
     */
    public interface DialogListener {

        public abstract void sure(boolean isInnerClear);

        public abstract void cancel();
    }
}
