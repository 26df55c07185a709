/*
 * Holds process-wide state. Session tokens, service URLs and file paths are public statics, and
 * login data and the database helper live on the single instance. onCreate records that instance
 * and builds every service URL from one server_url resource. It then builds the local paths under
 * the app's private files directory and installs the crash handler last. Statics are null until
 * onCreate or other code writes them, and getInstance returns null before onCreate runs.
 */
package io.cordova.hellocordova;

import android.app.Application;
import android.content.Context;

import com.asiainfo.hnwsl.R;

import io.cordova.hellocordova.bean.MLoginInfo;
import io.cordova.hellocordova.db.SqliteHelper;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.util.MyCrashHandler;

import java.io.File;
import java.util.Map;

/**
 * 应用入口：保存会话数据、服务地址和本地文件路径
 */
public class WslApplication extends Application {
    private static WslApplication instance;

    // 会话令牌（登录、刷新后写入）
    public static String accessToken;
    public static String refreshToken;
    public static String shortToken;

    // 服务地址，onCreate 中由 R.string.server_url 生成
    public static String NEW_IP;
    public static String PAY_IP;
    public static String WdIP;

    // 为知道问（woknow.token 返回）
    public static String wzdToken;
    public static String wzdIPProt;
    public static boolean wzdQustionSwitch = false;

    public static boolean isDebug = false;      // false: 正式环境（读取下载的 zip 页面）
    public static boolean isScreenshot = true;  // true: 登录页禁止截屏
    public static boolean hasMenuUpdate = false;

    // 本地文件路径
    public static String FILE_TRUE;
    public static String FILE_ZIP_HTML;
    public static String FILE_ZIP_WSL;
    public static String FILE_ZIP_WSB;

    // 定位信息：Longitude(Double)、Latitude(Double)、ADDRESS(String)
    public static Map<String, Object> location;

    private MLoginInfo.MUserInfo loginUser;
    private MLoginInfo loginInfo;
    private String configJson;
    private SqliteHelper sqliteHelper;
    private boolean isDownload = false;

    public static WslApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the steps below, so anything they trigger can already reach getInstance.
        instance = this;

        initHosts(getString(R.string.server_url));
        initFilePath();

        // Installed last, so an exception thrown earlier in onCreate still goes to the previous
        // default handler.
        Thread.setDefaultUncaughtExceptionHandler(MyCrashHandler.getInstance());
    }

    /**
     * 所有服务地址都由同一个配置 server_url（以 "/" 结尾）生成
     */
    private void initHosts(String serverUrl) {
        // Normalises the base so the joins below never miss a slash: a server_url of "base"
        // becomes "base/", which gives Global.IP "base/wslappserver/route".
        if (!serverUrl.endsWith("/")) {
            serverUrl = serverUrl + "/";
        }
        Global.IP = serverUrl + "wslappserver/route";
        Global.zwtIP = serverUrl + "zwt/route";
        Global.FILE_URL = serverUrl + "files/";
        NEW_IP = serverUrl + "newh5/";
        PAY_IP = serverUrl + "pay/";
        WdIP = serverUrl + "wd/login?source=wsl";
        // These three build on NEW_IP, so it must be assigned above them.
        Global.LOGIN_DEVICE_PAGE = NEW_IP + "wslcommon/loginDevice?operatorId=";
        Global.BIND_FENQICODE = NEW_IP + "wslcommon/bindStagingCode";
        Global.FUCMENU_PATH = NEW_IP + "wslcommon/function";
    }

    private void initFilePath() {
        // FILE_TRUE ends with a separator, so the paths below append without adding one.
        FILE_TRUE = getFilesDir().getAbsolutePath() + File.separator + "WosholiApp" + File.separator;
        FILE_ZIP_HTML = FILE_TRUE + "html";
        FILE_ZIP_WSL = FILE_TRUE + "html/wsl";
        FILE_ZIP_WSB = FILE_TRUE + "html/wsb";
    }

    public MLoginInfo.MUserInfo getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(MLoginInfo.MUserInfo loginUser) {
        this.loginUser = loginUser;
    }

    public MLoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(MLoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public String getConfigJson() {
        return configJson;
    }

    public void setConfigJson(String configJson) {
        this.configJson = configJson;
    }

    /**
     * Synchronized lazy creation gives one shared helper per application. It is always built from
     * the application context, whichever Context the first caller passes.
     */
    public synchronized SqliteHelper getSQLHelper(Context context) {
        if (sqliteHelper == null) {
            sqliteHelper = new SqliteHelper(context.getApplicationContext());
        }
        return sqliteHelper;
    }

    public void setDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }
}
