/*
 * Finds APK files through the MediaStore files table and caches them in TempDataManager as ApkInfo
 * entries. The public entry point starts a new thread that runs the query and then calls the
 * listener with an empty string on that same worker thread, not on the main thread. The query
 * keeps only rows whose file still exists on disk and whose package info can be read. Each kept
 * entry also gets a display size from SizeConverter. The singleton uses double-checked locking
 * over a volatile field.
 */
package com.elveza.flashclear.manager;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.entity.ApkInfo;
import com.elveza.flashclear.listener.OnCompleteListener;
import com.elveza.flashclear.utils.SizeConverter;

import java.util.ArrayList;
import java.util.List;

public class ApkManager {
    private static volatile ApkManager mInstance;

    public static ApkManager getInstance() {
        if (mInstance == null) {
            synchronized (ApkManager.class) {
                if (mInstance == null) {
                    mInstance = new ApkManager();
                }
            }
        }
        return mInstance;
    }

    public void checkAllApkFiel(final OnCompleteListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                queryAllApkFiles();
                if (listener != null) {
                    listener.onCallback("");
                }
            }
        }).start();
    }

    private void queryAllApkFiles() {
        String[] projection = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE,
        };

        // Matches any DATA path ending in .apk; the pattern is bound to the single ? placeholder
        // rather than pasted into the SQL.
        String selection = MediaStore.Files.FileColumns.DATA + " like ?";
        String[] packagesArray = new String[]{"%.apk"};

        Cursor cursor = ClearApp.getInstance().getContentResolver().query(
                Uri.parse("content://media/external/file"),
                projection,
                selection,
                packagesArray,
                null
        );
        List<ApkInfo> list = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                int dataPathColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                int sizeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);

                do {
                    String id = cursor.getString(idColumn);
                    String path = cursor.getString(dataPathColumn);
                    String size = cursor.getString(sizeColumn);
                    // Drops rows whose file no longer exists on disk even though MediaStore still
                    // lists it.
                    if (FileUtils.isFileExists(path)) {
                        AppUtils.AppInfo appInfo = null;
                        try {
                            appInfo = AppUtils.getApkInfo(path);
                            // A continue inside do-while jumps to the moveToNext condition, so a
                            // skipped row still advances the cursor instead of repeating.
                            if (appInfo == null) {
                                continue;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                        ApkInfo apkInfo = new ApkInfo();
                        apkInfo.setId(id);
                        apkInfo.setAppInfo(appInfo);
                        apkInfo.setPath(path);
                        // SIZE is read as text and parsed into a long byte count; BTrim then
                        // formats that count for display.
                        apkInfo.setSize(Long.valueOf(size));
                        apkInfo.setSizeStr(SizeConverter.BTrim.convert(apkInfo.getSize()));
                        list.add(apkInfo);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // Replaces the cached list even when the cursor was null or empty, in which case an empty
        // list is stored.
        TempDataManager.getInstance().setApkInfos(list);
    }
}
