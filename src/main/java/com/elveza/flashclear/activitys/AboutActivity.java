/*
 * Shows the About screen: a fixed title and the installed version name, with the layout and views
 * bound through xUtils annotations and a status/navigation bar style set in the base hook. The
 * annotated fields are read only after `super.onCreate`.
 */
package com.elveza.flashclear.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {

    @ViewInject(R.id.titleTv)
    private TextView titleTv;

    @ViewInject(R.id.curVersionTv)
    private TextView curVersionTv;

    @Event(R.id.backImg)
    private void onBackClick(View view) {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleTv.setText(R.string.self_about_me);

        String curVersionStr = AppUtils.getAppVersionName();
        // For a version name of "1.1.3" this shows "当前版本 v1.1.3".
        curVersionTv.setText(String.format("当前版本 v%s", curVersionStr));

    }

    /**
     * Overrides the base activity's bar setup; the navigation bar takes the primary colour and the
     * keyboard option is off.
     */
    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)
                .keyboardEnable(false)
                .navigationBarColor(R.color.colorPrimary)
                .init();
    }

}
