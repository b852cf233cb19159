/*
 * A single static observer is kept and is replaced whenever a different content view is asked for.
 * Each global layout of that view calls checkKeyboard, which compares the visible window frame
 * with the root height. mKeyboardShown turns the steady stream of layout passes into one show or
 * hide callback per change. The listener is set separately and can be replaced at any time.
 */
package com.velvonex.plugin.redenvelopefloat;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.velvonex.base.utils.Log;

/**
 * Watches an activity's content view for the soft keyboard: a visible area more than a quarter
 * smaller than the root means the keyboard is up. Only changes are reported.
 */
public class KeyboardStateObserver {

    /** One observer per content view, so reopening the main view adds no second layout listener. */
    private static KeyboardStateObserver sObserver;
    private final View mContentView;
    private boolean mKeyboardShown = false;
    private OnKeyboardVisibilityListener mListener;

    public static KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
        View contentView = activity.findViewById(android.R.id.content);
        // Compared by identity: a different activity, or the same one after its content view was
        // recreated, gets a new observer with its own layout listener and no listener set, so
        // callers must register their listener again.
        if (sObserver == null || sObserver.mContentView != contentView) {
            sObserver = new KeyboardStateObserver(contentView);
        }
        return sObserver;
    }

    private KeyboardStateObserver(View contentView) {
        mContentView = contentView;
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboard();
            }
        });
    }

    private void checkKeyboard() {
        Rect r = new Rect();
        mContentView.getWindowVisibleDisplayFrame(r);
        // Height of the window area left visible once system bars and the keyboard are taken off.
        int usableHeight = r.bottom - r.top;
        int rootHeight = mContentView.getRootView().getHeight();
        // The root reports a height of 0 before its first layout; returning early keeps that pass
        // from being read as a keyboard change.
        if (rootHeight <= 0) {
            return;
        }
        int heightDifference = rootHeight - usableHeight;
        // With a 2000 px root, a visible height of 1400 gives 600, which is above 500, so the
        // keyboard counts as shown; a visible height of 1900 gives 100, so it counts as hidden.
        if (heightDifference > rootHeight / 4) {
            // Later layouts while the keyboard stays up report nothing; only the first one reports
            // its height.
            if (!mKeyboardShown) {
                mKeyboardShown = true;
                Log.d("keyboard show, height:" + heightDifference);
                if (mListener != null) {
                    mListener.onKeyboardShow(heightDifference);
                }
            }
        } else if (mKeyboardShown) {
            mKeyboardShown = false;
            Log.d("keyboard hide");
            if (mListener != null) {
                mListener.onKeyboardHide();
            }
        }
    }

    /**
     * Replaces any earlier listener; a change that happened before this call is not replayed.
     */
    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.mListener = listener;
    }

    public interface OnKeyboardVisibilityListener {

        void onKeyboardShow(int height);

        void onKeyboardHide();
    }
}
