/*
 * Two-outcome init callback: success with no data, or failure with a numeric code and message.
 */
package com.velvonex.plugin.callback;

/**
 * Result of the plugin's init, forwarded by VelvoNexSDK to the game's init listener.
 */
public interface InitListener {

    void initSuccess();

    void initFail(int errorCode, String errorMsg);
}
