/*
 * Clips a view to a rounded rectangle through a ViewOutlineProvider.
 */
package com.velvonex.base.utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * View shape helpers.
 */
public class UiUtils {

    private static final float DEFAULT_RADIUS_DP = 10f;

    /**
     * Rounds the corners by 10dp.
     */
    public static void setRoundRect(View view) {
        // Converts 10dp to px by density without rounding; at density 3 the radius is 30 px.
        setRoundRect(view, DEFAULT_RADIUS_DP * view.getResources().getDisplayMetrics().density);
    }

    /**
     * Clips the view to a rounded rectangle.
     *
     * @param radius corner radius in px (callers convert with DensityUtil.dip2px)
     */
    public static void setRoundRect(View view, final float radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // The outline is computed from the view's current size whenever it is requested,
                // so it follows later size changes.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        // Without clip-to-outline, the outline would shape only shadows, not the drawn content.
        view.setClipToOutline(true);
    }
}
