/*
 * Shows the result of a cooling run, with ads, above a web news list. The header text comes from
 * the float extra "number", and the list loads through AgentWeb inside newsContentLl with a
 * JavaScript object named android attached. A feed ad is loaded half a second after creation
 * through a self-sent message. Opening a news page hides the header and ad containers, and Back
 * then unwinds in this order: close the feed ad, go back in the web view, restore the header and
 * native ad, and finally leave.
 */
package com.elveza.flashclear.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.NestedScrollAgentWebView;
import com.elveza.flashclear.R;
import com.elveza.flashclear.manager.CsjAdManager;
import com.elveza.flashclear.manager.GdtAdManager;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.utils.AndroidJSCallback;
import com.elveza.flashclear.utils.AppUtil;

import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_phone_cool_end)
public class PhoneCoolEndActivity extends BaseActivity {

    @ViewInject(R.id.headRl)
    private RelativeLayout headRl;
    @ViewInject(R.id.coolNumberTv)
    private TextView coolNumberTv;

    @ViewInject(R.id.bannerContainer)
    private FrameLayout bannerContainer;
    @ViewInject(R.id.nativeContainer)
    private FrameLayout nativeContainer;
    @ViewInject(R.id.newsContentLl)
    private LinearLayout newsContentLl;
    @ViewInject(R.id.csjAdRl)
    private RelativeLayout csjAdRl;

    private AgentWeb mAgentWeb;
    /**
     * Returning true for other hosts keeps the web view from loading them. Pages on the news host
     * load in place after the header and ad containers are hidden, and onKeyDown later reverses
     * that.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Pages of other sites open in the browser, away from the JS bridge of this web view.
            if (!"news.example".equals(request.getUrl().getHost())) {
                AppUtil.openDefaultBrowser(view.getContext(), request.getUrl().toString());
                return true;
            }
            headRl.setVisibility(View.GONE);
            bannerContainer.setVisibility(View.GONE);
            nativeContainer.setVisibility(View.GONE);
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    };

    @Event(R.id.backBtnRl)
    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing or non-positive extra shows the generic cooled text; otherwise the number is
        // shown with one decimal, so 7.6 appears as 7.6℃.
        float number = getIntent().getFloatExtra("number", 0);
        coolNumberTv.setText(number > 0 ? "降温约" + new DecimalFormat(".0").format(number) + "℃" : "手机已降温");

        TempDataManager.getInstance().setNeedShowCleanEnd(false);
        sendEmptyMessageDelayed(0, 500);
        GdtAdManager.getInstance().showNativeExpressAD(this, nativeContainer);

        // The nested-scroll web view is created here and handed to AgentWeb, which places it in
        // newsContentLl with match-parent linear layout params.
        NestedScrollAgentWebView nWeb = new NestedScrollAgentWebView(this);
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(newsContentLl, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))                    // 传入AgentWeb的父控件，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams ,第一个参数和第二个参数应该对应。
                .useDefaultIndicator()
                .setWebView(nWeb)
                .setWebViewClient(mWebViewClient)
                .createAgentWeb()
                .ready()
                .go("http://news.example/news/list");
        // Pages loaded in this web view can call AndroidJSCallback's exposed methods through the
        // JavaScript name android.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidJSCallback(this));
    }

    @Override
    protected void todo(Message msg) {
        super.todo(msg);
        switch (msg.what) {
            case 0:
                CsjAdManager.getInstance().loadFeedAd(this, csjAdRl);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check keeps the web lifecycle calls from running if AgentWeb was never created.
        if (null != mAgentWeb) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mAgentWeb) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed and the native ad closed before super.onDestroy runs.
        if (null != mAgentWeb) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        GdtAdManager.getInstance().closeNativeExpressAD(nativeContainer);
        super.onDestroy();
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)
                .keyboardEnable(false)
                .navigationBarColor(R.color.colorPrimary)
                .init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes the feed ad container when it is visible and filled, and
                // consumes the event.
                if (csjAdRl != null && csjAdRl.getChildCount() > 0 && csjAdRl.getVisibility() == View.VISIBLE) {
                    csjAdRl.removeAllViews();
                    csjAdRl.setVisibility(View.GONE);
                    return true;
                }
                if (mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event)) {
                    return true; //如果h5拦截了返回操作，则返回true。否则会继续关闭整个界面退出。
                }
                // A hidden header means a news page was opened, so Back restores the header and ad
                // containers and requests the native ad again instead of leaving.
                if (headRl.getVisibility() == View.GONE) {
                    headRl.setVisibility(View.VISIBLE);
                    bannerContainer.setVisibility(View.VISIBLE);
                    nativeContainer.setVisibility(View.VISIBLE);
                    GdtAdManager.getInstance().showNativeExpressAD(this, nativeContainer);
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
