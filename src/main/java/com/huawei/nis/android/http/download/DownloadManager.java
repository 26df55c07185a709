/*
 * Downloads a file from a URL asynchronously through Retrofit and saves the response body to a
 * given path, then reports the result to an optional DownloadListener. downLoad builds a
 * DownloadService from HttpHelper's Retrofit builder. When a ProgressDialog is passed, it swaps in
 * an OkHttp client wrapped by ProgressHttpUtils, so MyUIProgressResponseListener updates the
 * dialog while bytes arrive. The enqueued callback copies the body to disk with
 * writeResponseBodyToDisk and then calls the success or failure callback.
 */
package com.huawei.nis.android.http.download;

import android.app.ProgressDialog;
import android.content.Context;

import com.huawei.nis.android.http.HttpHelper;
import com.huawei.nis.android.http.R;
import com.huawei.nis.android.http.progress.ProgressHttpUtils;
import com.huawei.nis.android.http.progress.UIProgressResponseListener;
import com.huawei.nis.android.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 下载管理器类，用来下载文件
 * 
 */
public class DownloadManager {
    /** 打印日志的标签 */
    public static final String TAG = "DownloadManager";

    /**
     * 下载的响应类，用来处理监听进度
     * 
     */
    public class MyUIProgressResponseListener extends UIProgressResponseListener {

        public Context context;

        public ProgressDialog progress;

        public MyUIProgressResponseListener(Context context, ProgressDialog progress) {
            this.context = context;
            this.progress = progress;
        }

        // progress 显示下载进度
        @Override
        public void onUIResponseProgress(long bytesRead, long contentLength, String fileName, boolean done) {
            // The product is taken in long before dividing, so large files do not overflow int.
            // For example, 512 of 2048 bytes gives 51200 / 2048 = 25. With an unknown length (0 or
            // less), the dialog shows 0 until done and then 100.
            int pro = contentLength > 0 ? (int) ((bytesRead * 100) / contentLength) : (done ? 100 : 0);
            progress.setProgress(pro);
            // Clearing the percent format leaves only the custom text set below as the dialog's
            // label.
            progress.setProgressPercentFormat(null);
            // The downing_progress string is filled with the percent value and the file name.
            String message = context.getString(R.string.downing_progress, pro, fileName);
            progress.setProgressNumberFormat(message);
        }
    }

    /**
     * 下载文件
     * 
     * @param context 上下文
     * @param progress 下载的时候的进度条，可以为空：如果传进度条，该下载方法会实现对响应体的拦截，这样在监听器中会实时响应下载进度信息。如果传空，中间件就直接执行逻辑
     * @param downLoadUri 下载的URL地址，URL地址参照@GET注解的说明
     * @param filePath 下载的结果保存的完整文件路径
     * @param listener 响应监听器，如果为空就忽略
     */
    public void downLoad(final Context context, ProgressDialog progress, String downLoadUri, final String filePath,
            final DownloadListener listener) {
        try {
            Retrofit.Builder builder = HttpHelper.createRetrofitBuilder(context, DownloadService.class);
            // Without a dialog, the builder keeps the client that HttpHelper already set up, and
            // no progress interception happens.
            if (progress != null) {
                // The client builder comes from the same configuration used for DownloadService,
                // so the progress client keeps those settings and only adds response-body
                // interception.
                OkHttpClient.Builder clientBuilder = HttpHelper.getConfig().client(context, DownloadService.class);
                UIProgressResponseListener progressListener = new MyUIProgressResponseListener(context,
                        progress);
                OkHttpClient client = ProgressHttpUtils.createHttpClient(clientBuilder, progressListener).build();
                builder.client(client);
            }
            Retrofit retrofit = builder.build();
            DownloadService download = retrofit.create(DownloadService.class);
            Call<ResponseBody> call = download.download(downLoadUri);
            // enqueue returns at once, so the outcome reaches the caller only through the listener
            // callbacks.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A non-2xx status is reported as a failure carrying the HTTP reason phrase,
                    // and nothing is written to disk.
                    if (response.isSuccessful()) {
                        ResponseBody responseBody = response.body();
                        // The body stream is read to its end here, so progress updates keep
                        // arriving during this copy.
                        boolean writtenToDisk = writeResponseBodyToDisk(responseBody, filePath);
                        if (writtenToDisk) {
                            Log.d(TAG, "下载成功:" + filePath);
                            if (listener != null) {
                                listener.onDownloadSuccessed(context, filePath);
                            }
                        } else {
                            Log.d(TAG, "下载失败:" + filePath);
                            if (listener != null) {
                                listener.onDownloadFailed(context, "下载写文件失败.");
                            }
                        }
                    } else {
                        Log.d(TAG, response.message());
                        if (listener != null) {
                            listener.onDownloadFailed(context, response.message());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d(TAG, t.getMessage());
                    if (listener != null) {
                        listener.onDownloadFailed(context, t.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            if (listener != null) {
                listener.onDownloadFailed(context, e.getMessage());
            }
        }
    }

    /**
     * Copies the body stream into filePath, replacing any existing file, and returns true only
     * when the whole stream is written and flushed. An IOException while opening or copying
     * returns false. A failure while closing either stream is caught by the outer handler and also
     * returns false.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String filePath) {
        try {
            File futureStudioIconFile = new File(filePath);
            InputStream inputStream = null;
            FileOutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                body.contentLength();

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    // read returns -1 at the end of the stream, and the loop writes only the bytes
                    // counted in each read.
                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                Log.e(TAG, "下载文件失败: " + filePath, e);
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "下载文件存储路径存在问题: " + filePath, e);
            return false;
        }
    }
}
