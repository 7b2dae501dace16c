/*
 * Single-method callback that reports one int position to its implementer.
 */
package com.elveza.flashclear.listener;

public interface OnIClick {
    void click(int position);
}
