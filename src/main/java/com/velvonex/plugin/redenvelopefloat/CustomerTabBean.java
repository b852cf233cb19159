/*
 * Plain mutable holder with getters and setters only; nothing here checks or links the four
 * values.
 */
package com.velvonex.plugin.redenvelopefloat;

/**
 * One tab of the customer dialog: index (also the tab view id), page title, tab label and icon.
 */
public class CustomerTabBean {
    private int index;
    private String title;
    private String name;
    /**
     * Defaults to 0 until setIcon runs, as index does.
     */
    private int icon;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
