/*
 * Shows a protocol page in a web view: initVariable reads the URL and protocol flag from the
 * ACTION_PARAMS bundle, initView adds a full-size BaseWebView to the content area, loads the URL
 * and picks the title, and tapping close finishes the screen. The web view is created in initView
 * and handed its own onDestroy when the screen is destroyed.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.webview.BaseWebView;
import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.sdk.mkt.R;

/**
 * 用户协议和隐私政策页面
 */
public class ProtocolActivity extends BaseActivity implements View.OnClickListener {

    //协议标志（用户协议或者隐私协议）
    public static final String PROTOCOL_FLAG = "PROTOCOL_FLAG";
    //协议链接
    public static final String PROTOCOL_URL = "PROTOCOL_URL";
    //用户协议
    public static final int USER_PROTOCOL_FLAG = 1;
    //隐私政策
    public static final int PRIVACY_PROTOCOL_FLAG = 2;

    private TextView mProtocolTitle;
    private ImageView mProtocolClose;
    private RelativeLayout mProtocolContent;
    /**
     * Built in code rather than inflated, so it exists only once initView has run.
     */
    private BaseWebView webView;

    //协议类型
    private int mProtocolFlag;
    //协议url
    private String mProtocolUrl;

    @Override
    public void initVariable() {
        mProtocolTitle = (TextView) findViewById(R.id.jh_protocol_title);
        mProtocolClose = (ImageView) findViewById(R.id.jh_protocol_close);
        mProtocolContent = (RelativeLayout)findViewById(R.id.jh_protocol_content);

        Bundle bundle = getIntent().getBundleExtra(ACTION_PARAMS);
        // Without the bundle the URL stays null and the flag 0, and initView then shows the
        // privacy title.
        if (bundle == null) {
            return;
        }
        // A bundle without a URL entry gives an empty string.
        mProtocolUrl = bundle.getString(PROTOCOL_URL,"");
        mProtocolFlag = bundle.getInt(PROTOCOL_FLAG);
    }

    @Override
    public void initListener() {
        mProtocolClose.setOnClickListener(this);
    }

    @Override
    public void initView() {
        webView = new BaseWebView(this);
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        mProtocolContent.addView(webView);
        webView.loadUrl(mProtocolUrl);
        // Only flag 1 gets the user agreement title; 2 and every other value get the privacy
        // title.
        if (mProtocolFlag == USER_PROTOCOL_FLAG) {
            mProtocolTitle.setText("用户注册服务协议");
        } else {
            mProtocolTitle.setText("隐私政策");
        }
    }

    @Override
    public int getContentView() {
        return R.layout.jh_activity_protocol;
    }

    @Override
    public void onClick(View v) {
        // Only the close icon has this listener, so any click here closes the page.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is still null if initView never ran.
        if (null != webView){
            webView.onDestroy();
        }

    }
}
