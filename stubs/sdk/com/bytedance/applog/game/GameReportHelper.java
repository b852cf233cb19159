// Plain stand-in for an outside ad-attribution SDK: its game event reports.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

/**
 * Each report is kept by AppLog as "name:arg1:arg2:..." (read with AppLog.getEvents()).
 */
public final class GameReportHelper {

    private GameReportHelper() {
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.onEvent("register", method, isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.onEvent("login", method, isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        AppLog.onEvent("purchase", type, name, id, num, channel, currency, isSuccess, amount);
    }
}
