/*
 * Serves as an uncaught-exception handler, as a lazily created singleton. On a crash it builds a
 * map of the thread name and stack trace, posts it asynchronously to the server, saves it through
 * CrashLogCtrl and logs it. It then shows a toast, waits a second and kills the process.
 * reportCrash is public and static, so other code can report a caught throwable the same way
 * without the kill. Version and device info are read once when the singleton is built; the version
 * string goes into each upload.
 */
package io.cordova.hellocordova.util;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.tools.Global;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局异常捕捉处理
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String CRASH_LOG = "CrashLog";
    private static MyCrashHandler myCrashHandler;
    private final String versionInfo;//当前版本
    private final String deviceInfo;//手机信息
    /**
     * The application instance, so the static singleton holds no screen-level context.
     */
    private final Context context;

    private MyCrashHandler() {
        this.context = WslApplication.getInstance();
        deviceInfo=getDeviceInfo();
        versionInfo=getVersionInfo();
    }

    /**
     * synchronized so two threads crashing at once still create only one instance.
     */
    public static synchronized MyCrashHandler getInstance() {
        if (myCrashHandler == null) {
            myCrashHandler = new MyCrashHandler();
        }
        return myCrashHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e("MyCrashHandler", "CrashHandler---崩溃异常");
        try {
            // Reporting is wrapped so that a failure there still lets the toast and the process
            // kill run.
            reportCrash(context, "CrashHandler", t, e, "崩溃异常");
        } catch (Exception ex) {
            ex.printStackTrace();
            e.printStackTrace();
        }
        try {
            // Toast.makeText throws on a thread without a Looper, hence its own try.
            Toast.makeText(context, "很抱歉,程序出现异常,需重启,请反馈给沃受理开发人员.", Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The pause gives the toast and the asynchronous upload started in reportCrash a moment
        // before the process dies. The upload is not awaited, so it may not complete.
        SystemClock.sleep(1000);
        //结束进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void reportCrash(Context context, String tag, Thread t, Throwable e, String titleMsg) {
        if (context == null) {
            context = WslApplication.getInstance();
        }
        Map<String, String> errorMap = getSendErrorInfo(tag, t, e, titleMsg);
        // The map's toString is what gets saved and logged; the upload builds its own copy from
        // the map.
        String error = errorMap.toString();

        //上传崩溃日志
        requestCrashLog(errorMap);

        //保存崩溃日志到文件
        CrashLogCtrl.saveFile(error);
        Log.e("CrashHandler---崩溃异常", error);
    }

    /**
     * Each key is left out when its argument is null, so the map can be empty.
     */
    public static Map<String, String> getSendErrorInfo(String tag, Thread t, Throwable e, String titleMsg) {
        Map<String, String> errorMap = new HashMap<>();
        if(t!=null) {
            errorMap.put("线程名", t.getName());
        }
        if(e!=null) {
            errorMap.put("错误信息", getErrorInfo(e));
        }
        return errorMap;
    }

    private static void requestCrashLog(Map<String, String> sendErrorInfo) {
        //获取时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());

        MyCrashHandler myCrashHandler = MyCrashHandler.getInstance();

        // Holds the whole error map as text, later sent as errorInfo.
        String operatorId = sendErrorInfo.toString();
        JSONObject args = new JSONObject();

        // Empty unless a login user exists with a non-empty user code; in that case the operator
        // id, not the user code, is sent.
        String loginAccount = WslApplication.getInstance().getLoginUser() == null || TextUtils.isEmpty(WslApplication.getInstance().getLoginUser().getUserCode()) ? "" : WslApplication.getInstance().getLoginUser().getOperatorId();
        try {
            String error = sendErrorInfo.get("错误信息");
            // The text before the first "at " of the trace, e.g.
            // "java.lang.NullPointerException\n\t". It is empty when there is no trace or no "at
            // ".
            String threadName = TextUtils.isEmpty(error) || !error.contains("at ") ? "" : error.split("at ")[0];
            //截取日志的前3000个字符
            operatorId = TextUtils.isEmpty(error) || operatorId.length() <= 3000 ? operatorId : operatorId.substring(0, 3000);
            args.put("userCode", loginAccount);
            args.put("errorInfo", operatorId);
            args.put("threadName", threadName);
            // Build fields are read directly each time; only the version comes from the cached
            // instance. The value ends in a newline.
            args.put("equipInfo", myCrashHandler.versionInfo + "," + Build.MODEL + "," + Build.VERSION.RELEASE + "," + Build.BRAND + "\n");
            args.put("errTime", simpleDateFormat.format(date));
            args.put("imei", Utily.getUniqueId(WslApplication.getInstance()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("requestCrashLog", "##上传崩溃日志报文---" + args.toString());
        // The JSON is wrapped by RequestUtil.getPublicInfo with a method name, the current time
        // and RequestUtil.randomNum(6) before posting.
        final String reqbody = RequestUtil.getPublicInfo("", "api.wsl.app.wslserver.fatallog", args.toString(), Utily.getNowData(),
                RequestUtil.randomNum(6)); // body
        // Timeouts are 15 s to connect, 100 s to read and 300 s to write. Both callbacks only log,
        // so a failed upload is not retried.
        OkHttpUtils.postString()
                .url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(reqbody)
                .build()
                .connTimeOut(15000)
                .readTimeOut(100000)
                .writeTimeOut(300000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.d("请求失败---onError", String.valueOf(e.getMessage()));
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.d("请求成功---onResponse", response);
                    }
                });
    }

    /**
     * 获取错误信息
     *
     * @param e 异常
     * @return 错误信息
     */
    public static String getErrorInfo(Throwable e) {
        // Captures the full printed trace, causes included, as one string.
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        printWriter.close();
        return writer.toString();
    }

    /**
     * 获取手机信息。
     */
    private String getDeviceInfo() {
        Map<String, String> infos = new HashMap<>();

        try {
            // field.get(null) reads static fields. A failure on any field, such as a null value,
            // ends the loop and keeps the fields already read.
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                infos.put(field.getName(), field.get(null).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos.toString();
    }

    private String getVersionInfo() {
        try {
            // Falls back to a fixed placeholder when the package info can't be read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "版本号未知";
        }
    }


}
