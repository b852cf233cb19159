/*
 * Shows a web page in a sized dialog with a close button, using CreateRoleJsImpl as the page's
 * JavaScript handler, which can open the red-envelope view and exit. initVariable binds the
 * container and close button. initView then sizes the window and builds, attaches and loads the
 * web view.
 */
package com.velvonex.plugin.redenvelopefloat.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.sdk.mkt.R;

/**
 * <p>
 * desc 创角页面
 */

public class CreateRoleDialog extends BaseDialog implements View.OnClickListener  {
    private final String url;

    public CreateRoleDialog(Context context,String url) {
        super(context, R.style.jh_base_dialog_style);
        this.url = url;
    }

    /**
     * Landscape uses 35% of the width by 80% of the height, so 2400x1080 becomes 840x864. Portrait
     * uses 80% by 52%, so 1080x2400 becomes 864x1248.
     */
    private void setSize() {
        if (CommonUtils.isScreenOrientationLandscape(mContext)) {
            getWindow().
                    setLayout((int) (DensityUtil.getScreenWidth() * 0.35),
                            (int) (DensityUtil.getScreenHeight() * 0.8));
        } else {

            getWindow().
                    setLayout((int) (DensityUtil.getScreenWidth() * 0.8),
                            (int) (DensityUtil.getScreenHeight() * 0.52));
        }
    }

    private RelativeLayout mWebRoot;

    @Override
    public int getContentView() {
        return R.layout.jh_create_role_dialog;
    }

    @Override
    public void initVariable() {
        mWebRoot = (RelativeLayout) findViewById(R.id.jh_web_root);
        ImageView ivClose = (ImageView) findViewById(R.id.jh_close);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void initView() {
        setSize();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView = new StructureWebView.Builder(mContext).
                setBaseJs(new CreateRoleJsImpl(mContext)).build();
        mWebView.addJsInterface(this);
        // A transparent background lets the dialog's own background show behind the page.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setLayoutParams(layoutParams);
        mWebRoot.addView(mWebView);
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        // Only the close image is given this listener, so other ids fall through.
        if (view.getId() == R.id.jh_close) {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
}
