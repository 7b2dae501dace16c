/*
 * Deletes a file on removable storage through the Storage Access Framework by rewriting its
 * absolute path as a document id under the granted tree.
 */
package com.elveza.flashclear.utils;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * 外置 SD 卡上的文件通过授权的目录树(ACTION_OPEN_DOCUMENT_TREE 取得)删除
 */
public class SdUtils {

    /**
     * @param treeUri 用户授权的 SD 卡根目录
     */
    public static boolean deleteFiles(File file, Uri treeUri, Context context) {
        try {
            // 目录树的 id 形如 "1234-ABCD:"，冒号前是卷名
            String treeId = DocumentsContract.getTreeDocumentId(treeUri);
            String volume = treeId.substring(0, treeId.indexOf(':'));
            String path = file.getAbsolutePath();
            // The path is cut after the folder named like the volume, or after /sdcard1/ when no
            // such folder appears. For tree id 1234-ABCD: and /storage/1234-ABCD/DCIM/a.jpg this
            // gives document id 1234-ABCD:DCIM/a.jpg.
            String root = path.contains("/" + volume + "/") ? "/" + volume + "/" : "/sdcard1/";
            int index = path.indexOf(root);
            if (index < 0) {
                return false;
            }
            String relativePath = path.substring(index + root.length());
            Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, volume + ":" + relativePath);
            return DocumentsContract.deleteDocument(context.getContentResolver(), documentUri);
        } catch (Exception e) {
            // A tree id without a colon, or a provider failure, also ends here as false.
            e.printStackTrace();
            return false;
        }
    }
}
