/*
 * An image view that spins around its vertical axis once per second without end. It starts on
 * startAnimation and is canceled when the view is detached from its window.
 */
package com.elveza.flashclear.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 加载中图标，绕竖直轴不停翻转
 */
public class FlippingImageView extends AppCompatImageView {

    private ObjectAnimator flipAnimator;

    public FlippingImageView(Context context) {
        super(context);
    }

    public FlippingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        // The animator is created once and reused, so calling startAnimation again restarts the
        // same animator instead of adding a second one.
        if (flipAnimator == null) {
            flipAnimator = ObjectAnimator.ofFloat(this, "rotationY", 0f, 360f);
            flipAnimator.setDuration(1000);
            flipAnimator.setRepeatCount(ValueAnimator.INFINITE);
            flipAnimator.setInterpolator(new LinearInterpolator());
        }
        flipAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (flipAnimator != null) {
            // Canceling on detach stops the endless animator once the view leaves its window.
            // After the view is attached again, startAnimation has to be called again.
            flipAnimator.cancel();
        }
    }
}
