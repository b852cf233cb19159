/*
 * Exposes account actions to the user-center web page through JavaScript-callable methods: the
 * page reads display config and agreement URLs, asks for logout and starts account deletion.
 * Logout and deletion move to the UI thread before any dialog is shown. Deletion is a chain: a
 * pop-layer request, then a confirmation built from stored delete-tips HTML, then a web dialog on
 * the delete URL whose dismissal logs the user out. The delete URL given to the constructor both
 * sets the page's show-delete flag and gates the last step of that chain.
 */
package com.velvonex.plugin.redenvelopefloat.dialog;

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
import com.velvonex.plugin.redenvelopefloat.RedEnvelopeFloatIconManager;

public class RedEnvelopeAccountJsImpl extends BaseJsImpl {
    /**
     * Null or empty means no deletion: personPageConfigInfo reports the entry as hidden and
     * showDeleteAccountDialog returns before building anything.
     */
    private String mDeleteAccountUrl;

    public RedEnvelopeAccountJsImpl(Context context, String deleteAccountUrl) {
        super(context);
        mDeleteAccountUrl = deleteAccountUrl;
    }

    /**
     * Returns a JSON string, e.g. {"is_show_delete_account":false,"xc_sdk_version":...} when no
     * delete URL was supplied.
     */
    @JavascriptInterface
    public String personPageConfigInfo() {
        Log.d("personPageConfigInfo was called");
        JsonObject configInfo = new JsonObject();
        configInfo.addProperty("is_show_delete_account", !TextUtils.isEmpty(mDeleteAccountUrl));
        configInfo.addProperty("xc_sdk_version", PackageInfo.getSDKVersion());
        return configInfo.toString();
    }

    /**
     * With flag true the user is logged out at once; with false a confirmation dialog decides.
     * Both branches are posted to the UI thread because they touch dialogs.
     */
    @JavascriptInterface
    public void logout(boolean flag) {
        Log.d("logout was called, is logout direct: " + flag);
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag) {
                    // Exit runs first, then the float icon manager is told about the logout; the
                    // same pair is repeated in every logout path of this class.
                    callExit();
                    RedEnvelopeFloatIconManager.getInstance().onLogout();
                } else {
                    confirmExit();
                }
            }
        });
    }

    /**
     * Always answers 4, whatever the account state.
     */
    @JavascriptInterface
    public int getRealNameScene() {
        Log.d("getRealNameScene was called by account");
        return 4;
    }

    /**
     * Entry point of the deletion chain; nothing is deleted here, it only starts the pop-layer
     * request on the UI thread.
     */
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

    @JavascriptInterface
    public String getAgreeUrl() {
        Log.d("AccountJsImpl getAgreeUrl was called");
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class);
        JsonObject data = new JsonObject();
        // With no stored URL or switch info this returns "{}". Each key is present only while its
        // switch is on, and the privacy URL is present if either privacy switch is set.
        if (urlInfo != null && switchInfo != null){
            if(switchInfo.isShowUserProtocol()){
                data.addProperty("user_agreement_url", urlInfo.getRegisterUrl());
            }
            if(switchInfo.isShowPrivacy() || switchInfo.isReShowPrivacy()){
                data.addProperty("privacy_agreement_url",  urlInfo.getPrivacyUrl());
            }
            if(switchInfo.isShowPermissionAgreement()){
                data.addProperty("permission_agreement_url", urlInfo.getPermissionAgreementUrl());
            }
        }
        Log.d("getAgreeUrl:" + data);
        return data.toString();
    }

    /**
     * Requests a CANCELLATION pop layer with an empty extra argument.
     */
    private void showPopLayer() {
        RequestPopLayerHelper requestPopLayerHelper = new RequestPopLayerHelper();
        requestPopLayerHelper.request(mContext, PopLayerType.CANCELLATION, "", new RequestPopLayerHelper.CallBack() {
            @Override
            public void onResult(boolean isShow) {
                // 不处理是否显示, 直接显示注销入口
                showConfirmDeleteDialog();
            }
        });
    }

    /**
     * Delete tips come from shared preferences; if the stored object is missing or its content is
     * null or empty, an error is logged and the chain stops with no dialog, so deletion cannot be
     * reached.
     */
    private void showConfirmDeleteDialog() {
        ConfigInfo.DeleteTipsInfo deleteTipsInfo = SharedPreferencesHelper.getObject(ConfigInfo.DeleteTipsInfo.class);
        String deleteTipsContent = deleteTipsInfo == null ? null : deleteTipsInfo.getDeleteTipsContent();
        if (deleteTipsContent == null || deleteTipsContent.isEmpty()) {
            Log.e("deleteTipsContent error");
            return;
        }

        // The tips are rendered as HTML with cancel and confirm buttons; cancel does nothing and
        // leaves the account untouched.
        DialogUtils.getInstance().showHtmlTipsDialog(mContext, "", Html.fromHtml(deleteTipsContent), "取消", "确定",
                new CommonDialog.OnClickListener() {
                    @Override
                    public void onPositiveClick() {
                        // Confirming from a non-Activity context silently ends the chain, since
                        // runOnUiThread needs an Activity.
                        if (!(mContext instanceof Activity)) {
                            return;
                        }
                        ((Activity) mContext).runOnUiThread(new Runnable() {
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

    /**
     * Last step of deletion; an empty URL here logs an error and shows nothing.
     */
    private void showDeleteAccountDialog() {
        if (TextUtils.isEmpty(mDeleteAccountUrl)) {
            Log.e("deleteAccountUrl error");
            return;
        }

        RedEnvelopeAccountDeleteDialog accountDeleteDialog = new RedEnvelopeAccountDeleteDialog(mContext);
        accountDeleteDialog.setUrl(mDeleteAccountUrl);
        accountDeleteDialog.show();
        // The listener fires on any dismissal, so closing the delete dialog for whatever reason
        // logs the user out.
        accountDeleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callExit();
                RedEnvelopeFloatIconManager.getInstance().onLogout();
            }
        });
    }

    /**
     * Only the confirm button logs out; cancel keeps the current account signed in.
     */
    private void confirmExit() {
        DialogUtils.getInstance().showTipsDialog(mContext, "确定退出", "确认退出当前账号吗？", "取消", "确定",
                new CommonDialog.OnClickListener() {
                    @Override
                    public void onPositiveClick() {
                        callExit();
                        RedEnvelopeFloatIconManager.getInstance().onLogout();
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
    }
}
