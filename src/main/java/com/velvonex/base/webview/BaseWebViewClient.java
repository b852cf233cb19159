/*
 * Drives an ILoadingView from page events: onPageStarted shows the loading state when
 * isHideWebView allows it, while onPageFinished and both onReceivedError overloads always end it.
 * With BaseWebView as the loading view, this hides the page during a load and shows it again
 * afterwards, so a failed load does not leave the view hidden. Every event is also logged.
 */
package com.velvonex.base.webview;

import android.content.Context;
import android.graphics.Bitmap;

import com.velvonex.base.utils.Log;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Shows the loading state while a page loads and ends it when the page finishes or fails.
 */
public class BaseWebViewClient extends WebViewClient {

    protected Context mContext;

    protected ILoadingView mLoadingView;

    public BaseWebViewClient(Context context, ILoadingView loadingView) {
        mContext = context;
        mLoadingView = loadingView;
    }

    /** Whether the loading state is shown while a page loads. */
    protected boolean isHideWebView() {
        // Subclasses return false to keep the page visible while loading; hideLoading is still
        // called on finish and on error.
        return true;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        Log.s("onPageStarted, url is " + url);
        if (isHideWebView() && mLoadingView != null) {
            mLoadingView.showLoading();
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        Log.s("onPageFinished, url is " + url);
        hideLoading();
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        Log.e("onReceivedError " + errorCode + ", " + description);
        hideLoading();
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(webView, request, error);
        Log.e("onReceivedError of " + webView.getUrl());
        hideLoading();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Log.s("shouldOverrideUrlLoading, url is " + url);
        // Only logs; the decision is left to the default client.
        return super.shouldOverrideUrlLoading(webView, url);
    }

    private void hideLoading() {
        // A null loading view is allowed; page events then only log.
        if (mLoadingView != null) {
            mLoadingView.hideLoading();
        }
    }
}
