/*
 * Receives the sticky decoration's per-draw result: how far to shift the pinned header, or to hide
 * it.
 */
package com.elveza.flashclear.view.stickyitemdecoration;

public interface OnStickyChangeListener {
    /**
     * 吸顶头部需要上移的距离(下一个分组头部把它顶上去时为负数，否则为 0)
     */
    void onScrollable(int offset);

    /**
     * 列表顶部没有所属的分组，隐藏吸顶头部
     */
    void onInVisible();
}
