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

public class SpeedMemoryPopupWindow extends BasePopupWindow {
    private Activity mContext;
    private LinearLayout rainLl;
    private ImageView rocketIv;
    private List<TextView> tvList = new ArrayList<>();

    public SpeedMemoryPopupWindow(Activity context) {
        super(context);
        mContext = context;
        rainLl = (LinearLayout) this.findViewById(R.id.rainLl);
        rocketIv = (ImageView) this.findViewById(R.id.rocketIv);
        initView();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_window_speed_memory);
    }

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
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(5, new Random().nextInt(80) + 10);
        lp.leftMargin = new Random().nextInt(60);
        lp.topMargin = new Random().nextInt(500);
        tv.setLayoutParams(lp);
        return tv;
    }

    public void startSpeedAnim() {
        Thread myThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < tvList.size(); ) {
                        i++;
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
                        Thread.sleep(new Random().nextInt(25));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        myThread.start();
        TranslateAnimation animation = new TranslateAnimation(-10, 10, 0, 0);
        animation.setInterpolator(mContext, android.R.anim.accelerate_interpolator);
        animation.setDuration(50);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        rocketIv.setAnimation(animation);
    }
}
