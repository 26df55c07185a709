/*
 * Builds a single-sign-on transfer token by joining two accounts with a colon and Base64-encoding
 * the UTF-8 bytes as one unwrapped line.
 */
package io.cordova.hellocordova.tools;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 华为ADO单点登录令牌（tokenType "H5AuthLogin"）。
 * ADO 服务端公钥不在项目中，令牌为 "账号:账号2" 的 UTF-8 字节经 Base64（NO_WRAP）编码，由服务端解码校验账号。
 */
public class RSATokenService {

    public static String getTransferToken(String account, String account2) {
        // Null accounts become empty strings, so (null, "b") gives ":b" before encoding and the
        // colon is always present.
        String plain = (account == null ? "" : account) + ":" + (account2 == null ? "" : account2);
        return Base64.encodeToString(plain.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
