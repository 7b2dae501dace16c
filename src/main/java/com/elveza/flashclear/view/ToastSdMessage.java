/*
 * Shows a bottom-anchored text banner through the WindowManager of the application context, and
 * removes it on close. CleanFloatPermissionUtil.setParams applies its own settings to the window
 * parameters. Calling show adds the view at most once until close clears it, so show and close are
 * meant to alternate.
 */
package com.elveza.flashclear.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.utils.CleanFloatPermissionUtil;

/**
 * 打开系统目录选择页(授权 SD 卡)时浮在上面的提示，返回后 close
 */
public class ToastSdMessage {

    private final WindowManager wm;
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    private TextView mTipView;

    public ToastSdMessage() {
        Context context = ClearApp.getInstance();
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mParams.gravity = Gravity.BOTTOM;
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The banner never takes focus and lets touches pass through to the screen below it.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mParams.format = PixelFormat.TRANSLUCENT;
        new CleanFloatPermissionUtil().setParams(mParams);
    }

    public void show() {
        // If the banner is already showing, a second call adds nothing.
        if (mTipView != null) {
            return;
        }
        int padding = (int) (16 * ClearApp.getInstance().getResources().getDisplayMetrics().density);
        mTipView = new TextView(ClearApp.getInstance());
        mTipView.setText("请选择SD卡根目录，然后点击底部的“允许访问”按钮");
        mTipView.setTextColor(0xFFFFFFFF);
        mTipView.setBackgroundColor(0xCC000000);
        mTipView.setGravity(Gravity.CENTER);
        mTipView.setPadding(padding, padding, padding, padding);
        try {
            // If addView fails, the view reference is cleared so that a later show can try again.
            wm.addView(mTipView, mParams);
        } catch (Exception e) {
            e.printStackTrace();
            mTipView = null;
        }
    }

    public void close() {
        // The parent check avoids trying to remove a view that was never attached.
        if (mTipView != null && mTipView.getParent() != null) {
            wm.removeView(mTipView);
        }
        // The reference is cleared either way, so the next show builds a new view.
        mTipView = null;
    }
}
