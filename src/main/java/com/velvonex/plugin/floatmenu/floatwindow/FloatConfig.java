/*
 * Holds the floating icon's display settings with their defaults: which side it starts on, its
 * vertical offset, the alpha and size used while it sleeps, and the countdown before it sleeps.
 * Each value has a getter and a setter, and getDefOffsetY computes the offset from the screen
 * height in portrait.
 */
package com.velvonex.plugin.floatmenu.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.velvonex.base.utils.CommonUtils;

/**
 * 浮点配置类
 */
public class FloatConfig {

    /**
     * 默认的位置显示
     */
    public static final int SHOW_LEFT = 1;
    /**
     * Right-hand counterpart of SHOW_LEFT for setDefPositionShow.
     */
    public static final int SHOW_RIGHT = 2;
    /**
     * icon 显示的位置 ：1 左边 、2 右边
     */
    private int mDefPositionShow = SHOW_LEFT;
    /**
     * 默认的纵向偏移
     */
    private int mDefOffsetY = 70;
    /**
     * 透明度
     */
    private float mSleepAlpha = 0.5f;
    /**
     * 休眠倒计时
     */
    private int millisInFuture = 6;

    private int mSleepSize = 20;

    public int getDefPositionShow() {
        return mDefPositionShow;
    }

    public void setDefPositionShow(int defPositionShow) {
        mDefPositionShow = defPositionShow;
    }

    /**
     * In portrait the offset is a sixth of the display height, for example 1920 px gives 320, and
     * the stored value is ignored; in landscape, or without a WindowManager, mDefOffsetY (70
     * unless changed) is returned.
     */
    public int getDefOffsetY(Activity activity) {
        if (!CommonUtils.isScreenOrientationLandscape(activity)) {
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                return wm.getDefaultDisplay().getHeight() / 6;
            }
        }
        return mDefOffsetY;
    }

    public void setDefOffsetY(int defOffsetY) {
        mDefOffsetY = defOffsetY;
    }

    public float getSleepAlpha() {
        return mSleepAlpha;
    }

    public void setSleepAlpha(float sleepAlpha) {
        mSleepAlpha = sleepAlpha;
    }

    public int getMillisInFuture() {
        return millisInFuture;
    }

    public void setMillisInFuture(int millisInFuture) {
        this.millisInFuture = millisInFuture;
    }

    public int getSleepSize() {
        return mSleepSize;
    }

    public void setSleepSize(int sleepSize) {
        mSleepSize = sleepSize;
    }
}
