/*
 * Single-method callback that hands one untyped Object payload to its implementer.
 */
package com.elveza.flashclear.listener;

public interface OnAppChangeListener {
    void onAppChangeCallback(Object obj);
}
