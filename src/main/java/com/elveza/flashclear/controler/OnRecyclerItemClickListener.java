/*
 * Single-method callback receiving a clicked item's position.
 */
package com.elveza.flashclear.controler;

public interface OnRecyclerItemClickListener {
    void click(int pos);
}
