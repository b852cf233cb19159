/*
 * Adds one web-page command to the base JavaScript handler: goToRedEnvelopeV2 opens the
 * red-envelope main view with the page's type and index, then exits.
 */
package com.velvonex.plugin.redenvelopefloat.dialog;

import android.content.Context;

import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.plugin.redenvelopefloat.RedEnvelopeFloatIconManager;

import org.json.JSONObject;

/**
 * @Desc js 处理类
 */
public class CreateRoleJsImpl extends BaseJsImpl {
    public CreateRoleJsImpl(Context context) {
        super(context);
    }

    @Override
    protected void performFunction(String funName, JSONObject data) {
        // The base handling runs first for every function name, including this one.
        super.performFunction(funName,data);
        if ("goToRedEnvelopeV2".equals(funName)){
            String type = data.optString("type");
            String index = data.optString("index");
            RedEnvelopeFloatIconManager.getInstance().showRedEnvelopeMainViewFromCreateRole(type,index);
            callExit();
        }
    }
}
