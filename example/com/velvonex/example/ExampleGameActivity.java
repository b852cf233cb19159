/*
 * Drives a sample game through the SDK's sign-in flow and forwards every lifecycle and system
 * callback to one VelvoNexSDK instance. onCreate sets the logout listener and then calls init.
 * Only initSuccess starts login, and only a login success starts the exchange of the authorize
 * code with the game server. That exchange runs on a worker thread, and its result comes back on
 * the main looper, where userInfo is set and sdk.onLoginResponse is called. Each callback appends
 * a line to received.
 */
package com.velvonex.example;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.channel.VelvoNexSDK;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.plugin.callback.LogoutListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A short example game: it owns a VelvoNexSDK, forwards its lifecycle, sets its logout listener,
 * calls init and then login, and turns the authorize code into a user id and token through its game
 * server (meta-data GAME_SERVER_URL) before handing them back with onLoginResponse.
 */
public class ExampleGameActivity extends Activity {

    /**
     * One SDK instance for the activity's whole life; every override below passes this activity to
     * it.
     */
    public final VelvoNexSDK sdk = new VelvoNexSDK();
    /** What the game received from the SDK, in order. */
    public final List<String> received = new ArrayList<>();
    /**
     * Set on the main looper once the game server has answered and cleared by a successful logout;
     * null means no verified user.
     */
    public UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new TextView(this));
        sdk.onCreate(this);
        sdk.setLogoutListener(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                received.add("logout success");
                userInfo = null;
            }

            @Override
            public void onLogoutFail() {
                received.add("logout fail");
            }
        });
        // login is called only from initSuccess, so a failed init records its code and message and
        // no login is attempted.
        sdk.init(this, new InitListener() {
            @Override
            public void initSuccess() {
                received.add("init success");
                login();
            }

            @Override
            public void initFail(int code, String msg) {
                received.add("init fail " + code + " " + msg);
            }
        });
    }

    public void login() {
        // The success answer carries only an authorize code, which is sent on to the game server
        // before anything is handed back to the SDK.
        sdk.login(new CallBackListener<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                received.add("login success " + loginInfo.getAuthorizeCode());
                verifyOnGameServer(loginInfo.getAuthorizeCode());
            }

            @Override
            public void onFailure(int code, String msg) {
                received.add("login fail " + code + " " + msg);
            }
        });
    }

    public void pay(Order order) {
        sdk.pay(order, new PayListener() {
            @Override
            public void paySuccess(String orderId) {
                received.add("pay success " + orderId);
            }

            @Override
            public void payFail() {
                received.add("pay fail");
            }
        });
    }

    public void reportRole(int type, Role role) {
        sdk.uploadRoleInfo(type, role);
    }

    /** The game's own server turns the authorize code into a user id and token. */
    private void verifyOnGameServer(final String authorizeCode) {
        // Created on the calling thread so the worker thread can post its result back to the main
        // looper.
        final Handler main = new Handler(Looper.getMainLooper());
        // The request runs on a new thread because Android throws NetworkOnMainThreadException for
        // network calls on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The reply must be a JSON object holding data.user_id and data.access_token;
                    // a missing key makes getJSONObject or getString throw JSONException, which
                    // ends in the catch below.
                    JSONObject answer = post("/game/verify", new JSONObject().put("authorize_code", authorizeCode));
                    JSONObject data = answer.getJSONObject("data");
                    final UserInfo info = new UserInfo();
                    info.setUserId(data.getString("user_id"));
                    info.setAccessToken(data.getString("access_token"));
                    // The result is applied on the main looper; ExampleGameRun's waitUntil runs
                    // that looper, which is how it sees userInfo change.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            userInfo = info;
                            received.add("game server user " + info.getUserId());
                            sdk.onLoginResponse(info);
                        }
                    });
                } catch (Exception e) {
                    // Any failure of the request or the parsing ends here, including an HTTP error
                    // status; no user is set and the SDK is not called.
                    received.add("game server error " + e);
                }
            }
        }).start();
    }

    /**
     * Posts body as UTF-8 JSON and returns the reply parsed as one JSON object. The base value and
     * path are joined by plain concatenation, so a base ending in a slash gives a double slash.
     */
    private JSONObject post(String path, JSONObject body) throws Exception {
        // Read from the manifest meta-data on every call. A missing key gives null, so the URL
        // text becomes null/game/verify and new URL throws MalformedURLException.
        String server = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("GAME_SERVER_URL");
        HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // getInputStream throws IOException for an error status, so only a successful reply
        // reaches the parser.
        try (InputStream in = connection.getInputStream()) {
            byte[] chunk = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; with a 4096-byte
            // buffer it never returns 0.
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
        }
        return new JSONObject(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never finishes the activity here; what
        // happens is left to sdk.exit, which gets null as its listener.
        sdk.exit(this, null);
    }
}
