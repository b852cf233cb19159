/*
 * Fetches the float menu config for the latest logged-in user, parses the JSON with Gson into
 * FloatData and reports the result through the callback with status 1 on success and 0 otherwise.
 * A successful parse also rescans the submenus, and the result is kept as hasRedPacket, which
 * isHasRedPacket returns. The single shared instance means that flag reflects the most recent
 * successful fetch from any caller.
 */
package com.velvonex.plugin.floatmenu;

import android.content.Context;

import com.google.gson.Gson;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.plugin.floatmenu.floatwindow.FloatData;
import com.velvonex.plugin.floatmenu.menu.FloatMenuData;
import com.velvonex.plugin.floatmenu.submenu.FloatSubmenuData;
import com.velvonex.plugin.floatmenu.submenu.SubmenuConfig;

import java.util.List;

import org.json.JSONObject;

public class FloatViewModel {

    private static volatile FloatViewModel mFloatViewModel = null;
    /**
     * Reset and recomputed only when the data parses; a failed request leaves the previous value.
     */
    private boolean hasRedPacket;

    private FloatViewModel() {
    }

    public static FloatViewModel getInstance() {
        if (mFloatViewModel == null) {
            synchronized (FloatViewModel.class) {
                if (mFloatViewModel == null) {
                    mFloatViewModel = new FloatViewModel();
                }
            }
        }
        return mFloatViewModel;
    }

    public void getData(Context context, final HttpCallBack<FloatData> httpCallBack) {
        User currentUser = UserDao.getInstance().getLatestLoginUser(0);
        final ResponseResult<FloatData> floatDataResponseResult = new ResponseResult<>();
        // Without a logged-in user there is no access token, so it fails at once with status 0 and
        // makes no request.
        if (currentUser == null) {
            floatDataResponseResult.setMessage("current user is null");
            floatDataResponseResult.setStatusCode(0);
            httpCallBack.onFinished(floatDataResponseResult);
            return;
        }

        HttpHelperUtils.getFloatMenuItem(currentUser.getAccessToken(), new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // Only status 0 counts as a failed request; every other status goes on to parsing.
                if (responseResult.getStatusCode() == 0) {
                    floatDataResponseResult.setMessage("request fail");
                    floatDataResponseResult.setStatusCode(0);
                    httpCallBack.onFinished(floatDataResponseResult);
                } else {
                    try {
                        // Null data fails on toString and bad JSON fails in Gson; both end in the
                        // catch and are reported with status 0.
                        FloatData floatData = new Gson().fromJson(responseResult.getData().toString(), FloatData.class);
                        analysisData(floatData);
                        floatDataResponseResult.setData(floatData);
                        floatDataResponseResult.setStatusCode(1);
                        httpCallBack.onFinished(floatDataResponseResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                        floatDataResponseResult.setMessage("data  is null");
                        floatDataResponseResult.setStatusCode(0);
                        httpCallBack.onFinished(floatDataResponseResult);
                    }
                }
            }
        });
    }

    /**
     * Clears the flag and then sets it when any child of any menu has the red envelope item, so
     * one match anywhere is enough; a null content list or null child list simply yields false.
     */
    private void analysisData(FloatData floatData) {
        hasRedPacket = false;
        if (floatData.getContent() != null) {
            // 解析菜单
            List<FloatMenuData> floatMenuDataArray = floatData.getContent();
            for (int i = 0; i < floatMenuDataArray.size(); i++) {
                FloatMenuData floatMenuData = floatMenuDataArray.get(i);
                if (floatMenuData.getChild() != null) {
                    // 解析子菜单
                    for (int j = 0; j < floatMenuData.getChild().size(); j++) {
                        if (SubmenuConfig.PAGE_RED_ENVELOPE == floatMenuData.getChild().get(j).getItem()) {
                            hasRedPacket = true;
                        }
                    }
                }
            }
        }
    }

    public boolean isHasRedPacket() {
        return hasRedPacket;
    }
}
