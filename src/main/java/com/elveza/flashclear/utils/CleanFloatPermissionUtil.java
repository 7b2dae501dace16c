/*
 * Picks the window type for a floating overlay's LayoutParams from the API level, the device
 * manufacturer and an app-ops check, testing the newest API levels first.
 */
package com.elveza.flashclear.utils;

import android.os.Build;
import android.view.WindowManager;

import com.elveza.flashclear.ClearApp;

/**
 * 前台悬浮窗 的权限操作类
 */
public class CleanFloatPermissionUtil {
    /**
     * Read once per instance; the comparison with "vivo" below is case-sensitive.
     */
    private String phoneManufacturer = Build.MANUFACTURER;

    public CleanFloatPermissionUtil() {
    }

    /**
     * 设置showWindow 需要的类型
     */
    public void setParams(WindowManager.LayoutParams params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else if (AppUtil.getAppOps(ClearApp.getInstance())) {
            if ("vivo".equals(phoneManufacturer) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) { //字符常量调用equals，防止意外
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
    }
}
