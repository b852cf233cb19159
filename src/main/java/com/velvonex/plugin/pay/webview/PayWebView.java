/*
 * Payment WebView used by PayDialog. It supplies PayJsImpl as the JavaScript bridge and a client
 * that drives the dialog's title bar and decides where each URL goes. Load errors and pages whose
 * URL contains the checked payment host show the title bar, so the user can close the dialog;
 * other pages hide it. Payment schemes go to PayUtil, APK links open outside the WebView, plain
 * http pages load in place and all other schemes are dropped.
 */
package com.velvonex.plugin.pay.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.BaseWebViewClient;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.ui.PayUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

public class PayWebView extends BaseWebView {

    public PayWebView(Context context) {
        super(context);
    }

    @Override
    protected BaseJsImpl getJsImpl() {
        // Each call returns a new bridge bound to this view.
        return new PayJsImpl(mContext, this);
    }

    @Override
    public BaseWebViewClient getCustomWebViewClient(Context context) {
        return new BaseWebViewClient(context, this) {
            @Override
            public void onReceivedError(
                    WebView webView, int errorCode, String description, String failingUrl) {
                // Both error overloads show the title bar, whose tap closes the dialog, so a
                // failed page still has a visible close control.
                super.onReceivedError(webView, errorCode, description, failingUrl);
                //加上title
                PayPlugin.getInstance().getPayDialog().showTitleView();
            }
            @Override
            public void onReceivedError(
                    WebView webView,
                    WebResourceRequest webResourceRequest,
                    WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                //加上title
                PayPlugin.getInstance().getPayDialog().showTitleView();

            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                // The title bar is set on every page start, before super runs: shown for the
                // matched payment host and hidden for anything else.
                if (url.contains("https://mclient.alipay.com")) {
                    //显示title
                    PayPlugin.getInstance().getPayDialog().showTitleView();
                }else {
                    //隐藏title
                    PayPlugin.getInstance().getPayDialog().hideTitleView();
                }
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Log.s("PayWebView shouldOverrideUrlLoading, url is " + url);
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    //支付宝支付
                    ThreadPoolUtil.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    PayUtil.getInstance().aliPay(PayWebView.this.mContext, url);
                                }
                            });
                    return true;
                } else if (url.startsWith("weixin:")) {
                    // 微信支付
                    ThreadPoolUtil.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    PayUtil.getInstance().wechatPay(PayWebView.this.mContext, url);
                                }
                            });
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    if (url.endsWith(".apk")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        PayWebView.this.mContext.startActivity(intent);
                        return true;
                    }
                    // 默认网络请求
                    return false;
                }
                // Any other scheme, such as tel:, is swallowed: the method returns true and takes
                // no action.
                return true;
            }
        };
    }
}
