/*
 * Holds no login state; setLoginState only writes the new value to the debug log through the
 * shared singleton.
 */
package com.velvonex.base.utils;

/**
 * Logs the changes of the login state.
 */
public class StateManager {

    private static final StateManager mInstance = new StateManager();

    private StateManager() {
    }

    public static StateManager getInstance() {
        return mInstance;
    }

    public void setLoginState(boolean isLogin) {
        Log.d("StateManager setLoginState " + isLogin);
    }
}
