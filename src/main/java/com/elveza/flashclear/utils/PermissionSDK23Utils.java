/*
 * Answers whether the runtime permissions the cleaner depends on are granted, checking them
 * against the ClearApp instance. isGrantedCleanNecessaryPermission combines the storage and phone
 * checks and returns true at once below Marshmallow, where permissions come at install. The phone
 * check has an extra vivo path on Android M and later, which also requires the device identifiers
 * to be readable through TelephonyManager.
 */
package com.elveza.flashclear.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.elveza.flashclear.ClearApp;

/**
 * 权限管理类(兼容Android M)
 */
public class PermissionSDK23Utils {
    /**
     * 是否已获得清理时依赖的基本权限
     */
    public static boolean isGrantedCleanNecessaryPermission() {
        return isLowMarshmallow() || (isGrantedStoragePermission()
                && isGrantedPhonePermission());
    }

    /**
     * 判断当前操作系统版本是否低于 Marshmallow
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isLowMarshmallow() {
        return android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public static boolean isGrantedStoragePermission() {
        // Java parses this as isLowMarshmallow() || (write && read) because && binds tighter than
        // ||, so both storage permissions are needed on M and later.
        return isLowMarshmallow()
                || (ContextCompat.checkSelfPermission(ClearApp.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(ClearApp.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isGrantedPhonePermission() {

        if (isTargetLow23()) return true; // targetSDKVersion < 23 时，权限在安装时授予

        // On vivo with M or later, a missing READ_PHONE_STATE fails here at once; this also
        // matters below, because without it the identifier helpers return false, which would read
        // as not empty.
        if (isVivoMarshmallow()
                && ContextCompat.checkSelfPermission(ClearApp.getInstance(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED)
            return false;

        // vivo 设备额外校验 IMEI、IMSI、ICCID 是否可读
        if (isVivoMarshmallow()) {
            // Passes only when none of the three identifiers is the empty string; a null
            // identifier counts as readable because "".equals(null) is false.
            return !isVivoImeiEmptyString() && !isVivoImsiEmptyString() && !isVivoIccidEmptyString();
        } else
            return isLowMarshmallow()
                    || ContextCompat.checkSelfPermission(ClearApp.getInstance(), Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isTargetLow23() {
        // Uses the app's declared target SDK, not the device's API level, so an app targeting 22
        // still returns true on an Android 10 device.
        return ClearApp.getInstance().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M;
    }






    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isVivoMarshmallow() {
        return Build.MANUFACTURER.toLowerCase().equals("vivo") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isVivoImeiEmptyString() {
        // Without READ_PHONE_STATE this returns false, meaning not empty, so callers must check
        // the permission first, as isGrantedPhonePermission does.
        if (ContextCompat.checkSelfPermission(ClearApp.getInstance(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            return false;
        try {
            // Any exception, such as a SecurityException from getDeviceId, is printed and falls
            // through to true, so an unreadable identifier counts as empty and fails the phone
            // check.
            return "".equals(((TelephonyManager) ClearApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isVivoImsiEmptyString() {
        if (ContextCompat.checkSelfPermission(ClearApp.getInstance(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            return false;
        try {
            // Same rules as isVivoImeiEmptyString, applied to the subscriber ID.
            return "".equals(((TelephonyManager) ClearApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isVivoIccidEmptyString() {
        if (ContextCompat.checkSelfPermission(ClearApp.getInstance(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            return false;
        try {
            // Same rules as isVivoImeiEmptyString, applied to the SIM serial number.
            return "".equals(((TelephonyManager) ClearApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
