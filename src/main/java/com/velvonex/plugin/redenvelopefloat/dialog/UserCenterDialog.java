/*
 * Shows the user-center web page in a floating dialog with a title bar, back and close buttons.
 * The web view gets RedEnvelopeAccountJsImpl as its bridge, built with the delete-account URL, so
 * the page's account actions run through that class. initWebView uses mWebRoot and mTitleTv, so
 * initVariable must have filled them before it runs. Back, from the button or the device, first
 * steps through web history; once none is left it dismisses the dialog and shows the float icon
 * again, as close does directly.
 */
package com.velvonex.plugin.redenvelopefloat.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.webview.StructureWebView;
import com.velvonex.plugin.redenvelopefloat.CustomRelativeLayout;
import com.velvonex.plugin.redenvelopefloat.RedEnvelopeFloatIconManager;
import com.velvonex.sdk.mkt.R;

public class UserCenterDialog extends BaseFloatDialog implements View.OnClickListener {
    private TextView mTitleTv;
    private ImageView mBack;
    private ImageView mClose;
    private RelativeLayout mRoot;
    private CustomRelativeLayout mWebRoot;

    private final String userCenterUrl;
    /**
     * Forwarded to the JS bridge; null or empty hides the page's delete-account entry.
     */
    private final String deleteAccountUrl;

    public UserCenterDialog(Context context, String userCenterUrl, String deleteAccountUrl) {
        super(context, R.style.jh_base_dialog_style);
        this.userCenterUrl = userCenterUrl;
        this.deleteAccountUrl = deleteAccountUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }

    @Override
    public int getContentView() {
        return R.layout.jh_user_center_dialog;
    }

    @Override
    public void initVariable() {
        mTitleTv = findViewById(R.id.jh_title);
        mWebRoot = findViewById(R.id.jh_web_root);
        mRoot = findViewById(R.id.jh_root);
        mBack = findViewById(R.id.jh_back);
        mClose = findViewById(R.id.jh_close);
        mBack.setOnClickListener(this);
        mClose.setOnClickListener(this);
        setWebRootPadding(mRoot);
        setSize();
    }

    private void initWebView(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        StructureWebView.Builder builder = new StructureWebView.Builder(mContext);
        // The special client and account bridge are set before build, and the built view then also
        // exposes this dialog to page JavaScript.
        StructureWebView jhWebView = builder.setBaseJs(new RedEnvelopeAccountJsImpl(mContext, deleteAccountUrl))
                .setSpecialWebViewClient()
                .build();
        jhWebView.addJsInterface(this);
        // Lets the web view write page titles into the dialog's title bar.
        jhWebView.setTitleTv(mTitleTv);
        mWebView = jhWebView;
        mWebView.setLayoutParams(params);
        mWebRoot.addView(mWebView);
        mWebView.loadUrl(userCenterUrl);
    }

    @Override
    public void onClick(View v) {
        // Back walks web history first; only with no history left does it close the dialog and
        // bring the float icon back.
        if(v.getId() == R.id.jh_back){
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                this.dismiss();
                RedEnvelopeFloatIconManager.getInstance().showFloat();
            }
        } else if(v.getId() == R.id.jh_close){
            this.dismiss();
            RedEnvelopeFloatIconManager.getInstance().showFloat();
        }

    }

    /**
     * Same rule as the back button, but closing goes through the dialog's default back handling
     * before the float icon is shown.
     */
    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
            RedEnvelopeFloatIconManager.getInstance().showFloat();
        }
    }
}
