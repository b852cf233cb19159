/*
 * Adapts the generic Channel interface to the login and payment plugins, so the game talks to one
 * object. init forwards the login plugin's init result to the caller's InitListener and registers
 * a logout listener that reports to the inherited mLogoutListener. login keeps the caller's
 * callback and turns the plugin's authorize code into a LoginInfo, while register outcomes go to
 * PluginManager. onLoginResponse hands the game's user id and token back to the plugin, and pay
 * needs the inherited mUserInfo to be set. Each Android lifecycle override calls super first and
 * then forwards to LoginPlugin, and onResume also forwards to PayPlugin.
 */
package com.velvonex.channel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.utils.Log;
import com.velvonex.base.widget.dialog.DialogUtils;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.parse.channel.Channel;
import com.velvonex.plugin.api.LoginPlugin;
import com.velvonex.plugin.callback.LoginListener;
import com.velvonex.plugin.callback.LogoutListener;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.callback.OrderListener;

public class VelvoNexSDK extends Channel {

    /**
     * Holds the callback from the most recent login call. The plugin listener reads this field
     * rather than the parameter, so a later login call also receives the results of an earlier
     * request that is still pending.
     */
    private CallBackListener<LoginInfo> mLoginInfoCallBackListener;

    public VelvoNexSDK() {

    }

    @Override
    public void init(Context context, final InitListener initListener) {
        // The base class gets the context and listener before the plugin starts. The plugin's own
        // result then reaches the same initListener through the listener below.
        super.init(context, initListener);
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        //初始化工具

        LoginPlugin.getInstance().init(context, new com.velvonex.plugin.callback.InitListener() {
            @Override
            public void initSuccess() {
                // Inside the anonymous listener, this is the listener object, so the log names the
                // listener and not the SDK instance.
                Log.d(this + " initSuccess");
                initListener.initSuccess();
            }

            @Override
            public void initFail(int errorCode, String errorMsg) {
                Log.d(this + " initFail , code:" + errorCode + ", msg:" + errorMsg);
                initListener.initFail(errorCode, errorMsg);
            }
        });
        // Success is forwarded to the inherited mLogoutListener, which the base class must have
        // set before a logout arrives. Failure here is only logged.
        LoginPlugin.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                Log.d(this + " setLogoutListener onLogoutSuccess");
                mLogoutListener.onLogoutSuccess();
            }

            @Override
            public void onLogoutFail() {
                Log.d(this + " setLogoutListener onLogoutFail");
            }
        });
    }

    @Override
    public void login(CallBackListener<LoginInfo> callBackListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Stored before the plugin call so that the callbacks below find the listener even if the
        // plugin answers at once.
        this.mLoginInfoCallBackListener = callBackListener;
        LoginPlugin.getInstance().login(new LoginListener() {
            @Override
            public void onLoginSuccess(String authorizeCode) {
                Log.s("velvonex onLoginSuccess, authorizeCode is " + authorizeCode);
                // The authorize code is the only field filled in LoginInfo.
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setAuthorizeCode(authorizeCode);
                mLoginInfoCallBackListener.onSuccess(loginInfo);
            }

            @Override
            public void onLoginFail(int errorCode, String errorMsg) {
                Log.d(this + " onLoginFail , code:" + errorCode + ", msg:" + errorMsg);
                mLoginInfoCallBackListener.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onRegisterSuccess() {
                Log.d(this + " onRegisterSuccess");
                // Register results bypass the login callback and go to PluginManager together with
                // the channel's inherited mContext.
                PluginManager.getInstance().onRegister(mContext, true);
            }

            @Override
            public void onRegisterFail() {
                Log.d(this + " onRegisterFail");
                PluginManager.getInstance().onRegister(mContext, false);
            }

        });
    }

    @Override
    public void logout() {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        LoginPlugin.getInstance().logout(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                Log.d(this + " onLogoutSuccess");
                mLogoutListener.onLogoutSuccess();
            }

            @Override
            public void onLogoutFail() {
                Log.d(this + " onLogoutFail");
                mLogoutListener.onLogoutFail();
            }
        });
    }

    @Override
    public void onLoginResponse(UserInfo userInfo) {
        // userInfo and its user id must be non-null, because isEmpty is called on the id. An empty
        // id skips the plugin call, so LoginPlugin never learns of that login.
        super.onLoginResponse(userInfo);
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

        if (!userInfo.getUserId().isEmpty()) {
            LoginPlugin.getInstance().onLoginResponse(userInfo.getUserId(), userInfo.getAccessToken());
        }
    }

    @Override
    public void pay(Order order, final PayListener payListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // mUserInfo is inherited from Channel. While it is null, the payment fails at once through
        // payFail and PayPlugin is never contacted.
        if (mUserInfo == null) {
            Log.e("二验异常");
            payListener.payFail();
            return;
        }

        // Only onPay is handled. The game gets the returned order id first, and PluginManager is
        // then told of the original Order object.
        PayPlugin.getInstance().pay(mContext, mUserInfo, order, new OrderListener() {
            @Override
            public void onPay(String velvonexOrderId) {
                Log.s(this + " onPaySuccess , velvonexOrderId:" + velvonexOrderId);
                payListener.paySuccess(velvonexOrderId);
                PluginManager.getInstance().onPaySuccess(mContext, order);
            }
        });
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        // PayPlugin's onResume takes no context, unlike the login plugin's.
        LoginPlugin.getInstance().onResume(context);
        PayPlugin.getInstance().onResume();
    }


    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);
        LoginPlugin.getInstance().onActivityResult(context, requestCode, resultCode, data);

    }

    @Override
    public void exit(Context context, ExitListener exitListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The plugin is told to exit before the shared exit dialog opens on the given context.
        LoginPlugin.getInstance().exit();
        DialogUtils.getInstance().showExitDialog(context);
    }

    @Override
    public void uploadRoleInfo(int actionType, Role role) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The action type is passed through unchanged, so its meaning is decided by the plugin.
        LoginPlugin.getInstance().reportRoleInfo(actionType, role);
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        LoginPlugin.getInstance().onCreate(context);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        LoginPlugin.getInstance().onPause(context);
    }

    @Override
    public void onStop(Context context) {
        super.onStop(context);
        LoginPlugin.getInstance().onStop(context);
    }

    @Override
    public void onRestart(Context context) {
        super.onRestart(context);
        LoginPlugin.getInstance().onRestart(context);
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        LoginPlugin.getInstance().onDestroy(context);
    }

    @Override
    public void onStart(Context context) {
        super.onStart(context);
        LoginPlugin.getInstance().onStart(context);
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        super.onNewIntent(context, intent);
        // Only the context reaches the plugin; the new Intent is seen by the base class alone.
        LoginPlugin.getInstance().onNewIntent(context);
    }

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
        LoginPlugin.getInstance().onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        super.onConfigurationChanged(context, newConfig);
        // Only the context is forwarded; the new Configuration stays with the base class.
        LoginPlugin.getInstance().onConfigurationChanged(context);
    }
}
