/*
 * Confirmation dialog with a title, a content line, a "don't ask again" style checkbox and
 * sure/cancel buttons that report back through DialogListener. On sure with the checkbox ticked,
 * it stores false under the SharedPreferences key "clean_delete_dialog_show" via SPUtils before
 * calling sure(). Both buttons dismiss the dialog after notifying the listener, and a tap outside
 * does not close it unless a caller re-enables that.
 */
package com.elveza.flashclear.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.elveza.flashclear.R;

/**
 * @Description:删除确认弹窗
 */
public class CleanWxDeleteDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private DialogListener dialogListener;

    private TextView mTv_dialog_title;
    private TextView mTv_dialog_top_content;

    private CheckBox mCb_photo_inner;
    private TextView mTv_text1;
    private Button btn_cancle,btn_sure;

    /**
     * Only passing false changes the sure button's colour; passing true records the flag but
     * leaves the current colour as it is.
     */
    private boolean isBtnSureHighlight=true;

    public CleanWxDeleteDialog(Context context, DialogListener dialogListener) {
        super(context);
        setContentView(R.layout.dialog_wx_delete);
        // Callers can change this afterwards, as CleanPhotoDialog does with
        // setCanceledOnTouchOutside(true).
        setCanceledOnTouchOutside(false);
        mContext = context;

        mTv_dialog_title = findViewById(R.id.tv_dialog_title);
        mTv_dialog_top_content = findViewById(R.id.tv_dialog_top_content);
        mTv_text1 = findViewById(R.id.tv_text1);
        mCb_photo_inner = findViewById(R.id.cb_photo_inner);
        btn_sure = findViewById(R.id.btn_sure);
        btn_cancle = findViewById(R.id.btn_cancle);


        btn_cancle.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        this.dialogListener=dialogListener;
    }

    public void setDialogTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTv_dialog_title.setText(title);
        }
    }

    /**
     * A null or empty string leaves the existing content unchanged.
     */
    public void setDialogContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            mTv_dialog_top_content.setText(content);
        }
    }

    public void setBtnSureHighlight(boolean highlight){
        this.isBtnSureHighlight=highlight;
        if(!isBtnSureHighlight){
            btn_sure.setTextColor(getContext().getResources().getColor(R.color.color_999999));
        }
    }

    /**
     * Unlike the String overload, this sets the styled text without an emptiness check.
     */
    public void setDialogContent(Spanned s) {
        mTv_dialog_top_content.setText(s);
    }

    public void setBtnSureText(String text){
        if(!TextUtils.isEmpty(text)){
            btn_sure.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                if (dialogListener != null) {
                    // The preference is written only when a listener is present and only on sure,
                    // never on cancel.
                    if(mCb_photo_inner.isChecked()){
                        SPUtils.getInstance().put("clean_delete_dialog_show",false);
                    }
                    dialogListener.sure();

                }
                // Dismisses even when no listener is set, so the button always closes the dialog.
                dismiss();
                break;
            case R.id.btn_cancle:
                if (dialogListener != null) {
                    dialogListener.cancel();
                }
                dismiss();
                break;
        }
    }

    public interface DialogListener {
        void cancel();

        void sure();
    }
}
