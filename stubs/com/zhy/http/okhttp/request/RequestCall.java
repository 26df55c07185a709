// Stand-in for okhttputils (com.zhy:okhttputils 2.0.x) RequestCall; wraps an okhttp 2.7.5 Call.
package com.zhy.http.okhttp.request;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.concurrent.TimeUnit;

/**
 * Wraps one request; getCall makes its call once, on a clone of the shared client when any timeout
 * is set.
 */
public class RequestCall {
    private final Request request;
    private Call call;
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;

    public RequestCall(Request request) {
        this.request = request;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    /** Timeouts are in milliseconds; a copy of the shared client (same dispatcher) carries them. */
    public Call getCall() {
        if (call == null) {
            OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
            if (readTimeOut > 0 || writeTimeOut > 0 || connTimeOut > 0) {
                client = client.clone();
                if (readTimeOut > 0) {
                    client.setReadTimeout(readTimeOut, TimeUnit.MILLISECONDS);
                }
                if (writeTimeOut > 0) {
                    client.setWriteTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
                }
                if (connTimeOut > 0) {
                    client.setConnectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
                }
            }
            call = client.newCall(request);
        }
        return call;
    }

    public Request getRequest() {
        return request;
    }

    public void execute(Callback callback) {
        // A null callback throws here, whereas the library skips onBefore and puts in a default
        // callback.
        callback.onBefore(request);
        OkHttpUtils.getInstance().execute(this, callback);
    }
}
