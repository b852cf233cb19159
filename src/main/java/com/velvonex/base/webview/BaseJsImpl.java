/*
 * Serves as the JavaScript bridge object of a BaseWebView. The page calls postMessage with a JSON
 * object, and its action field routes it to an HTTP request, a role lookup or performFunction,
 * which subclasses can extend. Results go back by calling a page function named in the message
 * through evaluateJavascript on the UI thread, so a WebView must be set before callbacks can
 * arrive. The closeView and exit actions both dismiss the Dialog given through setDialog.
 */
package com.velvonex.base.webview;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.velvonex.base.bean.Role;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.network.Url;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.utils.ThreadPoolUtil;

import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page bridge. The page posts {"action": name, ...} to postMessage; subclasses add actions and
 * methods of their own.
 */
public class BaseJsImpl {

    protected Context mContext;

    /**
     * Stays null with the one-argument constructor until setWebView is called; callbacks are
     * dropped while it is null.
     */
    protected BaseWebView mWebView;

    /** What closeView/exit dismiss (a Dialog), given through BaseWebView.addJsInterface(Object). */
    private Object mDialog;

    public BaseJsImpl(Context context) {
        mContext = context;
    }

    public BaseJsImpl(Context context, BaseWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    public void setWebView(BaseWebView webView) {
        mWebView = webView;
    }

    /**
     * Accepts any Object, but only a Dialog is acted on; anything else makes the close actions do
     * nothing.
     */
    public void setDialog(Object dialog) {
        mDialog = dialog;
    }

    /** The page's single entry point. */
    @JavascriptInterface
    public void postMessage(String json) {
        Log.s("BaseJsImpl postMessage " + json);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            Log.e("postMessage bad json: " + e.getMessage());
            return;
        }
        // optString gives "" when action is missing, which falls through to performFunction and
        // then to its default branch.
        String action = jsonObject.optString("action");
        if ("sendRequest".equals(action)) {
            sendRequestByAction(jsonObject);
        } else if ("sendRoleInfo".equals(action)) {
            sendRoleInfo(jsonObject);
        } else {
            performFunction(action, jsonObject);
        }
    }

    /** Posts "body" to the domain + "uri" and hands the result to the page's "callback". */
    protected void sendRequestByAction(JSONObject jsonObject) {
        String uri = jsonObject.optString("uri");
        final String callback = jsonObject.optString("callback");
        JSONObject body = jsonObject.optJSONObject("body");
        TreeMap<String, Object> params = new TreeMap<>();
        if (body != null) {
            Iterator<String> keys = body.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every body value is flattened to its string form, so {"n":1,"f":true} becomes
                // n="1" and f="true". The TreeMap keeps the keys sorted.
                params.put(key, body.optString(key));
            }
        }
        // The request completes asynchronously, and whatever the outcome, the page's callback
        // receives responseResult.toString().
        HttpHelper.postRequest(Url.getDomainUrl() + uri, params, "", "", new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> responseResult) {
                onCallback(callback, responseResult.toString());
            }
        });
    }

    protected void sendRoleInfo(JSONObject jsonObject) {
        // Answers with the same JSON that getRoleInfo returns to direct calls.
        onCallback(jsonObject.optString("callback"), getRoleInfo());
    }

    protected void performFunction(String action, JSONObject jsonObject) {
        Log.d("BaseJsImpl performFunction " + action);
        // Unknown actions are ignored here. A subclass can override this method to handle its own
        // actions and call super for these three.
        switch (action) {
            case "closeView":
                closeCurrentView();
                break;
            case "exit":
                callExit();
                break;
            case "openCoupon":
                JsImplManager.getInstance().openCoupon();
                break;
            default:
                break;
        }
    }

    /** The current role as JSON, "{}" when the game has reported none. */
    @JavascriptInterface
    public String getRoleInfo() {
        Role role = RoleManager.getInstance().getRole();
        String result = role == null ? "{}" : new Gson().toJson(role);
        Log.s("getRoleInfo " + result);
        return result;
    }

    /** Calls the page function fun with data (no argument when data is null) on the UI thread. */
    protected void onCallback(String fun, String data) {
        // Without a function name there is nothing to call, so the result is dropped.
        if (TextUtils.isEmpty(fun)) {
            Log.e("onCallback without a function name");
            return;
        }
        // For example, fun "cb" and data {"a":1} give javascript:cb({"a":1}). The data is inserted
        // as script text, so it must already be a valid JavaScript expression.
        final String script = "javascript:" + fun + "(" + (data == null ? "" : data) + ")";
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check runs on the UI thread at execution time, so a view cleared before the
                // posted task runs is not touched.
                if (mWebView != null) {
                    Log.s("onCallback " + script);
                    mWebView.evaluateJavascript(script, null);
                }
            }
        });
    }

    public void closeCurrentView() {
        Log.d("BaseJsImpl closeCurrentView");
        dismissDialog();
    }

    public void callExit() {
        Log.d("BaseJsImpl callExit");
        dismissDialog();
    }

    private void dismissDialog() {
        // closeView and exit both end here and differ only in their log line.
        if (!(mDialog instanceof Dialog)) {
            return;
        }
        final Dialog dialog = (Dialog) mDialog;
        // Bridge methods are called on a WebView background thread, so the dismissal is moved to
        // the UI thread.
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }
}
