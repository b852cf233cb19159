/*
 * Account page of the submenu, shown in a web view that carries an AccountJsImpl bridge. The
 * delete and VIP URLs are read when createWebView runs, so the setters must be called before then.
 * Later changes don't reach the bridge, and a null delete URL would make the bridge's isEmpty
 * checks throw.
 */
package com.velvonex.plugin.floatmenu.submenu.account;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;

public class SubmenuAccountView extends SubmenuContentView {
    private String deleteAccountUrl;
    private String vipUrl;

    public SubmenuAccountView(Context context) {
        super(context);
    }

    public void setVipUrl(String vipUrl) {
        this.vipUrl = vipUrl;
    }

    public void setDeleteAccountUrl(String deleteAccountUrl) {
        this.deleteAccountUrl = deleteAccountUrl;
    }

    @Override
    protected BaseWebView createWebView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        StructureWebView accountWebView = new StructureWebView.Builder(mContext)
                .setBaseJs(new AccountJsImpl(mContext, deleteAccountUrl, vipUrl))
                .setSpecialWebViewClient()
                .build();
        accountWebView.setLayoutParams(params);
        accountWebView.addJsInterface();
        return accountWebView;
    }
}
