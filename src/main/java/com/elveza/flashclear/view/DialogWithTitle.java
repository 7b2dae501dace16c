/*
 * Shows a titled two-button confirm dialog on the dialog_with_title layout; it reports the choice
 * to an optional listener and then dismisses itself, and touching outside does not close it.
 */
package com.elveza.flashclear.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.flashclear.R;

public class DialogWithTitle extends Dialog implements View.OnClickListener {

    private Button btn_cancle, btn_sure;
    private TextView mTv_dialog_title, mTv_dialog_top_content;
    private Context mContext;
    private DialogListener dialogListener;

    public DialogWithTitle(Context context, DialogListener dialogListener) {
        super(context);
        setContentView(R.layout.dialog_with_title);
        setCanceledOnTouchOutside(false);
        mContext = context;
        // views are looked up only after the layout has been set
        mTv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
        mTv_dialog_top_content = (TextView) findViewById(R.id.tv_dialog_top_content);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        this.dialogListener = dialogListener;
    }

    /**
     * Null or empty text is ignored, leaving the layout's default in place.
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

    /**
     * Only the confirm button's label can be set; the cancel button keeps its layout text.
     */
    public void setBtnSureText(String text) {
        if (!TextUtils.isEmpty(text)) {
            btn_sure.setText(text);
        }
    }

    /**
     * Each button calls its listener method first and then dismiss(); with a null listener the
     * click only closes the dialog.
     */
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
                    dialogListener.sure();
                }
                dismiss();
                break;
        }
    }

    /**
     * sure() and cancel() are only called from the buttons; the back key and other dismissals call
     * neither.
     */
    public interface DialogListener {
        public abstract void sure();

        public abstract void cancel();
    }
}
