/*
 * Bridges JavaScript in a WebView to the app: each method marked @JavascriptInterface can be
 * called from page script, one handing a URL to AppUtil.openDefaultBrowser and the other starting
 * ClearWebActivity with the title and URL packed as extras.
 */
package com.elveza.flashclear.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.elveza.flashclear.activitys.ClearWebActivity;

public class AndroidJSCallback {
    private Context mContext;

    public AndroidJSCallback(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void startDefaultBrowser(String url) {
        AppUtil.openDefaultBrowser(mContext, url);
    }

    @JavascriptInterface
    public void startOtherView(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        Intent intent = new Intent(mContext, ClearWebActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
}
