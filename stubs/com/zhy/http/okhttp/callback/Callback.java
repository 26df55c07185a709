// Stand-in for okhttputils (com.zhy:okhttputils 2.0.x) Callback; the result type of an okhttp 2.7.5 call.
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public abstract class Callback<T> {
    /** Called on the calling thread just before the request is sent. */
    public void onBefore(Request request) {
    }

    /** Called on the main thread with the fraction (0..1) of the body read so far. */
    public void inProgress(float progress) {
    }

    /** Called on okhttp's worker thread to turn the response into the result. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
