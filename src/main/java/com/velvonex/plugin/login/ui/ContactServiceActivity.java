/*
 * Shows a contact screen with the configured public-account name underlined; tapping the name
 * copies it to the clipboard. Back closes the screen and, depending on the FROM_WHERE value passed
 * in the ACTION_PARAMS bundle, may open one of two failure tip screens without a transition
 * animation.
 */
package com.velvonex.plugin.login.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.sdk.mkt.R;

/**
 * 联系客服
 */
public class ContactServiceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key inside the ACTION_PARAMS bundle that tells back() which tip screen to open; the two
     * constants below are the values it recognises.
     */
    public static final String FROM_WHERE = "FROM_WHERE";
    public static final int NORMAL_LOGIN_FAIL= 1;
    public static final int ACCOUNT_ERROR_FAIL= 2;

    private ImageView mBack;
    private RelativeLayout mRlGongzhonghaoLayout;
    private TextView mGongzhonghaoName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.jh_back);
        mRlGongzhonghaoLayout = findViewById(R.id.rl_gongzhonghao_layout);
        mGongzhonghaoName = findViewById(R.id.tv_gongzhonghao_name);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mGongzhonghaoName.setOnClickListener(this);
    }

    @Override
    public void initView() {
        mRlGongzhonghaoLayout.setVisibility(View.VISIBLE);
        mGongzhonghaoName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The displayed name comes from the stored ContactInfo, and the click handler copies
        // whatever text the view currently holds.
        mGongzhonghaoName.setText(SharedPreferencesHelper.getObject(ConfigInfo.ContactInfo.class).getGongZhongHao());
    }

    @Override
    public int getContentView() {
        return R.layout.jh_activity_contact_service;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jh_back) {
            back();
        }
        else if (id == R.id.tv_gongzhonghao_name) {
            CommonUtils.copyToClipboard(mGongzhonghaoName.getText().toString());
            showToast("复制成功");
        }
    }

    private void back() {
        // finish() comes first, so this screen closes whether or not a target follows. With no
        // bundle, or with any other FROM_WHERE value (getInt returns 0 when the key is missing),
        // nothing else opens.
        finish();
        Bundle bundle = getIntent().getBundleExtra(ACTION_PARAMS);
        if (bundle == null) {
            return;
        }
        int backToWhere = bundle.getInt(FROM_WHERE);
        if (backToWhere == NORMAL_LOGIN_FAIL) {
            Intent intent = new Intent(this, LoginFailTipActivity.class);
            startActivity(intent);
            // Passing 0 for both animations swaps screens with no visible transition.
            overridePendingTransition(0,0);
        }
        else if (backToWhere == ACCOUNT_ERROR_FAIL) {
            Intent intent = new Intent(this, AccountInfoErrorTipActivity.class);
            startActivity(intent);
            overridePendingTransition(0,0);
        }
    }
}
