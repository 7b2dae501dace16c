/*
 * Walks the whole primary external storage depth first inside a Runnable handed to ThreadTaskUtil.
 * getFileByScan is called for each file whose name ends with the suffix, ignoring case.
 * scanProgress is called after each top-level entry.
 */
package com.elveza.flashclear.utils;

import android.os.Environment;

import java.io.File;

/**
 * 在后台遍历整个外部存储，按后缀找文件。进度按根目录下的项计算，最后一次回调 now 等于 total
 */
public class CleanAllFileScanUtil {

    public interface fileCheckByScan {
        void getFileByScan(File file);

        void scanProgress(int now, int total);
    }

    public void scanAllFiles(final fileCheckByScan callback, final String suffix) {
        ThreadTaskUtil.executeNormalTask("-CleanAllFileScanUtil-scanAllFiles--", new Runnable() {
            @Override
            public void run() {
                File[] files = Environment.getExternalStorageDirectory().listFiles();
                // An empty or unlistable root still reports 1 of 1, so listeners see completion.
                if (files == null || files.length == 0) {
                    callback.scanProgress(1, 1);
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    scanFile(files[i], callback, suffix.toLowerCase());
                    // Progress counts top-level entries, not files: a root with 4 entries gives
                    // 1/4 through 4/4, however large each subtree is.
                    callback.scanProgress(i + 1, files.length);
                }
            }
        });
    }

    private void scanFile(File file, fileCheckByScan callback, String suffix) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // Unreadable directories give null and are skipped.
            if (files != null) {
                for (File child : files) {
                    scanFile(child, callback, suffix);
                }
            }
        } else if (file.getName().toLowerCase().endsWith(suffix)) {
            callback.getFileByScan(file);
        }
    }
}
