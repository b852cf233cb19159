/*
 * Result callback: onSuccess with the value, or onFailure with a code and message.
 */
package com.velvonex.core.callback;

/**
 * Generic result callback handed in by the game.
 */
public interface CallBackListener<T> {

    void onSuccess(T t);

    void onFailure(int code, String msg);
}
