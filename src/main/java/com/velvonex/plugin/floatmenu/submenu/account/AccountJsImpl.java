/*
 * Exposes account-page actions to a web page through JavaScript interface methods: page config,
 * agreement URLs, logout and account deletion. Bridge calls arrive off the main thread, so the
 * methods that show UI post their work through ThreadPoolUtil.runOnUiThread. Deletion runs in
 * steps: a cancellation pop-layer request, then an HTML confirmation built from cached
 * DeleteTipsInfo, then a dialog that loads the delete URL and logs out when dismissed. Logout
 * happens either at once or after a confirmation dialog. The delete and VIP URLs are fixed at
 * construction.
 */
package com.velvonex.plugin.floatmenu.submenu.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.widget.dialog.CommonDialog;
import com.velvonex.base.widget.dialog.DialogUtils;
import com.velvonex.base.widget.poplayer.PopLayerType;
import com.velvonex.base.widget.poplayer.RequestPopLayerHelper;
import com.velvonex.plugin.floatmenu.FloatViewManager;
import com.velvonex.plugin.redenvelopefloat.dialog.RedEnvelopeAccountDeleteDialog;

public class AccountJsImpl extends BaseJsImpl {

    /**
     * Must be non-null, because personPageConfigInfo and showDeleteAccountDialog call isEmpty on
     * it directly.
     */
    private String mDeleteAccountUrl;
    private String mVipUrl;

    public AccountJsImpl(Context context, String deleteAccountUrl, String vipUrl) {
        super(context);
        this.mDeleteAccountUrl = deleteAccountUrl;
        this.mVipUrl = vipUrl;
    }

    @JavascriptInterface
    public String personPageConfigInfo() {
        Log.d("personPageConfigInfo was called");
        JsonObject object = new JsonObject();
        // The delete entry is advertised only when a delete URL is set, and rule_url is left out
        // for a null or empty VIP URL.
        object.addProperty("is_show_delete_account", !mDeleteAccountUrl.isEmpty());
        object.addProperty("xc_sdk_version", PackageInfo.getSDKVersion());
        if (!TextUtils.isEmpty(mVipUrl)) {
            object.addProperty("rule_url", mVipUrl);
        }
        return object.toString();
    }

    @JavascriptInterface
    public void logout(final boolean flag) {
        Log.d("logout was called, is logout direct: " + flag);
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // flag true logs out directly; false asks for confirmation first.
                if (flag) {
                    FloatViewManager.getInstance(mContext).onLogout();
                } else {
                    confirmExit();
                }
            }
        });
    }

    @JavascriptInterface
    public int getRealNameScene() {
        Log.d("getRealNameScene was called by account");
        return 4;
    }

    @JavascriptInterface
    public void deleteAccount() {
        Log.d("deleteAccount was called");
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPopLayer();
            }
        });
    }

    /**
     * Each URL is added only when its switch allows it, and the privacy URL shows under either
     * privacy switch. With no cached UrlInfo or SwitchInfo the result is "{}".
     */
    @JavascriptInterface
    public String getAgreeUrl() {
        Log.d("AccountJsImpl getAgreeUrl was called");
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class);
        JsonObject object = new JsonObject();
        if (urlInfo != null && switchInfo != null) {
            if (switchInfo.isShowUserProtocol()) {
                object.addProperty("user_agreement_url", urlInfo.getRegisterUrl());
            }
            if (switchInfo.isShowPrivacy() || switchInfo.isReShowPrivacy()) {
                object.addProperty("privacy_agreement_url", urlInfo.getPrivacyUrl());
            }
            if (switchInfo.isShowPermissionAgreement()) {
                object.addProperty("permission_agreement_url", urlInfo.getPermissionAgreementUrl());
            }
        }
        Log.d("getAgreeUrl:" + object);
        return object.toString();
    }

    private void showPopLayer() {
        RequestPopLayerHelper requestPopLayerHelper = new RequestPopLayerHelper();
        requestPopLayerHelper.request(mContext, PopLayerType.CANCELLATION, "", new RequestPopLayerHelper.CallBack() {
            @Override
            public void onResult(boolean isShow) {
                showConfirmDeleteDialog();
            }
        });
    }

    private void showConfirmDeleteDialog() {
        ConfigInfo.DeleteTipsInfo deleteTipsInfo = SharedPreferencesHelper.getObject(ConfigInfo.DeleteTipsInfo.class);
        String deleteTipsContent = deleteTipsInfo == null ? null : deleteTipsInfo.getDeleteTipsContent();
        // With no cached tips content the flow stops here with only an error log, and the user
        // sees nothing.
        if (deleteTipsContent == null || deleteTipsContent.isEmpty()) {
            Log.e("deleteTipsContent error");
            return;
        }
        DialogUtils.getInstance().showHtmlTipsDialog(mContext, "",
                Html.fromHtml(deleteTipsContent),
                "取消",
                "确定", new CommonDialog.OnClickListener() {
                    @Override
                    public void onPositiveClick() {
                        // The next dialog is posted to the Activity's UI thread, so any other kind
                        // of context makes the positive click do nothing.
                        if (!(mContext instanceof Activity)) {
                            return;
                        }
                        Activity currActivity = (Activity) mContext;
                        currActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDeleteAccountDialog();
                            }
                        });
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
    }

    private void showDeleteAccountDialog() {
        // An empty delete URL ends the flow with a log and no dialog.
        if (mDeleteAccountUrl.isEmpty()) {
            Log.e("deleteAccountUrl error");
            return;
        }
        RedEnvelopeAccountDeleteDialog accountDeleteDialog = new RedEnvelopeAccountDeleteDialog(mContext);
        accountDeleteDialog.setUrl(mDeleteAccountUrl);
        accountDeleteDialog.show();
        // Any dismissal triggers logout, including closing the dialog without deleting.
        accountDeleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                FloatViewManager.getInstance(mContext).onLogout();
            }
        });
    }

    private void confirmExit() {
        DialogUtils.getInstance().showTipsDialog(mContext,
                "确定退出",
                "确认退出当前账号吗？",
                "取消",
                "确定", new CommonDialog.OnClickListener() {
                    @Override
                    public void onPositiveClick() {
                        // Only the positive button logs out; the negative button just closes the
                        // dialog.
                        FloatViewManager.getInstance(mContext).onLogout();
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
    }
}
