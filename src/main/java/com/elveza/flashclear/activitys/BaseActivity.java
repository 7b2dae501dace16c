package com.elveza.flashclear.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.R;
import com.elveza.flashclear.adapter.AppRecommendAdapter;
import com.elveza.flashclear.manager.AppDownloadManager;
import com.elveza.flashclear.manager.AppManager;
import com.elveza.flashclear.utils.AppViewHolder;
import com.elveza.flashclear.view.FlippingLoadingDialog;

import java.lang.ref.WeakReference;
import java.util.List;

import org.xutils.x;

public class BaseActivity extends AppCompatActivity {
    /**
     * Created lazily by the first showLoadingDialog call, then reused for every later call and
     * dismissed in onDestroy.
     */
    private FlippingLoadingDialog loadingDialog;
    //重写handler创建方法，添加组件判空
    protected final Handler mHandler = new BaseHandler(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //视图注解初始化
        x.view().inject(this);
        //初始化状态栏类
        hideActionBar();
        // Subclasses can return false here to skip styling, or override initImmersionBar to change
        // it.
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keyed by local class name, so the entry exists only between onResume and onPause of this
        // screen.
        AppManager.getInstance().addActivityMap(getLocalClassName(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppManager.getInstance().removeActivityMap(getLocalClassName());
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down, so its window does not outlive
        // the activity.
        dismissLoadingDialog();
        super.onDestroy();
    }

    protected boolean isImmersionBarEnabled() {
        return true;
    }
    /**
     * 在BaseActivity里初始化
     */
    protected void initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this)
                .navigationBarColor(R.color.colorPrimary)
                .init();
    }
    /**
     * The up arrow this enables is handled in onOptionsItemSelected, which finishes the activity.
     */
    protected void initBackBtnForActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
    /**
     * 隐藏标题栏
     */
    protected void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && actionBar.isShowing()) {
            actionBar.hide();
        }

    }

    /**
     * 显示标题栏
     */
    protected void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && !actionBar.isShowing()) {
            actionBar.show();
        }
    }

    /**
     * 切换标题栏显示
     */
    protected void changeActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        if (actionBar.isShowing()) {
            actionBar.hide();
        } else {
            actionBar.show();
        }
    }

    /**
     * 全屏显示窗口内容，隐藏状态栏和导航栏
     */
    protected void setFullWindow() {
        // The two steps sit in separate try blocks, so a failure in the first still lets the
        // second run. The first sets fullscreen decor flags; the second writes immersive and
        // hide-navigation flags into the window attributes.
        try {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The home/up button just finishes this activity rather than navigating to a parent
            // screen.
            case android.R.id.home: //ActionBar back key
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 显示toast，必须在主线程中运行
     * @param msg 要显示的字符串
     */
    protected void showToast(String msg) {
        // Null or empty text shows nothing, and any exception from Toast, such as calling it on a
        // thread without a looper, is silently dropped.
        try {
            if(!TextUtils.isEmpty(msg)) {
                Toast.makeText(this, msg,Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    protected void showLoadingDialog(int resId) {
        showLoadingDialog(getString(resId));
    }
    protected void showLoadingDialog(String content) {
        try {
            // Only one dialog per activity; each call replaces its text and shows it again.
            if(loadingDialog == null) {
                loadingDialog = new FlippingLoadingDialog(this);
            }
            loadingDialog.setText(content);
            loadingDialog.show();
        } catch (Exception x) {
            x.printStackTrace();
        }

    }
    protected void dismissLoadingDialog() {
        try {
            if(loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
    /**
     * Extras are optional, and a failing startActivity is only printed, never rethrown to the
     * caller.
     */
    protected void showOtherActivity(Class activity, Bundle extras) {
        try {
            Intent intent = new Intent(BaseActivity.this, activity);
            if(extras != null) {
                intent.putExtras(extras);
            }
            startActivity(intent);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    protected void showOtherActivity(Class activity) {
        showOtherActivity(activity, null);
    }
    /*** 子类实现Handler回调接口 ***/
    protected void todo(Message msg) {}
    /**
     * Static and holding only a weak reference, so queued or delayed messages do not keep a
     * destroyed activity in memory.
     */
    private static class BaseHandler extends Handler {
        private final WeakReference<BaseActivity> mActivity;
        BaseHandler(BaseActivity activity) {
            mActivity = new WeakReference<BaseActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, the message is dropped instead of being
            // delivered.
            if(mActivity.get() == null) return;
            mActivity.get().todo(msg);
        }
    }

    protected void sendMessageToHandler(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        sendMessageToHandler(msg);
    }
    protected void sendMessageToHandler(Message msg) {
        mHandler.sendMessage(msg);
    }
    protected void sendEmptyMessageDelayed(int what, long delayTime) {
        // A delay of 0 sends the message at once; any other value queues it for that many
        // milliseconds.
        if (0 == delayTime) {
            mHandler.sendEmptyMessage(what);
        } else {
            mHandler.sendEmptyMessageDelayed(what, delayTime);
        }
    }
    protected void removeMessages(int what) {
        if (mHandler.hasMessages(what)) {
            mHandler.removeMessages(what);
        }
    }
    protected void removeAllMessages() {
        // A null token removes every pending callback and message of this handler, whatever its
        // what value.
        mHandler.removeCallbacksAndMessages(null);
    }
    // 添加观察者
    protected void addObserver(AppRecommendAdapter mAppRecommendAdapter) {
        // A null adapter is ignored.
        if(mAppRecommendAdapter == null)return;
        try {
            List<AppViewHolder> mAppItemHolders = mAppRecommendAdapter.getAllAppItemHolders();
            for(AppViewHolder mAppItemHolder : mAppItemHolders) {
                // Each holder from the adapter is registered with the shared AppDownloadManager;
                // the list is then refreshed so the rows redraw.
                AppDownloadManager.getInstance().addObserver(mAppItemHolder);
            }
            mAppRecommendAdapter.notifyDataSetChanged();
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    //删除观察者
    protected void deleteObserver(AppRecommendAdapter mAppRecommendAdapter) {
        // Mirrors addObserver but does not refresh the list afterwards.
        if(mAppRecommendAdapter == null)return;
        try {
            List<AppViewHolder> mAppItemHolders = mAppRecommendAdapter.getAllAppItemHolders();
            for(AppViewHolder mAppItemHolder : mAppItemHolders) {
                AppDownloadManager.getInstance().deleteObserver(mAppItemHolder);
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }
}
