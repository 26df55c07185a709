/*
 * Retrofit interface for a file server. It covers downloads by id for files, images, thumbnails,
 * audio, video and icons, a file-info lookup, and multipart uploads for five of these kinds. The
 * paths are relative, so they resolve against the base URL of the Retrofit instance that creates
 * the service, and that base URL must end in a slash to keep its own path segment.
 */
package com.huawei.nis.android.gridbee.fileserver;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FileManageService
{
    /**
     * Each download returns the raw ResponseBody, so the caller reads the bytes itself. fileId
     * fills the path and appId becomes a query value, so id 42 with app 7 requests
     * "ado/file/api/v1/file/download/42?appId=7".
     */
    @GET("ado/file/api/v1/file/download/{fileId}")
    Call<ResponseBody> downloadFile(@Path("fileId") String fileId, @Query("appId") String appId);

    /**
     * Each "secure" method takes the same arguments as its plain twin and differs only by the
     * extra path segment.
     */
    @GET("ado/file/api/v1/file/download/secure/{fileId}")
    Call<ResponseBody> downloadAuthFile(@Path("fileId") String fileId, @Query("appId") String appId);

    @GET("ado/file/api/v1/image/download/{fileId}")
    Call<ResponseBody> downloadImage(@Path("fileId") String fileId, @Query("appId") String appId);

    @GET("ado/file/api/v1/image/download/secure/{fileId}")
    Call<ResponseBody> downloadAuthImage(@Path("fileId") String fileId, @Query("appId") String appId);

    @GET("ado/file/api/v1/thumbnail/download/{fileId}")
    Call<ResponseBody> downloadThumbnail(@Path("fileId") String fileId, @Query("appId") String appId);

    @GET("ado/file/api/v1/thumbnail/download/secure/{fileId}")
    Call<ResponseBody> downloadAuthThumbnail(@Path("fileId") String fileId, @Query("appId") String appId);

    @GET("ado/file/api/v1/audio/download/{fileId}")
    Call<ResponseBody> downloadAudio(@Path("fileId") String fileId, @Query("appId") String appId);

    @GET("ado/file/api/v1/audio/download/secure/{fileId}")
    Call<ResponseBody> downloadAuthAudio(@Path("fileId") String fileId, @Query("appId") String appId);

    @GET("ado/file/api/v1/video/download/{fileId}")
    Call<ResponseBody> downloadVideo(@Path("fileId") String fileId, @Query("appId") String appId);

    @GET("ado/file/api/v1/video/download/secure/{fileId}")
    Call<ResponseBody> downloadAuthVideo(@Path("fileId") String fileId, @Query("appId") String appId);

    @GET("ado/file/api/v1/icon/download/{fileId}")
    Call<ResponseBody> downloadIcon(@Path("fileId") String fileId, @Query("appId") String appId);

    @GET("ado/file/api/v1/icon/download/secure/{fileId}")
    Call<ResponseBody> downloadAuthIcon(@Path("fileId") String fileId, @Query("appId") String appId);

    /**
     * Unlike the downloads, the info lookup sends no appId.
     */
    @GET("ado/file/api/v1/file/{fileId}")
    Call<ResponseBody> getFileInfo(@Path("fileId") String fileId);

    /**
     * Uploads send appId and auth as query values, so passing true appends "auth=true". The
     * multipart body itself is built by the caller.
     */
    @POST("ado/file/api/v1/file/upload")
    Call<ResponseBody> uploadFile(@Query("appId") String appId, @Query("auth") boolean auth,
            @Body MultipartBody filesBody);

    @POST("ado/file/api/v1/image/upload")
    Call<ResponseBody> uploadImage(@Query("appId") String appId, @Query("auth") boolean auth,
            @Body MultipartBody filesBody);

    @POST("ado/file/api/v1/audio/upload")
    Call<ResponseBody> uploadAudio(@Query("appId") String appId, @Query("auth") boolean auth,
            @Body MultipartBody filesBody);

    @POST("ado/file/api/v1/video/upload")
    Call<ResponseBody> uploadVideo(@Query("appId") String appId, @Query("auth") boolean auth,
            @Body MultipartBody filesBody);

    @POST("ado/file/api/v1/icon/upload")
    Call<ResponseBody> uploadIcon(@Query("appId") String appId, @Query("auth") boolean auth,
            @Body MultipartBody filesBody);
}
