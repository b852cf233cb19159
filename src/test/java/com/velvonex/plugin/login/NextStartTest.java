/*
 * Tests what happens when the game starts again after a sign-in: automatic login with a welcome
 * tip, that tip's switch-account path, a stored authorize code the server refuses, storage of the
 * login answer, and the simple-login mode where no screen is shown. forgetSavedCodes replaces the
 * stub server with an empty one and points the meta data at it, so the code stored earlier is
 * unknown there. After each startGame, game refers to the newest game activity, while users, codes
 * and singletons from earlier starts remain.
 */
package com.velvonex.plugin.login;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.example.ExampleGameActivity;
import com.velvonex.example.ExampleGameRun;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.AutoLoginTipDialog;
import com.velvonex.sdk.mkt.R;
import com.velvonex.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.velvonex.plugin.login.AccountJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A "next start" is a second game activity in the same process: the stored data and the SDK singletons stay. */
public class NextStartTest extends LoginTestBase {

    @Test
    public void nextStartLogsInByItselfWithAWelcomeTipWhoseSwitchAccountLogsOut() throws Exception {
        signIn();
        String name = UserDao.getInstance().getLatestLoginUser(0).getUserName();
        // The first activity is kept to check that later events go only to the new one.
        ExampleGameActivity first = game;
        startGame();
        waitUntil(received("game server user"));
        assertEquals("game server user " + server.getAccount(name).userId, game.received.get(2));
        // The second start signs in with the stored user and opens no screen.
        assertNull("no login page", nextStarted());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof AutoLoginTipDialog);
        assertEquals(name + "，欢迎进入游戏", ((TextView) tip.findViewById(R.id.jh_account_welcome)).getText().toString());
        View switchAccount = tip.findViewById(R.id.jh_switch_account);
        assertEquals(View.VISIBLE, switchAccount.getVisibility());
        // Switch account on the tip logs out, and only the newest game hears of it.
        switchAccount.performClick();
        idle();
        assertEquals("logout success", game.received.get(game.received.size() - 1));
        assertTrue(!first.received.contains("logout success"));
        game.login();
        idle();
        AccountLoginActivity page = openNext(AccountLoginActivity.class);
        // The next login opens account login with the saved name already filled in.
        assertEquals(name, text(page, R.id.jh_edit_account));
    }

    @Test
    public void theWelcomeTipClosesByItselfAfterTwoSeconds() throws Exception {
        signIn();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof AutoLoginTipDialog && tip.isShowing());
        // Wall-clock time: the check allows 1.5 s over the two seconds for polling.
        long shown = System.currentTimeMillis();
        waitUntil(() -> !tip.isShowing());
        assertTrue(System.currentTimeMillis() - shown < 3500);
    }

    /** The server no longer knows the saved authorize code. */
    private void forgetSavedCodes() throws Exception {
        // The new server starts empty, and its address may differ, so both meta-data URLs are
        // pointed at it again.
        server.stop();
        server = new StubServer();
        server.start();
        ExampleGameRun.setMetaData("VELVONEX_DOMAIN", server.getBaseUrl());
        ExampleGameRun.setMetaData("GAME_SERVER_URL", server.getBaseUrl());
    }

    @Test
    public void aRefusedAutoLoginFallsBackToTheLoginPage() throws Exception {
        signIn();
        forgetSavedCodes();
        startGame();
        waitOpen(AccountLoginActivity.class);
        // The refused code ends in this toast and the login page.
        assertEquals("登录已失效，请重新登录", toast());
        // The game gets no login line at all, only the start-up one.
        assertEquals(Arrays.asList("init success"), game.received);
    }

    @Test
    public void theLoginResponseIsStoredAndLogoutMakesTheNextLoginShowAPage() throws Exception {
        signIn();
        User saved = UserDao.getInstance().getLatestLoginUser(0);
        // The stored user matches the id and token the game received, and an authorize code was
        // kept.
        assertEquals(game.userInfo.getUserId(), saved.getUserId());
        assertEquals(game.userInfo.getAccessToken(), saved.getAccessToken());
        assertNotNull(saved.getAuthorizeCode());
        game.sdk.logout();
        assertEquals("logout success", game.received.get(game.received.size() - 1));
        game.login();
        idle();
        openNext(AccountLoginActivity.class);
        // After logout the next login goes straight to the page without trying auto-login.
        assertNull(server.lastRequest("/user/auto_login"));
    }

    @Test
    public void simpleLoginMakesAQuickAccountWithoutAnyScreen() throws Exception {
        // The flag is set before the start, when it is read.
        ExampleGameRun.setMetaData("JH_SIMPLE_LOGIN", true);
        startGame();
        waitUntil(received("game server user"));
        User saved = UserDao.getInstance().getLatestLoginUser(0);
        assertEquals("game server user " + server.getAccount(saved.getUserName()).userId, game.received.get(2));
        assertNull(nextStarted());
        // No welcome tip either, since the account was just made.
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof AutoLoginTipDialog));
    }

    @Test
    public void simpleLoginTellsTheGameOnceOfARefusedAutoLogin() throws Exception {
        ExampleGameRun.setMetaData("JH_SIMPLE_LOGIN", true);
        startGame();
        waitUntil(received("game server user"));
        forgetSavedCodes();
        startGame();
        waitUntil(received("login fail"));
        // A short real pause plus idle gives a second report time to arrive, so the list check
        // proves the game was told only once.
        Thread.sleep(500);
        idle();
        // Code 22 comes with a refused auto-login in simple mode.
        assertEquals(Arrays.asList("init success", "login fail 22 登录失败"), game.received);
        assertNull(nextStarted());
    }

    @Test
    public void simpleLoginReportsAFailureThroughOnLoginFail() throws Exception {
        ExampleGameRun.setMetaData("JH_SIMPLE_LOGIN", true);
        // With the server down, the quick-account request fails, which the game receives as code
        // 0.
        server.stop();
        startGame();
        waitUntil(received("login fail"));
        assertEquals(Arrays.asList("init success", "login fail 0 登录失败"), game.received);
        assertNull(nextStarted());
    }
}
