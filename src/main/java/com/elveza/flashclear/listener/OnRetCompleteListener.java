/*
 * Success-or-failure callback whose failure branch carries a message string.
 */
package com.elveza.flashclear.listener;

public interface OnRetCompleteListener {
    void onSuccessCallback();

    void onFailCallback(String msg);
}
