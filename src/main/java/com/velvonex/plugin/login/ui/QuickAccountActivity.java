/*
 * Shows a pre-generated account for quick play: name and password come from a User in the
 * ACTION_PARAMS bundle and sit in fields that cannot be focused, so tapping them only shows a tip.
 * Entering the game, once the protocol box is checked, registers that account through
 * HttpHelperUtils.accountRegister. On status 9 the returned user gets type 1, goes to
 * Screenshot.save and action.handlerResult, and the screen closes; any other status shows the
 * message and reports the result while staying open. The remaining links log loginWayEvent with 2
 * as first argument and switch to another login screen.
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
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.login.base.BaseAccountActivity;
import com.velvonex.plugin.utils.Screenshot;
import com.velvonex.sdk.mkt.R;

public class QuickAccountActivity extends BaseAccountActivity implements View.OnClickListener {

    /**
     * Bundle key for the serialized User this screen displays and registers.
     */
    public static final String USER = "USER";
    private User mUser;

    private ImageView mBack;
    private EditText mAccount;
    private EditText mPassword;
    private ImageView mPasswordVisibility;
    /**
     * False while the password is masked; flipped by setPasswordVisibility after each toggle.
     */
    private boolean mIsPasswordVisibility = false;
    private CheckBox mProtocolCheckBox;
    private TextView mUserProtocol;
    private TextView mPrivacyProtocol;
    private Button mEnterGame;
    private TextView mAccountRegister;
    private TextView mPhoneLogin;
    private TextView mAccountLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        // Runs before the views are looked up so mUser is ready when initView fills the fields.
        getQuickAccountData();
        mBack = (ImageView) findViewById(R.id.jh_back);
        mAccount = (EditText) findViewById(R.id.jh_edit_account);
        mPassword = (EditText) findViewById(R.id.jh_edit_password);
        mPasswordVisibility = (ImageView) findViewById(R.id.jh_password_visibility);
        mProtocolCheckBox = (CheckBox) findViewById(R.id.jh_protocol_checkbox);
        mUserProtocol = (TextView) findViewById(R.id.jh_user_protocol);
        mPrivacyProtocol = (TextView) findViewById(R.id.jh_privacy_protocol);
        mEnterGame = (Button) findViewById(R.id.jh_enter_game);
        mAccountRegister = (TextView) findViewById(R.id.jh_account_register);
        mPhoneLogin = (TextView) findViewById(R.id.jh_phone_login);
        mAccountLogin = (TextView) findViewById(R.id.jh_account_login);
    }

    private void getQuickAccountData() {
        Bundle bundle = getIntent().getBundleExtra(ACTION_PARAMS);
        mUser = new User();
        // With no bundle or an empty one mUser stays a fresh User; with entries but no USER key
        // getSerializable returns null, and enterGame then returns without a request.
        if (bundle != null && !bundle.isEmpty()) {
            mUser = (User) bundle.getSerializable(USER);
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        // The text fields get click listeners because initView makes them unfocusable, so taps
        // reach onClick and show the tip instead of editing.
        mAccount.setOnClickListener(this);
        mPassword.setOnClickListener(this);
        mPasswordVisibility.setOnClickListener(this);
        mUserProtocol.setOnClickListener(this);
        mPrivacyProtocol.setOnClickListener(this);
        mEnterGame.setOnClickListener(this);
        mAccountRegister.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
    }

    @Override
    public void initView() {
        isShowBackUI();
        // Without a USER entry the fields stay empty, and enterGame sends nothing.
        if (mUser != null) {
            mAccount.setText(mUser.getUserName());
            mPassword.setText(mUser.getPassword());
        }
        // Unfocusable fields keep the shown credentials from being edited, so what is registered
        // always matches mUser.
        mAccount.setFocusable(false);
        mPassword.setFocusable(false);
    }

    private void isShowBackUI() {
        boolean isShowOneKeyLogin = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class)
                .isShowOneKeyLogin();
        boolean hasPhoneInfo = SharedPreferencesHelper.getBoolean("HAS_PHONE_INFO");
        if (isShowOneKeyLogin && hasPhoneInfo){
            mBack.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
        }
    }

    @Override
    public int getContentView() {
        return MetaInfo.hasShowLogo() ? R.layout.jh_activity_quick_account_with_logo : R.layout.jh_activity_quick_account_no_logo;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Clicks are routed by id after the base class sees them; register, phone, account and
        // back links log with 2 as the first argument and their own second value.
        if (id == R.id.jh_edit_account || id == R.id.jh_edit_password) {
            showNoEditTips();
        } else if (id == R.id.jh_password_visibility) {
            setPasswordVisibility();
        } else if (id == R.id.jh_user_protocol) {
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
        } else if (id == R.id.jh_enter_game) {
            enterGame();
        } else if (id == R.id.jh_account_register) {
            loginWayEvent(2, 1);
            jumpToAccountRegisterActivity();
        } else if (id == R.id.jh_phone_login) {
            loginWayEvent(2, 2);
            jumpToPhoneLoginActivity();
        } else if (id == R.id.jh_account_login) {
            loginWayEvent(2, 4);
            jumpToAccountLoginActivity();
        } else if (id == R.id.jh_back) {
            loginWayEvent(2, 6);
            backToOneKeyLogin();
        }
    }

    private void showNoEditTips() {
        ToastUtil.getInstance(this).showShortToast("快速游戏只需点击【进入游戏】即可畅玩~");
    }

    private void setPasswordVisibility() {
        // Toggles between plain and masked text with a matching icon: from the initial false the
        // first tap shows the password and sets the flag true, a second tap masks it again.
        if (!mIsPasswordVisibility) {
            mPasswordVisibility.setImageResource(R.drawable.jh_password_visible);
            HideReturnsTransformationMethod method = HideReturnsTransformationMethod.getInstance();
            mPassword.setTransformationMethod(method);
        } else {
            TransformationMethod method = PasswordTransformationMethod.getInstance();
            mPassword.setTransformationMethod(method);
            mPasswordVisibility.setImageResource(R.drawable.jh_password_invisible);
        }
        mIsPasswordVisibility = !mIsPasswordVisibility;
    }

    private void enterGame() {
        // The agreement check comes before the null check, so the toast appears even when there is
        // no user to send.
        if (!mProtocolCheckBox.isChecked()) {
            showToast("请先同意用户协议哦");
            return;
        }
        if (mUser == null) {
            return;
        }
        showMyDialog();
        // Sends the credentials held in mUser, not the text of the fields.
        HttpHelperUtils.accountRegister(mUser.getUserName(), mUser.getPassword(), new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> responseResult) {
                hideMyDialog();
                int statusCode = responseResult.getStatusCode();
                // The data is used as returned: on status 9 it is typed, saved and reported; on
                // other statuses it is passed to handlerResult unchanged.
                User registeredUser = responseResult.getData();
                // 注册成功
                if (statusCode == 9) {
                    registeredUser.setUserType(1);
                    Screenshot.save(registeredUser);
                    action.handlerResult(statusCode, registeredUser);
                    finish();
                } else {
                    showToast(responseResult.getMessage());
                    // Failure reports the result but does not finish, so the user can check the
                    // box or try again.
                    action.handlerResult(statusCode,registeredUser);
                }
            }
        });
    }
}
