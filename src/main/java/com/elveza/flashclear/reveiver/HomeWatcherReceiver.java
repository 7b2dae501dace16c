/*
 * Writes two entries to utilcode's default SPUtils store, a true flag and the current time in
 * milliseconds, each time a Home key press is reported; nothing here resets the flag.
 */
package com.elveza.flashclear.reveiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;

//监听Home键，记录按下的时间
public class HomeWatcherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the close-system-dialogs broadcast whose reason extra is exactly "homekey" counts;
        // other reasons are ignored.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "homekey".equals(intent.getStringExtra("reason"))) {
            SPUtils.getInstance().put("isPressHomeKey", true);
            SPUtils.getInstance().put("isHomeTime", System.currentTimeMillis());
        }
    }
}
