/*
 * Shows and hides the floating menu window for one activity. show builds a new FloatMenuView from
 * the FloatData, picks the logo side from the window's x and adds the view through the activity's
 * WindowManager; hide removes the view and drops it. The showMenu flag stops show from adding the
 * view twice and hide from removing it twice. Clicks come back through the listener built in
 * initFloatMenuView: an item with children closes the menu and opens SubmenuManager, and a logo
 * click closes the menu and brings back the floating bubble. Callers set the position and screen
 * width before show, so that the side test matches.
 */
package com.velvonex.plugin.floatmenu.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.floatmenu.FloatViewManager;
import com.velvonex.plugin.floatmenu.floatwindow.FloatConfig;
import com.velvonex.plugin.floatmenu.floatwindow.FloatData;
import com.velvonex.plugin.floatmenu.submenu.SubmenuManager;

public class FloatMenuManager {

    /**
     * Logo size in dp, passed to the view as its icon size. The view converts it with dip2px.
     */
    private static final int ICON_SIZE = 50;
    private static volatile FloatMenuManager mFloatMenuManager = null;
    private final Activity mActivity;
    private final FloatMenuConfig mFloatMenuConfig;
    private final FloatConfig mFloatConfig;
    private WindowManager mWindowManager;
    private FloatMenuView mFloatMenuView;
    private WindowManager.LayoutParams mParams;
    private int mScreenWidth;
    private boolean showMenu;

    private FloatMenuManager(Context context) {
        this.mActivity = (Activity) context;
        this.mFloatConfig = new FloatConfig();
        this.mFloatMenuConfig = new FloatMenuConfig();
        init();
    }

    /**
     * Double-checked locking over the volatile field. The context must be an Activity or the
     * constructor's cast throws ClassCastException. A call with another activity gets a new
     * manager, with that activity's window manager.
     */
    public static FloatMenuManager getInstance(Context context) {
        if (mFloatMenuManager == null || mFloatMenuManager.mActivity != context) {
            synchronized (FloatMenuManager.class) {
                if (mFloatMenuManager == null || mFloatMenuManager.mActivity != context) {
                    mFloatMenuManager = new FloatMenuManager(context);
                }
            }
        }
        return mFloatMenuManager;
    }

    private void init() {
        this.mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = DensityUtil.getScreenWidth();
        this.mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                PixelFormat.RGBA_8888);
        this.mParams.gravity = Gravity.START | Gravity.TOP;
        // Starts at the left edge (0) or exactly at mScreenWidth, which is the value show compares
        // against to put the logo on the right.
        this.mParams.x = mFloatConfig.getDefPositionShow() == FloatConfig.SHOW_LEFT ? 0 : mScreenWidth;
        // The default vertical offset is in dp and is converted here. Values from
        // setFloatMenuPosition are stored as given, in pixels.
        this.mParams.y = DensityUtil.dip2px(mFloatConfig.getDefOffsetY(mActivity));
    }

    private void initFloatMenuView(FloatData floatData) {
        Log.d("create FloatMenuView");
        // The config keeps a reference to the content list, not a copy, so the view and the click
        // handler below read the same list.
        mFloatMenuConfig.setMenuData(floatData.getContent());
        mFloatMenuConfig.setIconUrl(floatData.getIcon());
        mFloatMenuConfig.setIconSize(ICON_SIZE);
        mFloatMenuView = new FloatMenuView.Builder()
                .setFloatMenuConfig(mFloatMenuConfig)
                .setFloatMenuItemListener(new FloatMenuItemListener() {

                    @Override
                    public void onItemClick(String name) {
                        // Matches the tapped item's name against each entry. With duplicate names
                        // the first non-null match wins, because the loop breaks there.
                        if (floatData.getContent() != null) {
                            for (int i = 0; i < floatData.getContent().size(); i++) {
                                FloatMenuData floatMenuData = floatData.getContent().get(i);
                                if (floatMenuData != null && floatMenuData.getName().equals(name)) {
                                    if (floatMenuData.getChild() == null) {
                                        ToastUtil.getInstance(mActivity).showShortToast("暂未开放，敬请期待~");

                                    } else {
                                        // hide runs first and clears showMenu, so the check below
                                        // passes and the submenu opens after the menu window is
                                        // gone.
                                        hide();
                                        if (!showMenu) {
                                            SubmenuManager.getInstance().init(mActivity);
                                            SubmenuManager.getInstance().show(floatMenuData, 0);
                                        }
                                    }

                                    break;
                                }
                            }
                        }

                    }

                    @Override
                    public void onHideMenu() {
                        // Also reached from FloatMenuView.initMenuItems when the content list is
                        // empty. At that point create is still running, showMenu is false and hide
                        // does nothing, so only the floating bubble is shown.
                        hide();
                        FloatViewManager.getInstance(mActivity).showFloat();
                    }

                })
                .create(mActivity);
    }

    public void show(FloatData floatData) {
        Log.d("show menu and state is "+showMenu);
        if (!showMenu) {
            initFloatMenuView(floatData);
            // This is an exact match: any other x, even one near the right edge, takes the else
            // branch. setFloatMenuPosition and setFloatMenuScreenWidth must be kept in step for
            // this test. At the right edge, showLogoRight places the items before the logo.
            if (mParams.x == mScreenWidth) {
                mFloatMenuView.showLogoRight();
            } else {
                mFloatMenuView.showLogoLeft();
            }
            mWindowManager.addView(mFloatMenuView, mParams);
            showMenu = true;
        }
    }

    public void hide() {
        Log.d("hide menu and state is "+showMenu);
        if (showMenu && mFloatMenuView != null) {
            // removeViewImmediate detaches the view synchronously. mFloatMenuView is dropped so
            // that the next show builds a new view from the data it is given.
            mWindowManager.removeViewImmediate(mFloatMenuView);
            mFloatMenuView = null;
            showMenu = false;
        }
    }

    public boolean isShowMenu() {
        return showMenu;
    }

    public void setFloatMenuPosition(int xPosition, int yPosition) {
        this.mParams.x = xPosition;
        this.mParams.y = yPosition;
    }

    /**
     * Must be the same value the caller uses as x for a right-edge position, because show compares
     * the two with ==.
     */
    public void setFloatMenuScreenWidth(int screenWidth) {
        this.mScreenWidth = screenWidth;
    }
}
