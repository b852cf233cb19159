/*
 * onCreate fixes the setup order for subclasses: setContentView first so findViewById works, then
 * initVariable to find views, then initView and initListener, which use those views. dismiss
 * closes the dialog and then destroys any web view given through setWebView or assigned by a
 * subclass.
 */
package com.velvonex.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.velvonex.base.webview.BaseWebView;

/**
 * Dialog base: content view, then initVariable, initView, initListener. A web view set through
 * setWebView is destroyed on dismiss.
 */
public abstract class BaseDialog extends Dialog {

    protected Context mContext;

    protected BaseWebView mWebView;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        initVariable();
        initView();
        initListener();
    }

    public abstract int getContentView();

    public abstract void initVariable();

    public void initView() {
    }

    public void initListener() {
    }

    public void setWebView(BaseWebView webView) {
        mWebView = webView;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mWebView != null) {
            // BaseWebView.onDestroy guards itself, so a second dismiss does not destroy the view
            // twice.
            mWebView.onDestroy();
        }
    }
}
