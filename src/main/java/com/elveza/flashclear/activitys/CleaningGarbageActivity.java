package com.elveza.flashclear.activitys;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.elveza.flashclear.R;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.CleaningActionUtil;
import com.elveza.flashclear.utils.ThreadTaskUtil;
import com.elveza.flashclear.view.animation.CleanView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_cleaning_garbage)
public class CleaningGarbageActivity extends BaseActivity {

    @ViewInject(R.id.clean_view)
    private CleanView mCleanView;//进度条

    /**
     * Given the texts below, this is a byte size for memory and file cleans but a notification
     * count for "clean_content_notifyClean".
     */
    private long mGarbageSize = 0;
    private String mComeFrom = "";
    private String mContent = "";
    private String mAction = "";
    private int reportCode = 0;
    private boolean byAutoScan = false;

    private long garbageSize = 0L;//跟着扫描返回的垃圾的size实时的去减小的
    private long cleanedSize = 0L;//缓存清理文件的大小。

    private String mWxToCleandoneData = "";
    private boolean mCleanFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewAndData();

    }

    private void initViewAndData() {


        // Missing string extras come back null. The checks below call equals on the literal, so a
        // null "clean_content" falls through to the default branches instead of throwing.
        if (getIntent() != null) {
            mGarbageSize = getIntent().getLongExtra("garbageSize", 0);

            mComeFrom = getIntent().getStringExtra("clean_comefrom");
            mContent = getIntent().getStringExtra("clean_content");
            mAction = getIntent().getStringExtra("clean_action");
            mWxToCleandoneData = getIntent().getStringExtra("clean_wx_to_cleandone_data");
            reportCode = getIntent().getIntExtra("reportCode", 0);
            byAutoScan = getIntent().getBooleanExtra("byAutoScan", false);
        }

        garbageSize = mGarbageSize;


        if ("clean_content_notifyClean".equals(mContent)) {
            mCleanView.setCleanType(1);
        } else {
            mCleanView.setCleanType(0);
        }
        // Runs off the main thread, concurrently with the animation. It uses the values read
        // above, so it must start after they are set.
        ThreadTaskUtil.executeNormalTask("-CleaningGarbageActivity-initViewAndData-208--", new Runnable() {
            @Override
            public void run() {
                CleaningActionUtil.dealPageData(mComeFrom, mContent, mGarbageSize,
                        reportCode, byAutoScan);
            }
        });

        //初始化进度条的size
        mCleanView.setJunkSize(mGarbageSize);
        if ("clean_content_memoryClean".equals(mContent)) {
            mCleanView.setJunkContent(getString(R.string.clean_memory_content));
            mCleanView.setTrophyContent(getResources().getString(R.string.you_had_clean_garbage_speed) + AppUtil.formetFileSize(mGarbageSize, true) + "内存");
        } else if ("clean_content_notifyClean".equals(mContent)) {
            // The count is shown raw here, whereas the other branches format mGarbageSize as a
            // file size.
            mCleanView.setTrophyContent("已为您清理" + mGarbageSize + "条通知");
        } else {
            mCleanView.setTrophyContent(getResources().getString(R.string.you_had_clean_garbage_one)
                    + AppUtil.formetFileSize(mGarbageSize, true)
                    + getResources().getString(R.string.you_had_clean_garbage_two));
        }
        mCleanView.setRate(2.0f);
        mCleanView.setBubbleNum(30);
        mCleanView.setOnCleanAnimationListener(new CleanView.OnCleanAnimationListener() {
            @Override
            public void onFinish() {
                CleaningActionUtil.dealCleanData(mComeFrom, mAction);
                sendEmptyMessageDelayed(25, 0L);
            }
        });
        // Started last, so the text and the finish listener are already in place before the
        // animation can end.
        mCleanView.startAnimation(3000L, 200);

    }

    @Override
    protected void todo(Message msg) {
        super.todo(msg);
        switch (msg.what) {
            case 25:
                // Clears anything still queued with this activity as the token before moving to
                // the end screen.
                mHandler.removeCallbacksAndMessages(this);
                showOtherActivity(CleanEndActivity.class);
                finish();
                break;
            case 3:
                // Shrinks the remaining size by cleanedSize each time message 3 arrives.
                garbageSize = garbageSize - cleanedSize;
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the animation if the screen is destroyed before it finishes.
        if (mCleanView != null) {
            mCleanView.cancelAnimation();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Toast.makeText(CleaningGarbageActivity.this, getResources().getString(R.string.cleaning_toast), Toast.LENGTH_SHORT).show();
                // Returning false without calling super skips the default back handling, so the
                // screen stays open until the animation ends, and the toast tells the user why.
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
