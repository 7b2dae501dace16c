/*
 * Adapts the BaseQuickAdapter SimpleClickListener so that subclasses implement only
 * onSimpleItemClick. Plain item clicks are forwarded there with the same arguments. Child clicks,
 * long clicks and child long clicks are overridden with empty bodies, so they are ignored.
 */
package com.elveza.flashclear.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;

public abstract class OnItemClickListener extends SimpleClickListener {
    public OnItemClickListener() {
    }

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        this.onSimpleItemClick(adapter, view, position);
    }
}
