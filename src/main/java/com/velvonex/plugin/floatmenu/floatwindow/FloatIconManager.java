/*
 * Shows one draggable icon in an activity's window through WindowManager, and fades it and
 * half-hides it while it sits idle. getInstance returns the shared manager. init must run before
 * show, hide or updateFloatIconOrMenuPosition, because it sets the activity, window manager,
 * layout params and icon. A FloatSleepCountDown, started by show and by each finger lift, drives
 * the idle steps: its half-way tick lowers alpha through sleep(), and its finish scrolls the icon
 * half out of view through deepSleep(); a touch calls wakeUp(). Touch callbacks drag the icon and
 * snap it to the nearer side on release; a click hides it and opens the FloatMenuManager menu at
 * its spot.
 */
package com.velvonex.plugin.floatmenu.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.plugin.floatmenu.FloatViewModel;
import com.velvonex.plugin.floatmenu.menu.FloatMenuManager;
import com.velvonex.sdk.mkt.R;

public class FloatIconManager {

    /**
     * Icon edge in dip, used for both width and height; half of it in pixels is the default
     * deep-sleep scroll.
     */
    private static final int ICON_SIZE = 50;

    /**
     * true: 已经添加了floatIcon
     * false:未添加
     */
    private boolean mAdd = false;

    /**
     * Set only by sleep() and cleared by wakeUp(); deepSleep() acts only while it is true, so the
     * fade always comes before the half-hide.
     */
    private boolean isSleep = false;

    /**
     * True from finger down until finger up; while set, timer callbacks wake the icon instead of
     * putting it to sleep.
     */
    private boolean isTouch = false;

    private Activity mActivity;

    private FloatData floatData;

    private ImageView floatIcon;

    private WindowManager mWindowManager;

    private WindowManager.LayoutParams mParams;

    private int mScreenWidth;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private volatile static FloatIconManager mFloatIconManager = null;

    /**
     * Half the icon's size, taken at finger down, so that dragging keeps the icon centred under
     * the finger.
     */
    private int floatCenterWidth;

    private int floatCenterHeight;

    /**
     * Pixels the icon scrolls in deep sleep: the configured sleep size in dip, or else half the
     * icon.
     */
    private int logoScrollX;

    private final FloatConfig mFloatConfig;

    private final FloatSleepCountDown mFloatSleepCountDown;


    private FloatIconManager() {
        mFloatConfig = new FloatConfig();
        // The configured value is passed as whole seconds; FloatSleepCountDown multiplies it by
        // 1000.
        mFloatSleepCountDown = new FloatSleepCountDown(mFloatConfig.getMillisInFuture());
        initTimer();
    }

    public static FloatIconManager getInstance() {
        if (mFloatIconManager == null) {
            synchronized (FloatIconManager.class) {
                if (mFloatIconManager == null) {
                    mFloatIconManager = new FloatIconManager();
                }
            }
        }
        return mFloatIconManager;
    }


    public void init(final Activity activity, final FloatData floatData) {
        if (mActivity != activity) {
            // The icon, the window manager and the params (which keep the window token of their
            // first add) belong to the old activity: the icon leaves its window, and all three are
            // built anew for this one.
            hide();
            floatIcon = null;
            mWindowManager = null;
            mParams = null;
        }
        mActivity = activity;
        this.floatData = floatData;

        // With no sleep size set, a deep-sleeping icon scrolls by half its 50-dip width, so half
        // of it stays visible.
        logoScrollX = mFloatConfig.getSleepSize() > 0 ? DensityUtil.dip2px(mFloatConfig.getSleepSize()) : DensityUtil.dip2px(ICON_SIZE) / 2;

        initFloatIconParams();
        initFloatIcon();
    }

    private void initFloatIcon() {
        // The icon is rebuilt only after hide() or an activity change has cleared it; otherwise
        // the same view just gets a fresh image.
        if (floatIcon == null) {
            floatIcon = new ImageView(mActivity);
            int iconSize = DensityUtil.dip2px(ICON_SIZE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iconSize, iconSize);
            floatIcon.setLayoutParams(layoutParams);
            floatIcon.setOnTouchListener(touchListener);
        }
        // The red-packet drawable stands in while the remote icon loads and also replaces it if
        // loading fails.
        int defaultRid = FloatViewModel.getInstance().isHasRedPacket() ? R.drawable.jh_float_logo_red_packet : R.drawable.jh_float_logo;
        Glide.with(mActivity.getApplicationContext()).load(floatData.getIcon())
                .placeholder(defaultRid).error(defaultRid).into(floatIcon);
    }

    private void initFloatIconParams() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        }
        mScreenWidth = DensityUtil.getScreenWidth();
        // Params are created once per activity, so the configured start position applies on its
        // first init() only; later calls keep the dragged position.
        if (mParams == null) {
            mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.RGBA_8888);
            mParams.gravity = Gravity.START | Gravity.TOP;

            //悬浮窗的初始位置
            mParams.x = mFloatConfig.getDefPositionShow() == FloatConfig.SHOW_LEFT ? 0 : mScreenWidth;
            mParams.y = DensityUtil.dip2px(mFloatConfig.getDefOffsetY(mActivity));
        }
    }

    private void initTimer() {
        mFloatSleepCountDown.setOnSleepListener(new FloatSleepCountDown.OnSleepListener() {

            // With a 10-second timer, sleep() runs on the tick where the whole seconds left equal
            // 5; a held finger wakes the icon on every tick instead.
            @Override
            public void onTick(long millisUntilFinished, boolean half) {
                Log.d("sleep timer tick " + millisUntilFinished);
                if (isTouch) {
                    wakeUp();
                } else if ((millisUntilFinished / 1000) == (mFloatConfig.getMillisInFuture() / 2)) {
                    sleep();
                }
            }

            // Finishing without a touch leads to deepSleep(), which does nothing unless the
            // half-way sleep() already ran.
            @Override
            public void onFinish() {
                if (!isTouch) {
                    deepSleep();
                } else {
                    mFloatSleepCountDown.stop();
                }
            }
        });
    }

    public void show() {
        if (mAdd) {
            //已经添加
            return;
        }

        // isSleep and the params' alpha survive hide(), so wakeUp() runs here to restore full
        // alpha before the timer starts afresh.
        isTouch = false;
        try {
            mWindowManager.addView(floatIcon, mParams);
            mAdd = true;
            wakeUp();
            mFloatSleepCountDown.start();
        } catch (Exception e) {
            Log.e(e.toString());
        }
    }

    public void hide() {
        if (!mAdd || floatIcon == null) {
            //已经隐藏了
            return;
        }
        try {
            // Clearing the icon makes the next init() or updateFloatIconOrMenuPosition() build a
            // new ImageView for the window.
            mWindowManager.removeViewImmediate(floatIcon);
            floatIcon = null;
            mFloatSleepCountDown.stop();
        } catch (Exception e) {
            Log.e(e.toString());
        }
        // Cleared outside the try, so a failed removal still marks the icon as not added and a
        // later show() can add it again.
        mAdd = false;
        isTouch = false;
    }

    public boolean isAdd() {
        return mAdd;
    }

    /**
     * 休眠浮点半透明显示
     */
    private void sleep() {
        if (!mAdd || floatIcon == null) {
            return;
        }
        Log.d("sleep float by float window");
        mParams.alpha = mFloatConfig.getSleepAlpha();
        mWindowManager.updateViewLayout(floatIcon, mParams);

        isSleep = true;
    }

    /**
     * 深度休眠浮点只显示一半
     */
    private void deepSleep() {
        Log.d("deepSleep float by float window, status is " + isSleep);
        if (!isSleep || !mAdd || floatIcon == null) {
            return;
        }
        try {
            // A positive scroll moves the content left, so an icon on the left side slides left
            // off the edge; one on the right side scrolls the other way.
            int scrollx = mFloatConfig.getDefPositionShow() == FloatConfig.SHOW_LEFT ? logoScrollX : -logoScrollX;
            floatIcon.setScrollX(scrollx);
            mWindowManager.updateViewLayout(floatIcon, mParams);
        } catch (Exception e) {
            Log.e(e.toString());
        }
    }

    /**
     * 发生触摸时唤醒
     */
    private void wakeUp() {
        Log.d("wakeUp float by float window " + isSleep);
        // Stopping the timer comes before the checks, so any touch cancels the pending sleep even
        // when the icon is awake.
        mFloatSleepCountDown.stop();
        if (!isSleep || !mAdd || floatIcon == null) {
            return;
        }
        mParams.alpha = 1;
        mWindowManager.updateViewLayout(floatIcon, mParams);
        floatIcon.setScrollX(0);
        isSleep = false;
    }

    /**
     * 更正floatIcon或FloatMenu位置
     */
    public void updateFloatIconOrMenuPosition() {
        //更新屏幕宽度
        Log.d("updateFloatIconOrFloatMenuPosition");
        mScreenWidth = DensityUtil.getScreenWidth();
        //重新调整坐标位置
        mParams.x = mFloatConfig.getDefPositionShow() == FloatConfig.SHOW_LEFT ? 0 : mScreenWidth;
        mParams.y = DensityUtil.dip2px(mFloatConfig.getDefOffsetY(mActivity));

        //重新调整FM位置
        FloatMenuManager.getInstance(mActivity).setFloatMenuPosition(mParams.x, mParams.y);
        FloatMenuManager.getInstance(mActivity).setFloatMenuScreenWidth(mScreenWidth);

        if (mAdd && floatIcon != null) {
            Log.d("updateFloatIconPosition");
            mWindowManager.updateViewLayout(floatIcon, mParams);
        } else {
            // If the icon is not showing, it is rebuilt and shown at the new position.
            initFloatIcon();
            show();
        }
    }

    /**************** OnFlowTouchListener Start ****************/
    private final OnFlowTouchListener touchListener = new OnFlowTouchListener() {

        @Override
        public void onFloatDown() {
            // Only the first down of a touch wakes the icon; isTouch then keeps the timer from
            // sleeping it until the finger lifts.
            if (!isTouch) {
                wakeUp();
            }
            isTouch = true;
            if (floatIcon != null) {
                floatCenterWidth = floatIcon.getWidth() / 2;
                floatCenterHeight = floatIcon.getHeight() / 2;
            }
        }

        @Override
        public void onFloatMove(float lastX, float lastY) {
            // Raw finger position minus half the icon: a finger at x 300 on a 100-pixel icon puts
            // the window at x 250.
            mParams.x = (int) lastX - floatCenterWidth;
            mParams.y = (int) lastY - floatCenterHeight;
            if (mAdd && floatIcon != null) {
                mWindowManager.updateViewLayout(floatIcon, mParams);
            }
        }

        @Override
        public void onFloatUp(float lastX, float lastY, int action) {
            // A click swaps the icon for the menu at the same coordinates; a long click matches
            // neither branch and only restarts the timer.
            if (action == ACTION_CLICK) {/* 点击事件 */
                hide();
                FloatMenuManager.getInstance(mActivity).setFloatMenuPosition(mParams.x, mParams.y);
                FloatMenuManager.getInstance(mActivity).show(floatData);
            } else if (action == ACTION_MOVE) {/* 移动事件 */
                // The icon snaps to the nearer side: on a 1080-pixel screen, a release at x 600
                // passes 540 and goes right. The chosen side is saved in the config for later
                // resets and deep sleep.
                if (lastX > mScreenWidth / 2f) {//移到右边
                    mParams.x = mScreenWidth;
                    mFloatConfig.setDefPositionShow(FloatConfig.SHOW_RIGHT);
                } else {//移到左边
                    mParams.x = 0;
                    mFloatConfig.setDefPositionShow(FloatConfig.SHOW_LEFT);
                }
                // Outside full screen, Y is raised to at least the status-bar height.
                if (!CommonUtils.isFullScreen(mActivity) && mParams.y < CommonUtils.getStatusHeight()) {
                    //除了全屏模式，其他都不能让FloatIcon移动到statusBar上
                    mParams.y = CommonUtils.getStatusHeight();
                }
                mWindowManager.updateViewLayout(floatIcon, mParams);
            }

            // Lifting the finger restarts the idle countdown from the full time.
            isTouch = false;
            mFloatSleepCountDown.start();

        }
    };
    /**************** OnFlowTouchListener End ****************/
}
