/*
 * Writes base64-encoded content into a pdf folder under the app's external files directory and
 * opens it with an external viewer. It can also base64-encode an asset file. preview is the entry
 * point: it passes its input through a_2.a, parses the result into Parameter with Gson, checks the
 * fields, and resolves a confined target with getTargetFile. It then either opens an existing file
 * or writes the decoded content through downloadFile and base64StringToPdf before opening it.
 * Failures come back as JSON strings built by setResult, and a successful open gives code 1.
 */
package com.huawei.nis.android.gridbee.web.webview.download;

import a.a.a.a_2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.huawei.nis.android.gridbee.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ProtocolPreviewManager {
    public static final String TAG = ProtocolPreviewManager.class.getSimpleName();
    /**
     * Subfolder of the external files directory that getTargetFile creates and confines file names
     * to.
     */
    public static final String FILE_DIRECTORY = "pdf";

    /**
     * 保存pdf.
     *
     * @param base64 base64字串
     * @param path   文件存储路径
     * @return 错误返回错误的json串,成功返回null
     */
    public static String base64StringToPdf(String base64, String path) {
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            // Flag 0 is Base64.DEFAULT; malformed input makes decode throw, which the catch below
            // reports as code 1002 like any write failure.
            byte[] decodedPdfContent = Base64.decode(base64, 0);

            bis = new BufferedInputStream(new ByteArrayInputStream(decodedPdfContent));
            File file = new File(path);
            File file_out = file.getParentFile();
            // Parent folders are created so the FileOutputStream can open; a path with no parent
            // makes getParentFile return null, and that exception is also reported as 1002.
            if (!file_out.exists()) {
                file_out.mkdirs();
            }

            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            byte data[] = new byte[1024];
            int size = 0;
            while ((size = bis.read(data)) != -1) {
                bos.write(data, 0, size);
            }
            bos.flush();
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            return setResult(1002, "文件解码失败");
        } finally {
            // Each stream is closed in its own try so one failing close does not skip the others;
            // close errors are only logged and never change the result.
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                Log.d(TAG, e.getMessage());
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                Log.d(TAG, e.getMessage());
            }
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                Log.d(TAG, e.getMessage());
            }
        }
        return null;
    }

    /**
     * Returns the openFile result only when the write succeeded, the file exists and opening is
     * requested; otherwise it returns the write error, which is null for a good write without
     * opening. Exceptions escaping the write give code 3001, distinct from the 1002 used inside
     * base64StringToPdf.
     */
    private String downloadFile(Context context, File targetFile, String base64, boolean openIfFileExists) {
        try {
            String error = base64StringToPdf(base64, targetFile.getPath());
            //没有错误,并且文件存在,并且需要打开err肯定为null
            if (error == null && targetFile.exists() && openIfFileExists) {
                return openFile(context, targetFile);
            } else {
                return error;
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            return setResult(3001, "文件解码失败");
        }
    }

    private String getMimeType(File file) {
        String name = file.getName();
        int lastDot = name.lastIndexOf(".");
        if (lastDot < 0) {
            return "*/*";
        }
        String extension = name.substring(lastDot + 1, name.length()).toLowerCase();
        if (TextUtils.isEmpty(extension)) {
            return "*/*";
        }

        MimeTypeMap map = MimeTypeMap.getSingleton();
        return map.hasExtension(extension) ? map.getMimeTypeFromExtension(extension) : "*/*";
    }

    /**
     * Returns null when context or external storage is missing or the name escapes the pdf folder,
     * and preview maps that null to code 10002; the folder is created on demand.
     */
    private File getTargetFile(Context context, String fileName) {
        if (context == null) {
            Log.d(TAG, "参数context不能为空.");
            return null;
        }
        File externalFilesDir = context.getExternalFilesDir("");
        if (externalFilesDir == null) {
            Log.d(TAG, "无法获取外部文件夹.");                                      //外部存储不可用.
            return null;
        }
        String saveDir = null;
        try {
            saveDir = externalFilesDir.getCanonicalPath() + File.separator + FILE_DIRECTORY;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        File file = new File(saveDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        File target = new File(file, fileName);
        try {
            // The trailing separator keeps the prefix check strict: "../pdf2/a.pdf" resolves to
            // .../pdf2/a.pdf, which would pass a bare .../pdf test but fails against .../pdf/, and
            // "../a.pdf" fails too.
            String basePath = file.getCanonicalPath() + File.separator;
            if (!target.getCanonicalPath().startsWith(basePath)) {
                Log.d(TAG, "文件名不合法.");
                return null;
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
        return target;
    }

    private String openFile(Context context, File file) {
        if (!file.exists()) {
            return setResult(1002, context.getString(R.string.base_bgwebview_filenoexists));
        }
        Intent intent = new Intent();
        // NEW_TASK is needed because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri data = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(context, context.getPackageName() +
                            ".basefileprovider",
                    file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(file);
        }
        String mimeType = getMimeType(file);
        intent.setDataAndType(data, mimeType);
        // No app able to view this URI and MIME type gives code 1002; a started activity gives
        // code 1 with an empty message.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "无法打开文件: " + e.getMessage());
            return setResult(1002, "无法打开文件");
        }
        return setResult(1, "");
    }

    /**
     * Reads the whole named asset and returns it as one base64 line (NO_WRAP). A missing or
     * unreadable asset gives null, not a setResult string.
     */
    public static String pdfToBaseString(Context context, String fileName) {
        //将pdf文件转化为字节数组字符串，并对其进行Base64编码处理
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        try {
            // 读取assets目录下pdf文件
            is = context.getAssets().open(fileName);
            // 最后的结果
            baos = new ByteArrayOutputStream();
            bos = new BufferedOutputStream(baos);

            byte[] buffer = new byte[1024];
            int length;
            bis = new BufferedInputStream(is);
            while ((length = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
            bos.flush();
            byte[] pdfByteArray = baos.toByteArray();
            //对字符数组Base64编码
            String pdfBase64Str = Base64.encodeToString(pdfByteArray, Base64.NO_WRAP).trim();
            return pdfBase64Str;
        } catch (FileNotFoundException e) {
            Log.d(TAG, e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                Log.d(TAG, e.getMessage());
            }
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                Log.d(TAG, e.getMessage());
            }
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                Log.d(TAG, e.getMessage());
            }
        }
        return null;
    }

    /**
     * Example: setResult(1002, "x") gives a JSON object with code 1002 and message "x"; key order
     * follows the HashMap and is not fixed.
     */
    public static String setResult(int code, String message) {
        HashMap map = new HashMap();
        map.put("code", code);
        map.put("message", message);
        String json = new Gson().toJson(map);
        return json;
    }

    /**
     * @return 结果json串, 打开文件成功时code为1.
     */
    public String preview(Context context, String jsonString) {
        // Empty input, unparseable input, a missing fileName and a missing base64 all give code
        // 10001.
        if (TextUtils.isEmpty(jsonString)) {
            Log.d(TAG, "参数为null");
            Log.d(TAG, "参数为null");
            return setResult(10001, "参数为null");
        }
        Parameter parameter;
        try {
            Gson gson = new Gson();
            // The input goes through a_2.a before Gson parsing; an exception from either step is
            // reported with the original input string in the message.
            String decoded = a_2.a(jsonString);
            parameter = gson.fromJson(decoded, Parameter.class);
        } catch (Exception e) {
            Log.d(TAG, "解析报错：" + e.getMessage());
            return setResult(10001, "参数解析失败：" + jsonString);
        }

        if (TextUtils.isEmpty(parameter.fileName)) {
            Log.d(TAG, "文件名成为null,key = fileName");
            return setResult(10001, "文件名成为null");
        }

        // base64 is required even when needUpdate is 0 and an existing file would be opened
        // without it.
        if (TextUtils.isEmpty(parameter.base64)) {
            Log.d(TAG, "数据流为nul,key = base64");
            return setResult(10001, "数据流为nul");
        }

        File targetFile = getTargetFile(context, parameter.fileName);
        if (targetFile == null) {
            Log.d(TAG, "无法找到目标文件");
            return setResult(10002, "无法找到目标文件");
        }
        // With 0, an existing file is kept and content is written only when the file is absent; 1
        // always rewrites it from base64; any other value gives 1001. Input without needUpdate
        // leaves the int at 0.
        if (parameter.needUpdate == 0) {//本地存在则不下载
            if (!targetFile.exists()) {// 文件不存在,server传base64, → 下载到文件 并打开.
                return downloadFile(context, targetFile, parameter.base64, true);
            } else {// 文件存在, 直接打开.
                return openFile(context, targetFile);
            }
        } else if (parameter.needUpdate == 1) {// 先删除文件然后下载到文件 并打开.
            if (targetFile.exists()) {
                // The delete result is ignored; the write below truncates the file through
                // FileOutputStream anyway.
                targetFile.delete();
            }
            return downloadFile(context, targetFile, parameter.base64, true);
        }
        return setResult(1001, "参数错误,needUpdate=" + parameter.needUpdate);
    }

    /**
     * Gson target for preview's input; the field names must match the JSON keys.
     */
    public class Parameter {
        public String fileName;//文件名
        public int needUpdate;//更新文件:1, 不更新文件:0
        public String base64; //文件base64码
    }
}
