/*
 * Shows a popup with a falling rain of thin coloured bars and a shaking rocket image. The
 * constructor finds the rain container and the rocket, then initView fills the container with 150
 * hidden bars of random size and position. startClearAnim starts a background thread that posts
 * one step at a time to the UI thread; each step shows a random bar and plays the falling
 * animation on it. At the same time the rocket starts an endless horizontal shake.
 */
package com.elveza.flashclear.view.popupWindow;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.flashclear.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import razerdp.basepopup.BasePopupWindow;

public class ClearCachePopupWindow extends BasePopupWindow {
    private Activity mContext;
    private LinearLayout rainLl;
    private ImageView rocketIv;
    /**
     * Filled once by initView with 150 bars and never changed afterwards; the animation thread
     * reads only its size, and the UI-thread steps pick entries from it.
     */
    private List<TextView> tvList = new ArrayList<>();

    public ClearCachePopupWindow(Activity context) {
        super(context);
        mContext = context;
        rainLl = (LinearLayout) this.findViewById(R.id.rainLl);
        rocketIv = (ImageView) this.findViewById(R.id.rocketIv);
        initView();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_window_clear_cache);
    }

    /**
     * Bars start as GONE, so they take no space in the container until a step makes them visible.
     */
    private void initView() {
        for (int i = 0; i < 150; i++) {
            TextView tv = createNewView();
            tv.setVisibility(View.GONE);
            tvList.add(tv);
            rainLl.addView(tv);
        }
    }

    private TextView createNewView() {
        TextView tv = new TextView(mContext);
        tv.setBackgroundColor(mContext.getResources().getColor(R.color.rainColor));
        // Each bar is 5 px wide and 10 to 89 px tall, because nextInt(80) returns 0 to 79.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(5, new Random().nextInt(80) + 10);
        // A left margin of 0 to 59 px and a top margin of 0 to 499 px scatter the bars.
        lp.leftMargin = new Random().nextInt(60);
        lp.topMargin = new Random().nextInt(500);
        tv.setLayoutParams(lp);
        return tv;
    }

    public void startClearAnim() {
        Thread myThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs one step per bar (150 steps), but each step draws a random index, so a
                    // bar can be picked more than once.
                    for (int i = 0; i < tvList.size(); ) {
                        i++;
                        // Visibility and animation changes must run on the UI thread, so each step
                        // is posted through runOnUiThread.
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Animation animFadein = AnimationUtils.loadAnimation(mContext, R.anim.speed_ing_down);
                                int randomIndex = new Random().nextInt(tvList.size());
                                TextView tv = tvList.get(randomIndex);
                                tv.setVisibility(View.VISIBLE);
                                tv.startAnimation(animFadein);
                            }
                        });
                        // A pause of 0 to 24 ms between posts spreads the 150 steps over at most
                        // about 3.6 s.
                        Thread.sleep(new Random().nextInt(25));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        myThread.start();
        // The rocket moves between -10 and +10 px on x. Each leg takes 50 ms, and REVERSE with
        // INFINITE repeats swings it back and forth until the animation is cleared.
        TranslateAnimation animation = new TranslateAnimation(-10, 10, 0, 0);
        animation.setInterpolator(mContext, android.R.anim.accelerate_interpolator);
        animation.setDuration(50);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        rocketIv.setAnimation(animation);
    }
}
