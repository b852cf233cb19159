/*
 * Coordinates the floating icon, its menu and its submenus as one shared instance: showFloat
 * fetches FloatData through FloatViewModel (or reuses the cached copy) and shows the icon when the
 * float is enabled and no submenu is on screen. When the enable value is FLOAT_WINDOW_CUSTOM it
 * also registers a gravity listener, so turning the device face down and back up hides the float
 * or brings it back. showCoupon always refetches the data and opens the coupon submenu directly.
 * destroy tears everything down and sets mDestroyed, so fetches that finish later are ignored
 * until the next showFloat or showCoupon.
 */
package com.velvonex.plugin.floatmenu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.floatmenu.floatwindow.FlipTipsAnimationDialog;
import com.velvonex.plugin.floatmenu.floatwindow.FloatData;
import com.velvonex.plugin.floatmenu.floatwindow.FloatIconManager;
import com.velvonex.plugin.floatmenu.menu.FloatMenuData;
import com.velvonex.plugin.floatmenu.menu.FloatMenuManager;
import com.velvonex.plugin.floatmenu.submenu.FloatSubmenuData;
import com.velvonex.plugin.floatmenu.submenu.SubmenuConfig;
import com.velvonex.plugin.floatmenu.submenu.SubmenuManager;

/**
 * 浮点管理的总控制类，负责负点icon，菜单，子菜单以及负点内各种操作
 */
public class FloatViewManager {
    /**
     * Compared with FloatData.getEnable(): 0 hides the float completely, 1 shows it without the
     * flip gesture, and 2 shows it with the flip gesture.
     */
    public static final int FLOAT_WINDOW_CLOSE = 0;
    public static final int FLOAT_WINDOW_OPEN = 1;
    public static final int FLOAT_WINDOW_CUSTOM = 2;

    /**
     * Replaced on every getInstance call, so later hide and show calls use the newest context.
     */
    private Context mContext;

    private SensorManager mSensorManager;
    private SensorEventListener mSensorEventListener;

    /**
     * Null until a fetch succeeds and again after destroy; showFloat reuses it, while showCoupon
     * overwrites it on each success.
     */
    private FloatData mFloatData;
    /**
     * Set by a face-down reading and cleared once the following face-up reading has fired, so a
     * device that is only held face up never triggers anything.
     */
    private boolean secondHalfCircleFlag = false;  // 屏幕转回过程中是否经过第二象限

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile FloatViewManager mFloatViewManager = null;

    private FloatMenuListener mFloatMenuListener;

    /**
     * Non-null while the tips dialog is on screen, so a second flip does not stack another dialog;
     * its dismiss listener clears it.
     */
    private FlipTipsAnimationDialog mFlipTipsAnimationDialog;

    /**
     * Set by destroy() and cleared by the next showFloat() or showCoupon(), so data that arrives
     * after destroy() shows nothing.
     */
    private boolean mDestroyed = false;

    /**
     * getInstance hands each caller's context on, so the float shows in the newest activity.
     * checkShowFloatIcon casts it to Activity, so it must be an Activity.
     */
    private FloatViewManager(Context context) {
        mContext = context;
    }

    /**
     * 单例模式
     */
    public static FloatViewManager getInstance(Context context) {
        if (mFloatViewManager == null) {
            synchronized (FloatViewManager.class) {
                if (mFloatViewManager == null) {
                    mFloatViewManager = new FloatViewManager(context);
                }
            }
        }
        // Runs on every call, not only the first, which is what keeps mContext pointing at the
        // caller's activity.
        mFloatViewManager.mContext = context;
        return mFloatViewManager;
    }

    public void setFloatMenuListener(FloatMenuListener floatMenuListener) {
        mFloatMenuListener = floatMenuListener;
    }

    public void showFloat() {
        mDestroyed = false;
        if (mFloatData == null) {
            FloatViewModel.getInstance().getData(mContext, new HttpCallBack<FloatData>() {
                @Override
                public void onFinished(ResponseResult<FloatData> responseResult) {
                    // Status 1 is the success code set by FloatViewModel.getData; failures and
                    // data that arrives after destroy are dropped without a message.
                    if (responseResult.getStatusCode() == 1 && !mDestroyed) {
                        Log.d("showFloat getData success");
                        mFloatData = responseResult.getData();
                        checkShowFloatIcon();
                    }
                }
            });
        } else {
            checkShowFloatIcon();
        }
    }

    /**
     * 校验浮点icon是否显示
     */
    private void checkShowFloatIcon() {
        // A null config or enable value 0 counts as disabled, and the icon also stays hidden while
        // a submenu is added, so the two never show together.
        if ((!isFloatUnable()) && (!SubmenuManager.getInstance().isAdd())) {
            Log.d("checkShowFloatIcon");
            // 初始化浮点徽章
            FloatIconManager.getInstance().init((Activity) mContext, mFloatData);
            // 显示浮点徽章
            FloatIconManager.getInstance().show();
            // 注册翻转监听器
            registerSensorEventListener();
        }
    }

    public void destroy() {
        // The listener is removed first so that a flip during teardown cannot call showFloat
        // again.
        unRegisterSensorEventListener();
        FloatIconManager.getInstance().hide();
        FloatMenuManager.getInstance(mContext).hide();
        SubmenuManager.getInstance().hide();
        mFloatData = null;
        mSensorManager = null;
        // registerSensorEventListener skips registration while this is non-null, so clearing it
        // lets the next showFloat register a fresh listener.
        mSensorEventListener = null;
        mFlipTipsAnimationDialog = null;
        mDestroyed = true;
    }

    /**
     * 显示优惠券子菜单
     */
    public void showCoupon() {
        mDestroyed = false;
        FloatViewModel.getInstance().getData(mContext, new HttpCallBack<FloatData>() {
            @Override
            public void onFinished(ResponseResult<FloatData> responseResult) {
                if (responseResult.getStatusCode() == 1 && !mDestroyed) {
                    mFloatData = responseResult.getData();
                    // mFloatData is updated even when the new data turns out to be disabled.
                    if (isFloatUnable()) {
                        return;
                    }
                } else {
                    return;
                }

                if (mFloatData.getContent() == null) {
                    return;
                }

                for (int i = 0; i < mFloatData.getContent().size(); i++) {
                    FloatMenuData floatMenuData = mFloatData.getContent().get(i);
                    // Null menus and menus without children are skipped instead of failing the
                    // scan.
                    if (floatMenuData == null || floatMenuData.getChild() == null) {
                        continue;
                    }
                    for (int j = 0; j < floatMenuData.getChild().size(); j++) {
                        FloatSubmenuData submenuData = floatMenuData.getChild().get(j);
                        // The first child with item 2 found in any menu wins. The icon, menu and
                        // any open submenu are hidden first so only the new submenu is visible,
                        // and j tells it which child to open.
                        if (submenuData.getItem() == SubmenuConfig.PAGE_COUPONS) {
                            // 先隐藏浮点，然后显示子菜单
                            FloatIconManager.getInstance().hide();
                            FloatMenuManager.getInstance(mContext).hide();
                            SubmenuManager.getInstance().hide();
                            SubmenuManager.getInstance().init(mContext);
                            SubmenuManager.getInstance().show(floatMenuData, j);
                            return;
                        }
                    }
                }
            }
        });
    }

    public void onResume() {
        SubmenuManager.getInstance().onResume();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 屏幕方向发生改变
     */
    public void onConfigurationChanged(Context context) {
        // Open submenus and menus are closed rather than moved, and only the icon is repositioned
        // for the new orientation.
        SubmenuManager.getInstance().hide();
        FloatMenuManager.getInstance(mContext).hide();
        if (!isFloatUnable()) {
            FloatIconManager.getInstance().updateFloatIconOrMenuPosition();
        }
    }

    public void onLogout() {
        // Does nothing when no listener has been set.
        if (mFloatMenuListener != null) {
            mFloatMenuListener.onLogoutSuccess();
        }
    }

    /**
     * 注册sensorEvent监听
     */
    private void registerSensorEventListener() {
        // Both the context and a fetched config are needed to know whether the gesture is wanted.
        if (mContext == null || mFloatData == null) {
            return;
        }
        // Only the custom mode gets the flip gesture, and at most one listener is registered at a
        // time.
        if (mFloatData.getEnable() != FLOAT_WINDOW_CUSTOM || mSensorEventListener != null) {
            return;
        }
        Log.d("registerSensorEventListener");
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mSensorEventListener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                // values[2] is gravity along the screen's z axis, about +9.8 face up and -9.8 face
                // down; for example a reading of -9.8 sets the flag, a later +9.8 fires
                // checkShowOrHide, and tilted readings between -9 and 9 change nothing.
                if (event.values[2] > 9 && secondHalfCircleFlag) {
                    checkShowOrHide();
                    secondHalfCircleFlag = false;
                }
                if (event.values[2] < -9) {
                    secondHalfCircleFlag = true;
                }
            }
        };
        Sensor accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        // SENSOR_DELAY_GAME delivers readings often enough to catch a quick flip.
        mSensorManager.registerListener(mSensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * 移除sensorEvent监听
     */
    private void unRegisterSensorEventListener() {
        Log.d("unRegisterSensorEventListener");
        // Guards the case where destroy runs before any listener was registered.
        if (mSensorManager != null && mSensorEventListener != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
    }

    /**
     * 屏幕翻转，根据不同状态隐藏或者显示
     */
    private void checkShowOrHide() {
        // A flip does nothing while a submenu is open; a visible icon or menu is hidden, either at
        // once if the user turned off the tips or through the tips dialog, and when nothing is
        // visible showFloat brings the icon back from the cached data.
        if (!SubmenuManager.getInstance().isAdd()) {
            if (FloatIconManager.getInstance().isAdd() || FloatMenuManager.getInstance(mContext).isShowMenu()) {
                if (SharedPreferencesHelper.getBoolean("NO_SHOW_FLIP_TIPS")) {
                    FloatIconManager.getInstance().hide();
                    FloatMenuManager.getInstance(mContext).hide();
                } else {
                    showFlipTipsDialog();
                }
            } else {
                showFloat();
            }
        }
    }

    /**
     * 展示屏幕旋转提示弹框
     */
    private void showFlipTipsDialog() {
        // The dialog is created and shown only once per flip; its positive button hides the icon
        // and menu, while the negative button just closes it.
        if (mFlipTipsAnimationDialog == null) {
            mFlipTipsAnimationDialog = new FlipTipsAnimationDialog(mContext);
            mFlipTipsAnimationDialog.show();
            mFlipTipsAnimationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mFlipTipsAnimationDialog = null;
                }
            });
            mFlipTipsAnimationDialog.setOnClickListener(new FlipTipsAnimationDialog.OnClickListener() {
                @Override
                public void onPositiveClick() {
                    FloatIconManager.getInstance().hide();
                    FloatMenuManager.getInstance(mContext).hide();
                }
            });
        }
    }

    /**
     * 如果浮点被关闭状态，则浮点不显示
     */
    public boolean isFloatUnable() {
        // Null counts as disabled, so callers that run before the first fetch treat the float as
        // hidden.
        return mFloatData == null || mFloatData.getEnable() == FLOAT_WINDOW_CLOSE;
    }

    public interface FloatMenuListener {

        void onLogoutSuccess();

    }
}
