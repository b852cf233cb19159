/*
 * Shared set-up and helpers for the sign-in tests. Before each test it turns on register reporting
 * through meta data and sets three gallery image URIs to write into in-memory streams, so pictures
 * saved by the SDK can be counted. The helpers open screens in the order a player reaches them,
 * wait for effects that come later (a started activity, a new toast, lines the game received) by
 * polling with waitUntil, and read the results back.
 */
package com.velvonex.plugin.login;

import android.app.Activity;
import android.content.ContentUris;
import android.provider.MediaStore;

import com.bytedance.applog.AppLog;
import com.velvonex.SdkTestBase;
import com.velvonex.example.ExampleGameRun;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.AccountRegisterActivity;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.sdk.mkt.R;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the sign-in job tests: the screens a player walks through and what can be seen of them. */
public abstract class LoginTestBase extends SdkTestBase {

    /**
     * One stream per gallery id: entry i - 1 collects what is written to image id i.
     */
    private final List<ByteArrayOutputStream> mGallery = new ArrayList<>();

    @Before
    public void reportRegistersAndKeepPictures() throws Exception {
        // with an ad id the plugin passes register results on to the ad SDK stand-in
        ExampleGameRun.setMetaData("JH_TOUTIAO_AID", 1);
        // the gallery: Robolectric hands out <uri>/1, /2, ... for inserts; keep what is written there
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Fixing the start makes the insert ids line up with the streams registered below; only
        // the first three inserts are captured.
        resolver.setNextDatabaseIdForInserts(0);
        for (int id = 1; id <= 3; id++) {
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            mGallery.add(picture);
            resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), picture);
        }
    }

    /** A fresh install: the game starts and the index page opens. */
    protected LoginIndexActivity indexPage() throws Exception {
        // A fresh start always lands on the index page, which openNext then builds.
        startGame();
        return openNext(LoginIndexActivity.class);
    }

    /** Index page, its account button (register page), then the register page's account-login link. */
    protected AccountLoginActivity accountLoginPage() throws Exception {
        click(indexPage(), R.id.jh_account_login);
        click(openNext(AccountRegisterActivity.class), R.id.jh_account_login);
        return openNext(AccountLoginActivity.class);
    }

    /** Waits until the SDK starts a screen, then builds it. */
    protected static <T extends Activity> T waitOpen(Class<T> type) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeking leaves the start queued, so openNext below can still take it.
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        return openNext(type);
    }

    /** Clicks and waits for the toast the answer brings. */
    protected static String clickForToast(Activity activity, int id) throws Exception {
        // The count is taken before the click, so an older toast with the same text is not
        // mistaken for the answer.
        final int shown = ShadowToast.shownToastCount();
        click(activity, id);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > shown;
            }
        });
        return toast();
    }

    /** The game got at least that many lines starting with the prefix. */
    protected Callable<Boolean> received(final String prefix, final int times) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts every matching line, so received(p, 2) waits for a second line with that
                // prefix, not just the first one.
                int count = 0;
                for (String line : game.received) {
                    count += line.startsWith(prefix) ? 1 : 0;
                }
                return count >= times;
            }
        };
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** JPEG pictures the SDK wrote into the gallery. */
    protected int galleryPictures() {
        int count = 0;
        for (ByteArrayOutputStream picture : mGallery) {
            byte[] bytes = picture.toByteArray();
            // A picture counts only if it has more than two bytes and starts with FF D8, the JPEG
            // start-of-image marker; empty streams count zero.
            count += bytes.length > 2 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8 ? 1 : 0;
        }
        return count;
    }

    /** Register results the SDK reported to the plugins, as the ad SDK stand-in got them. */
    protected static List<String> registers() {
        List<String> registers = new ArrayList<>();
        for (String event : AppLog.getEvents()) {
            // Keeps only register events and takes the text after the last colon, so an event
            // ending in ":true" gives "true".
            if (event.startsWith("register:")) {
                registers.add(event.substring(event.lastIndexOf(':') + 1));
            }
        }
        return registers;
    }
}
