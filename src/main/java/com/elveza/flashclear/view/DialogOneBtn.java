/*
 * Shows a one-button notice dialog with an optional close icon, reporting clicks and every
 * dismissal to an optional listener. dismiss() is the single exit: it clears the pending flag,
 * tells the listener through isActive whether the close came from the back key or close icon, then
 * resets that flag. The button can dismiss at once or after a 300 ms delay, and isDismissPending
 * blocks repeat clicks and back presses during that window.
 */
package com.elveza.flashclear.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.flashclear.R;

public class DialogOneBtn extends Dialog implements View.OnClickListener {
    private Button btn;
    private TextView mTv_dialog_title, mTv_dialog_top_content;
    private ImageView mIv_dialog_close;
    private Context mContext;
    private DialogListener dialogListener;
    private boolean isClickDelayDismiss = false;//是否点击延迟消失
    /**
     * True only while dismissing via the back key or close icon; the button and outside calls to
     * dismiss() report false.
     */
    boolean isActive = false;//是否主动关闭
    /**
     * Set while a delayed dismiss is queued; cleared by every dismiss().
     */
    private boolean isDismissPending = false;

    public DialogOneBtn(Context context) {
        this(context, null);
    }

    public DialogOneBtn(Context context, DialogListener dialogListener) {
        super(context);
        setContentView(R.layout.dialog_one_btn);
        setCanceledOnTouchOutside(false);
        mContext = context;
        mTv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
        mTv_dialog_top_content = (TextView) findViewById(R.id.tv_dialog_top_content);
        mIv_dialog_close = findViewById(R.id.iv_dialog_close);
        btn = (Button) findViewById(R.id.btn_cancle);
        btn.setOnClickListener(this);
        mIv_dialog_close.setOnClickListener(this);
        this.dialogListener = dialogListener;
    }

    public void setClickDelayDismiss(boolean clickDelayDismiss) {
        isClickDelayDismiss = clickDelayDismiss;
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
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

    public void setDialogContentSpan(Spanned content) {
        if (!TextUtils.isEmpty(content)) {
            mTv_dialog_top_content.setText(content);
        }

    }

    public void setDialogBtnText(String text) {
        if (!TextUtils.isEmpty(text)) {
            btn.setText(text);
        }
    }

    /**
     * The int goes straight to setTextColor, which reads it as a color value, not a resource id.
     */
    public void setDialogBtnTextColor(int colorId) {
        try {
            btn.setTextColor(colorId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setDialogCloseShow(boolean show) {
        if (show) {
            mIv_dialog_close.setVisibility(View.VISIBLE);

        } else {
            mIv_dialog_close.setVisibility(View.GONE);

        }
    }

    /**
     * The listener sees doDismiss before the window closes; isActive is reset afterwards so the
     * next dismissal defaults to false.
     */
    @Override
    public void dismiss() {
        isDismissPending = false;
        if (dialogListener != null) {
            dialogListener.doDismiss(isActive);
        }
        super.dismiss();
        isActive = false;
    }

    @Override
    public void onBackPressed() {
        // Ignored while a delayed dismiss is queued, so the listener isn't told twice.
        if (isDismissPending) {
            return;
        }
        isActive = true;
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
                if (isDismissPending) {
                    break;
                }
                // doClick runs before either dismissal path, so the listener sees the click even
                // when dismissal is delayed.
                if (dialogListener != null) {
                    dialogListener.doClick();
                }
                if (isClickDelayDismiss) {
                    isDismissPending = true;
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Rechecks the flag because dismiss() may already have run within the
                            // 300 ms, for example via the close icon, which clears it.
                            if (isDismissPending) {
                                dismiss();
                            }
                        }
                    }, 300);

                } else {
                    dismiss();
                }
                break;

            case R.id.iv_dialog_close:
                isActive = true;
                dismiss();
                break;
        }
    }


    /**
     * doDismiss fires on every dismiss() call, including ones made from outside the class.
     */
    public interface DialogListener {
        public abstract void doClick();

        public abstract void doDismiss(boolean isActive);//isActive 是否主动关闭
    }
}
