/*
 * Shows a web page inside an embedded AgentWeb view. onCreate reads a "title" and a "url" from the
 * launching Intent and closes the screen when the url is empty; otherwise it builds the web view
 * inside contentLl and loads the url. The resume, pause and destroy callbacks and key presses are
 * passed on to the AgentWeb instance. Each of these checks for null, because mAgentWeb stays null
 * when onCreate returned early.
 */
package com.elveza.flashclear.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.just.agentweb.AgentWeb;
import com.elveza.flashclear.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_clear_web)
public class ClearWebActivity extends BaseActivity {

    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.clearWebContentLl)
    private LinearLayout contentLl;
    private AgentWeb mAgentWeb;

    /**
     * Overwrites the header text that came from the Intent with the web view's current title
     * whenever a page starts loading.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            titleTv.setText(view.getTitle());
        }
    };

    @Event(R.id.backLL)
    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The header shows the Intent's title right away, before any page loads; a missing extra
        // leaves it blank.
        titleTv.setText(intent.getStringExtra("title"));
        String url = intent.getStringExtra("url");
        // With no url there is nothing to load, so the screen closes; the return skips
        // initWebView, which leaves mAgentWeb null for the lifecycle methods below.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        initWebView(url);

    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColorTransformEnable(false)
            .keyboardEnable(false)
            .navigationBarColor(R.color.colorPrimary)
            .init();
    }

    private void initWebView(String url) {
        // AgentWeb adds its own web view to contentLl, filling it in both directions, shows its
        // default progress indicator, and then loads url.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(contentLl, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(url);
    }

    @Override
    public void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The web view gets the first chance at each key event, such as a Back press it can use to
        // step back through page history; only unconsumed keys reach the activity's default
        // handling.
        if (mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
