/*
 * Wraps a Retrofit file service for an Android app. Downloads fetch a file by id and stream the
 * body to a local path, and uploads send a list of files as one multipart form and parse a JSON
 * result. Download methods build a fresh service per call, optionally with a progress-reporting
 * client, while uploads reuse the service built once in the constructor. Each upload is tracked in
 * callMap under a random key that is returned to the caller so cancelUpload can stop it, and the
 * upload callbacks remove that key when the call ends. Results reach callers only through listener
 * callbacks, with code 2 used for local, parse or transport failures.
 */
package com.huawei.nis.android.gridbee.fileserver;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.huawei.nis.android.http.HttpHelper;
import com.huawei.nis.android.http.progress.ProgressHttpUtils;
import com.huawei.nis.android.http.progress.ProgressRequestListener;
import com.huawei.nis.android.http.progress.ProgressResponseListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FileServerManager {

    public static final String TAG = "FileServerManager";


    /**
     * Sent with every download and upload request, but not with getFileInfo.
     */
    public String appId;
    public Context context;
    /**
     * Built once by initManager and used only by the upload methods; if that setup threw, it stays
     * null and every upload returns an empty key.
     */
    public FileManageService fileManageService;
    /**
     * Created in initManager and used to parse the JSON bodies of upload results, failed downloads
     * and getFileInfo.
     */
    public Gson gson;

    /**
     * Maps each upload key from productUploadMapKey to its pending call; an entry is added when an
     * upload starts and removed by cancelUpload, whether the caller cancels or the upload callback
     * finishes.
     */
    public Map<String, Call<ResponseBody>> callMap = new HashMap<>();

    /**
     * initManager runs here, so gson and fileManageService are set, or left null on failure,
     * before any public method runs.
     */
    public FileServerManager(Context context, @NonNull String appId) {
        this.context = context;
        this.appId = appId;
        initManager();
    }


    /**
     * Cancels only a call that has been enqueued or executed and is not already cancelled; a null
     * call, such as one for a key already removed, is ignored.
     */
    private void cancelUploadRequest(Call<ResponseBody> call) {
        if (call != null && call.isExecuted() && !call.isCanceled()) {
            call.cancel();
        }
    }

    /**
     * Rejects null, directories and missing paths; filesToMultipartBody skips such files instead
     * of failing the whole upload.
     */
    private boolean checkFileExists(File file) {
        if (file == null || !file.isFile() || !file.exists()) {
            Log.d(TAG, "文件不存在!");
            return false;
        }
        return true;
    }


    /**
     * When a progress listener is given, the builder's client is replaced by one that wraps the
     * configured client and reports response progress. Any setup error returns null, and the
     * calling download method then returns without notifying its download listener.
     */
    private FileManageService createFileManageService(ProgressResponseListener responseListener) {
        try {
            Retrofit.Builder builder = HttpHelper.createRetrofitBuilder(context, FileManageService.class);
            if (responseListener != null) {
                builder.client(ProgressHttpUtils.createHttpClient(
                        HttpHelper.getConfig().client(context, FileManageService.class), responseListener).build());
            }
            return builder.build().create(FileManageService.class);
        } catch (Exception e) {
            Log.e(TAG, "初始化下载 FileManageService 失败: " + e.getMessage());
            return null;
        }
    }


    /**
     * Runs the download asynchronously. A successful response is written to filePath and the
     * listener gets the path, or code 2 if writing fails; an error response is parsed for its code
     * and message. An error response with no error body, or a null listener, produces no callback
     * at all.
     */
    private void executeDownload(Call<ResponseBody> call, final String filePath, final FileDownloadListener downloadListener) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    boolean writeOk = writeResponseBodyToDisk(response.body(), filePath);
                    Log.e(TAG, "写入文件成功? " + writeOk);
                    if (downloadListener != null) {
                        if (writeOk) {
                            downloadListener.onDownloadSuccess(filePath);
                        } else {
                            downloadListener.onDownloadFailed(2, "写入文件失败");
                        }
                    }
                } else if (downloadListener != null && response.errorBody() != null) {
                    try {
                        // A raw FileResultResponse is used because only code and msg are read. If
                        // parsing fails, it is logged and the listener is told with code 2.
                        FileResultResponse fileResult = gson.fromJson(response.errorBody().string(), FileResultResponse.class);
                        downloadListener.onDownloadFailed(fileResult.getCode(), fileResult.getMsg());
                    } catch (Exception e) {
                        Log.e(TAG, "解析下载结果失败: " + e.getMessage());
                        downloadListener.onDownloadFailed(2, "下载文件失败");
                    }
                }
                // The call is cancelled once its result has been handled, here and in onFailure
                // alike; the file is already written by then.
                call.cancel();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "下载文件失败: " + t.getMessage());
                if (downloadListener != null) {
                    downloadListener.onDownloadFailed(2, "下载文件失败");
                }
                call.cancel();
            }
        });
    }

    /**
     * Runs the upload asynchronously. A server result code of 1 means success and passes the
     * parsed FileInfoResult list; any other code is forwarded with its message. HTTP errors, empty
     * bodies, parse errors and transport failures all report code 2, except that a transport
     * failure passes the exception message. Every path ends in cancelUpload(key), which drops the
     * call from callMap.
     */
    private void executeUpload(Call<ResponseBody> call, final FileUploadListener uploadListener, final String key) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    if (uploadListener != null) {
                        uploadListener.onUploadFailed(2, "服务异常");
                    }
                    cancelUpload(key);
                    return;
                }

                try {
                    // The TypeToken keeps the generic type, so Gson builds data as a list of
                    // FileInfoResult objects rather than generic maps.
                    Type type = new TypeToken<FileResultResponse<List<FileInfoResult>>>() {
                    }.getType();
                    String resultJson = response.body().string();
                    Log.e(TAG, "onResponse = " + resultJson);
                    FileResultResponse<List<FileInfoResult>> fileResult = gson.fromJson(resultJson, type);
                    Log.e(TAG, "onResponse fileResult = " + fileResult);
                    if (uploadListener != null) {
                        if (1 == fileResult.getCode()) {
                            uploadListener.onUploadSuccess(fileResult.getData());
                        } else {
                            uploadListener.onUploadFailed(fileResult.getCode(), fileResult.getMsg());
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "解析上传成功结果失败: " + e.getMessage());
                    if (uploadListener != null) {
                        uploadListener.onUploadFailed(2, "服务异常");
                    }
                }
                // Reached after both a handled result and a caught parse error, so the key is
                // freed either way.
                cancelUpload(key);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (uploadListener != null) {
                    uploadListener.onUploadFailed(2, t.getMessage());
                }
                cancelUpload(key);
            }
        });
    }

    /**
     * Adds each existing file as a part named file with its own file name, wrapped in
     * FileProgressRequestBody when a progress listener is given. Missing files are skipped, so the
     * form can hold fewer parts than the list. If no file exists, OkHttp rejects a multipart body
     * with no parts, and the catch returns null.
     */
    private MultipartBody filesToMultipartBody(List<File> files, ProgressRequestListener requestListener, MediaType mediaType) {
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            for (File file : files) {
                if (!checkFileExists(file)) {
                    continue;
                }
                // The same mediaType is used for every part, whatever each file's real type.
                RequestBody fileRequestBody = RequestBody.create(mediaType, file);
                if (requestListener != null) {
                    builder.addFormDataPart("file", file.getName(),
                            new FileProgressRequestBody(fileRequestBody, requestListener));
                } else {
                    builder.addFormDataPart("file", file.getName(), fileRequestBody);
                }
            }
            // FORM makes the whole body multipart/form-data, independent of the per-part
            // mediaType.
            builder.setType(MultipartBody.FORM);
            return builder.build();
        } catch (Exception e) {
            Log.e(TAG, "filesToMultipartBody exception: " + e.getMessage());
            return null;
        }

    }

    /**
     * Errors are only logged, so gson or fileManageService may stay null; the upload methods check
     * fileManageService before using it.
     */
    private void initManager() {
        try {
            gson = new GsonBuilder().serializeNulls().create();
            // 初始化服务
            fileManageService = HttpHelper.createRetrofit(context, FileManageService.class);
        } catch (Exception e) {
            Log.e(TAG, "初始化失败: " + e.getMessage());
        }
    }

    /**
     * A random UUID, so each upload gets its own entry in callMap even when several run at once.
     */
    private String productUploadMapKey() {
        return UUID.randomUUID().toString();
    }

    /**
     * Creates missing parent directories, then copies the body into the file in 4 KB chunks,
     * replacing any earlier content. Returns false on any I/O error, including a failed mkdirs,
     * which shows up as an exception when the output stream opens.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String filePath) {
        boolean isWriteSuccess = false;
        File file = new File(filePath);
        if (!file.exists()) {
            // 没有文件夹就创建一个
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                if (!dir.mkdirs()) {
                    Log.e(TAG, "创建下载目录失败");
                }
            }
        }
        // try-with-resources closes both streams even when the copy throws partway through.
        try (InputStream inputStream = body.byteStream();
             OutputStream outputStream = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024 * 4];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            isWriteSuccess = true;
        } catch (Exception e) {
            isWriteSuccess = false;
            Log.e(TAG, "写入文件失败: " + e.getMessage());
        }
        return isWriteSuccess;
    }

    /**
     * 依据用户取消上传
     */
    public void cancelUpload(String key) {
        // A null key is ignored; an unknown key does nothing, because get returns null and remove
        // finds no entry.
        if (key == null) {
            return;
        }
        cancelUploadRequest(callMap.get(key));
        callMap.remove(key);
    }

    /***************** 下载 *****************/
    public void downloadImage(String fileId, String filePath, boolean withAuth,
                              ProgressResponseListener responseListener, FileDownloadListener downloadListener) {
        // An empty path only logs and returns, without calling downloadListener.
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "保存路径不能为空");
            return;
        }
        // A new service is created on each download, so a progress listener applies only to this
        // request.
        FileManageService service = createFileManageService(responseListener);
        if (service == null) {
            return;
        }
        // withAuth selects the authenticated endpoint; both variants send fileId and appId.
        Call<ResponseBody> downloadCall = withAuth ? service.downloadAuthImage(fileId, appId) : service.downloadImage(fileId, appId);
        executeDownload(downloadCall, filePath, downloadListener);
    }


    /**
     * Same flow as downloadImage, against the icon endpoints.
     */
    public void downloadIcon(String fileId, String filePath, boolean withAuth,
                             ProgressResponseListener responseListener, FileDownloadListener downloadListener) {
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "保存路径不能为空");
            return;
        }
        FileManageService service = createFileManageService(responseListener);
        if (service == null) {
            return;
        }
        Call<ResponseBody> downloadCall = withAuth ? service.downloadAuthIcon(fileId, appId) : service.downloadIcon(fileId, appId);
        executeDownload(downloadCall, filePath, downloadListener);
    }


    /**
     * Same flow as downloadImage, against the general file endpoints.
     */
    public void downloadFile(String fileId, String filePath, boolean withAuth,
                             ProgressResponseListener responseListener, FileDownloadListener downloadListener) {
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "保存路径不能为空");
            return;
        }
        FileManageService service = createFileManageService(responseListener);
        if (service == null) {
            return;
        }
        Call<ResponseBody> downloadCall = withAuth ? service.downloadAuthFile(fileId, appId) : service.downloadFile(fileId, appId);
        executeDownload(downloadCall, filePath, downloadListener);
    }

    /**
     * Same flow as downloadImage, against the video endpoints.
     */
    public void downloadVideo(String fileId, String filePath, boolean withAuth,
                              ProgressResponseListener responseListener, FileDownloadListener downloadListener) {
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "保存路径不能为空");
            return;
        }
        FileManageService service = createFileManageService(responseListener);
        if (service == null) {
            return;
        }
        Call<ResponseBody> downloadCall = withAuth ? service.downloadAuthVideo(fileId, appId) : service.downloadVideo(fileId, appId);
        executeDownload(downloadCall, filePath, downloadListener);
    }

    /**
     * Same flow as downloadImage, against the audio endpoints.
     */
    public void downloadAudio(String fileId, String filePath, boolean withAuth,
                              ProgressResponseListener responseListener, FileDownloadListener downloadListener) {
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "保存路径不能为空");
            return;
        }
        FileManageService service = createFileManageService(responseListener);
        if (service == null) {
            return;
        }
        Call<ResponseBody> downloadCall = withAuth ? service.downloadAuthAudio(fileId, appId) : service.downloadAudio(fileId, appId);
        executeDownload(downloadCall, filePath, downloadListener);
    }

    /**
     * Same flow as downloadImage, against the thumbnail endpoints.
     */
    public void downloadThumbnail(String fileId, String filePath, boolean withAuth,
                                  ProgressResponseListener responseListener, FileDownloadListener downloadListener) {
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "保存路径不能为空");
            return;
        }
        FileManageService service = createFileManageService(responseListener);
        if (service == null) {
            return;
        }
        Call<ResponseBody> downloadCall = withAuth ? service.downloadAuthThumbnail(fileId, appId) : service.downloadThumbnail(fileId, appId);
        executeDownload(downloadCall, filePath, downloadListener);
    }

    // 上传后获取文件信息
    public FileInfoResult getFileInfo(String fileId) {
        // 以下为同步调用方法
        try {
            // execute() blocks until the response arrives, so on Android this must run off the
            // main thread; it builds its own service instead of using fileManageService.
            Response<ResponseBody> response = HttpHelper.createRetrofit(context, FileManageService.class).getFileInfo(fileId).execute();
            if (response.isSuccessful() && response.body() != null) {
                String resultJson = response.body().string();
                Log.e(TAG, "返回结果: " + resultJson);
                Type type = new TypeToken<FileResultResponse<FileInfoResult>>() {
                }.getType();
                FileResultResponse<FileInfoResult> fileResult = gson.fromJson(resultJson, type);
                // Null is returned when the response fails, has no body or cannot be parsed, and
                // also when the parsed result carries no data.
                return fileResult.getData();
            }
        } catch (Exception e) {
            Log.e(TAG, "获取上传后文件基本信息失败: " + e.getMessage());
        }
        return null;
    }

    /*************** 上传 ***************/
    public String uploadFile(List<File> fileList, boolean withAuth,
                             ProgressRequestListener requestListener, FileUploadListener uploadListener) {
        // An empty key means no upload was started, and no listener call is made.
        if (fileList == null || fileList.size() == 0) {
            return "";
        }
        if (fileManageService == null) {
            return "";
        }

        // The key is created before the body is built and is returned even if a later step throws;
        // cancelUpload with a key that never reached callMap does nothing.
        String key = productUploadMapKey();
        try {
            MultipartBody multipartBody = filesToMultipartBody(fileList, requestListener,
                    MediaType.parse("multipart/form-data"));
            Call<ResponseBody> uploadCall = fileManageService.uploadFile(appId, withAuth, multipartBody);
            // The call is stored before enqueue, so a callback that finishes quickly removes an
            // existing entry instead of running before the put.
            callMap.put(key, uploadCall);
            executeUpload(uploadCall, uploadListener, key);
        } catch (Exception e) {
            Log.e(TAG, "upload exception: " + e.getMessage());
        }
        return key;
    }

    /**
     * Same flow as uploadFile, with image/jpeg parts and the image upload endpoint.
     */
    public String uploadImage(List<File> fileList, boolean withAuth,
                              ProgressRequestListener requestListener, FileUploadListener uploadListener) {
        if (fileList == null || fileList.size() == 0) {
            return "";
        }
        if (fileManageService == null) {
            return "";
        }

        String key = productUploadMapKey();
        try {
            MultipartBody multipartBody = filesToMultipartBody(fileList, requestListener, MediaType.parse("image/jpeg"));
            Call<ResponseBody> uploadCall = fileManageService.uploadImage(appId, withAuth, multipartBody);
            callMap.put(key, uploadCall);
            executeUpload(uploadCall, uploadListener, key);
        } catch (Exception e) {
            Log.e(TAG, "upload exception: " + e.getMessage());
        }
        return key;
    }

    /**
     * Same flow as uploadFile against the video upload endpoint; parts are typed audio/mpeg, the
     * same as in uploadAudio.
     */
    public String uploadVideo(List<File> fileList, boolean withAuth,
                              ProgressRequestListener requestListener, FileUploadListener uploadListener) {
        if (fileList == null || fileList.size() == 0) {
            return "";
        }
        if (fileManageService == null) {
            return "";
        }

        String key = productUploadMapKey();
        try {
            MultipartBody multipartBody = filesToMultipartBody(fileList, requestListener, MediaType.parse("audio/mpeg"));
            Call<ResponseBody> uploadCall = fileManageService.uploadVideo(appId, withAuth, multipartBody);
            callMap.put(key, uploadCall);
            executeUpload(uploadCall, uploadListener, key);
        } catch (Exception e) {
            Log.e(TAG, "upload exception: " + e.getMessage());
        }
        return key;
    }

    /**
     * Same flow as uploadFile, with audio/mpeg parts and the audio upload endpoint.
     */
    public String uploadAudio(List<File> fileList, boolean withAuth,
                              ProgressRequestListener requestListener, FileUploadListener uploadListener) {
        if (fileList == null || fileList.size() == 0) {
            return "";
        }
        if (fileManageService == null) {
            return "";
        }

        String key = productUploadMapKey();
        try {
            MultipartBody multipartBody = filesToMultipartBody(fileList, requestListener, MediaType.parse("audio/mpeg"));
            Call<ResponseBody> uploadCall = fileManageService.uploadAudio(appId, withAuth, multipartBody);
            callMap.put(key, uploadCall);
            executeUpload(uploadCall, uploadListener, key);
        } catch (Exception e) {
            Log.e(TAG, "upload exception: " + e.getMessage());
        }
        return key;
    }

    /**
     * Same flow as uploadFile, with image/jpeg parts and the icon upload endpoint.
     */
    public String uploadIcon(List<File> fileList, boolean withAuth,
                             ProgressRequestListener requestListener, FileUploadListener uploadListener) {
        if (fileList == null || fileList.size() == 0) {
            return "";
        }
        if (fileManageService == null) {
            return "";
        }

        String key = productUploadMapKey();
        try {
            MultipartBody multipartBody = filesToMultipartBody(fileList, requestListener, MediaType.parse("image/jpeg"));
            Call<ResponseBody> uploadCall = fileManageService.uploadIcon(appId, withAuth, multipartBody);
            callMap.put(key, uploadCall);
            executeUpload(uploadCall, uploadListener, key);
        } catch (Exception e) {
            Log.e(TAG, "upload exception: " + e.getMessage());
        }
        return key;
    }

}
