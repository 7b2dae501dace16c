/*
 * Draws one solid bar the width of a single tab, positioned from the current page plus the swipe
 * fraction, and redraws whenever either setter is called.
 */
package com.elveza.flashclear.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * tab 下的指示线：宽度为一个 tab 的宽，随 ViewPager 滑动移动
 */
public class UnderLineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int counts = 1;
    private int position;
    private float offset;

    public UnderLineView(Context context) {
        this(context, null);
    }

    public UnderLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF339BFB"));
    }

    public void setCounts(int counts) {
        // The count is kept at 1 or more, so the tab width is never a division by zero.
        this.counts = Math.max(counts, 1);
        invalidate();
    }

    /**
     * @param position 当前页
     * @param offset   向下一页滑过的比例 0~1
     */
    public void setXY(int position, float offset) {
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float tabWidth = (float) getWidth() / counts;
        // Example: width 300 with 3 tabs, position 1 and offset 0.5 gives a tab width of 100 and a
        // left edge of 150, halfway between the second and third tab.
        float left = (position + offset) * tabWidth;
        canvas.drawRect(left, 0, left + tabWidth, getHeight(), paint);
    }
}
