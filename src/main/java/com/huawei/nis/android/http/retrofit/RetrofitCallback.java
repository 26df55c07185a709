/*
 * Adapts Retrofit's Callback into a success path and a failure path for screens. HTTP 2xx replies
 * go to onResponseResult. Error replies and transport failures show an error prompt when
 * showError() allows it, then reach onRequestFailed. Whatever the outcome, the optional dialog is
 * dismissed last.
 */
package com.huawei.nis.android.http.retrofit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.huawei.nis.android.core.prompt.Prompt;
import com.huawei.nis.android.http.HttpHelper;
import com.huawei.nis.android.http.R;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 回调封装
 */
public abstract class RetrofitCallback<T> implements Callback<T> {
    public static final String TAG = RetrofitCallback.class.getSimpleName();

    public Context context;

    public int containerId;
    public Dialog dialog;

    public RetrofitCallback(Context context) {
        this(context, 0, null);
    }

    public RetrofitCallback(Context context, int containerId) {
        this(context, containerId, null);
    }

    public RetrofitCallback(Context context, int containerId, Dialog dialog) {
        this.context = context;
        this.containerId = containerId;
        this.dialog = dialog;
    }

    public RetrofitCallback(Context context, Dialog dialog) {
        this(context, 0, dialog);
    }

    /**
     * Override to return false to suppress prompts; onRequestFailed is still called either way.
     */
    public boolean showError() {
        return true;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Does nothing unless the context is an Activity. A positive containerId selects the Prompt
     * overload that shows the error in that container; otherwise the plain overload is used. The
     * text is first passed through HttpHelper.getMessageError.
     */
    public void showError(int code, String message, Throwable tr) {
        if (context != null && context instanceof Activity) {
            if (containerId > 0) {
                Prompt.error((Activity) context, containerId,
                        HttpHelper.getMessageError(context, code, message, tr));
            } else {
                Prompt.error((Activity) context, HttpHelper.getMessageError(context, code, message, tr));
            }
        }
    }

    /**
     * Empty by default; subclasses override it to react to failures after any prompt has been
     * shown.
     */
    public void onRequestFailed(Call<T> call, Throwable throwable) {
    }

    public abstract void onResponseResult(Call<T> call, T result);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            // The body may be null, for example on a 204 reply, and is handed to subclasses as is.
            onResponseResult(call, response.body());
        } else {
            //请求失败
            if (showError()) {
                showError(response.code(), response.message(), null);
            }
            onRequestFailed(call, new RetrofitException(response));
        }
        // Runs after both branches, so the dialog closes only once the result or failure has been
        // handled.
        dismiss();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Starts as the exception's own message, which may be null. It is replaced only for the
        // five exception types below.
        String errorTip = t.getMessage();
        //请求失败
        if (showError()) {
            if (t instanceof SocketTimeoutException) {
                //连接超时errorTip
                errorTip = context.getString(R.string.netowrk_socket_timeout);
            } else if (t instanceof UnknownHostException) {
                //无网络连接errorTip
                errorTip = context.getString(R.string.netowrk_unknown_host);
            } else if (t instanceof TimeoutException) {
                //连接超时errorTip
                errorTip = context.getString(R.string.netowrk_connect_timeout);
            } else if (t instanceof JsonSyntaxException) {
                //服务端返回数据异常errorTip
                errorTip = context.getString(R.string.server_return_error);
            } else if (t instanceof SSLHandshakeException) {
                //服务端连接异常errorTip
                errorTip = context.getString(R.string.server_connection_error);
            }

            Log.e(TAG, errorTip, t);
            // Transport failures carry no HTTP status, so the fixed code -1000 is reported
            // instead.
            showError(-1000, errorTip, t);
        }
        // Receives the original throwable, not the localized tip.
        onRequestFailed(call, t);
        dismiss();
    }
}
