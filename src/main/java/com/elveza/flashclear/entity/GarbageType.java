/*
 * Garbage categories a scan can report, each with three mappings: a fixed text key, a numeric
 * class id and a localized display name read from app resources. Each mapping is a switch over the
 * constants, so a new constant must be added to all three switches or it falls through to each
 * switch's starting value.
 */
package com.elveza.flashclear.entity;

import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;

import java.io.Serializable;

public enum GarbageType implements Serializable {
    TYPE_CACHE,
    TYPE_AD,
    TYPE_OTHER,
    TYPE_MEMORY,
    TYPE_APK,
    TYPE_APK_INSTALLED,
    TYPE_APK_UNINSTALLED,
    TYPE_REMAIN_DATA,
    TYPE_APP_CACHE_IN_SYSTEM;

    /**
     * Each case returns the constant's own name, the same text name() gives; a constant missing
     * here would get "".
     */
    public String getStringValue() {
        String result = "";
        switch (this) {
            case TYPE_CACHE:
                result = "TYPE_CACHE";
                break;
            case TYPE_AD:
                result = "TYPE_AD";
                break;
            case TYPE_OTHER:
                result = "TYPE_OTHER";
                break;
            case TYPE_MEMORY:
                result = "TYPE_MEMORY";
                break;
            case TYPE_APK:
                result = "TYPE_APK";
                break;
            case TYPE_APK_INSTALLED:
                result = "TYPE_APK_INSTALLED";
                break;
            case TYPE_APK_UNINSTALLED:
                result = "TYPE_APK_UNINSTALLED";
                break;
            case TYPE_REMAIN_DATA:
                result = "TYPE_REMAIN_DATA";
                break;
            case TYPE_APP_CACHE_IN_SYSTEM:
                result = "TYPE_APP_CACHE_IN_SYSTEM";
                break;
        }
        return result;
    }

    /**
     * Starts at 1, which is the value TYPE_CACHE gets since it has no case. Ids do not follow
     * declaration order: TYPE_APK is 4 and TYPE_MEMORY is 5, so ordinal() can't stand in for this;
     * reordering constants leaves the ids unchanged.
     */
    public long getClassId() {
        long result = 1;
        switch (this) {
            case TYPE_AD:
                result = 2;
                break;
            case TYPE_OTHER:
                result = 3;
                break;
            case TYPE_MEMORY:
                result = 5;
                break;
            case TYPE_APK:
                result = 4;
                break;
            case TYPE_APK_INSTALLED:
                result = 6;
                break;
            case TYPE_APK_UNINSTALLED:
                result = 7;
                break;
            case TYPE_REMAIN_DATA:
                result = 8;
                break;
            case TYPE_APP_CACHE_IN_SYSTEM:
                result = 9;
                break;
        }
        return result;
    }

    /**
     * Each name comes from the running application's resources through ClearApp.getInstance(), so
     * it follows the device language and needs that instance to exist. A constant with no case
     * here would return null.
     */
    @Override
    public String toString() {
        String result = null;
        switch (this) {
            case TYPE_CACHE:
                result = ClearApp.getInstance().getString(R.string.clean_garbage_cache);
                break;
            case TYPE_AD:
                result = ClearApp.getInstance().getString(R.string.clean_garbage_ad);
                break;
            case TYPE_OTHER:
                result = ClearApp.getInstance().getString(R.string.clean_garbage_other);
                break;
            case TYPE_MEMORY:
                result = ClearApp.getInstance().getString(R.string.clean_garbage_memory);
                break;
            case TYPE_APK:
                result = ClearApp.getInstance().getString(R.string.clean_garbage_apk);
                break;
            case TYPE_APK_INSTALLED:
                result = ClearApp.getInstance().getResources().getString(R.string.clean_big_pkg_pkg_installed);
                break;
            case TYPE_APK_UNINSTALLED:
                result = ClearApp.getInstance().getResources().getString(R.string.clean_big_pkg_pkg_uninstalled);
                break;
            case TYPE_REMAIN_DATA:
                result = ClearApp.getInstance().getString(R.string.clean_remain_data);
                break;
            case TYPE_APP_CACHE_IN_SYSTEM:
                result = ClearApp.getInstance().getResources().getString(R.string.clean_app_cache_in_system);
                break;
        }
        return result;
    }
}
