/*
 * Tests the pay flow through the pay page's web bridge with no real page script. Each test signs
 * in, reports a role, calls game.pay, then plays the page's part by calling the PayJsImpl bridge
 * found on the dialog's PayWebView. The SDK's answers are read as the last JavaScript evaluated on
 * that view. Outcomes are read from server orders, toasts, started intents, game messages and
 * saved events. mDialog, mPage and mJs always belong to the latest openPayDialog call, so
 * reopening replaces all three.
 */
package com.velvonex.plugin.pay;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import com.velvonex.SdkTestBase;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.network.Url;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.ui.PayDialog;
import com.velvonex.plugin.pay.webview.PayJsImpl;
import com.velvonex.plugin.pay.webview.PayWebView;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay through the pay page's bridge, called the way the page's script calls it. */
public class PayTest extends SdkTestBase {

    /**
     * Set by openPayPage and compared by identity with the role RoleManager holds.
     */
    private Role mRole;
    /**
     * The dialog, web view and bridge of the latest game.pay call, replaced on each openPayDialog.
     */
    private PayDialog mDialog;
    private PayWebView mPage;
    private PayJsImpl mJs;

    /**
     * Every test uses 600 as money; the page's order info, the server order's total and the pay
     * events are all checked against it.
     */
    private static Order order(int money) {
        Order order = new Order();
        order.setProductId("gem60");
        order.setCpOrderId("cp-1");
        order.setMoney(money);
        order.setProductName("60 gems");
        order.setProductDescription("gems");
        order.setProductCount(1);
        order.setNotifyUrl("http://game/notify");
        order.setPayExtraData("extra");
        return order;
    }

    /** Signed in, role reported, the pay page open. */
    private void openPayPage() throws Exception {
        // The role is reported before paying, so getOrderInfo carries its server, role and level
        // fields.
        signIn();
        mRole = new Role();
        mRole.setServerId("s1");
        mRole.setServerName("Server 1");
        mRole.setRoleId("r9");
        mRole.setRoleName("Hero");
        mRole.setRoleLevel("30");
        mRole.setVipLevel("2");
        game.reportRole(2, mRole);
        openPayDialog();
    }

    private void openPayDialog() {
        game.pay(order(600));
        // Lets the dialog be built and shown before it is fetched from PayPlugin.
        idle();
        mDialog = PayPlugin.getInstance().getPayDialog();
        ViewGroup content = mDialog.findViewById(R.id.rl_pay_content);
        // Scans the content's children for the PayWebView. If several match, the last one wins; if
        // none match, mPage keeps its previous value.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof PayWebView) {
                mPage = (PayWebView) content.getChildAt(i);
            }
        }
        // The bridge is looked up under velvonex, the name the page's script uses, so tests call
        // exactly what the page would.
        mJs = (PayJsImpl) shadowOf(mPage).getJavascriptInterface("velvonex");
    }

    /** The page's create-order request with the order info it read; total null keeps the order's. */
    private void sendCreateOrder(Integer total) throws Exception {
        // Starts from the order info the page would read. For example, total 0 replaces 600 and
        // makes the server refuse the order.
        JSONObject body = new JSONObject(mJs.getOrderInfo());
        if (total != null) {
            body.put("total", total);
        }
        // The SDK sends body to uri and answers by evaluating javascript:onOrder(...) on mPage.
        mJs.postMessage(new JSONObject().put("action", "sendRequest").put("uri", Url.BY_GET_ORDER)
                .put("body", body).put("callback", "onOrder").toString());
    }

    /** Creates the order through the page and returns its number. */
    private String createOrder() throws Exception {
        sendCreateOrder(null);
        waitUntil(evaluated("javascript:onOrder("));
        // Each test creates at most one order before this, so the first stored order is the new
        // one.
        return server.getOrders().get(0).number;
    }

    private void notifyPayResult(int type, String number) throws Exception {
        // The page reports 600 with an empty coupon, which is what the xcPayRequest event's money,
        // total and couponCode must show.
        mJs.notifyPayResult(new JSONObject().put("type", type).put("number", number).put("total", 600)
                .put("coupon_code", "").toString());
    }

    private Callable<Boolean> evaluated(final String prefix) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Null until the SDK evaluates any script on this view.
                String js = shadowOf(mPage).getLastEvaluatedJavascript();
                return js != null && js.startsWith(prefix);
            }
        };
    }

    private Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    private static void installWeChat() {
        PackageInfo info = new PackageInfo();
        // Registers WeChat's package name with the shadow package manager, so the SDK finds the
        // client installed.
        info.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * The page URL, the reported role and every field of getOrderInfo must come from the order,
     * the signed-in user's token and the role.
     */
    @Test
    public void payAfterLoginOpensThePayPageWithTheOrderTokenAndRole() throws Exception {
        openPayPage();
        assertTrue(mDialog.isShowing());
        assertEquals("https://h5.velvonex.com/pay/index.html", shadowOf(mPage).getLastLoadedUrl());
        assertSame(mRole, RoleManager.getInstance().getRole());
        JSONObject info = new JSONObject(mJs.getOrderInfo());
        assertEquals(game.userInfo.getAccessToken(), info.getString("access_token"));
        assertEquals("cp-1", info.getString("out_number"));
        assertEquals(600, info.getInt("total"));
        // The fields are joined with spaces, so one assertion covers four of them.
        assertEquals("gem60 60 gems http://game/notify extra", info.getString("product_id") + " "
                + info.getString("product_name") + " " + info.getString("notify") + " " + info.getString("extend"));
        assertEquals("s1 Server 1 r9 Hero 30 2", info.getString("server_id") + " " + info.getString("server_name")
                + " " + info.getString("role_id") + " " + info.getString("role_name") + " "
                + info.getString("level") + " " + info.getString("vip_level"));
    }

    /**
     * After startGame without a finished login, pay answers pay fail at once and no dialog is
     * created.
     */
    @Test
    public void payBeforeTheLoginResponseFailsAtOnce() throws Exception {
        startGame();
        game.pay(order(600));
        idle();
        assertEquals("pay fail", game.received.get(game.received.size() - 1));
        assertNull(PayPlugin.getInstance().getPayDialog());
    }

    @Test
    public void createOrderRequestReachesTheServerAndCallsThePageBack() throws Exception {
        openPayPage();
        String number = createOrder();
        assertEquals(game.userInfo.getUserId(), server.getOrders().get(0).userId);
        assertEquals(600, server.getOrders().get(0).total);
        assertEquals("cp-1", server.getOrders().get(0).params.get("out_number"));
        // Strips the call wrapper: javascript:onOrder({...}) becomes {...}, the JSON answer with
        // status 1 and the order number under data.go.
        JSONObject answer = new JSONObject(shadowOf(mPage).getLastEvaluatedJavascript()
                .replaceAll("^javascript:onOrder\\((.*)\\)$", "$1"));
        assertEquals(1, answer.getInt("status"));
        assertEquals(number, answer.getJSONObject("data").getJSONObject("go").getString("number"));
        assertTrue(mDialog.isShowing());
    }

    @Test
    public void createOrderRefusalOrUserLimitClosesThePayPageInsteadOfCallingBack() throws Exception {
        openPayPage();
        // A total of 0 makes the server refuse: a toast shows, the dialog closes and no order is
        // stored.
        sendCreateOrder(0);
        waitUntil(toast("订单金额错误"));
        assertFalse(mDialog.isShowing());
        assertTrue(server.getOrders().isEmpty());

        // With an order pop layer set, the next create-order opens that page in a pop layer and
        // closes the dialog. openPayDialog made a new mPage, so no callback ever ran on it and its
        // last script is null.
        String limitPage = server.getBaseUrl() + "/page/user_limit";
        server.setOrderPopLayer(limitPage);
        openPayDialog();
        sendCreateOrder(null);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return popLayers().size() == 1;
            }
        });
        // Lets the pop layer load its page before its URL is read.
        idle();
        assertEquals(limitPage, loadedPage(popLayers().get(0)));
        assertFalse(mDialog.isShowing());
        assertNull(shadowOf(mPage).getLastEvaluatedJavascript());
    }

    @Test
    public void alipayThroughThePageAndItsClientThenWeChatOpenTheirLinksAndThePayEventsAreSaved() throws Exception {
        installWeChat();
        openPayPage();
        // Reports the pay UI with coupon C1, which shows up later as the invokePayUi event.
        mJs.onPayUiShow("{\"coupon_code\":\"C1\"}");
        String number = createOrder();
        // Alipay: the SDK hands the page the server's /pay/alipay link for this order through
        // getAliPayUrl.
        notifyPayResult(PayDialog.ALIPAY, number);
        waitUntil(evaluated("javascript:getAliPayUrl("));
        assertEquals("javascript:getAliPayUrl(\"" + server.getBaseUrl() + "/pay/alipay?number=" + number + "\")",
                shadowOf(mPage).getLastEvaluatedJavascript());
        android.webkit.WebViewClient client = shadowOf(mPage).getWebViewClient();
        // Returning true means the client handled the alipays link itself. The game then gets pay
        // success with the number, and an intent carrying the link is started.
        assertTrue(client.shouldOverrideUrlLoading(mPage, "alipays://platformapi/startapp?n=" + number));
        idle();
        assertEquals("pay success " + number, game.received.get(game.received.size() - 1));
        assertEquals("alipays://platformapi/startapp?n=" + number, nextStarted().getDataString());
        List<String> events = new ArrayList<>();
        // Only events whose names contain Pay or Order are kept, in the order they were saved, so
        // other tracking events don't affect the comparison.
        for (JSONObject event : savedEvents()) {
            String name = event.getString("event");
            if (name.contains("Pay") || name.contains("Order")) {
                events.add(event.toString());
            }
        }
        assertEquals("[{\"event\":\"invokePay\",\"productId\":\"gem60\",\"cpOrderId\":\"cp-1\"}, "
                + "{\"event\":\"invokePayUi\",\"couponCode\":\"C1\",\"cpOrderId\":\"cp-1\"}, "
                + "{\"event\":\"xcCreateOrder\",\"productId\":\"gem60\",\"cpOrderId\":\"cp-1\"}, "
                + "{\"event\":\"xcOrderResult\",\"orderId\":\"" + number + "\",\"result\":1,\"msg\":\"\"}, "
                + "{\"event\":\"xcPayRequest\",\"payWay\":6,\"money\":600,\"total\":600,\"couponCode\":\"\",\"orderId\":\""
                + number + "\"}, "
                + "{\"event\":\"xcPayResult\",\"result\":0,\"orderId\":\"" + number + "\",\"msg\":\"未安装支付宝,请下载安装\"}]",
                events.toString());

        // With WeChat installed, a WeChat result closes the dialog and opens the weixin link in a
        // VIEW intent. The client also takes over that link when the page loads it.
        notifyPayResult(PayDialog.WECHAT, number);
        waitUntil(() -> !mDialog.isShowing());
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("weixin://wxpay/bizpayurl?pr=" + number, intent.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(mPage, "weixin://wxpay/bizpayurl?pr=" + number));
        idle();
        assertEquals("weixin://wxpay/bizpayurl?pr=" + number, nextStarted().getDataString());
    }

    @Test
    public void weChatMissingOrUnknownOrderOnlyShowsAMessage() throws Exception {
        openPayPage();
        String number = createOrder();
        notifyPayResult(PayDialog.WECHAT, number);
        waitUntil(toast("请先安装微信客户端"));
        notifyPayResult(PayDialog.ALIPAY, "VX-unknown");
        waitUntil(toast("订单不存在"));
        assertNull(nextStarted());
        assertFalse(game.received.contains("pay success " + number));
        assertTrue(mDialog.isShowing());
    }

    @Test
    public void backStepsBackThroughThePayPagesThenClosesThePayDialog() throws Exception {
        openPayPage();
        // Two history entries give the page one step back. The first back press calls goBack once
        // and keeps the dialog; the second closes it.
        shadowOf(mPage).pushEntryToHistory("https://h5.velvonex.com/pay/index.html");
        shadowOf(mPage).pushEntryToHistory("https://h5.velvonex.com/pay/next.html");
        mDialog.onBackPressed();
        assertTrue(mDialog.isShowing());
        assertEquals(1, shadowOf(mPage).getGoBackInvocations());
        mDialog.onBackPressed();
        assertFalse(mDialog.isShowing());
    }

    @Test
    public void apkLinksOpenAViewIntentHttpLoadsInPlaceAndALoadErrorShowsTheTitleBar() throws Exception {
        openPayPage();
        android.webkit.WebViewClient client = shadowOf(mPage).getWebViewClient();
        // A link ending in .apk is handled with a VIEW intent instead of loading, while a page URL
        // returns false and loads in the web view.
        assertTrue(client.shouldOverrideUrlLoading(mPage, "https://dl.example.com/alipay.apk"));
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://dl.example.com/alipay.apk", intent.getDataString());
        assertFalse(client.shouldOverrideUrlLoading(mPage, "https://h5.velvonex.com/pay/next.html"));

        assertEquals(View.GONE, mDialog.findViewById(R.id.rl_title).getVisibility());
        // A load error on the page makes the hidden title bar visible.
        client.onReceivedError(mPage, -2, "net error", "https://h5.velvonex.com/pay/index.html");
        assertEquals(View.VISIBLE, mDialog.findViewById(R.id.rl_title).getVisibility());
    }
}
