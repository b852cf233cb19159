/*
 * Works out the height of a display cutout. It first tries reflection on a vendor utility class,
 * then, on Android 9 and later, the root window insets of the Activity behind the given context.
 * The reflective helper swallows every failure and returns null, so where the class is absent the
 * first path is simply skipped.
 */
package com.velvonex.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.lang.reflect.Method;

/**
 * Notch (display cutout) size, through the vendor API on Huawei devices and the platform API
 * on Android 9+.
 */
public class NotchScreenUtil {

    private static final String HUAWEI_NOTCH_UTIL = "com.huawei.android.util.HwNotchSizeUtil";

    /**
     * @return the notch height in px, 0 when there is none or it is not known yet
     */
    public static int getNotchScreenHeight(Context context) {
        if (hasNotchInScreenAtHuawei(context)) {
            Object size = callHuawei(context, "getNotchSize");
            // Index 1 of the returned int array is taken as the height; a shorter array or another
            // type falls through to the platform path.
            if (size instanceof int[] && ((int[]) size).length > 1) {
                return ((int[]) size)[1];
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Activity activity = findActivity(context);
            if (activity == null || activity.getWindow() == null) {
                return 0;
            }
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            // Insets are null until the window is attached, and the result is then 0.
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                // Takes the largest of the four safe insets so that a cutout on any edge counts.
                // For example, top 80 and left 0 give 80.
                return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                        Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
            }
        }
        return 0;
    }

    public static boolean hasNotchInScreenAtHuawei(Context context) {
        return Boolean.TRUE.equals(callHuawei(context, "hasNotchInScreen"));
    }

    private static Object callHuawei(Context context, String name) {
        try {
            Class<?> clazz = context.getClassLoader().loadClass(HUAWEI_NOTCH_UTIL);
            Method method = clazz.getMethod(name);
            return method.invoke(clazz);
        } catch (Exception e) {
            return null;
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers, such as a theme wrapper around an Activity, until an
        // Activity is found. An application context ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
