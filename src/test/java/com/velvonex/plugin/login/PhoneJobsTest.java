/*
 * Drives the phone-number login pages against the stub server: sign-up and sign-in by SMS code,
 * password reset by phone, and the one-key page with its fallbacks. Each test starts from an
 * inherited page helper or from oneKeyPage, taps views by id, then checks the game's received
 * messages, the server's accounts and requests, and the saved user. The one-key tests turn the
 * switch on in the config and set the SIM meta data before startGame. With the same switch but no
 * SIM number, the first login opens the index page instead.
 */
package com.velvonex.plugin.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import com.chuanglan.shanyan_sdk.view.ShanYanAuthActivity;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.example.ExampleGameRun;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.ForgetPasswordActivity;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.plugin.login.ui.PhoneLoginActivity;
import com.velvonex.sdk.mkt.R;
import com.velvonex.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import static com.velvonex.plugin.login.AccountJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PhoneJobsTest extends LoginTestBase {

    /**
     * One number serves every test, and the server's SMS codes and accounts are looked up by it.
     * Tests that add an account under it get a known number; the others get a new one.
     */
    private static final String PHONE = "13900001111";

    /**
     * The first pass has no account for PHONE, so entering the game signs up: the server creates
     * the account, its password is saved with the latest login user, and one sign-up is recorded.
     * The second pass, after logout, must sign in and record no second sign-up, which is why
     * registers() still holds a single entry.
     */
    @Test
    public void phoneLoginSignsUpANewNumberAndSignsInAKnownOne() throws Exception {
        click(indexPage(), R.id.jh_phone_login);
        PhoneLoginActivity page = openNext(PhoneLoginActivity.class);
        type(page, R.id.jh_edit_phone, PHONE);
        String code = sendCode(page);
        // Counted before the second tap, so any dialog that tap opened would raise the count.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(page, R.id.jh_get_verify_code);
        assertEquals("a second tap sends nothing while the countdown runs", dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(code, server.lastSmsCode(PHONE));
        click(page, R.id.jh_protocol_checkbox);
        // Picks a code that can't match: if the server sent 000000 it types 111111, otherwise
        // 000000. The page must stay open after the error toast.
        type(page, R.id.jh_edit_verify_code, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", clickForToast(page, R.id.jh_enter_game));
        assertFalse(page.isFinishing());
        type(page, R.id.jh_edit_verify_code, code);
        click(page, R.id.jh_enter_game);
        waitUntil(received("game server user"));
        StubServer.Account account = server.getAccount(PHONE);
        // The third message the game got carries the user id the server gave the new account.
        assertEquals("game server user " + account.userId, game.received.get(2));
        User saved = UserDao.getInstance().getLatestLoginUser(2);
        assertEquals(account.password, saved.getPassword());
        assertEquals(Collections.singletonList("true"), registers());
        // the game logs out; the next login shows the phone page with the number filled in
        game.sdk.logout();
        game.login();
        page = openNext(PhoneLoginActivity.class);
        assertEquals(PHONE, text(page, R.id.jh_edit_phone));
        // A fresh code is needed; sendCode waits for the countdown and returns the server's newest
        // code.
        type(page, R.id.jh_edit_verify_code, sendCode(page));
        click(page, R.id.jh_protocol_checkbox);
        click(page, R.id.jh_enter_game);
        waitUntil(received("login success", 2));
        // This pass only signed in, so the latest saved user is not flagged as a registration.
        assertFalse(UserDao.getInstance().getLatestLoginUser(2).isRegister());
        assertEquals(Collections.singletonList("true"), registers());
    }

    /** Taps "get code", waits for the countdown to show, returns the code the phone got. */
    private String sendCode(final PhoneLoginActivity page) throws Exception {
        click(page, R.id.jh_get_verify_code);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reading lastSmsCode only after the countdown label appears gives the send
                // request time to reach the server. Reading it earlier could return null or an
                // older code.
                return text(page, R.id.jh_get_verify_code).startsWith("重新获取(");
            }
        });
        // The button is not clickable while counting down, which is what makes the second tap in
        // the sign-up test do nothing.
        assertFalse(page.findViewById(R.id.jh_get_verify_code).isClickable());
        return server.lastSmsCode(PHONE);
    }

    /**
     * The account has PHONE as its number, so the reset page can send the code there. After the
     * reset, the account page opens filled with the phone and the new password, and signing in
     * from it must reach the game with that account's user id.
     */
    @Test
    public void forgetPasswordSetsANewPasswordThatSignsInFromTheFilledAccountPage() throws Exception {
        server.addAccount("player04", "oldpass1", PHONE);
        click(accountLoginPage(), R.id.jh_forget_password);
        ForgetPasswordActivity page = openNext(ForgetPasswordActivity.class);
        type(page, R.id.jh_edit_phone, PHONE);
        assertEquals("验证码已发送，请注意查收", clickForToast(page, R.id.jh_get_verify_code));
        type(page, R.id.jh_edit_verify_code, server.lastSmsCode(PHONE));
        type(page, R.id.jh_edit_password, "newpass1");
        click(page, R.id.jh_reset_password);
        AccountLoginActivity login = waitOpen(AccountLoginActivity.class);
        assertEquals("newpass1", server.getAccount("player04").password);
        assertEquals(PHONE, text(login, R.id.jh_edit_account));
        assertEquals("newpass1", text(login, R.id.jh_edit_password));
        click(login, R.id.jh_protocol_checkbox);
        click(login, R.id.jh_enter_game);
        waitUntil(received("game server user"));
        assertEquals("game server user " + server.getAccount("player04").userId, game.received.get(2));
    }

    /**
     * Turns on the one-key switch and gives it an app id in the stored config.
     */
    private void oneKeySwitchOn() {
        setConfig(ConfigInfo.SwitchInfo.class, "show_one_key_login", true);
        setConfig(ConfigInfo.SwitchInfo.class, "one_key_app_id", "app-1");
    }

    /** A fresh install with a SIM and the one-key switch on: the game's first login opens the one-key page. */
    private ShanYanAuthActivity oneKeyPage(String simNumber) throws Exception {
        // Sets the SIM number the one-key page will see, before the game starts. PHONE gives a
        // number the server logs in with; the last test passes another number to make the attempt
        // fail.
        ExampleGameRun.setMetaData("SHANYAN_SIM_NUMBER", simNumber);
        oneKeySwitchOn();
        startGame();
        return openNext(ShanYanAuthActivity.class);
    }

    /**
     * No SIM number is set here, so with the switch on the first login opens the index page.
     */
    @Test
    public void withoutASimTheOneKeySwitchFallsBackToTheIndexPage() throws Exception {
        oneKeySwitchOn();
        startGame();
        openNext(LoginIndexActivity.class);
    }

    /**
     * Taps the first CheckBox and then the first Button in the one-key page's view tree, in that
     * order.
     */
    private static void oneKeyLogin(ShanYanAuthActivity auth) {
        click(find(auth.getWindow().getDecorView(), CheckBox.class, null));
        click(find(auth.getWindow().getDecorView(), Button.class, null));
    }

    private static void otherWays(ShanYanAuthActivity auth) {
        clickText(auth.getWindow().getDecorView(), "其他方式登录");
    }

    /**
     * The server is stopped only after the page is open, so only the login request fails. The page
     * closes, and the game hears nothing beyond init success.
     */
    @Test
    public void phoneLoginWithoutAServerClosesThePage() throws Exception {
        click(indexPage(), R.id.jh_phone_login);
        PhoneLoginActivity page = openNext(PhoneLoginActivity.class);
        server.stop();
        type(page, R.id.jh_edit_phone, PHONE);
        type(page, R.id.jh_edit_verify_code, "123456");
        click(page, R.id.jh_protocol_checkbox);
        click(page, R.id.jh_enter_game);
        waitUntil(page::isFinishing);
        assertEquals(Arrays.asList("init success"), game.received);
    }

    /**
     * Same as the phone page: with no server, the one-key page closes and the game gets no login
     * message.
     */
    @Test
    public void oneKeyLoginWithoutAServerClosesThePageAndTellsTheGameNoSuccess() throws Exception {
        ShanYanAuthActivity auth = oneKeyPage(PHONE);
        server.stop();
        oneKeyLogin(auth);
        waitUntil(auth::isFinishing);
        assertEquals(Arrays.asList("init success"), game.received);
    }

    /**
     * With no account for PHONE, one-key login creates one: the saved user has type 3, one picture
     * is saved to the gallery and one sign-up is recorded.
     */
    @Test
    public void oneKeyLoginSignsUpANewNumberWithItsPicture() throws Exception {
        ShanYanAuthActivity auth = oneKeyPage(PHONE);
        oneKeyLogin(auth);
        waitUntil(received("game server user"));
        assertEquals("game server user " + server.getAccount(PHONE).userId, game.received.get(2));
        assertTrue(auth.isFinishing());
        assertEquals(3, UserDao.getInstance().getLatestLoginUser(0).getUserType());
        assertEquals(1, galleryPictures());
        assertEquals(Collections.singletonList("true"), registers());
    }

    /**
     * PHONE already belongs to player05, so one-key login signs in: no gallery picture and no
     * registration. After logout the next login opens the one-key page again, and other ways from
     * there open the phone page and finish the one-key page.
     */
    @Test
    public void oneKeyLoginSignsInAKnownNumberAndOtherWaysLeadToThePhonePage() throws Exception {
        server.addAccount("player05", "secret05", PHONE);
        ShanYanAuthActivity auth = oneKeyPage(PHONE);
        oneKeyLogin(auth);
        waitUntil(received("game server user"));
        assertEquals("game server user " + server.getAccount(PHONE).userId, game.received.get(2));
        assertEquals(0, galleryPictures());
        assertEquals(Collections.emptyList(), registers());
        game.sdk.logout();
        game.login();
        idle();
        auth = openNext(ShanYanAuthActivity.class);
        otherWays(auth);
        openNext(PhoneLoginActivity.class);
        assertTrue(auth.isFinishing());
    }

    @Test
    public void oneKeyLoginThatCannotBeDoneKeepsThePageAndOtherWaysLeadToTheIndexThenTheAccountPage() throws Exception {
        // Any number other than PHONE; with it the one-key request reaches the server but does not
        // log in.
        ShanYanAuthActivity auth = oneKeyPage("10086");
        oneKeyLogin(auth);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold, the request recorded at /user/one_key_login and a toast shown,
                // before the page's state is checked.
                return server.lastRequest("/user/one_key_login") != null && toast() != null;
            }
        });
        assertEquals("一键登录失败，请切换到手机卡的网络后再次尝试或选择其他登录方式~", toast());
        assertFalse(auth.isFinishing());
        // The spinner shown during the attempt is hidden again, and the page stays usable.
        assertEquals(View.GONE, find(auth.getWindow().getDecorView(), ProgressBar.class, null).getVisibility());
        assertEquals(Arrays.asList("init success"), game.received);
        otherWays(auth);
        click(openNext(LoginIndexActivity.class), R.id.jh_quick_game);
        waitUntil(received("game server user"));
        // an account user, logged out, goes back from the account page to one-key, then other ways
        game.sdk.logout();
        game.login();
        // A player who signed in by quick game gets the account page first. Back from it returns
        // to one-key, and other ways from there lead to the account page, while the one-key player
        // above was sent to the phone page.
        click(openNext(AccountLoginActivity.class), R.id.jh_back);
        otherWays(openNext(ShanYanAuthActivity.class));
        openNext(AccountLoginActivity.class);
    }
}
