// Stand-in for AgentWeb's NestedScrollAgentWebView (com.just.agentweb): a WebView that passes its vertical drags to a
// nested-scrolling parent (CoordinatorLayout) before scrolling itself, through View's nested scrolling.
package com.just.agentweb;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NestedScrollAgentWebView extends WebView {
    private final int[] mConsumed = new int[2];
    private final int[] mOffset = new int[2];
    private int mLastY;

    public NestedScrollAgentWebView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MotionEvent moved = MotionEvent.obtain(event);
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = mLastY - y;
                mLastY = y;
                if (dispatchNestedPreScroll(0, dy, mConsumed, mOffset)) {
                    dy -= mConsumed[1];
                    moved.offsetLocation(0, mConsumed[1]);
                    mLastY -= mOffset[1];
                }
                int oldScrollY = getScrollY();
                boolean handled = super.onTouchEvent(moved);
                int scrolled = getScrollY() - oldScrollY;
                dispatchNestedScroll(0, scrolled, 0, dy - scrolled, mOffset);
                moved.recycle();
                return handled;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                break;
        }
        boolean handled = super.onTouchEvent(moved);
        moved.recycle();
        return handled;
    }
}
