// Plain stand-in for an outside one-key phone sign-in SDK: its auth page, views built in code.
package com.chuanglan.shanyan_sdk.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * Shows the masked SIM number, a login button and the privacy box, laid out by the portrait or
 * landscape config of the current orientation. The host app declares this activity.
 */
public class ShanYanAuthActivity extends Activity {

    private static final String TAG = "ShanYanAuthActivity";

    private ShanYanUIConfig mConfig;
    private Button mLoginButton;
    private CheckBox mPrivacyCheckBox;
    private ProgressBar mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OneKeyLoginManager manager = OneKeyLoginManager.getInstance();
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mConfig = manager.getAuthConfig(landscape);
        manager.onAuthShown(this);
        setContentView(buildContent(manager.getMaskedAuthNumber()));
        Log.d(TAG, "onCreate, landscape " + landscape);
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

    public ShanYanUIConfig getConfig() {
        return mConfig;
    }

    public Button getLoginButton() {
        return mLoginButton;
    }

    public CheckBox getPrivacyCheckBox() {
        return mPrivacyCheckBox;
    }

    public boolean isLoadingVisible() {
        return mLoading.getVisibility() == View.VISIBLE;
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

    private View buildContent(String maskedNumber) {
        final ShanYanUIConfig c = mConfig;
        FrameLayout root = new FrameLayout(this);
        RelativeLayout panel = new RelativeLayout(this);
        if (c.isDialogTheme()) {
            root.setBackgroundColor(0x99000000);
            int gravity = c.isDialogBottom() ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
            root.addView(panel, new FrameLayout.LayoutParams(dp(c.getDialogWidth()), dp(c.getDialogHeight()), gravity));
            panel.setTranslationX(dp(c.getDialogOffsetX()));
            panel.setTranslationY(dp(c.getDialogOffsetY()));
        } else {
            root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (c.getAuthBgImg() != null) {
            panel.setBackground(c.getAuthBgImg());
        } else {
            panel.setBackgroundColor(Color.WHITE);
        }

        if (!c.isAuthNavHidden() && !c.isNavReturnImgHidden()) {
            TextView back = new TextView(this);
            back.setText("<");
            setTextSize(back, 20);
            back.setPadding(dp(12), dp(8), dp(12), dp(8));
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            panel.addView(back, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (!c.isLogoHidden() && c.getLogoImg() != null) {
            ImageView logo = new ImageView(this);
            logo.setImageDrawable(c.getLogoImg());
            panel.addView(logo, centered(c.getLogoWidth(), c.getLogoHeight(), c.getLogoOffsetY()));
        }
        TextView number = new TextView(this);
        number.setText(maskedNumber);
        number.setTextColor(Color.BLACK);
        setTextSize(number, c.getNumberSize());
        panel.addView(number, centered(-1, -1, c.getNumFieldOffsetY()));

        TextView slogan = new TextView(this);
        slogan.setText("One-key sign-in with this phone's number");
        slogan.setTextColor(c.getSloganTextColor());
        setTextSize(slogan, c.getSloganTextSize());
        panel.addView(slogan, centered(-1, -1, c.getSloganOffsetY()));

        mLoginButton = new Button(this);
        mLoginButton.setId(View.generateViewId());
        mLoginButton.setText("One-key login");
        mLoginButton.setTextColor(c.getLogBtnTextColor());
        setTextSize(mLoginButton, c.getLogBtnTextSize());
        if (c.getLogBtnImg() != null) {
            mLoginButton.setBackground(c.getLogBtnImg());
        }
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick();
            }
        });
        panel.addView(mLoginButton, centered(c.getLogBtnWidth(), c.getLogBtnHeight(), c.getLogBtnOffsetY()));

        mLoading = new ProgressBar(this);
        mLoading.setVisibility(View.GONE);
        panel.addView(mLoading, centered(c.getLogBtnHeight(), c.getLogBtnHeight(), c.getLogBtnOffsetY()));

        addCustomView(panel, c);
        panel.addView(buildPrivacy(c), privacyParams(c));
        return root;
    }

    private void addCustomView(RelativeLayout panel, final ShanYanUIConfig c) {
        final View view = c.getCustomView();
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ViewGroup.LayoutParams old = view.getLayoutParams();
        RelativeLayout.LayoutParams lp;
        if (old instanceof RelativeLayout.LayoutParams) {
            lp = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) old);
        } else {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        int[] m = c.getCustomViewMargins();
        lp.setMargins(dp(m[0]), dp(m[1]), dp(m[2]), dp(m[3]));
        lp.addRule(RelativeLayout.BELOW, mLoginButton.getId());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShanYanCustomInterface listener = c.getCustomInterface();
                if (listener != null) {
                    listener.onClick(ShanYanAuthActivity.this, view);
                }
                if (c.isCustomViewFinish()) {
                    finish();
                }
            }
        });
        panel.addView(view, lp);
    }

    private View buildPrivacy(ShanYanUIConfig c) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        mPrivacyCheckBox = new CheckBox(this);
        mPrivacyCheckBox.setChecked(c.isPrivacyState());
        LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(dp(c.getCheckBoxWidth()),
                dp(c.getCheckBoxHeight()));
        boxParams.setMargins(dp(c.getCheckBoxOffsetX()), dp(c.getCheckBoxOffsetY()), 0, 0);
        row.addView(mPrivacyCheckBox, boxParams);

        String[] t = c.getPrivacyText();
        String[] names = {c.getPrivacyOneName(), c.getPrivacyTwoName()};
        String[] urls = {c.getPrivacyOneUrl(), c.getPrivacyTwoUrl()};
        int count = 0;
        for (String name : names) {
            count += name != null && !name.isEmpty() ? 1 : 0;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(nonNull(t[0]));
        int shown = 0;
        for (int i = 0; i < names.length; i++) {
            if (names[i] == null || names[i].isEmpty()) {
                continue;
            }
            if (shown > 0) {
                text.append(nonNull(shown == count - 1 ? t[2] : t[1]));
            }
            int start = text.length();
            text.append(c.isPrivacySmhHidden() ? names[i] : "《" + names[i] + "》");
            if (urls[i] != null && !urls[i].isEmpty()) {
                text.setSpan(new URLSpan(urls[i]), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            shown++;
        }
        text.append(nonNull(t[3])).append(nonNull(t[4]));
        TextView privacy = new TextView(this);
        privacy.setText(text);
        privacy.setTextColor(Color.GRAY);
        setTextSize(privacy, c.getPrivacyTextSize());
        privacy.setMovementMethod(LinkMovementMethod.getInstance());
        row.addView(privacy, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private RelativeLayout.LayoutParams privacyParams(ShanYanUIConfig c) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = dp(c.getPrivacyOffsetBottomY());
        if (c.isPrivacyGravityHorizontalCenter()) {
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (c.isPrivacyOffsetGravityLeft()) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.leftMargin = dp(c.getPrivacyOffsetX());
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.rightMargin = dp(c.getPrivacyOffsetX());
        }
        return lp;
    }

    /**
     * Horizontally centred, offsetY dp from the top; a size below 0 means wrap content.
     */
    private RelativeLayout.LayoutParams centered(int widthDp, int heightDp, int offsetY) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                widthDp < 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : dp(widthDp),
                heightDp < 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : dp(heightDp));
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.topMargin = dp(offsetY);
        return lp;
    }

    private void setTextSize(TextView view, int size) {
        view.setTextSize(mConfig.isTextSizeIsDp() ? TypedValue.COMPLEX_UNIT_DIP : TypedValue.COMPLEX_UNIT_SP, size);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
