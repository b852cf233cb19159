/*
 * Checks which analytics events the SDK's flows save, reading them back from storage as a
 * restarted SDK would. eventsAfterRestart turns each saved JSONObject into its string, optionally
 * keeping only the named events. The tests compare that list, in saved order and with arguments,
 * after sign-in, logout, a protocol link click and a failed one-key setup.
 */
package com.velvonex.base;

import com.bytedance.applog.AppLog;
import com.velvonex.SdkTestBase;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.plugin.api.OneKeyLoginAction;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The events the SDK's flows save, read back as a restarted SDK would. */
public class EventTrackingTest extends SdkTestBase {

    /** Saved events, read from the SDK's storage as after a restart. */
    private static List<String> eventsAfterRestart(String... only) throws Exception {
        List<String> list = new ArrayList<>();
        for (JSONObject event : savedEvents()) {
            // An empty name list keeps every event; otherwise only events whose event field is
            // among the names are kept.
            if (only.length == 0 || java.util.Arrays.asList(only).contains(event.getString("event"))) {
                list.add(event.toString());
            }
        }
        return list;
    }

    @Test
    public void initAndSignInEventsAreKeptWithTheirArgumentsAcrossARestart() throws Exception {
        signIn();
        // One argument is read from AppLog at assert time, so the expected oaid matches whatever
        // the library holds in this run.
        assertEquals("[{\"event\":\"uploadToutiaoAndVelvonexOaid\",\"velvonexOaid\":null,\"toutiaoOaid\":\""
                + AppLog.getOaid() + "\"}, {\"event\":\"uploadActiveEvent\",\"platform\":\"toutiao\"}, "
                + "{\"event\":\"xcShowLogin\",\"first\":1}, {\"event\":\"xcSignatureMd5\",\"md5\":\"\"}, "
                + "{\"event\":\"xcInitResult\",\"result\":1,\"msg\":\"\"}, "
                + "{\"event\":\"xcLoginChoose\",\"first\":1,\"page\":1,\"way\":3}, "
                + "{\"event\":\"onClickXcLoginButton\",\"button\":13}, {\"event\":\"xcAgentLoginResult\",\"result\":1}]",
                eventsAfterRestart().toString());
    }

    @Test
    public void logoutProtocolClickAndOneKeyFailureEventsAreKept() throws Exception {
        signIn();
        startGame();
        waitUntil(received("login success"));
        // Switch account in the latest dialog logs out, which saves the logout event.
        ShadowDialog.getLatestDialog().findViewById(R.id.jh_switch_account).performClick();
        idle();
        game.login();
        idle();
        click(openNext(AccountLoginActivity.class), R.id.jh_user_protocol);
        setConfig(ConfigInfo.SwitchInfo.class, "one_key_app_id", "app-1");
        // In the Robolectric device this setup fails, and the failure reason is saved with the
        // event.
        OneKeyLoginAction.getInstance().initShanYan();
        idle();
        // Filtering by these three names keeps the events saved by sign-in out of the comparison.
        assertEquals("[{\"event\":\"xcLogoutResult\",\"result\":1}, {\"event\":\"onClickXcLoginProtocol\",\"type\":3,"
                + "\"url\":\"https:\\/\\/h5.velvonex.com\\/agreement\\/register.html\"}, "
                + "{\"event\":\"onOneKeyLoginFail\",\"result\":\"no SIM card\"}]",
                eventsAfterRestart("xcLogoutResult", "onClickXcLoginProtocol", "onOneKeyLoginFail").toString());
    }
}
