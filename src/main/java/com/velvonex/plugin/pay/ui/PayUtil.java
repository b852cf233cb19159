/*
 * Hands a payment URL to an outside app through an ACTION_VIEW intent. Both methods first report
 * the current order number from PayJsImpl to the listener that PayPlugin stored. They close the
 * pay dialog once the target app is found. On failure they record a result event with code 0 and
 * show a toast. PayWebView calls them on the UI thread when the page navigates to a payment
 * scheme.
 */
package com.velvonex.plugin.pay.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.webview.PayJsImpl;

public class PayUtil {

    static PayUtil payUtil;

    private static final String NO_INSTALL_WECHAT_TIPS = "请先安装微信客户端";

    private static final String NO_INSTALL_ALIPAY_TIPS = "未安装支付宝,请下载安装";

    private PayUtil() {}

    public static PayUtil getInstance() {
        if (payUtil == null) {
            payUtil = new PayUtil();
        }
        return payUtil;
    }

    /** 微信支付 */
    public void wechatPay(Context context, String url) {
        Log.s("wechatPay url is " + url);
        try {
            // Needs pay() to have run. A null listener throws here and lands in the generic catch
            // below, so the intent is never started.
            PayPlugin.getInstance().getOrderListener().onPay(PayJsImpl.getVelvonexOrderId());
            // The package check runs before the dialog is dismissed, so a missing app leaves the
            // dialog open for another method.
            if (CommonUtils.isInstalledApp("com.tencent.mm")) {
                if (PayPlugin.getInstance().getPayDialog() != null) {
                    PayPlugin.getInstance().getPayDialog().dismiss();
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                // The platform requires NEW_TASK when the context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                wechatPayFailEvent(PayJsImpl.getVelvonexOrderId(), NO_INSTALL_WECHAT_TIPS);
                ToastUtil.getInstance(context).showLongToast(NO_INSTALL_WECHAT_TIPS);
            }
        } catch (ActivityNotFoundException e) {
            // No activity handles the URL scheme, so this is reported with the same install tip as
            // the not-installed branch.
            e.printStackTrace();
            wechatPayFailEvent(PayJsImpl.getVelvonexOrderId(), NO_INSTALL_WECHAT_TIPS);
            ToastUtil.getInstance(context).showLongToast(NO_INSTALL_WECHAT_TIPS);
        } catch (Exception e) {
            // Any other failure, such as the null listener above, shows a tip that points the user
            // to the ALIPAY method.
            e.printStackTrace();
            String tips = "微信支付异常，请使用支付宝支付";
            wechatPayFailEvent(PayJsImpl.getVelvonexOrderId(), tips);
            ToastUtil.getInstance(context).showLongToast(tips);
        }
    }

    private void wechatPayFailEvent(String velvonexOrderId, String failMsg) {
        EventTrackingUtil.getInstance()
                .saveEvent(EventTrackingUtil.xcPayResult(0, velvonexOrderId, failMsg));
    }

    /** 支付宝支付 */
    public void aliPay(Context context, String url) {
        Log.s("aliPay url is " + url);
        try {
            PayPlugin.getInstance().getOrderListener().onPay(PayJsImpl.getVelvonexOrderId());
            // Unlike wechatPay, this starts the intent before the package check. The check then
            // only decides whether the dialog closes or a failure is recorded.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (CommonUtils.isInstalledApp("com.eg.android.AlipayGphone")) {
                if (PayPlugin.getInstance().getPayDialog() != null) {
                    PayPlugin.getInstance().getPayDialog().dismiss();
                }
            } else {
                aliPayFailEvent();
                ToastUtil.getInstance(context).showLongToast(NO_INSTALL_ALIPAY_TIPS);
            }
        } catch (Exception e) {
            // Every exception, ActivityNotFoundException included, is reported with the
            // not-installed tip.
            e.printStackTrace();
            aliPayFailEvent();
            ToastUtil.getInstance(context).showLongToast(NO_INSTALL_ALIPAY_TIPS);
        }
    }

    private void aliPayFailEvent() {
        EventTrackingUtil.getInstance()
                .saveEvent(
                        EventTrackingUtil.xcPayResult(0, PayJsImpl.getVelvonexOrderId(), NO_INSTALL_ALIPAY_TIPS));
    }
}
