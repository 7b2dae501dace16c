/*
 * Settings screen with one switch for the clean-notification reminder, saved through SPUtils under
 * clean_notify_clean_switch. onCreate loads the switch from that key, and each click writes the
 * switch's new state straight back, so there is no separate save step.
 */
package com.elveza.flashclear.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import com.blankj.utilcode.util.SPUtils;
import com.elveza.flashclear.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*
 * 清理通知栏提醒
 * */
@ContentView(R.layout.activity_clean_notify_setting)
public class CleanNotifySetting extends BaseActivity {

    @ViewInject(R.id.sw_clean_notify)
    private Switch sw_clean_notify;

    @Event(value = R.id.iv_back)
    private void onBackClick(View view){
        finish();
    }

    @Event(value = R.id.sw_clean_notify)
    private void onSwitchClick(View view){
        // A Switch toggles itself before its click listener runs, so isChecked here is already the
        // state the user just chose.
        SPUtils.getInstance().put("clean_notify_clean_switch", sw_clean_notify.isChecked());
    }

    /**
     * Shows the switch as saved (default on) and stores that the list's notice pointing here was seen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sw_clean_notify.setChecked(SPUtils.getInstance().getBoolean("clean_notify_clean_switch", true));
        SPUtils.getInstance().put("clean_notify_show_setting_notice", false);
    }
}
