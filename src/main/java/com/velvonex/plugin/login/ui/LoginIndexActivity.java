/*
 * Entry screen that offers the login choices and sets which of them appear. initView reads the
 * saved switch config and a stored flag to decide whether the back button shows, and uses the
 * register way to reveal the account and quick-play entries; the layout itself depends on whether
 * a logo is shown. Each click first records loginWayEvent with a per-button code, then hands off
 * to a navigation helper from BaseAccountActivity.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.login.base.BaseAccountActivity;
import com.velvonex.sdk.mkt.R;

/**
 * <pre>
 *     description: 登录主界面
 * </pre>
 */
public class LoginIndexActivity extends BaseAccountActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mQuickGame;
    private TextView mAccountLogin;
    private TextView mPhoneLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.jh_back);
        mQuickGame = findViewById(R.id.jh_quick_game);
        mAccountLogin = findViewById(R.id.jh_account_login);
        mPhoneLogin = findViewById(R.id.jh_phone_login);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mQuickGame.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // 开启一键登录且已有缓存的手机号信息时显示返回按钮
        final ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class);
        // Both conditions must hold; if either is false, GONE removes the back button from the
        // layout.
        if (switchInfo.isShowOneKeyLogin() && SharedPreferencesHelper.getBoolean("HAS_PHONE_INFO")) {
            mBack.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
        }
        // 根据注册方式配置界面
        if (getRegisterWay() == 1) {
            mAccountLogin.setVisibility(View.VISIBLE);
            mQuickGame.setVisibility(View.VISIBLE);
        } else if (getRegisterWay() == 3) {
            mAccountLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getContentView() {
        return MetaInfo.hasShowLogo() ? R.layout.jh_activity_login_index_with_logo : R.layout.jh_activity_login_index_no_logo;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.jh_quick_game) {
            // The second argument differs per button (3 quick play, 1 account, 2 phone, 6 back),
            // while the first is 1 for every button here.
            loginWayEvent(1, 3);
            quickGame();
        } else if (id == R.id.jh_account_login) {
            loginWayEvent(1, 1);
            jumpToAccountRegisterActivity();
        } else if (id == R.id.jh_phone_login) {
            loginWayEvent(1, 2);
            jumpToPhoneLoginActivity();
        } else if (id == R.id.jh_back) {
            loginWayEvent(1, 6);
            backToOneKeyLogin();
        }
    }
}
