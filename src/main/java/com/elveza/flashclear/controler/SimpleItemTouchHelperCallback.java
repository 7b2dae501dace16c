/*
 * Lets list items be swiped left or right and forwards swipe and move events, as adapter
 * positions, to an OnItemChangeCallback that changes the data.
 */
package com.elveza.flashclear.controler;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.flashclear.listener.OnItemChangeCallback;

/**
 * 左右滑动删除列表项
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private OnItemChangeCallback mCallback;

    public SimpleItemTouchHelperCallback(OnItemChangeCallback callback) {
        mCallback = callback;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The drag flags are 0, so this callback starts no drags; only horizontal swipes are
        // enabled.
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        mCallback.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The callback receives the swiped row's adapter position and is responsible for updating
        // the data and the adapter.
        mCallback.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
