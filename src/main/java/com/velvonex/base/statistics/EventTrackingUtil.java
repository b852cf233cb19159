/*
 * The static builders produce JSONObjects holding an "event" name plus key/value pairs, and
 * saveEvent stores each one's text as a row in a local SQLite table. The database is opened lazily
 * through a SQLiteOpenHelper on the context from AppManager, and that helper is the only state the
 * singleton keeps. saveEvent is synchronized, which also keeps the lazy creation in db() to a
 * single helper. onXcSignatureMd5 builds its event and stores it in one step.
 */
package com.velvonex.base.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;

/**
 * Tracking events: built by the static builders, kept in SQLite ("velvonex_event.db") so they
 * survive a restart.
 */
public class EventTrackingUtil {

    private static final String DB_NAME = "velvonex_event.db";
    private static final String TABLE = "event";

    /**
     * Created eagerly; no context is needed until the first save.
     */
    private static final EventTrackingUtil mInstance = new EventTrackingUtil();
    private SQLiteOpenHelper mHelper;

    private EventTrackingUtil() {
    }

    public static EventTrackingUtil getInstance() {
        return mInstance;
    }

    /**
     * Needs AppManager to have a context by the first save. It is called only from the
     * synchronized saveEvent, so just one helper is ever built. getWritableDatabase creates the
     * file on first use, and onCreate then builds the table.
     */
    private SQLiteDatabase db() {
        if (mHelper == null) {
            mHelper = new SQLiteOpenHelper(AppManager.getInstance().getContext(), DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // AUTOINCREMENT ids grow with each insert, so ordering rows by id gives the
                    // events in the order they were saved.
                    db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // A database version change drops all stored events and recreates an empty
                    // table.
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE);
                    onCreate(db);
                }
            };
        }
        return mHelper.getWritableDatabase();
    }

    public synchronized void saveEvent(JSONObject event) {
        // A null event is ignored without a log line.
        if (event == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("content", event.toString());
            db().insert(TABLE, null, values);
            Log.d("saveEvent " + event.optString("event"));
        } catch (Exception e) {
            Log.e("saveEvent error: " + e);
        }
    }

    /**
     * Saves the MD5 of the app's first signing certificate ("" when it has none).
     */
    public void onXcSignatureMd5() {
        saveEvent(build("xcSignatureMd5", "md5", signatureMd5()));
    }

    @SuppressWarnings("deprecation")
    private String signatureMd5() {
        Context context = AppManager.getInstance().getContext();
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff reads the byte as unsigned, so %02x always prints two digits (byte -1
                // becomes "ff"). The 16-byte digest gives 32 hex characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            Log.e("signatureMd5 error: " + e);
            return "";
        }
    }

    /**
     * @param pairs argument names and values, alternating
     */
    private static JSONObject build(String event, Object... pairs) {
        JSONObject object = new JSONObject();
        try {
            object.put("event", event);
            // The loop stops before an unpaired final name, so ("a", 1, "b") stores only "a": 1.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                // A null value is stored as JSONObject.NULL, so the key stays in the event with a
                // null value.
                object.put((String) pairs[i], pairs[i + 1] == null ? JSONObject.NULL : pairs[i + 1]);
            }
        } catch (JSONException e) {
            Log.e("build event error: " + e);
        }
        return object;
    }

    public static JSONObject xcInitResult(int result, String msg) {
        return build("xcInitResult", "result", result, "msg", msg);
    }

    public static JSONObject xcLoginChoose(int first, int page, int way) {
        return build("xcLoginChoose", "first", first, "page", page, "way", way);
    }

    public static JSONObject xcShowLogin(int first) {
        return build("xcShowLogin", "first", first);
    }

    public static JSONObject xcAgentLoginResult(int result) {
        return build("xcAgentLoginResult", "result", result);
    }

    public static JSONObject xcLogoutResult(int result) {
        return build("xcLogoutResult", "result", result);
    }

    public static JSONObject onClickXcLoginButton(int button) {
        return build("onClickXcLoginButton", "button", button);
    }

    public static JSONObject onClickXcLoginProtocol(int type, String url) {
        return build("onClickXcLoginProtocol", "type", type, "url", url);
    }

    public static JSONObject onOneKeyLoginFail(String result) {
        return build("onOneKeyLoginFail", "result", result);
    }

    public static JSONObject invokeXcAppease() {
        // Takes no arguments, so the event holds only its name.
        return build("invokeXcAppease");
    }

    public static JSONObject invokePay(String productId, String cpOrderId) {
        return build("invokePay", "productId", productId, "cpOrderId", cpOrderId);
    }

    public static JSONObject invokePayUi(String couponCode, String cpOrderId) {
        return build("invokePayUi", "couponCode", couponCode, "cpOrderId", cpOrderId);
    }

    public static JSONObject xcPayRequest(int payWay, int money, int total, String couponCode, String orderId) {
        // Stores all five values under their own names, with null strings kept as JSON null.
        return build("xcPayRequest", "payWay", payWay, "money", money, "total", total,
                "couponCode", couponCode, "orderId", orderId);
    }

    public static JSONObject xcPayResult(int result, String orderId, String msg) {
        return build("xcPayResult", "result", result, "orderId", orderId, "msg", msg);
    }

    public static JSONObject xcCreateOrder(String productId, String cpOrderId) {
        return build("xcCreateOrder", "productId", productId, "cpOrderId", cpOrderId);
    }

    public static JSONObject xcOrderResult(String orderId, int result, String msg) {
        return build("xcOrderResult", "orderId", orderId, "result", result, "msg", msg);
    }

    public static JSONObject uploadActiveEvent(String platform) {
        return build("uploadActiveEvent", "platform", platform);
    }

    public static JSONObject uploadToutiaoAndVelvonexOaid(String velvonexOaid, String toutiaoOaid) {
        return build("uploadToutiaoAndVelvonexOaid", "velvonexOaid", velvonexOaid, "toutiaoOaid", toutiaoOaid);
    }
}
