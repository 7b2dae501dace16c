/*
 * Single-method callback whose delete receives an int type.
 */
package com.elveza.flashclear.controler;

public interface OnDeleteCallback {

    void delete(int type);
}
