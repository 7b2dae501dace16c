/*
 * Holds one copy of a group header's layout above the list. The decoration passes in the adapter
 * position of the group now pinned, and the container forwards it to its DataCallback only when
 * that position differs from the last one, so the content is rebound once per group change.
 * scrollChild moves every child up or down, and reset clears both the remembered position and the
 * shift.
 */
package com.elveza.flashclear.view.stickyitemdecoration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 放在列表上方的吸顶头部，里面是一份分组头部的布局，由 StickyItemDecoration 通知显示哪个分组
 */
public class StickyHeadContainer extends FrameLayout {

    public interface DataCallback {
        void onDataChange(int pos);
    }

    private DataCallback dataCallback;
    /**
     * -1 means nothing has been bound yet, so the first real position always reaches the callback.
     */
    private int dataPosition = -1;

    public StickyHeadContainer(Context context) {
        super(context);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    /**
     * 吸顶头部整体上移 offset(负数)像素
     */
    public void scrollChild(int offset) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationY(offset);
        }
    }

    public void reset() {
        // Forgetting the position makes the next onDataChange call the callback again, even for
        // the same group.
        dataPosition = -1;
        scrollChild(0);
    }

    /**
     * 吸顶的分组换了时刷新内容
     */
    void onDataChange(int pos) {
        // With no callback set, the position is not recorded, so the group is still bound once a
        // callback exists.
        if (pos != dataPosition && dataCallback != null) {
            dataPosition = pos;
            dataCallback.onDataChange(pos);
        }
    }
}
