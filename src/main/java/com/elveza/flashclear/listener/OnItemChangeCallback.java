/*
 * Callback pair reporting removal at one position and a move between two positions.
 */
package com.elveza.flashclear.listener;

public interface OnItemChangeCallback {
    void onItemDismiss(int position);

    void onItemMove(int fromPosition, int toPosition);
}
