/*
 * Callback pair with two argument-free notifications, one for clearing and one for selection.
 */
package com.elveza.flashclear.listener;

public interface OnItemStateCallback {
    void onItemClear();

    void onItemSelected();
}
