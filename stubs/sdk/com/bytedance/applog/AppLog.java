// Plain stand-in for an outside ad-attribution SDK: keeps its settings and the events it is told.
package com.bytedance.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Nothing is sent anywhere: the init config and each reported event are kept in memory so a run
 * can read them. The OAID is a per-install id kept in the "applog_stub" preferences.
 */
public final class AppLog {

    private static final String TAG = "AppLog";
    private static final String PREFS = "applog_stub";
    private static final String KEY_OAID = "oaid";

    private static final List<String> sEvents = new ArrayList<String>();
    private static Context sContext;
    private static InitConfig sInitConfig;
    private static IOaidObserver sOaidObserver;

    private AppLog() {
    }

    /** Nothing is sent, so there is nothing to encrypt or compress. */
    public static void setEncryptAndCompress(boolean encryptAndCompress) {
    }

    /**
     * The observer gets the OAID when init runs, or at once when init already ran.
     */
    public static void setOaidObserver(IOaidObserver observer) {
        boolean inited;
        synchronized (AppLog.class) {
            sOaidObserver = observer;
            inited = sContext != null;
        }
        if (inited) {
            deliverOaid();
        }
    }

    public static void init(Context context, InitConfig config) {
        synchronized (AppLog.class) {
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
            sInitConfig = config;
        }
        log("init aid " + config.getAid() + ", channel " + config.getChannel());
        deliverOaid();
    }

    public static synchronized boolean isInited() {
        return sContext != null;
    }

    public static synchronized InitConfig getInitConfig() {
        return sInitConfig;
    }

    /**
     * The per-install OAID, created on first use; null before init.
     */
    public static synchronized String getOaid() {
        if (sContext == null) {
            return null;
        }
        SharedPreferences sp = sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String oaid = sp.getString(KEY_OAID, null);
        if (oaid == null) {
            // The OAID in this stub is a random UUID it makes and stores itself, unlike the real
            // SDK, which reads the OAID from the device's own advertising-id service.
            oaid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_OAID, oaid).commit();
        }
        return oaid;
    }

    /**
     * Keeps an event as "name:arg1:arg2:..." (see GameReportHelper).
     */
    public static void onEvent(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name);
        for (Object arg : args) {
            sb.append(':').append(arg);
        }
        synchronized (AppLog.class) {
            sEvents.add(sb.toString());
        }
        log("event " + sb);
    }

    /**
     * The events reported so far, oldest first.
     */
    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(sEvents);
    }

    /**
     * Forgets events, config, observer and init state (the stored OAID stays, as on a device).
     */
    public static synchronized void clear() {
        sEvents.clear();
        sContext = null;
        sInitConfig = null;
        sOaidObserver = null;
    }

    private static void deliverOaid() {
        IOaidObserver observer;
        synchronized (AppLog.class) {
            observer = sOaidObserver;
        }
        if (observer != null) {
            observer.onOaidLoaded(new IOaidObserver.Oaid(getOaid()));
        }
    }

    private static void log(String msg) {
        InitConfig config = getInitConfig();
        if (config != null && config.isLogEnable()) {
            Log.d(TAG, msg);
        }
    }
}
