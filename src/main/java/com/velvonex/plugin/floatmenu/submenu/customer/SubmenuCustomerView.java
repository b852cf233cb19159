/*
 * Supplies the customer-service panel by overriding createWebView. It returns a full-size
 * StructureWebView built with the special web view client and a CustomerJsImpl bridge, with the JS
 * interface already added.
 */
package com.velvonex.plugin.floatmenu.submenu.customer;

import android.content.Context;
import android.widget.RelativeLayout;

import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.plugin.floatmenu.FloatViewModel;
import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;

public class SubmenuCustomerView extends SubmenuContentView {
    public SubmenuCustomerView(Context context) {
        super(context);
    }

    @Override
    protected BaseWebView createWebView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The red-packet flag is read only once, here, when the web view is built; the bridge
        // keeps that value for its whole lifetime.
        StructureWebView customerWebView = new StructureWebView.Builder(mContext)
                .setBaseJs(new CustomerJsImpl(mContext, FloatViewModel.getInstance().isHasRedPacket()))
                .setSpecialWebViewClient()
                .build();
        //WebView必须添加JS拦截接口才能让js代码调用自身JavaBridge相关的方法
        customerWebView.addJsInterface();
        customerWebView.setLayoutParams(params);
        return customerWebView;
    }
}
