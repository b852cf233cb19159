/*
 * Float-menu work order page: a full-size web view whose script bridge is the customer-service
 * CustomerJsImpl, built with the builder's special web view client.
 */
package com.velvonex.plugin.floatmenu.submenu.workorder;

import android.content.Context;
import android.widget.RelativeLayout;

import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.plugin.floatmenu.FloatViewModel;
import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;
import com.velvonex.plugin.floatmenu.submenu.customer.CustomerJsImpl;

public class SubmenuWorkOrderView extends SubmenuContentView {


    public SubmenuWorkOrderView(Context context) {
        super(context);
    }

    @Override
    protected BaseWebView createWebView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Whether a red packet is present is read once, when the web view is created, so a later
        // change does not reach this bridge.
        BaseJsImpl customerJsImpl = new CustomerJsImpl(mContext, FloatViewModel.getInstance().isHasRedPacket());
        // Unlike the red packet view, this builder also calls setSpecialWebViewClient.
        StructureWebView structureWebView = new StructureWebView.Builder(mContext).setBaseJs(customerJsImpl).setSpecialWebViewClient().build();
        structureWebView.addJsInterface();
        structureWebView.setLayoutParams(layoutParams);
        return structureWebView;
    }
}
