/*
 * Draws a placeholder skeleton entirely in onDraw: four rows of rounded grey blocks laid out in
 * dp. A translucent white band sweeps from left to right every 1.2 seconds once start has been
 * called. stop cancels the sweep, and detaching from the window calls stop.
 */
package com.elveza.flashclear.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 列表加载占位：几行灰色条块，一道亮色从左往右扫过
 */
public class ToutiaoLoadingView extends View {

    private static final int ROWS = 4;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ValueAnimator shineAnimator;
    /**
     * The sweep position from 0 to 1, written by the animator and read in onDraw.
     */
    private float shineFraction;

    public ToutiaoLoadingView(Context context) {
        this(context, null);
    }

    public ToutiaoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(0xFFEEEEEE);
        shinePaint.setColor(0x99FFFFFF);
    }

    public void start() {
        // The animator is created once and restarted on each call to start.
        if (shineAnimator == null) {
            shineAnimator = ValueAnimator.ofFloat(0f, 1f);
            shineAnimator.setDuration(1200);
            shineAnimator.setRepeatCount(ValueAnimator.INFINITE);
            shineAnimator.setInterpolator(new LinearInterpolator());
            shineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    shineFraction = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        shineAnimator.start();
    }

    public void stop() {
        if (shineAnimator != null) {
            shineAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float padding = 16 * density;
        // Rows repeat every 72dp, so each 48dp block is followed by a 24dp gap.
        float rowHeight = 72 * density;
        float radius = 4 * density;
        // Rows that fall below the view's height are still drawn but are clipped by the canvas.
        for (int i = 0; i < ROWS; i++) {
            float top = padding + i * rowHeight;
            // 左侧方块图，右侧两行文字
            rect.set(padding, top, padding + 48 * density, top + 48 * density);
            canvas.drawRoundRect(rect, radius, radius, barPaint);
            // The upper text bar runs from 60dp in all the way to the right padding; the lower bar
            // below it stops at the horizontal middle of the view.
            rect.set(padding + 60 * density, top + 6 * density, getWidth() - padding, top + 18 * density);
            canvas.drawRoundRect(rect, radius, radius, barPaint);
            rect.set(padding + 60 * density, top + 30 * density, getWidth() / 2f, top + 42 * density);
            canvas.drawRoundRect(rect, radius, radius, barPaint);
        }
        float shineWidth = getWidth() / 4f;
        // Example: for a width of 400 the band is 100 wide. Fraction 0 places it at -100, just off
        // the left edge, and fraction 1 places it at 400, just off the right edge, so it fully
        // enters and fully leaves.
        float shineLeft = -shineWidth + shineFraction * (getWidth() + shineWidth);
        // The band covers the whole height of the view, not just the rows.
        canvas.drawRect(shineLeft, 0, shineLeft + shineWidth, getHeight(), shinePaint);
    }
}
