package com.velvonex.base.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One-shot named actions. A callback runs once when its action is posted; an action posted
 * before any callback waits for the next add.
 */
public class ActionBus {

    private static final ActionBus mInstance = new ActionBus();
    private final Map<String, List<OnActionCallBack>> mCallBacks = new HashMap<>();
    private final Set<String> mPending = new HashSet<>();

    public interface OnActionCallBack {
        void onEvent();
    }

    private ActionBus() {
    }

    public static ActionBus getInstance() {
        return mInstance;
    }

    public void add(String action, OnActionCallBack callBack) {
        synchronized (this) {
            if (!mPending.remove(action)) {
                List<OnActionCallBack> list = mCallBacks.get(action);
                if (list == null) {
                    list = new ArrayList<>();
                    mCallBacks.put(action, list);
                }
                list.add(callBack);
                return;
            }
        }
        Log.d("ActionBus deliver pending " + action);
        dispatch(callBack);
    }

    public void post(String action) {
        List<OnActionCallBack> list;
        synchronized (this) {
            list = mCallBacks.remove(action);
            if (list == null || list.isEmpty()) {
                mPending.add(action);
                return;
            }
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
