/*
 * Shows the running total of cleaned size held by TempDataManager each time the tab becomes
 * visible. Its four rows open the settings screen, the about screen, or one of two web pages in
 * ClearWebActivity, passed a title and URL bundle.
 */
package com.elveza.flashclear.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.R;
import com.elveza.flashclear.activitys.AboutActivity;
import com.elveza.flashclear.activitys.ClearWebActivity;
import com.elveza.flashclear.activitys.SettingActivity;
import com.elveza.flashclear.manager.TempDataManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_self)
public class SelfFragment extends BaseFragment {

    @ViewInject(R.id.selfDesTv)
    private TextView selfDesTv;
    @ViewInject(R.id.selfSizeTv)
    private TextView selfSizeTv;

    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static SelfFragment newInstance() {
        return new SelfFragment();
    }

    @Event(value = {R.id.huxiong_rlyt})
    private void onGameClick(View view) {
        // ClearWebActivity reads the page title and address under the "title" and "url" keys.
        Bundle b = new Bundle();
        b.putString("title", "闪电游戏");
        b.putString("url", "http://games.example/play.html");
        showOtherActivity(ClearWebActivity.class,b);
    }

    @Event(value = {R.id.xiaohu_rlyt})
    private void onReadClick(View view) {
        Bundle b = new Bundle();
        b.putString("title", "闪电阅读");
        b.putString("url", "http://reader.example/");
        showOtherActivity(ClearWebActivity.class,b);
    }

    @Event(value = {R.id.setting_rlyt})
    private void onSettingClick(View view){
        showOtherActivity(SettingActivity.class);
    }

    @Event(value = {R.id.about_rlyt})
    private void onAboutClick(View view){
        showOtherActivity(AboutActivity.class);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)
                .keyboardEnable(false)
                .navigationBarColor(R.color.colorPrimary)
                .init();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Clears the flag that NativeVideoFragment sets to true when it deletes files, each time
        // this tab becomes visible, and shows the current total.
        TempDataManager.getInstance().setNeedShowCleanEnd(false);
        String totalsize = TempDataManager.getInstance().getAllCleanAarbageSize();
        // The total arrives as formatted text, and exactly "0B" means nothing has been cleaned
        // yet, so the size is blanked and a prompt is shown instead.
        if (totalsize.equals("0B")) {
            selfSizeTv.setText("");
            selfDesTv.setText("您还没有体验清理功能哦");
            return;
        }
        selfDesTv.setText(R.string.self_des);
        selfSizeTv.setText(totalsize);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();

    }
}
