/*
 * Keeps a process-wide registry of callbacks keyed by action name. add() queues callbacks under a
 * name. post() takes the whole list out of the map in one step, then runs each callback on the UI
 * thread through ThreadPoolUtil. Because post() removes the list, a callback fires at most once,
 * and a later post of the same name does nothing unless add() is called again.
 */
package com.velvonex.base.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One-shot named actions. A callback runs once when its action is posted.
 */
public class ActionBus {

    private static final ActionBus mInstance = new ActionBus();
    private final Map<String, List<OnActionCallBack>> mCallBacks = new HashMap<>();

    public interface OnActionCallBack {
        void onEvent();
    }

    private ActionBus() {
    }

    public static ActionBus getInstance() {
        return mInstance;
    }

    public synchronized void add(String action, OnActionCallBack callBack) {
        List<OnActionCallBack> list = mCallBacks.get(action);
        if (list == null) {
            list = new ArrayList<>();
            mCallBacks.put(action, list);
        }
        list.add(callBack);
    }

    public void post(String action) {
        List<OnActionCallBack> list;
        synchronized (this) {
            // Removing the list under the lock lets the loop run outside it, so a callback that
            // calls add() starts a fresh list for the next post.
            list = mCallBacks.remove(action);
        }
        if (list == null) {
            return;
        }
        Log.d("ActionBus post " + action);
        for (OnActionCallBack callBack : list) {
            dispatch(callBack);
        }
    }

    private void dispatch(final OnActionCallBack callBack) {
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onEvent();
            }
        });
    }
}
