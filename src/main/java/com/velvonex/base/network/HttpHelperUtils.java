/*
 * Wraps each server endpoint in a static method that builds its params and posts them through
 * HttpHelper.postRequest to Url.getDomainUrl() plus a path. The sign-in wrappers check the answer
 * first. When its status equals that endpoint's success code, they set the local fields (user
 * type, phone, register flag, and name or password where missing) and store the user with UserDao.
 * Only then do they pass the unchanged result to the caller's callback, so the callback sees the
 * new row as the latest user. Calls that pass "" as the token rely on HttpHelper falling back to
 * the stored user's token.
 */
package com.velvonex.base.network;

import android.text.TextUtils;

import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.Log;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * One method per server call. Sign-in successes store the user through UserDao before the
 * caller's callback runs.
 */
public class HttpHelperUtils {

    /**
     * When no domain is configured, getDomainUrl returns null and the joined text starts with
     * "null". new URL then throws, and the request ends as a network failure with status 0.
     */
    private static String url(String path) {
        return Url.getDomainUrl() + path;
    }

    /**
     * Storage errors are logged and swallowed, so the caller's callback still runs after a failed
     * save.
     */
    private static void saveUser(User user) {
        try {
            UserDao.getInstance().saveUser(user);
        } catch (Exception e) {
            Log.e("HttpHelperUtils saveUser fail: " + e);
        }
    }

    public static void autoLogin(String authorizeCode, final HttpCallBack<User> callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("authorize_code", authorizeCode);
        HttpHelper.postRequest(url(Url.AUTO_LOGIN), params, "", "", new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> responseResult) {
                // 21 is this endpoint's success status. Only the authorize code of the latest
                // stored user row is replaced; the rest of the answer's user is not stored.
                // Missing bean data is filled with an empty bean by HttpHelper, so getData() is
                // not null when the declared type resolves to User.
                if (responseResult.getStatusCode() == 21) {
                    // refresh the stored user's code and login time
                    User latest = UserDao.getInstance().getLatestLoginUser(0);
                    if (latest != null) {
                        latest.setAuthorizeCode(responseResult.getData().getAuthorizeCode());
                        saveUser(latest);
                    }
                }
                callBack.onFinished(responseResult);
            }
        });
    }

    public static void quickAccount(final HttpCallBack<User> callBack) {
        HttpHelper.postRequest(url(Url.QUICK_GAME), new TreeMap<String, Object>(), "", "",
                new HttpCallBack<User>() {
                    @Override
                    public void onFinished(ResponseResult<User> responseResult) {
                        // 6 is the success status here. The returned user is stored with user type
                        // 1.
                        if (responseResult.getStatusCode() == 6) {
                            responseResult.getData().setUserType(1);
                            saveUser(responseResult.getData());
                        }
                        callBack.onFinished(responseResult);
                    }
                });
    }

    public static void generateAccount(HttpCallBack<User> callBack) {
        // Nothing is stored locally; the answer goes straight to the caller.
        HttpHelper.postRequest(url(Url.GENERATE_ACCOUNT), new TreeMap<String, Object>(), "", "", callBack);
    }

    public static void accountRegister(final String name, final String pwd, final HttpCallBack<User> callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("user_name", name);
        params.put("password", pwd);
        HttpHelper.postRequest(url(Url.REGISTER), params, "", "", new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> responseResult) {
                // 9 is the success status. Values from the server win; the name and password the
                // user typed fill in only the fields the answer leaves empty.
                if (responseResult.getStatusCode() == 9) {
                    User user = responseResult.getData();
                    if (TextUtils.isEmpty(user.getUserName())) {
                        user.setUserName(name);
                    }
                    if (TextUtils.isEmpty(user.getPassword())) {
                        user.setPassword(pwd);
                    }
                    user.setUserType(1);
                    saveUser(user);
                }
                callBack.onFinished(responseResult);
            }
        });
    }

    /**
     * Signs in with a name or, when the name is empty, a phone number; data is the authorize code.
     */
    public static void accountLogin(final int userType, final String name, final String phone,
                                    final String pwd, final HttpCallBack<String> callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("user_type", userType);
        // A null name or phone is sent as "", so both keys are always present.
        params.put("user_name", name == null ? "" : name);
        params.put("phone", phone == null ? "" : phone);
        params.put("password", pwd);
        HttpHelper.postRequest(url(Url.ACCOUNT_LOGIN), params, "", "", new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> responseResult) {
                // 11 is the success status. Here data is only the authorize code string, so the
                // stored User is built locally from the sign-in inputs.
                if (responseResult.getStatusCode() == 11) {
                    User user = new User();
                    // a phone sign-in has no name: the phone number names the stored row
                    user.setUserName(TextUtils.isEmpty(name) ? phone : name);
                    user.setPhoneNumber(phone);
                    user.setPassword(pwd);
                    user.setAuthorizeCode(responseResult.getData());
                    // A userType of 0 or below is stored as 1, the same type the other
                    // account-based paths store.
                    user.setUserType(userType > 0 ? userType : 1);
                    user.setRegister(false);
                    saveUser(user);
                }
                callBack.onFinished(responseResult);
            }
        });
    }

    public static void phoneLogin(final String phone, String code, final HttpCallBack<User> callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("phone", phone);
        params.put("code", code);
        HttpHelper.postRequest(url(Url.PHONE_LOGIN), params, "", "", new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> responseResult) {
                int status = responseResult.getStatusCode();
                // 13 and 15 are both successes; 13 stores the user as newly registered. User type
                // 2 marks a phone sign-in.
                if (status == 13 || status == 15) {
                    User user = responseResult.getData();
                    user.setPhoneNumber(phone);
                    user.setUserType(2);
                    user.setRegister(status == 13);
                    saveUser(user);
                }
                callBack.onFinished(responseResult);
            }
        });
    }

    public static void sendCode(String phone, int type, String extra, HttpCallBack<String> callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("phone", phone);
        params.put("type", type);
        // A null extra is sent as "".
        params.put("extra", extra == null ? "" : extra);
        HttpHelper.postRequest(url(Url.SEND_CODE), params, "", "", callBack);
    }

    public static void forgetPassword(String name, String phone, String code, String pwd,
                                      HttpCallBack<String> callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        // A null name is sent as "", so a reset by phone alone still has the key.
        params.put("user_name", name == null ? "" : name);
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", pwd);
        HttpHelper.postRequest(url(Url.FORGET_PASSWORD), params, "", "", callBack);
    }

    public static void oneKeyLogin(String token, final HttpCallBack<User> callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("token", token);
        HttpHelper.postRequest(url(Url.ONE_KEY_LOGIN), params, "", "", new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> responseResult) {
                int status = responseResult.getStatusCode();
                // 17 stores the user as newly registered and 19 as an existing account. User type
                // 3 marks this sign-in path.
                if (status == 17 || status == 19) {
                    User user = responseResult.getData();
                    user.setUserType(3);
                    user.setRegister(status == 17);
                    saveUser(user);
                }
                callBack.onFinished(responseResult);
            }
        });
    }

    /**
     * The pay link ("next") of a created order.
     */
    public static void getOrder(String accessToken, int payType, String orderNumber, int pid,
                                HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("type", payType);
        params.put("number", orderNumber);
        params.put("pid", pid);
        // A non-empty accessToken takes precedence over the stored user's token. An empty one
        // falls back to it.
        HttpHelper.postRequest(url(Url.GET_ORDER), params, accessToken, "", callBack);
    }

    public static void getFloatMenuItem(String token, HttpCallBack<JSONObject> callBack) {
        // The token is passed through as given; an empty one falls back to the stored user's
        // token.
        HttpHelper.postRequest(url(Url.FLOAT_MENU), new TreeMap<String, Object>(), token, "", callBack);
    }

    public static void getMessageList(String token, HttpCallBack<JSONObject> callBack) {
        HttpHelper.postRequest(url(Url.MESSAGE_LIST), new TreeMap<String, Object>(), token, "", callBack);
    }

    public static void getAutoReceivedCouponList(String token, HttpCallBack<JSONObject> callBack) {
        HttpHelper.postRequest(url(Url.AUTO_RECEIVED_COUPON), new TreeMap<String, Object>(), token, "", callBack);
    }

    /**
     * Reports the role; data is the create-role page URL when the server has one.
     */
    public static void getRedEnvelopeCreateRole(int opType, Role role, HttpCallBack<String> callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("op_type", opType);
        // With no role, only op_type is sent.
        if (role != null) {
            params.put("server_id", role.getServerId());
            params.put("server_name", role.getServerName());
            // An empty specific server id is sent as "0" rather than "".
            params.put("specific_server_id", TextUtils.isEmpty(role.getSpecificServerId()) ? "0" : role.getSpecificServerId());
            params.put("server_at", role.getServerStartTime());
            params.put("role_id", role.getRoleId());
            params.put("role_name", role.getRoleName());
            params.put("role_level", role.getRoleLevel());
            params.put("vip_level", role.getVipLevel());
            params.put("role_created_at", role.getRoleCreateTime());
            params.put("role_fight", role.getCombatPower());
        }
        // HttpHelper adds the latest user's access_token
        HttpHelper.postRequest(url(Url.RED_ENVELOPE_CREATE_ROLE), params, "", "", callBack);
    }

    /**
     * The pay link (data) for a red envelope order number and pay type.
     */
    public static void getRedEnvelopeAnchorPlace(String number, int type, HttpCallBack<String> callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("number", number);
        params.put("type", type);
        // No token is passed, so the latest stored user's access_token is sent.
        HttpHelper.postRequest(url(Url.RED_ENVELOPE_ANCHOR), params, "", "", callBack);
    }
}
