package com.elveza.flashclear.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.elveza.flashclear.R;
import com.elveza.flashclear.view.CleanNoGarbageBgCircle;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_clean_no_garbage_anim)
public class CleanNoGarbageAnimActivity extends BaseActivity {
    /**
     * Copied from the launch intent in initViewAndData; garbageSize defaults to 0 when absent.
     */
    private String clean_comefrom;
    private String clean_wx_to_cleandone_data;//微信清理返回
    private String clean_content;
    private String clean_action;
    private long garbageSize;
    @ViewInject(R.id.cngbc)
    private CleanNoGarbageBgCircle mCleanNoGarbageBgCircle;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_cleaned)
    private TextView tv_cleaned;

    @Event(value = {R.id.back_rylt})
    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewAndData();
    }

    private void initViewAndData() {

        sendEmptyMessageDelayed(25,3000);

        if (getIntent() != null) {
            garbageSize = getIntent().getLongExtra("garbageSize", 0);
            clean_comefrom = getIntent().getStringExtra("clean_comefrom");
            clean_content = getIntent().getStringExtra("clean_content");
            clean_action = getIntent().getStringExtra("clean_action");
            clean_wx_to_cleandone_data = getIntent().getStringExtra("clean_wx_to_cleandone_data");
        }
        // Posting through the decor view defers setting the texts and starting the animation to
        // the UI queue, after onCreate returns.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // clean_content is matched against four literal values; any other value, including
                // null, gets the one-key title.
                if ("clean_content_wxClean".equals(clean_content)) {
                    tv_title.setText(R.string.clean_wx_clean);
                    tv_cleaned.setText(R.string.clean_finish_no_garb);
                } else if ("clean_content_notifyClean".equals(clean_content)) {
                    tv_title.setText(R.string.clean_finishdone_for_notify);
                    tv_cleaned.setText(R.string.clean_notify_is_clear);
                } else if ("clean_content_qqClean".equals(clean_content)) {
                    tv_title.setText(R.string.clean_qq_clean);
                    tv_cleaned.setText(R.string.clean_finish_no_garb);
                }else if ("clean_content_pic_cache".equals(clean_content)) {
                    tv_title.setText(R.string.clean_pic_cache_clean);
                    tv_cleaned.setText(R.string.clean_finish_no_garb);
                }  else {
                    tv_title.setText(R.string.onekeyclear);
                    tv_cleaned.setText(R.string.clean_finish_no_garb);

                }
                // The circle view is a Runnable run on its own thread; finish stops it through
                // justStopAnim(true).
                new Thread(mCleanNoGarbageBgCircle).start();
            }
        });
    }
    @Override
    protected void todo(Message msg) {
        super.todo(msg);

        if(msg.what ==25){
            // Clearing every pending message and callback first keeps the jump from firing twice.
            mHandler.removeCallbacksAndMessages(null);
            jump2FinishActivity();
        }
    }

    @Override
    public void finish() {
        // The jump also calls finish, so each exit path stops the animation thread and leaves no
        // message to arrive after the activity ends.
        mCleanNoGarbageBgCircle.justStopAnim(true);
        mHandler.removeCallbacksAndMessages(null);
        super.finish();
    }

    //3秒后结束，去清理结束
    public void jump2FinishActivity() {
        mHandler.removeCallbacksAndMessages(CleanNoGarbageAnimActivity.this);
        if (!NetworkUtils.isConnected()){
            // Both branches build the same intent, with source, content and garbageSize copied
            // from the launch extras.
            Intent intent = new Intent(CleanNoGarbageAnimActivity.this, CleanNoNetCleanFinishActivity.class);
            intent.putExtra("clean_comefrom", clean_comefrom);
            intent.putExtra("clean_content", clean_content);
            intent.putExtra("garbageSize", garbageSize);
            startActivity(intent);
            finish();
        }else {
            if (!SPUtils.getInstance().getBoolean("clean_finishdone_news_switch", false)) {
                Intent intent = new Intent(CleanNoGarbageAnimActivity.this, CleanNoNetCleanFinishActivity.class);
                intent.putExtra("clean_comefrom", clean_comefrom);
                intent.putExtra("clean_content", clean_content);
                intent.putExtra("garbageSize", garbageSize);
                startActivity(intent);
                finish();
            }
        }
    }

}
