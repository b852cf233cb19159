/*
 * Layout that both constructors make clickable and whose onTouchEvent always reports the event as
 * consumed.
 */
package com.velvonex.plugin.redenvelopefloat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that keeps touches inside it: whatever its children do not take is consumed here,
 * so a tap on the page area never reaches the parent's "tap outside to close" handler.
 */
public class CustomRelativeLayout extends RelativeLayout {

    public CustomRelativeLayout(Context context) {
        super(context);
        // Being clickable lets super.onTouchEvent track press state and clicks; the inflater calls
        // the AttributeSet constructor, so that constructor repeats this step.
        setClickable(true);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Still runs this view's own click listener, if one is set.
        super.onTouchEvent(event);
        // Returning true even when super declines keeps the whole gesture, from down to up, with
        // this view.
        return true;
    }
}
