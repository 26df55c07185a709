/*
 * Maps a network or parsing failure to a user-facing message from string resources, checking
 * exception types in a fixed order and falling back to the throwable's own message for anything
 * unrecognized.
 */
package com.huawei.nis.android.gridbee.web.webview.util;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.huawei.nis.android.gridbee.R;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;

public class HttpErrorManager {
    /**
     * 获取http错误信息
     *
     * @param context 上下文
     */
    public static String getHttpErrorMessage(Context context, Throwable throwable) {
        // Stays "" for a SocketException with message "Socket closed" or an IOException with
        // message "Canceled", so those cases give empty text.
        String errorMsg = "";
        // Order matters: SocketTimeoutException, UnknownHostException, SSLHandshakeException and
        // the Apache ConnectTimeoutException are all IOException subtypes, and ConnectException is
        // a SocketException, so each is tested before its broader branch.
        if (throwable instanceof SocketTimeoutException) {
            errorMsg = context.getString(R.string.netowrk_socket_timeout);
        } else if (throwable instanceof UnknownHostException) {
            errorMsg = context.getString(R.string.netowrk_unknown_host);
        } else if (throwable instanceof TimeoutException) {
            errorMsg = context.getString(R.string.netowrk_connect_timeout);
        } else if (throwable instanceof JsonSyntaxException) {
            errorMsg = context.getString(R.string.server_return_error);
        } else if (throwable instanceof SSLHandshakeException) {
            errorMsg = context.getString(R.string.server_connection_error);
        } else if (throwable instanceof ConnectException) {
            errorMsg = context.getResources().getString(R.string.server_connection_error);
        } else if (throwable instanceof SocketException) {
            if (!"Socket closed".equals(((SocketException) throwable).getMessage())) {
                errorMsg = context.getResources().getString(R.string.base_network_error);
            }
        } else if (throwable instanceof ConnectTimeoutException) {
            errorMsg = context.getResources().getString(R.string.netowrk_connect_timeout);
        } else if (throwable instanceof IOException) {
            if (!"Canceled".equals(((IOException) throwable).getMessage())) {
                errorMsg = context.getResources().getString(R.string.base_server_return_error);
            }
        } else {
            // Covers any other type, such as a RuntimeException; getMessage may return null here.
            errorMsg = throwable.getMessage();
        }
        return errorMsg;
    }
}
