/*
 * Contract for encrypting request parameters, with an extra string map, and for decrypting server
 * responses.
 */
package com.huawei.nis.android.gridbee.web.webview.util;

import android.util.ArrayMap;

public interface IEncrypt {

    /**
     * 请求参数加密
     * @param data 请求参数
     */
    String encrypt(String data, ArrayMap<String, String> manifest);

    /**
     * 服务器返回数据解密
     */
    String decrypt(String data);

}
