/*
 * Endpoint path constants, each starting with "/", are joined onto the base address that
 * getDomainUrl reads from manifest meta-data. getDomainUrl strips one trailing slash from the
 * domain, so a domain ending in "/" joined with "/user/login" gives a single "/" between them.
 */
package com.velvonex.base.network;

import com.velvonex.base.utils.MetaInfo;

/**
 * Server address (manifest meta-data VELVONEX_DOMAIN) and the endpoint paths.
 */
public class Url {

    public static final String QUICK_GAME = "/user/quick";
    public static final String GENERATE_ACCOUNT = "/user/generate";
    public static final String REGISTER = "/user/register";
    public static final String ACCOUNT_LOGIN = "/user/login";
    public static final String PHONE_LOGIN = "/user/phone_login";
    public static final String ONE_KEY_LOGIN = "/user/one_key_login";
    public static final String AUTO_LOGIN = "/user/auto_login";
    public static final String FORGET_PASSWORD = "/user/forget_password";
    public static final String SEND_CODE = "/sms/send";
    public static final String FLOAT_MENU = "/float/menu";
    public static final String MESSAGE_LIST = "/message/list";
    public static final String AUTO_RECEIVED_COUPON = "/coupon/auto_received";
    /** The pay link of a created order. */
    public static final String GET_ORDER = "/order/pay";
    /** The pay page's create-order request. */
    public static final String BY_GET_ORDER = "/order/create";
    public static final String RED_ENVELOPE_CREATE_ROLE = "/red_envelope/create_role";
    public static final String RED_ENVELOPE_ANCHOR = "/red_envelope/anchor";
    public static final String POP_LAYER = "/pop_layer";

    /**
     * The server base URL without a trailing "/", null when not set.
     */
    public static String getDomainUrl() {
        String domain = MetaInfo.readStrValue("VELVONEX_DOMAIN");
        // Only one slash is removed, so a domain ending in "//" still ends in "/".
        if (domain != null && domain.endsWith("/")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        return domain;
    }
}
