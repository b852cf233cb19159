/*
 * Holds the authorize code the SDK hands to the game on login, with no checks on set.
 */
package com.velvonex.base.bean;

/**
 * Login result handed to the game: only the authorize code.
 */
public class LoginInfo {

    private String authorizeCode;

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }
}
