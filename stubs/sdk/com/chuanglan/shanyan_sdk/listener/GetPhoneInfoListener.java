// Plain stand-in for an outside one-key phone sign-in SDK: number prefetch result (1022 = prefetched).
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {

    void getPhoneInfoStatus(int code, String result);
}
