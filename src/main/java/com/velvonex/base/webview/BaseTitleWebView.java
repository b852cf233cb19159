/*
 * Reports page loads and titles to one OnLoadCallBack by overriding the two client factories that
 * BaseWebView calls from its constructor. Both returned clients keep the base behaviour through
 * super, then forward the URL or title when a callback is set. With no callback set they act like
 * the base clients. The field is read only when events arrive, so setOnLoadCallBack may be called
 * at any time after construction.
 */
package com.velvonex.base.webview;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * Web view that reports each finished page URL and each received title.
 */
public class BaseTitleWebView extends BaseWebView {

    // No initializer: the clients are made in the super constructor and read this later.
    private OnLoadCallBack mOnLoadCallBack;

    public BaseTitleWebView(Context context) {
        super(context);
    }

    public void setOnLoadCallBack(OnLoadCallBack onLoadCallBack) {
        mOnLoadCallBack = onLoadCallBack;
    }

    @Override
    public BaseWebViewClient getCustomWebViewClient(Context context) {
        // Passing this as the loading view keeps the base hiding and showing of the page around
        // each load.
        return new BaseWebViewClient(context, this) {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (mOnLoadCallBack != null) {
                    mOnLoadCallBack.onLoad(url);
                }
            }
        };
    }

    @Override
    public BaseWebChromeClient getCustomWebChromeClient(Context context) {
        // Replacing the base chrome client means setTitleTv has no effect on this view; titles
        // reach only the callback.
        return new BaseWebChromeClient(context) {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                if (mOnLoadCallBack != null) {
                    mOnLoadCallBack.onTitle(title);
                }
            }
        };
    }

    public interface OnLoadCallBack {
        void onLoad(String url);

        void onTitle(String title);
    }
}
