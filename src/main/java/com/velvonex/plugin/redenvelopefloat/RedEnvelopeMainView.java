/*
 * Builds the overlay panel that hosts the red-envelope web page. The constructor order matters:
 * inflate the layout, look up the views, size the panel, place the notch strip, then build the
 * WebView into mWebRoot, which must already be found. In landscape the panel takes two thirds of
 * the width, and in portrait about three quarters of the height. A sensor listener keeps the notch
 * strip in step with rotation, and keyboard padding applies only in portrait. A tap outside the
 * panel or Back closes it and brings back the float icon.
 */
package com.velvonex.plugin.redenvelopefloat;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.UiUtils;
import com.velvonex.base.utils.UrlUtil;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.sdk.mkt.R;

public class RedEnvelopeMainView extends RelativeLayout implements View.OnClickListener {

    /**
     * type and index are appended as query parameters when not empty.
     */
    private String type;
    private String index;
    private OrientationEventListener orientationEventListener;
    private CustomRelativeLayout mLayout;
    private CustomRelativeLayout mRoot;
    private RelativeLayout mWebRoot;
    private View notchView;
    private BaseWebView mWebView;
    public RedEnvelopeMainView(Context context, String type, String index) {
        super(context);
        this.type = type;
        this.index = index;
        LayoutInflater.from(getContext()).inflate(R.layout.jh_red_envelope_main_view,this);
        initVariable();
        setWebRootWidthAndHeight();
        setNavigationBarState();
        initWebView();
        setOrientationEventListener();
        // Keyboard padding is applied only when the view is built in portrait.
        if(!CommonUtils.isScreenOrientationLandscape(getContext())) {
            setSoftKeyBoardListener();
        }
    }

    private void setSoftKeyBoardListener() {

        // getContext() must be an Activity or this cast throws.
        KeyboardStateObserver.getKeyboardStateObserver((Activity) getContext())
        .setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow(int height) {
                // Bottom padding equal to the keyboard height lifts the panel above the keyboard.
                mRoot.setPadding(0,0,0,height);
            }

            @Override
            public void onKeyboardHide() {
                mRoot.setPadding(0,0,0,0);
            }
        });
    }


    public void initVariable() {
        notchView = findViewById(R.id.jh_notch_view);
        mWebRoot = findViewById(R.id.jh_web_root);
        mRoot = findViewById(R.id.jh_root);
        mLayout = findViewById(R.id.jh_layout);
        mRoot.setOnClickListener(this);
        // Giving mWebRoot a listener makes it consume taps, so a tap inside the panel never
        // reaches mRoot; onClick ignores it.
        mWebRoot.setOnClickListener(this);
    }

    private void setNavigationBarState() {
        // Layouts without the notch view skip this step.
        if (notchView == null) {
            return;
        }
        if (CommonUtils.isLeftLandscape()) {
            notchView.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(NotchScreenUtil.getNotchScreenHeight(getContext()),
                            LayoutParams.MATCH_PARENT);
            notchView.setLayoutParams(layoutParams);
        } else {
            notchView.setVisibility(GONE);
        }
    }

    public void setWebRootWidthAndHeight() {
        // The cast assumes mLayout sits in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mLayout.getLayoutParams();
        if (CommonUtils.isScreenOrientationLandscape(getContext())) {
            layoutParams.height = LayoutParams.MATCH_PARENT;
            // For example, a 2400 px wide landscape screen gives 2400 * .66 = 1584 px; a 2340 px
            // tall portrait screen gives 2340 * .76 = 1778 px after truncation.
            layoutParams.width = (int) (DensityUtil.getScreenWidth() * .66);
        } else {
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) (DensityUtil.getScreenHeight() * .76);
        }
        mLayout.setLayoutParams(layoutParams);
    }

    private void initWebView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mWebView = new StructureWebView.Builder(getContext()).setBaseJs(new RedEnvelopeJsImpl(getContext())).build();
        // The JS bridge is attached after build and before any page loads.
        mWebView.addJsInterface();
        mWebView.setLayoutParams(params);
        mWebRoot.addView(mWebView);
        UiUtils.setRoundRect(mWebRoot,18f);
        loadUrl(type,index);
    }

    private void loadUrl(String type, String index) {

        if (mWebView != null) {
            User currentUser = UserDao.getInstance().getLatestLoginUser(0);
            //从本地配置中获取红包地址
            String redPackageUrl = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getRedEnvelopeUrl();
            StringBuffer builder = new StringBuffer();
            // The token comes from the latest logged-in user; with type "2" and index "1" the URL
            // ends in "token=<token>&type=2&index=1".
            String resultUrl = builder.append(UrlUtil.stitchingUrl(redPackageUrl)).append("token=").append(currentUser.getAccessToken()).toString();
            if(!TextUtils.isEmpty(type)) {
                StringBuffer sb = new StringBuffer();
                resultUrl = sb.append(resultUrl).append("&type=").append(type).toString();
            }
            if(!TextUtils.isEmpty(index)) {
                StringBuffer sb = new StringBuffer();
                resultUrl = sb.append(resultUrl).append("&index=").append(index).toString();
            }
            mWebView.loadUrl(resultUrl);
        }
    }

    /**
     * Reuses the same WebView and just loads the rebuilt URL.
     */
    public void refresh(String type,String index) {
        loadUrl(type,index);
    }

    @Override
    public void onClick(View v) {
        // Only a tap on the outer root closes the panel; it then shows the float icon again.
        if(v.getId()==R.id.jh_root) {
            RedEnvelopeFloatIconManager.getInstance().hideRedEnvelopeMainView();
            RedEnvelopeFloatIconManager.getInstance().showFloat();
        }
    }

    private void setOrientationEventListener() {
        orientationEventListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Runs on every sensor reading, so the notch strip follows a flip between left and
                // right landscape.
                setNavigationBarState();
            }
        };
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        } else {
            orientationEventListener.disable();
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != orientationEventListener) {
            // Stops sensor callbacks once the view leaves the window.
            orientationEventListener.disable();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is consumed only on key-up; key-down still goes to super.
            if ((event.getAction() == KeyEvent.ACTION_UP)) {
                RedEnvelopeFloatIconManager.getInstance().hideRedEnvelopeMainView();
                RedEnvelopeFloatIconManager.getInstance().showFloat();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
