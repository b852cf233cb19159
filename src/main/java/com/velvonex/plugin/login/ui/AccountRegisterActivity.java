/*
 * Runs the account-registration screen: it binds the layout's views, sends every tap through one
 * onClick dispatcher, and on submit checks the typed account and password before passing them to
 * HttpHelperUtils.accountRegister. getContentView picks the layout. initView then sets which
 * optional controls show, using stored switches, the register-way value and the local user
 * database. The server reply goes to the inherited action handler whether registration succeeded
 * or not.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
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
import com.velvonex.plugin.utils.VerifyUtil;
import com.velvonex.sdk.mkt.R;

public class AccountRegisterActivity extends BaseAccountActivity implements View.OnClickListener{
    private EditText mAccount;
    private EditText mPassword;
    private ImageView mAccountDelete;
    private ImageView mPasswordDelete;
    private ImageView mPasswordVisibility;
    private CheckBox mProtocolCheckBox;
    private TextView mUserProtocol;
    private TextView mPrivacyProtocol;
    private TextView mQuickGame;
    private ImageView mBack;
    private ImageView mQuickGameImage;
    private TextView mPhoneLogin;
    private TextView mAccountLogin;
    private Button mEnterGame;
    /**
     * False means the next tap on the eye icon will reveal the password; setPasswordVisibility
     * reads it to pick the next state and flips it afterwards.
     */
    private boolean mIsPasswordVisibility = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        // Fills every view field from the layout chosen in getContentView, so both layout variants
        // need all these ids; initListener relies on these fields being set.
        mBack = findViewById(R.id.jh_back);
        mAccount = findViewById(R.id.jh_edit_account);
        mPassword = findViewById(R.id.jh_edit_password);
        mAccountDelete = findViewById(R.id.jh_account_delete);
        mPasswordDelete = findViewById(R.id.jh_password_delete);
        mPasswordVisibility = findViewById(R.id.jh_password_visibility);
        mProtocolCheckBox = findViewById(R.id.jh_protocol_checkbox);
        mUserProtocol = findViewById(R.id.jh_user_protocol);
        mPrivacyProtocol = findViewById(R.id.jh_privacy_protocol);
        mEnterGame = findViewById(R.id.jh_enter_game);
        mQuickGame = findViewById(R.id.jh_quick_game);
        mQuickGameImage = findViewById(R.id.jh_quick_game_image);
        mPhoneLogin = findViewById(R.id.jh_phone_login);
        mAccountLogin = findViewById(R.id.jh_account_login);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mAccountDelete.setOnClickListener(this);
        mPasswordDelete.setOnClickListener(this);
        mPasswordVisibility.setOnClickListener(this);
        mUserProtocol.setOnClickListener(this);
        mPrivacyProtocol.setOnClickListener(this);
        mEnterGame.setOnClickListener(this);
        mQuickGame.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        // Each watcher re-reads the whole field instead of using the change arguments. It uses
        // INVISIBLE rather than GONE so the clear icon keeps its space and the row does not shift
        // as text comes and goes.
        mAccount.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mAccountDelete.setVisibility(mAccount.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
        mPassword.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPasswordDelete.setVisibility(mPassword.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void initView() {
        // Order matters: setDefaultUI may show the quick-game entry when the register way is 1,
        // and hideQuickGameUI runs after it so that a stored recent login user hides that entry
        // again.
        isShowBackUI();
        setDefaultUI();
        hideQuickGameUI();
    }

    private void setDefaultUI() {
        if (getRegisterWay() == 1) {
            mQuickGame.setVisibility(View.VISIBLE);
            mQuickGameImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getContentView() {
        // Two layouts exist, with and without a logo, and MetaInfo.hasShowLogo selects between
        // them each time the content view is requested.
        if (MetaInfo.hasShowLogo()) {
            return R.layout.jh_activity_account_register_with_logo;
        }
        return R.layout.jh_activity_account_register_no_logo;
    }

    @Override
    public void onClick(View v) {
        // The base class handling runs first, then the view id is matched against this screen's
        // controls; any other id gets no further action here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.jh_account_delete) {
            accountDelete();
        }
        else if (id == R.id.jh_password_delete) {
            passwordDelete();
        }
        else if (id == R.id.jh_password_visibility) {
            setPasswordVisibility();
        }
        else if (id == R.id.jh_user_protocol){
            // The protocol URL is read from the stored UrlInfo twice: once for the tracking event
            // (tagged 3 for the user agreement, 4 for privacy) and once to open the page.
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginProtocol(3,SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getRegisterUrl()));
            openProtocol(ProtocolActivity.USER_PROTOCOL_FLAG, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getRegisterUrl());
        }
        else if (id == R.id.jh_privacy_protocol){
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginProtocol(4,SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getPrivacyUrl()));
            openProtocol(ProtocolActivity.PRIVACY_PROTOCOL_FLAG, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getPrivacyUrl());
        }
        else if (id == R.id.jh_enter_game){
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginButton(14));
            enterGame();
        }
        else if (id == R.id.jh_quick_game) {
            // loginWayEvent gets 2 as its first argument in every branch; the second argument
            // tells the tapped control apart: 3 quick game, 2 phone login, 4 account login, 6
            // back.
            loginWayEvent(2,3);
            quickGame();
        }
        else if (id == R.id.jh_phone_login) {
            loginWayEvent(2,2);
            jumpToPhoneLoginActivity();
        }
        else if (id == R.id.jh_account_login) {
            loginWayEvent(2,4);
            jumpToAccountLoginActivity();
        }
        else if(id == R.id.jh_back) {
            loginWayEvent(2,6);
            backToOneKeyLogin();
        }
    }

    /**
     * 是否显示返回按钮 （一键登录页面 进入账号注册页面需要显示）
     */
    private void isShowBackUI() {
        // The back button shows only when the one-key login switch is on and HAS_PHONE_INFO is
        // stored as true; otherwise it is removed with GONE.
        if (SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class).isShowOneKeyLogin() &&
                SharedPreferencesHelper.getBoolean("HAS_PHONE_INFO")) {
            mBack.setVisibility(View.VISIBLE);
        }
        else {
            mBack.setVisibility(View.GONE);
        }
    }

    /**
     * 设置是否游戏登录UI
     */
    private void hideQuickGameUI() {
        // Any user returned by getLatestLoginUser(0) removes the quick-game option, overriding
        // what setDefaultUI set.
        if (UserDao.getInstance().getLatestLoginUser(0) != null) {
            mQuickGame.setVisibility(View.GONE);
            mQuickGameImage.setVisibility(View.GONE);
        }
    }

    /**
     * 清除账号框中的文本
     */
    private void accountDelete() {
        mAccount.setText("");
    }

    /**
     * 清除密码框中的文本
     */
    private void passwordDelete() {
        mPassword.setText("");
    }

    /**
     * 控制密码框是否可见和不可见
     */
    private void setPasswordVisibility() {
        // HideReturnsTransformationMethod shows the characters as typed and
        // PasswordTransformationMethod masks them. The icon changes to match, and the flag flips
        // only after the swap, so two taps return to the starting state.
        if (!mIsPasswordVisibility) {
            mPasswordVisibility.setImageResource(R.drawable.jh_password_visible);
            //如果选中，显示密码
            HideReturnsTransformationMethod method = HideReturnsTransformationMethod.getInstance();
            mPassword.setTransformationMethod(method);
        }
        else {
            //否则隐藏密码
            TransformationMethod method = PasswordTransformationMethod.getInstance();
            mPassword.setTransformationMethod(method);
            mPasswordVisibility.setImageResource(R.drawable.jh_password_invisible);
        }
        mIsPasswordVisibility = !mIsPasswordVisibility;
    }

    /**
     * 进入游戏
     */
    private void enterGame() {
        // Both values are trimmed, so surrounding spaces are dropped before checking and sending,
        // and a field of only spaces counts as empty.
        String account = mAccount.getText().toString().trim();
        String password = mPassword.getText().toString().trim();

        // Checks run in a fixed order and stop at the first failure with a single toast: empty
        // account, empty password, account format, password format, then the agreement checkbox.
        // For example, an empty account with an unchecked box reports only the missing account.
        if (account.isEmpty()) {
            showToast("请先输入账号");
            return;
        }
        if (password.isEmpty()) {
            showToast("请先输入密码");
            return;
        }
        if (!VerifyUtil.isAccountLegal(account)) {
            showToast("请输入6-20位英文加数字进行账号注册");
            return;
        }
        if (!VerifyUtil.isPasswordLegal(password)) {
            showToast("密码不符合要求");
            return;
        }
        if (!mProtocolCheckBox.isChecked()) {
            showToast("请先同意用户协议哦");
            return;
        }
        // The progress dialog is shown before the request and hidden first in the callback,
        // whatever the result.
        showMyDialog();
        HttpHelperUtils.accountRegister(account, password, new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> result) {
                hideMyDialog();
                int resultCode = result.getStatusCode();
                User tempUser = result.getData();
                // Only a status code of 9 sets the user type to 1 and closes this screen; any
                // other code shows the server message and keeps the screen open.
                if (resultCode == 9) {
                    tempUser.setUserType(1);
                    finish();
                } else {
                    showToast(result.getMessage());
                }
                // The result goes to the inherited action for both outcomes; in the success case
                // finish() has already been requested.
                action.handlerResult(resultCode, tempUser);
            }
        });
    }
}
