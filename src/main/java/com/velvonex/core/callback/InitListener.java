/*
 * Init outcome: initSuccess, or initFail with a code and message.
 */
package com.velvonex.core.callback;

/**
 * Game-facing init result.
 */
public interface InitListener {

    void initSuccess();

    void initFail(int code, String msg);
}
