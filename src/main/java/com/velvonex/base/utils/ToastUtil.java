/*
 * Shows toasts from any thread by handing them to ThreadPoolUtil. Each getInstance call returns a
 * new object bound to the application context when one exists.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts on the UI thread.
 */
public class ToastUtil {

    private final Context mContext;

    private ToastUtil(Context context) {
        // Holding the application context rather than an Activity lets a toast outlive the screen
        // that asked for it.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ToastUtil getInstance(Context context) {
        return new ToastUtil(context);
    }

    public void showShortToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private void show(final String msg, final int duration) {
        // Null or empty text shows nothing.
        if (msg == null || msg.isEmpty()) {
            return;
        }
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, duration).show();
            }
        });
    }
}
