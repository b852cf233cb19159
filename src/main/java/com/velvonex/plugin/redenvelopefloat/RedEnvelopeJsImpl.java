/*
 * Bridges a web page in a WebView to native code. Each named action from the page goes through
 * performFunction, which opens the user-center or customer dialog, stores a per-role red-dot flag,
 * or starts a payment. Results go back to the page through onCallback as JSON text, keyed by a
 * callback name that the page supplies. sendRoleInfo and sendRequestByAction override the base
 * handlers: the first returns role data, and the second forwards a POST to the configured domain
 * and echoes the request body back in the reply.
 */
package com.velvonex.plugin.redenvelopefloat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvonex.base.bean.Role;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.network.Url;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.plugin.redenvelopefloat.dialog.CustomerDialog;
import com.velvonex.plugin.redenvelopefloat.dialog.RedEnvelopePayDialog;
import com.velvonex.plugin.redenvelopefloat.dialog.UserCenterDialog;

import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RedEnvelopeJsImpl extends BaseJsImpl {
    public RedEnvelopeJsImpl(Context context) {
        super(context);
    }

    @Override
    protected void performFunction(String action, JSONObject jsonObject) {
        // The base class runs first so that its own actions still work; unknown names hit default
        // and do nothing here.
        super.performFunction(action, jsonObject);
        switch (action) {
            case "goToPerson":
                showUserCenterDialog(jsonObject);
                break;
            case "goToCustomer":
                showCustomerDialog(jsonObject);
                break;
            case "checkRedDot":
                checkRedDot(jsonObject);
                break;
            case "redEnvelopePay":
                redEnvelopePay(jsonObject);
                break;
            default:
                break;
        }
    }

    /**
     * 按角色记录红包红点状态
     */

    private void checkRedDot(JSONObject jsonObject) {
        try {
            // optBoolean gives false when the key is missing, so a page that omits "redDot" clears
            // the stored flag.
            boolean redDot = jsonObject.optBoolean("redDot");
            Role role = RoleManager.getInstance().getRole();
            // With no current role nothing is saved; for role id "1001" the key becomes
            // "red_packet_point1001", so each role keeps its own flag.
            if(role != null) {
                String roleId = role.getRoleId();
                SharedPreferencesHelper.save("red_packet_point"+roleId,redDot);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showUserCenterDialog(JSONObject jsonObject) {
        // The floating main view is hidden before the dialog opens so the two do not stack on
        // screen.
        RedEnvelopeFloatIconManager.getInstance().hideRedEnvelopeMainView();
        String url = jsonObject.optString("url");
        String deleteUrl = "";
        try {
            // optString returns "" for a missing key, so the dialog receives an empty delete URL
            // rather than null.
            deleteUrl = jsonObject.optString("delete_url");
        } catch (Exception e){
            e.printStackTrace();
        }
        UserCenterDialog userCenterDialog = new UserCenterDialog(mContext,url,deleteUrl);
        userCenterDialog.show();
    }

    private void showCustomerDialog(JSONObject jsonObject) {
        RedEnvelopeFloatIconManager.getInstance().hideRedEnvelopeMainView();
        String serviceUrl = jsonObject.optString("url_service");
        String orderUrl = jsonObject.optString("url_order");
        CustomerDialog customerDialog = new CustomerDialog(mContext,serviceUrl,orderUrl);
        customerDialog.show();
    }

    //红包支付：微信链接跳转微信，其他链接在弹窗中打开
    private void redEnvelopePay(JSONObject jsonObject) {
        // optInt defaults "type" to 0, and "callbackName" names the page function that gets every
        // outcome below.
        String number = jsonObject.optString("number");
        int type = jsonObject.optInt("type");
        String anchor = jsonObject.optString("callbackName");
        HttpHelperUtils.getRedEnvelopeAnchorPlace(number, type, new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> responseResult) {
                // Status 1 counts as success; any other status skips the dialog and reports back
                // at once.
                if (responseResult.getStatusCode() == 1) {
                    try {
                        String payUrl = responseResult.getData();
                        // A "weixin:" URL is handed to the external app; any other URL loads
                        // inside RedEnvelopePayDialog. A null URL throws here and ends in the
                        // catch below as a failure.
                        if (payUrl.startsWith("weixin:")) {
                            wechatPay(payUrl,anchor,responseResult);
                        } else  {
                            // Data is forced to "0" before the dialog shows; the listener later
                            // overwrites only the status and message, so the page always sees data
                            // "0".
                            responseResult.setData("0");
                            RedEnvelopePayDialog redEnvelopePayDialog = new RedEnvelopePayDialog(mContext, payUrl);
                            redEnvelopePayDialog.setListener(new RedEnvelopePayDialog.OnRedEnvelopePayDialogListener() {
                                @Override
                                public void onFinished(int statusCode, String message) {
                                    responseResult.setStatusCode(statusCode);
                                    responseResult.setMessage(message);
                                    onCallback(anchor,responseResult.toString());
                                }
                            });
                            redEnvelopePayDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("redEnvelopePay onFail:" + e.getMessage());
                        // Any exception while dispatching turns the result into a failure (status
                        // 0) so the page still gets exactly one reply.
                        responseResult.setStatusCode(0);
                        responseResult.setMessage("微信支付异常");
                        responseResult.setData("0");
                        onCallback(anchor,responseResult.toString());
                    }
                } else {
                    // The server's own status and message pass through unchanged; only the data is
                    // replaced.
                    responseResult.setData("0");
                    onCallback(anchor,responseResult.toString());
                }
            }
        });
    }

    /**
     * The reply goes out right after startActivity with the status left as received (1), so it
     * reports that the app was launched, not that payment finished.
     */
    private void wechatPay(String payUrl,String anchor,ResponseResult<String> responseResult) {
        Log.s("wechatPay url is " + payUrl);
        try {
            if (CommonUtils.isInstalledApp("com.tencent.mm")) {
                responseResult.setData("0");
                Uri uri = Uri.parse(payUrl);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                // NEW_TASK lets startActivity work when mContext is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                onCallback(anchor,responseResult.toString());
            } else {
                responseResult.setData("0");
                responseResult.setStatusCode(0);
                responseResult.setMessage("请先安装微信客户端");
                onCallback(anchor,responseResult.toString());
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            responseResult.setData("0");
            responseResult.setStatusCode(0);
            responseResult.setMessage("请先安装微信客户端");
            onCallback(anchor,responseResult.toString());
        } catch (Exception e) {
            e.printStackTrace();
            responseResult.setData("0");
            responseResult.setStatusCode(0);
            responseResult.setMessage("微信支付异常");
            onCallback(anchor,responseResult.toString());
        }
    }

    /**
     * Only type 5 produces a reply; other types return without calling onCallback, so the page's
     * callback never fires.
     */
    @Override
    protected void sendRoleInfo(JSONObject jsonObject) {
        //获取角色信息
        Role roleInfo = RoleManager.getInstance().getRole();
        int type = jsonObject.optInt("type");
        if (type == 5) {
            // A TreeMap makes Gson write the keys in sorted order.
            TreeMap<String, Object> data = new TreeMap<>();
            if (roleInfo != null) {
                // An empty specific server id is sent as the number 0 instead of an empty string.
                data.put("specific_server_id", TextUtils.isEmpty(roleInfo.getSpecificServerId()) ? 0 : roleInfo.getSpecificServerId());
                data.put("server_id", roleInfo.getServerId());
                data.put("server_name", roleInfo.getServerName());
                data.put("server_at", roleInfo.getServerStartTime());
                data.put("role_id", roleInfo.getRoleId());
                data.put("role_name", roleInfo.getRoleName());
                data.put("role_level", roleInfo.getRoleLevel());
                data.put("role_created_at", roleInfo.getRoleCreateTime());
                data.put("role_fight", roleInfo.getCombatPower());
            }
            // Added even without a role, so with no role the reply is just {"middlewareversion":
            // ...}.
            data.put("middlewareversion", PackageInfo.getMiddlewareVersion());
            String callback = jsonObject.optString("callback");
            onCallback(callback,new Gson().toJson(data));
        }
    }

    @Override
    protected void sendRequestByAction(JSONObject jsonObject) {
        String uri = jsonObject.optString("uri");
        JSONObject body = jsonObject.optJSONObject("body");
        // A missing body becomes {} so the key loop in sendRequest and the echoed "body" field
        // both work.
        if (body == null) {
            body = new JSONObject();
        }
        String callback = jsonObject.optString("callback");
        sendRequest(uri, body, callback);
    }

    private void sendRequest(String uri,JSONObject body, String callback) {
        Iterator<String> itr = body.keys();
        TreeMap<String, Object> data = new TreeMap<>();
        String key;
        while (itr.hasNext()) {
            key = itr.next();
            // Every value is flattened with optString, so {"a":1,"b":{"c":2}} is sent as a="1",
            // b="{\"c\":2}".
            data.put(key, body.optString(key));
        }
        redPackagePostRequest(uri,body, data, callback, "", "");
    }

    /**
     * The response must parse as a JSON object; it is sent back with the original request under
     * "body" so the page can match reply to request.
     */
    public void redPackagePostRequest(String url,JSONObject requestBody, TreeMap<String, Object> args, String callback,
                                      String tag, String validation) {
        HttpHelper.postOtherRequest(Url.getDomainUrl()+url, args, tag, validation,
                new HttpCallBack<String>() {
                    @Override
                    public void onFinished(ResponseResult<String> responseResult) {
                        if (responseResult.getStatusCode() == 1) {
                            Log.d("redPackagePostRequest onSuccess:" + responseResult.getData());
                            try {
                                JSONObject responseBody = new JSONObject(responseResult.getData());
                                responseBody.put("body",requestBody);
                                Log.e("redPackagePostRequest onSuccess:" + responseBody.toString());
                                onCallback(callback,responseBody.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Data that is not a JSON object is reported as a null payload.
                                onCallback(callback,null);
                            }
                        } else {
                            Log.e("redPackagePostRequest onFail:" + responseResult.getMessage());
                            // The failure message is wrapped in quotes so the page receives it as
                            // a JSON string literal.
                            onCallback(callback,"\"" + responseResult.getMessage() + "\"");
                        }
                    }
                });
    }

}
