/*
 * Drives account login and logout for the login plugin as one shared singleton. login reads stored
 * preference flags and the latest stored user, then either auto-logs in, asks for a quick account,
 * opens one-key login, or starts one of the login pages. Server status codes come back through
 * handlerResult, which sends register callbacks and then calls loginSuccess or raises one of two
 * failure counters that open tip pages. loginSuccess keeps the user in mLoginUser until the game
 * calls onLoginResponse, which merges it into the stored user and turns on the float or
 * red-envelope icon and the post-login pop layer, and logout undoes that. setGameContext must come
 * first, with an Activity, because pages, toasts, dialogs and icons all use mGameContext.
 */
package com.velvonex.plugin.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.callback.UserActionListener;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.exception.VelvonexRuntimeException;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.ActionBus;
import com.velvonex.base.utils.ChannelConfigUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.StateManager;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.base.webview.JsImplManager;
import com.velvonex.base.widget.poplayer.PopLayerManager;
import com.velvonex.base.widget.poplayer.PopLayerType;
import com.velvonex.base.widget.poplayer.RequestPopLayerHelper;
import com.velvonex.plugin.callback.LoginListener;
import com.velvonex.plugin.callback.LogoutListener;
import com.velvonex.plugin.floatmenu.FloatViewManager;
import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.plugin.login.ui.AccountInfoErrorTipActivity;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.AutoLoginTipDialog;
import com.velvonex.plugin.login.ui.LoginFailTipActivity;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.plugin.login.ui.PhoneLoginActivity;
import com.velvonex.plugin.redenvelopefloat.RedEnvelopeFloatIconManager;
import com.velvonex.plugin.redenvelopefloat.dialog.CreateRoleDialog;

/**
 * 账号登录、登出相关操作
 */
public class AccountAction implements UserActionListener {

    /**
     * Created lazily on the first getInstance call, so every caller shares the listeners, mode
     * flag and users held below.
     */
    private static AccountAction instance;
    private LogoutListener mLogoutListener;
    private LoginListener mLoginListener;
    /**
     * Expected to be an Activity, because startActivity and the red-envelope icon both cast it.
     */
    private Context mGameContext;
    /**
     * Reset on every login from MetaInfo and read later by the async callbacks, by handlerResult
     * and by logout.
     */
    private boolean isSmallGame = false;
    /**
     * Built in onLoginResponse by merging the stored latest user with the game's id and token.
     */
    private User mCurrentUser;
    //临时数据
    private User mLoginUser;

    public static AccountAction getInstance() {
        if (instance == null) {
            instance = new AccountAction();
        }
        return instance;
    }

    void setGameContext(Context gameContext) {
        this.mGameContext = gameContext;
    }

    public Context getGameContext() {
        return mGameContext;
    }

    /**
     * 登录并启动登录页相关界面
     *  @param context     上下文
     * @param loginListener 私有登录回调
     */
    void login(Context context, LoginListener loginListener) {
        // A null listener throws before any state is changed.
        if (loginListener == null) {
            throw new VelvonexRuntimeException("LoginListener不能为空");
        }
        // In red-envelope mode, the previous icon and role are cleared before a new login starts.
        if (checkRedEnvelope()) {
            RedEnvelopeFloatIconManager.getInstance().destroy();
            RoleManager.getInstance().setRole(null);
        }
        this.mLoginListener = loginListener;
        // Read before any branch. Both logout and a failed auto login set it, which turns the next
        // login into a page instead of an auto login.
        boolean isSwitchAccount = SharedPreferencesHelper.getBoolean("IS_SWITCH_ACCOUNT", false);
        User user = UserDao.getInstance().getLatestLoginUser(0);
        //login活动事件
        loginActiveEvent();

        // Simple-login mode never shows a login page. With no stored user it asks for a quick
        // account, otherwise it auto-logs in, and it ignores the switch flag.
        isSmallGame = MetaInfo.openSimpleLogin();
        if (isSmallGame) {
            if (user == null) {
                smallGameLogin();
            } else {
                autoLogin(user);
            }
            return;
        }
        // With a stored user, no switch flag and IS_USE_XC_LOGIN true, a null authorize code opens
        // AccountLoginActivity. A non-null code auto-logs in instead.
        if (user == null) {
            //表示第一次登录应用
            if (SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class).isShowOneKeyLogin()) {
                EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginChoose(1, 2, 6));
                //显示星辰一键登录
                OneKeyLoginAction.getInstance().openLoginAuth(context);
            } else {
                //显示登录选择页
                startActivity(new Bundle(), LoginIndexActivity.class);
            }
        } else {
            //表示用户当前拥有账户记录，判断用户是否手动切换该账户
            if (!isSwitchAccount) {
                //表示不是手动切换，执行自动登录
                boolean whetherSwitchLogin = SharedPreferencesHelper.getBoolean("IS_USE_XC_LOGIN");
                if (whetherSwitchLogin && user.getAuthorizeCode() == null) {
                    //使用星辰登录且无授权码时，进入账号登录页
                    startActivity(new Bundle(), AccountLoginActivity.class);
                } else {
                    autoLogin(user);
                }
            } else {
                // The flag is cleared at once, so only this one login after a switch shows a page;
                // the next login auto-logs in again.
                SharedPreferencesHelper.save("IS_SWITCH_ACCOUNT", false);
                boolean isAccountLoginPage = SharedPreferencesHelper.getBoolean("IS_ACCOUNT_LOGIN_PAGE", true);
                // IS_ACCOUNT_LOGIN_PAGE defaults to true when it was never saved, which opens the
                // account page. When it is false, user type 1 still opens the account page, type 3
                // with one-key enabled opens one-key login, and every other case opens the phone
                // page.
                if (user.getUserType() == 1 || isAccountLoginPage) {
                    startActivity(new Bundle(), AccountLoginActivity.class);
                } else {
                    if (user.getUserType() == 3 && SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class).isShowOneKeyLogin()) {
                        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginChoose(2, 2, 6));
                        OneKeyLoginAction.getInstance().openLoginAuth(context);
                    } else {
                        startActivity(new Bundle(), PhoneLoginActivity.class);
                    }
                }
            }
        }
    }

    private void autoLogin(final User user) {
        // Saved before the request, so the flag is already set when the result arrives.
        SharedPreferencesHelper.save("IS_AUTO_LOGIN", true);
        HttpHelperUtils.autoLogin(user.getAuthorizeCode(), new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> responseResult) {
                int statusCode = responseResult.getStatusCode();
                // Only status 21 copies the returned authorize code and register flag onto the
                // stored user. Every other field keeps its local value.
                if (statusCode == 21) {
                    user.setAuthorizeCode(responseResult.getData().getAuthorizeCode());
                    user.setRegister(responseResult.getData().isRegister());
                    handlerResult(statusCode, user);
                } else {
                    //登录错误
                    ToastUtil.getInstance(mGameContext).showLongToast(responseResult.getMessage());
                    //当发生错误时，会跳转到登录页
                    // Because IS_SWITCH_ACCOUNT is saved first, the re-entered login() shows a
                    // login page instead of retrying auto login. Simple-login mode never reads
                    // that flag and shows no page, so it only tells the game through the failure,
                    // which is then counted with an empty User.
                    if (!isSmallGame) {
                        SharedPreferencesHelper.save("IS_SWITCH_ACCOUNT", true);
                        login(mGameContext, mLoginListener);
                    }
                    // This runs after the re-entered login, so failure counting can still open a
                    // tip page on top of the page that login just opened.
                    handlerResult(statusCode, new User());
                }
            }
        });
    }

    private void smallGameLogin() {
        HttpHelperUtils.quickAccount(new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> responseResult) {
                int statusCode = responseResult.getStatusCode();
                // The response data is passed through without checks, so a success code without
                // data reaches loginSuccess with an empty User.
                handlerResult(statusCode, responseResult.getData());
            }
        });
    }

    /**
     * @param statusCode 状态码
     */
    public void handlerResult(int statusCode, User user) {
        // Simple-login mode skips register callbacks and both failure counters.
        if (isSmallGame) {
            smallHandlerResult(statusCode, user);
            return;
        }
        //注册回调处理
        onRegister(statusCode);
        // onRegister has already run, so for codes 6, 9, 13 and 17 the register callback comes
        // before onLoginSuccess. Codes 11, 15, 19 and 21 log in without a register callback.
        switch (statusCode) {
            case 6:
            case 9:
            case 11:
            case 13:
            case 15:
            case 17:
            case 19:
            case 21:
                loginSuccess(user);
                break;
            // The codes 7 to 22 listed here share one consecutive-failure counter, while code 8
            // uses a separate one. Unlisted codes change no counter.
            case 7:
            case 10:
            case 12:
            case 14:
            case 16:
            case 18:
            case 20:
            case 22:
                //计数连续登录失败次数
                whetherShowLoginFailTip();
                break;
            case 8:
                //计数连续账号信息错误次数
                whetherShowPasswordErrorTip();
                break;
            default:
                break;
        }
    }

    private void smallHandlerResult(int statusCode, User user) {
        // Only 6 and 21 log in. Any other code reaches the listener as a failure carrying the raw
        // code and a fixed message.
        switch (statusCode) {
            case 6:
            case 21:
                loginSuccess(user);
                break;
            default:
                mLoginListener.onLoginFail(statusCode, "登录失败");
                break;
        }

    }

    /**
     * Each listener call is null-checked here. Codes 11, 15, 19 and 21, and 12, 16, 20 and 22,
     * give no register callback at all.
     */
    private void onRegister(int statusCode) {
        switch (statusCode) {
            case 6:
            case 9:
            case 13:
            case 17:
                if (mLoginListener != null) {
                    mLoginListener.onRegisterSuccess();
                }
                break;
            case 7:
            case 10:
            case 14:
            case 18:
                if (mLoginListener != null) {
                    mLoginListener.onRegisterFail();
                }
                break;
            default:
                break;
        }
    }

    private void loginSuccess(User user) {
        // Kept until onLoginResponse merges it. A second success before then replaces it.
        mLoginUser = user;
        if (!isSmallGame) {
            // The tip dialog is shown before the listener hears of success. Its switch action logs
            // out through mLogoutListener.
            showAutoLoginTip(user);
        }
        // Both counters restart at zero after a success.
        SharedPreferencesHelper.save("LOGIN_FAIL_COUNT", 0);
        SharedPreferencesHelper.save("ACCOUNT_INFO_ERROR_FAIL_COUNT", 0);
        mLoginListener.onLoginSuccess(user.getAuthorizeCode());
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcAgentLoginResult(1));
    }

    private void showAutoLoginTip(User user) {
        AutoLoginTipDialog autoLoginTipDialog = new AutoLoginTipDialog(getGameContext(), user, new AutoLoginTipDialog.OnSwitchAccountListener() {
            @Override
            public void onSwitchAccount() {
                logout(mGameContext, mLogoutListener);
            }
        });
        autoLoginTipDialog.show();
    }


    private void whetherShowLoginFailTip() {
        // For example, a stored count of 2 becomes 3, so the count is reset to 0 and the tip page
        // opens; a stored 0 is saved as 1. Clearing the other counter makes each count track only
        // an unbroken run of one kind of failure.
        int currentLoginFailCount = SharedPreferencesHelper.getInt("LOGIN_FAIL_COUNT", 0) + 1;
        SharedPreferencesHelper.save("ACCOUNT_INFO_ERROR_FAIL_COUNT", 0);
        if (currentLoginFailCount == 3) {
            SharedPreferencesHelper.save("LOGIN_FAIL_COUNT", 0);
            startActivity(new Bundle(), LoginFailTipActivity.class);
        } else {
            SharedPreferencesHelper.save("LOGIN_FAIL_COUNT", currentLoginFailCount);
        }
    }

    private void whetherShowPasswordErrorTip() {
        // Works the same way as the login-failure counter: the third consecutive account-info
        // error resets the count and opens its tip page.
        int currentAccountInfoErrorFailCount = SharedPreferencesHelper.getInt("ACCOUNT_INFO_ERROR_FAIL_COUNT", 0) + 1;
        SharedPreferencesHelper.save("LOGIN_FAIL_COUNT", 0);
        if (currentAccountInfoErrorFailCount == 3) {
            SharedPreferencesHelper.save("ACCOUNT_INFO_ERROR_FAIL_COUNT", 0);
            startActivity(new Bundle(), AccountInfoErrorTipActivity.class);
        } else {
            SharedPreferencesHelper.save("ACCOUNT_INFO_ERROR_FAIL_COUNT", currentAccountInfoErrorFailCount);
        }
    }

    /**
     * mGameContext must be an Activity, or the cast below throws. The (0, 0) transition turns off
     * the page animation.
     */
    private void startActivity(Bundle actionBundle, Class tClass) {
        Intent intent = new Intent();
        intent.putExtra(BaseActivity.ACTION_PARAMS, actionBundle);
        intent.setClass(getGameContext(), tClass);
        getGameContext().startActivity(intent);
        ((Activity) getGameContext()).overridePendingTransition(0, 0);
    }

    /**
     * Called only for role reports with opType 1.
     */
    private void showFloat() {
        //显示红包时，不添加悬浮按钮
        if (checkRedEnvelope()) {
            return;
        }
        // The listener is attached before the menu is shown. Its logout runs only if
        // mLogoutListener was set.
        FloatViewManager.getInstance(mGameContext).setFloatMenuListener(new FloatViewManager.FloatMenuListener() {
            @Override
            public void onLogoutSuccess() {
                Log.d("logout by float manager");
                if (mLogoutListener != null) {
                    logout(mGameContext, mLogoutListener);
                }
            }
        });
        FloatViewManager.getInstance(mGameContext).showFloat();
    }

    private boolean checkRedEnvelope() {
        // Red-envelope mode is on while the stored UrlInfo has a non-empty red-envelope URL. It is
        // re-checked on every call, so a changed config takes effect at once.
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        return urlInfo != null && !TextUtils.isEmpty(urlInfo.getRedEnvelopeUrl());
    }

    /**
     * 上报角色信息
     *
     * @param opType 上报类型
     */
    void reportRoleInfo(int opType, final Role role) {
        // The role is stored for every opType, before anything is shown.
        RoleManager.getInstance().setRole(role);
        //打开悬浮按钮
        if (opType == 1) {
            showFloat();
        }
        // Sent for every opType, but it only makes a request in red-envelope mode.
        showRedEnvelopeCreateRoleDialog(opType, role);
    }

    private void showRedEnvelopeCreateRoleDialog(int opType, final Role role) {
        if (checkRedEnvelope()) {
            HttpHelperUtils.getRedEnvelopeCreateRole(opType, role, new HttpCallBack<String>() {
                @Override
                public void onFinished(ResponseResult<String> responseResult) {
                    // Status 1 shows the dialog with the returned string and saves a flag keyed by
                    // the role id. The red point is refreshed whatever the status.
                    if (responseResult.getStatusCode() == 1) {
                        CreateRoleDialog createRoleDialog = new CreateRoleDialog(mGameContext, responseResult.getData());
                        createRoleDialog.show();
                        //显示成功则保存红点状态
                        SharedPreferencesHelper.save("red_packet_point" + role.getRoleId(), true);
                    }
                    RedEnvelopeFloatIconManager.getInstance().refreshRedPoint();
                }
            });
        }
    }

    /**
     * @param context 上下文
     */
    void logout(Context context, LogoutListener listener) {
        // In simple-login mode no flag is changed, so the next login auto-logs in again.
        if (!isSmallGame) {
            SharedPreferencesHelper.save("IS_SWITCH_ACCOUNT", true);
            SharedPreferencesHelper.save("IS_AUTO_LOGIN", false);
        }
        // Undoes the subscribe made in onLoginResponse.
        JsImplManager.getInstance().unSubscribe(this);
        if (checkRedEnvelope()) {
            RedEnvelopeFloatIconManager.getInstance().destroy();
            RoleManager.getInstance().setRole(null);
        } else {
            // Tears down whichever of the two float managers the current mode uses.
            FloatViewManager.getInstance(context).destroy();
        }
        StateManager.getInstance().setLoginState(false);
        //关闭弹层
        PopLayerManager.getInstance(context).interrupt();
        // The listener must be non-null. It is told of success only after all teardown has run.
        listener.onLogoutSuccess();
    }

    void setLogoutListener(LogoutListener logoutListener) {
        this.mLogoutListener = logoutListener;
    }


    void onLoginResponse(String uid, String accessToken) {
        // Once saved, loginActiveEvent reports 2 instead of 1 on every later login.
        SharedPreferencesHelper.save("NO_FIRST_LOGIN", true);
        // Needs a stored latest user and the mLoginUser from loginSuccess. The game supplies the
        // id and token, and the rest comes from the login result.
        mCurrentUser = UserDao.getInstance().getLatestLoginUser(0);
        mCurrentUser.setUserId(uid);
        mCurrentUser.setAccessToken(accessToken);
        mCurrentUser.setAuthorizeCode(mLoginUser.getAuthorizeCode());
        mCurrentUser.setPassword(mLoginUser.getPassword());
        mCurrentUser.setRegister(mLoginUser.isRegister());
        mCurrentUser.setUserType(mLoginUser.getUserType());
        UserDao.getInstance().updateUser(mCurrentUser);
        // Runs after updateUser, so the merged record is saved before others are removed.
        clearTempAccount();
        JsImplManager.getInstance().subscribe(this);
        StateManager.getInstance().setLoginState(true);
        //显示红包icon
        if (checkRedEnvelope()) {
            RedEnvelopeFloatIconManager.getInstance().init((Activity) mGameContext);
            RedEnvelopeFloatIconManager.getInstance().setRedEnvelopeFloatListener(new RedEnvelopeFloatIconManager.RedEnvelopeFloatListener() {
                @Override
                public void onLogoutSuccess() {
                    Log.d("logout by float manager");
                    if (mLogoutListener != null) {
                        logout(mGameContext, mLogoutListener);
                    }
                }
            });
            RedEnvelopeFloatIconManager.getInstance().showFloat();
        }

        //推送登录后弹层
        ActionBus.getInstance().add("ACTION_POPUP", new ActionBus.OnActionCallBack() {
            @Override
            public void onEvent() {
                RequestPopLayerHelper requestPopLayerHelper = new RequestPopLayerHelper();
                requestPopLayerHelper.request(mGameContext, PopLayerType.LOGIN_AFTER, "");
            }
        });
        ActionBus.getInstance().post("ACTION_POPUP");
    }

    private void clearTempAccount() {
        // When isXingchenChannel is true, no records are deleted. Otherwise deleteUserWithoutId is
        // called with the current user's name.
        if (ChannelConfigUtil.isXingchenChannel()) {
            return;
        }
        String userName = mCurrentUser.getUserName();
        UserDao.getInstance().deleteUserWithoutId(userName);
    }


    /**
     * Only the float menu is resumed; the red-envelope icon is not touched here.
     */
    public void onResume() {
        FloatViewManager.getInstance(mGameContext).onResume();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FloatViewManager.getInstance(mGameContext).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Chooses the manager by the same red-envelope check used when the icons were created.
     */
    public void onConfigurationChanged(Context context) {
        if (checkRedEnvelope()) {
            RedEnvelopeFloatIconManager.getInstance().onConfigurationChanged();
        } else {
            FloatViewManager.getInstance(mGameContext).onConfigurationChanged(context);
        }
    }

    /**
     * Only logs; the permission results are not used.
     */
    public void onOneKeyRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(this + ":" + "onRequestPermissionsResult");
    }

    /**
     * 登录事件
     */
    private void loginActiveEvent() {
        // Reports 1 until the first onLoginResponse saves NO_FIRST_LOGIN, and 2 after that.
        if (!SharedPreferencesHelper.getBoolean("NO_FIRST_LOGIN")) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcShowLogin(1));
        } else {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcShowLogin(2));
        }
        EventTrackingUtil.getInstance().onXcSignatureMd5();
    }

    @Override
    public void openCoupon() {
        // A context that is not an Activity is ignored. Otherwise the coupon view is opened on the
        // UI thread.
        if (!(mGameContext instanceof Activity)) {
            return;
        }
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatViewManager.getInstance(mGameContext).showCoupon();
            }
        });
    }
}
