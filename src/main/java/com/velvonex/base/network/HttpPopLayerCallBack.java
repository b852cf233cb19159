/*
 * A callback that HttpHelper.postRequest recognizes: it adds this callback's tag and scene to the
 * request body. When the answer carries a url, the page is shown through PopLayerManager before
 * the two-argument onFinished runs. Without a url, the subclass gets popLayerId 0.
 */
package com.velvonex.base.network;

import android.content.Context;

import com.velvonex.base.utils.Log;
import com.velvonex.base.widget.poplayer.PopLayerManager;

/**
 * A callback whose answer may ask for a pop layer page: the page is shown, then
 * onFinished(result, popLayerId) runs; closing the page calls onPopupCancel(result).
 */
public abstract class HttpPopLayerCallBack<T> extends HttpCallBack<T> {

    private final Context mContext;
    private final String mPopLayerTag;
    private final String mScene;

    public HttpPopLayerCallBack(Context context, String popLayerTag, String scene) {
        mContext = context;
        mPopLayerTag = popLayerTag;
        mScene = scene;
    }

    public abstract void onFinished(ResponseResult<T> responseResult, long popLayerId);

    public void onPopupCancel(ResponseResult<T> responseResult) {
        Log.d("HttpPopLayerCallBack onPopupCancel, tag is " + mPopLayerTag + ", scene is " + mScene);
    }

    @Override
    public final void onFinished(final ResponseResult<T> responseResult) {
        if (responseResult.hasUrl()) {
            Log.d("HttpPopLayerCallBack show pop layer " + responseResult.getPopLayerId());
            PopLayerManager.getInstance(mContext).show(responseResult.getUrl(),
                    responseResult.getPopLayerId(), new Runnable() {
                        @Override
                        public void run() {
                            // Runs when the page closes and passes back the same result that
                            // opened it.
                            onPopupCancel(responseResult);
                        }
                    });
            onFinished(responseResult, responseResult.getPopLayerId());
        } else {
            onFinished(responseResult, 0);
        }
    }

    /**
     * Package-private; HttpHelper.postRequest reads it to fill pop_layer_tag.
     */
    String getPopLayerTag() {
        return mPopLayerTag;
    }

    String getScene() {
        return mScene;
    }
}
