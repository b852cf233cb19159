/*
 * Runs the example game under Robolectric against a local StubServer and prints what the game
 * recorded. Meta-data is set before the activity is built, so both the SDK and the game's post
 * method read the server's base URL. After setup the main looper is drained, the activity the game
 * started is built from its intent and its quick-game view is clicked. The run then polls until
 * the game holds a verified user, and the server is stopped even when a step throws.
 */
package com.velvonex.example;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.velvonex.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the example game in Robolectric (the host here) against the stand-in server and
 * prints what the game received and which SDK screen opened. Run it with
 * mvn -B -q test -Dtest=ExampleGameRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        server.start();
        try {
            setMetaData("VELVONEX_DOMAIN", server.getBaseUrl());
            setMetaData("GAME_SERVER_URL", server.getBaseUrl());
            // setup runs onCreate through onResume, so init is called during this line.
            final ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            // Delivers tasks queued on the main looper so callbacks from init and login run before
            // the started activity is looked up.
            idle();
            Intent opened = shadowOf(game).getNextStartedActivity();
            System.out.println("game received: " + game.received);
            System.out.println("SDK screen opened: " + opened.getComponent().getClassName());
            Activity screen = open(opened);
            screen.findViewById(com.velvonex.sdk.mkt.R.id.jh_quick_game).performClick();
            // The click leads to network work on another thread, so one idle is not enough; the
            // condition is polled while the looper keeps running.
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return game.userInfo != null;
                }
            });
            System.out.println("game received after quick game: " + game.received);
        } finally {
            server.stop();
        }
    }

    /** Sets a meta-data value of the host app, as the game's manifest would. */
    public static void setMetaData(String key, Object value) throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg);
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        Bundle metaData = info.applicationInfo.metaData;
        // Booleans and integers keep their type so getBoolean and getInt find them; anything else,
        // null included, is stored as its String.valueOf text.
        if (value instanceof Boolean) {
            metaData.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            metaData.putInt(key, (Integer) value);
        } else {
            metaData.putString(key, String.valueOf(value));
        }
    }

    /** Builds the activity that an intent started, as the system would. */
    public static Activity open(Intent intent) throws Exception {
        // Throws ClassNotFoundException if the named class is missing and ClassCastException if it
        // is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Polls every 10 ms for at most 10 seconds, idling the looper before each check so posted
        // results can change the condition.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached in time");
    }
}
