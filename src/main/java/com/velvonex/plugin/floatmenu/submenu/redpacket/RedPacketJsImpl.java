/*
 * Answers requests from a page's script, either for the current role and server data or to forward
 * a POST to the service domain, and always sends the result back through onCallback with the
 * callback name the page supplied. sendRequestByAction unpacks uri, body and callback, sendRequest
 * flattens the body into sorted string parameters, and redPackagePostRequest posts them and shapes
 * the reply. On success the page gets the response object with its own request body attached. On
 * failure it gets the message as a quoted string, or null if the reply is not a JSON object.
 */
package com.velvonex.plugin.floatmenu.submenu.redpacket;

import android.content.Context;

import com.google.gson.Gson;
import com.velvonex.base.bean.Role;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.network.Url;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.webview.BaseJsImpl;

import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述： 处理与js间的交互
 */
public class RedPacketJsImpl extends BaseJsImpl {
    public RedPacketJsImpl(Context context) {
        super(context);
    }


    @Override
    protected void sendRoleInfo(JSONObject jsonObject) {
        Role role = RoleManager.getInstance().getRole();
        int type = jsonObject.optInt("type");
        // Only type 5 is answered; any other type returns without calling onCallback, so the
        // page's callback never fires.
        if (type == 5) {
            String callback = jsonObject.optString("callback");
            // A TreeMap keeps keys sorted, so Gson writes them in alphabetical order, for example
            // middlewareversion before role_id.
            TreeMap<String, Object> treeMap = new TreeMap<>();
            if (role != null) {
                // When the specific server id is null or empty, the integer 0 is written instead,
                // so the JSON value is either a string or the number 0.
                treeMap.put("specific_server_id", role.getSpecificServerId() != null && !role.getSpecificServerId().isEmpty() ? role.getSpecificServerId() : 0);
                treeMap.put("server_id", role.getServerId());
                treeMap.put("server_name", role.getServerName());
                treeMap.put("server_at", role.getServerStartTime());
                treeMap.put("role_id", role.getRoleId());
                treeMap.put("role_name", role.getRoleName());
                treeMap.put("role_level", role.getRoleLevel());
                treeMap.put("role_created_at", role.getRoleCreateTime());
            }
            // Added even when no role is set, so the payload always holds at least
            // middlewareversion.
            treeMap.put("middlewareversion", PackageInfo.getMiddlewareVersion());
            onCallback(callback, new Gson().toJson(treeMap));
        }
    }

    @Override
    protected void sendRequestByAction(JSONObject jsonObject) {
        String uri = jsonObject.optString("uri");
        // A missing or non-object body becomes an empty object, so sendRequest never sees null.
        JSONObject jsonBody = jsonObject.optJSONObject("body");
        if (jsonBody == null) {
            jsonBody = new JSONObject();
        }
        String callback = jsonObject.optString("callback");
        sendRequest(uri, jsonBody, callback);
    }

    private void sendRequest(String uri, JSONObject jsonObject, String callback) {
        Iterator<String> iterator = jsonObject.keys();
        TreeMap<String, Object> treeMap = new TreeMap<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // optString turns every value into a string: a number 5 becomes "5" and a nested
            // object becomes its JSON text.
            treeMap.put(key, jsonObject.optString(key));
        }
        // Token and channel id are passed as empty strings. Only the flattened map is posted; the
        // original body is kept only to echo back.
        redPackagePostRequest(uri, jsonObject, treeMap, callback, "", "");
    }

    public void redPackagePostRequest(String uri, JSONObject body, TreeMap<String, Object> params,
                                      String callback, String token, String channelId) {
        HttpHelper.postOtherRequest(Url.getDomainUrl() + uri, params, token, channelId, new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> responseResult) {
                // Status 1 is the success case, as the comment below marks.
                if (responseResult.getStatusCode() == 1) {
                    //成功
                    Log.d("redPackagePostRequest onSuccess:" + responseResult.getData());
                    try {
                        JSONObject jsonObject = new JSONObject(responseResult.getData());
                        // Attaches the request body under "body" and replaces any "body" key the
                        // server returned.
                        jsonObject.put("body", body);
                        Log.d("redPackagePostRequest onSuccess:" + jsonObject);
                        onCallback(callback, jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The reply was not a JSON object, so the page's callback gets null.
                        onCallback(callback, null);
                    }
                } else {
                    Log.e("redPackagePostRequest onFail:" + responseResult.getMessage());
                    // The message is wrapped in double quotes so the page receives it as a string
                    // literal, for example "timeout" with its quotes.
                    onCallback(callback, "\"" + responseResult.getMessage() + "\"");
                }
            }
        });
    }

}
