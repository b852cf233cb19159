/*
 * VIP description panel: an inflated layout holding a title bar and a title-aware web view. The
 * page's title fills the header, and a back button appears only once the user has moved away from
 * the URL passed to show. show records that URL before loading, and each load callback compares
 * the new URL against it to decide whether the back arrow is visible.
 */
package com.velvonex.plugin.floatmenu.submenu.vip;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.webview.BaseTitleWebView;
import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;
import com.velvonex.sdk.mkt.R;

public class SubmenuVipView extends SubmenuContentView {


    /**
     * Root of the inflated layout; getView returns it, so it stays null until initView has run.
     */
    private LinearLayout contentView;
    private TextView mTvTitle;
    private ImageView mIvBack;
    private String mainUrl;

    public SubmenuVipView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        contentView = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.jh_float_vip_system_view, null, false);
        mTvTitle = contentView.findViewById(R.id.jh_tv_title);
        mIvBack = contentView.findViewById(R.id.jh_iv_back);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        BaseTitleWebView baseTitleWebView = new BaseTitleWebView(mContext);
        baseTitleWebView.setOnLoadCallBack(new BaseTitleWebView.OnLoadCallBack() {
            @Override
            public void onLoad(String url) {
                updateViewByUrl(url);
            }

            @Override
            public void onTitle(String title) {
                // Falls back to a fixed Chinese heading when the page gives no title.
                mTvTitle.setText(TextUtils.isEmpty(title) ? "VIP体系说明" : title);
            }
        });
        baseTitleWebView.addJsInterface();
        baseTitleWebView.setLayoutParams(layoutParams);
        contentView.addView(baseTitleWebView);
        // Passes the web view to the base class, where it becomes the mBaseWebView that the back
        // button uses.
        setWebView(baseTitleWebView);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks only step back in the web view's history; when there is none the click
                // does nothing.
                if (mBaseWebView != null) {
                    if (mBaseWebView.canGoBack()) {
                        mBaseWebView.goBack();
                    }
                }
            }
        });
    }

    private void updateViewByUrl(String url) {
        if (mIvBack != null) {
            if (!TextUtils.isEmpty(url)) {
                // Hidden while the loaded URL contains the entry URL. For example, with entry
                // "/vip", loading "/vip/rules" hides the arrow and loading "/help" shows it. An
                // empty URL leaves the visibility unchanged.
                mIvBack.setVisibility(url.contains(mainUrl) ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void show(String url) {
        // Stored before super.show so that load callbacks from this page already compare against
        // the new entry URL.
        mainUrl = url;
        super.show(url);
    }

    @Override
    public View getView() {
        return contentView;
    }
}
