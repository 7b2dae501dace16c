/*
 * Draws three stroked circles whose radius and transparency all follow one looping progress value
 * from 0 to 1. Each ring is offset by a third of a cycle, so the rings grow from half size to full
 * size while fading out. Nothing animates until start is called, and detaching cancels the
 * animator.
 */
package com.elveza.flashclear.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 首页圆形水波：几圈白色圆环从中心向外扩散并逐渐变淡
 */
public class RoundWaveView extends View {

    private static final int WAVE_COUNT = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator waveAnimator;
    /**
     * The current position in the 3-second cycle, written by the animator and read in onDraw.
     */
    private float progress;

    public RoundWaveView(Context context) {
        this(context, null);
    }

    public RoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        // The stroke is 3dp, converted to pixels.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void start() {
        // The animator is built once, so repeated calls to start reuse it.
        if (waveAnimator == null) {
            waveAnimator = ValueAnimator.ofFloat(0f, 1f);
            waveAnimator.setDuration(3000);
            waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
            waveAnimator.setInterpolator(new LinearInterpolator());
            waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        waveAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (waveAnimator != null) {
            waveAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Subtracting the stroke width keeps the outermost ring inside the view's bounds.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
        for (int i = 0; i < WAVE_COUNT; i++) {
            // Example: at progress 0.8 the three rings sit at fractions 0.8, 0.133 and 0.467, so
            // one ring has just wrapped back to the inner radius.
            float fraction = (progress + (float) i / WAVE_COUNT) % 1f;
            // Alpha falls linearly: fraction 0.5 gives 127, and a ring at fraction 0 is fully
            // opaque.
            paint.setAlpha((int) (255 * (1 - fraction)));
            // The radius runs from half of maxRadius at fraction 0 up to the full maxRadius at
            // fraction 1.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * (0.5f + 0.5f * fraction), paint);
        }
    }
}
