/*
 * Two null-safe checks, each requiring a precompiled pattern to match the whole input.
 */
package com.velvonex.plugin.utils;

import java.util.regex.Pattern;

/**
 * Input checks for account names and passwords.
 */
public class VerifyUtil {

    // 6-20 letters and digits only
    private static final Pattern ACCOUNT = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    // 6-20 visible ASCII characters (0x21-0x7E), so no spaces
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,20}$");

    private VerifyUtil() {
    }

    /**
     * 账号：6-20位英文或数字
     */
    public static boolean isAccountLegal(String account) {
        // Null returns false; "abc123" passes, while "abc12" (five characters) and "abc_123"
        // (underscore) fail.
        return account != null && ACCOUNT.matcher(account).matches();
    }

    /**
     * 密码：6-20位可见字符，不含空格
     */
    public static boolean isPasswordLegal(String password) {
        // Tabs and letters outside ASCII also fall outside the allowed range.
        return password != null && PASSWORD.matcher(password).matches();
    }
}
