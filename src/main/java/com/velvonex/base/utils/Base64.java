/*
 * Decodes Base64 text with the platform decoder and turns null, empty or malformed input into an
 * empty array instead of an exception.
 */
package com.velvonex.base.utils;

/**
 * Base64 text helpers over android.util.Base64.
 */
public class Base64 {

    /**
     * @return the decoded bytes, empty for null or malformed input
     */
    public static byte[] decode(String str) {
        if (str == null || str.isEmpty()) {
            return new byte[0];
        }
        try {
            return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.e("Base64 decode error: " + e.getMessage());
            return new byte[0];
        }
    }
}
