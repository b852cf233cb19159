/*
 * Holds one process-wide Context that other utilities read through getContext(); it stays null
 * until init() is called.
 */
package com.velvonex.base.utils;

import android.content.Context;

/**
 * Holds the application context for the SDK's utilities.
 */
public class AppManager {

    private static final AppManager mInstance = new AppManager();
    private Context mContext;

    private AppManager() {
    }

    public static AppManager getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        Context app = context.getApplicationContext();
        // Falls back to the given context when getApplicationContext() returns null.
        mContext = app != null ? app : context;
    }

    public Context getContext() {
        return mContext;
    }
}
