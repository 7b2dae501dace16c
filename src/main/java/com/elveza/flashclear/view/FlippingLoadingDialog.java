/*
 * Non-cancelable loading dialog without a title bar that shows an animated FlippingImageView with
 * the launcher icon above one line of text.
 */
package com.elveza.flashclear.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.flashclear.R;

public class FlippingLoadingDialog extends Dialog {

    private String mText;

    private TextView mHtvText;

    public FlippingLoadingDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, which init calls.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        init();

    }

    private void init() {
        setContentView(R.layout.flipping_loading_diloag);

        LinearLayout flippingLl = (LinearLayout) findViewById(R.id.flippingLl);
        FlippingImageView loadingdialog_fiv_icon = (FlippingImageView) findViewById(R.id.loadingdialog_fiv_icon);
        loadingdialog_fiv_icon.setImageResource(R.mipmap.ic_launcher);
        mHtvText = (TextView) findViewById(R.id.loadingdialog_htv_text);

        loadingdialog_fiv_icon.startAnimation();
        // On first init mText is still null, so the label stays empty until setText is called.
        mHtvText.setText(mText);

    }

    public void setText(String text) {
        mText = text;
        mHtvText.setText(text);
    }

    /**
     * Calling dismiss on a dialog that is not showing does nothing, so repeated or early calls are
     * harmless.
     */
    @Override
    public void dismiss() {
        if (this.isShowing()) {
            super.dismiss();
        }
    }
}
