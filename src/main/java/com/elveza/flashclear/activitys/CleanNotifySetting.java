package com.elveza.flashclear.activitys;

import android.os.Bundle;

import com.elveza.flashclear.R;

import org.xutils.view.annotation.ContentView;

/*
 * 清理通知栏提醒
 * */
@ContentView(R.layout.activity_clean_notify_setting)
public class CleanNotifySetting extends BaseActivity {


    /**
     * Layout is set by the ContentView annotation; no extra setup happens here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
