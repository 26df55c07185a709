/*
 * Downloads a URL to local storage through a Retrofit DownloadService and can drive a
 * ProgressDialog from OkHttp progress callbacks. downLoad builds the client, stores the pending
 * call and enqueues it. onResponse picks a file name, writes the body with
 * writeResponseBodyToDisk, notifies the listener, optionally saves to the system album and records
 * the URL-to-path mapping in CacheFileUtil. cancelDownload cancels the stored call and raises
 * mUserCancel, which onFailure reads to tell a user cancel from a real error.
 */
package com.huawei.nis.android.gridbee.web.webview.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.nis.android.gridbee.R;
import com.huawei.nis.android.gridbee.web.webview.util.FileUtil;
import com.huawei.nis.android.gridbee.web.webview.util.HttpErrorManager;
import com.huawei.nis.android.gridbee.web.webview.util.CacheFileUtil;
import com.huawei.nis.android.http.HttpHelper;
import com.huawei.nis.android.http.download.DownloadListener;
import com.huawei.nis.android.http.download.DownloadManager;
import com.huawei.nis.android.http.download.DownloadService;
import com.huawei.nis.android.http.progress.ProgressHttpUtils;
import com.huawei.nis.android.http.progress.UIProgressResponseListener;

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

public class BGDownloadManager {
    public static final String TAG = DownloadManager.class.getSimpleName();

    /**
     * Holds only the latest call; a second downLoad on the same instance replaces it, so
     * cancelDownload then reaches only the newer one.
     */
    public Call<ResponseBody> mDownloadCall;
    /**
     * Reset to false by each downLoad and set true by cancelDownload; onFailure reads it to choose
     * between an empty message and a translated HTTP error.
     */
    public boolean mUserCancel;

    public void downLoad(final Context context, ProgressDialog dialog, final String url,
                         final boolean saveToAlbum, final DownloadListener listener) {
        try {
            Retrofit.Builder builder = HttpHelper.createRetrofitBuilder(context, DownloadService.class);
            // Only with a dialog is the client rebuilt through ProgressHttpUtils, so that progress
            // events reach MyUIProgressResponseListener; without one the builder's own client is
            // used.
            if (dialog != null) {
                //创建带有Loading效果
                OkHttpClient.Builder clientBuilder = HttpHelper.getConfig().client(context, DownloadService.class);
                OkHttpClient client = ProgressHttpUtils.createHttpClient(clientBuilder, new MyUIProgressResponseListener(context, dialog))
                        .build();
                builder.client(client);
            }

            DownloadService downLoadService = builder.build().create(DownloadService.class);
            mUserCancel = false;
            mDownloadCall = downLoadService.download(url);
            mDownloadCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        // The header name is tried first, and the URL is used only when the header
                        // yields an empty name.
                        String fileName = FileUtil.getFileNameFromHeader(response.headers());
                        if (TextUtils.isEmpty(fileName))
                            fileName = FileUtil.getFileNameFromUrl(url);

                        String filePath = FileUtil.getSavePath(context, saveToAlbum, fileName);
                        if (writeResponseBodyToDisk(response.body(), filePath)) {
                            Log.d(TAG, "下载成功:" + filePath);
                            // The listener hears of success before the album save and the cache
                            // mapping run, so onDownloadSuccessed cannot rely on either being done
                            // yet.
                            if (listener != null) {
                                listener.onDownloadSuccessed(context, filePath);
                            }

                            if (saveToAlbum) {
                                //存入系统相册.
                                FileUtil.save2systemAlbum(context, filePath);
                            }
                            //设置URL和filePath对应.
                            CacheFileUtil.getInstance(context).setFilePath(url, filePath);
                        } else {
                            Log.d(TAG, "下载失败:" + filePath);
                            if (listener != null) {
                                listener.onDownloadFailed(context, "下载写文件失败.");
                            }
                        }
                    } else {
                        // A non-2xx status writes nothing and passes the HTTP status message on as
                        // the failure text.
                        Log.d(TAG, response.message());
                        if (listener != null) {
                            listener.onDownloadFailed(context, response.message());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d(TAG, t.getMessage());
                    // Cancelling the call also ends here, so an empty message marks a user cancel
                    // and any other failure gets a readable HTTP error text.
                    if (listener != null) {
                        /**
                         * 区分用户点击取消导致的取消和其他情况产生的失败
                         */
                        String errorMessage = mUserCancel ? "" : HttpErrorManager.getHttpErrorMessage(context, t);
                        listener.onDownloadFailed(context, errorMessage);
                    }
                }
            });

        } catch (Exception e) {
            if (listener != null) {
                listener.onDownloadFailed(context, e.getMessage());
            }
        }
    }

    // 取消下载
    public void cancelDownload() {
        // Does nothing before the first downLoad, since no call has been stored yet.
        if (mDownloadCall != null) {
            mDownloadCall.cancel();
            mUserCancel = true;
        }
    }

    /**
     * Its dialog must be non-null; downLoad creates this listener only when a dialog is given.
     */
    public class MyUIProgressResponseListener extends UIProgressResponseListener {
        public Context context;
        public ProgressDialog progress;

        public MyUIProgressResponseListener(Context context, ProgressDialog dialog) {
            this.context = context;
            this.progress = dialog;
        }

        @Override
        public void onUIResponseProgress(long bytesRead, long contentLength, String url, boolean done) {
            // Example: 512 of 2048 bytes gives 512*100/2048 = 25. An unknown or zero length gives
            // 0 instead of a division by zero, and the math runs in long so large files do not
            // overflow.
            int value = contentLength > 0 ? (int) (bytesRead * 100 / contentLength) : 0;
            progress.setProgress(value);
            // The null percent format hides the built-in percentage, and the number text is
            // replaced by the localized caption holding the value and the URL.
            progress.setProgressPercentFormat(null);
            String text = context.getString(R.string.downing_progress, value, url);
            progress.setProgressNumberFormat(text);
        }
    }

    /**
     * Copies the body in 4096-byte chunks. It returns true only when the copy and both closes
     * succeed. A close failure in finally replaces even the inner return true, and the outer catch
     * turns it into false.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String targetFile) {
        try {
            File file = new File(targetFile);
            InputStream is = null;
            byte[] buf = new byte[4096];
            FileOutputStream fos = null;
            try {
                body.contentLength();
                is = body.byteStream();
                fos = new FileOutputStream(file);
                while (true) {
                    int len = is.read(buf);
                    if (len == -1) {
                        break;
                    }
                    fos.write(buf, 0, len);
                }
                fos.flush();
                return true;
            } catch (IOException e) {
                Log.e(TAG, "下载文件失败: " + targetFile, e);
                return false;
            } finally {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "下载文件存储路径存在问题: " + targetFile, e);
            return false;
        }
    }
}
