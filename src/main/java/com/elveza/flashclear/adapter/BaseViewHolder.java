package com.elveza.flashclear.adapter;

import android.view.View;

/**
 * Keeps the bound item and its position, and stores the row's root view. viewInject must run
 * before obtainView, because obtainView searches under that root and the cast to K is unchecked.
 */
public abstract class BaseViewHolder<T> {
    T data;
    int mPosition;
    View mParentView;

    public void update(T data, int position) {
        this.data = data;
        this.mPosition = position;
    }

    public void viewInject(View contentView) {
        this.mParentView = contentView;
    }

    public <K extends View> K obtainView(int id) {
        View view = mParentView.findViewById(id);
        return (K) view;
    }
}
