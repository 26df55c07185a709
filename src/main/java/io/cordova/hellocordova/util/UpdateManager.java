/*
 * Checks a server for a newer app version. Depending on the reply, it either offers an APK
 * download through a popup and a progress notification, or downloads, verifies and unpacks a zip
 * of web content. sendUpdateApkRequest posts a version query and compares the reply with the
 * installed versionName and the stored zip version. It filters both updates by install area
 * against the area code given to the constructor. Every outcome reaches the caller as a message
 * code on a Handler kept in a field and reused by the download callbacks, so sendUpdateApkRequest
 * or sendUpdateZipData must run before any download. The APK path creates the notification builder
 * in startDownLoad, and updateProgress and finished both depend on it.
 */
package io.cordova.hellocordova.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import com.asiainfo.hnwsl.R;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.bean.MVersionInfo;
import io.cordova.hellocordova.tools.Cachetool;
import io.cordova.hellocordova.tools.DownCallBack;
import io.cordova.hellocordova.tools.Filetool;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.tools.GsonFriend;
import io.cordova.hellocordova.view.PopUpdata;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class UpdateManager {
    /**
     * Held as an Activity rather than a plain Context because its window's decor view anchors the
     * update popup.
     */
    private Activity context;
    /**
     * Caller's handler, set by sendUpdateApkRequest or sendUpdateZipData and read by every later
     * download callback, so downloads depend on one of those having run first.
     */
    private Handler handler;
    /**
     * Server reply kept for the zip path: zipFinished checks the archive hash against it and
     * initFile stores its zip version.
     */
    private MVersionInfo versionInfo;
    /**
     * Last whole percent passed to updateProgress, so the notification is redrawn at most once per
     * percent step.
     */
    private int mProgress = 0;
    /**
     * Filled only when an APK download is offered: the external files "Download" directory if
     * Utily.issdcard() holds, otherwise internal files, each with a WosholiApp subfolder.
     */
    public String downPath = "";
    private PopUpdata popUpdata;
    /**
     * Area code matched against the server's install-area strings; the value "Z" is handled like
     * an empty code in those checks.
     */
    private String areadId = "";
    /**
     * Results of the version check, sent as empty messages except UPDATE_ERROR from a server
     * failure, which carries the server's msg as obj, and UPDATE_APK_SUC after a finished
     * download, which carries the File.
     */
    public static final int UPDATE_NONE = 0X100;//不需要更新
    public static final int UPDATE_APK_SUC = 0X101;
    public static final int UPDATE_ERROR = 0X102;
    public static final int NETWORK_ERROR = 0X103;

    /**
     * Zip results; UPDATE_ZIP_DOWN carries the download percent in arg1, and UPDATE_ZIP_EXTRATC
     * follows a successful unpack.
     */
    public static final int UPDATE_ZIP_SUC = 0x201;
    public static final int UPDATE_ZIP_DOWN = 0x202;
    public static final int UPDATE_ZIP_ERROR = 0x203;
    public static final int UPDATE_ZIP_EXTRATC = 0x204;

    /**
     * Created by sendNotification when the APK download starts, and null before that.
     */
    private NotificationManager notificationManager;
    private Notification.Builder builder;
    /**
     * Directory that startDownloadZip empties and reuses for every zip download.
     */
    private String zipPath = WslApplication.FILE_TRUE + "zip";

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };


    public UpdateManager(Activity context, String areadId) {
        this.context = context;
        this.areadId = areadId;
        Log.d("UpdateManager", "##当前地市编码:" + areadId);
    }


    /**
     * Resets the application's download flag, then posts the version query; all results arrive
     * later through the async callback. The handler is stored in the field and also captured by
     * the callback.
     */
    public void sendUpdateApkRequest(final Handler handler) {
        WslApplication.getInstance().setDownload(false);
        this.handler = handler;
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                // devType is sent empty; areaId lets the server answer for this area.
                jsonObject.put("devType", "");
                jsonObject.put("areaId", areadId);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // The request body wraps the method name, the JSON parameters, the current time and a
            // six-digit random number.
            final String sndMsg = RequestUtil.getPublicInfo("", "api.wsl.app.wslserver.appversion",
                    jsonObject.toString(), Utily.getNowData(), RequestUtil.randomNum(6));

            Log.d("IPURL", "当前URL：" + Global.IP);

            // Timeouts are 15 s to connect, 100 s to read and 300 s to write.
            OkHttpUtils.postString()
                    .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                    .url(Global.IP).content(sndMsg).build().connTimeOut(15000)
                    .readTimeOut(100000)
                    .writeTimeOut(300000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            handler.sendEmptyMessage(NETWORK_ERROR);
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                // Only the code "0000" counts as success; any other code forwards
                                // the server's msg as obj of an UPDATE_ERROR message.
                                if (code.equals("0000")) {
                                    //对比App版本号
                                    PackageInfo packageInfo;
                                    String versionName ;
                                    packageInfo = context.getPackageManager().getPackageInfo(
                                            context.getPackageName(), 0);
                                    versionName = packageInfo.versionName;
                                    GsonFriend<MVersionInfo> gsonFriend = new GsonFriend<>(MVersionInfo.class);
                                    // The parsed resp_data is saved before any comparison; if it
                                    // cannot be parsed, UPDATE_ERROR is sent and nothing else
                                    // happens.
                                    versionInfo = gsonFriend.parseObject(jsonObject.getString("resp_data"));

                                    if (versionInfo == null) {
                                        handler.sendEmptyMessage(UPDATE_ERROR);
                                        return;
                                    } else {
                                        ShareprenceUtil.saveUpdateVersion(context, versionInfo);
                                    }
                                    boolean apkUpdate;
                                    boolean zipUpdate;
                                    String downloadUrl = versionInfo.getFrameURL();
                                    String compileInfo = versionInfo.getUpdateDesc();
                                    String appVersion = versionInfo.getFrameVersion();
                                    String installArea = versionInfo.getFrameInstallArea();
                                    // Without a server frame version there is nothing to compare,
                                    // so this reports an error rather than going on to the zip
                                    // check.
                                    if (TextUtils.isEmpty(appVersion)){
                                        handler.sendEmptyMessage(UPDATE_ERROR);
                                        return;
                                    }
                                    // Positive only when the server version is strictly newer;
                                    // "2.10" against "2.9" compares 10 with 9 and gives an APK
                                    // update.
                                    apkUpdate = compareVersion(appVersion, versionName) > 0;
                                    if (apkUpdate) {
                                        Log.d("UpdateManager", "## installArea = " + installArea);
                                        // An install area without "Z" limits the APK to listed
                                        // areas, matched by substring. A listed area downloads. A
                                        // set area other than "Z" that isn't listed clears
                                        // apkUpdate and falls through to the zip check. An empty
                                        // area or "Z" downloads. Example: installArea "0731,0732"
                                        // with areadId "0733" skips the APK.
                                        if (!TextUtils.isEmpty(installArea) && !installArea.contains("Z")) {//地市包
                                            Log.d("UpdateManager", "## areadId = " + areadId);
                                            if (!TextUtils.isEmpty(areadId) && installArea.contains(areadId)) {//能安装本地市app
                                                startDownloadApk(handler, compileInfo, downloadUrl);
                                            } else if (!TextUtils.isEmpty(areadId) && !"Z".equals(areadId)) {
                                                apkUpdate = false;
                                            } else {
                                                startDownloadApk(handler, compileInfo, downloadUrl);
                                            }
                                        } else {//全省包
                                            startDownloadApk(handler, compileInfo, downloadUrl);
                                        }
                                    }

                                    // The zip is considered only when no APK download was offered,
                                    // so a newer APK always takes priority over web content.
                                    if (!apkUpdate) {//首先检测APK包的版本号，如果低于APK包，则先更新APK包，如果不低于，则更新ZIP包
                                        installArea = versionInfo.getZipInstallArea();
                                        Log.d("UpdateManager", "##zip installArea = " + installArea);
                                        String oldZipVersion = ShareprenceUtil.getZipVersion(context);
                                        String newZipVersion = versionInfo.getZipVersion();
                                        // Updates when either version string is empty or the
                                        // stored version is numerically lower. For example, a
                                        // stored "1.5" against a new "1.6" downloads, and equal
                                        // versions send UPDATE_NONE.
                                        if (TextUtils.isEmpty(oldZipVersion) ||
                                                TextUtils.isEmpty(newZipVersion) ||
                                                Double.parseDouble(oldZipVersion) < Double.parseDouble(newZipVersion)) {
                                            zipUpdate = true;
                                        } else {//不需要更新
                                            zipUpdate = false;
                                        }

                                        if (zipUpdate) {
                                            // Same area rule as the APK, except that an unlisted
                                            // set area ends the check with UPDATE_NONE.
                                            if (!TextUtils.isEmpty(installArea) && !installArea.contains("Z")) {
                                                Log.d("UpdateManager", "##zip areadId = " + areadId);
                                                if (!TextUtils.isEmpty(areadId) && installArea.contains(areadId)) {//能安装本地市app
                                                    startDownloadZip();
                                                } else if (!TextUtils.isEmpty(areadId) && !"Z".equals(areadId)) {

                                                    handler.sendEmptyMessage(UPDATE_NONE);
                                                } else {
                                                    startDownloadZip();
                                                }
                                            } else {
                                                startDownloadZip();
                                            }
                                        } else {
                                            handler.sendEmptyMessage(UPDATE_NONE);
                                        }
                                    }
                                } else {
                                    Message message = new Message();
                                    message.what = UPDATE_ERROR;
                                    message.obj = jsonObject.getString("msg");
                                    handler.sendMessage(message);
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(UPDATE_ERROR);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(UPDATE_ERROR);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the version check and uses the supplied versionInfo for the hash check and the saved
     * zip version.
     */
    public void sendUpdateZipData(Handler handler, MVersionInfo versionInfo) {
        this.handler = handler;
        this.versionInfo = versionInfo;
        startDownloadZip();
    }

    /**
     * UPDATE_APK_SUC is sent here when the prompt appears, before any download; finished sends it
     * again with the downloaded file.
     */
    private void startDownloadApk(Handler handler, String desc, String downUrl) {
        handler.sendEmptyMessage(UPDATE_APK_SUC);
        if (Utily.issdcard()) {
            downPath = context.getApplicationContext().getExternalFilesDir("Download").getAbsolutePath() + File.separator + "WosholiApp" + File.separator;
        } else {
            downPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "WosholiApp" + File.separator;
        }
        Log.d("检查更新","===》filePath:" + downPath);
        WslApplication.getInstance().setDownload(true);
        // Nothing downloads until the user taps the popup, which first switches the popup into its
        // progress state.
        popUpdata = new PopUpdata(context, "升级描述\n" + desc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpdata.startDownload();
                downloadFile(downUrl, "wsl_app.apk", downPath, false);
            }
        });

        popUpdata.isShowing(context.getWindow().getDecorView());

        // Dismissing the popup by any means calls its exit method.
        popUpdata.setDismissLis(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popUpdata.exit();
            }
        });
    }

    /**
     * Empties the zip directory first, so initFile cannot unpack an archive left from an earlier
     * download.
     */
    private void startDownloadZip() {
        Filetool.RecursionDeleteFile(new File(zipPath));
        String downURL = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // The download parameters are DES-encrypted and URL-encoded into req_data. If either
            // step throws, downURL stays empty and the request goes out with an empty req_data.
            jsonObject.put("downType", "0");
            jsonObject.put("fileType", "zip");
            String encode = DesUtil.encrypt(jsonObject.toString(), "DES_KEY_PLACEHOLDER");
            downURL = URLEncoder.encode(encode, "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String downLoadPath = downURL;
        String downLoadZipUrl = Global.IP + "?method=api.wsl.app.wslserver.downloadapp&device_type=0&req_data=" + downLoadPath;
        downloadFile(downLoadZipUrl, "wsl_app.zip", zipPath, true);
    }

    /**
     * Both branches save to path/fileName through DownCallBack. The zip branch reports only
     * through handler messages, while the APK branch drives the notification and popup and keeps
     * mProgress as shared state.
     */
    public void downloadFile(String downLoadUrl, String fileName, String path, final boolean zip) {
        if (zip) {
            OkHttpUtils.get().url(downLoadUrl).build().execute(new DownCallBack(path, fileName) {

                @Override
                public void startDownLoad() {
                }

                @Override
                public void inProgress(float progress) {
                    // Only progress strictly between 0 and 1 is sent; 0.374 gives arg1 37.
                    // Completion is reported by zipFinished instead.
                    if (progress > 0 && progress < 1) {
                        Message message = new Message();
                        message.what = UPDATE_ZIP_DOWN;
                        message.arg1 = (int) (progress * 100);
                        handler.sendMessage(message);
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    zipFinished(false, null);
                }

                @Override
                public void onResponse(File response) {
                    zipFinished(true, response);
                }
            });
        } else {
            Log.d("apk下载链接==", downLoadUrl + " --- name = " + fileName);
            Log.d("apk下载路径==", "保存路径 = " + WslApplication.FILE_TRUE);
            OkHttpUtils.get().url(downLoadUrl).build().execute(new DownCallBack(path, fileName) {
                @Override
                public void startDownLoad() {
                    // Creates the notification builder before any progress, which updateProgress
                    // and finished both need.
                    sendNotification();
                }

                @Override
                public void inProgress(float progress) {
                    int pt = (int) (progress * 100);
                    // Fractions that truncate to the same percent, such as 0.371 and 0.378 (both
                    // 37), cause only one update.
                    if (pt > 0 && pt <= 100 && pt != mProgress) {
                        updateProgress(progress);
                        mProgress = pt;
                    }

                }

                @Override
                public void onError(Request request, Exception e) {
                    finished(false, null);
                }

                @Override
                public void onResponse(File response) {
                    finished(true, response);
                }
            });
        }
    }

    private void sendNotification() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new Notification.Builder(context);
        builder.setSmallIcon(R.mipmap.ic_main);
        builder.setContentTitle("沃受理");
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_main));
        builder.setOnlyAlertOnce(true);
        Resources resources = context.getResources();
        builder.setTicker(resources.getString(R.string.app_name) + resources.getString(R.string.apkupdate));
        builder.setContentText(resources.getString(R.string.apkdownload));
        Notification notification = builder.build();
        builder.setAutoCancel(false);
        notificationManager.notify(R.mipmap.ic_main, notification);
    }


    /**
     * The popup may be absent, but the builder and manager must already exist from
     * sendNotification.
     */
    public void updateProgress(float progress) {
        int pt = (int) (progress * 100);
        if (popUpdata != null) {
            popUpdata.setProgress(pt);
        }
        builder.setProgress(100, pt, false);
        notificationManager.notify(R.mipmap.ic_main, builder.build());
    }

    /**
     * Replaces the progress notification under the same id. Success sends UPDATE_APK_SUC with the
     * file as obj and makes tapping the notification open the installer; failure sends
     * UPDATE_ERROR.
     */
    private void finished(boolean success, File file) {
        Resources resources = context.getResources();
        Notification notification = null;
        builder.setAutoCancel(true);
        if (success) {
            Message message = new Message();
            message.what = UPDATE_APK_SUC;
            message.obj = file;
            handler.sendMessage(message);
            builder.setContentText(resources.getString(R.string.update_success));
            notification = builder.build();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= 24) { //判读版本是否在7.0以上
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
                Uri apkUri = FileProvider.getUriForFile(context, "com.asiainfo.hnwsl.fileprovider", file);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            // Request code 0 and no flags; the intent is attached to the notification built above.
            notification.contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        } else {
            handler.sendEmptyMessage(UPDATE_ERROR);
            builder.setContentText(resources.getString(R.string.update_fail));
            notification = builder.build();
        }
        builder.setProgress(0, 0, false);
        notificationManager.notify(R.mipmap.ic_main, notification);
    }


    /**
     * Hashes the downloaded archive and compares it with the server's expected value. A match
     * sends UPDATE_ZIP_SUC and unpacks; a mismatch, an exception or a failed download sends
     * UPDATE_ZIP_ERROR.
     */
    private void zipFinished(boolean success, File file) {
        if (success) {
            try {
                String md5String = MD5.getFileMD5String(file);
                Log.d("MD5", md5String);
                if (!md5String.equals(versionInfo.getUpdateMD5())) {
                    Log.d("NEW_MD5", "数据包校验出错,请重新下载 newMD5：" + versionInfo.getUpdateMD5());
                    handler.sendEmptyMessage(UPDATE_ZIP_ERROR);
                } else {
                    handler.sendEmptyMessage(UPDATE_ZIP_SUC);
                    initFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(UPDATE_ZIP_ERROR);
            }
        } else {
            handler.sendEmptyMessage(UPDATE_ZIP_ERROR);
        }
    }

    /**
     * Clears the www folder before unzipping. The stored zip version and version info are saved
     * only after a successful unzip, so a failed unzip leaves the old version number and the next
     * check downloads again.
     */
    public void initFile() {
        File zipFile = new File(zipPath + "/" + "wsl_app.zip");
        if (zipFile.exists()) {
            Cachetool.cleanwwwfolder();
            if (Cachetool.unzipapp()) {
                handler.sendEmptyMessage(UPDATE_ZIP_EXTRATC);
                ShareprenceUtil.saveZipVersion(context, versionInfo.getZipVersion());
                ShareprenceUtil.saveUpdateVersion(context, versionInfo);
            } else {
                handler.sendEmptyMessage(UPDATE_ZIP_ERROR);
            }
        } else {
            Log.d("UpDateManager", WslApplication.FILE_TRUE + "zip/" + "wsl_app.zip" + "不存在，启用网络更新zip包");
            handler.sendEmptyMessage(UPDATE_ZIP_ERROR);
        }
    }

    /**
     * Compares dot-separated versions part by part; a missing part counts as "0", so "1.2" equals
     * "1.2.0". Parts are compared as longs, falling back to string order when either is not a
     * number: "1.2a" against "1.10" compares "2a" with "10" and returns positive. The sign of the
     * first differing part is returned, or 0 if none differ.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
