package com.velvonex.base.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The game's verified user: uid and token.
 */
public class UserInfo {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("access_token")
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
