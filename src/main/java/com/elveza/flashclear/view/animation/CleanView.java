/*
 * Plays a one-shot clean animation driven by a linear fraction from 0 to 1. Bubbles at random
 * angles move inward toward the central circle and fade, while the displayed junk amount counts
 * down from junkSize to 0. If the animator ends without being canceled, the view draws only the
 * circle and the trophy text, then calls the listener 500 ms later. Set the type, size, texts,
 * rate and bubble count before startAnimation; without setBubbleNum no bubbles appear.
 * cancelAnimation stops both the animator and any pending finish callback.
 */
package com.elveza.flashclear.view.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.elveza.flashclear.utils.AppUtil;

import java.util.Random;

/**
 * 清理动画：气泡从四周被吸向中心，中心的垃圾大小减到 0，结束后显示结果文字并回调 onFinish
 */
public class CleanView extends View {

    public interface OnCleanAnimationListener {
        void onFinish();
    }

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 0 垃圾大小为字节数，1 为条数(通知)
     */
    private int cleanType;
    /**
     * The starting amount, read as bytes or as a count depending on cleanType.
     */
    private long junkSize;
    private String junkContent = "";
    private String trophyContent = "";
    private float rate = 1f;
    /**
     * These arrays stay empty until setBubbleNum fills them.
     */
    private float[] bubbleAngles = new float[0];
    private float[] bubblePhases = new float[0];
    private float fraction;
    private boolean isFinished;
    private ValueAnimator cleanAnimator;
    private OnCleanAnimationListener listener;
    /**
     * Posted only after a normal end and removed in cancelAnimation, so a canceled run never
     * reaches onFinish.
     */
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onFinish();
            }
        }
    };

    public CleanView(Context context) {
        this(context, null);
    }

    public CleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(0xFFFFFFFF);
        circlePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        bubblePaint.setColor(0xFFFFFFFF);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCleanType(int cleanType) {
        this.cleanType = cleanType;
    }

    public void setJunkSize(long junkSize) {
        this.junkSize = junkSize;
    }

    public void setJunkContent(String junkContent) {
        this.junkContent = junkContent;
    }

    public void setTrophyContent(String trophyContent) {
        this.trophyContent = trophyContent;
    }

    /**
     * 气泡速度倍数
     */
    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setBubbleNum(int bubbleNum) {
        Random random = new Random();
        // Each bubble gets a random angle in radians and a random starting phase, so the bubbles
        // do not move in step. Calling this again replaces every bubble.
        bubbleAngles = new float[bubbleNum];
        bubblePhases = new float[bubbleNum];
        for (int i = 0; i < bubbleNum; i++) {
            bubbleAngles[i] = (float) (random.nextFloat() * 2 * Math.PI);
            bubblePhases[i] = random.nextFloat();
        }
    }

    public void setOnCleanAnimationListener(OnCleanAnimationListener listener) {
        this.listener = listener;
    }

    /**
     * @param duration   动画时长
     * @param startDelay 开始前的延迟，毫秒
     */
    public void startAnimation(long duration, int startDelay) {
        // Any earlier run is canceled first. Its own listener marks it as canceled, so its end
        // callback does nothing.
        cancelAnimation();
        // This clears the finished state, so a restart draws bubbles again instead of the trophy
        // text.
        isFinished = false;
        cleanAnimator = ValueAnimator.ofFloat(0f, 1f);
        cleanAnimator.setDuration(duration);
        cleanAnimator.setStartDelay(startDelay);
        cleanAnimator.setInterpolator(new LinearInterpolator());
        cleanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        cleanAnimator.addListener(new AnimatorListenerAdapter() {
            // The flag belongs to one run: each start creates a new animator with a new listener.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    isFinished = true;
                    invalidate();
                    // The half-second delay lets the trophy text show before the listener is
                    // called.
                    postDelayed(finishRunnable, 500);
                }
            }
        });
        cleanAnimator.start();
    }

    public void cancelAnimation() {
        if (cleanAnimator != null) {
            cleanAnimator.cancel();
        }
        removeCallbacks(finishRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The inner circle's radius is a quarter of the smaller side, which is half the radius at
        // which bubbles start.
        float circleRadius = Math.min(getWidth(), getHeight()) / 4f;
        canvas.drawCircle(centerX, centerY, circleRadius, circlePaint);
        if (isFinished) {
            textPaint.setTextSize(18 * density);
            canvas.drawText(trophyContent, centerX, centerY, textPaint);
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < bubbleAngles.length; i++) {
            // Each bubble makes 3 × rate trips over the whole animation. Example: rate 1, fraction
            // 0.5 and phase 0.2 give progress 0.7, so the bubble sits at circleRadius plus 0.3 of
            // the gap with alpha 76.
            float progress = (fraction * rate * 3 + bubblePhases[i]) % 1f;
            float distance = circleRadius + (maxRadius - circleRadius) * (1 - progress);
            bubblePaint.setAlpha((int) (255 * (1 - progress)));
            canvas.drawCircle(centerX + distance * (float) Math.cos(bubbleAngles[i]),
                    centerY + distance * (float) Math.sin(bubbleAngles[i]), 4 * density, bubblePaint);
        }
        // Example: junkSize 1000 at fraction 0.25 shows 750, reaching 0 only at the very end.
        long remaining = (long) (junkSize * (1 - fraction));
        textPaint.setTextSize(32 * density);
        // Type 1 shows a plain count followed by 条. Any other type is formatted by
        // AppUtil.formetFileSize.
        canvas.drawText(cleanType == 1 ? remaining + "条" : AppUtil.formetFileSize(remaining, false),
                centerX, centerY, textPaint);
        textPaint.setTextSize(14 * density);
        canvas.drawText(junkContent, centerX, centerY + 28 * density, textPaint);
    }
}
