/*
 * Process-wide registry that relays a page's "openCoupon" request to every subscribed
 * UserActionListener. subscribe ignores null and already-added listeners, so each listener runs at
 * most once per openCoupon.
 */
package com.velvonex.base.webview;

import com.velvonex.base.callback.UserActionListener;
import com.velvonex.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes user actions asked for by pages (e.g. "openCoupon") to the subscribed listeners.
 */
public class JsImplManager {

    private static final JsImplManager INSTANCE = new JsImplManager();

    private final List<UserActionListener> mListeners = new ArrayList<>();

    private JsImplManager() {
    }

    public static JsImplManager getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribe(UserActionListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void unSubscribe(UserActionListener listener) {
        mListeners.remove(listener);
    }

    public void openCoupon() {
        List<UserActionListener> listeners;
        synchronized (this) {
            // The list is copied under the lock and the listeners run outside it. A listener can
            // therefore subscribe or unsubscribe during the call without disturbing the loop; such
            // changes take effect from the next openCoupon.
            listeners = new ArrayList<>(mListeners);
        }
        Log.d("JsImplManager openCoupon, listeners: " + listeners.size());
        for (UserActionListener listener : listeners) {
            listener.openCoupon();
        }
    }
}
