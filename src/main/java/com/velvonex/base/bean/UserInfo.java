/*
 * Holds the user id and access token returned by the game's own server, which the game passes back
 * to the SDK once verification succeeds.
 */
package com.velvonex.base.bean;

/**
 * The game's verified user: uid and token.
 */
public class UserInfo {

    private String userId;
    private String accessToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
