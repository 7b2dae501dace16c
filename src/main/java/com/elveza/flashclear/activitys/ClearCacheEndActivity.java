/*
 * Shows the result of a clean together with ads and an embedded news page. onCreate reads the
 * "garbage" extra to choose the result text, shows a native ad at once and loads a feed ad 500 ms
 * later through message 0. It then loads the news list into an AgentWeb view that exposes an
 * "android" JavaScript object. Following a link within the news host hides the header and ad
 * containers, and the back key undoes the steps in order before it leaves. Lifecycle callbacks are
 * forwarded to AgentWeb.
 */
package com.elveza.flashclear.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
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
import com.elveza.flashclear.utils.CommUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_clear_cache_end)
public class ClearCacheEndActivity extends BaseActivity {

    @ViewInject(R.id.clearNumberTv)
    private TextView clearNumberTv;
    @ViewInject(R.id.newsContentLl)
    private LinearLayout newsContentLl;
    @ViewInject(R.id.headRl)
    private RelativeLayout headRl;
    @ViewInject(R.id.bannerContainer)
    private FrameLayout bannerContainer;

    @ViewInject(R.id.nativeContainer)
    private FrameLayout nativeContainer;
    @ViewInject(R.id.csjAdRl)
    private RelativeLayout csjAdRl;

    private AgentWeb mAgentWeb;

    @Event(R.id.backImg)
    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A positive size is saved through TempDataManager and shown formatted. A missing extra or
        // 0 shows the fixed optimized text instead.
        long garbageSize = getIntent().getLongExtra("garbage", 0);
        if (garbageSize > 0) {
            TempDataManager.getInstance().saveAllCleanAarbageSize(garbageSize);
            String SizeStr = CommUtils.formatFileSize(garbageSize, true);
            clearNumberTv.setText(String.format("已清理%s垃圾", SizeStr));
        } else {
            clearNumberTv.setText("手机已优化");
        }
        // Clears TempDataManager's need-show-clean-end flag once this screen is open.
        TempDataManager.getInstance().setNeedShowCleanEnd(false);
        sendEmptyMessageDelayed(0, 500);

        GdtAdManager.getInstance().showNativeExpressAD(this, nativeContainer);


        //容器结构可根据您的需求来
        NestedScrollAgentWebView nestedScrollAgentWebView = new NestedScrollAgentWebView(this);
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);

        layoutParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        // AgentWeb places the nested-scroll web view inside newsContentLl, filling it, with its
        // default progress indicator and mWebViewClient handling links.
        mAgentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent(newsContentLl, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebView(nestedScrollAgentWebView)
                .setWebViewClient(mWebViewClient)
                .createAgentWeb()
                .ready().go("http://news.example/news/list");

        // Scripts on loaded pages reach AndroidJSCallback through the name "android".
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidJSCallback(this));
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Pages of other sites open in the browser, away from the JS bridge of this web view.
            if (!"news.example".equals(request.getUrl().getHost())) {
                AppUtil.openDefaultBrowser(view.getContext(), request.getUrl().toString());
                // Returning true tells the WebView the load is handled, so it does not open the
                // page itself.
                return true;
            }
            // A link within the host hides the header and both ad containers so the page fills the
            // screen; onKeyDown brings them back.
            headRl.setVisibility(View.GONE);
            bannerContainer.setVisibility(View.GONE);
            nativeContainer.setVisibility(View.GONE);
            // The default WebViewClient returns false here, so the web view loads the URL.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }
    };

    @Override
    protected void todo(Message msg) {
        super.todo(msg);
        switch (msg.what) {
            case 0:
                // Fills csjAdRl; onKeyDown treats a non-empty, visible csjAdRl as the first thing
                // to close.
                CsjAdManager.getInstance().loadFeedAd(this, csjAdRl);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAgentWeb != null) {
            // Forwards resume and pause to AgentWeb so its web view follows the activity.
            mAgentWeb.getWebLifeCycle().onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mAgentWeb != null) {
            // The web view is destroyed and the native ad closed before super.onDestroy.
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        GdtAdManager.getInstance().closeNativeExpressAD(nativeContainer);
        super.onDestroy();

    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)  //不可以修改状态栏颜色
                .keyboardEnable(false)
                .navigationBarColor(R.color.colorPrimary)
                .init();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back is handled in order. A visible feed ad is removed first; next, the web view
            // goes back if it has history; then, if the header is hidden, the header and ads are
            // restored and the native ad is requested again. Only after that does the default
            // handling run.
            if (csjAdRl != null && csjAdRl.getChildCount() > 0 && csjAdRl.getVisibility() == View.VISIBLE) {
                csjAdRl.removeAllViews();
                csjAdRl.setVisibility(View.GONE);
                return true;
            }
            if (mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event)) {
                return true;
            }
            if (headRl.getVisibility() == View.GONE) {
                headRl.setVisibility(View.VISIBLE);
                bannerContainer.setVisibility(View.VISIBLE);
                nativeContainer.setVisibility(View.VISIBLE);
                GdtAdManager.getInstance().showNativeExpressAD(this, nativeContainer);
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }
}
