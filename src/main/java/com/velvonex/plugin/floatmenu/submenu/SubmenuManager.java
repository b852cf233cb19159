/*
 * Owns the single window that shows the submenu over the app. init stores the context, builds the
 * window layout params from orientation and notch state, and creates a SubmenuView. show attaches
 * that view and asks it to pick a default page, and hide detaches and destroys it. mAdd records
 * whether the view is attached and guards both show and hide. Because hide also drops the view and
 * the params, init must run again before the next show.
 */
package com.velvonex.plugin.floatmenu.submenu;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.plugin.floatmenu.menu.FloatMenuData;

/**
 * 二级菜单管理类,单例模式
 */
public class SubmenuManager {

    /**
     * Volatile so that the double-checked getInstance sees a fully built instance across threads.
     */
    private static volatile SubmenuManager mSubmenuManager = null;
    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private boolean mAdd;

    private static final int NAVIGATION_BAR_HEIGHT = 54; //dp
    private static final int CLOSE_BUTTON_HEIGHT = 40; //dp

    private SubmenuView mSubmenuView;

    public static SubmenuManager getInstance() {
        if (mSubmenuManager == null) {
            synchronized (SubmenuManager.class) {
                if (mSubmenuManager == null) {
                    mSubmenuManager = new SubmenuManager();
                }
            }
        }
        return mSubmenuManager;
    }

    private SubmenuManager() {
    }

    public void init(Context context) {
        mContext = context;
        initWindow();
        initSubmenuView();
    }

    /**
     * 初始化 WindowManager 配置项
     */
    private void initWindow() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int windowFlags = WindowManager.LayoutParams.FLAG_FULLSCREEN;

        // When the notch helper reports a notch, the window may also lay out over the whole
        // screen.
        if (NotchScreenUtil.hasNotchInScreenAtHuawei(mContext)) {
            windowFlags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }

        // Width, height and gravity are overwritten below. The transparent pixel format lets the
        // window be partly transparent.
        mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                windowFlags,
                PixelFormat.TRANSPARENT);

        Log.d("start config window and statusBar height is " + NotchScreenUtil.getNotchScreenHeight(mContext));
        //横屏刘海屏时允许内容延伸到刘海区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && CommonUtils.isScreenOrientationLandscape(mContext)
                && NotchScreenUtil.getNotchScreenHeight(mContext) > 0) {
            mParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        if (CommonUtils.isScreenOrientationLandscape(mContext)) {
            // In landscape the width is the close button strip plus the screen height plus the
            // navigation bar strip plus the notch height, at full height, pinned to the start
            // edge. Example: if dip2px turns 40 and 54 into 120 and 162, the screen height is 1080
            // and the notch is 80, the width is 120 + 1080 + 162 + 80 = 1442.
            mParams.width = DensityUtil.dip2px(CLOSE_BUTTON_HEIGHT) + DensityUtil.getScreenHeight() + DensityUtil.dip2px(NAVIGATION_BAR_HEIGHT) + NotchScreenUtil.getNotchScreenHeight(mContext);
            mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            mParams.gravity = Gravity.START;
        } else {
            mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Portrait mirrors the landscape size without the notch term: full width, with the
            // height equal to the close strip plus the screen width plus the navigation strip,
            // anchored to the bottom.
            mParams.height = DensityUtil.dip2px(CLOSE_BUTTON_HEIGHT) + DensityUtil.getScreenWidth() + DensityUtil.dip2px(NAVIGATION_BAR_HEIGHT);
            mParams.gravity = Gravity.BOTTOM;
        }
    }

    private void initSubmenuView() {
        mSubmenuView = new SubmenuView(mContext);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mSubmenuView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public void show(FloatMenuData menuData, int target) {
        Log.d("flow submenu show");
        // A second show while the view is attached does nothing, even with different menu data.
        if (mAdd) {
            return;
        }
        // Any failure, such as init not having run, is printed and swallowed. If addView throws,
        // mAdd stays false.
        try {
            mSubmenuView.setMenuData(menuData.getChild());
            mWindowManager.addView(mSubmenuView, mParams);
            // Selection runs only after the view is attached. mAdd is set before it, so a menu
            // of one outside jump can hide the submenu again from inside the selection.
            mAdd = true;
            mSubmenuView.selectByDefault(menuData.getExtend(),target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        try {
            if (mSubmenuView != null && mAdd) {
                // Removal is immediate, so the view is detached before its pages are destroyed.
                mWindowManager.removeViewImmediate(mSubmenuView);
                mSubmenuView.onDestroy();
                mSubmenuView = null;
                mAdd = false;
                mParams = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAdd() {
        return mAdd;
    }

    /**
     * Reapplies the immersive flags set in initSubmenuView, only on Android P and later and only
     * while a view exists.
     */
    public void onResume() {
        if (mSubmenuView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mSubmenuView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
}
