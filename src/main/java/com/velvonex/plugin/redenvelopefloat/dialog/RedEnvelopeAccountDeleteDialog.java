/*
 * Full-window dialog showing a web page whose JavaScript handler is AccountDeleteJsImpl, padded
 * clear of the display cutout and closed by a back control. The URL must be given through setUrl
 * before initView runs, because initView loads whatever is stored. initVariable binds the views,
 * initView pads the root and builds the web view, and initListener wires the back control.
 */
package com.velvonex.plugin.redenvelopefloat.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.plugin.floatmenu.submenu.account.delete.AccountDeleteJsImpl;
import com.velvonex.sdk.mkt.R;

/**
 * @Desc 账号注销
 */

public class RedEnvelopeAccountDeleteDialog extends BaseDialog implements View.OnClickListener {

    private RelativeLayout rlRootView;
    private TextView mTvBack;
    private RelativeLayout rlTitle;
    private String mUrl;
    /**
     * Read once when the dialog is constructed; later rotations do not update it.
     */
    private final int notchScreenHeight = NotchScreenUtil.getNotchScreenHeight(mContext);

    public RedEnvelopeAccountDeleteDialog(Context context) {
        super(context, R.style.jh_base_dialog_style);
    }

    @Override
    public int getContentView() {
        return R.layout.jh_dialog_account_delete;
    }

    @Override
    public void initVariable() {
        rlRootView = (RelativeLayout) findViewById(R.id.jh_rl_root);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mTvBack = (TextView) findViewById(R.id.jh_back);
    }

    /**
     * Padding goes on the edge where the cutout sits: top in portrait, left for left landscape and
     * right for right landscape. A landscape that is neither side gets no padding. The web view is
     * then added under that padding and loads mUrl.
     */
    @Override
    public void initView() {
        //根据屏幕方向为刘海留出空间
        if (!CommonUtils.isScreenOrientationLandscape(mContext)) {
            //竖屏
            rlRootView.setPadding(0, notchScreenHeight, 0, 0);
        } else if (CommonUtils.isLeftLandscape()) {
            //左横屏
            rlRootView.setPadding(notchScreenHeight, 0, 0, 0);
        } else if (CommonUtils.isRightLandscape()) {
            //右横屏
            rlRootView.setPadding(0, 0, notchScreenHeight, 0);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The web view starts 41 dp below the root's top edge, leaving that band above it.
        layoutParams.topMargin = DensityUtil.dip2px(41);
        mWebView = new StructureWebView.Builder(mContext).
                setBaseJs(new AccountDeleteJsImpl(mContext)).build();
        mWebView.addJsInterface(this);
        mWebView.setLayoutParams(layoutParams);
        rlRootView.addView(mWebView);
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void initListener() {
        mTvBack.setOnClickListener(this);
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.jh_back) {
            dismiss();
        }
    }
}
