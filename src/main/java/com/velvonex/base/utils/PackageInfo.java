/*
 * Reports fixed version strings for the SDK and the middleware, and whether the host app was built
 * debuggable.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Versions of this SDK and build flags of the host app.
 */
public class PackageInfo {

    private static final String SDK_VERSION = "1.0.0";
    private static final String MIDDLEWARE_VERSION = "1.0.0";

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static String getMiddlewareVersion() {
        return MIDDLEWARE_VERSION;
    }

    public static boolean isApkDebugAble() {
        Context context = AppManager.getInstance().getContext();
        // Before AppManager.init() the context is null, and the app counts as not debuggable.
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
