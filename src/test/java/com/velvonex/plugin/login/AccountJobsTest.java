/*
 * Walks the sign-in screens as a player would: quick game with and without a confirm screen,
 * registration, account login, repeated failures and the tip screens they open, contact service,
 * and the protocol pages. Each test checks the result on every side it reaches: accounts on the
 * stub server, the local UserDao, the lines the example game received, pictures in the gallery,
 * toasts and register events. failThreeTimes and contactServiceAndBack are shared steps of the
 * failure tests; text is also used by NextStartTest.
 */
package com.velvonex.plugin.login;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.login.ui.AccountInfoErrorTipActivity;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.AccountRegisterActivity;
import com.velvonex.plugin.login.ui.ContactServiceActivity;
import com.velvonex.plugin.login.ui.LoginFailTipActivity;
import com.velvonex.plugin.login.ui.ProtocolActivity;
import com.velvonex.plugin.login.ui.QuickAccountActivity;
import com.velvonex.sdk.mkt.R;
import com.velvonex.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends LoginTestBase {

    @Test
    public void quickGameMakesAnAccountSavesItToTheGalleryAndSignsIn() throws Exception {
        click(indexPage(), R.id.jh_quick_game);
        waitUntil(received("game server user"));
        // The latest local user has the same password as the server's account of that name, so the
        // generated credentials were stored on both sides.
        User saved = UserDao.getInstance().getLatestLoginUser(0);
        StubServer.Account account = server.getAccount(saved.getUserName());
        assertEquals(account.password, saved.getPassword());
        assertTrue(game.received.get(1).startsWith("login success ac"));
        assertEquals("game server user " + account.userId, game.received.get(2));
        // Exactly one JPEG reached the gallery: the account picture.
        assertEquals(1, galleryPictures());
        assertEquals("账号密码已保存在手机图库中", toast());
        // One register event whose result is "true".
        assertEquals(Collections.singletonList("true"), registers());
    }

    @Test
    public void quickGameWithSelectShowsTheAccountAndRegistersItOnEnterGame() throws Exception {
        Activity index = indexPage();
        // The switch is set after the index page is open and before the quick-game click that
        // reads it.
        setConfig(ConfigInfo.SwitchInfo.class, "quick_reg_need_select", true);
        click(index, R.id.jh_quick_game);
        QuickAccountActivity page = waitOpen(QuickAccountActivity.class);
        String name = text(page, R.id.jh_edit_account);
        // The shown name is not on the server yet; the account is only registered on enter game.
        assertNull(server.getAccount(name));
        // The generated name cannot be edited.
        assertFalse(page.findViewById(R.id.jh_edit_account).isFocusable());
        click(page, R.id.jh_protocol_checkbox);
        click(page, R.id.jh_enter_game);
        waitUntil(received("game server user"));
        StubServer.Account account = server.getAccount(name);
        assertEquals(text(page, R.id.jh_edit_password), account.password);
        assertEquals("game server user " + account.userId, game.received.get(2));
        assertTrue(page.isFinishing());
        assertEquals(1, galleryPictures());
        assertEquals(Collections.singletonList("true"), registers());
    }

    @Test
    public void registerRefusesBadInputBeforeAskingAndTheServerRefusesATakenName() throws Exception {
        server.addAccount("player01", "secret01", null);
        click(indexPage(), R.id.jh_account_login);
        AccountRegisterActivity page = openNext(AccountRegisterActivity.class);
        // Each row is account, password and expected toast. The protocol box stays unchecked, so
        // the last row, valid in every other way, stops at the agreement check.
        String[][] refused = {{"", "secret02", "请先输入账号"}, {"player02", " ", "请先输入密码"},
                {"player_2", "secret02", "请输入6-20位英文加数字进行账号注册"}, {"player02", "12345", "密码不符合要求"},
                {"player02", "secret02", "请先同意用户协议哦"}};
        for (String[] input : refused) {
            type(page, R.id.jh_edit_account, input[0]);
            type(page, R.id.jh_edit_password, input[1]);
            click(page, R.id.jh_enter_game);
            assertEquals(input[2], toast());
        }
        // None of the refused inputs sent a request to the server.
        assertNull(server.lastRequest("/user/register"));
        click(page, R.id.jh_protocol_checkbox);
        type(page, R.id.jh_edit_account, "player01");
        // Once input and agreement pass, the server answers for the taken name with this toast,
        // and the page stays open.
        assertEquals("该账号已被注册", clickForToast(page, R.id.jh_enter_game));
        assertFalse(page.isFinishing());
        type(page, R.id.jh_edit_account, "player02");
        click(page, R.id.jh_enter_game);
        waitUntil(received("game server user"));
        assertEquals("secret02", server.getAccount("player02").password);
        assertEquals("game server user " + server.getAccount("player02").userId, game.received.get(2));
        // The refused and the accepted registration are both reported, in that order.
        assertEquals(Arrays.asList("false", "true"), registers());
    }

    @Test
    public void accountLoginWithTheRightPasswordSignsIn() throws Exception {
        server.addAccount("player01", "secret01", null);
        AccountLoginActivity page = accountLoginPage();
        type(page, R.id.jh_edit_account, "player01");
        type(page, R.id.jh_edit_password, "secret01");
        click(page, R.id.jh_protocol_checkbox);
        click(page, R.id.jh_enter_game);
        waitUntil(received("game server user"));
        assertEquals("game server user " + server.getAccount("player01").userId, game.received.get(2));
        assertTrue(page.isFinishing());
        // A plain login reports no register event.
        assertEquals(Collections.emptyList(), registers());
    }

    @Test
    public void wrongPasswordThreeTimesOpensTheAccountInfoTipWhoseCloseLeadsBackToTheAccountPage() throws Exception {
        server.addAccount("player01", "secret01", null);
        AccountLoginActivity page = failThreeTimes("player01", "wrong01", "账号或密码错误");
        // A wrong password opens this tip; contactServiceAndBack hands back the new tip opened on
        // return.
        Activity tip = contactServiceAndBack(waitOpen(AccountInfoErrorTipActivity.class));
        // In this case the login page is closed, unlike the unknown-account case below.
        assertTrue(page.isFinishing());
        click(tip, R.id.jh_close);
        assertTrue(tip.isFinishing());
        // Closing the tip opens a new account login page, where the right password then signs in.
        page = openNext(AccountLoginActivity.class);
        type(page, R.id.jh_edit_account, "player01");
        type(page, R.id.jh_edit_password, "secret01");
        click(page, R.id.jh_protocol_checkbox);
        click(page, R.id.jh_enter_game);
        waitUntil(received("game server user"));
    }

    @Test
    public void threeOtherFailuresOpenTheLoginFailTipWithContactService() throws Exception {
        AccountLoginActivity page = failThreeTimes("nobody01", "secret01", "账号不存在");
        contactServiceAndBack(waitOpen(LoginFailTipActivity.class));
        // For other failures the login page stays open under the tip.
        assertFalse(page.isFinishing());
    }

    /** Three failed logins with these values: the first shows the server's message, no tip before the third. */
    private AccountLoginActivity failThreeTimes(String account, String password, String message) throws Exception {
        AccountLoginActivity page = accountLoginPage();
        type(page, R.id.jh_edit_account, account);
        type(page, R.id.jh_edit_password, password);
        click(page, R.id.jh_protocol_checkbox);
        // Only the first failure's toast is checked against the server's message; the second is
        // waited for but not read.
        assertEquals(message, clickForToast(page, R.id.jh_enter_game));
        clickForToast(page, R.id.jh_enter_game);
        // No screen has opened after two failures.
        assertNull(nextStarted());
        // The third click is not waited on; callers wait for the tip with waitOpen.
        click(page, R.id.jh_enter_game);
        return page;
    }

    /** Contact service shows the configured official account, copies it, and back returns to the tip. */
    private Activity contactServiceAndBack(Activity tip) throws Exception {
        click(tip, R.id.jh_contact_service);
        // The tip closes as soon as contact service opens.
        assertTrue(tip.isFinishing());
        ContactServiceActivity contact = openNext(ContactServiceActivity.class);
        assertEquals("VelvoNex游戏", text(contact, R.id.tv_gongzhonghao_name));
        click(contact, R.id.tv_gongzhonghao_name);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Clicking the name copies it to the clipboard as the first item of the primary clip.
        assertEquals("VelvoNex游戏", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
        click(contact, R.id.jh_back);
        assertTrue(contact.isFinishing());
        // Back opens a new instance of the tip's own class, which is returned for the caller's
        // later clicks.
        return openNext(tip.getClass());
    }

    @Test
    public void protocolLinksOpenTheConfiguredPages() throws Exception {
        click(indexPage(), R.id.jh_account_login);
        AccountRegisterActivity page = openNext(AccountRegisterActivity.class);
        // The expected URLs come from the stored config, not from fixed strings.
        ConfigInfo.UrlInfo urls = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        click(page, R.id.jh_user_protocol);
        checkProtocol(openNext(ProtocolActivity.class), "用户注册服务协议", urls.getRegisterUrl());
        click(page, R.id.jh_privacy_protocol);
        checkProtocol(openNext(ProtocolActivity.class), "隐私政策", urls.getPrivacyUrl());
    }

    private static void checkProtocol(ProtocolActivity protocol, String title, String url) {
        // A missing URL fails here, so an equality check against null cannot pass by chance.
        assertNotNull(url);
        assertEquals(title, text(protocol, R.id.jh_protocol_title));
        // The page is a WebView placed as the first child of the content container.
        View web = ((ViewGroup) protocol.findViewById(R.id.jh_protocol_content)).getChildAt(0);
        assertEquals(url, shadowOf((android.webkit.WebView) web).getLastLoadedUrl());
        click(protocol, R.id.jh_protocol_close);
        assertTrue(protocol.isFinishing());
    }

    static String text(Activity activity, int id) {
        // Package-level so NextStartTest can read screen text too.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
