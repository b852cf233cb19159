/*
 * Runs the one-key phone login through OneKeyLoginManager. initShanYan initialises the SDK with an
 * app id from saved config and, on success, pre-fetches phone info, saving the outcome under
 * HAS_PHONE_INFO. openLoginAuth shows an auth page styled by the logo setting; when the user
 * confirms, oneKeyLogin sends the SDK token to the server and passes the result to
 * AccountAction.handlerResult. If the page fails to open, the user is sent to other login
 * Activities. initShanYan also loads the agreement links that the auth page shows, so it has to
 * run before openLoginAuth.
 */
package com.velvonex.plugin.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.LoadingDialog;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.plugin.login.ui.PhoneLoginActivity;
import com.velvonex.plugin.utils.Screenshot;
import com.velvonex.sdk.mkt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪验工作流程：
 * 初始化SDK ->预取号 ->拉起授权页 ->一键登录
 */
public class OneKeyLoginAction {

    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static OneKeyLoginAction onekeyLoginAction;

    /**
     * User returned by the server for the last one-key login. Its type is set to 3 before it is
     * handed on.
     */
    private User mUser;
    /**
     * Agreement URLs read from saved config in initShanYan and put on the auth page by
     * commonConfig. They stay null until initShanYan has run.
     */
    private String mRegisterUrl;
    private String mPrivacyUrl;

    private OneKeyLoginAction() {

    }

    public static OneKeyLoginAction getInstance() {
        if (onekeyLoginAction == null) {
            onekeyLoginAction = new OneKeyLoginAction();
        }
        return onekeyLoginAction;
    }

    /**
     * 一键登录:
     * 初始化闪验SDK成功后调用预取号接口.
     */
    public void initShanYan() {
        //初始化隐私协议地址
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        // The URLs are stored before the app id check, so the auth page keeps its links even when
        // one-key login is off.
        mPrivacyUrl = urlInfo.getPrivacyUrl();
        mRegisterUrl = urlInfo.getRegisterUrl();
        ConfigInfo.SwitchInfo info = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class);
        String appId = info.getOneKeyAppId();
        // A missing or empty app id turns one-key login off: the SDK is not initialised and
        // HAS_PHONE_INFO keeps whatever value it had.
        if (appId == null || appId.isEmpty()) {
            return;
        }
        //使用闪验 SDK 进行初始化
        OneKeyLoginManager.getInstance().setDebug(PackageInfo.isApkDebugAble());
        OneKeyLoginManager.getInstance()
                .init(AppManager.getInstance().getContext(), appId,
                        new InitListener() {

                            @Override
                            public void getInitStatus(int code, String result) {
                                Log.d("闪验初始化, code:" + code + ", result:" + result);
                                // Only code 1022 goes on to the phone-info pre-fetch. Any other
                                // code is recorded as a one-key failure, together with the SDK's
                                // result text.
                                if (code == 1022) {
                                    getPhoneInfo();
                                } else {
                                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onOneKeyLoginFail(result));
                                }
                            }
                        });
    }

    private void getPhoneInfo() {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {

            @Override
            public void getPhoneInfoStatus(int code, String result) {
                Log.d("闪验预取号, code:" + code + ", result:" + result);
                if (code != 1022) {
                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onOneKeyLoginFail(result));
                }
                // Saved on every callback and true only for code 1022, so a later failed pre-fetch
                // clears an earlier success.
                SharedPreferencesHelper.save("HAS_PHONE_INFO", code == 1022);
            }
        });
    }

    public void openLoginAuth(Context context) {
        // Each branch builds both a portrait and a landscape config from commonConfig plus the
        // per-orientation offsets.
        if (MetaInfo.hasShowLogo()) {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(getPortraitUIWithLogo(context), getLandscapeUIWithLogo(context));
        } else {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(getPortraitUINoLogo(context), getLandscapeUINoLogo(context));
        }
        // The loading dialog is dismissed in both callbacks below, both on the open result and on
        // the login result.
        LoadingDialog.showLoadingDialog(context);
        OneKeyLoginManager.getInstance()
                .openLoginAuth(false, new OpenLoginAuthListener() {

                    @Override
                    public void getOpenLoginAuthStatus(int code, String result) {
                        LoadingDialog.dismissLoadingDialog();
                        Log.d("getOpenLoginAuthStatus, code:" + code + ", result:" + result);
                        // Any code other than 1000 counts as a failed open. HAS_PHONE_INFO is
                        // reset to false, and the user goes to PhoneLoginActivity if
                        // getLatestLoginUser(0) finds a user, or to LoginIndexActivity if it does
                        // not.
                        if (code != 1000) {
                            Intent intent = new Intent();
                            SharedPreferencesHelper.save("HAS_PHONE_INFO", false);
                            User user = UserDao.getInstance().getLatestLoginUser(0);
                            if (user != null) {
                                intent.setClass(context, PhoneLoginActivity.class);
                                context.startActivity(intent);
                            } else {
                                intent.setClass(context, LoginIndexActivity.class);
                                context.startActivity(intent);
                            }
                            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onOneKeyLoginFail(result));
                        }
                    }
                }, new OneKeyLoginListener() {

                    @Override
                    public void getOneKeyLoginStatus(int code, String result) {
                        LoadingDialog.dismissLoadingDialog();
                        Log.d("getOneKeyLoginStatus, code:" + code + ", result:" + result);
                        // On code 1000 a click event is recorded first, and then the result text
                        // is parsed for the token in oneKeyLogin. Any other code only records the
                        // failure and shows a toast.
                        if (code == 1000) {
                            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginButton(15));
                            oneKeyLogin(context, result);
                        } else {
                            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onOneKeyLoginFail(result));
                            ToastUtil.getInstance(context).showLongToast("一键登录失败, 请使用其他方式登录");
                        }
                    }
                });
    }

    /**
     * 用闪验返回的token请求一键登录
     */
    private void oneKeyLogin(Context context, String result) {
        // If the result is not valid JSON, the exception is only printed: no request is sent and
        // the auth page stays open. A result without a token key gives an empty string, which is
        // still sent.
        try {
            JSONObject jsonObject = new JSONObject(result);
            String token = jsonObject.optString("token");
            HttpHelperUtils.oneKeyLogin(token, new HttpCallBack<User>() {

                @Override
                public void onFinished(ResponseResult<User> responseResult) {
                    Log.d("oneKeyLogin:" + responseResult);
                    int resultCode = responseResult.getStatusCode();
                    // Status 20 keeps the auth page open and hides its loading view, so the user
                    // can try again after changing network.
                    if (resultCode == 20) {
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                        ToastUtil.getInstance(context).showLongToast("一键登录失败，请切换到手机卡的网络后再次尝试或选择其他登录方式~");
                        return;
                    }
                    //关闭授权页面
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                    SharedPreferencesHelper.save("IS_ACCOUNT_LOGIN_PAGE", false);
                    mUser = responseResult.getData();
                    // Type 3 is set on every user returned here, whatever the status, so
                    // otherLogin later treats such a user as a phone login.
                    mUser.setUserType(3);
                    // Status 17 also saves the account screenshot. Every status is forwarded as
                    // it is, so handlerResult tells a failure from a success.
                    if (resultCode == 17) {
                        // The toast appears only when Screenshot.save reports success, while
                        // handlerResult runs in either case.
                        boolean saveSucceed = Screenshot.save(mUser);
                        if (saveSucceed) {
                            ToastUtil.getInstance(context).showShortToast("账号密码已保存在手机图库中");
                        }
                        AccountAction.getInstance().handlerResult(resultCode, mUser);
                    } else {
                        AccountAction.getInstance().handlerResult(resultCode, mUser);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the part shared by all four auth page configs: the background, a login button of 290
     * by 60, the slogan style, the two agreement links, and a custom view that leads to other
     * login methods. Callers add the dialog size, the offsets and the logo settings before calling
     * build.
     */
    private ShanYanUIConfig.Builder commonConfig(Context context) {
        Resources resources = context.getResources();
        Drawable dialogBgDrawable = resources.getDrawable(R.drawable.jh_activity_bg);
        Drawable loginBtnBgDrawable = resources.getDrawable(R.drawable.jh_onekeylogin_bg);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without a parent, so its layout params are set here by hand: centred
        // horizontally with zero margins.
        RelativeLayout customerLayout = (RelativeLayout) layoutInflater.inflate(R.layout.jh_onekey_customer_login_text, null);
        RelativeLayout.LayoutParams customerLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        customerLayoutParams.setMargins(0, 0, 0, 0);
        customerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        customerLayout.setLayoutParams(customerLayoutParams);
        int loginBtnWidth = 290;
        int loginBtnHeight = 60;

        // The agreement line shows the user agreement and the privacy terms with the URLs loaded
        // in initShanYan. The privacy check starts unset, and back press is turned off on the
        // page.
        return new ShanYanUIConfig.Builder()
                .setAuthBGImgPath(dialogBgDrawable) //设置授权页背景
                .setAuthNavHidden(true)//隐藏导航栏
                .setNavReturnImgHidden(true) //设置隐藏导航返回按钮
                .setNumberSize(27) //设置手机号码文字大小
                .setSloganOffsetY(154)//设置slogan纵向偏移
                .setSloganTextSize(14) //设置slogan文字大小
                .setSloganTextColor(Color.parseColor("#BBBBBB"))//设置slogan文字颜色
                .setLogBtnWidth(loginBtnWidth)//设置登录按钮宽度
                .setLogBtnHeight(loginBtnHeight)//设置登录按钮高度
                .setLogBtnTextSize(18)//设置登录按钮文字大小
                .setLogBtnImgPath(loginBtnBgDrawable)//设置登录按钮的背景图片
                .setLogBtnTextColor(Color.parseColor("#7B4114"))//设置登录按钮文字颜色
                .setPrivacyOffsetX(10)
                .setPrivacyOffsetGravityLeft(true)
                .setPrivacyGravityHorizontalCenter(false)
                .setPrivacySmhHidden(false)
                .setPrivacyState(false)
                .setCheckBoxWH(14, 14)//复选框大小
                .setcheckBoxOffsetXY(2, 8)
                .setPrivacyText("登录即同意", "、", "和", "", "")
                .setAppPrivacyOne("用户协议", mRegisterUrl)
                .setAppPrivacyTwo("隐私条款", mPrivacyUrl)
                .setPrivacyCustomToastText("请先同意用户协议哦")
                .setTextSizeIsdp(true)
                .setPrivacyTextSize(14)
                .setPrivacyNavTextColor(Color.parseColor("#8B8B8B"))
                .setBackPressedAvailable(false)
                .setRelativeCustomView(customerLayout, true, 0, 0, 0, 0, new ShanYanCustomInterface() {

                    @Override
                    public void onClick(Context clickContext, View view) {
                        // Records which login way was chosen, then opens another login page. No
                        // call here closes the auth page.
                        loginWayEvent();
                        otherLogin(context);
                    }
                })
                ;
    }

    /**
     * 其他登录方式
     */
    public void otherLogin(Context context) {
        // The latest user decides the page. No user goes to LoginIndexActivity, type 1 goes to
        // AccountLoginActivity, and any other type, including 3 from one-key login, goes to
        // PhoneLoginActivity.
        User loginUser = UserDao.getInstance().getLatestLoginUser(0);
        //若无账号则跳转到欢迎页
        if (loginUser == null) {
            startActivity(context, LoginIndexActivity.class);
        } else {
            // Cleared only on the path for an existing user, before that user's login page opens.
            SharedPreferencesHelper.save("IS_SWITCH_ACCOUNT", false);
            int userType = loginUser.getUserType();
            if (userType == 1) {
                //账号登录
                startActivity(context, AccountLoginActivity.class);
            } else {
                //手机号登录
                startActivity(context, PhoneLoginActivity.class);
            }
        }
    }

    /**
     * 上报选择其他登录方式事件
     */
    private void loginWayEvent() {
        boolean isFirst = SharedPreferencesHelper.getBoolean("NO_FIRST_LOGIN");
        // A false NO_FIRST_LOGIN is recorded with 1 as the first argument and a true one with 2,
        // while the other two arguments stay 3 and 5.
        if (!isFirst) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginChoose(1, 3, 5));
        } else {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginChoose(2, 3, 5));
        }
    }

    /**
     * 页面跳转
     */
    @SuppressWarnings("rawtypes")
    private void startActivity(Context context, Class tClass) {
        Intent intent = new Intent();
        intent.setClass(context, tClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The cast requires context to be an Activity. overridePendingTransition(0, 0) then
        // removes the opening animation.
        Activity activity = (Activity) context;
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 设置授权页弹窗位于竖屏状态时所在位置
     *
     * @return the shan yan ui config
     */
    private ShanYanUIConfig getPortraitUIWithLogo(Context context) {
        // Portrait with logo: the 51-high logo sits at 25, the number at 114, the slogan 40 lower
        // at 154, and the button 45 lower at 199, inside a 320 by 384 dialog.
        int dialogWidth = 320;
        int dialogHeight = 384;

        int phoneNumOffsetY = 114;
        int sloganOffsetY = 154;
        int loginButtonOffsetY = 199;
        int logoOffsetY = 25;
        int bottomOffsetY = 25;

        final Resources resources = context.getResources();
        Drawable logoDrawable = resources.getDrawable(R.drawable.jh_logo);
        // The shared builder comes first, and the calls below set the orientation values on it,
        // including the slogan offset that commonConfig had already set to 154.
        ShanYanUIConfig.Builder builder = commonConfig(context);
        return builder
                .setDialogTheme(true, dialogWidth, dialogHeight, 0, 0, false)
                .setLogoImgPath(logoDrawable)
                .setLogoWidth(114)
                .setLogoHeight(51)
                .setLogoOffsetY(logoOffsetY)
                .setNumFieldOffsetY(phoneNumOffsetY)
                .setSloganOffsetY(sloganOffsetY)
                .setLogBtnOffsetY(loginButtonOffsetY)
                .setPrivacyOffsetBottomY(bottomOffsetY)
                .setLogoHidden(false)
                .build();
    }

    /**
     * 设置授权页弹窗位于横屏时候所在的位置
     *
     * @return the shan yan ui config
     */
    private ShanYanUIConfig getLandscapeUIWithLogo(Context context) {
        // Landscape uses a wider, shorter 335 by 346 dialog. The number sits at 91, the slogan at
        // 131 and the button at 171, so each is 40 apart.
        int dialogWidth = 335;
        int dialogHeight = 346;

        int phoneNumOffsetY = 91;
        int sloganOffsetY = 131;
        int loginButtonOffsetY = 171;
        int logoOffsetY = 25;
        int bottomOffsetY = 25;

        final Resources resources = context.getResources();
        Drawable logoDrawable = resources.getDrawable(R.drawable.jh_logo);
        ShanYanUIConfig.Builder builder = commonConfig(context);

        return builder
                .setDialogTheme(true, dialogWidth, dialogHeight, 0, 0, false)
                .setLogoImgPath(logoDrawable)
                .setLogoWidth(114)
                .setLogoHeight(51)
                .setLogoOffsetY(logoOffsetY)
                .setNumFieldOffsetY(phoneNumOffsetY)
                .setSloganOffsetY(sloganOffsetY)
                .setLogBtnOffsetY(loginButtonOffsetY)
                .setPrivacyOffsetBottomY(bottomOffsetY)
                .setLogoHidden(false)
                .build();
    }

    /**
     * 设置授权页弹窗位于竖屏状态时所在位置
     *
     * @return the shan yan ui config
     */
    private ShanYanUIConfig getPortraitUINoLogo(Context context) {
        // Without the logo, every offset and the dialog height drop by 50 from the logo version:
        // 114, 154 and 199 become 64, 104 and 149, and 384 becomes 334. The bottom offset stays
        // 25.
        int dialogWidth = 320;
        int dialogHeight = 334;

        int phoneNumOffsetY = 64;
        int sloganOffsetY = 104;
        int loginButtonOffsetY = 149;
        int bottomOffsetY = 25;
        ShanYanUIConfig.Builder builder = commonConfig(context);

        return builder
                .setDialogTheme(true, dialogWidth, dialogHeight, 0, 0, false)
                .setNumFieldOffsetY(phoneNumOffsetY)
                .setSloganOffsetY(sloganOffsetY)
                .setLogBtnOffsetY(loginButtonOffsetY)
                .setPrivacyOffsetBottomY(bottomOffsetY)
                .setLogoHidden(true)
                .build();
    }

    /**
     * 设置授权页弹窗位于横屏时候所在的位置
     *
     * @return the shan yan ui config
     */
    private ShanYanUIConfig getLandscapeUINoLogo(Context context) {
        // The same drop of 50 from the landscape logo layout: 91, 131 and 171 become 41, 81 and
        // 121, and the height of 346 becomes 296.
        int dialogWidth = 335;
        int dialogHeight = 296;

        int phoneNumOffsetY = 41;
        int sloganOffsetY = 81;
        int loginButtonOffsetY = 121;
        int bottomOffsetY = 25;

        ShanYanUIConfig.Builder builder = commonConfig(context);
        return builder
                .setDialogTheme(true, dialogWidth, dialogHeight, 0, 0, false)
                .setNumFieldOffsetY(phoneNumOffsetY)
                .setSloganOffsetY(sloganOffsetY)
                .setLogBtnOffsetY(loginButtonOffsetY)
                .setPrivacyOffsetBottomY(bottomOffsetY)
                .setLogoHidden(true)
                .build();
    }

}
