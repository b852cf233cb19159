/*
 * Chrome client that passes each received page title to an optional callback before the base
 * handling; CustomerDialog uses it to fill its title bar.
 */
package com.velvonex.plugin.redenvelopefloat.dialog;

import android.content.Context;

import com.velvonex.base.webview.BaseWebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class CustomerWebChromeClient extends BaseWebChromeClient {
    private OnLoadCallBack onLoadCallBack;

    public CustomerWebChromeClient(Context context) {
        super(context);
    }

    public void setOnLoadCallBack(OnLoadCallBack onLoadCallBack) {
        this.onLoadCallBack = onLoadCallBack;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        // With no callback set, titles only reach the base class.
        if (onLoadCallBack != null) {
            onLoadCallBack.onTitle(title);
        }
        super.onReceivedTitle(webView, title);
    }

    public interface OnLoadCallBack{
        void onTitle(String title);
    }
}
