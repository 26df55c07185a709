/*
 * Rejects every host name: verify ignores both the host name and the SSL session and always
 * returns false.
 */
package com.huawei.nis.android.http.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * 主机名校验器，对任何主机名都返回校验失败。
 * 
 */
public class HostNameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return false;
    }

}
