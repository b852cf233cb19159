/*
 * Shows a welcome dialog after login, anchored to the top with the full-screen flag set, that
 * closes itself about two seconds after creation. The constructor sets the window flags, offset
 * and animation. onCreate then binds views, reads the auto-login flag, fills in the greeting and
 * an optional extra tip, and starts a daemon Timer. The countdown and the switch-account button
 * share that Timer, and each cancels it before closing the dialog. initVariable must run first in
 * onCreate, since initView needs isAutoLogin and schedule needs mTimer.
 */
package com.velvonex.plugin.login.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.sdk.mkt.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动登录弹窗
 */
public class AutoLoginTipDialog extends Dialog implements View.OnClickListener {
    private final Context mContext;
    private TextView mWelcomeContent;
    private TextView mSwitchAccount;
    private TextView mExtraTips;
    private final User mUser;
    private Timer mTimer;
    private final OnSwitchAccountListener mOnSwitchAccountListener;
    private boolean isAutoLogin;

    public AutoLoginTipDialog(Context context, User user, OnSwitchAccountListener onSwitchAccountListener) {
        super(context, R.style.jh_dialog_auto_login_tip_style);
        mContext = context;
        mUser = user;
        mOnSwitchAccountListener = onSwitchAccountListener;
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.jh_dialog_auto_login_tip);
        Window window = getWindow();
        if (window != null) {
            // 全屏显示
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // With gravity set to TOP below, this offset moves the dialog 100 pixels down from the
            // top edge.
            layoutParams.y = 100;
            window.setAttributes(layoutParams);
            //动画
            window.setWindowAnimations(R.style.jh_dialog_auto_login_tip_animation_style);
            //在上方
            window.setGravity(Gravity.TOP);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initView();
        initListener();
        //定时器
        schedule();
    }

    /**
     * 定时隐藏dialog
     */
    private void schedule() {
        // The task fires at 0 ms and then every 1000 ms. With time starting at 3, the first tick
        // makes it 2, the second makes it 1, and the third, about 2000 ms in, posts the close to
        // the UI thread, because Timer runs tasks on its own background thread.
        mTimer.schedule(new TimerTask() {
            private int time = 3;
            @Override
            public void run() {
                if (time == 1) {
                    ThreadPoolUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stops further ticks, since time stays at 1 and each later tick would
                            // post again; then closes the dialog, not the timer task.
                            mTimer.cancel();
                            AutoLoginTipDialog.this.cancel();
                        }
                    });
                } else {
                    time--;
                }
            }
        }, 0, 1000);
    }

    private void initView() {
        // The switch-account link is hidden unless the stored IS_AUTO_LOGIN flag was true.
        if (!isAutoLogin) {
            mSwitchAccount.setVisibility(View.GONE);
        }
        //手机用户登录
        if (mUser.getUserType() == 2 && mUser.getPhoneNumber() != null) {
            mWelcomeContent.setText(mUser.getInsensitivePhoneNumber() + "，欢迎进入游戏");
        }
        else {
            mWelcomeContent.setText(mUser.getUserName() + "，欢迎进入游戏");
        }
        // 判断是否需要显示额外弹窗信息
        boolean isShowLoginTips = SharedPreferencesHelper.getObject(ConfigInfo.TipsInfo.class).isShowLoginTips();
        int loginTimesLimit = SharedPreferencesHelper.getObject(ConfigInfo.TipsInfo.class).getLoginTimes();
        int loginTimes = SharedPreferencesHelper.getInt("LOGIN_TIMES");
        // LOGIN_TIMES counts dialog shows since the last tip. With a limit of 3 and a stored count
        // of 3, the tip shows, the count resets to 0 and 1 is saved. With a stored count of 1, no
        // tip appears and 2 is saved.
        if (isShowLoginTips && loginTimes >= loginTimesLimit) {
            mExtraTips.setVisibility(View.VISIBLE);
            mExtraTips.setText(SharedPreferencesHelper.getObject(ConfigInfo.TipsInfo.class).getLoginTipsContent());
            loginTimes = 0;
        }
        else {
            mExtraTips.setVisibility(View.GONE);
        }
        SharedPreferencesHelper.save("LOGIN_TIMES", loginTimes + 1);
    }

    private void initListener() {
        mSwitchAccount.setOnClickListener(this);
    }

    private void initVariable() {
        mWelcomeContent = findViewById(R.id.jh_account_welcome);
        mSwitchAccount = findViewById(R.id.jh_switch_account);
        mExtraTips = findViewById(R.id.tv_extra_tips);
        // Passing true makes the Timer's thread a daemon, so it does not keep the process alive.
        mTimer = new Timer(true);
        isAutoLogin = SharedPreferencesHelper.getBoolean("IS_AUTO_LOGIN", false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jh_switch_account) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLogoutResult(1));
            // The timer is cancelled before closing so the countdown cannot post a second close,
            // and the listener is told only after the dialog is cancelled.
            mTimer.cancel();
            cancel();
            mOnSwitchAccountListener.onSwitchAccount();
        }
    }

    public interface OnSwitchAccountListener {
        void onSwitchAccount();
    }
}
