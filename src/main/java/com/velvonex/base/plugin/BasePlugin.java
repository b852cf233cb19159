/*
 * Defines the hooks that PluginManager calls on each loaded plugin. Only onInit must be
 * implemented; the register, login and pay hooks default to a log line. checkAdIdIsNull and
 * moneyIsNull let subclasses skip reporting when no ad app id is set or an order has no positive
 * amount.
 */
package com.velvonex.base.plugin;

import android.content.Context;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;

/**
 * Base of the ad and attribution plugins that PluginManager creates and calls.
 */
public abstract class BasePlugin {

    public abstract void onInit(Context context);

    public void onRegister(Context context, boolean isRegisterSuccess) {
        Log.d(getClass().getSimpleName() + " onRegister " + isRegisterSuccess);
    }

    public void onLoginResponse(Context context, UserInfo userInfo) {
        Log.d(getClass().getSimpleName() + " onLoginResponse "
                + (userInfo == null ? null : userInfo.getUserId()));
    }

    public void onPaySuccess(Context context, Order order) {
        Log.d(getClass().getSimpleName() + " onPaySuccess " + order);
    }

    /**
     * @return true when no ad app id is configured in meta-data "JH_TOUTIAO_AID"
     */
    protected boolean checkAdIdIsNull() {
        // Any value of 0 or below counts as not configured.
        return MetaInfo.readIntValue("JH_TOUTIAO_AID") <= 0;
    }

    protected boolean moneyIsNull(Order order) {
        // A null order and a money value of 0 or less both count as empty.
        return order == null || order.getMoney() <= 0;
    }
}
