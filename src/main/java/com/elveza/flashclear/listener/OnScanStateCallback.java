/*
 * Callback set that receives long-valued size reports and argument-free completion signals;
 * CacheManager calls copyDbFileComplete after a successful database copy.
 */
package com.elveza.flashclear.listener;

public interface OnScanStateCallback {
    void showTotalStorage(long size);

    void showTotalMemory(long size);

    void countUseStorage(long size);

    void countRunningMemory(long size);

    void cleanOver();

    void interuptClean(long cleanSize);

    void scanOver();

    void copyDbFileComplete();
}
