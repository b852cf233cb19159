/*
 * Defines only the context constructor; every bridge behavior comes unchanged from BaseJsImpl.
 */
package com.velvonex.plugin.floatmenu.submenu.coupon;

import android.content.Context;

import com.velvonex.base.webview.BaseJsImpl;

/**
 * Bridge of the coupon list page: the base actions.
 */
public class CouponJsImpl extends BaseJsImpl {

    public CouponJsImpl(Context context) {
        super(context);
    }
}
