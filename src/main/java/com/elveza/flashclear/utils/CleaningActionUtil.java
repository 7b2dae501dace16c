/*
 * Two static entry points that accept cleaning and page-timing values; both bodies perform no
 * work.
 */
package com.elveza.flashclear.utils;

public class CleaningActionUtil {

    public static void dealCleanData(String param, String pageSource) {
    }

    public static void dealPageData(String pageName, String startOrEnd, long time, int percent, boolean canClosePage) {
    }
}
