package com.velvonex.base.utils;

import android.content.Context;
import android.os.SystemClock;

/**
 * Guards against repeated taps.
 */
public class LimitFastCallUtil {

    private static final long MIN_INTERVAL = 1000;
    private static boolean mCalled;
    private static long mLastTime;
    // A new application context starts a new session with no previous call.
    private static Context mLastContext;

    /**
     * @return true when the previous accepted call was less than 1000 ms ago
     */
    public static synchronized boolean isFastCall() {
        long now = SystemClock.elapsedRealtime();
        Context context = AppManager.getInstance().getContext();
        if (mCalled && mLastContext == context && now >= mLastTime && now - mLastTime < MIN_INTERVAL) {
            return true;
        }
        mCalled = true;
        mLastTime = now;
        mLastContext = context;
        return false;
    }
}
