/*
 * Collects stateless helpers for the clipboard, screen metrics, orientation, installed apps and
 * launching activities. Most of them read the Context held by AppManager, so AppManager.init()
 * must have run first. The launching helpers all go through start(), which adds
 * FLAG_ACTIVITY_NEW_TASK when the caller's context is not an Activity and turns any launch failure
 * into a false result.
 */
package com.velvonex.base.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Small device and screen helpers.
 */
public class CommonUtils {

    public static void copyToClipboard(String text) {
        ClipboardManager manager = (ClipboardManager) AppManager.getInstance().getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            // When the clipboard service is missing, the copy silently does nothing.
            manager.setPrimaryClip(ClipData.newPlainText("velvonex", text));
        }
    }

    /**
     * @return the framework status bar height in px, 0 when unknown
     */
    public static int getStatusHeight() {
        Context context = AppManager.getInstance().getContext();
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, and a non-positive id yields 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isFullScreen(Activity activity) {
        // Tests only the FLAG_FULLSCREEN bit of the window attributes; all other flags are masked
        // out.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static boolean isInstalledApp(String packageName) {
        try {
            // Flags 0 asks only for basic package info; the only outcome that matters is whether
            // NameNotFoundException is thrown.
            AppManager.getInstance().getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static int getRotation() {
        WindowManager manager = (WindowManager) AppManager.getInstance().getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // A missing window service is treated as the natural rotation, so both landscape checks
        // then return false.
        return manager == null ? Surface.ROTATION_0 : manager.getDefaultDisplay().getRotation();
    }

    /**
     * Landscape with the top of the device on the left (rotation 90).
     */
    public static boolean isLeftLandscape() {
        return getRotation() == Surface.ROTATION_90;
    }

    /**
     * Landscape with the top of the device on the right (rotation 270).
     */
    public static boolean isRightLandscape() {
        return getRotation() == Surface.ROTATION_270;
    }

    public static boolean isScreenOrientationLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Opens an app by package name.
     *
     * @return false when it is not installed
     */
    public static boolean openApp(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        // Returns null both for a package that is not installed and for one with no launcher
        // activity; both cases map to false.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        return start(context, intent);
    }

    public static void openBrowser(Context context, String url) {
        if (url == null || url.isEmpty()) {
            Log.e("openBrowser: empty url");
            return;
        }
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * @param withToken add the current user's token to the url
     */
    public static void openBrowser(Context context, String url, boolean withToken) {
        openBrowser(context, withToken ? UrlUtil.splitInfo(url) : url);
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs a new task; without one the
            // platform throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("start activity error: " + e);
            return false;
        }
    }
}
