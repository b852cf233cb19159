/*
 * One-method callback; implementers decide what openCoupon does.
 */
package com.velvonex.base.callback;

/**
 * Actions a page asks the signed-in user's session to perform.
 */
public interface UserActionListener {

    void openCoupon();
}
