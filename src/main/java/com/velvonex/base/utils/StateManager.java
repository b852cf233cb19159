package com.velvonex.base.utils;

/**
 * Whether a user is signed in.
 */
public class StateManager {

    private static final StateManager mInstance = new StateManager();
    private volatile boolean mIsLogin;

    private StateManager() {
    }

    public static StateManager getInstance() {
        return mInstance;
    }

    public void setLoginState(boolean isLogin) {
        Log.d("StateManager setLoginState " + isLogin);
        mIsLogin = isLogin;
    }

    public boolean isLogin() {
        return mIsLogin;
    }
}
