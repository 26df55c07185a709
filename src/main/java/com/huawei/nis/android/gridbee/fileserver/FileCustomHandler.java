/*
 * Uploads a list of local image files as one multipart POST to a URL the caller gives, and reports
 * the outcome through a FileCustomListener. The constructor builds the Retrofit service through
 * initManager. uploadImage turns the files into a body with filesToMultipartBody, and
 * executeUpload enqueues the call and maps the reply to success or CODE_FAILURE. The call is
 * asynchronous, so uploadImage returns before either listener method runs.
 */
package com.huawei.nis.android.gridbee.fileserver;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huawei.nis.android.http.HttpHelper;
import com.huawei.nis.android.http.progress.ProgressRequestListener;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FileCustomHandler
{
    public static final String TAG = "FileCustomHandler";

    public Context context;

    public Gson gson;

    public FileCustomService fileCustomService;

    public FileCustomHandler(Context context)
    {
        this.context = context;
        // If initManager fails it only logs, which leaves fileCustomService null. A later
        // uploadImage then throws inside its try block, and the listener receives CODE_FAILURE.
        initManager();
    }

    /**
     * 上传多张图片
     *
     * @param url
     * @param header
     * @param filePaths
     * @param progressRequestListener
     * @param fileCustomListener
     */
    public void uploadImage(String url, Map<String, String> header, @NonNull List<File> filePaths,
            ProgressRequestListener progressRequestListener, @NonNull FileCustomListener fileCustomListener)
    {
        // Errors thrown before the call is enqueued are logged and reported to
        // fileCustomListener as CODE_FAILURE.
        try
        {
            // Every part is labelled image/jpeg, whatever the file's real type.
            Call<Map<String, Object>> caller = fileCustomService.uploadImage(url, header,
                    filesToMultipartBody(filePaths, progressRequestListener, MediaType.parse("image/jpeg")));
            executeUpload(caller, fileCustomListener);
        }
        catch (Exception ex)
        {
            Log.e(TAG, "upload exception: " + ex.getMessage());
            fileCustomListener.onUploadFailed(FileResultCode.CODE_FAILURE, ex.getMessage());
        }
    }

    private void executeUpload(Call<Map<String, Object>> caller, @NonNull FileCustomListener fileCustomListener)
    {
        caller.enqueue(new Callback<Map<String, Object>>()
        {
            @Override
            public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response)
            {
                // Success needs both a 2xx status and a non-null parsed body. A 2xx reply with an
                // empty body is reported as a failure with the fixed message.
                if (response.isSuccessful() && response.body() != null)
                {
                    try
                    {
                        // An exception thrown by the listener's own onUploadSuccess is caught and
                        // reported again through onUploadFailed, so one listener may receive both
                        // calls.
                        fileCustomListener.onUploadSuccess(response.body());
                    }
                    catch (Exception ex)
                    {
                        Log.e(TAG, "解析上传成功结果失败: " + ex.getMessage());
                        fileCustomListener.onUploadFailed(FileResultCode.CODE_FAILURE, ex.getMessage());
                    }
                }
                else
                {
                    fileCustomListener.onUploadFailed(FileResultCode.CODE_FAILURE, "服务异常");
                }
                // Both callbacks cancel the call only after the listener has been told the result.
                call.cancel();
            }

            @Override
            public void onFailure(Call<Map<String, Object>> call, Throwable t)
            {
                if (fileCustomListener != null)
                {
                    fileCustomListener.onUploadFailed(FileResultCode.CODE_FAILURE, t.getMessage());
                }
                call.cancel();
            }
        });
    }

    private MultipartBody filesToMultipartBody(List<File> files,
            ProgressRequestListener progressRequestListener, MediaType mediaType)
    {
        try
        {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            // Files that fail checkFileExists are skipped without notice, so the body may carry
            // fewer parts than the list has entries. Every part uses the form name "file".
            for (File file : files)
            {
                if (!checkFileExists(file))
                {
                    continue;
                }
                RequestBody requestFile = RequestBody.create(mediaType, file);
                if (progressRequestListener == null)
                {
                    builder.addFormDataPart("file", file.getName(), requestFile);
                }
                else
                {
                    FileProgressRequestBody fileProgressRequestBody = new FileProgressRequestBody(
                            requestFile, progressRequestListener);
                    builder.addFormDataPart("file", file.getName(), fileProgressRequestBody);
                }
            }
            builder.setType(MultipartBody.FORM);
            return builder.build();
        }
        catch (Exception ex)
        {
            Log.e(TAG, "filesToMultipartBody exception: " + ex.getMessage());
            // OkHttp refuses to build a multipart body that has no parts, so an empty list, or one
            // where every file is skipped, ends here with a null body.
            return null;
        }
    }

    private boolean checkFileExists(File file)
    {
        // Rejects null, a directory, or any path that is not an existing regular file.
        if (file == null || !file.isFile() || !file.exists())
        {
            Log.d(TAG, "文件不存在!");
            return false;
        }
        else
        {
            return true;
        }
    }

    private void initManager()
    {
        try
        {
            gson = new GsonBuilder().serializeNulls().create();
            // The service comes from HttpHelper.createRetrofit with this context. A full URL
            // passed to uploadImage overrides that instance's base URL, while a relative one is
            // resolved against it.
            fileCustomService = HttpHelper.createRetrofit(context, FileCustomService.class);
        }
        catch (Exception ex)
        {
            Log.e(TAG, "初始化失败: " + ex.getMessage());
        }
    }
}
