/*
 * A submenu panel with a title bar above a GiftWebView. show(url) records the main URL and loads
 * it. Each finished page then switches the header: the main page shows the "my gift" button, and
 * any other page shows the back button instead. Page titles from the web view fill the header,
 * falling back to the value from setTitle when a title is empty. initView has to run before show,
 * because loading goes through the base class's mBaseWebView, which is registered there via
 * setWebView.
 */
package com.velvonex.plugin.floatmenu.submenu.gift;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.utils.UrlUtil;
import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;
import com.velvonex.sdk.mkt.R;

public class SubmenuGiftView extends SubmenuContentView {
    private LinearLayout contentView;

    private TextView mTvTitle;
    private TextView mTvGift;
    private ImageView mIvBack;

    private GiftWebView giftWebView;

    private String mainUrl;
    private String myGiftUrl;

    private String mTitle;

    public SubmenuGiftView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // The layout is inflated without a parent, and the web view is appended inside it below
        // the header.
        contentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.jh_float_title_layout, null, false);
        mTvTitle = contentView.findViewById(R.id.jh_tv_title);
        mIvBack = contentView.findViewById(R.id.jh_iv_back);
        mTvGift = contentView.findViewById(R.id.jh_tv_mygift);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        giftWebView = new GiftWebView(mContext);

        giftWebView.setOnLoadCallBack(new GiftWebView.OnLoadCallBack() {
            @Override
            public void onTitle(String title) {
                // An empty or null page title falls back to the title set through setTitle.
                mTvTitle.setText(TextUtils.isEmpty(title) ? mTitle : title);
            }

            @Override
            public void onLoad(String url) {
                updateViewByUrl(url);
            }
        });
        giftWebView.addJsInterface();
        giftWebView.setLayoutParams(layoutParams);
        contentView.addView(giftWebView);

        // Loads and back navigation use mBaseWebView from the base class rather than giftWebView
        // directly.
        setWebView(giftWebView);

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back only when history exists. Otherwise the click does nothing.
                if (mBaseWebView != null && mBaseWebView.canGoBack()) {
                    mBaseWebView.goBack();
                }
            }
        });
        mTvGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is ignored until setMyGiftUrl has supplied a non-empty URL.
                if (!TextUtils.isEmpty(myGiftUrl)) {
                    loadUrlByManual(myGiftUrl);
                }
            }
        });
    }

    /**
     * The match uses contains, so with mainUrl "/gift" a URL of "/gift?tab=2" still counts as the
     * main page, while "/detail" shows the back button. If mainUrl is null, contains throws and
     * the exception is caught, so the page is treated as a sub-page.
     */
    private void updateViewByUrl(String url) {
        try {
            if (url.contains(mainUrl)) {
                mIvBack.setVisibility(View.GONE);
                mTvGift.setVisibility(View.VISIBLE);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mIvBack.setVisibility(View.VISIBLE);
        mTvGift.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setMyGiftUrl(String myGiftUrl) {
        this.myGiftUrl = myGiftUrl;
    }


    @Override
    public View getView() {
        return contentView;
    }

    @Override
    public void show(String url) {
        // The main URL is stored before loading so that the page-finish callback can compare
        // against it.
        mainUrl = url;
        loadUrlByManual(url);
    }

    /**
     * Both the main load and the "my gift" load pass the URL through UrlUtil.splitInfo first.
     */
    private void loadUrlByManual(String url) {
        mBaseWebView.loadUrl(UrlUtil.splitInfo(url));
   }
}
