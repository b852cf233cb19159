/*
 * Drives the floating icon, its menu and the submenu pages the way a player would, against the
 * test server and Robolectric shadows. Each case builds on FloatTestBase helpers to show the icon,
 * tap, click by text and find the window of a given view type. Then it checks window params,
 * loaded URLs, the answers of the velvonex JavaScript bridge and the dialogs that open. Later
 * cases cover what closes or moves these windows: resume, configuration change, logout, a new game
 * activity, and a logout that lands while a page is still loading.
 */
package com.velvonex.plugin.floatmenu;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvonex.base.bean.Role;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.JsImplManager;
import com.velvonex.base.widget.dialog.CommonDialog;
import com.velvonex.plugin.floatmenu.floatwindow.FlipTipsAnimationDialog;
import com.velvonex.plugin.floatmenu.floatwindow.FloatIconManager;
import com.velvonex.plugin.floatmenu.menu.FloatMenuManager;
import com.velvonex.plugin.floatmenu.menu.FloatMenuView;
import com.velvonex.plugin.floatmenu.submenu.SubmenuView;
import com.velvonex.plugin.floatmenu.submenu.account.AccountJsImpl;
import com.velvonex.plugin.floatmenu.submenu.coupon.CouponDialog;
import com.velvonex.plugin.redenvelopefloat.dialog.RedEnvelopeAccountDeleteDialog;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The float icon, its menu, every submenu page and flip to hide, as the player uses them. */
public class FloatMenuTest extends FloatTestBase {

    @Test
    public void iconDragsSnapsToTheNearerEdgeSleepsAndWakesOnTouch() throws Exception {
        ImageView icon = showIcon();
        assertTrue(icon.isAttachedToWindow());
        // The icon starts with the red packet logo.
        assertEquals(R.drawable.jh_float_logo_red_packet, shadowOf(icon.getDrawable()).getCreatedFromResId());
        int width = DensityUtil.getScreenWidth();
        touch(icon, MotionEvent.ACTION_DOWN, 10, 300);
        touch(icon, MotionEvent.ACTION_MOVE, width - 50, 200);
        // While dragging, the icon is centred under the finger: x is the finger's x minus half the
        // icon width.
        assertEquals(width - 50 - icon.getWidth() / 2, params(icon).x);
        touch(icon, MotionEvent.ACTION_UP, width - 50, 200);
        // On release at width - 50 the icon is nearer the right edge, so it snaps to x = screen
        // width.
        assertEquals(width, params(icon).x);
        wait(1);
        assertEquals(1f, params(icon).alpha, 0f);
        wait(2);
        // After the idle wait the icon dims to half alpha but has not yet slid away.
        assertEquals(0.5f, params(icon).alpha, 0f);
        assertEquals(0, icon.getScrollX());
        wait(4);
        // Later it scrolls 20 dp so part of it sits past the edge.
        assertEquals(-DensityUtil.dip2px(20), icon.getScrollX());
        touch(icon, MotionEvent.ACTION_DOWN, width, 200);
        // A touch wakes it at once: full alpha and no scroll.
        assertEquals(1f, params(icon).alpha, 0f);
        assertEquals(0, icon.getScrollX());
    }

    @Test
    public void iconClickOpensTheMenuWhoseLogoBringsTheIconBack() throws Exception {
        ImageView icon = showIcon();
        tap(icon);
        FloatMenuView menu = window(FloatMenuView.class);
        assertFalse(icon.isAttachedToWindow());
        // The menu opens where the icon was, and the icon leaves the window meanwhile.
        assertEquals(params(icon).x, params(menu).x);
        assertEquals(params(icon).y, params(menu).y);
        assertEquals(3, ((ViewGroup) menu.findViewById(R.id.jh_content)).getChildCount());
        clickText(menu, "公告");
        // An entry with no page only shows a toast and keeps the menu open.
        assertEquals("暂未开放，敬请期待~", ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isAttachedToWindow());
        // The first ImageView in the menu is its logo; clicking it closes the menu and adds the
        // icon back.
        click(find(menu, ImageView.class, null));
        assertFalse(menu.isAttachedToWindow());
        assertTrue(window(ImageView.class).isAttachedToWindow());
    }

    @Test
    public void menuEntryOpensTheSubmenuOnItsDefaultPageAndTabs() throws Exception {
        // With a coupon on the server, the submenu opens on page item 2.
        server.setCoupons("[{\"name\":\"满10减1\",\"amount\":\"1\"}]");
        SubmenuView submenu = openSubmenu("个人中心");
        assertFalse(FloatMenuManager.getInstance(game).isShowMenu());
        assertNotNull(server.lastRequest("/message/list"));
        // The account submenu has six tabs, and opening it requests the message list.
        assertEquals(6, ((ViewGroup) submenu.findViewById(R.id.jh_navigation_bar)).getChildCount());
        assertEquals(2, submenu.getShowData().getItem());
        clickText(submenu, "礼包");
        assertEquals(3, submenu.getShowData().getItem());
        click(submenu.findViewById(R.id.jh_close));
        assertFalse(submenu.isAttachedToWindow());
        // Closing the submenu adds the icon back.
        assertTrue(FloatIconManager.getInstance().isAdd());
    }

    @Test
    public void appAndBrowserEntriesStartThemInstead() throws Exception {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.tencent.mm";
        ComponentName main = new ComponentName(app.packageName, "com.tencent.mm.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Installs a package with a launcher activity so the 公众号 entry has an app to start.
        packages.installPackage(app);
        packages.addActivityIfNotPresent(main);
        packages.addIntentFilterForActivity(main, launcher);
        SubmenuView submenu = openSubmenu("服务");
        assertEquals(7, submenu.getShowData().getItem());
        clickText(submenu, "公众号");
        assertEquals(main, nextStarted().getComponent());
        clickText(submenu, "官网");
        // 官网 and 论坛 start a browser view of their pages, and the forum URL carries the user's
        // access token.
        assertEquals(server.getBaseUrl() + "/page/site", nextStarted().getDataString());
        clickText(submenu, "论坛");
        assertEquals(server.getBaseUrl() + "/page/forum?token=" + game.userInfo.getAccessToken(),
                nextStarted().getDataString());
        // These entries start other apps, so the submenu stays on item 7.
        assertEquals(7, submenu.getShowData().getItem());
    }

    @Test
    public void accountPageGivesItsConfigAndLogsOutAfterConfirmation() throws Exception {
        SubmenuView submenu = openSubmenu("个人中心");
        WebView page = find(submenu, WebView.class, null);
        assertEquals(server.getBaseUrl() + "/page/account", shadowOf(page).getLastLoadedUrl());
        // The page talks to the SDK through the bridge named velvonex.
        AccountJsImpl bridge = (AccountJsImpl) shadowOf(page).getJavascriptInterface("velvonex");
        JSONObject config = new JSONObject(bridge.personPageConfigInfo());
        assertTrue(config.getBoolean("is_show_delete_account"));
        assertEquals(server.getBaseUrl() + "/page/vip", config.getString("rule_url"));
        JSONObject agree = new JSONObject(bridge.getAgreeUrl());
        assertEquals("https://h5.velvonex.com/agreement/register.html", agree.getString("user_agreement_url"));
        assertEquals("https://h5.velvonex.com/agreement/privacy.html", agree.getString("privacy_agreement_url"));
        assertEquals("https://h5.velvonex.com/agreement/permission.html", agree.getString("permission_agreement_url"));
        // logout(false) first shows a confirmation; the submenu stays until its positive button is
        // clicked.
        bridge.logout(false);
        idle();
        assertTrue(submenu.isAttachedToWindow());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.jh_positive));
        assertTrue(game.received.contains("logout success"));
        assertFalse(submenu.isAttachedToWindow());
    }

    @Test
    public void accountDeletionGoesThroughPopLayerTipsAndDeletePageThenLogsOut() throws Exception {
        // The cancellation pop layer is served, so deleteAccount shows it along with the tips
        // dialog.
        server.setPopLayer("cancellation", server.getBaseUrl() + "/page/cancel_notice");
        SubmenuView submenu = openSubmenu("个人中心");
        WebView page = find(submenu, WebView.class, null);
        ((AccountJsImpl) shadowOf(page).getJavascriptInterface("velvonex")).deleteAccount();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        assertEquals(1, popLayers().size());
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("注销账号后，该账号的游戏数据将无法恢复，请谨慎操作。",
                ((TextView) tips.findViewById(R.id.jh_content)).getText().toString().trim());
        click(tips.findViewById(R.id.jh_positive));
        // Confirming the tips opens the delete dialog with its own web page.
        Dialog delete = ShadowDialog.getLatestDialog();
        assertTrue(delete instanceof RedEnvelopeAccountDeleteDialog);
        WebView deletePage = find(delete.getWindow().getDecorView(), WebView.class, null);
        assertEquals(server.getBaseUrl() + "/page/delete_account", shadowOf(deletePage).getLastLoadedUrl());
        ((BaseJsImpl) shadowOf(deletePage).getJavascriptInterface("velvonex")).postMessage("{\"action\":\"exit\"}");
        idle();
        assertFalse(delete.isShowing());
        assertTrue(game.received.contains("logout success"));
        assertFalse(submenu.isAttachedToWindow());
    }

    @Test
    public void couponPageShowsListDescriptionAndTheReceivedDialogOnce() throws Exception {
        server.setCoupons("[{\"name\":\"满10减1\",\"amount\":\"1\"}]");
        SubmenuView submenu = openSubmenu("个人中心");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CouponDialog);
        assertEquals("恭喜获得1张优惠券", ((TextView) dialog.findViewById(R.id.jh_title)).getText().toString());
        WebView list = find(submenu, WebView.class, null);
        assertEquals(server.getBaseUrl() + "/page/coupon", shadowOf(list).getLastLoadedUrl());
        // Confirming the received-coupon dialog reloads the list once.
        click(dialog.findViewById(R.id.jh_confirm));
        assertFalse(dialog.isShowing());
        assertEquals(1, shadowOf(list).getReloadInvocations());
        click(submenu.findViewById(R.id.tv_coupon_desc));
        WebView desc = find(submenu, WebView.class, null);
        assertEquals("https://h5.velvonex.com/coupon/desc.html", shadowOf(desc).getLastLoadedUrl());
        // The description page takes the list's place in the submenu.
        assertFalse(list.isAttachedToWindow());
        click(submenu.findViewById(R.id.jh_back));
        // Back restores the very same list WebView instead of building a new one.
        assertSame(list, find(submenu, WebView.class, null));
        clickText(submenu, "账号");
        clickText(submenu, "优惠券");
        // Leaving and reopening the coupon tab shows no new dialog: the latest dialog is still the
        // first one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void giftPageShowsTitleMyGiftLinkAndBack() throws Exception {
        SubmenuView submenu = openSubmenu("个人中心");
        clickText(submenu, "礼包");
        WebView page = find(submenu, WebView.class, null);
        String token = "?token=" + game.userInfo.getAccessToken();
        assertEquals(server.getBaseUrl() + "/page/gift" + token, shadowOf(page).getLastLoadedUrl());
        // An empty page title falls back to the tab name.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "");
        assertNotNull(find(submenu, TextView.class, "礼包"));
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        View back = submenu.findViewById(R.id.jh_iv_back);
        // On the first gift page the back arrow stays hidden.
        assertEquals(View.GONE, back.getVisibility());
        click(submenu.findViewById(R.id.jh_tv_mygift));
        assertEquals(server.getBaseUrl() + "/page/my_gift" + token, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // After moving on to my gift the arrow shows, and it calls goBack when the page can go
        // back.
        assertEquals(View.VISIBLE, back.getVisibility());
        shadowOf(page).setCanGoBack(true);
        click(back);
        assertEquals(1, shadowOf(page).getGoBackInvocations());
    }

    @Test
    public void messagePageListsTheServersMessagesWithDetailAndBack() throws Exception {
        server.setMessages("[{\"id\":1,\"title\":\"欢迎来到游戏\",\"created_at\":\"2026-12-01 10:00:00\",\"content\":\"<p>祝您游戏愉快</p>\"},"
                + "{\"id\":2,\"title\":\"维护公告\",\"created_at\":\"2026-12-02 10:00:00\",\"content\":\"<p>今晚维护</p>\"}]");
        SubmenuView submenu = openSubmenu("个人中心");
        // The messages may come after the coupons picked the page: the player opens the tab again.
        waitUntil(() -> {
            clickText(submenu, "账号");
            clickText(submenu, "消息");
            return find(submenu, ListView.class, null).getAdapter() != null;
        });
        // Two server messages give two rows.
        ListView list = find(submenu, ListView.class, null);
        assertEquals(2, list.getAdapter().getCount());
        // Clicking a row swaps the list for the message detail, with the HTML content shown as
        // text.
        list.performItemClick(null, 0, 0);
        assertFalse(list.isAttachedToWindow());
        assertEquals("欢迎来到游戏", ((TextView) submenu.findViewById(R.id.tv_msg_title)).getText().toString());
        assertEquals("祝您游戏愉快", ((TextView) submenu.findViewById(R.id.tv_msg_content)).getText().toString().trim());
        click(submenu.findViewById(R.id.jh_back));
        assertTrue(list.isAttachedToWindow());
    }

    @Test
    public void vipAndRedPacketPagesLoadAndAnswerThroughTheServer() throws Exception {
        SubmenuView submenu = openSubmenu("个人中心");
        clickText(submenu, "会员");
        WebView vip = find(submenu, WebView.class, null);
        assertEquals(server.getBaseUrl() + "/page/vip", shadowOf(vip).getLastLoadedUrl());
        // A null title falls back to the fixed VIP title.
        shadowOf(vip).getWebChromeClient().onReceivedTitle(vip, null);
        assertNotNull(find(submenu, TextView.class, "VIP体系说明"));
        clickText(submenu, "红包");
        WebView red = find(submenu, WebView.class, null);
        assertEquals(server.getBaseUrl() + "/page/red_packet?token=" + game.userInfo.getAccessToken(),
                shadowOf(red).getLastLoadedUrl());
        BaseJsImpl bridge = (BaseJsImpl) shadowOf(red).getJavascriptInterface("velvonex");
        bridge.postMessage("{\"action\":\"sendRoleInfo\",\"type\":5,\"callback\":\"role\"}");
        idle();
        // The role reported during setup is sent back through JavaScript.
        assertTrue(shadowOf(red).getLastEvaluatedJavascript().contains("\"role_name\":\"hero\""));
        bridge.postMessage("{\"action\":\"sendRequest\",\"uri\":\"/red_envelope/info\",\"body\":{\"a\":1},\"callback\":\"info\"}");
        waitUntil(() -> shadowOf(red).getLastEvaluatedJavascript().startsWith("javascript:info("));
        // The answer is the JSON inside info(...); the SDK adds the user's id and passes the body
        // through, so a becomes the string "1".
        JSONObject answer = new JSONObject(shadowOf(red).getLastEvaluatedJavascript().replaceAll("^javascript:info\\(|\\)$", ""));
        assertEquals(game.userInfo.getUserId(), answer.getString("user_id"));
        assertEquals("1", answer.getJSONObject("body").getString("a"));
        bridge.postMessage("{\"action\":\"sendRequest\",\"uri\":\"/red_envelope/info\",\"callback\":\"bare\"}");
        // With no body, the callback still gets a JSON object.
        waitUntil(() -> shadowOf(red).getLastEvaluatedJavascript().startsWith("javascript:bare({"));
        server.stop();
        bridge.postMessage("{\"action\":\"sendRequest\",\"uri\":\"/red_envelope/info\",\"body\":{},\"callback\":\"fail\"}");
        waitUntil(() -> shadowOf(red).getLastEvaluatedJavascript().startsWith("javascript:fail("));
        // Once the server is stopped, the callback gets the failure message string.
        assertEquals("javascript:fail(\"网络请求失败，请稍后重试\")", shadowOf(red).getLastEvaluatedJavascript());
    }

    @Test
    public void servicePagesBuildCustomerWorkOrderFaqAndPlainPages() throws Exception {
        SubmenuView submenu = openSubmenu("服务");
        clickText(submenu, "客服");
        WebView customer = find(submenu, WebView.class, null);
        assertEquals(server.getBaseUrl() + "/page/customer", shadowOf(customer).getLastLoadedUrl());
        // The customer page's bridge returns the reported role and the user's id.
        JSONObject info = new JSONObject(((BaseJsImpl) shadowOf(customer).getJavascriptInterface("velvonex")).getRoleInfo());
        assertEquals("hero", info.getString("sdkRoleName"));
        assertEquals(game.userInfo.getUserId(), info.getString("sdkUserId"));
        assertTrue(info.getBoolean("isAcitivity"));
        clickText(submenu, "工单");
        WebView workOrder = find(submenu, WebView.class, null);
        assertEquals(server.getBaseUrl() + "/page/work_order", shadowOf(workOrder).getLastLoadedUrl());
        assertNotNull(shadowOf(workOrder).getJavascriptInterface("velvonex"));
        clickText(submenu, "常见问题");
        // The FAQ tab lists three entries.
        assertEquals(3, find(submenu, ListView.class, null).getAdapter().getCount());
        clickText(submenu, "活动");
        assertEquals(server.getBaseUrl() + "/page/activity", shadowOf(find(submenu, WebView.class, null)).getLastLoadedUrl());
    }

    @Test
    public void pageOpenCouponActionShowsTheCouponPage() throws Exception {
        SubmenuView service = openSubmenu("服务");
        WebView page = find(service, WebView.class, null);
        ((BaseJsImpl) shadowOf(page).getJavascriptInterface("velvonex")).postMessage("{\"action\":\"openCoupon\"}");
        waitUntil(() -> !service.isAttachedToWindow());
        SubmenuView submenu = window(SubmenuView.class);
        waitUntil(() -> submenu.getShowData() != null);
        // The new submenu is on the coupon page while the icon stays hidden.
        assertEquals(2, submenu.getShowData().getItem());
        assertFalse(FloatIconManager.getInstance().isAdd());
        clickText(submenu, "消息");
        assertEquals(View.GONE, find(submenu, ListView.class, null).getVisibility());
        // With no messages, the list is hidden and the empty view shows.
        assertEquals(View.VISIBLE, submenu.findViewById(R.id.tv_empty).getVisibility());
        click(submenu.findViewById(R.id.jh_close));
        assertFalse(submenu.isAttachedToWindow());
    }

    @Test
    public void flippingTheDeviceHidesAndShowsTheIconInCustomMode() throws Exception {
        // Float menu mode 2 turns on flip-to-hide, checked once a role is reported.
        server.setFloatMenu("{\"enable\":2,\"icon\":\"\",\"content\":[{\"name\":\"公告\"}]}");
        signIn();
        SensorManager sensors = (SensorManager) game.getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        shadowOf(sensors).addSensor(gravity);
        reportRole();
        flip(sensors, gravity);
        Dialog tips = ShadowDialog.getLatestDialog();
        // The first flip shows the tips dialog and does not yet hide the icon.
        assertTrue(tips instanceof FlipTipsAnimationDialog);
        assertTrue(FloatIconManager.getInstance().isAdd());
        click(tips.findViewById(R.id.cb_is_show));
        click(tips.findViewById(R.id.btn_positive));
        // Ticking the box and confirming hides the icon.
        assertFalse(FloatIconManager.getInstance().isAdd());
        flip(sensors, gravity);
        assertTrue(FloatIconManager.getInstance().isAdd());
        flip(sensors, gravity);
        assertFalse(FloatIconManager.getInstance().isAdd());
        // Later flips toggle the icon without opening a new tips dialog.
        assertSame(tips, ShadowDialog.getLatestDialog());
    }

    @Test
    public void resumeRotationAndLogoutCloseOrRepositionWhatIsShown() throws Exception {
        ImageView icon = showIcon();
        int y = params(icon).y;
        touch(icon, MotionEvent.ACTION_DOWN, 5, y);
        touch(icon, MotionEvent.ACTION_MOVE, 30, y + 150);
        // Drags the icon 150 px down so its y differs from the start.
        touch(icon, MotionEvent.ACTION_UP, 30, y + 150);
        tap(icon);
        clickText(window(FloatMenuView.class), "服务");
        SubmenuView submenu = window(SubmenuView.class);
        submenu.setSystemUiVisibility(0);
        game.sdk.onResume(game);
        // onResume sets the hide-navigation flag again on the shown submenu.
        assertTrue((submenu.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        game.onConfigurationChanged(game.getResources().getConfiguration());
        idle();
        assertFalse(submenu.isAttachedToWindow());
        icon = window(ImageView.class);
        assertTrue(icon.isAttachedToWindow());
        // A configuration change closes the submenu and brings back the icon at the y it had
        // before.
        assertEquals(y, params(icon).y);
        game.sdk.logout();
        idle();
        assertEquals("logout success", game.received.get(game.received.size() - 1));
        assertFalse(icon.isAttachedToWindow());
        assertFalse(FloatIconManager.getInstance().isAdd());
    }

    @Test
    public void aGameStartedAgainShowsTheIconMenuAndSubmenuInItsOwnWindow() throws Exception {
        click(openSubmenu("服务").findViewById(R.id.jh_close));
        tap(window(ImageView.class));
        // Destroys the first game activity; the new one must own the next windows.
        gameController.pause().stop().destroy();
        startGame();
        waitUntil(received("game server user"));
        Object token = game.getWindow().getAttributes().token;
        ImageView icon = reportRole();
        // Icon and menu use the new activity window's token; the submenu uses its decor view's
        // window token.
        assertSame(token, params(icon).token);
        tap(icon);
        FloatMenuView menu = window(FloatMenuView.class);
        assertSame(token, params(menu).token);
        clickText(menu, "服务");
        assertSame(game.getWindow().getDecorView().getWindowToken(), params(window(SubmenuView.class)).token);
    }

    @Test
    public void aLogoutWhileTheMenuLoadsShowsNoIcon() throws Exception {
        signIn();
        game.reportRole(1, new Role());
        game.sdk.logout();
        // The red packet flag is set once the menu load ends; by then the logout has kept the icon
        // from being added.
        waitUntil(() -> FloatViewModel.getInstance().isHasRedPacket());
        assertFalse(FloatIconManager.getInstance().isAdd());
    }

    @Test
    public void aLogoutWhileTheCouponPageLoadsShowsNoPage() throws Exception {
        signIn();
        JsImplManager.getInstance().openCoupon();
        game.sdk.logout();
        // The same wait shows that a coupon page still loading at logout never opens.
        waitUntil(() -> FloatViewModel.getInstance().isHasRedPacket());
        assertNull(window(SubmenuView.class));
    }

    private static void flip(SensorManager sensors, Sensor gravity) {
        // Sends gravity z at -9.8 and then at 9.8, turning the device over and back as one flip,
        // and then idles so the handlers run.
        for (float z : new float[]{-9.8f, 9.8f}) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(gravity).setValues(new float[]{0, 0, z}).build());
        }
        idle();
    }
}
