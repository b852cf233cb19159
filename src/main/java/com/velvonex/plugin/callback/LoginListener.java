/*
 * Four callbacks for one login attempt: success carries an authorize code, failure carries a code
 * and message, and the register outcomes carry nothing.
 */
package com.velvonex.plugin.callback;

/**
 * Login results reported by AccountAction. Register results arrive before the login success of
 * the same attempt.
 */
public interface LoginListener {

    void onLoginSuccess(String authorizeCode);

    void onLoginFail(int errorCode, String errorMsg);

    void onRegisterSuccess();

    void onRegisterFail();
}
