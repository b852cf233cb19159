/*
 * Reads values from the meta-data entries of the host app's manifest through PackageManager. Its
 * typed readers cope with a missing context, a missing key or a value of another type, and the
 * boolean reader backs two named switches.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the host app's manifest meta-data, freshly on every call.
 */
public class MetaInfo {

    private static Bundle metaData() {
        Context context = AppManager.getInstance().getContext();
        // Before AppManager.init() there is no context, and every reader then returns its default.
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; readValue treats that like
            // a missing key.
            return info.metaData;
        } catch (Exception e) {
            Log.e("read meta-data error: " + e);
            return null;
        }
    }

    private static Object readValue(String key) {
        Bundle bundle = metaData();
        return bundle == null ? null : bundle.get(key);
    }

    /**
     * @return the int value of key, 0 when absent or not a number
     */
    public static int readIntValue(String key) {
        Object value = readValue(key);
        // Manifest numbers can arrive as Integer or Float. A Float such as 2.7 is truncated to 2.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // Covers numbers stored as text. For example, " 42 " parses to 42 after trim.
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * @return the value of key as text (numbers included), null when absent
     */
    public static String readStrValue(String key) {
        Object value = readValue(key);
        return value == null ? null : String.valueOf(value);
    }

    private static boolean readBoolValue(String key, boolean def) {
        Object value = readValue(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            // Only the text "true", in any case, gives true. Any other string, such as "yes",
            // gives false rather than the default.
            return Boolean.parseBoolean(((String) value).trim());
        }
        // Absent keys and values of other types, such as an integer, fall back to def.
        return def;
    }

    public static boolean openSimpleLogin() {
        return readBoolValue("JH_SIMPLE_LOGIN", false);
    }

    public static boolean hasShowLogo() {
        return readBoolValue("JH_SHOW_LOGO", true);
    }

    public static String getAppId() {
        return readStrValue("JH_APP_ID");
    }
}
