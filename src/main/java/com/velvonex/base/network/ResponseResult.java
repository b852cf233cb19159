/*
 * Holds one server answer, filled by HttpHelper.parse or HttpHelper.failure, and turns it back
 * into JSON text for the pages through toString. dataValue and isJsonText make sure data kept as a
 * string or a Gson bean is written as a real JSON object or array rather than as a quoted string.
 */
package com.velvonex.base.network;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One server answer: {"status", "code", "msg", "data", "url", "pop_id"}.
 */
public class ResponseResult<T> {

    /**
     * Read from "status". It is 0 when the answer lacks the field and for every local failure.
     */
    private int statusCode;
    private int responseCode;
    private String message;
    private T data;
    private String url;
    /**
     * 0 when the answer had no pop_id.
     */
    private long popLayerId;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getPopLayerId() {
        return popLayerId;
    }

    public void setPopLayerId(long popLayerId) {
        this.popLayerId = popLayerId;
    }

    /**
     * True when the server asks for a pop layer page.
     */
    public boolean hasUrl() {
        return url != null && !url.isEmpty();
    }

    /**
     * The JSON the pages receive: {"status","code","msg","data"}.
     */
    @Override
    public String toString() {
        // url and pop_id are left out, so pages see only the four envelope fields.
        JSONObject json = new JSONObject();
        try {
            json.put("status", statusCode);
            json.put("code", responseCode);
            json.put("msg", message == null ? "" : message);
            json.put("data", dataValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private Object dataValue() {
        if (data == null) {
            // JSONObject.NULL keeps a "data": null entry; putting a plain null would drop the key.
            return JSONObject.NULL;
        }
        if (data instanceof JSONObject || data instanceof JSONArray || data instanceof Number
                || data instanceof Boolean) {
            return data;
        }
        // A bean is serialized with Gson; a string is used as it is.
        String text = data instanceof String ? (String) data : new Gson().toJson(data);
        if (isJsonText(text)) {
            try {
                // Text such as {"a":1} is parsed so it nests as an object instead of being quoted.
                // Text that only starts like JSON, such as "{abc", fails to parse and is sent as a
                // string.
                return new JSONTokener(text).nextValue();
            } catch (JSONException e) {
                return text;
            }
        }
        return text;
    }

    /**
     * An object or array in text form.
     */
    static boolean isJsonText(String text) {
        // Only the first non-space character is checked, so "[1" or "{x" counts as JSON text.
        // Callers pass non-null text.
        String s = text.trim();
        return s.startsWith("{") || s.startsWith("[");
    }
}
