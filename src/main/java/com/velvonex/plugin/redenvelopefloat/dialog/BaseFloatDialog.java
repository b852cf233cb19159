/*
 * Base for full-screen dialogs whose root view is padded clear of the display cutout and padded
 * again when the device rotates. onCreate sets the window flags and starts an orientation
 * listener. A subclass hands over its root through setWebRootPadding(View), which stores it and
 * applies padding at once. From then on, each move into a different rotation band schedules a
 * delayed re-pad followed by the onConfigurationChanged hook, and dismiss stops the listener.
 */
package com.velvonex.plugin.redenvelopefloat.dialog;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.widget.dialog.BaseDialog;

/**
 * @Desc 带悬浮按钮的dialog
 */
public abstract class BaseFloatDialog extends BaseDialog {

    protected BaseFloatDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Created in onCreate and disabled in dismiss; it is null before onCreate, which is why
     * dismiss checks it.
     */
    private OrientationEventListener orientationEventListener;
    /**
     * Root view to pad. It stays null until setWebRootPadding(View) is called, and the listener
     * ignores rotations until then. setSize reads it without a check, so it must be set first.
     */
    private View mWebRoot;
    /**
     * 当前横竖向状态
     */
    private int currentOrientation;
    /**
     * Rotation band that the padding was last applied for. Like currentOrientation it starts at 0,
     * so a device held at 0 degrees schedules nothing at first.
     */
    private int lastOrientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if(window != null){
            // With fullscreen and, on API 28 and later, short-edges cutout mode, content can reach
            // into the cutout area, which is why the root gets notch-height padding.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            // Pan mode shifts the window when the keyboard opens instead of resizing it.
            layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
            window.setAttributes(layoutParams);
        }
        setOrientationEventListener();
    }

    /**
     * The listener is enabled here and disabled only in dismiss().
     */
    private void setOrientationEventListener() {
        /* 监听屏幕方向变化，如果方向变化，需要重新适配。
         * */
        orientationEventListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // ORIENTATION_UNKNOWN is reported while the device lies flat, and such readings
                // are skipped.
                if (mWebRoot == null || orientation == ORIENTATION_UNKNOWN) {
                    return;
                }

                //根据监听回调的旋转角度判断当前横竖屏状态
                if (orientation > 350 || orientation < 10) { //0度
                    currentOrientation = 0;
                } else if (orientation > 80 && orientation < 100) { //90度
                    currentOrientation = 90;
                } else if (orientation > 170 && orientation < 190) { //180度
                    currentOrientation = 180;
                } else if (orientation > 260 && orientation < 280) { //270度
                    currentOrientation = 270;
                }

                // lastOrientation is only updated inside the delayed task, so every callback
                // within the next 700 ms that still sees a difference posts another task.
                if (lastOrientation != currentOrientation) {
                    // The 700 ms delay lets the rotation settle before setWebRootPadding asks
                    // which landscape side is current.
                    ThreadPoolUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setWebRootPadding();
                            onConfigurationChanged();
                            lastOrientation = currentOrientation;
                        }
                    },700);
                }

            }
        };
        // If the sensors can't report orientation, the listener stays disabled, and padding is
        // then only set through setWebRootPadding(View).
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        } else {
            orientationEventListener.disable();
        }
    }

    /**
     * Hook run after each delayed re-pad. The default only logs, and subclasses can override it to
     * re-lay out.
     */
    public void onConfigurationChanged() {
        Log.d("BaseFloatDialog:onConfigurationChanged");
    }

    /**
     * Must be called before setSize and before rotations have any effect; it applies padding
     * immediately.
     */
    public void setWebRootPadding(View webRoot) {
        mWebRoot = webRoot;
        setWebRootPadding();
    }

    /**
     * Only landscape narrows the root, to 66% of screen width; for example, 2400 wide gives 1584.
     * In portrait the layout params are left unchanged.
     */
    public void setSize(){
        if(CommonUtils.isScreenOrientationLandscape(mContext)){
            ViewGroup.LayoutParams layoutParams = mWebRoot.getLayoutParams();
            layoutParams.width = (int) (DensityUtil.getScreenWidth() * 0.66);
            mWebRoot.setLayoutParams(layoutParams);
        }
    }
    /**
     * Raw pixel offsets. Left landscape pads notch height + 15 on the left; right landscape pads
     * nothing. Otherwise the top padding is notch height - 15, e.g. an 80 px notch gives 65, and
     * never below 0.
     */
    private void setWebRootPadding() {
        if (CommonUtils.isLeftLandscape()) {
            mWebRoot.setPadding(NotchScreenUtil.getNotchScreenHeight(mContext) + 15, 0, 0, 0);
        } else if (CommonUtils.isRightLandscape()){
            mWebRoot.setPadding(0, 0, 0, 0);
        } else {
            mWebRoot.setPadding(0, Math.max(NotchScreenUtil.getNotchScreenHeight(mContext) - 15, 0), 0, 0);
        }
    }

    @Override
    public void onBackPressed(){
        // Closes directly instead of going through the superclass back handling.
        dismiss();
    }

    @Override
    public void dismiss() {
        // The listener is disabled after the dialog is dismissed; otherwise sensor callbacks would
        // keep arriving.
        super.dismiss();
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
    }
}
