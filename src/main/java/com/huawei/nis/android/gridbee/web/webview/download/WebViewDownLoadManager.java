/*
 * Wraps BGDownloadManager with a cancellable horizontal progress dialog for one URL. The dialog is
 * dismissed on success or failure, and cancelling it cancels the download. A successful file path
 * goes to the listener set by setOnDownLoadSucceedListener, or is only logged when none is set.
 */
package com.huawei.nis.android.gridbee.web.webview.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.nis.android.http.download.DownloadListener;

public class WebViewDownLoadManager {
    public static final String TAG = WebViewDownLoadManager.class.getSimpleName();
    public boolean mIsCancel;
    public DownLoadSucceedListener mDownLoadSucceedListener;

    /**
     * Max 100 matches the percent values the progress listener reports; the empty cancel listener
     * is replaced in downloadFile.
     */
    private ProgressDialog getDefaultProgress(Context context, int style) {
        ProgressDialog dialog = new ProgressDialog(context);
        if (style == ProgressDialog.STYLE_HORIZONTAL) {
            dialog.setMax(100);
            dialog.setProgressStyle(style);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        return dialog;
    }

    public void downloadFile(Context context, boolean saveToAlbum, final String url) {
        // An empty URL returns silently, with no dialog, no download and no callback.
        if (TextUtils.isEmpty(url))
            return;
        final ProgressDialog progress = getDefaultProgress(context, ProgressDialog.STYLE_HORIZONTAL);
        progress.setCancelable(true);
        progress.setMessage("下载中...");
        progress.show();

        final BGDownloadManager downloadManager = new BGDownloadManager();
        downloadManager.downLoad(context, progress, url, saveToAlbum, new DownloadListener() {
            @Override
            public void onDownloadSuccessed(Context context, String filePath) {
                progress.dismiss();

                if (mDownLoadSucceedListener != null) {
                    mDownLoadSucceedListener.onDownLoadSucceed(filePath);
                } else {
                    Log.i(TAG, "文件地址：" + filePath);
                }
            }

            @Override
            public void onDownloadFailed(Context context, String message) {
                // Cancelling the dialog already dismisses it, so only other failures dismiss it
                // here; the failure message is not shown.
                if (!mIsCancel) {//用户取消下载时不在此处关闭Dialog.
                    progress.dismiss();
                }
            }
        });

        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (downloadManager != null) {
                    // mIsCancel is set before cancelDownload so the failure callback that follows
                    // sees it.
                    mIsCancel = true;//下载完成走onDownloadSuccessed，就不是由取消引起的。
                    downloadManager.cancelDownload();
                }
            }
        });
    }

    //下载成功的回调，用于获取文件地址
    public void setOnDownLoadSucceedListener(DownLoadSucceedListener listener) {
        this.mDownLoadSucceedListener = listener;
    }

    public interface DownLoadSucceedListener {
        public void onDownLoadSucceed(String filePath);
    }
}
