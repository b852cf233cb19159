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

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Drives the float icon, menu and submenu windows as a player would. */
public abstract class FloatTestBase extends SdkTestBase {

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
        game.reportRole(1, role);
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
        waitUntil(() -> submenu.getShowData() != null);
        return submenu;
    }

    protected static void tap(View icon) {
        touch(icon, MotionEvent.ACTION_DOWN, 5, 300);
        touch(icon, MotionEvent.ACTION_UP, 5, 300);
    }

    protected static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    protected static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static WindowManager.LayoutParams params(View view) {
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }
}
