// Stand-in for okhttputils (com.zhy:okhttputils 2.0.x) OkHttpUtils; hands requests on to okhttp 2.7.5.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

/**
 * Shares one client and a main-looper handler; execute enqueues the call and posts each outcome to
 * the callback on the main thread, with any 4xx or 5xx status sent as an error.
 */
public class OkHttpUtils {
    private static OkHttpUtils mInstance;
    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;

    private OkHttpUtils() {
        mOkHttpClient = new OkHttpClient();
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /** Runs the call on okhttp's dispatcher; results go to the callback on the main thread. */
    public void execute(final RequestCall requestCall, final Callback callback) {
        requestCall.getCall().enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendFailResultCallback(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                if (response.code() >= 400 && response.code() <= 599) {
                    String body;
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        body = "HTTP " + response.code();
                    }
                    sendFailResultCallback(response.request(), new RuntimeException(body), callback);
                    return;
                }
                try {
                    Object o = callback.parseNetworkResponse(response);
                    sendSuccessResultCallback(o, callback);
                } catch (Exception e) {
                    sendFailResultCallback(response.request(), e, callback);
                }
            }
        });
    }

    private void sendFailResultCallback(final Request request, final Exception e, final Callback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void sendSuccessResultCallback(final Object object, final Callback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object);
            }
        });
    }
}
