// Plain stand-in for an outside browser-engine SDK: browser-chrome callbacks of its web view.
package com.tencent.smtt.sdk;

/**
 * Default behaviour: the hooks do nothing.
 */
public class WebChromeClient {

    public void onReceivedTitle(WebView webView, String title) {
    }
}
