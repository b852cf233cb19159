/*
 * Shows or hides a loading state; BaseWebViewClient calls both around page loads.
 */
package com.velvonex.base.webview;

/**
 * A view that can show and hide a loading state while a page loads.
 */
public interface ILoadingView {

    void showLoading();

    void hideLoading();
}
