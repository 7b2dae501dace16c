/*
 * Single-method callback taking one untyped result; the managers here pass an empty string.
 */
package com.elveza.flashclear.listener;

public interface OnCompleteListener {
    void onCallback(Object obj);
}
