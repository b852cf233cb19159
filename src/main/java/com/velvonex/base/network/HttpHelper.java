/*
 * Sends JSON POST requests on a worker thread and hands a parsed ResponseResult back on the UI
 * thread. postRequest and postOtherRequest copy the caller's params into a new TreeMap, so the
 * caller's map is never changed. request then runs fillParams, serializes the map with Gson, posts
 * it with post, and builds the result with parse. An IOException or any other exception becomes a
 * failure result with status 0 instead. convert shapes the "data" field to the callback's declared
 * type, and for a bean class it returns an empty bean rather than null, so callers can read
 * getData() on failure paths too.
 */
package com.velvonex.base.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ThreadPoolUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON POST requests on a background thread; the answer envelope is parsed into a ResponseResult
 * and handed to the callback on the UI thread. Failures come back as status 0 with a message.
 */
public class HttpHelper {

    /**
     * Connect and read timeouts in milliseconds, 15 seconds each.
     */
    private static final int TIMEOUT = 15000;
    /**
     * One Gson instance, shared by all worker threads, for request bodies and data beans.
     */
    private static final Gson GSON = new Gson();

    /**
     * Request whose answer may carry a pop layer ("url", "pop_id"); an HttpPopLayerCallBack also
     * sends its tag and scene.
     */
    public static <T> void postRequest(String url, TreeMap<String, Object> params, String token,
                                       String channelId, HttpCallBack<T> callBack) {
        // Copying keeps the caller's map free of the pop-layer keys and the token added later. A
        // TreeMap keeps its keys sorted, so the JSON body always lists them in alphabetical order.
        TreeMap<String, Object> body = params == null ? new TreeMap<String, Object>() : new TreeMap<>(params);
        // Only pop-layer callbacks send the tag and scene. The answer's "url" and "pop_id" are
        // then shown by HttpPopLayerCallBack.onFinished.
        if (callBack instanceof HttpPopLayerCallBack) {
            HttpPopLayerCallBack<T> popLayerCallBack = (HttpPopLayerCallBack<T>) callBack;
            body.put("pop_layer_tag", popLayerCallBack.getPopLayerTag());
            body.put("pop_layer_scene", popLayerCallBack.getScene());
        }
        request(url, body, token, channelId, callBack);
    }

    /**
     * Plain request for the pages' bridges.
     */
    public static <T> void postOtherRequest(String url, TreeMap<String, Object> params, String token,
                                            String channelId, HttpCallBack<T> callBack) {
        TreeMap<String, Object> body = params == null ? new TreeMap<String, Object>() : new TreeMap<>(params);
        request(url, body, token, channelId, callBack);
    }

    private static <T> void request(final String url, final TreeMap<String, Object> params,
                                    final String token, final String channelId, final HttpCallBack<T> callBack) {
        // The data type is read once, on the calling thread, and used by both the parse path and
        // the failure path.
        final Type type = callBack.getDataType();
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                ResponseResult<T> result;
                try {
                    // The token is filled on the worker thread because it may read the stored user
                    // from UserDao.
                    fillParams(params, token, channelId);
                    String body = GSON.toJson(params);
                    Log.d("HttpHelper post " + url);
                    Log.s("HttpHelper body " + body);
                    String answer = post(url, body);
                    Log.s("HttpHelper answer " + answer);
                    result = parse(answer, type);
                } catch (IOException e) {
                    Log.e("HttpHelper " + url + " io error: " + e);
                    result = failure("网络请求失败，请稍后重试", type);
                } catch (Exception e) {
                    Log.e("HttpHelper " + url + " bad answer: " + e);
                    result = failure("数据解析失败", type);
                }
                final ResponseResult<T> finalResult = result;
                // The callback is posted to the UI thread both after a parsed answer and after a
                // caught exception.
                ThreadPoolUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFinished(finalResult);
                    }
                });
            }
        });
    }

    /**
     * Adds the access token (given one, else the latest user's) and the channel id.
     */
    private static void fillParams(TreeMap<String, Object> params, String token, String channelId) {
        // Order of precedence: a non-empty token argument replaces any access_token already in
        // params. With an empty argument, an access_token the caller put in params is kept. Only
        // when neither exists is the latest signed-in user's token used, and with no such user
        // nothing is sent. Example: token "" and no key in params sends the stored user's token.
        if (!TextUtils.isEmpty(token)) {
            params.put("access_token", token);
        } else if (!params.containsKey("access_token")) {
            User user = UserDao.getInstance().getLatestLoginUser(0);
            if (user != null && !TextUtils.isEmpty(user.getAccessToken())) {
                params.put("access_token", user.getAccessToken());
            }
        }
        // An empty or null channel id leaves channel_id out of the body.
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channel_id", channelId);
        }
    }

    private static String post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Reading the response code completes the request. Any status other than 200, such as
            // 302 or 500, is thrown as an IOException, so request reports a network failure rather
            // than a parse failure.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("http status " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Collects the whole answer in memory before decoding it as UTF-8 in one step, so a
            // multibyte character split across two 4096-byte reads still decodes correctly.
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs even when writing or reading throws, so the connection is released on every
            // path.
            connection.disconnect();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> ResponseResult<T> parse(String answer, Type type) throws JSONException {
        JSONObject json = new JSONObject(answer);
        ResponseResult<T> result = new ResponseResult<>();
        // optInt and optLong return 0 for a missing field. An answer with no "status" therefore
        // reads as 0, the same value failure uses.
        result.setStatusCode(json.optInt("status"));
        result.setResponseCode(json.optInt("code"));
        // isNull is true both for a missing key and for JSON null. A missing msg becomes "", and a
        // missing url becomes null, which hasUrl treats as no pop layer.
        result.setMessage(json.isNull("msg") ? "" : json.optString("msg"));
        result.setUrl(json.isNull("url") ? null : json.optString("url"));
        result.setPopLayerId(json.optLong("pop_id"));
        // JSON null data is passed to convert as plain null so it can substitute an empty bean.
        result.setData((T) convert(json.isNull("data") ? null : json.opt("data"), type));
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T> ResponseResult<T> failure(String message, Type type) {
        ResponseResult<T> result = new ResponseResult<>();
        // Status 0 marks every local failure. The callers' success checks compare against specific
        // nonzero statuses, so a failure never matches them.
        result.setStatusCode(0);
        result.setMessage(message);
        try {
            // For a bean class, convert(null, ...) returns an empty bean, so failure results still
            // carry data. For String or JSONObject types the data stays null.
            result.setData((T) convert(null, type));
        } catch (JSONException e) {
            Log.e("HttpHelper empty data: " + e);
        }
        return result;
    }

    /**
     * data as String (JSON values as their text), JSONObject, or a Gson bean (an empty one when
     * the answer has none, so failure paths can read it).
     */
    private static Object convert(Object raw, Type type) throws JSONException {
        // A JSONObject callback accepts data that is already an object, or a string whose trimmed
        // text starts with "{". An array, a number or other text gives null.
        if (type == JSONObject.class) {
            if (raw instanceof JSONObject) {
                return raw;
            }
            if (raw instanceof String && ((String) raw).trim().startsWith("{")) {
                return new JSONObject((String) raw);
            }
            return null;
        }
        // Types that are neither a Class nor a ParameterizedType, plus String and Object, get the
        // raw value's text. The number 5 becomes "5", and a nested object becomes its JSON text.
        if (!(type instanceof Class || type instanceof ParameterizedType) || type == String.class
                || type == Object.class) {
            return raw == null ? null : raw.toString();
        }
        String text = null;
        // Only object or array text goes to Gson. A plain string such as "ok", or a number, sent
        // for a bean type is treated as if data were missing.
        if (raw instanceof String && ResponseResult.isJsonText((String) raw)) {
            text = (String) raw;
        } else if (raw != null && !(raw instanceof String) && ResponseResult.isJsonText(raw.toString())) {
            text = raw.toString();
        }
        if (text == null) {
            // For a Class, "{}" gives a bean with default field values. A ParameterizedType such
            // as a generic list has no empty form here and returns null.
            return type instanceof Class ? GSON.fromJson("{}", type) : null;
        }
        return GSON.fromJson(text, type);
    }
}
