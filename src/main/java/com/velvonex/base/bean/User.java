/*
 * Serializable bean for a signed-in account, read and written by Gson through its snake_case keys
 * and stored field by field in UserDao. Besides plain accessors it derives a masked phone number.
 */
package com.velvonex.base.bean;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * A signed-in user; userType 1 account, 2 phone, 3 one-key.
 */
public class User implements Serializable {

    /**
     * Fixed so serialized copies stay readable while the field set is unchanged.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("user_id")
    private String userId;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("authorize_code")
    private String authorizeCode;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("password")
    private String password;
    /**
     * The JSON key is phone, while UserDao keeps the same value in its phone_number column.
     */
    @SerializedName("phone")
    private String phoneNumber;
    @SerializedName("user_type")
    private int userType;
    @SerializedName("register")
    private boolean register;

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

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    /**
     * Phone number with the middle digits masked, e.g. 138****5678.
     */
    public String getInsensitivePhoneNumber() {
        // Null and numbers shorter than 7 characters come back unmasked. At exactly 7 characters
        // end is 3, so no star is added and 1234567 comes back unchanged.
        if (phoneNumber == null || phoneNumber.length() < 7) {
            return phoneNumber;
        }
        // The first 3 and last 4 characters stay and each one between them becomes a star, so 11
        // characters give 4 stars.
        int end = phoneNumber.length() - 4;
        StringBuilder builder = new StringBuilder(phoneNumber.substring(0, 3));
        for (int i = 3; i < end; i++) {
            builder.append('*');
        }
        return builder.append(phoneNumber.substring(end)).toString();
    }
}
