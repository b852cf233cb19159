/*
 * Base of channel adapters, on which init must run first: it stores the context and sets up
 * AppManager, SharedPreferencesHelper, the shipped config and then PluginManager. onLoginResponse
 * keeps the signed-in user and passes it to the plugins along with that stored context. Login,
 * logout, pay, exit and role upload are abstract, so each channel supplies them. The lifecycle
 * hooks only log here.
 */
package com.velvonex.core.parse.channel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.plugin.callback.LogoutListener;

/**
 * Base of every channel adapter: sets up the shared utilities and the plugins, keeps the
 * signed-in user and the game's logout listener.
 */
public abstract class Channel {

    protected Context mContext;
    protected UserInfo mUserInfo;
    protected LogoutListener mLogoutListener;

    /**
     * Stored in the protected field, where subclasses can read it.
     */
    public void setLogoutListener(LogoutListener logoutListener) {
        this.mLogoutListener = logoutListener;
    }

    public void init(Context context, InitListener initListener) {
        Log.d("Channel init");
        mContext = context;
        // The shared utilities are set up before ConfigInfo.load and the plugins, which run after
        // them in this method.
        AppManager.getInstance().init(context);
        SharedPreferencesHelper.init(context);
        // The shipped config must be stored before the plugins read it.
        ConfigInfo.load(context);
        PluginManager.getInstance().onInit(context);
    }

    public abstract void login(CallBackListener<LoginInfo> callBackListener);

    public abstract void logout();

    /**
     * Expects init to have run, since mContext is set only there; before init the plugins would
     * receive a null context.
     */
    public void onLoginResponse(UserInfo userInfo) {
        Log.d("Channel onLoginResponse");
        // A later response replaces the stored user.
        mUserInfo = userInfo;
        PluginManager.getInstance().onLoginResponse(mContext, userInfo);
    }

    public abstract void pay(Order order, PayListener payListener);

    public abstract void exit(Context context, ExitListener exitListener);

    public abstract void uploadRoleInfo(int actionType, Role role);

    /**
     * These activity lifecycle hooks only log; a channel overrides the ones it needs.
     */
    public void onCreate(Context context) {
        Log.d("Channel onCreate");
    }

    public void onStart(Context context) {
        Log.d("Channel onStart");
    }

    public void onResume(Context context) {
        Log.d("Channel onResume");
    }

    public void onPause(Context context) {
        Log.d("Channel onPause");
    }

    public void onStop(Context context) {
        Log.d("Channel onStop");
    }

    public void onRestart(Context context) {
        Log.d("Channel onRestart");
    }

    public void onDestroy(Context context) {
        Log.d("Channel onDestroy");
    }

    public void onNewIntent(Context context, Intent intent) {
        Log.d("Channel onNewIntent");
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        Log.d("Channel onActivityResult");
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        Log.d("Channel onRequestPermissionsResult");
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
        Log.d("Channel onConfigurationChanged");
    }
}
