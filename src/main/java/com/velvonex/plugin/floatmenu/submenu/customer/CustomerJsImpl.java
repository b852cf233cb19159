/*
 * Serves the customer-service page's JavaScript bridge call for account and role details. It
 * gathers the latest logged-in user, the current role, the app id, the device IP, the auth flag
 * from preferences and the red-packet flag fixed at construction, and returns them as one JSON
 * string.
 */
package com.velvonex.plugin.floatmenu.submenu.customer;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseJsImpl;

public class CustomerJsImpl extends BaseJsImpl {
    /**
     * This is set once in the constructor, so later changes to the red-packet state are not
     * reflected in the JSON.
     */
    private boolean hasRedPacket;
    public CustomerJsImpl(Context context,boolean hasRedPacket) {
        super(context);
        this.hasRedPacket = hasRedPacket;
    }

    /**
     * 返回当前用户与角色信息的json给html页面
     */
    @JavascriptInterface
    @Override
    public String getRoleInfo() {
        Log.d("getOrderInfo was called");

        User currentUser = UserDao.getInstance().getLatestLoginUser(0);
        // With no logged-in user the page gets an empty string instead of JSON.
        if (currentUser == null) {
            return "";
        }


        JsonObject roleInfoJson = new JsonObject();
        Role role = RoleManager.getInstance().getRole();
        // When there is no role, the three area and role keys are left out entirely, so the page
        // must handle them being absent.
        if (role != null) {
            roleInfoJson.addProperty("sdkAreaName", role.getServerName());
            roleInfoJson.addProperty("sdkAreaId", role.getServerId());
            roleInfoJson.addProperty("sdkRoleName", role.getRoleName());
        }

        roleInfoJson.addProperty("sdkAccountName", currentUser.getUserName());  //  来自于平台登陆保存的用户信息
        roleInfoJson.addProperty("sdkPhone", currentUser.getPhoneNumber());  //  来自于平台登陆保存的用户信息
        roleInfoJson.addProperty("sdkCGame", MetaInfo.getAppId());  //  来自于平台AppId
        roleInfoJson.addProperty("sdkIp", DeviceInfo.getIp()); //  来源于设备Ip地址
        roleInfoJson.addProperty("sdkOs", "Android");  //  系统类型: 安卓, ios等...
        // The key keeps exactly this spelling; renaming it changes the JSON field the page reads.
        roleInfoJson.addProperty("isAcitivity", hasRedPacket);
        roleInfoJson.addProperty("isAuth", SharedPreferencesHelper.getInt("AUTH_IDENTITY"));
        roleInfoJson.addProperty("sdkUserId", currentUser.getUserId());

        Log.d("roleInfoJson:" + roleInfoJson);
        return roleInfoJson.toString();
    }

}
