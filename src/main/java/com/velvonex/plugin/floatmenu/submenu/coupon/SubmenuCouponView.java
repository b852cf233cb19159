/*
 * Builds the coupon panel of the floating menu and switches it between two web views that share
 * one root layout: a coupon list backed by a CouponJsImpl bridge, and a description page whose URL
 * comes from saved config. Both web views are created on first use and kept, so later switches
 * reuse them. The description text and the back arrow flip between the two modes, and each switch
 * detaches the other web view, attaches the chosen one and hands it to setWebView. When the panel
 * is shown, a CouponDialog listing the view model's coupons may also pop up, at most until the
 * view model records that it was shown.
 */
package com.velvonex.plugin.floatmenu.submenu.coupon;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 浮球菜单 - 优惠券
 */

public class SubmenuCouponView extends SubmenuContentView {

    private View contentView;
    private RelativeLayout rlRootView;
    private StructureWebView couponWebView;
    private BaseWebView descWebView;
    private TextView mTvCouponDesc;
    private ImageView mIvBack;
    private ImageView mIvCouponDesc;
    private CouponDialog dialog;


    public SubmenuCouponView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        contentView = View.inflate(mContext, R.layout.jh_float_coupon_view, null);

        // The header views must be looked up before showCouponView runs, because it sets their
        // visibility right away.
        rlRootView = contentView.findViewById(R.id.rl_root);
        mTvCouponDesc = contentView.findViewById(R.id.tv_coupon_desc);
        mIvBack = contentView.findViewById(R.id.jh_back);
        mIvCouponDesc = contentView.findViewById(R.id.iv_coupon_desc);


        // The panel always opens in list mode.
        showCouponView();

        // This text is visible only in list mode, so the description view is never already
        // attached when this runs.
        mTvCouponDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDescView();
            }
        });
        // The back arrow is visible only in description mode, where the list view has been
        // detached. That is why addView never gets a view that already has a parent, which would
        // throw IllegalStateException.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCouponView();
            }
        });


    }

    private void showCouponView() {
        Log.d("show coupon view by submenu");
        mIvBack.setVisibility(View.GONE);
        mTvCouponDesc.setVisibility(View.VISIBLE);
        mIvCouponDesc.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The list is inset only at the top (41dp) and spans the full width and height, unlike the
        // description view, which has margins on all four sides.
        params.topMargin = DensityUtil.dip2px(41);

        //优惠券列表显示默认WebView
        if (couponWebView == null) {
            couponWebView = new StructureWebView.Builder(mContext)
                    .setBaseJs(new CouponJsImpl(mContext))
                    .build();
            //WebView必须添加JS拦截接口才能让js代码调用自身JavaBridge相关的方法
            couponWebView.addJsInterface();
        }

        // The params object is new on every switch, so margins set in one mode never carry over to
        // the other.
        couponWebView.setLayoutParams(params);
        //界面显示上次显示的WebView，避免每次都重新new一个对象
        rlRootView.removeView(descWebView);
        rlRootView.addView(couponWebView);
        setWebView(couponWebView);
    }

    private void showDescView() {
        Log.d("show coupon desc view by submenu");
        mIvBack.setVisibility(View.VISIBLE);
        mTvCouponDesc.setVisibility(View.GONE);
        mIvCouponDesc.setVisibility(View.GONE);
        //优惠券描述显示默认WebView
        if (descWebView == null) {
            descWebView = new BaseWebView(mContext);
            //WebView必须添加JS拦截接口才能让js代码调用自身JavaBridge相关的方法
            descWebView.addJsInterface();
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The example margins are 53dp top, 20dp bottom and 15dp on each side, all converted to
        // pixels by DensityUtil.
        params.topMargin = DensityUtil.dip2px(53);
        params.bottomMargin = DensityUtil.dip2px(20);

        params.leftMargin =  DensityUtil.dip2px(15);
        params.rightMargin =  DensityUtil.dip2px(15);

        descWebView.setLayoutParams(params);
        //移除默认WebView，添加这个WebView
        rlRootView.removeView(couponWebView);
        rlRootView.addView(descWebView);
        // The description URL is loaded again on every visit, so the page reloads each time rather
        // than keeping its earlier state.
        descWebView.loadUrl(SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getCouponDescUrl());
        setWebView(descWebView);

    }



    @Override
    public void show(String url) {
        super.show(url);
        // The dialog is offered only when a view model exists and has not yet recorded showing it,
        // so it normally appears once, not on every show.
        if (mSubmenuViewModel != null && !mSubmenuViewModel.isShowCouponDialog()) {
            showCouponDialog();
        }
    }

    /**
     * 展示优惠券dialog
     */
    private void showCouponDialog() {
        Log.d("show coupon dialog view by submenu");
        // With no coupon data it returns before marking the shown state, so a later show can still
        // bring up the dialog.
        if (mSubmenuViewModel.getCouponData() == null) {
            return;
        }

        JSONArray couponArray = mSubmenuViewModel.getCouponData().optJSONArray("list");
        // A missing or empty "list" likewise leaves the state unmarked and shows nothing.
        if (couponArray != null && couponArray.length() > 0) {
            List<JSONObject> receivedCouponList = new ArrayList<>();
            for (int i = 0; i < couponArray.length(); i++) {
                // Each element is expected to be a JSONObject; any other kind of element would
                // make this cast throw.
                JSONObject coupon = (JSONObject) couponArray.opt(i);
                receivedCouponList.add(coupon);
            }

            // An already visible dialog is left alone rather than stacked with a second one.
            if (dialog != null && dialog.isShowing()) {
                return;
            }

            dialog = new CouponDialog(mContext);
            dialog.setOnClickListener(new CouponDialog.OnClickListener() {

                @Override
                public void onConfirmClick() {
                    // Confirming reloads whatever web view mBaseWebView holds at that moment, if
                    // any.
                    if (mBaseWebView != null) {
                        mBaseWebView.reload();
                    }
                }
            });

            // The state is marked before the dialog opens, so the dialog is not offered again even
            // if it is dismissed right away.
            mSubmenuViewModel.setShowCouponDialogState();
            dialog.show();
            dialog.setData(receivedCouponList);

        }
    }

    /**
     * This is null until initView has run.
     */
    @Override
    public View getView() {
        return contentView;
    }
}
