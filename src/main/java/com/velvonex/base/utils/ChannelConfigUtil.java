/*
 * Reads the stored ConfigInfo.SwitchInfo through SharedPreferencesHelper and returns its
 * isXingchenChannel flag, or false when nothing is stored.
 */
package com.velvonex.base.utils;

import com.velvonex.base.bean.ConfigInfo;

/**
 * Channel switches from the stored SDK config.
 */
public class ChannelConfigUtil {

    public static boolean isXingchenChannel() {
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class);
        return switchInfo != null && switchInfo.isXingchenChannel();
    }
}
