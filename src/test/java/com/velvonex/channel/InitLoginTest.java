package com.velvonex.channel;

import android.view.View;

import com.velvonex.SdkTestBase;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.example.ExampleGameRun;
import com.velvonex.plugin.api.OneKeyLoginAction;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.sdk.mkt.R;
import com.chuanglan.shanyan_sdk.view.ShanYanAuthActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class InitLoginTest extends SdkTestBase {

    @Test
    public void freshInstallOpensTheLoginIndexPage() throws Exception {
        startGame();
        assertEquals(Arrays.asList("init success"), game.received);
        LoginIndexActivity index = openNext(LoginIndexActivity.class);
        assertEquals(View.VISIBLE, index.findViewById(R.id.jh_quick_game).getVisibility());
        assertEquals(View.VISIBLE, index.findViewById(R.id.jh_account_login).getVisibility());
        assertEquals(View.VISIBLE, index.findViewById(R.id.jh_phone_login).getVisibility());
        assertEquals(View.GONE, index.findViewById(R.id.jh_back).getVisibility());
    }

    @Test
    public void oneKeySwitchOpensTheOneKeyPage() throws Exception {
        ExampleGameRun.setMetaData("SHANYAN_SIM_NUMBER", "13800138000");
        startGame();
        nextStarted();
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class);
        switchInfo.setShowOneKeyLogin(true);
        switchInfo.setOneKeyAppId("app-1");
        SharedPreferencesHelper.saveObject(switchInfo);
        OneKeyLoginAction.getInstance().initShanYan();
        idle();
        game.login();
        idle();
        ShanYanAuthActivity auth = openNext(ShanYanAuthActivity.class);
        assertEquals(View.VISIBLE, auth.getLoginButton().getVisibility());
    }
}
