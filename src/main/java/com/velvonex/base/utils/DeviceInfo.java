/*
 * Gathers device facts as strings. One is an emulator guess built from the Build fields; the other
 * is the first IPv4 address found on any network interface.
 */
package com.velvonex.base.utils;

import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts the SDK reports.
 */
public class DeviceInfo {

    /**
     * @return "1" when the build looks like an emulator image, else "0"
     */
    public static String checkIsEmulator() {
        // Every field goes through lower(), so null Build values become empty strings and matching
        // is case-insensitive.
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);
        // Any single match marks the device as an emulator. The last clause needs both brand and
        // device to start with "generic"; one generic field alone is not enough.
        boolean emulator = fingerprint.startsWith("generic")
                || fingerprint.contains("emulator")
                || fingerprint.contains("sdk_gphone")
                || fingerprint.contains("vbox")
                || model.contains("emulator")
                || model.contains("android sdk built for")
                || model.contains("sdk_gphone")
                || model.equals("google_sdk")
                || product.equals("sdk")
                || product.equals("google_sdk")
                || product.startsWith("sdk_")
                || product.contains("emulator")
                || product.contains("simulator")
                || hardware.equals("goldfish")
                || hardware.equals("ranchu")
                || (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic"));
        return emulator ? "1" : "0";
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase();
    }

    /**
     * @return the first non-loopback IPv4 address, "" when there is none
     */
    public static String getIp() {
        try {
            // Interfaces are visited in the order the platform lists them, so with several active
            // networks that order decides which address is returned.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Skips IPv6 addresses and loopback addresses such as 127.0.0.1.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("getIp error: " + e);
        }
        return "";
    }
}
