/*
 * Maps a file extension to a MIME type using Android's MimeTypeMap singleton.
 */
package com.elveza.flashclear.utils;

import android.webkit.MimeTypeMap;

public class MimeUtils {

    /**
     * 根据扩展名(不带点)取 MIME 类型，未知时返回 null
     */
    public static String guessMimeTypeFromExtension(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
