/*
 * Hosts a zero-size web view that loads a payment URL only to catch its redirect to WeChat, then
 * reports the outcome through a listener. initView builds the web view, attaches it and loads
 * payUrl. The WebViewClient steers every navigation: weixin: links are handed to the WeChat app,
 * http and https links stay in the view, and any other scheme is dropped. A load error or the
 * WeChat hand-off both report a result and then dismiss the dialog. Result 1 means the WeChat
 * activity was started, 0 means failure with a user-facing message.
 */
package com.velvonex.plugin.redenvelopefloat.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.sdk.mkt.R;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class RedEnvelopePayDialog extends BaseDialog {

    private RelativeLayout mRlPayContent;
    /**
     * Optional; when unset, results are silently discarded by callBack.
     */
    private OnRedEnvelopePayDialogListener listener;
    private String payUrl;

    public RedEnvelopePayDialog(Context context, String payUrl) {
        super(context, R.style.jh_base_dialog_style);

        this.payUrl = payUrl;
    }

    public void setListener(OnRedEnvelopePayDialogListener listener) {
        this.listener = listener;
    }

    /**
     * result is 1 when WeChat was launched (not proof the payment went through) and 0 on failure,
     * with message holding the text to show.
     */
    public interface OnRedEnvelopePayDialogListener {
        void onFinished(int result, String message);
    }

    @Override
    public int getContentView() {
        return R.layout.jh_red_envelope_pay_dialog;
    }

    @Override
    public void initVariable() {
        mRlPayContent = findViewById(R.id.jh_rl_content);
    }

    @Override
    public void initView() {
        Log.s("payUrl:" + payUrl);

        initWebView();

        // A 0x0 size keeps the page invisible; the user sees only the dialog while the page
        // redirects.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        mWebView.setLayoutParams(params);
        mRlPayContent.addView(mWebView);
        mWebView.loadUrl(payUrl);
        setWebView(mWebView);

    }

    private void initWebView() {
        mWebView = new BaseWebView(mContext);
        StructureWebView.Builder builder = new StructureWebView.Builder(mContext);
        StructureWebView structureWebView = builder.setBaseJs(new BaseJsImpl(mContext, mWebView)).build();
        structureWebView.addJsInterface(this);
        mWebView = structureWebView;
        // Both onReceivedError overloads are overridden so that either callback form reports 0 and
        // closes the dialog.
        mWebView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(webView, errorCode, description, failingUrl);
                        callBack(0, "支付异常请重试");
                        dismiss();
                    }

                    @Override
                    public void onReceivedError(
                            WebView webView,
                            WebResourceRequest webResourceRequest,
                            WebResourceError webResourceError) {
                        super.onReceivedError(webView, webResourceRequest, webResourceError);
                        callBack(0, "支付异常请重试");
                        dismiss();
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(final WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
                        Log.s("RedEnvelopePayDialog shouldOverrideUrlLoading, url is " + url);
                        // The hand-off is posted to the UI thread, and returning true keeps the
                        // web view from trying to load the weixin: scheme itself.
                        if (url.startsWith("weixin:")) {
                            ThreadPoolUtil.runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            wechatPay(url);
                                        }
                                    });
                            return true;
                        } else if (url.startsWith("http") || url.startsWith("https")) {
                            // 普通http请求用当前webView加载
                            return false;
                        } else {
                            // Any other scheme, e.g. an alipays: link, is blocked and nothing is
                            // launched or reported.
                            return true;
                        }
                    }
                });
    }

    /**
     * Reports 1 only when WeChat is installed and the activity starts; not installed or no
     * handling activity gives 0 with an install prompt, any other exception gives 0 with a
     * payment-error message. The dialog is dismissed after the callback in every case.
     */
    private void wechatPay(String url) {
        Log.s("wechatPay url is " + url);
        try {
            if (CommonUtils.isInstalledApp("com.tencent.mm")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                // NEW_TASK lets startActivity work even when mContext is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                callBack(1, "");
            } else {
                callBack(0, "请先安装微信客户端");
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            callBack(0, "请先安装微信客户端");
        } catch (Exception e) {
            e.printStackTrace();
            callBack(0, "微信支付异常");
        }
        dismiss();
    }

    private void callBack(int result, String message) {
        if (listener != null) {
            listener.onFinished(result, message);
        }
    }
}
