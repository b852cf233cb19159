/*
 * A login-failure tip screen that records a tracking event when it is created and offers two
 * actions: close it, or go to customer contact tagged with the normal-login-fail source.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.sdk.mkt.R;

public class LoginFailTipActivity extends BaseActivity implements View.OnClickListener {

    private Button mContactService;
    private ImageView mIvClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on each creation, including recreation of the activity, so one event is saved each
        // time the screen is built.
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.invokeXcAppease());
    }

    @Override
    public void initVariable() {
        mContactService = findViewById(R.id.jh_contact_service);
        mIvClose = findViewById(R.id.jh_close);
    }

    @Override
    public void initListener() {
        mContactService.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public int getContentView() {
        return R.layout.jh_activity_login_fail_tip;
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then the ids handled here; any other id reaches only the
        // base.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.jh_contact_service) {
            contactService();

        } else if (id == R.id.jh_close) {
            // Closing only finishes this screen and opens nothing else.
            finish();
        }
    }

    /**
     * 联系客服
     */
    private void contactService() {
        // This tip closes before the contact screen opens; unlike the forget-password path, which
        // sends an empty bundle, it passes FROM_WHERE = NORMAL_LOGIN_FAIL.
        finish();
        Bundle bundle = new Bundle();
        bundle.putInt(ContactServiceActivity.FROM_WHERE, ContactServiceActivity.NORMAL_LOGIN_FAIL);
        startActivity(true, bundle, ContactServiceActivity.class);
    }

}
