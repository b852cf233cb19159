package com.velvonex.base.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Login result handed to the game: only the authorize code.
 */
public class LoginInfo {

    @SerializedName("authorize_code")
    private String authorizeCode;

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }
}
