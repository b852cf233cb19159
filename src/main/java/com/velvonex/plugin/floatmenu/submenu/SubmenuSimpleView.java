/*
 * Adds nothing to SubmenuContentView beyond a context-only constructor, so it behaves exactly as
 * the base class does.
 */
package com.velvonex.plugin.floatmenu.submenu;

import android.content.Context;

/**
 * Plain web page for submenu items without a page of their own; the base class builds the
 * BaseWebView and loads the item's URL into it.
 */
public class SubmenuSimpleView extends SubmenuContentView {

    public SubmenuSimpleView(Context context) {
        super(context);
    }
}
