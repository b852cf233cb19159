/*
 * Bridges the payment page's JavaScript to native code. The page reads order details with
 * getOrderInfo, reports UI display with onPayUiShow and starts payment with notifyPayResult.
 * notifyPayResult stores the order number in a shared static, asks the server for the next payment
 * step, and then returns it to the page, loads it, or hands it to PayUtil. Generic requests arrive
 * through sendRequestByAction, are posted to the configured domain and are answered through a
 * named JS callback or by closing the view. Every method reads the order and user that
 * PayPlugin.pay() stored, so that call must come first.
 */
package com.velvonex.plugin.pay.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.Role;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.HttpPopLayerCallBack;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.network.Url;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.widget.poplayer.PopLayerType;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.ui.PayDialog;
import com.velvonex.plugin.pay.ui.PayUtil;

import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayJsImpl extends BaseJsImpl {

    public PayJsImpl(Context context, PayWebView webView) {
        super(context, webView);
    }

    @Override
    protected void sendRequestByAction(JSONObject jsonObject) {
        try {
            // The opt getters turn missing keys into "" or 0. A missing body stays null, which
            // makes sendRequest throw, and the catch below swallows that.
            String uri = jsonObject.optString("uri");
            JSONObject body = jsonObject.optJSONObject("body");
            String callback = jsonObject.optString("callback");
            int close = jsonObject.optInt("close");
            sendRequest(uri, body, callback, close);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Js 方法 Pay ui show
     *
     * @param data
     */
    @JavascriptInterface
    public void onPayUiShow(String data) {
        Log.s("PayJsImpl onPayUiShow, data is " + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // An absent coupon_code becomes "", and the event is paired with getCpOrderId from the
            // stored Order.
            String couponCode = jsonObject.optString("coupon_code");
            EventTrackingUtil.getInstance()
                    .saveEvent(
                            EventTrackingUtil.invokePayUi(
                                    couponCode, PayPlugin.getInstance().getOrder().getCpOrderId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * js方法notifyPayResult 支付通知
     *
     * @param data :通知支付的结果json数据
     */
    @JavascriptInterface
    public void notifyPayResult(String data) {
        Log.s("PayJsImpl notifyPayResult, data is " + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            final String accessToken = PayPlugin.getInstance().getUser().getAccessToken();
            final int payType = jsonObject.optInt("type");
            // Kept in the static field so PayUtil can read it later when it reports to the
            // listener and records failures. Each call overwrites the previous number.
            mVelvonexOrderId = jsonObject.optString("number");
            String couponCode = jsonObject.optString("coupon_code");
            // A fixed pid, passed unchanged to HttpHelperUtils.getOrder.
            int pid = 1;
            // Type 2 (ALIPAY) is logged as 6 and every other type as 5.
            EventTrackingUtil.getInstance()
                    .saveEvent(
                            EventTrackingUtil.xcPayRequest(
                                    payType == PayDialog.ALIPAY ? 6 : 5,
                                    PayPlugin.getInstance().getOrder().getMoney(),
                                    jsonObject.optInt("total"),
                                    couponCode,
                                    mVelvonexOrderId));
            HttpHelperUtils.getOrder(
                    accessToken,
                    payType,
                    mVelvonexOrderId,
                    pid,
                    new HttpCallBack<JSONObject>() {
                        @Override
                        public void onFinished(ResponseResult<JSONObject> responseResult) {
                            // A status code of 0 counts as failure here: the server message is
                            // shown and no payment step follows.
                            if (responseResult.getStatusCode() == 0) {
                                ToastUtil.getInstance(mContext)
                                        .showShortToast(responseResult.getMessage());
                                return;
                            }
                            // optString gives "" when the response data has no "next" value.
                            String payUrl = responseResult.getData().optString("next");
                            if (payType == PayDialog.ALIPAY) {
                                // The URL is wrapped in double quotes so the page receives a JS
                                // string literal; for example, next = abc is passed as "abc".
                                onCallback("getAliPayUrl", "\"" + payUrl + "\"");
                            } else if (payType == PayDialog.WECHAT) {
                                // http 链接直接在当前web 打开
                                if (CommonUtils.isInstalledApp("com.tencent.mm")) {
                                    // Any scheme other than http goes to PayUtil.wechatPay, which
                                    // launches it outside the WebView. Types other than 1 and 2
                                    // get no action at all.
                                    if (payUrl.startsWith("http")) {
                                        mWebView.loadUrl(payUrl);
                                    } else {
                                        PayUtil.getInstance()
                                                .wechatPay(
                                                        mContext,
                                                        responseResult.getData().optString("next"));
                                    }
                                } else {
                                    // On this not-installed path only a toast is shown; no failure
                                    // event is recorded.
                                    ToastUtil.getInstance(mContext)
                                            .showLongToast("请先安装微信客户端");
                                }
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * js方法： 获取订单信息getOrderInfo
     *
     * @return :返回订单的json
     */
    @JavascriptInterface
    public String getOrderInfo() {
        Log.d("getOrderInfo was called");
        JsonObject orderJson = new JsonObject();
        // Needs pay() to have stored both user and order; otherwise these getters return null and
        // the chained calls throw.
        orderJson.addProperty("access_token", PayPlugin.getInstance().getUser().getAccessToken());
        orderJson.addProperty("out_number", PayPlugin.getInstance().getOrder().getCpOrderId());
        orderJson.addProperty("total", PayPlugin.getInstance().getOrder().getMoney());
        Role role = RoleManager.getInstance().getRole();
        // Role fields are added only when RoleManager holds a role. Without one, the JSON simply
        // lacks those keys.
        if (role != null) {
            orderJson.addProperty("server_id", role.getServerId());
            orderJson.addProperty("server_name", role.getServerName());
            orderJson.addProperty("role_id", role.getRoleId());
            orderJson.addProperty("role_name", role.getRoleName());
            orderJson.addProperty("level", role.getRoleLevel());
            orderJson.addProperty("vip_level", role.getVipLevel());
        }
        orderJson.addProperty("product_id", PayPlugin.getInstance().getOrder().getProductId());
        orderJson.addProperty("product_name", PayPlugin.getInstance().getOrder().getProductName());
        orderJson.addProperty("notify", PayPlugin.getInstance().getOrder().getNotifyUrl());
        orderJson.addProperty("extend", PayPlugin.getInstance().getOrder().getPayExtraData());
        String result = orderJson.toString();
        Log.s("getOrderInfo, orderJson is " + orderJson);
        return result;
    }

    private void sendRequest(
            final String url, JSONObject body, final String callbackName, int close) {
        // Copies the body into a TreeMap so parameters go out sorted by key, with every value
        // turned into a string; for example, {"b":2,"a":"x"} becomes {a=x, b=2}.
        Iterator<String> bodyKeys = body.keys();
        TreeMap<String, Object> params = new TreeMap<>();
        while (bodyKeys.hasNext()) {
            String key = bodyKeys.next();
            params.put(key, body.optString(key));
        }
        // Only a request whose uri is contained in Url.BY_GET_ORDER records the create-order event
        // before posting.
        if (Url.BY_GET_ORDER.contains(url)) {
            String productId = PayPlugin.getInstance().getOrder().getProductId();
            String cpOrderId = PayPlugin.getInstance().getOrder().getCpOrderId();
            EventTrackingUtil.getInstance()
                    .saveEvent(EventTrackingUtil.xcCreateOrder(productId, cpOrderId));
        }
        // Posted to Url.getDomainUrl() plus the page-supplied uri. The callback is built with the
        // USER_LIMIT pop-layer tag and the SCENE_PAY scene.
        HttpHelper.postRequest(
                Url.getDomainUrl() + url,
                params,
                "",
                "",
                new HttpPopLayerCallBack<JSONObject>(
                        mContext, PopLayerType.USER_LIMIT.getTag(), "SCENE_PAY") {
                    @Override
                    public void onFinished(
                            final ResponseResult<JSONObject> responseResult, long popLayerId) {
                        Log.s(
                                "PayJsImpl sendRequest onFinished, url is "
                                        + url
                                        + ", responseResult is "
                                        + responseResult.toString());
                        // Every response records the order-result event before its status is
                        // examined.
                        xcOrderResultEvent(responseResult);
                        if (responseResult.getStatusCode() == 0) {
                            // Status 0 is a failure. The toast and the closing of the view are
                            // posted to the UI thread, where toasts and view changes must happen.
                            ThreadPoolUtil.runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.getInstance(mContext)
                                                    .showLongToast(responseResult.getMessage());
                                            closeCurrentView();
                                        }
                                    });
                        } else {
                            // On any other status, the page gets the full response as its callback
                            // argument. If the response carries a url, the view closes instead.
                            if (responseResult.hasUrl()) {
                                // 带有url 的时候关闭
                                closeCurrentView();
                            } else {
                                onCallback(callbackName, responseResult.toString());
                            }
                        }
                    }

                    @Override
                    public void onPopupCancel(ResponseResult<JSONObject> responseResult) {
                        super.onPopupCancel(responseResult);
                        xcOrderResultEvent(responseResult);
                        if (responseResult.hasUrl()) {
                            closeCurrentView();
                        } else {
                            onCallback(callbackName, responseResult.toString());
                        }
                    }
                });
    }

    /** 统计创建订单结果 */
    private void xcOrderResultEvent(ResponseResult<JSONObject> responseResult) {
        // Status 0 logs a failed result with no order number and the server message. Otherwise the
        // order number comes from data.go.number, and no event is recorded when data or go is
        // missing.
        if (responseResult.getStatusCode() == 0) {
            EventTrackingUtil.getInstance()
                    .saveEvent(
                            EventTrackingUtil.xcOrderResult(
                                    "", 0, responseResult.getMessage()));
        } else {
            if (responseResult.getData() == null) {
                return;
            }
            JSONObject go = responseResult.getData().optJSONObject("go");
            if (go == null) {
                return;
            }
            EventTrackingUtil.getInstance()
                    .saveEvent(
                            EventTrackingUtil.xcOrderResult(go.optString("number"), 1, ""));
        }
    }

    /**
     * Shared across instances and read by PayUtil. It stays null until notifyPayResult first runs.
     */
    private static String mVelvonexOrderId;

    public static String getVelvonexOrderId() {
        return mVelvonexOrderId;
    }
}
