/*
 * Login screen that collects an account and password, checks them on the device and passes a User
 * to accountLogin from BaseAccountActivity. initVariable binds the views, and initListener wires
 * the clicks plus two text watchers that toggle the clear icons. initView sets the back button and
 * the quick-game entry from stored switches, register way and user history, then prefills
 * credentials from the intent or the user store. onClick dispatches by view id; most routes save a
 * tracking event first and then start another screen or flow.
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
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.MyTextWatcher;
import com.velvonex.plugin.login.base.BaseAccountActivity;
import com.velvonex.sdk.mkt.R;

/**
 * Account name (or phone number) plus password login screen. The request and its result handling
 * are done by BaseAccountActivity.accountLogin.
 */
public class AccountLoginActivity extends BaseAccountActivity implements View.OnClickListener {
    private ImageView mBack;
    private EditText mAccount;
    private EditText mPassword;
    private ImageView mAccountDelete;
    private ImageView mPasswordDelete;
    private ImageView mPasswordVisibility;
    private CheckBox mProtocolCheckBox;
    private TextView mUserProtocol;
    private TextView mPrivacyProtocol;
    private Button mEnterGame;
    private TextView mForgetPassword;
    private TextView mAccountRegister;
    private TextView mPhoneLogin;
    private TextView mQuickGame;
    private ImageView mQuickGameImage;
    /**
     * Records which transformation the password field has now; setPasswordVisibility reads it and
     * flips it on each tap, which keeps the icon and the text mode in step.
     */
    private boolean mIsPasswordVisibility = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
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
        mForgetPassword = findViewById(R.id.jh_forget_password);
        mAccountRegister = findViewById(R.id.jh_account_register);
        mPhoneLogin = findViewById(R.id.jh_phone_login);
        mQuickGame = findViewById(R.id.jh_quick_game);
        mQuickGameImage = findViewById(R.id.jh_quick_game_image);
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
        mForgetPassword.setOnClickListener(this);
        mAccountRegister.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
        mQuickGame.setOnClickListener(this);
        // The watchers only toggle the clear icons; the field text itself is read only when the
        // enter-game button is tapped.
        mAccount.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE keeps the icon's space, so the row does not shift while typing.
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
        // isShowBackUI sets either VISIBLE or GONE in every case, so its place in this order does
        // not matter.
        isShowBackUI();
        // Must run before hideQuickGameUI, so a stored user hides the quick-game entry even when
        // register way 1 has just shown it.
        setDefaultUI();
        hideQuickGameUI();
        // Runs after the entry visibility is settled; it changes only the two input fields.
        setDefaultAccount();
    }

    @Override
    public int getContentView() {
        // Both layouts define every id looked up in initVariable.
        if (MetaInfo.hasShowLogo()) {
            return R.layout.jh_activity_account_login_with_logo;
        }
        return R.layout.jh_activity_account_login_no_logo;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; an id that matches no branch below does nothing
        // more here.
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
        else if (id == R.id.jh_user_protocol) {
            // A protocol tap logs an event with 3 for the user link or 4 for the privacy link,
            // plus the URL read from the stored UrlInfo, then opens that same URL.
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginProtocol(3, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getRegisterUrl()));
            openProtocol(ProtocolActivity.USER_PROTOCOL_FLAG, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getRegisterUrl());
        }
        else if (id == R.id.jh_privacy_protocol) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginProtocol(4, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getPrivacyUrl()));
            openProtocol(ProtocolActivity.PRIVACY_PROTOCOL_FLAG, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getPrivacyUrl());
        }
        else if (id == R.id.jh_enter_game) {
            // The click event is saved before validation, so it is recorded even when enterGame
            // stops on an empty field or an unticked box.
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginButton(11));
            enterGame();
        }
        else if (id == R.id.jh_forget_password) {
            // Every navigation route first calls loginWayEvent with 4 as the first argument and a
            // second value that differs by route: 5 forget, 1 register, 2 phone, 3 quick game, 6
            // back.
            loginWayEvent(4, 5);
            startActivity(true, new Bundle(), ForgetPasswordActivity.class);
        }
        else if (id == R.id.jh_account_register) {
            loginWayEvent(4, 1);
            jumpToAccountRegisterActivity();
        }
        else if (id == R.id.jh_phone_login) {
            loginWayEvent(4, 2);
            jumpToPhoneLoginActivity();
        }
        else if (id == R.id.jh_quick_game) {
            loginWayEvent(4, 3);
            quickGame();
        }
        else if (id == R.id.jh_back) {
            loginWayEvent(4, 6);
            backToOneKeyLogin();
        }
    }

    /**
     * 是否显示返回按钮（一键登录页面进入时需要显示）
     */
    private void isShowBackUI() {
        // The back button needs both the one-key switch in the stored SwitchInfo and a stored
        // HAS_PHONE_INFO flag; without either, GONE removes the button and the space it takes.
        if (SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class).isShowOneKeyLogin() &&
                SharedPreferencesHelper.getBoolean("HAS_PHONE_INFO")) {
            mBack.setVisibility(View.VISIBLE);
        }
        else {
            mBack.setVisibility(View.GONE);
        }
    }

    private void setDefaultUI() {
        // Only register way 1 shows the quick-game entry; other values keep the layout's own
        // visibility.
        if (getRegisterWay() == 1) {
            mQuickGame.setVisibility(View.VISIBLE);
            mQuickGameImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 已有登录过的用户时隐藏快速游戏入口
     */
    private void hideQuickGameUI() {
        // UserDao is asked with 0 here but with 1 in setDefaultAccount, so the two checks can find
        // different users; any user found here hides both the quick-game text and its image.
        if (UserDao.getInstance().getLatestLoginUser(0) != null) {
            mQuickGame.setVisibility(View.GONE);
            mQuickGameImage.setVisibility(View.GONE);
        }
    }

    /**
     * 预填账号密码：找回密码后带回的手机号和新密码优先，否则取最近登录的账号用户
     */
    private void setDefaultAccount() {
        Bundle bundle = getIntent().getBundleExtra(ACTION_PARAMS);
        // Only a phone value selects the bundle path; a missing password then reaches setText as
        // null, which leaves the field empty.
        if (bundle != null && bundle.getString("phone") != null) {
            mAccount.setText(bundle.getString("phone"));
            mPassword.setText(bundle.getString("password"));
            return;
        }
        // Reached only when the intent brought no phone; with no stored user the fields keep the
        // layout's empty text.
        User user = UserDao.getInstance().getLatestLoginUser(1);
        if (user != null) {
            mAccount.setText(user.getUserName());
            mPassword.setText(user.getPassword());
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
        // The flag starts false, so the first tap reveals the password.
        if (!mIsPasswordVisibility) {
            // HideReturnsTransformationMethod shows the text as typed apart from carriage returns,
            // so the password becomes readable.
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
        // The flag flips after the branch, so the branch always acts on the state before this tap;
        // two taps bring back masked text and the invisible icon.
        mIsPasswordVisibility = !mIsPasswordVisibility;
    }

    /**
     * 进入游戏
     */
    private void enterGame() {
        // Both values are trimmed, so a password made only of spaces counts as empty and
        // surrounding spaces are never sent.
        String account = mAccount.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        // Fixed order: empty account, empty password, protocol agreement. The first failure
        // shows its toast and no request is sent.
        if (account.isEmpty()) {
            showToast("请先输入账号");
            return;
        }
        if (password.isEmpty()) {
            showToast("请先输入密码");
            return;
        }
        if (!mProtocolCheckBox.isChecked()) {
            showToast("请先同意用户协议哦");
            return;
        }
        // The trimmed password goes into the User on both branches; only the user type and the
        // name fields differ.
        User user = new User();
        user.setPassword(password);
        if (isPhoneNumber(account)) {
            // A phone number (e.g. after a password reset) signs in as a phone user, name empty
            // as ForgetPasswordActivity sends it.
            user.setUserType(2);
            user.setUserName("");
            user.setPhoneNumber(account);
        } else {
            // Anything not shaped like a phone number, including digit strings of other lengths,
            // logs in as user type 1 by name.
            user.setUserType(1);
            user.setUserName(account);
        }
        accountLogin(user);
    }

    private boolean isPhoneNumber(String text) {
        // Exactly eleven digits starting with 1: "13800138000" takes the phone route, while
        // "1380013800" (ten digits) or a twelve-digit value is sent as an account name.
        return text.matches("^1\\d{10}$");
    }
}
