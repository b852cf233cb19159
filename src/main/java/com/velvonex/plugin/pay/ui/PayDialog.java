/*
 * Shows the payment page in a PayWebView inside a dialog. initView decodes the pay URL from the
 * stored ConfigInfo.UrlInfo, adds the WebView to the content area and loads the URL; when the
 * decoded URL is empty it shows the network-error layout instead. The WebView's client calls
 * showTitleView and hideTitleView while pages load. A visible title bar closes the dialog when
 * tapped, and back presses walk the page history before closing.
 */
package com.velvonex.plugin.pay.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.Base64;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.UiUtils;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.plugin.pay.webview.PayWebView;
import com.velvonex.sdk.mkt.R;

import java.nio.charset.StandardCharsets;

public class PayDialog extends BaseDialog implements View.OnClickListener {

    private RelativeLayout mRlTitle;

    private RelativeLayout mRlPayContent;

    private LinearLayout mLlNetworkError;

    /**
     * Payment type codes, compared with the "type" field that the page sends to
     * PayJsImpl.notifyPayResult.
     */
    public static final int WECHAT = 1;

    public static final int ALIPAY = 2;

    public PayDialog(Context context) {
        super(context, R.style.jh_base_dialog_style);
    }

    @Override
    public int getContentView() {
        return R.layout.jh_dialog_pay;
    }

    @Override
    public void initVariable() {
        mRlTitle = findViewById(R.id.rl_title);
        mRlPayContent = findViewById(R.id.rl_pay_content);
        mLlNetworkError = findViewById(R.id.ll_network_error);
    }

    @Override
    public void initListener() {
        mRlTitle.setOnClickListener(this);
    }

    @Override
    public void initView() {
        mWebView = new PayWebView(mContext);
        mWebView.addJsInterface(this);

        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        // The stored URL is Base64 text and is decoded as UTF-8 before use.
        String payUrl = new String(Base64.decode(urlInfo.getPayUrl()), StandardCharsets.UTF_8);

        // With an empty decoded URL the WebView is never attached; only the visibility switches to
        // the error layout.
        if (payUrl.isEmpty()) {
            showNetworkErrorView();
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mWebView.setLayoutParams(params);
            mRlPayContent.addView(mWebView);
            showWebView();
            Log.s("payUrl:" + payUrl);
            mWebView.loadUrl(payUrl);
            setWebView(mWebView);
            UiUtils.setRoundRect(mRlPayContent);
        }
    }

    private void showWebView() {
        mWebView.setVisibility(View.VISIBLE);
        mLlNetworkError.setVisibility(View.GONE);
    }

    private void showNetworkErrorView() {
        mWebView.setVisibility(View.GONE);
        mLlNetworkError.setVisibility(View.VISIBLE);
    }

    public void showTitleView() {
        mRlTitle.setVisibility(View.VISIBLE);
        // The WebView is detached and re-added with a 40dp top margin, so its top edge starts
        // below the now visible title bar instead of under it.
        mRlPayContent.removeView(mWebView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = DensityUtil.dip2px(40);
        mWebView.setLayoutParams(params);
        mRlPayContent.addView(mWebView);
    }

    public void hideTitleView() {
        mRlTitle.setVisibility(View.GONE);
        // Works like showTitleView but with a zero margin, so the WebView fills the content area
        // once the title bar is gone.
        mRlPayContent.removeView(mWebView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = 0;
        mWebView.setLayoutParams(params);
        mRlPayContent.addView(mWebView);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar has this listener, so this is the only click path that closes the
        // dialog.
        if (v.getId() == R.id.rl_title) {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page in the WebView while one exists, and closes the dialog
        // only at the first page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            dismiss();
        }
    }
}
