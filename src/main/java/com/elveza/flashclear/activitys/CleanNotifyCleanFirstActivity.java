/*
 * Entry screen for notification cleaning that leads the user to grant notification listener
 * access. It normally plays an intro animation, but when the stored clean_notify_anim_show_dialog
 * flag is true it shows a one-button fix dialog instead. Both the button and the dialog open the
 * system notification listener settings and may also show a CleanNotifyPremissionView overlay.
 * Each onResume rechecks the permission; once it is granted the screen starts NotifyCleanService,
 * turns on clean_notify_clean_switch, opens CleanNotifyCleanActivity and finishes. So returning
 * from system settings with access granted moves the user straight on.
 */
package com.elveza.flashclear.activitys;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.service.NotifyCleanService;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.PhoneSystemUtils;
import com.elveza.flashclear.view.CleanNotifyPremissionView;
import com.elveza.flashclear.view.DialogOneBtn;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_clean_notify_clean_first)
public class CleanNotifyCleanFirstActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView   tv_title;
    @ViewInject(R.id.iv_first_item1)
    private ImageView iv_first_item1;
    @ViewInject(R.id.iv_first_item2)
    private ImageView iv_first_item2;
    @ViewInject(R.id.iv_first_item3)
    private ImageView iv_first_item3;
    @ViewInject(R.id.iv_first_item4)
    private ImageView iv_first_item4;
    @ViewInject(R.id.iv_item_done)
    private ImageView iv_item_done;
    @ViewInject(R.id.btn_fastclean)
    private Button btn_fastclean;

    private String mComeFrom ="";
    private String mContent ="";

    @Event(value = R.id.iv_back)
    private void onBackClick(View view){
        finish();
    }

    @Event(value = R.id.btn_fastclean)
    private void onFastCleanClick(View view){
        // AppUtil.isFastClick filters rapid repeat taps so settings and the overlay are not opened
        // twice.
        if (!AppUtil.isFastClick()) {
            // If no activity can handle the settings action, startActivity throws; the error is
            // only printed, and the overlay logic below still runs.
            try {
                //通知权限界面
                Intent settingsIntent;
                if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP_MR1)
                {
                    settingsIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                }
                else
                {
                    settingsIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                }
                startActivity(settingsIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The overlay is shown on all devices except when IsOPPO() is true and
            // AppUtil.getAppOps returns false.
            if (PhoneSystemUtils.getInstance().IsOPPO()) {
                if (AppUtil.getAppOps(CleanNotifyCleanFirstActivity.this)) {
                    //悬浮窗
                    new CleanNotifyPremissionView().show();
                }
            }else {
                new CleanNotifyPremissionView().show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViewAndData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, including coming back from the settings page. The
        // check starts at API 18, where notification listeners were introduced.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (AppUtil.isNotifyPermissionEnabled()) {
                    // AppUtil.isStartForegroundService decides whether the service is started in
                    // the foreground or as a plain service.
                    if (AppUtil.isStartForegroundService(CleanNotifyCleanFirstActivity.this)) {
                        startForegroundService(new Intent(ClearApp.getInstance(), NotifyCleanService.class));
                    } else {
                        startService(new Intent(ClearApp.getInstance(), NotifyCleanService.class));
                    }
                    // Turning this preference on makes the notify card in
                    // CleanNoNetCleanFinishActivity open CleanNotifyCleanActivity directly next
                    // time.
                    SPUtils.getInstance().put("clean_notify_clean_switch", true);
                    Intent intent = new Intent(CleanNotifyCleanFirstActivity.this, CleanNotifyCleanActivity.class);
                    startActivity(intent);
                    // Finishing keeps this intro screen out of the back stack behind the list
                    // screen.
                    finish();
                }
        }
    }

    private void initViewAndData(){
        if (getIntent()!=null) {
            mComeFrom = getIntent().getStringExtra("clean_comefrom");
            mContent = getIntent().getStringExtra("clean_content");
        }
        tv_title.setText(getResources().getString(R.string.clean_notify_clean));
        btn_fastclean.setText(getResources().getString(R.string.clean_finish_clean));

            // Defaults to false, so the intro animation is the usual path and the dialog appears
            // only after the flag has been set true.
            boolean clean_anim_show_dialog = SPUtils.getInstance().getBoolean("clean_notify_anim_show_dialog", false);
            if (clean_anim_show_dialog) {
                final DialogOneBtn dialog = new DialogOneBtn(this, new DialogOneBtn.DialogListener() {
                    @Override
                    public void doClick() {
                        // The flag key has ClearApp.selfVerName appended, so it is tracked
                        // separately for each app version; it is written to false only while it is
                        // still true.
                        if (SPUtils.getInstance().getBoolean("clean_last_send_too_much_wx_garbage_new_user" + ClearApp.selfVerName, true)) {
                            SPUtils.getInstance().put("clean_last_send_too_much_wx_garbage_new_user" + ClearApp.selfVerName, false);
                        }
                        btn_fastclean.setEnabled(true);
                        try {
                            Intent settingsIntent;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                settingsIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                            } else {
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                                    settingsIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                                } else {
                                    settingsIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                                }
                            }
                            startActivity(settingsIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (PhoneSystemUtils.getInstance().IsOPPO()) {
                            if (AppUtil.getAppOps(CleanNotifyCleanFirstActivity.this)) {
                                //悬浮窗
                                new CleanNotifyPremissionView().show();
                            }
                        }else {
                            new CleanNotifyPremissionView().show();
                        }
                    }

                    @Override
                    public void doDismiss(boolean fromUser) {
                        // Any dismissal also re-enables the button, so it is never left disabled
                        // after the dialog closes.
                        btn_fastclean.setEnabled(true);
                    }
                });
                dialog.setDialogTitle(getString(R.string.clean_notify_permission_lost));
                dialog.setDialogContent(getString(R.string.clean_function_of_notify_clean_is_lost_suggest_to_fix));
                dialog.setDialogBtnText(getString(R.string.clean_fix_it_now));
                dialog.setDialogBtnTextColor(getResources().getColor(R.color.clean_circle_green_color));
                // Touches outside the dialog cannot close it; it closes through its button or
                // another dismissal.
                dialog.setCanceledOnTouchOutside(false);
                // The main button stays disabled until the dialog is clicked or dismissed, so the
                // two paths cannot run together.
                btn_fastclean.setEnabled(false);
                dialog.show();
            }else {
                Animation item1_anim = AnimationUtils.loadAnimation(this, R.anim.clean_notify_first_item1);
                Animation item2_anim = AnimationUtils.loadAnimation(this, R.anim.clean_notify_first_item2);
                Animation item3_anim = AnimationUtils.loadAnimation(this, R.anim.clean_notify_first_item3);
                Animation item4_anim = AnimationUtils.loadAnimation(this, R.anim.clean_notify_first_item4);
                Animation done_anim = AnimationUtils.loadAnimation(this, R.anim.clean_notify_first_item_done);


                // setAnimation attaches each animation to its view rather than starting it at
                // once; the run comes from the view's next draw.
                iv_first_item1.setAnimation(item1_anim);
                iv_first_item2.setAnimation(item2_anim);
                iv_first_item3.setAnimation(item3_anim);
                iv_first_item4.setAnimation(item4_anim);
                iv_item_done.setAnimation(done_anim);

                item1_anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Each of the four items is hidden when its own animation ends; the done
                        // icon instead becomes visible at the end of its animation.
                        iv_first_item1.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                item2_anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        iv_first_item2.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                item3_anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        iv_first_item3.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                item4_anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        iv_first_item4.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                done_anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        iv_item_done.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
    }
}
