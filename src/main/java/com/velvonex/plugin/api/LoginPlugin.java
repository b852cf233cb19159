/*
 * Gives the host game one entry point for login, logout, role reporting and Activity lifecycle
 * events, and forwards each of these to the AccountAction singleton. init saves the Context,
 * starts the one-key login setup and links AccountAction. It must therefore run before login,
 * logout, setLogoutListener, onLoginResponse or reportRoleInfo, because those use mAccountAction
 * without a null check. The lifecycle hooks instead skip their call while mAccountAction is still
 * null, and several of them do nothing at all.
 */
package com.velvonex.plugin.api;

import android.content.Context;
import android.content.Intent;

import com.velvonex.base.bean.Role;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.plugin.callback.InitListener;
import com.velvonex.plugin.callback.LoginListener;
import com.velvonex.plugin.callback.LogoutListener;

public class LoginPlugin {

    private AccountAction mAccountAction;
    private Context mContext;

    /**
     * Created eagerly when the class loads, so getInstance always returns this one object.
     */
    private static final LoginPlugin mLoginPlugin = new LoginPlugin();

    private LoginPlugin() {
    }

    public static LoginPlugin getInstance() {
        return mLoginPlugin;
    }

    private void initAction(Context context) {
        mAccountAction = AccountAction.getInstance();
        mAccountAction.setGameContext(context);
    }

    /**
     * The one-key setup reads saved config before AccountAction is linked. initSucceedListener is
     * told of success, and an init result of 1 is recorded, whatever the one-key SDK reports,
     * because that SDK gives its result only through its own listener.
     */
    public void init(Context context, InitListener initSucceedListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mContext = context;
        OneKeyLoginAction.getInstance().initShanYan();
        initAction(context);
        initSucceedListener.initSuccess();
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcInitResult(1, ""));
    }

    /**
     * 登录
     */
    public void login(LoginListener loginListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Uses the Context saved by init, not a Context passed in here.
        mAccountAction.login(mContext, loginListener);
    }

    /**
     * 退出
     */
    public void logout(LogoutListener logoutListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mAccountAction.logout(mContext, logoutListener);
    }

    /**
     * 设置用户主动退出监听
     *
     * @param logoutListener 退出监听
     */
    public void setLogoutListener(LogoutListener logoutListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mAccountAction.setLogoutListener(logoutListener);
    }

    /**
     * 返回登录结果
     *
     * @param uid         用户id
     * @param accessToken accessToken
     */
    public void onLoginResponse(String uid, String accessToken) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mAccountAction.onLoginResponse(uid, accessToken);
    }

    /**
     * 上传角色信息
     */
    public void reportRoleInfo(final int status, Role role) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mAccountAction.reportRoleInfo(status, role);
    }

    /**
     * cp接入需在对应生命周期中调用对应函数
     */
    public void onCreate(Context context) {

    }

    public void onStart(Context context) {

    }

    public void onResume(Context context) {
        // Lifecycle calls may arrive before init, and the null check makes them no-ops until then.
        if (mAccountAction != null) {
            mAccountAction.onResume();
        }
    }

    public void onPause(Context context) {

    }

    public void onStop(Context context) {

    }

    public void onRestart(Context context) {

    }

    public void onDestroy(Context context) {

    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (mAccountAction != null) {
            mAccountAction.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        if (mAccountAction != null) {
            // Permission results go to the one-key handler of AccountAction, and the Context
            // argument is not used.
            mAccountAction.onOneKeyRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onNewIntent(Context context) {

    }

    public void onConfigurationChanged(Context context) {
        if (mAccountAction != null) {
            mAccountAction.onConfigurationChanged(context);
        }
    }

    public void exit() {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }
}
