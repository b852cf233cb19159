/*
 * Single-method callback whose only argument is the SDK order id string.
 */
package com.velvonex.plugin.pay.callback;

/**
 * Told the SDK order id once the pay flow has handed the order over for payment.
 */
public interface OrderListener {

    void onPay(String orderId);
}
