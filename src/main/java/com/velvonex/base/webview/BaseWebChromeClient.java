/*
 * Chrome client base that logs each received title; subclasses override onReceivedTitle, call
 * super, then use the title.
 */
package com.velvonex.base.webview;

import android.content.Context;

import com.velvonex.base.utils.Log;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Chrome client base; subclasses take the received page titles.
 */
public class BaseWebChromeClient extends WebChromeClient {

    /**
     * Kept for subclasses; this class does not read it.
     */
    protected Context mContext;

    public BaseWebChromeClient(Context context) {
        mContext = context;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        Log.d("onReceivedTitle " + title);
    }
}
