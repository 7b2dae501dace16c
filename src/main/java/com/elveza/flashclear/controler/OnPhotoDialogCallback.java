/*
 * Single-method callback whose dismiss receives an int type.
 */
package com.elveza.flashclear.controler;

public interface OnPhotoDialogCallback {

    void dismiss(int type);
}
