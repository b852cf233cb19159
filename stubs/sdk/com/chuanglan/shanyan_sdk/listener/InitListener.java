// Plain stand-in for an outside one-key phone sign-in SDK: SDK init result (1022 = ready).
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {

    void getInitStatus(int code, String result);
}
