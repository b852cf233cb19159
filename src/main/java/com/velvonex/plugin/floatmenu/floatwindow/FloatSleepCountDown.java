/*
 * Wraps an Android CountDownTimer that counts down a given number of seconds in one-second ticks
 * and passes each tick and the finish to one OnSleepListener. An AtomicBoolean tracks whether a
 * run is active, so start and stop act only on a real change of state. Callbacks from a stopped
 * run are not forwarded.
 */
package com.velvonex.plugin.floatmenu.floatwindow;

import android.os.CountDownTimer;

import java.util.concurrent.atomic.AtomicBoolean;

public class FloatSleepCountDown {

    private final AtomicBoolean isStart;

    private final CountDownTimer countDownTimer;

    private final int mMillisInFuture;

    private OnSleepListener mOnSleepListener;


    public FloatSleepCountDown(int millisInFuture) {
        this.isStart = new AtomicBoolean(false);
        this.mMillisInFuture = millisInFuture;
        // The constructor argument is in seconds: 10 gives a 10000 ms run ticking every 1000 ms.
        this.countDownTimer = new CountDownTimer(mMillisInFuture * 1000L, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks that arrive while no run is active are not forwarded.
                if (isStart.get() && mOnSleepListener != null) {
                    mOnSleepListener.onTick(millisUntilFinished, ((millisUntilFinished / 1000) == (mMillisInFuture / 2)));
                }
            }

            @Override
            public void onFinish() {
                // compareAndSet lets each finish reach the listener once and clears the flag, so
                // the next start() can run the timer again.
                if (isStart.compareAndSet(true,false) && mOnSleepListener != null) {
                    mOnSleepListener.onFinish();
                }
            }
        };
    }


    public void start() {
        // A start during an active run is ignored, so the countdown is not restarted; callers stop
        // first to begin from the full time.
        if (isStart.compareAndSet(false, true)) {
            countDownTimer.start();
        }
    }

    public void stop() {
        if (isStart.compareAndSet(true, false)) {
            countDownTimer.cancel();
        }
    }

    public void reset() {
        stop();
        start();
    }

    public boolean isStart() {
        return isStart.get();
    }

    public void setOnSleepListener(OnSleepListener onSleepListener) {
        mOnSleepListener = onSleepListener;
    }

    public interface OnSleepListener {

        void onTick(long millisUntilFinished, boolean half);

        void onFinish();
    }
}
