/*
 * Checks two dialogs. One is the pop layer shown after login, whose page URL comes from the test
 * server under the login_after tag; it closes on logout and does not appear when the server has
 * none. The other is the exit dialog opened by back press, where cancel keeps the game running and
 * confirm finishes the activity and kills the process.
 */
package com.velvonex.base;

import android.os.Process;

import com.velvonex.SdkTestBase;
import com.velvonex.base.widget.poplayer.PopLayerDialog;
import com.velvonex.sdk.mkt.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The after-login pop layer and the exit dialog. */
public class PopLayerAndExitTest extends SdkTestBase {

    @Test
    public void loginResponseShowsTheServersAfterLoginPopLayerAndLogoutClosesIt() throws Exception {
        String page = "http://127.0.0.1:1/page/welcome";
        // The pop layer URL only has to match what loadedPage reports; the tag is the one the SDK
        // asks for after login.
        server.setPopLayer("login_after", page);
        signIn();
        // The pop layer comes from a network reply, so the test polls until it is the latest
        // dialog.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof PopLayerDialog;
            }
        });
        PopLayerDialog popLayer = (PopLayerDialog) ShadowDialog.getLatestDialog();
        assertEquals(page, loadedPage(popLayer));
        assertTrue(popLayer.isShowing());
        game.sdk.logout();
        idle();
        assertFalse(popLayer.isShowing());
        // Logout also leaves no pop layer behind in the tracked list.
        assertEquals(0, popLayers().size());
    }

    @Test
    public void withoutAServerPopLayerNothingShows() throws Exception {
        signIn();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastRequest("/pop_layer") != null;
            }
        });
        assertEquals("login_after", server.lastRequest("/pop_layer").get("tag").getAsString());
        // Gives a late server reply time to arrive before checking that nothing was shown.
        Thread.sleep(300);
        idle();
        assertEquals(0, popLayers().size());
    }

    @Test
    public void exitDialogCancelKeepsTheGameAndConfirmEndsIt() throws Exception {
        startGame();
        game.onBackPressed();
        idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.jh_negative));
        // Cancel must leave the activity running and the process alive.
        ShadowDialog.getLatestDialog().findViewById(R.id.jh_negative).performClick();
        idle();
        assertFalse(game.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        game.onBackPressed();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.jh_positive).performClick();
        idle();
        assertTrue(game.isFinishing());
        // Robolectric's Process.killProcess only records the pid; the test JVM lives on.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
