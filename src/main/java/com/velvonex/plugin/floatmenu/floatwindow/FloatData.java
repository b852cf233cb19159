/*
 * Holder filled by Gson with no setters, so its fields change only through deserialization;
 * getContent returns the parsed list itself, which is null when the response has no content key.
 */
package com.velvonex.plugin.floatmenu.floatwindow;

import com.velvonex.plugin.floatmenu.menu.FloatMenuData;

import java.util.List;

/**
 * Float menu response parsed by Gson: {"enable", "icon", "content": [menu...]}.
 * enable is one of FloatViewManager.FLOAT_WINDOW_CLOSE / OPEN / CUSTOM.
 */
public class FloatData {
    private int enable;
    private String icon;
    private List<FloatMenuData> content;

    public int getEnable() {
        return enable;
    }

    public String getIcon() {
        return icon;
    }

    public List<FloatMenuData> getContent() {
        return content;
    }
}
