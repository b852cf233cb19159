/*
 * Callback for the expanded float menu: tapping an entry reports only its name, and hiding reports
 * nothing.
 */
package com.velvonex.plugin.floatmenu.menu;

/**
 * Clicks on the expanded float menu.
 */
public interface FloatMenuItemListener {

    /**
     * @param name the clicked entry's name (entries are matched by name)
     */
    void onItemClick(String name);

    void onHideMenu();
}
