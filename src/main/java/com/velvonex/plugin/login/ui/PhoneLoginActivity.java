/*
 * Runs a phone-number login screen: the user enters a number, requests a verification code, types
 * the code and agrees to the protocol before number and code are sent to the server. initVariable,
 * initListener and initView set up the views, preload the number of the latest type-2 user and
 * decide which alternative login links show. A one-shot AtomicBoolean guard and a sixty-tick Timer
 * share the code button, and the guard blocks repeat requests until the countdown ends or sending
 * fails. The login response becomes a User passed to action.handlerResult, after which the screen
 * closes unless the status is 16.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.MyTextWatcher;
import com.velvonex.plugin.login.base.BaseAccountActivity;
import com.velvonex.sdk.mkt.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class PhoneLoginActivity extends BaseAccountActivity implements View.OnClickListener{

    private ImageView mBack;
    private EditText mPhoneNumber;
    private EditText mVerifyCode;
    private ImageView mPhoneDelete;
    private ImageView mVerifyCodeDelete;
    private Button mGetVerifyCode;

    private CheckBox mProtocolCheckBox;
    private TextView mUserProtocol;
    private TextView mPrivacyProtocol;

    private Button mEnterGame;

    private ImageView mAccountLoginImage;
    private TextView mAccountLogin;
    private TextView mQuickGame;
    private ImageView mQuickGameImage;

    //判断是否正要验证验证码（保证一次验证只发送一遍验证码）
    private final AtomicBoolean mVerifyState = new AtomicBoolean(false);

    /**
     * Latest stored user of type 2, the same type enterGame gives phone logins; may be null, in
     * which case the phone field is not prefilled.
     */
    private User mCurrentUser;
    /** The running code countdown, cancelled when the screen is destroyed. */
    private Timer mTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its task stops posting button updates to a destroyed screen;
        // mTimer stays null when no code was ever sent successfully.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void initVariable() {
        mBack = (ImageView) findViewById(R.id.jh_back);
        mPhoneNumber = (EditText) findViewById(R.id.jh_edit_phone);
        mVerifyCode = (EditText) findViewById(R.id.jh_edit_verify_code);
        mPhoneDelete = (ImageView) findViewById(R.id.jh_phone_delete);
        mVerifyCodeDelete = (ImageView) findViewById(R.id.jh_verify_code_delete);
        mGetVerifyCode = (Button) findViewById(R.id.jh_get_verify_code);
        mProtocolCheckBox = (CheckBox) findViewById(R.id.jh_protocol_checkbox);
        mUserProtocol = (TextView) findViewById(R.id.jh_user_protocol);
        mPrivacyProtocol = (TextView) findViewById(R.id.jh_privacy_protocol);
        mEnterGame = (Button) findViewById(R.id.jh_enter_game);
        mAccountLoginImage = (ImageView) findViewById(R.id.jh_account_game_image);
        mAccountLogin = (TextView) findViewById(R.id.jh_account_login);
        mQuickGame = (TextView) findViewById(R.id.jh_quick_game);
        mQuickGameImage = (ImageView) findViewById(R.id.jh_quick_game_image);
        // Read here, before initView, because setDefaultPhoneNumber relies on it already being
        // set.
        mCurrentUser = UserDao.getInstance().getLatestLoginUser(2);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mPhoneDelete.setOnClickListener(this);
        mVerifyCodeDelete.setOnClickListener(this);
        mGetVerifyCode.setOnClickListener(this);
        mUserProtocol.setOnClickListener(this);
        mPrivacyProtocol.setOnClickListener(this);
        mEnterGame.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        mQuickGame.setOnClickListener(this);
        // The clear icon tracks the field: INVISIBLE (keeping its space) when the text is empty,
        // VISIBLE otherwise; the code field below works the same way.
        mPhoneNumber.addTextChangedListener(new MyTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPhoneDelete.setVisibility(mPhoneNumber.getText().toString().isEmpty() ?
                        View.INVISIBLE : View.VISIBLE);
            }
        });

        mVerifyCode.addTextChangedListener(new MyTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mVerifyCodeDelete.setVisibility(mVerifyCode.getText().toString().isEmpty() ?
                        View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void initView() {
        isShowBackUI();
        setDefaultView();
        // Runs after setDefaultView so that hiding the quick-game entry wins over register way 1
        // showing it.
        hideQuickGameUI();
        setDefaultPhoneNumber();
    }

    private void setDefaultView() {
        // Register way 1 shows both account login and quick game, way 3 only account login; any
        // other value leaves the layout's own visibility untouched.
        if (getRegisterWay() == 1) {
            mAccountLogin.setVisibility(View.VISIBLE);
            mAccountLoginImage.setVisibility(View.VISIBLE);
            mQuickGame.setVisibility(View.VISIBLE);
            mQuickGameImage.setVisibility(View.VISIBLE);
        } else if (getRegisterWay() == 3) {
            mAccountLogin.setVisibility(View.VISIBLE);
            mAccountLoginImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getContentView() {
        return MetaInfo.hasShowLogo() ? R.layout.jh_activity_phone_login_with_logo : R.layout.jh_activity_phone_login_no_logo;
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first, then the id chain routes it, logging an event
        // before navigating; the first loginWayEvent argument is 3 for every link here and the
        // second picks the target.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.jh_enter_game) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginButton(12));
            enterGame();
        } else if (id == R.id.jh_phone_delete) {
            phoneDelete();
        } else if (id == R.id.jh_verify_code_delete) {
            verifyCodeDelete();
        } else if (id == R.id.jh_get_verify_code) {
            getVerifyCode();
        } else if (id == R.id.jh_account_login) {
            loginWayEvent(3, 1);
            jumpToAccountLoginActivity();
        } else if (id == R.id.jh_user_protocol) {
            // Protocol clicks read the URL from stored UrlInfo twice, once for the event and once
            // for openProtocol.
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginProtocol
                    (3, SharedPreferencesHelper.getObject
                            (ConfigInfo.UrlInfo.class).getRegisterUrl()));
            openProtocol(ProtocolActivity.USER_PROTOCOL_FLAG, SharedPreferencesHelper.getObject
                    (ConfigInfo.UrlInfo.class).getRegisterUrl());
        } else if (id == R.id.jh_privacy_protocol) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginProtocol
                    (4, SharedPreferencesHelper.getObject
                            (ConfigInfo.UrlInfo.class).getPrivacyUrl()));
            openProtocol(ProtocolActivity.PRIVACY_PROTOCOL_FLAG, SharedPreferencesHelper.getObject
                    (ConfigInfo.UrlInfo.class).getPrivacyUrl());
        } else if (id == R.id.jh_quick_game) {
            loginWayEvent(3, 3);
            quickGame();
        } else if (id == R.id.jh_back) {
            loginWayEvent(3, 6);
            backToOneKeyLogin();
        }
    }

    private void enterGame() {
        // Final so the callback stores the number the request was made with, not whatever the
        // field holds by then.
        final String phoneNumber = mPhoneNumber.getText().toString().trim();
        String verifyCode = mVerifyCode.getText().toString().trim();
        // Checks run in the order number, code, agreement, so only the first missing item is
        // reported and no request is sent.
        if (phoneNumber.isEmpty()){
            showToast("请先输入手机号");
            return;
        }
        if (verifyCode.isEmpty()){
            showToast("请先输入验证码");
            return;
        }
        if (!mProtocolCheckBox.isChecked()){
            showToast("请先同意用户协议哦");
            return;
        }
        // The progress dialog is shown before the request and hidden first thing in the callback,
        // whatever the status.
        showMyDialog();
        HttpHelperUtils.phoneLogin(phoneNumber, verifyCode, new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> responseResult) {
                hideMyDialog();
                int statusCode = responseResult.getStatusCode();
                User user = new User();
                // Status 16 reports an empty User and returns without finish, leaving the screen
                // open for another try.
                if (statusCode == 16) {
                    showToast(responseResult.getMessage());
                    action.handlerResult(statusCode,user);
                    return;
                }
                user.setAuthorizeCode(responseResult.getData().getAuthorizeCode());
                user.setUserName(responseResult.getData().getUserName());
                // Status 13 also copies the password and marks the user registered, 15 marks it
                // not registered, and any other status leaves the register flag at the User
                // default.
                if (statusCode == 13) {
                    user.setPassword(responseResult.getData().getPassword());
                    user.setRegister(true);
                } else if (statusCode == 15) {
                    user.setRegister(false);
                }
                // Stores false under IS_ACCOUNT_LOGIN_PAGE, sets the phone and user type 2, hands
                // the user on, then closes the screen.
                SharedPreferencesHelper.save("IS_ACCOUNT_LOGIN_PAGE", false);
                user.setPhoneNumber(phoneNumber);
                user.setUserType(2);
                action.handlerResult(statusCode , user);
                finish();
            }
        });
    }

    private void phoneDelete() {
        mPhoneNumber.setText("");
    }

    private void verifyCodeDelete() {
        mVerifyCode.setText("");
    }

    private void schedule() {
        // A daemon timer, so it does not keep the process alive; its reference goes into mTimer
        // for onDestroy.
        final Timer timer = new Timer(true);
        mTimer = timer;
        TimerTask task = new TimerTask() {
            private int time = 60;
            @Override
            public void run() {
                // Every tick hops to the UI thread because it changes the button.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // time-- shows the current value then decrements: the first tick shows
                        // 60s, the sixtieth shows 1s, and the next one, about 60 s after
                        // scheduling, finds 0, clears the guard, cancels the timer and restores
                        // the button.
                        if (time == 0) {
                            verifyEnd();
                            timer.cancel();
                            mGetVerifyCode.setClickable(true);
                            mGetVerifyCode.setText("获取验证码");
                            mGetVerifyCode.setBackground(getResources().getDrawable
                                    (R.drawable.jh_selector_verification_code_button));
                        }else {
                            if (time >= 10){
                                mGetVerifyCode.setText(String.format("重新获取(%ss)",time --));
                            } else {
                                mGetVerifyCode.setText(String.format("重新获取( %ss )",time --));
                            }
                        }
                    }
                });
            }
        };
        // First tick at once, then one every 1000 ms.
        timer.schedule(task,0,1000);
    }

    private void getVerifyCode() {
        String phone = mPhoneNumber.getText().toString().trim();
        if (phone.isEmpty()){
            showToast("请先输入手机号");
            return;
        }
        // Only the caller that flips the guard from false to true sends a code, so taps during a
        // pending request or a running countdown do nothing.
        if (verifyState()){
            showMyDialog();
            HttpHelperUtils.sendCode(phone, 4, "", new HttpCallBack<String>() {
                @Override
                public void onFinished(ResponseResult<String> responseResult) {
                    hideMyDialog();
                    int code = responseResult.getStatusCode();
                    // Status 1 disables the button and starts the countdown, which clears the
                    // guard later; any other status clears it at once so the user can retry.
                    if (code == 1){
                        showToast("验证码已发送，请注意查收");
                        mGetVerifyCode.setClickable(false);
                        mGetVerifyCode.setBackground(getResources().getDrawable
                                (R.drawable.jh_verification_code_disable));
                        schedule();
                    } else {
                        verifyEnd();
                        showToast(responseResult.getMessage());
                    }
                }
            });
        }
    }

    private boolean verifyState(){
        // True only for the false-to-true transition.
        return mVerifyState.compareAndSet(false, true);
    }

    private void verifyEnd(){
        // Resets the guard; does nothing if it is already false.
        mVerifyState.compareAndSet(true, false);
    }

    private void isShowBackUI() {
        boolean isShowOneKeyLogin = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class)
                .isShowOneKeyLogin();
        boolean hasPhoneInfo = SharedPreferencesHelper.getBoolean("HAS_PHONE_INFO");
        // The back button shows only when the one-key-login switch and the HAS_PHONE_INFO flag are
        // both true; otherwise it is GONE.
        if (isShowOneKeyLogin && hasPhoneInfo){
            mBack.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
        }
    }

    private void hideQuickGameUI(){
        //已有登录过的用户时隐藏快速游戏入口
        if (UserDao.getInstance().getLatestLoginUser(0) != null){
            mQuickGame.setVisibility(View.GONE);
            mQuickGameImage.setVisibility(View.GONE);
        }
    }

    private void setDefaultPhoneNumber(){
        // Fills the field only when a stored phone user exists.
        if (mCurrentUser != null){
            mPhoneNumber.setText(mCurrentUser.getPhoneNumber());
        }
    }
}
