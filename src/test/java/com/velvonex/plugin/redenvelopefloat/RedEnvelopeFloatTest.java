/*
 * Tests the red-envelope float. After a quick-game sign-in with red_envelope_url in the config, a
 * float icon window appears, and tapping it opens RedEnvelopeMainView, whose web page talks to the
 * SDK through the velvonex bridge. Helpers find the icon among the window manager's views, fake
 * touches on it, advance the main looper for the icon's sleep and the close delays, and post
 * bridge messages written with single quotes. Dialogs the pages open are found through
 * ShadowDialog. They are checked by the URLs their web views load, the answers evaluated on the
 * main page and the game's received messages.
 */
package com.velvonex.plugin.redenvelopefloat;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.velvonex.SdkTestBase;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Role;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.widget.dialog.CommonDialog;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.plugin.redenvelopefloat.dialog.CreateRoleDialog;
import com.velvonex.plugin.redenvelopefloat.dialog.CustomerDialog;
import com.velvonex.plugin.redenvelopefloat.dialog.RedEnvelopeAccountDeleteDialog;
import com.velvonex.plugin.redenvelopefloat.dialog.RedEnvelopeAccountJsImpl;
import com.velvonex.plugin.redenvelopefloat.dialog.RedEnvelopePayDialog;
import com.velvonex.plugin.redenvelopefloat.dialog.UserCenterDialog;
import com.velvonex.sdk.mkt.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RedEnvelopeFloatTest extends SdkTestBase {

    /**
     * Set by signInWithRedEnvelope; main-view URLs are checked as this plus a token query.
     */
    private String redUrl;

    /** Quick game with a red-envelope URL in the config (as a config refresh saves it). */
    private void signInWithRedEnvelope() throws Exception {
        startGame();
        redUrl = server.getBaseUrl() + "/page/red_envelope";
        // The config holds the URL before the quick-game tap; every test that needs the icon goes
        // through this method.
        setConfig(ConfigInfo.UrlInfo.class, "red_envelope_url", redUrl);
        click(openNext(LoginIndexActivity.class), R.id.jh_quick_game);
        waitUntil(received("game server user"));
        // Lets the icon window be added before tests look for it.
        idle();
    }

    /**
     * Every role is on the same server and differs only by id and name; the red point is kept per
     * role id.
     */
    private static Role role(String id) {
        Role role = new Role();
        role.setRoleId(id);
        role.setRoleName("hero" + id);
        role.setServerId("7");
        role.setServerName("S7");
        return role;
    }

    private static Callable<Boolean> visible(final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // icon() is checked first because shown() would throw while the icon window is not
                // attached.
                return icon() != null && shown(id) == View.VISIBLE;
            }
        };
    }

    private static View icon() {
        // The icon has its own window, found as the root view that contains jh_float_icon. It is
        // null while the main view or a user-center dialog replaces it, and after logout or a new
        // login.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.findViewById(R.id.jh_float_icon) != null) {
                return view;
            }
        }
        return null;
    }

    private static int shown(int id) {
        // The visibility of a child of the icon window; throws when no icon window is attached.
        return icon().findViewById(id).getVisibility();
    }

    private static WindowManager.LayoutParams place(View view) {
        // The icon window's layout params; x and y are its screen position and are what the
        // snapping tests read.
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both now, with metaState 0. The event is recycled
        // after dispatch because MotionEvent.obtain draws from a shared pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void drag(float x, float y) {
        View icon = icon();
        // Always starts at (10, 300); only the move and up coordinates choose the drop point.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 300);
        touch(icon, MotionEvent.ACTION_MOVE, x, y);
        touch(icon, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    private static RedEnvelopeMainView openMain() {
        View icon = icon();
        touch(icon, MotionEvent.ACTION_DOWN, 10, 300);
        // Down and up at the same point count as a tap, not a drag.
        touch(icon, MotionEvent.ACTION_UP, 10, 300);
        idle();
        // Null when no main view window is attached after the tap; one test relies on that.
        return window(RedEnvelopeMainView.class);
    }

    private static void pass(long millis) {
        // Runs main-looper tasks due within millis. The tests use 4400 ms to let the icon sleep
        // and 400 ms to let the main view close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The web page shown in a window or dialog. */
    private static BaseWebView page(View root) {
        return find(root, BaseWebView.class, null);
    }

    private static String loaded(BaseWebView page) {
        return shadowOf(page).getLastLoadedUrl();
    }

    @SuppressWarnings("unchecked")
    private static <T> T bridge(BaseWebView page) {
        // Cast to whatever type the caller assigns; a wrong type fails with ClassCastException at
        // the assignment.
        return (T) shadowOf(page).getJavascriptInterface("velvonex");
    }

    /** The page's script posts a message to the bridge. */
    private static void post(BaseWebView page, String json) {
        ((BaseJsImpl) bridge(page)).postMessage(json.replace('\'', '"'));
        // The single quotes were turned into double ones, so {'action':'exit'} reaches the bridge
        // as {"action":"exit"}; idle then runs the work the message queued.
        idle();
    }

    private static Callable<Boolean> answered(final BaseWebView page, final String fn) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String js = shadowOf(page).getLastEvaluatedJavascript();
                // The open parenthesis right after the name keeps answered(page, "paid") from
                // matching javascript:paid2(...).
                return js != null && js.startsWith("javascript:" + fn + "(");
            }
        };
    }

    /** Waits for the dialog the SDK shows next. */
    private static <T extends Dialog> T latest(final Class<T> type) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the most recent dialog counts; an older dialog of the same type does not
                // end the wait.
                return type.isInstance(ShadowDialog.getLatestDialog());
            }
        });
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private String token() {
        return game.userInfo.getAccessToken();
    }

    /**
     * The saved flag red_packet_point1 shows the point once role 1 is reported, with no
     * /float/menu request. After 4400 ms the icon sleeps: the full icon hides, the half icon and
     * its point show, and scrollX becomes positive. A touch wakes it, and dropping at (300, 200)
     * snaps x to the screen width and moves the point to the left side.
     */
    @Test
    public void iconSleepsWakesSnapsAndShowsTheRolesRedPoint() throws Exception {
        signInWithRedEnvelope();
        assertEquals(View.VISIBLE, shown(R.id.jh_float_icon));
        assertEquals(View.GONE, shown(R.id.jh_float_icon_right_point));
        SharedPreferencesHelper.save("red_packet_point1", true);
        game.reportRole(1, role("1"));
        waitUntil(visible(R.id.jh_float_icon_right_point));
        assertNull(server.lastRequest("/float/menu"));
        pass(4400);
        assertEquals(View.GONE, shown(R.id.jh_float_icon));
        assertEquals(View.VISIBLE, shown(R.id.jh_float_half_icon));
        assertEquals(View.VISIBLE, shown(R.id.jh_float_half_icon_right_point));
        assertTrue(icon().getScrollX() > 0);
        View icon = icon();
        touch(icon, MotionEvent.ACTION_DOWN, 10, 300);
        assertEquals(View.VISIBLE, shown(R.id.jh_float_icon));
        assertEquals(0, icon.getScrollX());
        touch(icon, MotionEvent.ACTION_MOVE, 300, 200);
        touch(icon, MotionEvent.ACTION_UP, 300, 200);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels, place(icon).x);
        assertEquals(View.VISIBLE, shown(R.id.jh_float_icon_left_point));
        assertEquals(View.GONE, shown(R.id.jh_float_icon_right_point));
    }

    /**
     * Reporting role 2 with a create-role URL set sends role_id 2 to /red_envelope/create_role and
     * shows that page. Its goToRedEnvelopeV2 with type 2 and index 3 closes the dialog, removes
     * the icon and opens the main view at redUrl?token=...&type=2&index=3.
     */
    @Test
    public void createRolePageOpensTheRedEnvelopeAtItsTypeAndIndex() throws Exception {
        signInWithRedEnvelope();
        String createRoleUrl = server.getBaseUrl() + "/page/create_role";
        server.setCreateRoleUrl(createRoleUrl);
        game.reportRole(1, role("2"));
        waitUntil(visible(R.id.jh_float_icon_right_point));
        assertEquals("2", server.lastRequest("/red_envelope/create_role").get("role_id").getAsString());
        CreateRoleDialog dialog = latest(CreateRoleDialog.class);
        BaseWebView page = page(dialog.getWindow().getDecorView());
        assertEquals(createRoleUrl, loaded(page));
        post(page, "{'action':'goToRedEnvelopeV2','type':'2','index':'3'}");
        assertFalse(dialog.isShowing());
        assertNull(icon());
        assertEquals(redUrl + "?token=" + token() + "&type=2&index=3", loaded(page(window(RedEnvelopeMainView.class))));
    }

    /**
     * The icon window is removed while the main view is open. A tap on jh_root or a back key
     * closes the main view once 400 ms pass, and the icon returns.
     */
    @Test
    public void iconClickOpensTheMainViewAndTapOutsideOrBackClosesIt() throws Exception {
        signInWithRedEnvelope();
        RedEnvelopeMainView main = openMain();
        assertNull(icon());
        assertEquals(redUrl + "?token=" + token(), loaded(page(main)));
        main.findViewById(R.id.jh_root).performClick();
        pass(400);
        assertFalse(main.isAttachedToWindow());
        assertNotNull(icon());
        main = openMain();
        assertTrue(main.isAttachedToWindow());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        pass(400);
        assertFalse(main.isAttachedToWindow());
        assertNotNull(icon());
    }

    /**
     * goToPerson closes the main view and opens the user center at the given URL. logout(false)
     * asks first, and the positive button closes the dialog, tells the game logout success and
     * removes the icon.
     */
    @Test
    public void personPageLogsOutAfterConfirmation() throws Exception {
        signInWithRedEnvelope();
        String personUrl = server.getBaseUrl() + "/page/person";
        post(page(openMain()), "{'action':'goToPerson','url':'" + personUrl + "','delete_url':'x'}");
        pass(400);
        assertNull(window(RedEnvelopeMainView.class));
        UserCenterDialog dialog = latest(UserCenterDialog.class);
        BaseWebView page = page(dialog.getWindow().getDecorView());
        assertEquals(personUrl, loaded(page));
        RedEnvelopeAccountJsImpl bridge = bridge(page);
        bridge.logout(false);
        idle();
        latest(CommonDialog.class).findViewById(R.id.jh_positive).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(game.received.contains("logout success"));
        assertNull(icon());
    }

    /**
     * With a cancellation pop layer on the server and a delete_url given, the page config turns
     * the delete option on. deleteAccount shows a confirmation together with the pop layer, and
     * confirming opens the delete page. The logout happens only when that page posts exit.
     */
    @Test
    public void accountDeletionGoesThroughThePopLayerAndTheDeletePage() throws Exception {
        signInWithRedEnvelope();
        String popUrl = server.getBaseUrl() + "/page/cancellation";
        server.setPopLayer("cancellation", popUrl);
        String deleteUrl = server.getBaseUrl() + "/page/delete_account";
        post(page(openMain()), "{'action':'goToPerson','url':'p','delete_url':'" + deleteUrl + "'}");
        RedEnvelopeAccountJsImpl bridge = bridge(page(latest(UserCenterDialog.class).getWindow().getDecorView()));
        assertTrue(bridge.personPageConfigInfo().contains("\"is_show_delete_account\":true"));
        bridge.deleteAccount();
        CommonDialog confirm = latest(CommonDialog.class);
        assertEquals(popUrl, loadedPage(popLayers().get(0)));
        confirm.findViewById(R.id.jh_positive).performClick();
        idle();
        RedEnvelopeAccountDeleteDialog delete = latest(RedEnvelopeAccountDeleteDialog.class);
        BaseWebView page = page(delete.getWindow().getDecorView());
        assertEquals(deleteUrl, loaded(page));
        assertFalse(game.received.contains("logout success"));
        post(page, "{'action':'exit'}");
        assertFalse(delete.isShowing());
        assertTrue(game.received.contains("logout success"));
    }

    /**
     * The first two tabs load url_service and url_order into the same web view. The third replaces
     * it with CustomerFaqView under jh_web_root, so no BaseWebView is left, and sets the title.
     */
    @Test
    public void customerDialogShowsServiceWorkOrderAndFaqTabs() throws Exception {
        signInWithRedEnvelope();
        String service = server.getBaseUrl() + "/page/customer";
        String order = server.getBaseUrl() + "/page/work_order";
        post(page(openMain()), "{'action':'goToCustomer','url_service':'" + service + "','url_order':'" + order + "'}");
        CustomerDialog dialog = latest(CustomerDialog.class);
        View root = dialog.getWindow().getDecorView();
        assertEquals(service, loaded(page(root)));
        ViewGroup tabs = root.findViewById(R.id.jh_navigation_bar);
        assertEquals(3, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        assertEquals(order, loaded(page(root)));
        tabs.getChildAt(2).performClick();
        assertNull(page(root));
        assertTrue(((ViewGroup) root.findViewById(R.id.jh_web_root)).getChildAt(0) instanceof CustomerFaqView);
        assertEquals("常见问题", ((TextView) root.findViewById(R.id.jh_title)).getText().toString());
    }

    /**
     * A redDot of true from the page keeps the point on after the main view closes.
     */
    @Test
    public void checkRedDotKeepsTheRedPointForTheRole() throws Exception {
        signInWithRedEnvelope();
        game.reportRole(1, role("3"));
        RedEnvelopeMainView main = openMain();
        post(page(main), "{'action':'checkRedDot','redDot':true}");
        main.findViewById(R.id.jh_root).performClick();
        assertEquals(View.VISIBLE, shown(R.id.jh_float_icon_right_point));
    }

    /**
     * Type 1 pays through WeChat directly: the page gets paid with status 1, and a weixin intent
     * carrying the number starts. Type 2 opens the pay dialog on /pay/alipay?number=RE2. When that
     * page is sent to a weixin link, the main page gets paid2 with status 1, the link opens and
     * the dialog closes.
     */
    @Test
    public void redEnvelopePayOpensWeChatOrThePayDialogAndAnswersThePage() throws Exception {
        signInWithRedEnvelope();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        BaseWebView page = page(openMain());
        post(page, "{'action':'redEnvelopePay','number':'RE1','type':1,'callbackName':'paid'}");
        waitUntil(answered(page, "paid"));
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"status\":1"));
        Intent weChatPay = nextStarted();
        assertEquals("weixin://wxpay/bizpayurl?pr=RE1", weChatPay.getDataString());
        post(page, "{'action':'redEnvelopePay','number':'RE2','type':2,'callbackName':'paid2'}");
        RedEnvelopePayDialog dialog = latest(RedEnvelopePayDialog.class);
        BaseWebView payPage = page(dialog.getWindow().getDecorView());
        assertEquals(server.getBaseUrl() + "/pay/alipay?number=RE2", loaded(payPage));
        shadowOf(payPage).getWebViewClient().shouldOverrideUrlLoading(payPage, "weixin://wxpay/bizpayurl?pr=RE2");
        idle();
        // idle already ran, so one check is enough instead of waiting.
        assertTrue(answered(page, "paid2").call());
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"status\":1"));
        assertEquals("weixin://wxpay/bizpayurl?pr=RE2", nextStarted().getDataString());
        assertFalse(dialog.isShowing());
    }

    /**
     * sendRoleInfo is answered without waiting, with the reported role's fields. sendRequest is
     * answered with the server's data, which echoes the body's page, and it is also answered when
     * the message has no body.
     */
    @Test
    public void pageGetsTheRoleAndItsRequestsAnswered() throws Exception {
        signInWithRedEnvelope();
        game.reportRole(1, role("4"));
        BaseWebView page = page(openMain());
        post(page, "{'action':'sendRoleInfo','type':5,'callback':'role'}");
        String js = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:role({") && js.contains("\"role_id\":\"4\""));
        post(page, "{'action':'sendRequest','uri':'/red_envelope/info','body':{'page':'1'},'callback':'info'}");
        waitUntil(answered(page, "info"));
        js = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"balance\":\"0.00\"") && js.contains("\"page\":\"1\""));
        post(page, "{'action':'sendRequest','uri':'/red_envelope/info','callback':'bare'}");
        waitUntil(answered(page, "bare"));
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"balance\":\"0.00\""));
    }

    @Test
    public void logoutRemovesTheIconAndConfigurationChangeMovesItLeft() throws Exception {
        signInWithRedEnvelope();
        game.reportRole(1, role("5"));
        // The y the icon starts at, which the configuration change restores.
        int defaultY = place(icon()).y;
        drag(300, 40);
        // After the drag to (300, 40), a configuration change puts the icon back at x 0 and the
        // starting y.
        game.onConfigurationChanged(game.getResources().getConfiguration());
        assertEquals(0, place(icon()).x);
        assertEquals(defaultY, place(icon()).y);
        // Logout removes the icon, clears the role in RoleManager and reports logout success.
        game.sdk.logout();
        idle();
        assertNull(icon());
        assertNull(RoleManager.getInstance().getRole());
        assertTrue(game.received.contains("logout success"));
    }

    // The rules the jobs rest on.

    @Test
    public void redPointAndCreateRolePageBelongToTheReportedRole() throws Exception {
        // The saved flag names role 1, so reporting role 2 leaves the point hidden and role 1
        // shows it. A checkRedDot of false then clears the point on close. No create-role URL is
        // set, so no CreateRoleDialog ever opens.
        signInWithRedEnvelope();
        SharedPreferencesHelper.save("red_packet_point1", true);
        game.reportRole(1, role("2"));
        openMain().findViewById(R.id.jh_root).performClick();
        assertEquals(View.GONE, shown(R.id.jh_float_icon_right_point));
        game.reportRole(1, role("1"));
        waitUntil(visible(R.id.jh_float_icon_right_point));
        RedEnvelopeMainView main = openMain();
        post(page(main), "{'action':'checkRedDot','redDot':false}");
        main.findViewById(R.id.jh_root).performClick();
        assertEquals(View.GONE, shown(R.id.jh_float_icon_right_point));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof CreateRoleDialog);
        }
    }

    /**
     * Dropped at (300, 200), the icon sleeps with a negative scrollX, the opposite of its default
     * place. Dropped at (100, 5), it snaps to x 0 and its y is raised from 5 to
     * CommonUtils.getStatusHeight(); the last assertion makes sure that height is not 0.
     */
    @Test
    public void iconSleepsTowardTheRightEdgeAndSnapsLeftBelowTheStatusBar() throws Exception {
        signInWithRedEnvelope();
        drag(300, 200);
        pass(4400);
        assertTrue(icon().getScrollX() < 0);
        drag(100, 5);
        assertEquals(0, place(icon()).x);
        assertEquals(CommonUtils.getStatusHeight(), place(icon()).y);
        assertTrue(CommonUtils.getStatusHeight() > 0);
    }

    /**
     * While the main view is open, the create-role page's goToRedEnvelopeV2 reloads that same view
     * at type 1 and index 4 instead of opening a second one. Right after closing it, before 400 ms
     * pass, a tap on the icon opens no main view and the icon stays.
     */
    @Test
    public void mainViewOpensOnceAndTheCreateRolePageRefreshesIt() throws Exception {
        signInWithRedEnvelope();
        RedEnvelopeMainView main = openMain();
        server.setCreateRoleUrl(server.getBaseUrl() + "/page/create_role");
        game.reportRole(1, role("1"));
        post(page(latest(CreateRoleDialog.class).getWindow().getDecorView()), "{'action':'goToRedEnvelopeV2','type':'1','index':'4'}");
        assertEquals(redUrl + "?token=" + token() + "&type=1&index=4", loaded(page(main)));
        assertTrue(main.isAttachedToWindow());
        main.findViewById(R.id.jh_root).performClick();
        assertNull(openMain());
        assertNotNull(icon());
    }

    /**
     * Every failed pay still calls the page's callback. No WeChat gives an install message and
     * starts nothing. A load error in the pay dialog answers paid2 with a retry message and closes
     * the dialog, and with the server stopped the answer has status 0. A failed sendRequest
     * answers with a plain string instead of JSON.
     */
    @Test
    public void payFailuresAndFailedRequestsStillAnswerThePage() throws Exception {
        signInWithRedEnvelope();
        BaseWebView page = page(openMain());
        post(page, "{'action':'redEnvelopePay','number':'RE1','type':1,'callbackName':'paid'}");
        waitUntil(answered(page, "paid"));
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("请先安装微信客户端"));
        assertNull(nextStarted());
        post(page, "{'action':'redEnvelopePay','number':'RE2','type':2,'callbackName':'paid2'}");
        RedEnvelopePayDialog dialog = latest(RedEnvelopePayDialog.class);
        BaseWebView payPage = page(dialog.getWindow().getDecorView());
        shadowOf(payPage).getWebViewClient().onReceivedError(payPage, -2, "offline", loaded(payPage));
        idle();
        assertTrue(answered(page, "paid2").call());
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("支付异常请重试"));
        assertFalse(dialog.isShowing());
        server.stop();
        post(page, "{'action':'redEnvelopePay','number':'RE3','type':1,'callbackName':'paid3'}");
        waitUntil(answered(page, "paid3"));
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"status\":0"));
        post(page, "{'action':'sendRequest','uri':'/red_envelope/info','body':{},'callback':'info'}");
        waitUntil(answered(page, "info"));
        assertEquals("javascript:info(\"网络请求失败，请稍后重试\")", shadowOf(page).getLastEvaluatedJavascript());
    }

    /**
     * Without delete_url the delete option is off, and confirming deleteAccount opens no delete
     * dialog. The negative button on the logout question keeps the player signed in. The icon
     * stays away while the user center shows and returns when jh_close closes it.
     */
    @Test
    public void userCenterWithoutDeletePageKeepsThePlayerAndClosingBringsTheIconBack() throws Exception {
        signInWithRedEnvelope();
        post(page(openMain()), "{'action':'goToPerson','url':'p'}");
        UserCenterDialog dialog = latest(UserCenterDialog.class);
        RedEnvelopeAccountJsImpl bridge = bridge(page(dialog.getWindow().getDecorView()));
        assertTrue(bridge.personPageConfigInfo().contains("\"is_show_delete_account\":false"));
        bridge.deleteAccount();
        latest(CommonDialog.class).findViewById(R.id.jh_positive).performClick();
        idle();
        bridge.logout(false);
        idle();
        latest(CommonDialog.class).findViewById(R.id.jh_negative).performClick();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof RedEnvelopeAccountDeleteDialog);
        }
        assertFalse(game.received.contains("logout success"));
        assertTrue(dialog.isShowing());
        assertNull(icon());
        dialog.findViewById(R.id.jh_close).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(icon());
    }

    /**
     * As in the pay dialog, back first steps the page's history once, then closes the dialog and
     * brings the icon back.
     */
    @Test
    public void customerBackWalksThePageThenClosesToTheIcon() throws Exception {
        signInWithRedEnvelope();
        post(page(openMain()), "{'action':'goToCustomer','url_service':'s','url_order':'o'}");
        CustomerDialog dialog = latest(CustomerDialog.class);
        BaseWebView page = page(dialog.getWindow().getDecorView());
        shadowOf(page).pushEntryToHistory("s");
        shadowOf(page).pushEntryToHistory("s/faq");
        dialog.findViewById(R.id.jh_back).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        dialog.findViewById(R.id.jh_back).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(icon());
    }

    /**
     * After the activity is destroyed and started again, the icon and the main view must use the
     * new activity's window token, not the old one's.
     */
    @Test
    public void aGameStartedAgainShowsTheIconAndMainViewInItsOwnWindow() throws Exception {
        signInWithRedEnvelope();
        openMain().findViewById(R.id.jh_root).performClick();
        pass(400);
        gameController.pause().stop().destroy();
        startGame();
        waitUntil(received("game server user"));
        idle();
        Object token = game.getWindow().getAttributes().token;
        assertSame(token, place(icon()).token);
        assertSame(token, place(openMain()).token);
    }

    /**
     * game.login() while signed in removes the icon and clears the reported role.
     */
    @Test
    public void aNewLoginRemovesTheIconAndForgetsTheRole() throws Exception {
        signInWithRedEnvelope();
        game.reportRole(1, role("1"));
        game.login();
        idle();
        assertNull(icon());
        assertNull(RoleManager.getInstance().getRole());
    }
}
