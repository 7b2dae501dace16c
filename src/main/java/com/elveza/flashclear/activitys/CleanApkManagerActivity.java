/*
 * Shows CleanUnusedPackageFragment under a title chosen by the KEY_PARAM1 extra, and the back icon
 * closes the screen.
 */
package com.elveza.flashclear.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elveza.flashclear.R;
import com.elveza.flashclear.fragment.CleanUnusedPackageFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_clean_apk_manager)
public class CleanApkManagerActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    /**
     * Bound to the back icon by the xUtils injection in BaseActivity.onCreate.
     */
    @Event(R.id.iv_back)
    private void onBackClick(View v) {
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int keyParam = 0;
        if (getIntent() != null) {
            //0为安装包管理标题,非0为垃圾安装包标题
            keyParam = getIntent().getIntExtra("KEY_PARAM1", 0);
        }
        // A missing intent or extra leaves 0, which selects the package-manager title.
        if (keyParam == 0) {
            tv_title.setText(getString(R.string.clean_apk_manager));
        } else {
            tv_title.setText(getString(R.string.clean_garbage_apk));
        }
        // Allowing state loss means the commit does not throw if the activity state was already
        // saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, new CleanUnusedPackageFragment()).commitAllowingStateLoss();
    }
}
