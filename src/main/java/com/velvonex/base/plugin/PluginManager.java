/*
 * Builds one shared instance on first use. It creates each listed plugin class by reflection with
 * its no-argument constructor and keeps those that extend BasePlugin. Each public event method
 * forwards its arguments to every kept plugin in list order. When a listed class is absent from
 * the build, it is skipped, and the event methods then have nothing to call.
 */
package com.velvonex.base.plugin;

import android.content.Context;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the plugins by class name (a missing one is skipped) and passes every SDK event to each.
 */
public class PluginManager {

    private static final String[] PLUGIN_CLASSES = {
            "com.velvonex.plugin.toutiao.TouTiaoPlugin"
    };

    private static volatile PluginManager mInstance;
    private final List<BasePlugin> mPlugins = new ArrayList<>();

    private PluginManager() {
        for (String name : PLUGIN_CLASSES) {
            try {
                // Catching Throwable also covers ClassNotFoundException, a NoClassDefFoundError
                // from a plugin's own dependencies, and anything the constructor throws.
                Object plugin = Class.forName(name).getDeclaredConstructor().newInstance();
                // A class that loads but does not extend BasePlugin is dropped without a log line.
                if (plugin instanceof BasePlugin) {
                    mPlugins.add((BasePlugin) plugin);
                    Log.d("PluginManager loaded " + name);
                }
            } catch (Throwable e) {
                Log.d("PluginManager skip " + name + ": " + e);
            }
        }
    }

    public static PluginManager getInstance() {
        // Double-checked locking; the volatile field makes a fully built manager visible to other
        // threads.
        if (mInstance == null) {
            synchronized (PluginManager.class) {
                if (mInstance == null) {
                    mInstance = new PluginManager();
                }
            }
        }
        return mInstance;
    }

    public void onInit(Context context) {
        // Exceptions from a plugin are not caught here. One that throws stops the plugins after it
        // and reaches the caller.
        for (BasePlugin plugin : mPlugins) {
            plugin.onInit(context);
        }
    }

    public void onRegister(Context context, boolean isRegisterSuccess) {
        for (BasePlugin plugin : mPlugins) {
            plugin.onRegister(context, isRegisterSuccess);
        }
    }

    public void onLoginResponse(Context context, UserInfo userInfo) {
        for (BasePlugin plugin : mPlugins) {
            plugin.onLoginResponse(context, userInfo);
        }
    }

    public void onPaySuccess(Context context, Order order) {
        for (BasePlugin plugin : mPlugins) {
            plugin.onPaySuccess(context, order);
        }
    }
}
