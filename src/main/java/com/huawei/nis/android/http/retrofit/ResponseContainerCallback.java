package com.huawei.nis.android.http.retrofit;

import android.app.Dialog;
import android.content.Context;

import retrofit2.Call;

/**
 * 带有响应结果通用封装
 */
public abstract class ResponseContainerCallback<T> extends RetrofitCallback<ResponseContainer<T>> {

    public ResponseContainerCallback(Context context) {
        super(context);
    }

    public ResponseContainerCallback(Context context, int containerId) {
        super(context, containerId);
    }

    public ResponseContainerCallback(Context context, int containerId, Dialog dialog) {
        super(context, containerId, dialog);
    }

    public ResponseContainerCallback(Context context, Dialog dialog) {
        super(context, dialog);
    }

    public abstract void onRequestSuccessed(T result);

    /**
     * An HTTP success is split again by the container's own flag. Only a successful container, or
     * an HTTP success with no body, reaches onRequestSuccessed (with a null result for no body);
     * otherwise the container's code and message go to the prompt and to onRequestFailed.
     */
    @Override
    public void onResponseResult(Call<ResponseContainer<T>> call, ResponseContainer<T> result) {
        if (result == null) {
            onRequestSuccessed(null);
        } else if (result.isSuccessed()) {
            onRequestSuccessed(result.getResult());
        } else {
            /**
             * 请求成功，执行逻辑错误
             */
            if (showError()) {
                showError(result.getCode(), result.getMsg(), null);
            }
            onRequestFailed(call, new RetrofitException(result.getCode(), result.getMsg()));
        }
    }
}
