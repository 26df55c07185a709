/*
 * Masks phone numbers and email addresses for display, replacing the hidden characters with one
 * '*' each through the shared mask helper. When isDesensitize is false, input passes through
 * unchanged.
 */
package com.huawei.nis.android.gridbee.utils;

import android.text.TextUtils;

/**
 * 脱敏工具类
 */
public class DesensitizeUtils {

    /**
     * 手机号脱敏：保留前3位和后4位，例如13812345678为138****5678
     *
     * @param isDesensitize 是否脱敏，false时原样返回
     * @param phone         手机号
     * @return 脱敏结果，phone为空时返回""
     */
    public static String desensitizePhone(boolean isDesensitize, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        // A number needs at least 8 characters so that at least one star sits between the 3 kept
        // in front and the 4 kept at the end.
        if (!isDesensitize || phone.length() < 8) {
            return phone;
        }
        // For "12345678", mask gets 8 - 7 = 1, which gives "123*5678".
        return phone.substring(0, 3) + mask(phone.length() - 7) + phone.substring(phone.length() - 4);
    }

    /**
     * 邮箱脱敏：@前只保留第一个字符，例如zhangsan@mail.com为z*******@mail.com
     *
     * @param isDesensitize 是否脱敏，false时原样返回
     * @param email         邮箱地址
     * @return 脱敏结果，email为空时返回""
     */
    public static String desensitizeEmail(boolean isDesensitize, String email) {
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        int index = email.indexOf("@");
        // index < 2 covers a missing @ (-1), a leading @ (0) and a one-character name (1); all
        // three come back unchanged.
        if (!isDesensitize || index < 2) {
            return email;
        }
        return email.substring(0, 1) + mask(index - 1) + email.substring(index);
    }

    /**
     * Short aliases that forward to the two methods above with the same arguments.
     */
    public static String dPhone(boolean isDesensitize, String phone) {
        return desensitizePhone(isDesensitize, phone);
    }

    public static String dEmail(boolean isDesensitize, String email) {
        return desensitizeEmail(isDesensitize, email);
    }

    /**
     * A count of zero or less gives an empty string.
     */
    private static String mask(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append('*');
        }
        return builder.toString();
    }
}
