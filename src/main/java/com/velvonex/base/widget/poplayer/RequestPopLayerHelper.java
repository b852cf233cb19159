/*
 * Posts a scene's tag, scene name and extra text to the pop layer endpoint. When the reply carries
 * a URL, it hands that URL to PopLayerManager to show. The optional CallBack learns whether a pop
 * layer was asked for. PopLayerManager shows asynchronously, so true means the show was requested,
 * not that the dialog appeared.
 */
package com.velvonex.base.widget.poplayer;

import android.content.Context;
import android.text.TextUtils;

import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.network.Url;
import com.velvonex.base.utils.Log;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Asks the server for a scene's pop layer ({"id", "url"}) and shows it.
 */
public class RequestPopLayerHelper {

    public interface CallBack {
        void onResult(boolean isShow);
    }

    public void request(Context context, PopLayerType type, String extra) {
        request(context, type, extra, null);
    }

    public void request(final Context context, final PopLayerType type, String extra, final CallBack callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("tag", type.getTag());
        params.put("scene", type.getScene());
        // A null extra is sent as an empty string rather than left out.
        params.put("extra", extra == null ? "" : extra);
        HttpHelper.postOtherRequest(Url.getDomainUrl() + Url.POP_LAYER, params, "", "",
                new HttpCallBack<JSONObject>() {
                    @Override
                    public void onFinished(ResponseResult<JSONObject> responseResult) {
                        JSONObject data = responseResult.getData();
                        // All three must hold: status code 1, a data object and a non-empty "url",
                        // where a missing url reads as empty. For example, {"id":3,"url":""} gives
                        // false.
                        boolean isShow = responseResult.getStatusCode() == 1 && data != null
                                && !TextUtils.isEmpty(data.optString("url"));
                        Log.d("RequestPopLayerHelper " + type.getTag() + " show: " + isShow);
                        if (isShow) {
                            // A missing "id" reads as 0 through optLong; PopLayerManager uses it
                            // only in its log line.
                            PopLayerManager.getInstance(context).show(data.optString("url"), data.optLong("id"), null);
                        }
                        if (callBack != null) {
                            callBack.onResult(isShow);
                        }
                    }
                });
    }
}
