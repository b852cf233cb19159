// Plain stand-in for an outside one-key phone sign-in SDK: auth page open result (1000 = opened).
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {

    void getOpenLoginAuthStatus(int code, String result);
}
