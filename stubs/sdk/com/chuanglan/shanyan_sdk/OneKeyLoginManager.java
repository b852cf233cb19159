// Plain stand-in for an outside one-key phone sign-in SDK: init, number prefetch and the auth page.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.chuanglan.shanyan_sdk.view.ShanYanAuthActivity;

import org.json.JSONObject;

/**
 * The device's SIM number is the host app's manifest meta-data "SHANYAN_SIM_NUMBER", read at each
 * call (no value = no SIM). A one-key login hands out the token "onekey:" + that number.
 * Callbacks are posted to the main looper.
 */
public class OneKeyLoginManager {

    private static final String TAG = "OneKeyLoginManager";
    private static final String META_SIM_NUMBER = "SHANYAN_SIM_NUMBER";

    public static final int CODE_SUCCESS = 1022;
    public static final int CODE_AUTH_OK = 1000;
    public static final int CODE_INIT_FAIL = 1001;
    public static final int CODE_NO_SIM = 1023;
    public static final int CODE_CANCEL = 1011;

    private static OneKeyLoginManager sInstance;

    private boolean mDebug;
    private Context mContext;
    private boolean mInited;
    private ShanYanUIConfig mPortraitConfig;
    private ShanYanUIConfig mLandscapeConfig;
    private OneKeyLoginListener mLoginListener;
    private boolean mFinishAfterLogin;
    private String mAuthNumber;
    private ShanYanAuthActivity mAuthActivity;

    private OneKeyLoginManager() {
    }

    public static synchronized OneKeyLoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new OneKeyLoginManager();
        }
        return sInstance;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public void init(Context context, String appId, final InitListener listener) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
        mInited = appId != null && !appId.isEmpty();
        log("init appId " + appId + " -> " + mInited);
        final int code = mInited ? CODE_SUCCESS : CODE_INIT_FAIL;
        final String result = mInited ? "init success" : "appId is empty";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(code, result);
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        String number = mInited ? readSimNumber() : null;
        log("getPhoneInfo -> " + (number != null));
        final int code;
        final String result;
        if (!mInited) {
            code = CODE_INIT_FAIL;
            result = "not initialised";
        } else if (number == null) {
            code = CODE_NO_SIM;
            result = "no SIM card";
        } else {
            code = CODE_SUCCESS;
            result = "{\"number\":" + JSONObject.quote(mask(number)) + "}";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneInfoStatus(code, result);
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        mPortraitConfig = portrait;
        mLandscapeConfig = landscape;
    }

    /**
     * Opens the auth page when initialised and the SIM is there; a number prefetch is only a
     * speed-up and not needed.
     *
     * @param finishAfterLogin close the page by itself once the login token is handed out
     */
    public void openLoginAuth(boolean finishAfterLogin, final OpenLoginAuthListener openListener,
                              OneKeyLoginListener loginListener) {
        String number = mInited ? readSimNumber() : null;
        final int code;
        final String result;
        if (!mInited) {
            code = CODE_INIT_FAIL;
            result = "not initialised";
        } else if (number == null) {
            code = CODE_NO_SIM;
            result = "no SIM card";
        } else {
            mAuthNumber = number;
            mLoginListener = loginListener;
            mFinishAfterLogin = finishAfterLogin;
            Intent intent = new Intent(mContext, ShanYanAuthActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            code = CODE_AUTH_OK;
            result = "auth page opened";
        }
        log("openLoginAuth -> " + code);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                openListener.getOpenLoginAuthStatus(code, result);
            }
        });
    }

    public void finishAuthActivity() {
        if (mAuthActivity != null) {
            mAuthActivity.finish();
            mAuthActivity = null;
        }
    }

    public void setLoadingVisibility(boolean visible) {
        if (mAuthActivity != null) {
            mAuthActivity.setLoadingVisible(visible);
        }
    }

    // ---- called by the auth page ----

    public ShanYanUIConfig getAuthConfig(boolean landscape) {
        ShanYanUIConfig config = landscape ? mLandscapeConfig : mPortraitConfig;
        if (config == null) {
            config = landscape ? mPortraitConfig : mLandscapeConfig;
        }
        return config != null ? config : new ShanYanUIConfig.Builder().build();
    }

    public String getMaskedAuthNumber() {
        return mask(mAuthNumber);
    }

    public void onAuthShown(ShanYanAuthActivity activity) {
        mAuthActivity = activity;
    }

    public void onAuthGone(ShanYanAuthActivity activity) {
        if (mAuthActivity == activity) {
            mAuthActivity = null;
        }
    }

    /**
     * Login click with the privacy box checked: hands out the token for the SIM number.
     */
    public void onAuthLogin(ShanYanAuthActivity activity) {
        reportLogin(CODE_AUTH_OK, "{\"token\":" + JSONObject.quote("onekey:" + mAuthNumber) + "}");
        if (mFinishAfterLogin) {
            activity.finish();
        }
    }

    /**
     * The user left the page with back.
     */
    public void onAuthCancel() {
        reportLogin(CODE_CANCEL, "user cancelled");
    }

    private void reportLogin(final int code, final String result) {
        log("oneKeyLogin -> " + code);
        final OneKeyLoginListener listener = mLoginListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.getOneKeyLoginStatus(code, result);
            }
        });
    }

    @SuppressWarnings("deprecation")
    private String readSimNumber() {
        try {
            // The number is read from the app's own manifest in this stub, whereas the real SDK
            // gets it from the mobile carrier over the cellular data connection.
            Bundle meta = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(META_SIM_NUMBER);
            String number = value == null ? "" : String.valueOf(value).trim();
            return number.isEmpty() ? null : number;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String mask(String number) {
        if (number == null || number.length() < 7) {
            return number;
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    private void log(String msg) {
        if (mDebug) {
            Log.d(TAG, msg);
        }
    }
}
