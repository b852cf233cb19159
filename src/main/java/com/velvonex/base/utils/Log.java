/*
 * Thin wrappers over android.util.Log with one tag. String.valueOf turns a null message into the
 * text "null" instead of failing.
 */
package com.velvonex.base.utils;

/**
 * SDK logging under the tag "velvonex". s() is for text that may hold sensitive data.
 */
public class Log {

    private static final String TAG = "velvonex";

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void s(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }
}
