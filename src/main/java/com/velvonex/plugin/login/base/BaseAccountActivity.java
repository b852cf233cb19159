/*
 * Shared account-flow actions for login screens: moving between the login, register, quick-account
 * and protocol screens, quick play, account login, choosing the register way and recording
 * login-choice events. The network calls show the loading dialog, hide it in the callback, and
 * report every outcome to the inherited action through handlerResult. Success paths finish the
 * screen. Failures pass an empty User rather than null.
 */
package com.velvonex.plugin.login.base;

import android.os.Bundle;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.LimitFastCallUtil;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.api.AccountAction;
import com.velvonex.plugin.api.OneKeyLoginAction;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.AccountRegisterActivity;
import com.velvonex.plugin.login.ui.PhoneLoginActivity;
import com.velvonex.plugin.login.ui.ProtocolActivity;
import com.velvonex.plugin.login.ui.QuickAccountActivity;
import com.velvonex.plugin.utils.Screenshot;

/**
 * 描述：账号界面的封装
 */
public abstract class BaseAccountActivity extends BaseActivity {

    /**
     * Passing true closes this screen once the next one has started.
     */
    protected void jumpToAccountLoginActivity() {
        startActivity(true, new Bundle(), AccountLoginActivity.class);
    }

    protected void jumpToPhoneLoginActivity() {
        startActivity(true, new Bundle(), PhoneLoginActivity.class);
    }


    protected void jumpToAccountRegisterActivity() {
        startActivity(true, new Bundle(), AccountRegisterActivity.class);
    }

    protected void jumpToQuickAccountActivity(User user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(QuickAccountActivity.USER, user);
        startActivity(true, bundle, QuickAccountActivity.class);
    }

    /**
     * 打开协议
     *
     * @param type 协议类型
     * @param url  协议地址
     */
    protected void openProtocol(int type, String url) {
        Bundle bundle = new Bundle();
        bundle.putInt(ProtocolActivity.PROTOCOL_FLAG, type);
        bundle.putString(ProtocolActivity.PROTOCOL_URL, url);
        // false keeps this screen open under the protocol page, so closing the protocol returns
        // here.
        startActivity(false, bundle, ProtocolActivity.class);
    }

    protected void quickGame() {
        // Repeated taps inside the fast-call window are ignored before any event or request is
        // made.
        if (LimitFastCallUtil.isFastCall()) {
            return;
        }
        // The click is recorded before the branch, so it is counted whichever path follows.
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginButton(13));
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class);
        boolean isQuickRegNeedSelect = switchInfo.isQuickRegNeedSelect();
        // When the switch is on, a generated account is shown for the user to confirm, and nothing
        // is reported to action yet. Otherwise the quick account is created and reported at once.
        if (isQuickRegNeedSelect) {
            generateAccount();
        } else {
            showMyDialog();
            HttpHelperUtils.quickAccount(new HttpCallBack<User>() {
                @Override
                public void onFinished(ResponseResult<User> responseResult) {
                    hideMyDialog();
                    int statusCode = responseResult.getStatusCode();
                    // Only status 6 counts as success here; the screen closes only on this path.
                    if (statusCode == 6) {// 快速游戏成功
                        User user = responseResult.getData();
                        // The toast appears only when the screenshot save reports true. The result
                        // is reported either way.
                        boolean result = Screenshot.save(user);
                        if (result) {
                            showToast("账号密码已保存在手机图库中");
                        }
                        action.handlerResult(statusCode, user);
                        finish();
                    } else {
                        showToast(responseResult.getMessage());
                        // On failure the screen stays open and handlerResult gets an empty User
                        // with the failing status code.
                        action.handlerResult(statusCode, new User());
                    }
                }
            });
        }
    }

    private void generateAccount() {
        showMyDialog();
        HttpHelperUtils.generateAccount(new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> responseResult) {
                hideMyDialog();
                // Status 0 is the only failure shown; any other code opens the quick account
                // screen with the returned data.
                if (responseResult.getStatusCode() == 0) {
                    ToastUtil.getInstance(BaseAccountActivity.this).showShortToast(responseResult.getMessage());
                } else {
                    jumpToQuickAccountActivity(responseResult.getData());
                }
            }
        });
    }

    /**
     * 账号登录
     */
    protected void accountLogin(User user) {
        showMyDialog();
        HttpHelperUtils.accountLogin(user.getUserType(), user.getUserName(), user.getPhoneNumber(), user.getPassword(), new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> responseResult) {
                hideMyDialog();
                int statusCode = responseResult.getStatusCode();
                // Status 11 is the only success path. The returned string becomes the user's
                // authorize code, and the user is marked as not newly registered.
                if (statusCode == 11) {
                    user.setAuthorizeCode(responseResult.getData());
                    user.setRegister(false);
                    action.handlerResult(statusCode, user);
                    // Recorded before finish, so the next launch can tell that the account login
                    // page was last used.
                    SharedPreferencesHelper.save("IS_ACCOUNT_LOGIN_PAGE", true);
                    finish();
                } else {
                    showToast(responseResult.getMessage());
                    // An HTTP 408 response is reported as status 8 instead of the server's status
                    // code.
                    if (responseResult.getResponseCode() == 408) {
                        statusCode = 8;
                    }
                    // The stored fail count is only read here. The screen closes when it equals
                    // exactly 2, and handlerResult still runs afterwards.
                    if (SharedPreferencesHelper.getInt("ACCOUNT_INFO_ERROR_FAIL_COUNT", 0) == 2) {
                        finish();
                    }
                    action.handlerResult(statusCode, new User());
                }
            }
        });
    }

    protected int getRegisterWay() {
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class);
        int registerWay;
        //若不是模拟器，使用配置的注册方式
        if ("0".equals(DeviceInfo.checkIsEmulator())) {
            registerWay = switchInfo.getRegisterWay();
        } else { //若是模拟器，使用配置的模拟器注册方式
            registerWay = switchInfo.getEmulatorRegisterWay();
        }
        return registerWay;
    }

    protected void backToOneKeyLogin() {
        // Opens the one-key login with the game's context before closing this screen.
        OneKeyLoginAction.getInstance().openLoginAuth(AccountAction.getInstance().getGameContext());
        finish();
    }

    protected void loginWayEvent(int event, int clickType) {
        // Until NO_FIRST_LOGIN is set, events go under category 1 and afterwards under category 2.
        // The flag is not set here.
        if (!SharedPreferencesHelper.getBoolean("NO_FIRST_LOGIN")) {
            // 首次登录
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginChoose(1, event, clickType));
        } else {
            // 不是首次登录
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginChoose(2, event, clickType));
        }
    }

}
