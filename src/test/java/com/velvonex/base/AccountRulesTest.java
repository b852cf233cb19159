/*
 * Checks the sign-in rules of AccountAction and UserDao through the running SDK. listenedAction
 * starts the game, clears the pages it opened and registers a LoginListener that writes one letter
 * per callback into mHeard. A test can then pass result codes to handlerResult and read back which
 * callbacks fired, and tipsAfter collects the tip screens those codes open. The UserDao cases save
 * users directly and read them back by type. The last case signs in through the login pages, first
 * without and then with the xingchen_channel switch.
 */
package com.velvonex.base;

import android.content.Intent;

import com.velvonex.SdkTestBase;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.AppManager;
import com.velvonex.plugin.api.AccountAction;
import com.velvonex.plugin.api.LoginPlugin;
import com.velvonex.plugin.callback.LoginListener;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.sdk.mkt.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the sign-in jobs rest on. */
public class AccountRulesTest extends SdkTestBase {

    /**
     * Letters written by the listener: the authorize code on login success, X on login failure, R
     * on register success and F on register failure. The tests clear it before each code so it
     * holds that code's callbacks only.
     */
    private final StringBuilder mHeard = new StringBuilder();

    /** The game has started; a login listener that writes down what it hears takes over. */
    private AccountAction listenedAction() throws Exception {
        startGame();
        // Takes the page opened at game start off the started-intent queue; the call after login
        // drains what login opened, so later reads see only what handlerResult starts.
        nextStarted();
        LoginPlugin.getInstance().login(new LoginListener() {
            @Override
            public void onLoginSuccess(String authorizeCode) {
                mHeard.append(authorizeCode);
            }

            @Override
            public void onLoginFail(int errorCode, String errorMsg) {
                mHeard.append("X");
            }

            @Override
            public void onRegisterSuccess() {
                mHeard.append("R");
            }

            @Override
            public void onRegisterFail() {
                mHeard.append("F");
            }
        });
        nextStarted();
        return AccountAction.getInstance();
    }

    @Test
    public void handlerResultSignsInOnEachSuccessCodeAndReportsRegistersOfNewAccounts() throws Exception {
        AccountAction action = listenedAction();
        StringBuilder heard = new StringBuilder();
        // Expected pattern: 6, 9, 13 and 17 report R then the L success; 7, 10, 14 and 18 only F;
        // 11, 15, 19 and 21 only L; 8, 12, 16, 20, 22, 0 and 23 fire no callback. No X appears, so
        // none of these codes reaches onLoginFail.
        for (int code : new int[]{6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 0, 23}) {
            User user = new User();
            // With the authorize code set to L, a login success shows in mHeard as the single
            // letter L.
            user.setAuthorizeCode("L");
            mHeard.setLength(0);
            action.handlerResult(code, user);
            // Runs the work posted to the main looper so the listener calls land before mHeard is
            // read.
            idle();
            heard.append(' ').append(code).append(':').append(mHeard);
        }
        assertEquals(" 6:RL 7:F 8: 9:RL 10:F 11:L 12: 13:RL 14:F 15:L 16: 17:RL 18:F 19:L 20: 21:L 22: 0: 23:",
                heard.toString());
    }

    /** Hands the codes to handlerResult; returns the tip screens that opened. */
    private List<String> tipsAfter(AccountAction action, int... codes) {
        List<String> tips = new ArrayList<>();
        for (int code : codes) {
            action.handlerResult(code, new User());
            idle();
            // Drains every intent this code started, so all tips opened by one code end up in the
            // list.
            for (Intent intent; (intent = nextStarted()) != null; ) {
                // The regex drops everything up to the last dot, so a name ending in
                // .LoginFailTipActivity becomes LoginFailTipActivity.
                tips.add(intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            }
        }
        return tips;
    }

    @Test
    public void threeFailuresOfOneKindInARowOpenItsTipAndAnythingElseRestartsTheCount() throws Exception {
        AccountAction action = listenedAction();
        // The count lives in the shared action across calls: 12, 12 reaches two, 8 restarts it,
        // and the next 12, 12 only reaches two again.
        assertEquals(Collections.emptyList(), tipsAfter(action, 12, 12, 8, 12, 12));
        // This third 12 in a row opens the tip.
        assertEquals(Arrays.asList("LoginFailTipActivity"), tipsAfter(action, 12));
        assertEquals(Collections.emptyList(), tipsAfter(action, 8, 8, 12, 8, 8));
        assertEquals(Arrays.asList("AccountInfoErrorTipActivity"), tipsAfter(action, 8));
        // A success code such as 11 or 21 also restarts the count, just as a failure of the other
        // kind does.
        assertEquals(Collections.emptyList(), tipsAfter(action, 12, 12, 11, 12, 12, 8, 8, 21, 8, 8));
        // 20, 22 and 7 count as one run of the kind whose tip is LoginFailTipActivity, so the
        // third of them opens it.
        assertEquals(Arrays.asList("LoginFailTipActivity"), tipsAfter(action, 20, 22, 7));
    }

    private static User user(String name, int type, String userId) {
        User user = new User();
        user.setUserName(name);
        user.setUserType(type);
        user.setUserId(userId);
        return user;
    }

    @Test
    public void usersComeNewestLoginFirstAndTempAccountsAreRemovedExceptTheCurrentOne() {
        // Sets up AppManager with the Robolectric application before UserDao is used.
        AppManager.getInstance().init(RuntimeEnvironment.getApplication());
        UserDao dao = UserDao.getInstance();
        dao.saveUser(user("old", 1, null));
        dao.saveUser(user("kept", 2, "10001"));
        // Here the argument acts as a user-type filter with 0 matching any type: the newest user
        // overall is kept, and the newest of type 1 is old.
        assertEquals("kept", dao.getLatestLoginUser(0).getUserName());
        assertEquals("old", dao.getLatestLoginUser(1).getUserName());
        dao.saveUser(user("old", 1, null));
        // Saving old again makes it the newest login.
        assertEquals("old", dao.getLatestLoginUser(0).getUserName());
        User kept = user("kept", 2, "10001");
        kept.setAccessToken("token");
        dao.updateUser(kept);
        // updateUser stores the token but leaves the login order unchanged, so old stays newest.
        assertEquals("old", dao.getLatestLoginUser(0).getUserName());
        assertEquals("token", dao.getLatestLoginUser(2).getAccessToken());
        dao.saveUser(user("cur", 3, null));
        dao.saveUser(user("new", 1, null));
        // Removes users that have no userId, except the named one: old and new go, cur stays, and
        // kept survives because it has an id.
        dao.deleteUserWithoutId("cur");
        assertEquals("cur", dao.getLatestLoginUser(0).getUserName());
        assertNull(dao.getLatestLoginUser(1));
        assertEquals("kept", dao.getLatestLoginUser(2).getUserName());
    }

    /**
     * Needs the base setup of SdkTestBase, since it starts the game and drives the login pages.
     */
    @Test
    public void signingInRemovesEarlierTempAccountsButAXingchenChannelKeepsThem() throws Exception {
        startGame();
        UserDao.getInstance().saveUser(user("stale", 2, null));
        click(openNext(LoginIndexActivity.class), R.id.jh_quick_game);
        waitUntil(received("game server user"));
        // The quick sign-in has removed the earlier type-2 user that had no id.
        assertNull(UserDao.getInstance().getLatestLoginUser(2));
        setConfig(ConfigInfo.SwitchInfo.class, "xingchen_channel", true);
        UserDao.getInstance().saveUser(user("stale", 2, null));
        game.sdk.logout();
        game.login();
        idle();
        // the account page opens filled with the quick account
        AccountLoginActivity page = openNext(AccountLoginActivity.class);
        // The protocol box is ticked before entering the game.
        click(page, R.id.jh_protocol_checkbox);
        click(page, R.id.jh_enter_game);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the sixth reply; index 5 must be this second sign-in's game server
                // user message.
                return game.received.size() == 6;
            }
        });
        assertTrue(game.received.get(5).startsWith("game server user"));
        assertEquals("stale", UserDao.getInstance().getLatestLoginUser(2).getUserName());
    }
}
