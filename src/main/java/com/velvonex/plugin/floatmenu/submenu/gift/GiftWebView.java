/*
 * A web view for the gift page that passes each finished page URL and each received page title to
 * one OnLoadCallBack. The base class asks for its web view client and chrome client through the
 * two getCustom overrides. Each override returns a gift client that is created on first use and
 * then kept. Because of this, the instances the base class installs are the same ones that
 * setOnLoadCallBack updates, whichever of the two is called first.
 */
package com.velvonex.plugin.floatmenu.submenu.gift;

import android.content.Context;

import com.velvonex.base.webview.BaseWebChromeClient;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.BaseWebViewClient;
import com.velvonex.base.webview.ILoadingView;
import com.tencent.smtt.sdk.WebView;

public class GiftWebView extends BaseWebView {

    public GiftWebView(Context context) {
        super(context);
    }
    /**
     * The same callback goes to both clients, so a caller registers once and gets both titles and
     * page-finish events.
     */
    public void setOnLoadCallBack(OnLoadCallBack onLoadCallBack) {
        getGiftWebViewClient().setOnLoadCallBack(onLoadCallBack);
        getGiftWebChromeClient().setOnLoadCallBack(onLoadCallBack);
    }

    @Override
    public BaseWebViewClient getCustomWebViewClient(Context context) {
        return getGiftWebViewClient();
    }

    @Override
    public BaseWebChromeClient getCustomWebChromeClient(Context context) {
        return getGiftWebChromeClient();
    }

    /**
     * The client is built once and reused. This web view is passed in as the ILoadingView.
     */
    public GiftWebViewClient getGiftWebViewClient() {
        if (mGiftWebViewClient == null) {
            mGiftWebViewClient = new GiftWebViewClient(mContext, this);
        }
        return mGiftWebViewClient;
    }

    private GiftWebViewClient mGiftWebViewClient;

    public GiftWebChromeClient getGiftWebChromeClient() {
        if (mGiftWebChromeClient == null) {
            mGiftWebChromeClient = new GiftWebChromeClient(mContext);
        }
        return mGiftWebChromeClient;
    }

    private GiftWebChromeClient mGiftWebChromeClient;

    public static class GiftWebViewClient extends BaseWebViewClient {

        private OnLoadCallBack onLoadCallBack;

        public GiftWebViewClient(Context context, ILoadingView loadingView) {
            super(context, loadingView);
        }

        public void setOnLoadCallBack(OnLoadCallBack onLoadCallBack) {
            this.onLoadCallBack = onLoadCallBack;
        }

        @Override
        protected boolean isHideWebView() {
            return false;
        }

        /**
         * The callback gets the finished URL before the base client does its own handling.
         */
        @Override
        public void onPageFinished(WebView webView, String url) {
            if (onLoadCallBack != null) {
                onLoadCallBack.onLoad(url);
            }
            super.onPageFinished(webView, url);
        }

    }

    public static class GiftWebChromeClient extends BaseWebChromeClient {

        private OnLoadCallBack onLoadCallBack;

        public GiftWebChromeClient(Context context) {
            super(context);
        }

        public void setOnLoadCallBack(OnLoadCallBack onLoadCallBack) {
            this.onLoadCallBack = onLoadCallBack;
        }

        /**
         * The received title is forwarded before the base chrome client handles it.
         */
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            if (onLoadCallBack != null) {
                onLoadCallBack.onTitle(title);
            }
            super.onReceivedTitle(webView, title);
        }


    }

    public interface OnLoadCallBack {
        void onTitle(String title);
        void onLoad(String url);
    }
}
