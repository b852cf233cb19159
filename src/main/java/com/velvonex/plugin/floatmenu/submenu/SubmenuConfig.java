/*
 * Integer codes for the submenu: PAGE_ values choose which content page SubmenuContentFactory
 * builds for a menu item, and JUMP_TYPE_ values tell SubmenuView whether tapping an item leaves
 * for another app or a browser.
 */
package com.velvonex.plugin.floatmenu.submenu;

public class SubmenuConfig {

    /**
     * 页面定义
     */
    public static final int PAGE_ACCOUNT = 1;
    public static final int PAGE_COUPONS = 2;
    public static final int PAGE_GIFT = 3;
    public static final int PAGE_MESSAGE = 4;
    public static final int PAGE_VIP = 5;
    public static final int PAGE_RED_ENVELOPE = 6;
    public static final int PAGE_WELFARE = 7;
    public static final int PAGE_CUSTOMER_SERVICE = 8;
    public static final int PAGE_WORK_ORDER = 9;
    public static final int PAGE_FAQ = 10;

    /**
     * 后台配置跳转类型
     */
    public static final int JUMP_TYPE_APP = 1;
    /**
     * SubmenuView.isSelectPage acts only on APP, BROWSER and BROWSER_LOGIN, so PAGE, H5 and any
     * other type open the item's page inside the submenu.
     */
    public static final int JUMP_TYPE_PAGE = 2;
    public static final int JUMP_TYPE_BROWSER = 3;
    public static final int JUMP_TYPE_H5 = 4;
    public static final int JUMP_TYPE_BROWSER_LOGIN = 5;

}
