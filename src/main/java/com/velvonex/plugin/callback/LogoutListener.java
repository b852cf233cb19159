/*
 * Two-outcome logout callback in which neither success nor failure carries any data.
 */
package com.velvonex.plugin.callback;

/**
 * Logout results, whether started by the game or by the SDK itself (float menu, switch account).
 */
public interface LogoutListener {

    void onLogoutSuccess();

    void onLogoutFail();
}
