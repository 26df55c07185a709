/*
 * Retrofit interface for one multipart POST to a per-call URL with headers supplied by the caller;
 * the reply is returned as a string-keyed map.
 */
package com.huawei.nis.android.gridbee.fileserver;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface FileCustomService
{
    @POST
    Call<Map<String, Object>> uploadImage(@Url String url, @HeaderMap Map<String, String> header,
            @Body MultipartBody filesBody);
}
