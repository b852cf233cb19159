/*
 * Read-only menu entry filled by Gson whose getters return the parsed values directly; getChild
 * hands out the same list instance Gson built, so a change made through it is seen by every caller
 * holding this entry.
 */
package com.velvonex.plugin.floatmenu.menu;

import com.velvonex.plugin.floatmenu.submenu.FloatSubmenuData;

import java.util.List;

/**
 * One float menu entry: {"name", "icon", "extend", "child": [submenu...]}. A null child means the
 * entry is not open yet.
 */
public class FloatMenuData {
    private String name;
    private String icon;
    private List<FloatSubmenuData> child;
    // Base64 JSON handed to the submenu's default selection
    private String extend;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public List<FloatSubmenuData> getChild() {
        return child;
    }

    public String getExtend() {
        return extend;
    }
}
