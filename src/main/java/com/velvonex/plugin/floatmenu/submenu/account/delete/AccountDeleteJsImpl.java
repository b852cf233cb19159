/*
 * Declares no bridge methods of its own; the only member is a context constructor that passes
 * straight through to BaseJsImpl.
 */
package com.velvonex.plugin.floatmenu.submenu.account.delete;

import android.content.Context;

import com.velvonex.base.webview.BaseJsImpl;

/**
 * Bridge of the account deletion page: the base actions. The page closes through "exit"; the
 * dialog's dismiss listener then logs the user out.
 */
public class AccountDeleteJsImpl extends BaseJsImpl {

    public AccountDeleteJsImpl(Context context) {
        super(context);
    }
}
