// Stand-in for Kongzue DialogV3 (com.kongzue.dialog.v3.CustomDialog): a centred dialog showing the given layout,
// whose view is handed to the OnBindView callback before it shows.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

public class CustomDialog {
    private final Dialog mDialog;

    private CustomDialog(AppCompatActivity context, int layoutResId, OnBindView onBindView) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(layoutResId, null);
        mDialog.setContentView(view);
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        if (onBindView != null) {
            onBindView.onBind(this, view);
        }
    }

    public static CustomDialog show(AppCompatActivity context, int layoutResId, OnBindView onBindView) {
        CustomDialog dialog = new CustomDialog(context, layoutResId, onBindView);
        dialog.mDialog.show();
        return dialog;
    }

    public void doDismiss() {
        mDialog.dismiss();
    }

    public interface OnBindView {
        void onBind(CustomDialog dialog, View v);
    }
}
