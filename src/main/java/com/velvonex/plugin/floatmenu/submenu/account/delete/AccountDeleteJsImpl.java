package com.velvonex.plugin.floatmenu.submenu.account.delete;

import android.content.Context;

import com.velvonex.base.utils.Log;
import com.velvonex.base.webview.BaseJsImpl;

import org.json.JSONObject;

/**
 * Bridge of the account deletion page. When the page reports the deletion as done the dialog
 * closes; its dismiss listener then logs the user out.
 */
public class AccountDeleteJsImpl extends BaseJsImpl {

    public AccountDeleteJsImpl(Context context) {
        super(context);
    }

    @Override
    protected void performFunction(String funName, JSONObject data) {
        // Base functions (closeView, exit, openUrl...) run for every name.
        super.performFunction(funName, data);
        if ("deleteSuccess".equals(funName)) {
            Log.d("account delete success");
            callExit();
        }
    }
}
