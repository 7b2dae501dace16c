package com.elveza.flashclear.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.ImmersionFragment;
import com.elveza.flashclear.R;
import com.elveza.flashclear.view.FlippingLoadingDialog;

import java.lang.ref.WeakReference;
import java.util.List;

import org.xutils.x;

/**
 * fragment基类
 */
public class BaseFragment extends ImmersionFragment {
    /**
     * Built with the no-argument Handler constructor, so it delivers on the constructing thread's
     * looper; the weak reference inside keeps queued messages from holding the fragment alive.
     */
    protected final Handler mHandler = new BaseHandler(this);
    private boolean injected = false;
    private FlippingLoadingDialog loadingDialog;

    /**
     * 弹出提示信息(长时间)
     *
     * @param msg
     */
    protected void showToast(String msg) {
        try {
            // A null or empty message shows nothing, and any exception from building or showing
            // the toast is ignored.
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 弹出提示信息(长时间)
     *
     * @param msgId
     */
    protected void showToast(int msgId) {
        try {
            Toast.makeText(getContext(), msgId, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }

    /**
     * 显示加载对话框
     */
    protected void showLoadingDialog(int msgId) {
        showLoadingDialog(getString(msgId));
    }

    /**
     * 显示加载对话框
     */
    protected void showLoadingDialog(String msg) {
        try {
            // The dialog is created lazily and reused, and its text is replaced on each call, so a
            // second call while it is showing just updates the message.
            if (loadingDialog == null) {
                loadingDialog = new FlippingLoadingDialog(getContext());
            }
            loadingDialog.setText(msg);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭加载对话框
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field makes the next showLoadingDialog build a fresh dialog with the
            // context current at that time.
            loadingDialog = null;
        }
    }

    /**
     * 跳转其他的Activity
     *
     * @param cls
     * @param bundle
     */
    protected void showOtherActivity(Class cls, Bundle bundle) {
        try {
            Intent intent = new Intent(getContext(), cls);
            // A null bundle starts the activity with no extras.
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转其他的Activity
     *
     * @param cls
     */
    protected void showOtherActivity(Class cls) {
        showOtherActivity(cls, null);
    }

    /**
     * Static, so it keeps no implicit reference to the fragment.
     */
    private static class BaseHandler extends Handler {
        private final WeakReference<BaseFragment> mFragment;

        BaseHandler(BaseFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            // If the fragment has been collected, the message is dropped.
            if (mFragment.get() == null) {
                return;
            }
            mFragment.get().todo(message);
        }
    }

    protected void sendMessageToHandler(int msgWhat, Object obj) {
        Message msg = new Message();
        msg.what = msgWhat;
        msg.obj = obj;
        sendMessageToHandler(msg);
    }

    /**
     * 发送消息通知到Handler
     */
    protected void sendMessageToHandler(Message msg) {
        mHandler.sendMessage(msg);
    }

    /**
     * 延时发送消息通知到Handler
     *
     * @param timeDelay 延时时间为毫秒ms
     */
    protected void sendEmptyMessageDelayed(int msgWhat, long timeDelay) {
        // A zero delay sends at once; any other value goes through the delayed send.
        if (0 == timeDelay) {
            mHandler.sendEmptyMessage(msgWhat);
        } else {
            mHandler.sendEmptyMessageDelayed(msgWhat, timeDelay);
        }
    }

    /**
     * 取消发送消息通知
     */
    protected void removeMessages(int msgWhat) {
        if (mHandler.hasMessages(msgWhat)) {
            mHandler.removeMessages(msgWhat);
        }
    }

    /**
     * 消息的处理
     */
    protected void todo(Message message) {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Set before injection so onViewCreated does not inject a second time; the view comes from
        // the subclass's layout annotation.
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only when a subclass replaced onCreateView without calling this one, and injects
        // into the view it already made.
        if (!injected) {
            x.view().inject(this, this.getView());
        }
    }

    @Override
    public void initImmersionBar() {
        // Subclasses override this for their own bar styling; this default only enables keyboard
        // handling.
        ImmersionBar.with(this)
                .keyboardEnable(true).init();
    }

    /**
     * Set by getEmptyView and read by both setErrInfoMsg methods; until getEmptyView succeeds it
     * is null and those methods change no text.
     */
    private TextView errInfoTv;

    protected View getEmptyView() {
        try {
            // Inflated without a parent; the caller attaches it, for example as a list's empty
            // view.
            View view = getLayoutInflater().inflate(R.layout.empty_view, null);
            errInfoTv = view.findViewById(R.id.errInfoTv);
            errInfoTv.setText("使劲儿加载中~");
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the caller receives null and errInfoTv keeps its previous value.
            return null;
        }
    }

    protected void setErrInfoMsg(List list, String text) {
        try {
            // A toast appears only when the list already has items, so the user sees the message
            // even while the placeholder is hidden behind data; the placeholder text is updated
            // either way.
            if (list != null && list.size() > 0) {
                showToast(text);
            }
            if (errInfoTv != null) {
                errInfoTv.setText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setErrInfoMsg(String text) {
        try {
            if (errInfoTv != null) {
                errInfoTv.setText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
