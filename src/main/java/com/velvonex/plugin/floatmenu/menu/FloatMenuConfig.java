/*
 * Holds layout settings and menu data for the floating menu. FloatMenuManager fills in the data,
 * icon URL and icon size, and FloatMenuView.Builder.create copies every value into a new view
 * before it builds its items. Sizes and margins are dp values that the view converts with
 * DensityUtil.dip2px. The item text size goes to TextView.setTextSize, which reads sp.
 */
package com.velvonex.plugin.floatmenu.menu;

import java.util.ArrayList;
import java.util.List;

public class FloatMenuConfig {

    private int mBackgroundRadius = 100;
    private int mBackgroundColor = 0;
    private int marginLogoLeft = 0;
    private int marginLogoRight = 0;
    /**
     * Item sizes and margins are dp. For example, mItemMarginLeft 15 becomes dip2px(15) pixels of
     * left margin on each item.
     */
    private int mItemIconSize = 18;
    private int mItemTextSize = 10;
    private int mItemMarginLeft = 15;
    private int mItemMarginRight = 6;
    private int mItemMarginTop = 7;
    private int mItemMarginBottom = 1;
    private int mTextMarginTop = 1;
    /**
     * Stays 0 until set. The view uses it as the logo's width and height in dp, so with 0 the logo
     * takes no space. FloatMenuManager sets 50.
     */
    private int iconSize;
    private String iconUrl;
    /**
     * Starts as an empty list, not null. setMenuData stores the list it is given, so the getter
     * returns whatever was last set, including null.
     */
    private List<FloatMenuData> menuData = new ArrayList<>();

    public int getIconSize() {
        return iconSize;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getBackgroundRadius() {
        return mBackgroundRadius;
    }

    public void setBackgroundRadius(int backgroundRadius) {
        mBackgroundRadius = backgroundRadius;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public int getMarginLogoLeft() {
        return marginLogoLeft;
    }

    public void setMarginLogoLeft(int marginLogoLeft) {
        this.marginLogoLeft = marginLogoLeft;
    }

    public int getMarginLogoRight() {
        return marginLogoRight;
    }

    public void setMarginLogoRight(int marginLogoRight) {
        this.marginLogoRight = marginLogoRight;
    }

    public int getItemIconSize() {
        return mItemIconSize;
    }

    public void setItemIconSize(int itemIconSize) {
        mItemIconSize = itemIconSize;
    }

    public int getItemTextSize() {
        return mItemTextSize;
    }

    public void setItemTextSize(int itemTextSize) {
        mItemTextSize = itemTextSize;
    }

    public int getItemMarginLeft() {
        return mItemMarginLeft;
    }

    public void setItemMarginLeft(int itemMarginLeft) {
        mItemMarginLeft = itemMarginLeft;
    }

    public int getItemMarginRight() {
        return mItemMarginRight;
    }

    public void setItemMarginRight(int itemMarginRight) {
        mItemMarginRight = itemMarginRight;
    }

    public int getItemMarginTop() {
        return mItemMarginTop;
    }

    public void setItemMarginTop(int itemMarginTop) {
        mItemMarginTop = itemMarginTop;
    }

    public int getItemMarginBottom() {
        return mItemMarginBottom;
    }

    public void setItemMarginBottom(int itemMarginBottom) {
        mItemMarginBottom = itemMarginBottom;
    }

    public int getTextMarginTop() {
        return mTextMarginTop;
    }

    public void setTextMarginTop(int textMarginTop) {
        mTextMarginTop = textMarginTop;
    }

    public List<FloatMenuData> getMenuData() {
        return menuData;
    }

    public void setMenuData(List<FloatMenuData> menuData) {
        this.menuData = menuData;
    }
}
