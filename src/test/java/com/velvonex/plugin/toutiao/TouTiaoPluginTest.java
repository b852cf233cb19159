/*
 * Drives the ad plugin from the game's side: each test sets manifest meta-data, signs in or starts
 * the game, pays through the pay page, then reads what the AppLog stub kept. The deduction test
 * changes meta-data between steps and expects each step to go by the value set just before it.
 */
package com.velvonex.plugin.toutiao;

import com.bytedance.applog.AppLog;
import com.velvonex.SdkTestBase;
import com.velvonex.base.bean.Order;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.plugin.pay.ui.PayUtil;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static com.velvonex.example.ExampleGameRun.setMetaData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The ad plugin, reached through the SDK's init, register, login response and pay success. */
public class TouTiaoPluginTest extends SdkTestBase {

    /** The game pays; the pay page hands the order on to PayUtil. */
    private void paySucceeds(int money) {
        Order order = new Order();
        order.setProductId("gem60");
        order.setProductName("60 gems");
        order.setProductDescription("gems");
        order.setProductCount(2);
        order.setMoney(money);
        game.pay(order);
        idle();
        // Coming back through PayUtil's Alipay handler stands for a finished payment, and the
        // second idle lets the success callbacks run before the test reads any events.
        PayUtil.getInstance().aliPay(game, "alipays://platformapi/startapp");
        idle();
    }

    private static List<String> savedEventNames() throws Exception {
        List<String> names = new ArrayList<>();
        for (JSONObject event : savedEvents()) {
            // Keeps only each saved event's "event" field, in saved order; getString throws
            // JSONException if an event lacks that field.
            names.add(event.getString("event"));
        }
        return names;
    }

    @Test
    public void adSdkIsInitialisedAndToldOfRegisterLoginAndPurchase() throws Exception {
        setMetaData("JH_TOUTIAO_AID", 1234);
        setMetaData("JH_TOUTIAO_CHANNEL", "store");
        signIn();
        // The AID is set as the number 1234 but reads back as the string "1234".
        assertEquals("1234 store", AppLog.getInitConfig().getAid() + " " + AppLog.getInitConfig().getChannel());
        paySucceeds(600);
        // paySucceeds(600) is reported with the amount 6, so the money is divided by 100 on the
        // way, and the count 2 comes straight from the order.
        assertEquals("[register:UNKNOWN:true, login:UNKNOWN:true, purchase:gems:60 gems:gem60:2:unknown:CNY:true:6]",
                AppLog.getEvents().toString());
    }

    @Test
    public void eachDeductionRuleHoldsBackOnlyItsOwnReport() throws Exception {
        setMetaData("JH_TOUTIAO_AID", 1234);
        setMetaData("JH_DEDUCTION_ACTIVE_RATE", 100);
        startGame();
        // A rate of 100 holds back activation: the ad SDK is never initialised and no
        // uploadActiveEvent is saved.
        assertFalse(AppLog.isInited());
        assertFalse(savedEventNames().contains("uploadActiveEvent"));
        setMetaData("JH_DEDUCTION_ACTIVE_RATE", 0);
        setMetaData("JH_DEDUCTION_REGISTER_RATE", 100);
        click(openNext(LoginIndexActivity.class), R.id.jh_quick_game);
        waitUntil(received("game server user"));
        idle();
        setMetaData("JH_DEDUCTION_REGISTER_RATE", 0);
        setMetaData("JH_DEDUCTION_PAY_RATE", 100);
        paySucceeds(600);
        // With the pay rate at 100 the game still hears of the payment; only the purchase report
        // is held back, and with register held back earlier, login alone is left.
        assertTrue(received("pay success").call());
        assertEquals("[login:UNKNOWN:true]", AppLog.getEvents().toString());
    }

    @Test
    public void withoutAnAdIdOrMoneyNothingIsReported() throws Exception {
        signIn();
        paySucceeds(600);
        // Without JH_TOUTIAO_AID neither login nor purchase is reported.
        assertEquals("[]", AppLog.getEvents().toString());
        setMetaData("JH_TOUTIAO_AID", 1234);
        // The AID is now set, but a zero amount still leaves the purchase unreported.
        paySucceeds(0);
        assertEquals("[]", AppLog.getEvents().toString());
    }
}
