/*
 * Fetches a second user's token from account JSON, then that user's info by token. Each method
 * returns a Retrofit Call and reports through SecondUserListener.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.seconduser;

import android.content.Context;
import android.support.annotation.Keep;

import retrofit2.Call;

@Keep
public interface SecondUserHandler {
    Call<Object> getSecondUserToken(Context context, String accountJson, SecondUserListener listener);

    Call<Object> getSecondUserInfo(Context context, String token, SecondUserListener listener);
}
