/*
 * Converts dp to px and reports the screen size from the display metrics of the AppManager
 * context, read afresh on each call.
 */
package com.velvonex.base.utils;

import android.util.DisplayMetrics;

/**
 * dp/px conversion and screen size of the AppManager context.
 */
public class DensityUtil {

    private static DisplayMetrics metrics() {
        return AppManager.getInstance().getContext().getResources().getDisplayMetrics();
    }

    public static int dip2px(float dpValue) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5, which is 28 px.
        return (int) (dpValue * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
