/*
 * Runs a simulated CPU cooling screen. It reads the thermal value once and derives a higher start
 * figure and a lower end figure from it with random percentages. Self-sent handler messages then
 * count the shown temperature up to the first figure and down to the second. Each message
 * what-code is also the step number kept in currentStep, which lets onRestart resume after onStop
 * has cleared the queue. The background image follows the shown value, and at the end the cooldown
 * is recorded and CleanEndActivity opens with the difference; while an earlier cooldown still
 * counts, the screen jumps straight to that page.
 */
package com.elveza.flashclear.activitys;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.R;
import com.elveza.flashclear.manager.CpuThermalManager;
import com.elveza.flashclear.manager.TempDataManager;
import com.yuyashuai.frameanimation.FrameAnimation;
import com.yuyashuai.frameanimation.FrameAnimationView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_phone_cool)
public class PhoneCoolActivity extends BaseActivity {

    @ViewInject(R.id.coolBgIv)
    private ImageView coolBgIv;

    @ViewInject(R.id.phoneCoolDesTv)
    private TextView phoneCoolDesTv;
    @ViewInject(R.id.temperatureTv)
    private TextView temperatureTv;
    @ViewInject(R.id.animIv)
    private FrameAnimationView animIv;

    /**
     * trueTemperature is the measured value. showMaxTemperature and showMinTemperature are the
     * derived start and end figures, each rounded to one decimal. tempTemperature is the value on
     * screen, moved by each message.
     */
    private float trueTemperature = 0, showMaxTemperature = 0, showMinTemperature = 0, tempTemperature = 0;
    /**
     * Holds the drawable id last applied by resetCoolBg, or 0 before the first call.
     */
    private int lastBgColor = 0;
    /**
     * Step of the sequence, also used as the message what-code: 0 counting up, 1 counting down, 2
     * finished.
     */
    private int currentStep = 0;

    @Event(R.id.backBtnRl)
    private void onBackClick(View v) {
        showToast("正在降温，请稍后");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // While isCoolOver reports true, the end page opens directly and this activity finishes.
        // The return keeps initView and initData from starting the sequence.
        if (TempDataManager.getInstance().isCoolOver()) {
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.phone_cool));
            bundle.putString("content", "手机已优化");
            showOtherActivity(CleanEndActivity.class, bundle);
            finish();
            return;
        }
        initView();
        initData();
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)
                .keyboardEnable(false)
                .init();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping drops queued step messages and the animation so nothing advances while the
        // screen is hidden; onRestart resumes from currentStep.
        removeAllMessages();
        stopAnim();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (currentStep == 0) {
            startScanAnim();
        } else if (currentStep == 1) {
            startDownAnim();
        }
        // Re-sends the current step's message with no delay; in step 2 this opens the end page at
        // once.
        sendEmptyMessageDelayed(currentStep, 0);
    }

    private void initView() {
        startScanAnim();
        phoneCoolDesTv.setText("检测CPU温度中...");
        temperatureTv.setText("0°C");
    }

    private void initData() {
        trueTemperature = CpuThermalManager.getInstance().getThermal();

        Random random = new Random();
        int t = random.nextInt(5) + 5;
        // The start figure raises the measured value by a random 5 to 9 percent. If it is still
        // under 30, the raise is redrawn from 10 to 14 percent, and the result is capped at 65.
        // Example: 40 with t = 7 gives 42.8; 25 with t = 7 gives 26.75, redrawn with t = 12 to
        // 28.0.
        showMaxTemperature = trueTemperature * (t / 100.0F + 1.0F);
        if (showMaxTemperature < 30) {
            t = random.nextInt(5) + 10;
            showMaxTemperature = trueTemperature * (t / 100.0F + 1.0F);
        }
        if (showMaxTemperature > 65) {
            showMaxTemperature = 65;
        }
        // parsed back with Float.valueOf, so the decimal separator must be '.'
        showMaxTemperature = Float.valueOf(new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US)).format(showMaxTemperature));

        t = random.nextInt(5) + 5;
        // The end figure lowers the measured value by 5 to 9 percent. It is redrawn from 10 to 14
        // percent if still above 35, and floored at 20. Example: 40 with t = 6 gives 37.6, which
        // is above 35, so t = 12 gives 35.2.
        showMinTemperature = trueTemperature * (1.0F - t / 100.0F);
        if (showMinTemperature > 35) {
            t = random.nextInt(5) + 10;
            showMinTemperature = trueTemperature * (1.0F - t / 100.0F);
        }
        if (showMinTemperature < 20) {
            showMinTemperature = 20;
        }
        showMinTemperature = Float.valueOf(new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US)).format(showMinTemperature));

        // Starts step 0 immediately; from here on, each step schedules the next one.
        sendEmptyMessageDelayed(0, 0);
    }

    @Override
    protected void todo(Message msg) {
        Random random = new Random();
        super.todo(msg);
        switch (msg.what) {
            case 0:
                // Each rising tick adds 0 to 4, plus 0.5 half the time, and repeats after 0, 100
                // or 200 ms until the value reaches showMaxTemperature.
                tempTemperature += random.nextInt(5) + (random.nextBoolean() ? 0.5F : 0);
                temperatureTv.setText(tempTemperature + "°C");
                if (tempTemperature < showMaxTemperature) {
                    int t = random.nextInt(3) * 100;
                    sendEmptyMessageDelayed(0, t);
                } else {
                    // Pending step-0 messages are dropped, the text is pinned to
                    // showMaxTemperature so any overshoot is not shown, and the step-1 message
                    // sent 2000 ms later drives the countdown.
                    removeAllMessages();
                    temperatureTv.setText(showMaxTemperature + "°C");
                    phoneCoolDesTv.setText("正在降温，请稍后...");
                    startDownAnim();
                    currentStep = 1;
                    sendEmptyMessageDelayed(1, 2000);
                }
                resetCoolBg(tempTemperature);
                break;
            case 1:
                // Each falling tick subtracts 0 or 1 and may add 0.5, repeating after 0 to 400 ms
                // in 100 ms steps until the value is at or below showMinTemperature.
                tempTemperature = tempTemperature - random.nextInt(2) + (random.nextBoolean() ? 0.5F : 0);
                temperatureTv.setText(tempTemperature + "°C");
                if (tempTemperature > showMinTemperature) {
                    int t = random.nextInt(5) * 100;
                    sendEmptyMessageDelayed(1, t);
                } else {
                    removeAllMessages();
                    phoneCoolDesTv.setText("降温完成");
                    // Records the finished cooldown with an argument of 1800 (30 * 60) before the
                    // last step is scheduled 1500 ms later.
                    TempDataManager.getInstance().addCoolEndTime(30 * 60);
                    temperatureTv.setText(showMinTemperature + "°C");
                    stopAnim();
                    currentStep = 2;
                    sendEmptyMessageDelayed(2, 1500);
                }
                resetCoolBg(tempTemperature);
                break;
            case 2:
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.phone_cool));
                // The content reports the difference between the two derived figures, for example
                // 42.8 - 35.2 = 7.6.
                bundle.putString("content", "降温约" + new DecimalFormat(".0").format((showMaxTemperature - showMinTemperature)) + "℃");
                showOtherActivity(CleanEndActivity.class, bundle);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Hardware Back returns false without calling super, so the sequence cannot be left
            // midway.
            case KeyEvent.KEYCODE_BACK:
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void startScanAnim() {
        try {
            // Both animations loop frames from an assets folder at 30 ms per frame; a load failure
            // is printed and the screen carries on without animation.
            animIv.setRepeatMode(FrameAnimation.RepeatMode.INFINITE);
            animIv.setScaleType(FrameAnimation.ScaleType.FIT_CENTER);
            animIv.setFrameInterval(30);
            animIv.playAnimationFromAssets("scan_cpu_temperature");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startDownAnim() {
        try {
            animIv.setRepeatMode(FrameAnimation.RepeatMode.INFINITE);
            animIv.setScaleType(FrameAnimation.ScaleType.FIT_CENTER);
            animIv.setFrameInterval(30);
            animIv.playAnimationFromAssets("down_cpu_temperature");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopAnim() {
        animIv.stopAnimation();
    }

    /**
     * Up to 30 shows the first background, up to 35 the second, and anything above that the third.
     * The image is set only when the id changes, because ticks come every few hundred ms and
     * usually stay in the same band.
     */
    private void resetCoolBg(float temperature) {
        int bgId;
        if (temperature <= 30) {
            bgId = R.drawable.bg_phone_cool_1;
        } else if (temperature <= 35) {
            bgId = R.drawable.bg_phone_cool_2;
        } else {
            bgId = R.drawable.bg_phone_cool_3;
        }

        if (lastBgColor == bgId) {
            return;
        } else {
            lastBgColor = bgId;
        }

        coolBgIv.setImageResource(bgId);
    }
}
