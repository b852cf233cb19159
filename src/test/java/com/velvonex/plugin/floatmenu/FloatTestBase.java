/*
 * Builds the float-menu JSON that the stub server returns and moves the icon, menu and submenu
 * windows with touch events, as a player would. setMenu runs before every test and puts in the
 * default menu; a test replaces it by calling server.setFloatMenu itself. floatMenu, menu and
 * entry build the JSON by joining strings, with each extend field Base64-encoded. showIcon,
 * openMenu and openSubmenu build on one another, so each later step signs in and brings up the
 * icon first.
 */
package com.velvonex.plugin.floatmenu;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velvonex.SdkTestBase;
import com.velvonex.base.bean.Role;
import com.velvonex.plugin.floatmenu.floatwindow.FloatIconManager;
import com.velvonex.plugin.floatmenu.menu.FloatMenuView;
import com.velvonex.plugin.floatmenu.submenu.SubmenuView;

import org.junit.Before;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import static org.robolectric.Shadows.shadowOf;

/** Drives the float icon, menu and submenu windows as a player would. */
public abstract class FloatTestBase extends SdkTestBase {

    /** The menu the server answers unless a test sets another: pages 1..10, a plain page, each jump type, an entry without children. */
    @Before
    public void setMenu() {
        // Page URLs point at the stub server, so an opened page can be matched against
        // server.getBaseUrl().
        String page = server.getBaseUrl() + "/page/";
        // Three menus; the third has no entries, so it has no child array at all.
        server.setFloatMenu(floatMenu(
                menu("个人中心", "{\"item\":\"personal\"}",
                        entry(1, "账号", "account", 2, "{\"delete_account\":{\"url\":\"" + page + "delete_account\"}}"),
                        entry(2, "优惠券", "coupon", 2, null),
                        entry(3, "礼包", "gift", 4, "{\"my_gift\":{\"url\":\"" + page + "my_gift\"}}"),
                        entry(4, "消息", "", 2, null), entry(5, "会员", "vip", 2, null), entry(6, "红包", "red_packet", 2, null)),
                menu("服务", null, entry(7, "福利", "welfare", 4, null), entry(8, "客服", "customer", 2, null),
                        entry(9, "工单", "work_order", 2, null), entry(10, "常见问题", "faq", 2, null),
                        entry(99, "活动", "activity", 2, null), entry(98, "公众号", "com.tencent.mm", 1, null),
                        entry(97, "官网", "site", 3, null), entry(96, "论坛", "forum", 5, null)),
                menu("公告", null)));
    }

    protected static String floatMenu(String... menus) {
        // enable is always 1 here; nothing is escaped, so names and URLs must not contain quotes
        // or backslashes.
        return "{\"enable\":1,\"content\":[" + String.join(",", menus) + "]}";
    }

    /** A menu; without entries it has no children. extend is plain JSON or null. */
    protected static String menu(String name, String extend, String... entries) {
        // extend is always written, as "" for null; the child key is left out for no entries, so
        // menu("m", null) gives {"name":"m","extend":""}.
        return "{\"name\":\"" + name + "\",\"extend\":\"" + base64(extend) + "\""
                + (entries.length == 0 ? "" : ",\"child\":[" + String.join(",", entries) + "]") + "}";
    }

    /** A submenu entry; a page without a dot is one of the server's. */
    protected String entry(int item, String name, String page, int jumpType, String extend) {
        // An empty page stays empty, and one with a dot such as "com.absent.app" is kept as a
        // package name; "gift" becomes baseUrl + "/page/gift".
        String url = page.isEmpty() || page.contains(".") ? page : server.getBaseUrl() + "/page/" + page;
        return "{\"item\":" + item + ",\"name\":\"" + name + "\",\"url\":\"" + url + "\",\"jump_type\":" + jumpType
                + ",\"extend\":\"" + base64(extend) + "\"}";
    }

    private static String base64(String text) {
        // null gives the empty string; other text is Base64 of its UTF-8 bytes.
        return text == null ? "" : Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** A new player signs in and the game reports the role: the icon shows. */
    protected ImageView showIcon() throws Exception {
        signIn();
        return reportRole();
    }

    protected ImageView reportRole() throws Exception {
        Role role = new Role();
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setServerName("s1");
        // The first argument is passed as 1 in every call here; the role carries fixed id, name
        // and server values.
        game.reportRole(1, role);
        // The icon is added after the report has been handled, so the test polls before it looks
        // for the window.
        waitUntil(() -> FloatIconManager.getInstance().isAdd());
        return window(ImageView.class);
    }

    protected FloatMenuView openMenu() throws Exception {
        tap(showIcon());
        return window(FloatMenuView.class);
    }

    protected SubmenuView openSubmenu(String entry) throws Exception {
        clickText(openMenu(), entry);
        SubmenuView submenu = window(SubmenuView.class);
        // The submenu fills its shown entry later, for example after the coupon request, so a
        // caller can read getShowData only once this wait ends.
        waitUntil(() -> submenu.getShowData() != null);
        return submenu;
    }

    protected static void tap(View icon) {
        // Down and up fall on the same point with no move between them, so the icon takes this as
        // a tap and not a drag.
        touch(icon, MotionEvent.ACTION_DOWN, 5, 300);
        touch(icon, MotionEvent.ACTION_UP, 5, 300);
    }

    protected static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; running the looper after each event lets
        // posted work finish before the next event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    protected static void wait(int seconds) {
        // Moves the main looper's clock ahead by that many seconds and runs every task that falls
        // due, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static WindowManager.LayoutParams params(View view) {
        // Only views in a window that was added with WindowManager.LayoutParams can be read here;
        // the float windows are such views, and x and alpha are read from them.
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }
}
