/*
 * Holds the state of the current payment in one process-wide instance. pay() records the caller's
 * listener, context and order, plus a User built from the UserInfo, and then opens a PayDialog.
 * The dialog, its web bridge and PayUtil read that state back through the getters. Each pay() call
 * replaces all of it, and the getters return null before the first call.
 */
package com.velvonex.plugin.pay.api;

import android.content.Context;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.plugin.pay.callback.OrderListener;
import com.velvonex.plugin.pay.ui.PayDialog;

public class PayPlugin {

    private OrderListener mOrderListener;

    private static final PayPlugin mPayPlugin = new PayPlugin();

    private PayDialog mPayDialog;

    private Context mContext;

    private User mUser;

    private Order mOrder;

    private PayPlugin() {}

    public static PayPlugin getInstance() {
        return mPayPlugin;
    }

    public OrderListener getOrderListener() {
        return mOrderListener;
    }

    public PayDialog getPayDialog() {
        return mPayDialog;
    }

    public User getUser() {
        return mUser;
    }

    public Order getOrder() {
        return mOrder;
    }

    public void onResume() {}

    public void pay(Context context, UserInfo userInfo, Order order, OrderListener orderListener) {
        // Stack index 2 skips getStackTrace and pay itself, so the log names the method that
        // called pay.
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        EventTrackingUtil.getInstance()
                .saveEvent(EventTrackingUtil.invokePay(order.getProductId(), order.getCpOrderId()));
        this.mOrderListener = orderListener;
        this.mContext = context;
        this.mOrder = order;
        mUser = new User();
        mUser.setUserId(userInfo.getUserId());
        mUser.setAccessToken(userInfo.getAccessToken());
        showPayDialog();
    }

    private void showPayDialog() {
        mPayDialog = new PayDialog(mContext);
        mPayDialog.show();
    }
}
