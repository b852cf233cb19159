// Plain stand-in for an outside one-key phone sign-in SDK: login result (1000 = result holds the token JSON).
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {

    void getOneKeyLoginStatus(int code, String result);
}
