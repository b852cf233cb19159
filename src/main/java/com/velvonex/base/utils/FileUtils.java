/*
 * Copies an InputStream into the content behind a Uri through the ContentResolver and reports
 * success as a boolean.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * File writing through the content resolver.
 */
public class FileUtils {

    /**
     * Copies the stream into the content at uri and closes the stream.
     *
     * @return true when everything was written
     */
    public static boolean write2File(Context context, Uri uri, InputStream inputStream) {
        if (uri == null || inputStream == null) {
            return false;
        }
        // Because the caller's stream is a try-with-resources resource, it is closed on every path
        // inside the try, including the early false return when no output stream opens.
        try (InputStream in = inputStream;
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out == null) {
                return false;
            }
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            Log.e("write2File error: " + e);
            return false;
        }
    }
}
