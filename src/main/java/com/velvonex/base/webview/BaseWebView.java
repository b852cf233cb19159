/*
 * Web view that configures itself in its constructor: JavaScript and DOM storage on, UTF-8 as the
 * default encoding, then a view client and a chrome client from two overridable factories. It is
 * its own ILoadingView, so the view client hides it while a page loads and shows it again on
 * finish or error. The page bridge is bound only when addJsInterface is called, through getJsImpl,
 * which subclasses replace. onDestroy detaches and destroys the view once.
 */
package com.velvonex.base.webview;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.velvonex.base.utils.Log;
import com.tencent.smtt.sdk.WebView;

/**
 * Web view with the SDK's settings, clients and page bridge ("velvonex").
 */
public class BaseWebView extends WebView implements ILoadingView {

    private static final String JS_NAME = "velvonex";

    protected Context mContext;

    private BaseJsImpl mJsImpl;

    private boolean mDestroyed;

    // No initializer: the chrome client is made in the constructor and reads it later.
    private TextView mTitleTv;

    public BaseWebView(Context context) {
        super(context);
        // Set first: subclasses read mContext while building their clients.
        mContext = context;
        initSettings();
        // The factories run inside this constructor, before any subclass field initializer or
        // constructor body, so overrides must not rely on subclass state set there.
        setWebViewClient(getCustomWebViewClient(context));
        setWebChromeClient(getCustomWebChromeClient(context));
    }

    private void initSettings() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setDefaultTextEncodingName("utf-8");
    }

    public BaseWebViewClient getCustomWebViewClient(Context context) {
        return new BaseWebViewClient(context, this);
    }

    public BaseWebChromeClient getCustomWebChromeClient(Context context) {
        return new BaseWebChromeClient(context) {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // The title view may be set later or never; while it is null, titles are only
                // logged.
                if (mTitleTv != null) {
                    mTitleTv.setText(title);
                }
            }
        };
    }

    /** Received page titles go to this view. */
    public void setTitleTv(TextView titleTv) {
        mTitleTv = titleTv;
    }

    /**
     * Returns a new bridge on every call, so each addJsInterface call binds a fresh BaseJsImpl.
     */
    protected BaseJsImpl getJsImpl() {
        return new BaseJsImpl(mContext, this);
    }

    /** Binds the page bridge from getJsImpl(). */
    public void addJsInterface() {
        mJsImpl = getJsImpl();
        // Pages reach mJsImpl under the name held in JS_NAME.
        addJavascriptInterface(mJsImpl, JS_NAME);
        Log.d("BaseWebView addJsInterface " + mJsImpl.getClass().getSimpleName());
    }

    /** Binds the page bridge; the dialog is what closeView/exit from the page dismiss. */
    public void addJsInterface(Object dialog) {
        addJsInterface();
        // mJsImpl is non-null here because addJsInterface() above has just set it.
        mJsImpl.setDialog(dialog);
    }

    @Override
    public void showLoading() {
        // INVISIBLE rather than GONE keeps the view's layout space while the page loads.
        setVisibility(INVISIBLE);
    }

    @Override
    public void hideLoading() {
        setVisibility(VISIBLE);
    }

    /** Detaches and destroys the view; later calls do nothing. */
    public void onDestroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        Log.d("BaseWebView onDestroy");
        ViewParent parent = getParent();
        // Detached before stopLoading and destroy, so destroy() runs on a view no longer in the
        // hierarchy.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        stopLoading();
        destroy();
    }
}
