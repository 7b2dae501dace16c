/*
 * Queries a vivo content provider for this package's floating-window mode and returns it. If no
 * cursor or no row comes back, it falls back to 1.
 */
package com.elveza.flashclear.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * vivo 系统的悬浮窗权限状态，0 为已允许
 */
public class VivoFloatPermissionStatus {

    public static int getFloatPermissionStatus(Context context) {
        // A provider that is missing, returns no cursor, or has no row for this package leaves 1
        // here, which is never the allowed value 0.
        int status = 1;
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/float_window_apps");
        Cursor cursor = context.getContentResolver().query(uri, null, "pkgname = ?",
                new String[]{context.getPackageName()}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex("currentlmode"));
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return status;
    }
}
