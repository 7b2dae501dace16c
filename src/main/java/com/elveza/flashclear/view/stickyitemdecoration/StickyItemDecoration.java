/*
 * On every draw of the RecyclerView, walks back from the first visible item to the nearest item
 * whose view type is headerViewType and has the StickyHeadContainer show that group. It then
 * reports through OnStickyChangeListener how far the pinned header must move up as the next
 * visible header reaches it. An observer is registered on whatever adapter the list currently has,
 * and on data changes it resets the container so the header content is rebound. Nothing runs until
 * a listener is set.
 */
package com.elveza.flashclear.view.stickyitemdecoration;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表滚动时找到顶部第一项所属的分组头部(viewType 为 headerViewType 的项)，让 StickyHeadContainer
 * 显示它；下一个分组头部到达顶部时把吸顶头部顶上去
 */
public class StickyItemDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeadContainer headContainer;
    private final int headerViewType;
    private OnStickyChangeListener onStickyChangeListener;
    /**
     * This is the adapter the observer is registered on. It is compared on each draw, so a swapped
     * adapter is unregistered and the new one is registered once.
     */
    private RecyclerView.Adapter observedAdapter;
    /**
     * 列表数据变化后让吸顶头部重新取一次数据(数量、勾选状态)
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            headContainer.reset();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            headContainer.reset();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            headContainer.reset();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            headContainer.reset();
        }
    };

    public StickyItemDecoration(StickyHeadContainer headContainer, int headerViewType) {
        this.headContainer = headContainer;
        this.headerViewType = headerViewType;
    }

    public void setOnStickyChangeListener(OnStickyChangeListener onStickyChangeListener) {
        this.onStickyChangeListener = onStickyChangeListener;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // The observer is not registered until all three are present.
        if (adapter == null || parent.getChildCount() == 0 || onStickyChangeListener == null) {
            return;
        }
        if (adapter != observedAdapter) {
            if (observedAdapter != null) {
                observedAdapter.unregisterAdapterDataObserver(dataObserver);
            }
            observedAdapter = adapter;
            adapter.registerAdapterDataObserver(dataObserver);
        }
        // If the top child has NO_POSITION (-1), the backward loop runs no steps and the header is
        // hidden.
        int firstPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        int headerPosition = -1;
        // The search goes backwards. For example, a first visible item at 7 with headers at 0 and
        // 5 gives 5. Items before the first header belong to no group.
        for (int i = firstPosition; i >= 0; i--) {
            if (adapter.getItemViewType(i) == headerViewType) {
                headerPosition = i;
                break;
            }
        }
        if (headerPosition < 0) {
            onStickyChangeListener.onInVisible();
            return;
        }
        headContainer.onDataChange(headerPosition);
        int offset = 0;
        // The loop starts at 1 because child 0 is the top item the pinned header covers. The loop
        // stops at the first header found below it.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && adapter.getItemViewType(position) == headerViewType) {
                // With a header height of 60 and the next header's top at 40, the offset is 40 -
                // 60 = -20, which lifts the pinned header by 20. At a top of 60 or more, the
                // offset stays 0.
                if (child.getTop() < headContainer.getHeight()) {
                    offset = child.getTop() - headContainer.getHeight();
                }
                break;
            }
        }
        onStickyChangeListener.onScrollable(offset);
    }
}
