/*
 * Dialog that sizes its window to the screen, then fills a root layout with a transparent
 * BaseWebView that loads the given URL. The web view is stored in BaseDialog's mWebView. Any
 * dismissal therefore destroys it, whether it comes from the close button, the page bridge or
 * PopLayerManager.
 */
package com.velvonex.base.widget.poplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.sdk.mkt.R;

/**
 * A pop layer web page with a close button.
 */
public class PopLayerDialog extends BaseDialog implements View.OnClickListener {

    private final String mUrl;
    private RelativeLayout mWebRoot;

    public PopLayerDialog(Context context, String url) {
        super(context, R.style.jh_base_dialog_style);
        mUrl = url;
    }

    @Override
    public int getContentView() {
        return R.layout.jh_dialog_pop_layer;
    }

    @Override
    public void initVariable() {
        mWebRoot = (RelativeLayout) findViewById(R.id.jh_web_root);
        ImageView close = (ImageView) findViewById(R.id.jh_close);
        close.setOnClickListener(this);
    }

    @Override
    public void initView() {
        if (CommonUtils.isScreenOrientationLandscape(mContext)) {
            // Landscape takes half the width and 80% of the height, portrait the reverse, with the
            // int cast truncating. For example, a 2400×1080 landscape screen gives a 1200×864
            // window.
            getWindow().setLayout((int) (DensityUtil.getScreenWidth() * 0.5),
                    (int) (DensityUtil.getScreenHeight() * 0.8));
        } else {
            getWindow().setLayout((int) (DensityUtil.getScreenWidth() * 0.8),
                    (int) (DensityUtil.getScreenHeight() * 0.5));
        }
        // Built in initView, which runs in onCreate after initVariable has found mWebRoot, so the
        // view can be attached at once.
        mWebView = new BaseWebView(mContext);
        // lets the page close this dialog through the bridge
        mWebView.addJsInterface(this);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebRoot.addView(mWebView);
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.jh_close) {
            dismiss();
        }
    }
}
