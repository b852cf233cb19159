/*
 * Shows a draggable floating red-envelope icon as an application window of the current activity,
 * and a full-screen panel that opens from it. The single shared instance inflates the icon view
 * once and keeps it across activities; init(activity) must run before showFloat() so that the
 * window manager and layout params exist. The touch listener drags the icon, snaps it to the
 * nearer side edge on release, and treats a click as opening the panel, which hides the icon.
 * After the icon is shown or released, a sleep countdown pushes it half off its edge and swaps in
 * the half image, and a touch wakes it. A per-role preference flag decides whether a red point is
 * drawn on the icon's inward side.
 */
package com.velvonex.plugin.redenvelopefloat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Role;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.floatmenu.floatwindow.FloatSleepCountDown;
import com.velvonex.plugin.floatmenu.floatwindow.OnFlowTouchListener;
import com.velvonex.sdk.mkt.R;

public class RedEnvelopeFloatIconManager {

    /**
     * Icon width in dp. Half of its pixel size is how far deepSleep pushes the icon past the edge.
     */
    private static final int ICON_SIZE = 55;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile RedEnvelopeFloatIconManager mFloatIconManager = null;

    private Activity mActivity;
    private WindowManager.LayoutParams mParams;
    private WindowManager mWindowManager;
    private View logoView;

    /**
     * Vertical start position, passed through dip2px when the icon is placed. init replaces 70
     * with a fraction of the screen height.
     */
    private int mDefOffsetY = 70;
    /**
     * True only between a successful addView in showFloat and hideFloat. It guards every
     * updateViewLayout on the icon.
     */
    private boolean mAdd = false;
    /**
     * Set by deepSleep. Cleared by wakeUp and hideFloat, so wakeUp restores the icon only after a
     * real sleep.
     */
    private boolean isSleep = false;
    /**
     * True from finger down to finger up. The countdown callbacks read it to avoid sleeping while
     * the icon is held.
     */
    private boolean isTouch = false;

    /**
     * Handed unchanged to the FloatSleepCountDown constructor; its unit is decided there.
     */
    private static final int millisInFuture = 4;

    // 浮标位置，左侧为 0 右侧为 1
    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    /**
     * Edge the icon rests on. It picks the sign of the sleep scroll and the side of the red point,
     * which is the side opposite the edge.
     */
    private int mHintLocation = LEFT;

    /**
     * Half the icon size, measured on each finger down, so dragging keeps the finger at the icon's
     * centre.
     */
    private int floatCenterWidth;
    private int floatCenterHeight;
    private int mScreenWidth;

    /**
     * Notified by onLogout.
     */
    private RedEnvelopeFloatListener redEnvelopeFloatListener; // 登出回调

    /**
     * Non-null while the panel is attached or closing. The show methods test it to keep a single
     * panel open.
     */
    private RedEnvelopeMainView mRedMainView;
    private WindowManager.LayoutParams mRedMainViewParams;

    private final OnFlowTouchListener touchListener = new OnFlowTouchListener() {
        @Override
        public void onFloatDown() {
            // Only the first down of a gesture stops the countdown and wakes the icon.
            if (!isTouch) {
                wakeUp();
            }
            isTouch = true;
            if (logoView != null){
                floatCenterWidth = logoView.getWidth() / 2;
                floatCenterHeight = logoView.getHeight() / 2;
            }

        }

        @Override
        public void onFloatMove(float x, float y) {
            // Gravity is START|TOP, so x and y are the window's top-left corner. Example: finger
            // at (500, 800) with a 110x110 px icon gives x=445, y=745.
            mParams.x = (int) x - floatCenterWidth;
            mParams.y = (int) y - floatCenterHeight;
            if (mAdd && logoView != null) {
                mWindowManager.updateViewLayout(logoView, mParams);
            }
        }

        @Override
        public void onFloatUp(float lastX, float lastY, int action) {
            // ACTION_CLICK and ACTION_MOVE are constants of OnFlowTouchListener. A click hides the
            // icon and opens the panel.
            if (action == ACTION_CLICK) {
                showRedEnvelopeMainView(null, null);
            } else if (action == ACTION_MOVE) {
                // Snaps to the nearer edge. Example: on a 1080 px screen, a release at x=600 sets
                // x=1080 and RIGHT, and a release at x=400 sets x=0 and LEFT.
                if ((lastX > mScreenWidth / 2.0f)) {
                    mParams.x = mScreenWidth;
                    mHintLocation = RIGHT;
                } else {
                    mParams.x = 0;
                    mHintLocation = LEFT;
                }
                // Redraws only when a red point exists, so the point moves to the side facing the
                // screen.
                if (mHasRedPoint) {
                    setFloatSolidIcon();
                }
                // 非全屏时浮标不进入状态栏区域
                if (!CommonUtils.isFullScreen(mActivity) && mParams.y < CommonUtils.getStatusHeight()) {
                    mParams.y = CommonUtils.getStatusHeight();
                }
                mWindowManager.updateViewLayout(logoView, mParams);
            }
            isTouch = false;
            // Restarts the countdown after every release, clicks included. After a click the icon
            // is no longer added, so deepSleep does nothing.
            mFloatSleepCountDown.start();
        }

    };

    /**
     * 浮标休眠倒计时
     */
    private final FloatSleepCountDown mFloatSleepCountDown = new FloatSleepCountDown(millisInFuture);

    private ImageView floatIcon;        //全图
    private ImageView floatHalfIcon;    //半图
    private ImageView floatIconLeftPoint;
    private ImageView floatIconRightPoint;
    private ImageView floatHalfIconLeftPoint;
    private ImageView floatHalfIconRightPoint;
    /**
     * Cached result of setHasRedPointState, refreshed each time either icon form is drawn.
     */
    private boolean mHasRedPoint;


    /**
     * Lazily creates the single instance. The inner check keeps two racing threads from each
     * building one.
     */
    public static RedEnvelopeFloatIconManager getInstance() {
        if (mFloatIconManager == null) {
            synchronized (RedEnvelopeFloatIconManager.class) {
                if (mFloatIconManager == null) {
                    mFloatIconManager = new RedEnvelopeFloatIconManager();
                }
            }
        }
        return mFloatIconManager;
    }

    private RedEnvelopeFloatIconManager() {
        initTimer();
    }

    /**
     * Example: a 1920 px tall screen gives 240 in landscape and 320 in portrait. With no activity
     * the old value is kept.
     */
    private void setDefOffsetY() {
        if (mActivity == null) {
            return;
        }
        if (CommonUtils.isScreenOrientationLandscape(mActivity)) {
            // 横屏时浮标默认位置较高
            mDefOffsetY = DensityUtil.getScreenHeight() / 8;
        } else {
            mDefOffsetY = DensityUtil.getScreenHeight() / 6;
        }
    }

    /**
     * Can be called again for each activity. For the same activity it keeps the current params and
     * icon position, and refreshes the screen width and default offset.
     */
    public void init(Activity activity) {
        if (mActivity != activity) {
            // The window manager and the params, which keep the window token of their first add,
            // belong to the old activity: they are built anew for this one.
            mWindowManager = null;
            mParams = null;
            mRedMainViewParams = null;
        }
        mActivity = activity;
        setDefOffsetY();
        initFloatIconParams();
        initFloatIcon();
    }


    /**
     * 初始化悬浮窗布局。
     */
    private void initFloatIcon() {
        // Inflated once with the application context and reused for every activity. The touch
        // listener is attached only here.
        if (logoView == null) {
            logoView = LayoutInflater.from(AppManager.getInstance().getContext()).inflate(R.layout.jh_red_envelope_float_icon, null);
            floatIconRightPoint = logoView.findViewById(R.id.jh_float_icon_right_point);
            floatIconLeftPoint = logoView.findViewById(R.id.jh_float_icon_left_point);

            floatHalfIconRightPoint = logoView.findViewById(R.id.jh_float_half_icon_right_point);
            floatHalfIconLeftPoint = logoView.findViewById(R.id.jh_float_half_icon_left_point);

            floatIcon = logoView.findViewById(R.id.jh_float_icon);
            floatHalfIcon = logoView.findViewById(R.id.jh_float_half_icon);
            logoView.setOnTouchListener(touchListener);
        }
    }

    /**
     * Shows the full icon and hides both half-icon points. It returns early until initFloatIcon
     * has run.
     */
    private void setFloatSolidIcon() {
        if (floatIcon == null || floatHalfIcon == null)
            return;
        floatIcon.setVisibility(View.VISIBLE);
        floatHalfIcon.setVisibility(View.GONE);
        floatHalfIconRightPoint.setVisibility(View.GONE);
        floatHalfIconLeftPoint.setVisibility(View.GONE);
        setHasRedPointState();
        loadSolidIcon();

        // The point sits on the inward side. Resting at the RIGHT edge shows the left point;
        // resting at LEFT shows the right point.
        if (mHasRedPoint) {
            floatIconLeftPoint.setVisibility(mHintLocation == RIGHT ? View.VISIBLE : View.GONE);
            floatIconRightPoint.setVisibility(mHintLocation == LEFT ? View.VISIBLE : View.GONE);
        } else {
            floatIconLeftPoint.setVisibility(View.GONE);
            floatIconRightPoint.setVisibility(View.GONE);
        }
    }

    private void loadSolidIcon() {
        // Uses the configured remote image when a URL is stored, with an error drawable if loading
        // fails. Otherwise it uses the bundled drawable.
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        if (urlInfo != null && !TextUtils.isEmpty(urlInfo.getRedEnvelopeIconSolidUrl())) {
            String icon = urlInfo.getRedEnvelopeIconSolidUrl();
            Log.d("loadSolidIcon http");
            Glide.with(AppManager.getInstance().getContext()).load(icon).error(R.drawable.jh_float_item_error).into(floatIcon);
        } else {
            Log.d("loadSolidIcon local");
            Glide.with(AppManager.getInstance().getContext()).load(R.drawable.jh_red_envelope_floaticon).into(floatIcon);
        }
    }

    private void loadHalfIcon() {
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        if (urlInfo != null && !TextUtils.isEmpty(urlInfo.getRedEnvelopeIconHalfUrl())) {
            String icon = urlInfo.getRedEnvelopeIconHalfUrl();
            Log.d("loadHalfIcon http");
            Glide.with(AppManager.getInstance().getContext()).load(icon).error(R.drawable.jh_float_item_error).into(floatHalfIcon);
        } else {
            Log.d("loadHalfIcon local");
            // The local half image is set directly rather than through Glide.
            floatHalfIcon.setImageResource(R.drawable.jh_red_envelope_floaticons);
        }
    }

    /**
     * Mirror of setFloatSolidIcon for the sleeping state. It hides the full icon and its points,
     * then shows the half icon with its point on the inward side.
     */
    private void setFloatHalfIcon() {
        if (floatHalfIcon == null || floatIcon == null) {
            return;
        }

        setHasRedPointState();

        floatIcon.setVisibility(View.GONE);
        floatIconLeftPoint.setVisibility(View.GONE);
        floatIconRightPoint.setVisibility(View.GONE);
        floatHalfIcon.setVisibility(View.VISIBLE);


        loadHalfIcon();

        if (mHasRedPoint) {
            floatHalfIconLeftPoint.setVisibility(mHintLocation == RIGHT ? View.VISIBLE : View.GONE);
            floatHalfIconRightPoint.setVisibility(mHintLocation == LEFT ? View.VISIBLE : View.GONE);
        } else {
            floatHalfIconRightPoint.setVisibility(View.GONE);
            floatHalfIconLeftPoint.setVisibility(View.GONE);
        }

    }

    /**
     * 刷新红点
     */
    public void refreshRedPoint() {
        // Re-reads the red-point flag and redraws whichever form is visible. If neither is
        // visible, for example before inflation, nothing happens.
        if (floatHalfIcon != null && floatHalfIcon.getVisibility() == View.VISIBLE) {
            setFloatHalfIcon();
        } else if (floatIcon != null && floatIcon.getVisibility() == View.VISIBLE) {
            setFloatSolidIcon();
        }
    }

    private void setHasRedPointState() {
        Role role = RoleManager.getInstance().getRole();
        if (role != null) {
            String roleId = role.getRoleId();
            // The flag is stored per role under "red_packet_point" plus the role id. With no
            // current role there is no point.
            mHasRedPoint = SharedPreferencesHelper.getBoolean("red_packet_point" + roleId);
        } else {
            mHasRedPoint = false;
        }
    }

    /**
     * 初始化悬浮窗布局Params。
     */
    private void initFloatIconParams() {
        // The window manager and the layout params are created once per activity. Later init()
        // calls from the same activity keep them and the current icon position.
        if (mWindowManager == null) {
            // Taken from the activity rather than the application, so the icon window belongs to
            // that activity.
            mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        }

        // Refreshed on every init because the snap midpoint and the right-edge x depend on it.
        mScreenWidth = DensityUtil.getScreenWidth();

        if (mParams == null) {
            mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    PixelFormat.RGBA_8888);
            mParams.gravity = Gravity.START | Gravity.TOP;

            // A rebuilt params object keeps the edge last used, but takes the default height.
            if (mHintLocation == LEFT) {
                mParams.x = 0;
            } else {
                mParams.x = mScreenWidth;
            }
            mParams.y = DensityUtil.dip2px(mDefOffsetY);
        }
    }

    private void initTimer() {
        // onTick wakes the icon if a touch is in progress. onFinish sleeps the icon unless a touch
        // is in progress, in which case it stops the countdown; the next release restarts it.
        mFloatSleepCountDown.setOnSleepListener(new FloatSleepCountDown.OnSleepListener() {
            @Override
            public void onTick(long millisUntilFinished, boolean isHalf) {
                Log.d("sleep timer tick " + millisUntilFinished);
                if (isTouch) {
                    wakeUp();
                }
            }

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

    public void showFloat() {
        // Needs init first. Calling it while the icon is already added does nothing.
        if (!mAdd && logoView != null) {
            isTouch = false;
            try {
                // The full image is set before the view is attached, so a shown icon never starts
                // half-hidden.
                setFloatSolidIcon();
                mWindowManager.addView(logoView, mParams);
                // If addView throws, mAdd stays false, so a later showFloat retries.
                mAdd = true;
                mFloatSleepCountDown.start();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(e.toString());
            }
        }
    }

    public void hideFloat() {
        if (mAdd && logoView != null) {
            try {
                mWindowManager.removeViewImmediate(logoView);
                mFloatSleepCountDown.stop();
            } catch (Exception e) {
                Log.e(e.toString());
            }
            // Clears the sleep offset so the next showFloat starts fully visible.
            logoView.setScrollX(0);
            isSleep = false;
            mAdd = false;
            isTouch = false;
        }
    }

    // 休眠时浮标移出屏幕边缘的距离，为图标宽度的一半
    private final int logoScrollX = DensityUtil.dip2px(ICON_SIZE) / 2;

    /**
     * Scrolls the content half an icon outward, then animates translationX from that amount back
     * to 0. The icon therefore starts where it was and slides out. Example: 55 dp at density 2
     * gives 55 px; at LEFT, scrollX=55 and translation runs 55→0, moving the image 55 px past the
     * left edge.
     */
    private void deepSleep() {
        Log.d("deepSleep float by float window, status is " + isSleep);
        if (mAdd && logoView != null) {
            try {
                isSleep = true;
                int x = 0;
                if (mHintLocation == LEFT) {
                    x = logoScrollX;
                } else {
                    x = -logoScrollX;
                }
                logoView.setScrollX(x);
                mWindowManager.updateViewLayout(logoView, mParams);
                //平移动画
                ObjectAnimator moveAnim = ObjectAnimator.ofFloat(logoView, "translationX", x, 0);
                moveAnim.setDuration(300L);
                moveAnim.setInterpolator(new DecelerateInterpolator());
                moveAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The half image is swapped in only once the slide has finished.
                        setFloatHalfIcon();
                    }
                });
                moveAnim.start();
            } catch (Exception e) {
                Log.e(e.toString());
            }
        }

    }

    private void wakeUp() {
        Log.d("wakeUp float by float window " + isSleep);
        // Stops the countdown on every call, even when the icon is awake.
        mFloatSleepCountDown.stop();
        if (isSleep && mAdd && logoView != null) {
            // Undoes the sleep scroll before the full image returns.
            logoView.setScrollX(0);
            setFloatSolidIcon();
            isSleep = false;
        }
    }

    /**
     * Rebuilt params are reused for the activity. A new panel view is built with the given type
     * and index on every call.
     */
    private void initRedEnvelopeMainView(String type, String index) {
        // The params are built once per activity. Cutout mode and gravity are reapplied on each
        // call because the orientation may have changed, and a fresh main view is created each time.
        if (mRedMainViewParams == null) {
            mRedMainViewParams = new WindowManager.LayoutParams();
            mRedMainViewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            mRedMainViewParams.format = PixelFormat.TRANSLUCENT;
            mRedMainViewParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            mRedMainViewParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            mRedMainViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mRedMainViewParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        }

        // Short-edge cutout mode applies on Android P and later in landscape. It is not cleared if
        // a later call happens in portrait.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && CommonUtils.isScreenOrientationLandscape(mActivity)) {
            mRedMainViewParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        if (CommonUtils.isScreenOrientationLandscape(mActivity)) {
            // Landscape anchors the panel on the left, which matches the slide-in from the left.
            // Portrait anchors it at the bottom.
            mRedMainViewParams.gravity = Gravity.START | Gravity.LEFT;
        } else {
            mRedMainViewParams.gravity = Gravity.BOTTOM;
        }
        mRedMainView = new RedEnvelopeMainView(mActivity, type, index);
    }

    /**
     * 点击浮标直接进入
     */
    public void showRedEnvelopeMainView(String type, String index) {
        // Returns while a panel exists, including during its close animation.
        if (mRedMainView != null) {
            return;
        }
        // The icon is removed while the panel is open. Nothing in this class re-adds it when the
        // panel closes.
        hideFloat();
        initRedEnvelopeMainView(type, index);
        try {
            //滑入动画
            openAnimator();
            mWindowManager.addView(mRedMainView, mRedMainViewParams);
        } catch (Exception e) {
            Log.e(e.toString());
        }
    }

    /**
     * 从创建角色进入，已显示时刷新内容
     */
    public void showRedEnvelopeMainViewFromCreateRole(String type, String index) {

        try {
            // From role creation an open panel only reloads its content. Otherwise the panel opens
            // as it does from a click.
            if (mRedMainView != null) {
                mRedMainView.refresh(type, index);
            } else {
                hideFloat();
                initRedEnvelopeMainView(type, index);
                //滑入动画
                openAnimator();
                mWindowManager.addView(mRedMainView, mRedMainViewParams);
            }

        } catch (Exception e) {
            Log.e(e.toString());
        }
    }

    private void openAnimator() {
        if (CommonUtils.isScreenOrientationLandscape(mActivity)) {
            // Landscape slides in from the left by 66% of the screen width, fading from 0 to 1
            // over 300 ms. Example: a 2400 px width starts at translationX -1584.
            float x = (float) (DensityUtil.getScreenWidth() * 0.66);
            ObjectAnimator moveAnim = ObjectAnimator.ofFloat(mRedMainView, "translationX", -x, 0);
            moveAnim.setDuration(300L);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mRedMainView, "alpha", 0f, 1f);
            alphaAnim.setDuration(300L);
            moveAnim.setInterpolator(new DecelerateInterpolator());
            moveAnim.start();
            alphaAnim.start();
        } else {
            float y = mRedMainView.getY();
            // The int cast drops the fraction. Example: 1920 px gives 1459, so the panel rises
            // from y+1459 to y.
            float transY = (int) (DensityUtil.getScreenHeight() * 0.76);
            ObjectAnimator moveAnim = ObjectAnimator.ofFloat(mRedMainView, "translationY", y + transY, y);
            moveAnim.setDuration(300L);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mRedMainView, "alpha", 0f, 1f);
            alphaAnim.setDuration(300L);
            moveAnim.setInterpolator(new DecelerateInterpolator());
            moveAnim.start();
            alphaAnim.start();
        }
    }

    public void hideRedEnvelopeMainView() {
        // Starts only the animation. mRedMainView stays set until the removal at animation end.
        if (mRedMainView != null) {
            Log.d("hideRedEnvelopeMainView");
            closeAnimator();
        }
    }

    /**
     * Slides the panel out by its full width to the left, or its full height downward, and fades
     * it out. Removal and nulling happen only when the move ends.
     */
    private void closeAnimator() {

        try {
            ObjectAnimator moveAnim;
            if (CommonUtils.isScreenOrientationLandscape(mActivity)) {
                float x = mRedMainView.getWidth();
                moveAnim = ObjectAnimator.ofFloat(mRedMainView, "translationX", 0, -x);
            } else {
                float y = mRedMainView.getY();
                float transY = mRedMainView.getHeight();
                moveAnim = ObjectAnimator.ofFloat(mRedMainView, "translationY", y, y + transY);
            }
            moveAnim.setDuration(300L);
            moveAnim.setInterpolator(new DecelerateInterpolator());
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mRedMainView, "alpha", 1f, 0f);
            alphaAnim.setDuration(300L);
            moveAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        if (mRedMainView != null) {
                            mWindowManager.removeViewImmediate(mRedMainView);
                            mRedMainView = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            moveAnim.start();
            alphaAnim.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogout() {
        // Forwards logout to the registered listener, if any.
        if (redEnvelopeFloatListener != null) {
            redEnvelopeFloatListener.onLogoutSuccess();
        }
    }

    /**
     * 横竖屏切换更新浮标位置
     */
    public void onConfigurationChanged() {
        // After a rotation the icon returns to the left edge at the new default height, and is
        // moved at once if it is showing.
        mScreenWidth = DensityUtil.getScreenWidth();
        setDefOffsetY();
        mHintLocation = LEFT;
        if (mParams != null) {
            mParams.x = 0;
            mParams.y = DensityUtil.dip2px(mDefOffsetY);
        }
        if (mAdd && logoView != null) {
            Log.d("updateFloatIconPosition");
            mWindowManager.updateViewLayout(logoView, mParams);
        }
    }

    public interface RedEnvelopeFloatListener {
        void onLogoutSuccess();
    }

    public void setRedEnvelopeFloatListener(RedEnvelopeFloatListener redEnvelopeFloatListener) {
        this.redEnvelopeFloatListener = redEnvelopeFloatListener;
    }

    /**
     * Hides both windows and resets the icon to the left edge at default height. The panel is
     * removed asynchronously after its close animation. The inflated view and the activity
     * references are kept.
     */
    public void destroy() {
        try {
            mHasRedPoint = false;
            hideRedEnvelopeMainView();
            hideFloat();
            mHintLocation = LEFT;
            if (mParams != null) {
                mParams.x = 0;
                mParams.y = DensityUtil.dip2px(mDefOffsetY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
