/*
 * Draws one stroked ring that grows from smallR to just inside half the view's width while fading
 * out, then starts over. The animation loop is run, which updates the radius and transparency
 * every 25 ms on the caller's thread and calls postInvalidate. onDraw only paints the current
 * values, and justStopAnim ends the loop.
 */
package com.elveza.flashclear.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.utils.DisplayUtil;

public class CleanNoGarbageBgCircle extends View implements Runnable{
    private Paint mPaint;
    private int circleColor;
    private int mCenterX;
    private int mCenterY;
    private int largeR = 0;
    private float lineWidth = 5;
    private int oneReduceTep = 0;

    private int radial = 50;
    private int radial2 = 50;

    private int reduceTrasmit = 0;
    private int smallR = 0;
    private int smallR2 = 0;
    private volatile boolean stopAnim = false;
    /**
     * Both constructors call init, and mPaint is created there. onSizeChanged and
     * onDraw use mPaint.
     */
    public CleanNoGarbageBgCircle(Context context) {
        super(context);
        init();
    }

    public CleanNoGarbageBgCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setSmallR(int smallR) {
        this.smallR = smallR;
        this.radial = smallR;
    }

    public void setSmallR2(int smallR2) {
        this.smallR2 = this.smallR;
        this.radial2 = smallR2;
    }

    private void init() {
        stopAnim = false;
        circleColor = 0xFF32BD7B;
        mPaint = new Paint();
        mPaint.setColor(circleColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        // oneReduceTep is the growth per tick in pixels and is never below 2. Example: a 1 dp size
        // of 3 px halves to 1, and 0.8 of that truncates to 0, so the step becomes 2.
        int mOneScal = DisplayUtil.dip2px(ClearApp.getInstance(), 1);
        if (mOneScal >= 3) {
            mOneScal = mOneScal / 2;
        } else if (mOneScal == 2) {
            mOneScal = mOneScal - 1;
        }
        int endTemp = (int) (mOneScal * 0.8);
        if (endTemp > 2) {
            oneReduceTep = endTemp;
        } else {
            oneReduceTep = 2;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCenterX = w / 2;
        mCenterY = h / 2;
        // largeR stays 0 until the first size change, and onDraw draws nothing while it is not
        // positive.
        largeR = mCenterX - (int) lineWidth;
        // Widths under 100 px give a stroke of 0, so 2 px is used instead.
        int strokeSize = w/100;
        if (strokeSize> 0) {
            mPaint.setStrokeWidth(strokeSize);
        } else {
            mPaint.setStrokeWidth(2f);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (largeR <= 0) {
            return;
        }
        mPaint.setAlpha(255 - reduceTrasmit);
        canvas.drawCircle(mCenterX, mCenterY, radial, mPaint);
    }


    public void justStopAnim(boolean isStop) {
        stopAnim = isStop;
    }

    @Override
    public void run() {
        // run sleeps between ticks, so it has to run off the UI thread. stopAnim is volatile, so
        // justStopAnim(true) from another thread ends the loop, and the loop does not restart by
        // itself.
        while(!stopAnim){
            if (radial <= largeR) {
                radial += oneReduceTep;
                // reduceTrasmit reaches 246 after 41 ticks, and the check below raises it to 255,
                // which makes the ring fully transparent.
                reduceTrasmit = Math.min(reduceTrasmit + 6, 255);
                postInvalidate();
            } else {
                radial = smallR;
                reduceTrasmit=0;

            }
            if (reduceTrasmit>245){
                reduceTrasmit=255;
            }
            SystemClock.sleep(25);
        }
    }
}
