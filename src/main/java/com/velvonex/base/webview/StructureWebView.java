/*
 * Web view assembled by a Builder: build() creates the view, which already has BaseWebView's
 * default clients, then attaches the given bridge and may replace the view client. The stored
 * bridge is what getJsImpl returns, so a later addJsInterface binds it instead of a new
 * BaseJsImpl. build() binds nothing itself, so callers still call addJsInterface.
 */
package com.velvonex.base.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velvonex.base.utils.Log;
import com.tencent.smtt.sdk.WebView;

/**
 * Web view put together by its Builder: a given page bridge and, optionally, a client that hands
 * non-http(s) links to the system.
 */
public class StructureWebView extends BaseWebView {

    private BaseJsImpl mBaseJsImpl;

    private StructureWebView(Context context) {
        super(context);
    }

    @Override
    protected BaseJsImpl getJsImpl() {
        // Without a bridge from the Builder, this falls back to a new BaseJsImpl on each call.
        return mBaseJsImpl != null ? mBaseJsImpl : super.getJsImpl();
    }

    public static class Builder {

        private final Context mContext;

        private BaseJsImpl mBaseJsImpl;

        private boolean mSpecialWebViewClient;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setBaseJs(BaseJsImpl baseJsImpl) {
            mBaseJsImpl = baseJsImpl;
            return this;
        }

        /** Links that are not http(s) (weixin:, alipays:, tel: ...) open through an ACTION_VIEW intent. */
        public Builder setSpecialWebViewClient() {
            mSpecialWebViewClient = true;
            return this;
        }

        public StructureWebView build() {
            StructureWebView webView = new StructureWebView(mContext);
            if (mBaseJsImpl != null) {
                // The bridge gets its web view here, because the view did not exist yet when
                // setBaseJs was called.
                mBaseJsImpl.setWebView(webView);
                webView.mBaseJsImpl = mBaseJsImpl;
            }
            if (mSpecialWebViewClient) {
                webView.setWebViewClient(new BaseWebViewClient(mContext, webView) {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Null and http(s) URLs keep the default handling; any other scheme, e.g.
                        // "tel:", goes to the system.
                        if (url == null || url.startsWith("http:") || url.startsWith("https:")) {
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // NEW_TASK lets the intent start from a context that is not an
                            // Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Log.e("no app for " + url);
                        }
                        // Returns true even when no app takes the link, so the web view never
                        // tries to load the custom scheme itself.
                        return true;
                    }
                });
            }
            return webView;
        }
    }
}
