/*
 * Base class for one submenu content page. It wraps a single web view that initView creates, show
 * loads URLs into and getView hands to the hosting frame. onDestroy tears that web view down and
 * drops the context and view model.
 */
package com.velvonex.plugin.floatmenu.submenu;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvonex.base.webview.BaseWebView;

public abstract class SubmenuContentView {
    protected Context mContext;
    protected SubmenuViewModel mSubmenuViewModel;
    protected BaseWebView mBaseWebView;

    public SubmenuContentView(Context context) {
        this.mContext = context;
    }

    public void initView() {
        mBaseWebView = createWebView();
    }

    public void setViewModel(SubmenuViewModel viewModel) {
        this.mSubmenuViewModel = viewModel;
    }

    /**
     * The web view fills its parent on both axes, and its JavaScript interface is registered
     * before it is returned.
     */
    protected BaseWebView createWebView() {
        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        BaseWebView baseWebView = new BaseWebView(mContext);
        baseWebView.addJsInterface();
        baseWebView.setLayoutParams(rlLayoutParams);
        return baseWebView;
    }

    /**
     * Lets a subclass swap in its own web view in place of the one initView made.
     */
    protected void setWebView(BaseWebView webView){
        mBaseWebView = webView;
    }

    public void show(String url){
        if (mBaseWebView != null) {
            mBaseWebView.loadUrl(url);
        }
    }

    public View getView(){
        return mBaseWebView;
    }

    public void onDestroy(){
        if (mBaseWebView != null){
            // Loads an empty page and clears history before destroying the web view. Afterwards
            // getView returns null and show does nothing.
            mBaseWebView.loadDataWithBaseURL(null, "", "text/html",  "utf-8", null);
            mBaseWebView.clearHistory();
            mBaseWebView.destroy();
            mBaseWebView = null;
        }
        mContext = null;
        mSubmenuViewModel = null;
    }

}
