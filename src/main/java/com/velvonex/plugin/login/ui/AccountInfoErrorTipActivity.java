/*
 * Tip screen with two ways out: contact service finishes it and opens ContactServiceActivity with
 * FROM_WHERE set to ACCOUNT_ERROR_FAIL, and close starts AccountLoginActivity. A tracking event is
 * saved in onCreate, the views are bound in initVariable and wired in initListener, and initView
 * has nothing to set up.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.sdk.mkt.R;

/**
 * Tip shown after three account-info (wrong password) errors in a row; offers the contact screen.
 */
public class AccountInfoErrorTipActivity extends BaseActivity implements View.OnClickListener {

    private Button mContactService;
    private ImageView mIvClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded each time this activity is created, as for the login-fail tip.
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
        return R.layout.jh_activity_account_info_error_tip;
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs first; after that only the two ids bound here lead
        // anywhere.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.jh_contact_service) {
            contactService();
        } else if (id == R.id.jh_close) {
            // The account page was closed with the third error, so closing leads back to it.
            startActivity(true, new Bundle(), AccountLoginActivity.class);
        }
    }

    /**
     * 联系客服
     */
    private void contactService() {
        // FROM_WHERE = ACCOUNT_ERROR_FAIL makes the contact screen's back return to this tip.
        finish();
        // The tip is already finished at this point; the contact screen learns where it came from
        // only through the FROM_WHERE extra in this bundle.
        Bundle bundle = new Bundle();
        bundle.putInt(ContactServiceActivity.FROM_WHERE, ContactServiceActivity.ACCOUNT_ERROR_FAIL);
        startActivity(true, bundle, ContactServiceActivity.class);
    }

}
