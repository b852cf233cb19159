/*
 * Pay outcome: paySuccess with the order id, or payFail without detail.
 */
package com.velvonex.core.callback;

/**
 * Game-facing pay result.
 */
public interface PayListener {

    void paySuccess(String orderId);

    void payFail();
}
