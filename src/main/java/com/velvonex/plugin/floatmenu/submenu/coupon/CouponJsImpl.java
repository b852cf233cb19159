package com.velvonex.plugin.floatmenu.submenu.coupon;

import android.content.Context;

import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.plugin.floatmenu.FloatViewManager;
import com.velvonex.plugin.floatmenu.submenu.SubmenuManager;

import org.json.JSONObject;

/**
 * Bridge of the coupon list page. "useCoupon" closes the float submenu and brings the float icon
 * back, so the player returns to the game to spend the coupon.
 */
public class CouponJsImpl extends BaseJsImpl {

    public CouponJsImpl(Context context) {
        super(context);
    }

    @Override
    protected void performFunction(String funName, JSONObject data) {
        super.performFunction(funName, data);
        if ("useCoupon".equals(funName)) {
            Log.d("useCoupon was called");
            // Bridge calls come on a background thread; views change on the UI thread only.
            ThreadPoolUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SubmenuManager.getInstance().hide();
                    FloatViewManager.getInstance(mContext).showFloat();
                }
            });
        }
    }
}
