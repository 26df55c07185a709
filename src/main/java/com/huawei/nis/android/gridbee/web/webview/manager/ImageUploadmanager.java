/*
 * Turns a list of local image paths into one result for an ImageUploadListener. upload picks the
 * path by callbackType: the value 2 returns each image as a scaled JPEG thumbnail in Base64, with
 * its name, extension and byte size; any other value sends files to a server, first rescaling them
 * into the cache directory when both maximum dimensions are positive. An empty requestUrl sends
 * them to the app's file server for appId; otherwise they go to the custom URL with the given
 * headers. Both server paths wrap the success payload or the error message in a CallBackData with
 * a code from CallBackCodeManager.
 */
package com.huawei.nis.android.gridbee.web.webview.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.nis.android.core.utils.StringUtils;
import com.huawei.nis.android.gridbee.fileserver.FileCustomHandler;
import com.huawei.nis.android.gridbee.fileserver.FileCustomListener;
import com.huawei.nis.android.gridbee.fileserver.FileInfoResult;
import com.huawei.nis.android.gridbee.fileserver.FileServerManager;
import com.huawei.nis.android.gridbee.fileserver.FileUploadListener;
import com.huawei.nis.android.gridbee.utils.FileUtils;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackCodeManager;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackData;
import com.huawei.nis.android.gridbee.web.webview.util.BitmapUtils;
import com.huawei.nis.android.http.progress.ProgressRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Compresses local images and returns them as Base64 or uploads them to a file server.
 */
public class ImageUploadmanager {

    /**
     * Used for the cache directory and to build the server upload handlers.
     */
    public Context context;

    public ImageUploadmanager(Context content) {
        this.context = content;
    }

    public void upload(ArrayList<String> fileList, ImageUploadParameter parameter,
                       ImageUploadListener listener) {
        // Any value other than 2, including 0, takes the file upload path.
        if (parameter.callbackType == 2) {
            callBackBase64(fileList, parameter, listener);
        } else {
            callBackFile(fileList, parameter, listener);
        }

    }

    /**
     * Returns each image as a JPEG thumbnail encoded in Base64.
     */
    private void callBackBase64(ArrayList<String> fileList, ImageUploadParameter parameter,
                                ImageUploadListener listener) {
        ArrayList<ImageUploadInfo> arrayList = new ArrayList<>();
        ByteArrayOutputStream baos = null;
        try {
            for (String tmpStr : fileList) {
                ImageUploadInfo infoItem = new ImageUploadInfo();
                // The name keeps its suffix, so "/a/b/cat.jpg" gives "cat.jpg".
                infoItem.fileName = getName(tmpStr, true);
                // The extension is taken without its dot, so "cat.jpg" gives "jpg"; if the path
                // yields no extension, ".png" is stored instead.
                String extension = getExtension(tmpStr, false);
                if (TextUtils.isEmpty(extension)) {
                    extension = ".png";
                }
                infoItem.extension = extension;
                // The thumbnail is bounded by maxWidth and maxHeight from the parameter.
                Bitmap tmpBitMap = BitmapUtils.generateThumbnail(tmpStr, parameter.maxWidth, parameter.maxHeight);
                baos = new ByteArrayOutputStream();
                // The image is always encoded as JPEG whatever its source format, so size counts
                // JPEG bytes at the given quality.
                tmpBitMap.compress(Bitmap.CompressFormat.JPEG, parameter.quality, baos);
                infoItem.size = baos.size();
                // NO_WRAP keeps the Base64 text on one line with no line breaks.
                infoItem.base64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                arrayList.add(infoItem);
            }
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
            }
        }
        // Reached only after every path has been processed; the listener gets every item in one
        // Success callback.
        listener.onUploadCompleted(new CallBackData(CallBackCodeManager.Success, arrayList));
    }

    /**
     * Optionally scales the images into the cache directory, then uploads the files.
     */
    private void callBackFile(ArrayList<String> fileList, ImageUploadParameter parameter,
                              ImageUploadListener listener) {
        List<File> files = new ArrayList<>();
        // Both limits must be positive; otherwise the original files are uploaded unchanged.
        if (parameter.maxWidth > 0 && parameter.maxHeight > 0) {
            ArrayList<String> resultList = new ArrayList<>();
            FileOutputStream fileOutputStream = null;
            ByteArrayOutputStream baos = null;
            try {
                for (String tmpStr : fileList) {
                    // The cached copy keeps the source file name, including its suffix.
                    String savePath = FileUtils.getCacheDirStr(context, null) + File.separator + getName(tmpStr, true);
                    Bitmap tmpBitMap = BitmapUtils.generateThumbnail(tmpStr, parameter.maxWidth, parameter.maxHeight);
                    baos = new ByteArrayOutputStream();

                    // The path is checked for ".png" or ".PNG" anywhere in it, so "photo.png"
                    // stays PNG while "photo.Png" or "a.jpg" is written as JPEG.
                    tmpBitMap.compress(tmpStr.contains(".png") || tmpStr.contains(".PNG")
                        ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, parameter.quality, baos);
                    fileOutputStream = new FileOutputStream(savePath);
                    fileOutputStream.write(baos.toByteArray());
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // Cleared after each close so the finally block does not close the same stream
                    // again.
                    fileOutputStream = null;
                    resultList.add(savePath);
                }
            } catch (FileNotFoundException e) {
                // After this callback the method stops and uploads nothing.
                listener.onUploadCompleted(new CallBackData(CallBackCodeManager.ProgramException, e.getMessage()));
                return;
            } catch (IOException e) {
                // Any other write failure is reported with the same code, and nothing is uploaded.
                listener.onUploadCompleted(new CallBackData(CallBackCodeManager.ProgramException, e.getMessage()));
                return;

            } finally {
                try {
                    if (null != fileOutputStream) {
                        fileOutputStream.close();
                    }
                    if (null != baos) {
                        baos.close();
                    }
                } catch (IOException e) {
                }
            }
            // From here on, the upload uses the cached copies instead of the source paths.
            fileList = resultList;
        }
        for (String str : fileList) {
            files.add(new File(str));
        }

        // A null or empty requestUrl selects the app's own file server.
        if (TextUtils.isEmpty(parameter.requestUrl)) {
            uploadMyServer(files, parameter, listener);
        } else {
            uploadCustomServer(files, parameter, listener);
        }
    }

    /**
     * Returns the file extension, with the leading dot if withDot is true.
     */
    public static String getExtension(String filePath, boolean withDot) {
        if (StringUtils.isEmpty(filePath)) {
            return "";
        }
        int splitIndex = filePath.lastIndexOf(".");
        // An index below 1 means there is no dot, or only a leading one, so ".png" gives "".
        if (splitIndex < 1) {
            return "";
        }
        // With withDot, "a/cat.jpg" gives ".jpg"; without it, "jpg".
        return filePath.substring(withDot ? splitIndex : splitIndex + 1);
    }

    /**
     * @param isAddSuffix true:return name+suffix；false return name
     */
    public static String getName(String filePath, boolean isAddSuffix) {
        if (StringUtils.isEmpty(filePath)) {
            return "";
        }
        int splitIndex = filePath.lastIndexOf("/");
        int suffixIndex = filePath.lastIndexOf(".");

        if (isAddSuffix) {
            return filePath.substring(splitIndex + 1);
        } else {
            // The suffix is cut only when the dot comes after the name's first character:
            // "/x/cat.jpg" gives "cat", but "/x/.rc" stays ".rc".
            return suffixIndex > splitIndex + 1 ? filePath.substring(splitIndex + 1, suffixIndex) : filePath.substring(splitIndex + 1);
        }
    }

    /**
     * uploadMyServer
     */
    private void uploadMyServer(List<File> files, ImageUploadParameter parameter, ImageUploadListener listener) {
        // Progress reports are ignored; only the final outcome reaches the listener.
        new FileServerManager(context, parameter.appId).uploadImage(files, true, new ProgressRequestListener() {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength, String fileName, boolean done) {
            }
        }, new FileUploadListener() {
            @Override
            public void onUploadFailed(int errorCode, String error) {
                // The error code is dropped; only the message is passed to the caller.
                listener.onUploadCompleted(new CallBackData(CallBackCodeManager.UploadFailed, error));
            }

            @Override
            public void onUploadSuccess(List<FileInfoResult> infoResult) {
                listener.onUploadCompleted(new CallBackData(CallBackCodeManager.Success, infoResult));
            }
        });
    }

    /**
     * uploadCustomServer
     */
    private void uploadCustomServer(List<File> files, ImageUploadParameter parameter, ImageUploadListener listener) {
        // The custom server receives the caller's URL and headers, and on success it reports a map
        // instead of a list of file results.
        new FileCustomHandler(context).uploadImage(parameter.requestUrl, parameter.requestHeaders, files, new ProgressRequestListener() {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength, String fileName, boolean done) {
            }
        }, new FileCustomListener() {
            @Override
            public void onUploadFailed(int errorCode, String error) {
                listener.onUploadCompleted(new CallBackData(CallBackCodeManager.UploadFailed, error));
            }

            @Override
            public void onUploadSuccess(Map<String, Object> infoResult) {
                listener.onUploadCompleted(new CallBackData(CallBackCodeManager.Success, infoResult));
            }
        });
    }
}
