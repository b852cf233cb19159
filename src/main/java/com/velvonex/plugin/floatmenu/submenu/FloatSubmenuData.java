/*
 * Read-only submenu record filled by Gson; when a numeric key is absent from the JSON, item or
 * jumpType keeps its default of 0.
 */
package com.velvonex.plugin.floatmenu.submenu;

import com.google.gson.annotations.SerializedName;

/**
 * One submenu page: {"item", "name", "icon", "url", "jump_type", "extend"}. item is a
 * SubmenuConfig page id; extend is Base64 JSON with page extras.
 */
public class FloatSubmenuData {
    private int item;
    private String name;
    private String icon;
    private String url;
    /**
     * Maps the snake_case JSON key onto this field; every other field depends on its JSON key
     * matching the field name exactly.
     */
    @SerializedName("jump_type")
    private int jumpType;
    private String extend;

    public int getItem() {
        return item;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getExtend() {
        return extend;
    }
}
