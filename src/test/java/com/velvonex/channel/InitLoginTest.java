/*
 * Checks a fresh install. After init, the game has received only init success, and the login index
 * page offers quick, account and phone login with its back button hidden.
 */
package com.velvonex.channel;

import android.view.View;

import com.velvonex.SdkTestBase;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.sdk.mkt.R;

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
        // There is no earlier page to go back to.
        assertEquals(View.GONE, index.findViewById(R.id.jh_back).getVisibility());
    }
}
