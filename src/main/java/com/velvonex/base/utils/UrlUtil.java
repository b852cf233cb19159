/*
 * Prepares page URLs for extra query parameters and appends the token of the user who signed in
 * most recently, as read from UserDao.
 */
package com.velvonex.base.utils;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;

/**
 * Appends query parameters to page URLs.
 */
public class UrlUtil {

    /**
     * @return the url ending in "?" or "&" so that a parameter can follow
     */
    public static String stitchingUrl(String url) {
        if (url == null) {
            return "?";
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url;
        }
        // For example, "h/p?x=1" gets "&" and "h/p" gets "?".
        return url + (url.contains("?") ? "&" : "?");
    }

    /**
     * @return the url with the latest signed-in user's token added
     */
    public static String splitInfo(String url) {
        User user = UserDao.getInstance().getLatestLoginUser(0);
        // With no user or no token, the parameter is still added, as an empty "token=".
        String token = user == null || user.getAccessToken() == null ? "" : user.getAccessToken();
        return stitchingUrl(url) + "token=" + token;
    }
}
