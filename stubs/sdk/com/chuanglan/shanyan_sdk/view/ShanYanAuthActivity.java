// Plain stand-in for an outside one-key phone sign-in SDK: its auth page, views built in code.
package com.chuanglan.shanyan_sdk.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * Shows the masked SIM number, a login button, its loading state, the caller's custom view and the
 * privacy box, with the config of the current orientation. The host app declares this activity.
 */
public class ShanYanAuthActivity extends Activity {

    private ShanYanUIConfig mConfig;
    private Button mLoginButton;
    private CheckBox mPrivacyCheckBox;
    private ProgressBar mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OneKeyLoginManager manager = OneKeyLoginManager.getInstance();
        mConfig = manager.getAuthConfig(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        manager.onAuthShown(this);
        // Views are stacked top to bottom in the order they are added, with no logo, nav bar or
        // privacy links, whereas the SDK lays out its page from the config's sizes and offsets.
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView number = new TextView(this);
        number.setText(manager.getMaskedAuthNumber());
        content.addView(number);
        mLoginButton = new Button(this);
        mLoginButton.setText("One-key login");
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick();
            }
        });
        content.addView(mLoginButton);
        mLoading = new ProgressBar(this);
        mLoading.setVisibility(View.GONE);
        content.addView(mLoading);
        addCustomView(content);
        // The box always starts unticked here, whatever setPrivacyState asked for, whereas the SDK
        // opens the page with the box in that state.
        mPrivacyCheckBox = new CheckBox(this);
        content.addView(mPrivacyCheckBox);
        setContentView(content);
    }

    @Override
    protected void onDestroy() {
        OneKeyLoginManager.getInstance().onAuthGone(this);
        super.onDestroy();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed() {
        if (!mConfig.isBackPressedAvailable()) {
            return;
        }
        OneKeyLoginManager.getInstance().onAuthCancel();
        super.onBackPressed();
    }

    /**
     * While loading, the login button is disabled.
     */
    public void setLoadingVisible(boolean visible) {
        mLoading.setVisibility(visible ? View.VISIBLE : View.GONE);
        mLoginButton.setEnabled(!visible);
    }

    private void onLoginClick() {
        if (!mPrivacyCheckBox.isChecked()) {
            String toast = mConfig.getPrivacyToastText();
            Toast.makeText(this, toast != null ? toast : "Please agree to the terms first", Toast.LENGTH_SHORT).show();
            return;
        }
        setLoadingVisible(true);
        OneKeyLoginManager.getInstance().onAuthLogin(this);
    }

    private void addCustomView(LinearLayout content) {
        final View view = mConfig.getCustomView();
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShanYanCustomInterface listener = mConfig.getCustomInterface();
                if (listener != null) {
                    listener.onClick(ShanYanAuthActivity.this, view);
                }
                if (mConfig.isCustomViewFinish()) {
                    finish();
                }
            }
        });
        content.addView(view);
    }
}
