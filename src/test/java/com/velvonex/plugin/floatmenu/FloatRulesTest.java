/*
 * Tests the float menu rules against the stub server: how a menu answer is parsed and given a
 * status code, when the red-packet flag is set, which submenu entry shows first, what a menu with
 * a single jump entry does, the personal-center fallback, and how the icon reacts to a held touch.
 * Each test runs on the default menu from FloatTestBase unless it calls server.setFloatMenu before
 * signing in. fetch turns the callback of getData into a return value by polling until the answer
 * has come.
 */
package com.velvonex.plugin.floatmenu;

import android.view.MotionEvent;
import android.widget.ImageView;

import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.plugin.floatmenu.floatwindow.FloatData;
import com.velvonex.plugin.floatmenu.floatwindow.FloatIconManager;
import com.velvonex.plugin.floatmenu.submenu.SubmenuManager;
import com.velvonex.plugin.floatmenu.submenu.SubmenuView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules under the float: menu parsing, red packet, default page, jump types, sleep timing. */
public class FloatRulesTest extends FloatTestBase {

    @Test
    public void menuAnswerIsParsedAndRedPacketDetectedOnEachAnswer() throws Exception {
        startGame();
        // Before sign-in the answer has status 0, and the next assert shows that no request
        // reached /float/menu.
        assertEquals(0, fetch().getStatusCode());
        assertNull(server.lastRequest("/float/menu"));
        signIn();
        ResponseResult<FloatData> answer = fetch();
        assertEquals(1, answer.getStatusCode());
        // Child 2 of the first default menu is the gift entry (item 3), built with jump type 4, so
        // this checks that jump_type is parsed per entry.
        assertEquals(4, answer.getData().getContent().get(0).getChild().get(2).getJumpType());
        // The default first menu holds item 6, and closedFloatShowsNoIcon shows that item alone
        // raises the flag.
        assertTrue(FloatViewModel.getInstance().isHasRedPacket());
        // The new menu has no item 6, so the next answer clears the flag: it is worked out again
        // on every answer, not set once.
        server.setFloatMenu(floatMenu(menu("m", null, entry(5, "会员", "vip", 2, null))));
        assertEquals(1, fetch().getStatusCode());
        assertFalse(FloatViewModel.getInstance().isHasRedPacket());
        // An answer whose enable is text and which has no content gives status 0 again.
        server.setFloatMenu("{\"enable\":\"on\"}");
        assertEquals(0, fetch().getStatusCode());
    }

    @Test
    public void closedFloatShowsNoIcon() throws Exception {
        // enable is 0 while the only child is item 6, so the menu is parsed but the float is off.
        server.setFloatMenu("{\"enable\":0,\"content\":[{\"name\":\"m\",\"child\":[{\"item\":6}]}]}");
        signIn();
        game.reportRole(1, null);
        // Waiting for the flag proves the menu answer was handled, so the missing icon below is
        // not just a timing gap.
        waitUntil(() -> FloatViewModel.getInstance().isHasRedPacket());
        assertFalse(FloatIconManager.getInstance().isAdd());
    }

    @Test
    public void defaultPageIsTheFirstPageEntryAndTheLeadingJumpRunsToo() throws Exception {
        // The first entry is a jump (type 1) to a package name, kept as is because it contains a
        // dot; item 3 is the first page entry after it.
        server.setFloatMenu(floatMenu(menu("m", null, entry(98, "公众号", "com.absent.app", 1, null),
                entry(3, "礼包", "gift", 4, null), entry(77, "其他", "other", 9, null))));
        SubmenuView submenu = openSubmenu("m");
        // The jump entry is passed over as the default page, and item 3 is shown.
        assertEquals(3, submenu.getShowData().getItem());
        // The leading jump entry is still run when the submenu opens, and this toast is the trace
        // it leaves.
        assertEquals("暂未开放敬请期待~", ShadowToast.getTextOfLatestToast());
        clickText(submenu, "其他");
        // Clicking the type-9 entry also shows it as the page.
        assertEquals(77, submenu.getShowData().getItem());
    }

    @Test
    public void aMenuOfOneJumpEntryOpensItAndBringsTheIconBack() throws Exception {
        server.setFloatMenu(floatMenu(menu("m", null, entry(97, "官网", "site", 3, null))));
        clickText(openMenu(), "m");
        // Jump type 3 with page "site" starts an activity whose data is the full URL that entry
        // built, baseUrl + "/page/site".
        assertEquals(server.getBaseUrl() + "/page/site", nextStarted().getDataString());
        assertFalse(SubmenuManager.getInstance().isAdd());
        assertTrue(FloatIconManager.getInstance().isAdd());
    }

    @Test
    public void personalCenterFallsBackToTheFirstPageWhenCouponsFail() throws Exception {
        // "{" is not valid JSON, so the coupon answer cannot be read.
        server.setCoupons("{");
        // Item 1 is the first page entry of the personal-center menu in the default set.
        assertEquals(1, openSubmenu("个人中心").getShowData().getItem());
    }

    @Test
    public void aHeldTouchKeepsTheIconAwakeAndItsReleaseNearTheLeftSnapsThere() throws Exception {
        ImageView icon = showIcon();
        touch(icon, MotionEvent.ACTION_DOWN, 5, 300);
        // Ten seconds of main-looper time pass while the finger is still down, and alpha stays at
        // 1.
        wait(10);
        assertEquals(1f, params(icon).alpha, 0f);
        touch(icon, MotionEvent.ACTION_MOVE, 40, 300);
        touch(icon, MotionEvent.ACTION_UP, 40, 300);
        // The release at x=40, near the left edge, moves the window to x=0.
        assertEquals(0, params(icon).x);
    }

    private ResponseResult<FloatData> fetch() throws Exception {
        // The callback can only add to a final list, so the list carries the result out.
        final List<ResponseResult<FloatData>> got = new ArrayList<>();
        FloatViewModel.getInstance().getData(game, new HttpCallBack<FloatData>() {
            @Override
            public void onFinished(ResponseResult<FloatData> result) {
                got.add(result);
            }
        });
        // getData answers on its own schedule; this polls until the callback has run and then
        // returns its first result.
        waitUntil(() -> !got.isEmpty());
        return got.get(0);
    }
}
