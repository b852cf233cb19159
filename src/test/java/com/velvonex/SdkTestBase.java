/*
 * Base for SDK integration tests. Before each test every listed class has its static state reset
 * by reflection, then StubServer starts and both the SDK domain and the game server meta-data
 * point at it; the server stops after each test. Subclasses drive the example game through
 * startGame or signIn, then inspect started screens, windows, dialogs, stored config and saved
 * events with the static helpers. They call idle or waitUntil so queued work has finished before
 * they check anything.
 */
package com.velvonex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.velvonex.base.widget.poplayer.PopLayerDialog;
import com.velvonex.example.ExampleGameActivity;
import com.velvonex.example.ExampleGameRun;
import com.velvonex.stub.server.StubServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the SDK as the example game joins it, against the stand-in server. Robolectric keeps static
 * fields between tests, so the SDK's singletons are reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Fully qualified names loaded with Class.forName before each test; a name missing from the
     * classpath fails setup with ClassNotFoundException, and a class not listed here keeps
     * whatever static state earlier tests left.
     */
    private static final String[] SINGLETONS = {
            "com.velvonex.plugin.api.LoginPlugin", "com.velvonex.plugin.api.AccountAction",
            "com.velvonex.plugin.api.OneKeyLoginAction", "com.velvonex.plugin.pay.api.PayPlugin",
            "com.velvonex.plugin.pay.ui.PayUtil", "com.velvonex.plugin.pay.webview.PayJsImpl",
            "com.velvonex.plugin.floatmenu.FloatViewModel", "com.velvonex.plugin.floatmenu.FloatViewManager",
            "com.velvonex.plugin.floatmenu.floatwindow.FloatIconManager",
            "com.velvonex.plugin.floatmenu.menu.FloatMenuManager", "com.velvonex.plugin.floatmenu.submenu.SubmenuManager",
            "com.velvonex.plugin.redenvelopefloat.RedEnvelopeFloatIconManager",
            "com.velvonex.base.plugin.PluginManager", "com.velvonex.base.widget.poplayer.PopLayerManager",
            "com.velvonex.base.utils.LimitFastCallUtil", "com.velvonex.base.utils.LoadingDialog",
            "com.velvonex.base.utils.SharedPreferencesHelper", "com.velvonex.base.utils.ActionBus",
            "com.velvonex.base.utils.AppManager", "com.velvonex.base.utils.StateManager",
            "com.velvonex.base.utils.RoleManager", "com.velvonex.base.webview.JsImplManager",
            "com.velvonex.base.db.UserDao", "com.velvonex.base.statistics.EventTrackingUtil",
            "com.chuanglan.shanyan_sdk.OneKeyLoginManager", "com.bytedance.applog.AppLog"};

    protected StubServer server;
    protected ExampleGameActivity game;
    protected ActivityController<ExampleGameActivity> gameController;
    /** Held here: the preferences keep their listeners weakly. */
    private final List<SharedPreferences.OnSharedPreferenceChangeListener> mConfigChanges = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Resets run before the server starts and before any activity is built, so no SDK code
        // sees state left by an earlier test.
        for (String name : SINGLETONS) {
            reset(Class.forName(name));
        }
        com.bytedance.applog.AppLog.clear();
        server = new StubServer();
        server.start();
        // Both meta-data values get the same base URL, so requests from the SDK and from the
        // example game's server calls all reach this one server.
        ExampleGameRun.setMetaData("VELVONEX_DOMAIN", server.getBaseUrl());
        ExampleGameRun.setMetaData("GAME_SERVER_URL", server.getBaseUrl());
    }

    @After
    public void stopServer() {
        // As an @After method it runs even when the test fails, so each test starts its own
        // server.
        server.stop();
    }

    /** Static fields back to null; a singleton held in a final field gets a fresh instance's state. */
    private static void reset(Class<?> type) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Skipped: instance fields, and static final primitives, which hold constants. A
            // static final object is handled below only when it holds the class's own type.
            if (!Modifier.isStatic(modifiers) || field.getType().isPrimitive() && Modifier.isFinal(modifiers)) {
                continue;
            }
            field.setAccessible(true);
            if (!Modifier.isFinal(modifiers)) {
                // Non-final statics are cleared: boolean to false, long to 0, references to null.
                // Listed classes may hold only these two primitive types as non-final statics,
                // because null for any other primitive makes Field.set throw
                // IllegalArgumentException.
                field.set(null, field.getType() == boolean.class ? Boolean.FALSE
                        : field.getType() == long.class ? Long.valueOf(0) : null);
            } else if (field.getType() == type) {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                // The declared no-argument constructor, private or not, builds an instance in its
                // starting state; a class without one throws NoSuchMethodException here.
                Object fresh = constructor.newInstance();
                for (Field member : type.getDeclaredFields()) {
                    if (!Modifier.isStatic(member.getModifiers())) {
                        member.setAccessible(true);
                        // Copies every instance field, final ones included, from the fresh object
                        // into the held singleton; after setAccessible, Field.set may write final
                        // instance fields.
                        member.set(field.get(null), member.get(fresh));
                    }
                }
            }
        }
    }

    /** The game starts: init, then login. */
    protected ExampleGameActivity startGame() throws Exception {
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // full startup runs before control returns.
        gameController = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = gameController.get();
        // Runs work queued during startup before the caller inspects the game.
        idle();
        return game;
    }

    /** A new player starts the game and takes a quick game; the game hands the login response back. */
    protected ExampleGameActivity signIn() throws Exception {
        startGame();
        // The SDK must have started LoginIndexActivity as its next screen; openNext fails the test
        // if a different screen is next.
        click(openNext(com.velvonex.plugin.login.ui.LoginIndexActivity.class), com.velvonex.sdk.mkt.R.id.jh_quick_game);
        // Blocks until the example game has recorded a line starting with this prefix, then idles
        // once more so work posted after that line also runs.
        waitUntil(received("game server user"));
        idle();
        return game;
    }

    protected static void idle() {
        ExampleGameRun.idle();
    }

    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        ExampleGameRun.waitUntil(condition);
    }

    /** The newest window view of this type, null if none. */
    protected static <T extends View> T window(Class<T> type) {
        // Relies on the window manager listing views in the order they were added.
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            if (type.isInstance(views.get(i))) {
                return type.cast(views.get(i));
            }
        }
        return null;
    }

    /**
     * Sets one value of a part of the SDK config in the SDK's preferences, now and whenever init
     * stores the shipped config again, as a config with that value would.
     */
    protected void setConfig(final Class<?> part, final String name, final Object value) {
        // The file and mode the SDK uses for its config, so the listener below sees the SDK's own
        // writes.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("velvonex_sdk", Context.MODE_PRIVATE);
        SharedPreferences.OnSharedPreferenceChangeListener change = (stored, key) -> {
            String json = stored.getString(part.getName(), null);
            try {
                // Rewrites only when this part's key changed and the stored value differs; the
                // equality check stops the listener's own commit, which fires it again, from
                // looping forever.
                if (part.getName().equals(key) && json != null && !value.equals(new JSONObject(json).opt(name))) {
                    // commit() writes synchronously, so the new value is there for the next read
                    // at once.
                    stored.edit().putString(key, new JSONObject(json).put(name, value).toString()).commit();
                }
            } catch (JSONException e) {
                // A stored part that is not valid JSON fails the test.
                throw new AssertionError(e);
            }
        };
        mConfigChanges.add(change);
        prefs.registerOnSharedPreferenceChangeListener(change);
        // Called once by hand to apply the value to what is stored now; nothing is written while
        // the part has no stored JSON.
        change.onSharedPreferenceChanged(prefs, part.getName());
    }

    /** The events the SDK saved, oldest first, read from its events database as a restarted SDK would. */
    protected static List<JSONObject> savedEvents() throws JSONException {
        List<JSONObject> events = new ArrayList<>();
        // A missing database file makes openDatabase throw, so the test fails when no event was
        // ever saved.
        String path = RuntimeEnvironment.getApplication().getDatabasePath("velvonex_event.db").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor rows = db.rawQuery("SELECT content FROM event ORDER BY id", null)) {
            while (rows.moveToNext()) {
                // Each row's content column must hold a JSON object, otherwise JSONException
                // reaches the test.
                events.add(new JSONObject(rows.getString(0)));
            }
        }
        return events;
    }

    /** The pop layers on screen. */
    protected static List<PopLayerDialog> popLayers() {
        List<PopLayerDialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Robolectric's list also holds dialogs that were shown and later dismissed, so
            // isShowing keeps only those still on screen.
            if (dialog instanceof PopLayerDialog && dialog.isShowing()) {
                shown.add((PopLayerDialog) dialog);
            }
        }
        return shown;
    }

    /** The page the dialog's web view loaded last. */
    protected static String loadedPage(Dialog dialog) {
        // Takes the first WebView under the dialog's decor view, so the dialog must contain one.
        return shadowOf(find(dialog.getWindow().getDecorView(), WebView.class, null)).getLastLoadedUrl();
    }

    protected static Intent nextStarted() {
        // Takes the intent off Robolectric's queue, so each start is seen once; the next call
        // returns the following start or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen the SDK started last, checking which one it is. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T openNext(Class<T> expected) throws Exception {
        Intent intent = nextStarted();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The unchecked cast holds because the class name was checked just above.
        return (T) ExampleGameRun.open(intent);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        // Running queued work after the click lets its effects show before the test goes on.
        idle();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** The first view of this type (with this text, for a TextView) under root, depth first. */
    protected static <T extends View> T find(View root, Class<T> type, String text) {
        // When text is given, type must be TextView or a subclass, otherwise the cast throws
        // ClassCastException.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        // Children are searched in index order, each subtree completely before the next, so the
        // first match in layout order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the view that takes the click for this text. */
    protected static void clickText(View root, String text) {
        View view = find(root, TextView.class, text);
        assertNotNull(text, view);
        // Climbs to the nearest ancestor with a click listener, as for a label inside a clickable
        // row; a label with no such ancestor ends in an exception once the climb leaves the view
        // tree.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /**
     * Sets the text directly, without focus or key events; the screen's text watchers still fire.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected Callable<Boolean> received(final String prefix) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads the game's received lines on every poll, so game must already be set by
                // startGame or signIn.
                for (String line : game.received) {
                    if (line.startsWith(prefix)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }
}
