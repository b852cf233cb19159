/*
 * Throttles calls process-wide with one shared timestamp, so all callers share the same 1000 ms
 * window.
 */
package com.velvonex.base.utils;

import android.os.SystemClock;

/**
 * Guards against repeated taps.
 */
public class LimitFastCallUtil {

    private static final long MIN_INTERVAL = 1000;
    private static boolean mCalled;
    private static long mLastTime;

    /**
     * @return true when the previous accepted call was less than 1000 ms ago
     */
    public static synchronized boolean isFastCall() {
        long now = SystemClock.elapsedRealtime();
        // mCalled lets the very first call pass. A call 400 ms after an accepted one is rejected
        // and does not move mLastTime; a call 1000 ms after it is accepted.
        if (mCalled && now - mLastTime < MIN_INTERVAL) {
            return true;
        }
        mCalled = true;
        mLastTime = now;
        return false;
    }
}
