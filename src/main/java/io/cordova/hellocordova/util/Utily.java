/*
 * Static helpers that read assets, check device state (network, Wi‑Fi, GPS, NFC, storage, screen
 * and navigation-bar geometry), derive a device identifier, validate phone, ID and password
 * strings, hash bytes, save images and report usage to a server. The identifier methods form a
 * chain: getIMEI reads a stored id first, then calls getIMEINew, which falls back to getUUId,
 * which hashes ANDROID_ID through toMD5. The three upload methods each build a JSON payload from
 * the logged-in user held by WslApplication. They wrap it with RequestUtil.requestParams and the
 * shared access token, post it asynchronously to Global.IP, and only log the outcome. The two menu
 * dispatchers turn a menu entry into an Intent, mostly for WslHtmlActivity, choosing the target by
 * type or code prefix, while the only mutable shared state is the pair of volatile flags caching
 * the screen-ratio check.
 */
package io.cordova.hellocordova.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.asiainfo.hnwsl.R;
import com.huawei.nis.android.gridbee.AdoOpenManager;
import com.huawei.nis.android.gridbee.LoadFinishListener;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.activity.WslHtmlActivity;
import io.cordova.hellocordova.activity.pluginclass.zxing.android.CaptureActivity;
import io.cordova.hellocordova.bean.MLoginInfo;
import io.cordova.hellocordova.bean.MVersionInfo;
import io.cordova.hellocordova.tools.Filetool;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.tools.RSATokenService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so callers use Utily.method(...) directly and no instance state exists.
 */
public class Utily {

    /**
     * 读取文件内容
     *
     * @param context
     * @param fileName
     * @return
     */
    public static String getJson(Context context, String fileName) {

        // Lines are appended without their line breaks, so a multi-line asset comes back as one
        // line; for JSON this is harmless because newlines between tokens carry no meaning.
        StringBuilder stringBuilder = new StringBuilder();

        try {

            AssetManager assetManager = context.getAssets();

            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));

            String line;

            while ((line = bf.readLine()) != null) {

                stringBuilder.append(line);

            }

        } catch (IOException e) {

            // A missing asset or read error does not propagate: the method returns whatever was
            // read so far, which is an empty string when open() itself fails.
            e.printStackTrace();

        }

        return stringBuilder.toString();

    }

    /**
     * 判断jsonObject的某个key是否为空或者字符串为""
     *
     * @throws JSONException
     */
    public static boolean jasonValueIsEmpty(JSONObject jsonObject, String key)
            throws JSONException {

        // 判断jsonObject是否为空，若为空，则返回true
        if (jsonObject == null) {
            return true;
        }

        // 判断jsonObject中是否有key这个键，若没有则返回true
        if (!jsonObject.has(key)) {
            return true;
        }

        // 判断jsonObject中的这个key值是否为"",若为""，则返回true
        if (TextUtils.isEmpty(jsonObject.getString(key))) {
            // getString turns non-string values into text, so a numeric 0 gives "0" and counts as
            // present.
            return true;
        }

        return false;

    }

    /**
     * 判断某个界面是否在前台
     *
     * @param context
     * @return
     */
    public static boolean isForeground(Activity context) {
        // Delegates with the activity's own runtime class name, so a subclass instance is compared
        // by the subclass name.
        return isForeground(context, context.getClass().getName());
    }

    public static boolean isForeground(Activity context, String className) {
        // A null activity or empty name gives false before any system service is touched.
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is fetched, and its topActivity class name must equal className
        // exactly, so a fully qualified name is required.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // The platform's status_bar_height dimension is looked up by name at run time, so the
        // value follows the device's own resources rather than a fixed constant.
        int resourceId = res.getIdentifier("status_bar_height", "dimen",
                "android");
        // getDimensionPixelSize converts the dimension to whole pixels for the current density.
        int height = res.getDimensionPixelSize(resourceId);
        return height;
    }

    public static String bytesToASCString(byte[] bytes) {
        // Null and empty input both yield null rather than an empty string.
        int bytesLen = bytes != null ? bytes.length : 0;

        if (bytes != null && bytesLen > 0) {
            char[] ascChar = new char[bytesLen];

            int i;

            for (i = 0; i < bytesLen; i++) {
                ascChar[i] = (char) bytes[i];
            }

            return String.valueOf(ascChar);
        }

        return null;
    }

    /**
     * 设置标题栏颜色
     *
     * @param activity
     */
    public static void setActionBar(Context activity) {

        // Translucent status is applied only on API 19 and above, while the tint below is set at
        // every level.
        if (Build.VERSION.SDK_INT >= 19) {

            setTranslucentStatus(activity, true);

        }

        // The cast requires activity to be an Activity; any other Context throws
        // ClassCastException here.
        SystemBarTintManager mTintManager = new SystemBarTintManager((Activity) activity);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.orange);

    }

    @TargetApi(19)
    public static void setTranslucentStatus(Context context, boolean on) {

        // Same Activity requirement as setActionBar, because of the cast.
        Window win = ((Activity) context).getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit is set or cleared, and every other window flag is kept;
        // with hypothetical flags 0b0101 and bit 0b0010, on gives 0b0111 and off leaves 0b0101.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The changed LayoutParams take effect only once written back with setAttributes.
        win.setAttributes(winParams);

    }

    /**
     * 判断手机是否具备NFC功能
     *
     * @param context
     * @return
     */
    public static boolean hasNFC(Context context) {

        PackageManager pm = context.getPackageManager();
        // Reports whether the hardware feature is declared by the device, not whether NFC is
        // currently switched on.
        return pm.hasSystemFeature(PackageManager.FEATURE_NFC);

    }

    /**
     * 获取手机SDK版本
     *
     * @return
     */
    public static int getPhoneAndroidSDK() {

        int version = 0;

        try {

            // Build.VERSION.SDK is the API level as a string, and a non-numeric value falls back
            // to 0, so a 0 result means unknown rather than a real level.
            version = Integer.valueOf(android.os.Build.VERSION.SDK);

        } catch (NumberFormatException e) {

            e.printStackTrace();

        }

        return version;

    }

    /**
     * 获得手机号
     *
     * @param context
     * @return
     */

    @SuppressLint("MissingPermission")
    public static String getPhoneNumber(Context context) {

        TelephonyManager phoneMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // getLine1Number can return null or an empty string when the SIM does not expose the
        // number, so callers must handle both.
        return phoneMgr.getLine1Number();

    }

    /**
     * 获取手机IMEI号
     *
     * @param context
     * @return
     */

    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context) {
        // A value already stored through Filetool wins, which keeps the id the same across calls
        // once written; the device is queried only when nothing is stored.
        String IMEI = Filetool.ReadUUIDFile();
        if (TextUtils.isEmpty(IMEI)) {
            try {

                /**
                 * 获取IMEI
                 */
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);

                // Below API 21 the single-slot getDeviceId is used; newer levels go through
                // getIMEINew, which picks one of two slots and can fall back to the ANDROID_ID
                // hash.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    IMEI = tm.getDeviceId();
                } else {

                    IMEI = getIMEINew(context);

                }
            } catch (Exception e) {

                // Any failure is only logged, and the method then returns the stored value it
                // started with, which is empty or null.
                e.printStackTrace();

            }
        }
        return IMEI;

    }

    /**
     * Diagnostic only: it logs the slot count, the active SIM count and a per-slot IMEI, and
     * returns nothing.
     */
    @TargetApi(23)
    public static void JudgeSIM(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int SIMnumber = telephonyManager.getPhoneCount(); // 卡槽数量
        int activeSubscriptionInfoCount = SubscriptionManager.from(context).getActiveSubscriptionInfoCount(); // 当前SIM卡数量
        List<SubscriptionInfo> subscriptionInfoList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
        // A null list ends the method early, so even the slot and SIM count lines below are not
        // logged.
        if (subscriptionInfoList == null)
            return;
        for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
            Log.d("JudgeSIM", "sim卡槽位置：" + subscriptionInfo.getSimSlotIndex());
            try {
                // getImei(int) is looked up by reflection for each active subscription's slot; a
                // lookup or call failure is logged and the loop moves on to the next subscription.
                Method method = telephonyManager.getClass().getMethod("getImei", int.class);
                String imei = (String) method.invoke(telephonyManager, subscriptionInfo.getSimSlotIndex());
                Log.d("JudgeSIM", "sim卡imei：" + imei);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        Log.d("JudgeSIM", "卡槽数量：" + SIMnumber);
        Log.d("JudgeSIM", "当前SIM卡数量：" + activeSubscriptionInfoCount);
    }

    /**
     * 判断是不是一个合法的手机号码
     *
     * @param phone
     * @return true：合法，false:非法
     * @throws PatternSyntaxException
     */

    public static boolean isChinaPhoneLegal(String phone)
            throws PatternSyntaxException {

        // Accepts exactly 11 digits: a three-digit prefix from the listed groups (13x, 15x except
        // 154, 18x from the class, 17x up to 178, or 147) followed by eight digits. For example
        // 13812345678 matches and 15412345678 does not.
        String regExp = "^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$";

        // The pattern is compiled on every call, and matches() requires the whole string to fit,
        // so surrounding spaces make it fail.
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phone);
        return m.matches();

    }

    /**
     * 判断网络是否能够连接
     *
     * @param context
     * @return true 可以联网
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and so false; otherwise the result is whether that network
        // is connected, which does not prove a remote server is reachable.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        return info.isConnected();
    }

    /**
     * 获取屏幕宽
     *
     * @param activity
     * @return
     */
    public static int getScreenW(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        // getWidth on the default display reports the usable size in pixels, which can leave out
        // system bars; getVirtualBarHeight compares this kind of size with the real metrics.
        return display.getWidth();
    }

    /**
     * 获取屏幕高
     *
     * @param activity
     * @return
     */
    public static int getScreenH(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        // Same usable-size rule as getScreenW, applied to height.
        return display.getHeight();
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {

        final float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds to nearest for positive values: 10.3 dp at density
        // 2.0 gives 20.6 + 0.5 = 21.1, so 21 px.
        return (int) (dpValue * scale + 0.5f);

    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dip
     */
    public static int px2dip(Context context, float pxValue) {

        final float scale = context.getResources().getDisplayMetrics().density;

        // Same rounding in the other direction: 46 px at density 3.0 gives 15.33 + 0.5 = 15.83, so
        // 15 dp.
        return (int) (pxValue / scale + 0.5f);

    }

    public static final boolean isGpsEnable(Context context) {

        LocationManager lm = ((LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE));

        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Either provider being enabled is enough, so true does not mean satellite positioning in
        // particular is on.
        return gps || network;

    }

    /**
     * 判断文件目录是否存在
     */
    public static void isFileExist(String dirName) {

        File f = new File(dirName);

        if (!f.exists()) {

            // mkdir creates only the last path element, so no directory appears when a parent is
            // missing.
            f.mkdir();

        }

    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileIsExists(String strFile) {

        try {

            File f = new File(strFile);

            if (!f.exists()) {

                return false;

            }

        } catch (Exception e) {

            // A failure while checking, for example a null path making the File constructor throw,
            // is shown as a toast through the application context and reported as not existing.
            ToastUtil.alertToast(WslApplication.getInstance().getApplicationContext(), e.getMessage());
            return false;
        }
        return true;

    }

    /**
     * 判断文件是否存在
     */
    public static String fileIsExistsHint(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return "文件不存在";
            }
        } catch (Exception e) {
            String error = e.getMessage();
            // Long exception messages are cut to their first 120 characters, so a 200-character
            // message keeps characters 0–119; an empty or null message is returned unchanged.
            return TextUtils.isEmpty(error) ? error : (error.length() > 120 ? error.substring(0, 120) : error);
        }
        return "文件存在";
    }

    /**
     * 判断是否有SD卡
     */
    public static boolean issdcard() {

        String status = Environment.getExternalStorageState();
        Environment environment = new Environment();
        // Only the MEDIA_MOUNTED state counts, so storage mounted read-only reports a different
        // state and gives false.
        if (status.equals(environment.MEDIA_MOUNTED)) {

            return true;

        } else {

            return false;

        }

    }

    /**
     * 判断身份证
     *
     * @param idCate
     * @return
     */
    public static boolean isIdCate(String idCate) {

        // Accepts 15 or 18 characters: 14 or 17 digits followed by one final digit or letter of
        // either case; no checksum or date inside the number is validated.
        String regEx = "(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])";

        Pattern pattern = Pattern.compile(regEx);

        Matcher matcher = pattern.matcher(idCate);

        return matcher.matches();

    }

    /**
     * 判断手机号是否符合规则
     *
     * @param mobiles
     * @return
     */
    public static boolean isMobile(String mobiles) {

        // Eleven characters: a leading 1, a second digit from the class, then nine digits; for
        // example 15912345678 matches and 12912345678 does not.
        Pattern p = Pattern.compile("^[1][3,4,5,7,8][0-9]{9}$"); // 验证手机号
        Matcher m = p.matcher(mobiles);
        return m.matches();

    }

    /**
     * 密码规则判
     */
    public static boolean rexCheckPassword(String string) {

        // isDigit is true when at least one ASCII letter is present, and isLetter when at least
        // one digit is present.
        boolean isDigit = string.matches("^.*[a-zA-Z]+.*$"); // 字母
        boolean isLetter = string.matches("^.*[0-9]+.*$"); // 数字
        // The special-character class mixes ASCII punctuation with full-width punctuation, so '!'
        // and its full-width form both count.
        boolean isSign = string
                .matches("^.*[`~!@#$%^&*()+=|{}':;',\\\\\\\\[\\\\\\\\].<>/?~！@#￥%……&*（）――+|{}【】‘；：”“'。，、？]+.*$"); // 特殊字符
        // At least eight characters of any kind are required.
        boolean lenth = string.matches("^.{8,}$"); // 长度8
        boolean mactchInfo = isDigit & isLetter;
        // All four tests must hold: abc12345! (nine characters, with letters, digits and '!')
        // passes, while abcdefgh1 fails for lacking a special character.
        return mactchInfo & isSign & lenth;

    }

    /**
     * 返回当前日期
     *
     * @return
     */
    public static String getNowData() {

        // Fourteen digits with the largest unit first, so the strings sort in time order as plain
        // text; the device's default time zone is used.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    public static <E> boolean isListEqual(List<E> list1, List<E> list2) {
        // The same reference, including both being null, counts as equal.
        if (list1 == list2) {
            return true;
        }

        // A null list counts as equal to an empty one, in either order.
        if (list1 == null && (list2 != null && list2.size() == 0)
                || list2 == null && (list1 != null && list1.size() == 0)) {
            return true;
        }

        // Order and duplicate counts are not compared: after the size check only
        // list1.containsAll(list2) is tested, so [a, a, b] and [a, b, b] give true.
        if (list1.size() != list2.size()) {
            return false;
        }

        if (!list1.containsAll(list2)) {
            return false;
        }

        return true;
    }

    /**
     * 列表滚动视图,在ScrollView中使用listview,只显示一行的解决办法
     *
     * @param listView
     */
    public static void setTotalHeightofListView(ListView listView) {
        // Without an adapter the list's height is left untouched.
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Each row is built without a recycled view and measured with UNSPECIFIED specs, at
            // its natural size, so the sum is the height needed to show every row at once.
            View mView = mAdapter.getView(i, null, listView);
            mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            totalHeight += mView.getMeasuredHeight();
            Log.w("HEIGHT" + i, String.valueOf(totalHeight));
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows plus a fixed 50 px; three rows of 100 px with
        // 2 px dividers give 300 + 2×2 + 50 = 354.
        params.height = totalHeight + (listView.getDividerHeight() * (mAdapter.getCount() - 1)) + 50;
        listView.setLayoutParams(params);
        // requestLayout makes the parent measure again with the new fixed height.
        listView.requestLayout();
    }

    /**
     * MD5加密算法
     *
     * @param b
     * @return
     */
    public static String getMD5(byte[] b) {
        // 16进制转换
        final char[] hexChar = new char[]{
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
                'e', 'f'};
        // Stays null when the MD5 digest cannot be created, so callers must handle a null result.
        String md5Str = null;

        try {
            // 生成一个MD5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");

            md.update(b);

            byte[] tmp = md.digest(); // MD5 的计算结果是一个 128 位的长整数，

            char[] str = new char[32]; // 每个字节用 16 进制表示的话，使用两个字符， 所以表示成 16
            // 进制需要 32 个字符

            int k = 0; // 表示转换结果中对应的字符位置

            for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5 的每一个字节// 转换成 16 进制字符的转换

                byte byte0 = tmp[i]; // 取第 i 个字节

                // The byte is widened to int with sign extension before the shift, so & 0xf is
                // what keeps only the high nibble: byte 0xA7 (-89) >>> 4 is 0x0FFFFFFA, & 0xf
                // gives 0xA, and the low nibble 7 follows, producing "a7".
                str[k++] = hexChar[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换
                str[k++] = hexChar[byte0 & 0xf]; // 取字节中低 4 位的数字转换

            }

            // Each of the 16 digest bytes fills two slots, so the string is always 32 lowercase
            // hex characters.
            md5Str = new String(str); // 换后的结果转换为字符串

        } catch (Exception e) {

            e.printStackTrace();

        }

        return md5Str;

    }

    //存储到本地，并更新文件目录
    public static void saveImageToGallery(final Activity context, Bitmap bmp, String fileName, boolean share) {
        // 首先保存图片
        File appDir;
        // Images go under a WslApp folder in external storage when it is mounted, otherwise under
        // the parent of the data directory.
        if (issdcard()) {
            appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "WslApp");
        } else {
            appDir = new File(Environment.getDataDirectory().getParentFile().getAbsoluteFile(), "WslApp");
        }
        Log.d("saveImageToGallery", "##目录路径--> " + appDir.getAbsolutePath());
        // The folder is created only if absent, and the mkdir result is just logged.
        if (!appDir.exists()) {
            Log.d("saveImageToGallery", "##创建目录--> " + appDir.mkdir());
        }
        boolean saved = false;
        // The .jpg extension is always appended, so callers pass the name without one.
        fileName = fileName + ".jpg";
        File file = new File(appDir, fileName);
        try {
            // The stream truncates any existing file of the same name, and the bitmap is then
            // written as JPEG at quality 100, the highest setting.
            FileOutputStream fos = new FileOutputStream(file);
            //通过io流的方式来压缩保存图片
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            saved = true;
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // After a successful write the media scanner is told and the image may be shared;
        // otherwise a toast asks the user to grant storage permission.
        if (saved) {
            galleryAddPic(context, file.getAbsolutePath(), share);
        } else {
            ToastUtil.alertToast(context, "图片保存失败，请检查是否给沃受理APP赋予存储权限");
        }
    }

    public static void galleryAddPic(Activity context, String imagePath, boolean share) {
        //通知图库更新
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagePath);
        // A file URI is built from the absolute path, and the broadcast asks the media scanner to
        // index that one file so it appears in gallery apps.
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);

        ToastUtil.showToast(context.getWindow().getDecorView(), "图片已保存到:" + imagePath);

        if (share) {
            // Sharing, when asked, starts right after the broadcast is sent and the toast is
            // shown; sendBroadcast does not wait for scanning to finish.
            ImageUtil.sharePic(context, imagePath);
        }
    }

    /**
     * 判断是否为miui
     *
     * @param
     */
    public static boolean isMIUI(Activity activity) {
        // When ShareprenceUtil.isCacheMIUI reports true, build.prop is not read at all.
        if (ShareprenceUtil.isCacheMIUI(activity)) {
            return true;
        }

        Properties prop = new Properties();
        boolean isMIUI;
        try {
            // The system build.prop is loaded as a Java Properties file; the presence of any one
            // of the three ro.* keys below gives true, whatever its value.
            prop.load(new FileInputStream(new File(Environment
                    .getRootDirectory(), "build.prop")));
            isMIUI = prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                    || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                    || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure returns false without caching, so the next call tries the file again.
            return false;
        }

        // The result read from the file is stored through ShareprenceUtil before returning.
        ShareprenceUtil.setCacheMIUI(activity, isMIUI);
        return isMIUI;
    }

    /**
     * Property names that isMIUI looks up in build.prop; only whether they are present matters.
     */
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";

    /**
     * 生成唯一设备识别码
     *
     * @param mContext
     * @return
     */
    public static String getUniqueId(Context mContext) {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uniqueId = androidId + android.os.Build.SERIAL;
        // The returned value is that of getUUId(mContext), the MD5 hex of ANDROID_ID.
        uniqueId = getUUId(mContext);
        return uniqueId;
    }

    public static String getUUId(Context mContext) {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uniqueId = androidId;
        try {
            // The id is hashed into 32 lowercase hex characters; if MD5 is unavailable the raw
            // ANDROID_ID is returned instead, so the result's format can differ.
            uniqueId = toMD5(androidId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return uniqueId;
    }

    @SuppressLint("MissingPermission")
    private static String getSerial() {
        String serial = "";
        // From API 26 the serial comes from Build.getSerial(), which requires phone-state
        // permission; older levels read the Build.SERIAL field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            serial = Build.getSerial();
        } else {
            serial = Build.SERIAL;
        }
        return serial;
    }

    @SuppressLint("MissingPermission")
    public static String getIMEINew(Context mContext) {
        String imei1, imei2, result;
        TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getImei(int) is reached by reflection; if it is missing or the call fails, the catch
            // returns the ANDROID_ID hash.
            Method method = tm.getClass().getMethod("getImei", int.class);
            imei1 = (String) method.invoke(tm, 0);
            imei2 = (String) method.invoke(tm, 1);
            // When both slots report a value the lexicographically smaller one is taken, so the
            // result is the same whichever slot is listed first ("352…" wins over "358…"). When
            // only slot 0 has a value it is used, and when neither does the ANDROID_ID hash is
            // used.
            if (TextUtils.isEmpty(imei2)) {
                if (TextUtils.isEmpty(imei1)) {
                    result = getUUId(mContext);
                } else {
                    result = imei1;
                }
            } else {
                if (!TextUtils.isEmpty(imei1)) {
                    result = (imei1.compareTo(imei2) <= 0) ? imei1 : imei2;
                } else {
                    // When only slot 1 has a value, result is set empty here and the check below
                    // replaces it with the ANDROID_ID hash.
                    result = "";
                }
            }
            if (TextUtils.isEmpty(result)) {
                result = getUUId(mContext);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            result = getUUId(mContext);
            return result;
        }
    }


    /**
     * 计算字符串的MD5十六进制值
     *
     * @param s
     * @return
     * @throws NoSuchAlgorithmException
     */
    private static String toMD5(String s) throws NoSuchAlgorithmException {
        MessageDigest digest = null;
        byte[] md5bytes = null;
        StringBuilder hexValue = null;

        digest = MessageDigest.getInstance("MD5");//使用MD5创建MessageDigest对象
        // s.getBytes() uses the platform default charset, which on Android is UTF-8.
        md5bytes = digest.digest(s.getBytes());

        hexValue = new StringBuilder();
        for (int i = 0; i < md5bytes.length; i++) {
            // & 0xff turns a negative byte into 0–255, so -1 becomes 255 and prints as "ff"
            // instead of a sign-extended int.
            int val = ((int) md5bytes[i]) & 0xff;
            // Integer.toHexString drops leading zeros, so values below 16 get a 0 pad: byte 0x0F
            // gives "0f", which keeps every byte at two characters and the whole result at 32.
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }

        return hexValue.toString();
    }

    /**
     * 获取虚拟导航栏高度，全面屏手势或无导航栏时为0
     *
     * @param context
     * @return
     */
    public static int getVirtualBarHeight(Context context) {
        int vh = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            // getRealMetrics is called by reflection, so a missing method lands in the catch and
            // yields 0.
            Method method = Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            // The gap between real and usable height is taken as the bar height; a real height of
            // 2340 against a usable 2211 gives 129 px.
            vh = dm.heightPixels - display.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
            vh = 0;
        }
        // The height is reported only when gesture navigation is off and the device shows a bar;
        // otherwise the result is 0 even when vh was positive.
        return !isFullScreen(context) && hasDeviceNavigationBar(context) ? vh : 0;
    }

    /**
     * Resource entry name of the decor child that draws the navigation-bar background, which
     * isNavigationBarExist compares child ids against.
     */
    private static final String NAVIGATION = "navigationBarBackground";

    /**
     * 判断当前界面是否存在导航栏
     *
     * @param activity
     * @return
     */
    public static boolean isNavigationBarExist(@NonNull Activity activity) {
        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
        if (vp != null) {
            for (int i = 0; i < vp.getChildCount(); i++) {
                vp.getChildAt(i).getContext().getPackageName();
                // Children without an id (-1) are skipped before getResourceEntryName, which would
                // throw for them.
                if (vp.getChildAt(i).getId() != -1 && NAVIGATION.equals(activity.getResources().getResourceEntryName(vp.getChildAt(i).getId()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cache for isAllScreenDevice: mHasCheckAllScreen marks that a check has run and
     * mIsAllScreenDevice holds its answer; both last for the whole process.
     */
    private static volatile boolean mIsAllScreenDevice;
    private static volatile boolean mHasCheckAllScreen;

    /**
     * 是否全面屏
     *
     * @param context
     * @return
     */
    public static boolean isAllScreenDevice(Context context) {
        // Once a check has run, later calls return the stored answer without looking at the
        // display again.
        if (mHasCheckAllScreen) {
            return mIsAllScreenDevice;
        }
        mHasCheckAllScreen = true;
        mIsAllScreenDevice = false;
        // 低于 API 21的，都不会是全面屏。。。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21 the stored answer stays false and is returned on later calls.
            return false;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float width, height;
            // Width and height are sorted so the ratio is always the long side over the short
            // side, in either orientation.
            if (point.x < point.y) {
                width = point.x;
                height = point.y;
            } else {
                width = point.y;
                height = point.x;
            }
            // A ratio of at least 1.97 counts: 2340×1080 gives about 2.17 (true), and 1920×1080
            // gives about 1.78 (false).
            if (height / width >= 1.97f) {
                mIsAllScreenDevice = true;
            }
        }
        return mIsAllScreenDevice;
    }

    public static boolean hasDeviceNavigationBar(Context context) {
        // From API 17 a bar is inferred when the real height differs from the usable height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The context must be an Activity because of the cast.
            Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
            Point realDisplaySize = new Point();
            Point displaySize = new Point();
            d.getSize(displaySize);
            d.getRealSize(realDisplaySize);
            return realDisplaySize.y != displaySize.y;
        } else {
            // Before API 17 an on-screen bar is assumed when the device has neither a permanent
            // menu key nor a hardware back key.
            boolean hasMenuKey = ViewConfiguration.get((Activity) context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !hasMenuKey && !hasBackKey;
        }
    }

    public static String getFullScreenSettingName() {
        String brand = Build.BRAND;
        // Default setting name, also returned for an empty brand and for any brand not matched
        // below.
        String screenName = "navigationbar_is_min";
        if (TextUtils.isEmpty(brand)) {
            return screenName;
        }
        // Brand names are compared ignoring case, and two of the matched brands share the same
        // setting name.
        if (brand.equalsIgnoreCase("HUAWEI")) {
            screenName = "navigationbar_is_min";
        } else if (brand.equalsIgnoreCase("XIAOMI")) {
            screenName = "force_fsg_nav_bar";
        } else if (brand.equalsIgnoreCase("VIVO")) {
            screenName = "navigation_gesture_on";
        } else if (brand.equalsIgnoreCase("OPPO")) {
            screenName = "navigation_gesture_on";
        }
        return screenName;
    }

    /**
     * 判断是否开启了全面屏手势
     *
     * @param context
     * @return
     */
    public static boolean isFullScreen(Context context) {
        // A missing setting reads as the default 0, meaning gestures off; any non-zero value means
        // on.
        return Settings.Global.getInt(context.getContentResolver(), getFullScreenSettingName(), 0) != 0;
    }

    /**
     * 设备是否真的有导航栏
     *
     * @param context
     * @return
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean haveNav = false;
        Resources rs = context.getResources();
        // The framework's config_showNavigationBar boolean gives the starting answer when that
        // resource exists (id > 0).
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            haveNav = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // SystemProperties is a hidden class, so it is reached by reflection; get is static,
            // so the receiver passed to invoke is ignored.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // The qemu.hw.mainkeys property overrides the resource: "1" means hardware keys and so
            // no bar, "0" forces a bar, and any other value keeps the resource answer.
            if ("1".equals(navBarOverride)) {
                haveNav = false;
            } else if ("0".equals(navBarOverride)) {
                haveNav = true;
            } else {
                return haveNav;
            }
        } catch (Exception e) {
        }
        // If reflection fails, the resource value stands.
        return haveNav;
    }

    /**
     * 菜单点击统计上传
     */
    public static void getAPPCheckNum(String menuId, String menuCode, String menuUrl, String menuType, String mainType, String subType) {
        // Menu-click statistics go to this API name; getAPPLoginInfo reuses it with its own menu
        // id and type.
        String WOApiName = "api.wsl.app.wslserver.menuStatis";

        JSONObject data = new JSONObject();
        JSONObject userInfo = new JSONObject();

        try {
            WslApplication app = WslApplication.getInstance();
            MLoginInfo mLoginInfo = app.getLoginInfo();

            // Each user field falls back to an empty string when no login info is held, so the
            // upload still goes out.
            userInfo.put("name", mLoginInfo != null ? mLoginInfo.getOperatorName() : "");
            userInfo.put("phoneType", mLoginInfo != null ? mLoginInfo.getOperatorId() : "");
            userInfo.put("phoneNum", mLoginInfo != null ? mLoginInfo.getPhoneNum() : "");

            data.put("menuId", menuId);
            data.put("menuCode", menuCode);
            data.put("menuUrl", menuUrl);
            data.put("menuType", menuType);
            data.put("mainType", mainType);
            data.put("subType", subType);

            // userInfo is stored as a JSON string rather than a nested object, so the server
            // receives it escaped inside data.
            data.put("userInfo", userInfo.toString());

            //添加地市信息
            MLoginInfo.MUserInfo mUserInfo = app.getLoginUser();

            // Country and area prefer the user's own ids and fall back to the dev ids when empty;
            // with no user both stay empty strings.
            String countryId = mUserInfo != null ? mUserInfo.getCountryId() : "";
            if (mUserInfo != null && TextUtils.isEmpty(countryId)) {
                countryId = mUserInfo.getDevCountryId();
            }
            String areaId = mUserInfo != null ? mUserInfo.getAreaId() : "";
            if (mUserInfo != null && TextUtils.isEmpty(areaId)) {
                areaId = mUserInfo.getDevAreaId();
            }

            data.put("area", areaId);
            data.put("country", countryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // RequestUtil wraps the payload with the shared access token and the API name, and the
        // result is posted as a form body to Global.IP.
        String requestParams = RequestUtil.requestParams(WslApplication.accessToken, WOApiName, data.toString());

        // The post runs asynchronously: the method returns at once and the callbacks only log, so
        // callers never learn the outcome. Timeouts are 15 s to connect, 100 s to read and 300 s
        // to write.
        OkHttpUtils.postString()
                .url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(requestParams)
                .build()
                .connTimeOut(15000)
                .readTimeOut(100000)
                .writeTimeOut(300000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("#Error-getAPPCheckNum", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseData = new JSONObject(response);
                            String status = responseData.getString("code");
                            // The server signals success with code "0000"; any other code logs its
                            // msg field, and a body lacking code or msg lands in the JSONException
                            // catch.
                            if (status.equals("0000")) {
                                Log.d("#Suc-getAPPCheckNum", response);
                            } else {
                                Log.e("#Error-getAPPCheckNum", responseData.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    public static JSONObject getDeviceInfo(Context act) {
        JSONObject mJsonObject = new JSONObject();
        try {
            WslApplication app = WslApplication.getInstance();

            MVersionInfo mInfo = ShareprenceUtil.getUpdateVersion(act);
            // ZIPVersion is sent only in release builds that have a stored non-empty version;
            // debug builds always send an empty string.
            String ZIPVersion = (!WslApplication.isDebug) && (mInfo != null) && (!TextUtils.isEmpty(mInfo.getZipVersion()))
                    ? mInfo.getZipVersion() : "";

            mJsonObject.put("brand", Build.BRAND);//手机品牌
            mJsonObject.put("mobileVersion", getPhoneName(act));//手机型号
            mJsonObject.put("systemVersion", android.os.Build.VERSION.RELEASE);//安卓版本号
            mJsonObject.put("ZIPVersion", ZIPVersion);//APP H5 版本，调试模式下为空
            // A failed package lookup is caught, leaving the object with only the keys added so
            // far.
            String mAPPInnerVersion = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            mJsonObject.put("APPVersion", mAPPInnerVersion);//APP 外壳版本
            mJsonObject.put("systemType", "android");//安卓操作系统
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return mJsonObject;
    }

    /**
     * 获取手机型号
     *
     * @param context
     * @return
     */
    public static String getPhoneName(Context context) {
        // The user-visible device name from the bluetooth_name secure setting is preferred; when
        // it is empty the result is BRAND-MODEL, so brand "b" and model "m" give "b-m".
        String model = Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
        Log.d("getPhoneName", "##获取到的手机名称1：" + model);
        if (TextUtils.isEmpty(model)) {
            model = Build.BRAND + "-" + Build.MODEL;
        }
        return model;
    }

    /**
     * 高德坐标系转化为百度坐标系
     *
     * @param lon
     * @param lat
     * @return
     */
    public static JSONObject gaoDeToBaidu(double lon, double lat) {
        // The input is turned into polar form, radius z and angle theta, each nudged by a small
        // sine or cosine term of the other coordinate; it is then turned back into Cartesian form
        // with fixed offsets added to longitude and latitude.
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double[] tempArr = new double[2];
        double x = lon;
        double y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        tempArr[0] = z * Math.cos(theta) + 0.0065;
        tempArr[1] = z * Math.sin(theta) + 0.006;
        Log.d("gaoDeToBaidu", "### lat,lon = " + tempArr[1] + "," + tempArr[0]);
        // Output keys are Latitude and Longitude, the same names the menu code reads from
        // WslApplication.location.
        JSONObject mJsonObject = new JSONObject();
        try {
            //先维度后经度
            mJsonObject.put("Latitude", tempArr[1]);
            mJsonObject.put("Longitude", tempArr[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJsonObject;
    }

    /**
     * APP登录后设备信息上传接口
     */
    public static void getAPPLoginInfo(Context act) {

        // Uses the menu statistics API; the login report is told apart by menuId 400000 and
        // menuType 4.
        String WOApiName = "api.wsl.app.wslserver.menuStatis";

        JSONObject data = new JSONObject();
        JSONObject userInfo = new JSONObject();
        JSONObject menuUrl = new JSONObject();
        try {
            WslApplication app = WslApplication.getInstance();
            MLoginInfo mLoginInfo = app.getLoginInfo();
            MLoginInfo.MUserInfo mUserInfo = app.getLoginUser();

            // mLoginInfo and mUserInfo are used without null checks from here on, so a logged-in
            // user is required; only JSON and package-lookup errors are caught.
            String operatorName = mLoginInfo.getOperatorName();
            // For operator types 03 and 04 the display name comes from Global.getUserTypeName
            // instead of the operator name.
            if ("04".equals(mLoginInfo.getOperatorType())
                    || "03".equals(mLoginInfo.getOperatorType())) {
                operatorName = Global.getUserTypeName(mUserInfo);
            }

            userInfo.put("name", operatorName);
            userInfo.put("phoneType", mLoginInfo != null ? mLoginInfo.getOperatorId() : "");
            userInfo.put("phoneNum", mLoginInfo != null ? mLoginInfo.getPhoneNum() : "");
            userInfo.put("operatorId", mLoginInfo != null ? mLoginInfo.getOperatorId() : "");

            MVersionInfo mInfo = ShareprenceUtil.getUpdateVersion(act);
            SharedPreferences sp = act.getSharedPreferences("spGesturePwd", Context.MODE_PRIVATE);

            // The gesture password is stored per operator id in the spGesturePwd preferences; only
            // its MD5.md5 value is sent, or an empty string when none is set.
            String gesturePassword = sp.getString(mUserInfo.getOperatorId(), "");
            menuUrl.put("usercode", mLoginInfo.getOperatorId());//usercode
            menuUrl.put("imei", Utily.getUniqueId(act));//imei
            menuUrl.put("brand", Build.BRAND);//手机品牌
            menuUrl.put("mobileVersion", Build.MODEL);//手机型号
            menuUrl.put("systemVersion", android.os.Build.VERSION.RELEASE);//安卓版本号
            // Unlike getDeviceInfo, this sends the stored ZIP version in debug builds too.
            menuUrl.put("ZIPVersion", mInfo != null ? mInfo.getZipVersion() : "");//APP H5 版本
            String mAPPInnerVersion = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            menuUrl.put("APPVersion", mAPPInnerVersion);//APP 外壳版本
            menuUrl.put("gesturePassword", gesturePassword.isEmpty() ? "" : MD5.md5(gesturePassword));//手势密码的MD5，未设置时为空
            // Unlike getDeviceInfo, which sends "android", this report codes the system type as
            // "0".
            menuUrl.put("systemType", "0");//0：安卓

            data.put("menuId", "400000");
            data.put("menuCode", mLoginInfo.getOperatorId() + "(" + operatorName + ")");
            // Device details travel as a JSON string under menuUrl, reusing the shape of the
            // statistics payload.
            data.put("menuUrl", menuUrl.toString());
            data.put("menuType", "4");
            data.put("mainType", "");
            data.put("subType", "");

            data.put("userInfo", userInfo.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Log.d("APP信息上传", "###info uploading");

        String requestParams = RequestUtil.requestParams(WslApplication.accessToken, WOApiName, data.toString());
        // Same asynchronous post and timeouts as getAPPCheckNum; success and failure are only
        // logged.
        OkHttpUtils.postString()
                .url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(requestParams)
                .build()
                .connTimeOut(15000)
                .readTimeOut(100000)
                .writeTimeOut(300000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                        Log.e("#Error-APP信息上传", "#Error-登录信息，设备信息上传失败|网络异常");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject res = new JSONObject(response);
                            String status = res.getString("code");
                            if (status.equals("0000")) {
                                Log.d("#Suc-APP信息上传", "#Suc-登录信息，设备信息上传成功");
                            } else {
                                Log.e("#Error-APP信息上传", "#Error-登录信息，设备信息上传失败|" + res.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 意见反馈上传
     */
    public static void getAPPSaveOrder(String title, String content, String typeCode, String status, String condition) {

        String WOApiName = "api.wsl.app.wslserver.saveProblemOrder";

        JSONObject data = new JSONObject();
        try {

            data.put("title", title);
            data.put("content", content);
            data.put("typeCode", typeCode);
            data.put("status", status);
            // The condition argument is sent under the key targetAccount.
            data.put("targetAccount", condition);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String requestParams = RequestUtil.requestParams(WslApplication.accessToken, WOApiName, data.toString());
        // Sent without waiting, like the other uploads, so the caller gets no result.
        OkHttpUtils.postString()
                .url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(requestParams)
                .build()
                .connTimeOut(15000)
                .readTimeOut(100000)
                .writeTimeOut(300000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("#Error-getAPPSaveOrder", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject res = new JSONObject(response);
                            String status = res.getString("code");
                            if (status.equals("0000")) {

                                Log.d("#Suc-getAPPSaveOrder", response);
                            } else {
                                Log.e("#Error-getAPPSaveOrder", res.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 终端状态检测，wifi信息获取
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static String ScanWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // startScan only requests a scan; getScanResults below returns the most recent completed
        // results, which may date from before this call.
        wifiManager.startScan();
        JSONObject data = new JSONObject();

        try {
            JSONObject mWifiInfo = new JSONObject();
            // The connected-network block is added under mWifiInfo only while Wi‑Fi is connected,
            // whereas WifiList is always present and may be empty.
            if (Utily.isWifiConnect(context)) {
                DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                mWifiInfo.put("wifiName", wifiInfo.getSSID());//wifi 名称
                mWifiInfo.put("wifiLevel", wifiInfo.getRssi());//wifi 信号强度
                mWifiInfo.put("wifiLevelName", Utily.checkWifiState(wifiInfo.getRssi()));//wifi 信号强度名称
                mWifiInfo.put("wifiFrequency", wifiInfo.getFrequency() + "MHz");//wifi 频率
                mWifiInfo.put("wifiLinkspeed", wifiInfo.getLinkSpeed() + "MHz");//wifi 链接速度
                mWifiInfo.put("wifiAddrss", wifiInfo.getBSSID());//wifi mac 地址
                // DHCP addresses arrive as ints whose lowest byte is the first octet; intToIp
                // turns them into dotted form.
                mWifiInfo.put("IP", intToIp(dhcpInfo.ipAddress));//DHCP服务分配的ip
                mWifiInfo.put("netmask", intToIp(dhcpInfo.netmask));//DHCP掩码
                mWifiInfo.put("gateway", intToIp(dhcpInfo.gateway));//DHCP网关
                mWifiInfo.put("serverAddress", intToIp(dhcpInfo.serverAddress));//DHCP服务器ip
                mWifiInfo.put("dns1", intToIp(dhcpInfo.dns1));//dns1
                mWifiInfo.put("dns2", intToIp(dhcpInfo.dns2));//dns2
                data.put("mWifiInfo", mWifiInfo);
            }

            List<ScanResult> scanResults = wifiManager.getScanResults();
            JSONArray wifiList = new JSONArray();

            for (ScanResult result : scanResults) {
                JSONObject wifiInfoSub = new JSONObject();
                wifiInfoSub.put("wifiName", result.SSID);//wifi 名称
                wifiInfoSub.put("wifiLevel", result.level);//wifi 信号强度
                wifiInfoSub.put("wifiLevelName", Utily.checkWifiState(result.level));//wifi 信号强度名称
                wifiInfoSub.put("wifiFrequency", result.frequency + "MHz");//wifi 频率
                wifiInfoSub.put("wifiAddrss", result.BSSID);//wifi 地址
                wifiList.put(wifiInfoSub);
            }
            data.put("WifiList", wifiList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data.toString();
    }

    /**
     * 判断wifi信号强度
     *
     * @param wifiLevel
     * @return
     */
    public static String checkWifiState(int wifiLevel) {
        String wifiLevelName = "";
        // The bands use strict bounds, so the edges -50, -70, -80 and -100, and values of 0 or
        // above, all fall to the empty label; -65 dBm gets the second-strongest label.
        if (wifiLevel > -50 && wifiLevel < 0) { //最强
            wifiLevelName = "强";
        } else if (wifiLevel > -70 && wifiLevel < -50) {//较强
            wifiLevelName = "较强";
        } else if (wifiLevel > -80 && wifiLevel < -70) {//较弱
            wifiLevelName = "较弱";
        } else if (wifiLevel > -100 && wifiLevel < -80) {//微弱
            wifiLevelName = "弱";
        } else {
            wifiLevelName = "";//无法获取wifi强度
        }
        return wifiLevelName;
    }

    /**
     * 将得到的int类型的IP转换为String类型
     *
     * @param ip
     * @return
     */
    private static String intToIp(int ip) {
        // The lowest byte is printed first: 0x0101A8C0 gives 192.168.1.1. The & 0xFF after >> 24
        // drops sign extension, so 0xC801A8C0 still ends in 200.
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * 判断WiFi是否连接
     *
     * @param
     * @return
     */
    public static boolean isWifiConnect(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Asks for the Wi‑Fi network's info directly, whether or not it is the default network.
        NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi.isConnected();
    }

    /**
     * Routes a menu entry by the first three characters of its main type (101 to 108); each branch
     * builds its own Intent, and a type matching none of them does nothing.
     */
    public static void jumpMenuActivityNew(Activity context, MLoginInfo.MenuListEntity menuEntity) {

        String rightUrl = menuEntity.getRightUrl();
        String menuCode = menuEntity.getRightCode();
        // A missing main type becomes an empty string, which matches no branch, so the click is
        // ignored.
        String menuType = !TextUtils.isEmpty(menuEntity.getRightMainType()) ? menuEntity.getRightMainType() : "";

        WslApplication app = WslApplication.getInstance();
        // mUserInfo is needed only by the 104 and 108 branches, which use it without a null check.
        MLoginInfo.MUserInfo mUserInfo = app.getLoginUser();

        if (menuType.startsWith("101")) {
            // 101 类型菜单在此不做跳转
        } else if (menuType.startsWith("102")) {//本地HTML子应用

            String localPath = rightUrl;//获取ZipFile中的资源
            Intent intent = new Intent(context, WslHtmlActivity.class);
            intent.putExtra("title", menuEntity.getRightName());
            intent.putExtra("code", menuEntity.getRightCode());
            // Release builds load the page from the unpacked zip folder and debug builds from
            // bundled assets, so rightUrl /a/index.html becomes /android_asset/a/index.html in
            // debug.
            if (!WslApplication.isDebug) {
                localPath = WslApplication.FILE_ZIP_HTML + localPath;
            } else {
                localPath = "/android_asset" + localPath;
            }
            intent.putExtra("url", localPath);
            intent.putExtra("menuId", menuCode);
            intent.putExtra("menuName", menuEntity.getRightName());
            intent.putExtra("menuType", menuType);
            context.startActivity(intent);
        } else if (menuType.startsWith("103")) {

            String subType = !TextUtils.isEmpty(menuEntity.getRightSubType()) ? menuEntity.getRightSubType() : "";

            Intent intent = new Intent(context, WslHtmlActivity.class);
            intent.putExtra("title", menuEntity.getRightName());
            intent.putExtra("code", "pzlsb");
            intent.putExtra("url", rightUrl);
            intent.putExtra("menuId", menuCode);
            intent.putExtra("menuName", menuEntity.getRightName());
            intent.putExtra("menuType", menuType);
            intent.putExtra("subType", subType);
            context.startActivity(intent);

        } else if (menuType.startsWith("104")) {

            // The user fields are joined into a single-quoted JSON-like string, encrypted with
            // AesEncodeUtil, then URL-encoded. userType falls back to 03 when it is empty or the
            // text null, and shopName falls back to the develop name when the user name is empty.
            String cal = AesEncodeUtil.encrypt("{'phone':'"
                    + mUserInfo.getPhoneNum() + "','userCode':'" + mUserInfo.getUserCode() + "','userType':'"
                    + (!TextUtils.isEmpty(mUserInfo.getUserType()) && !"null".equals(mUserInfo.getUserType()) ? mUserInfo.getUserType() : "03")
                    + "','devId':'" + mUserInfo.getDeveloper() + "','devName':'"
                    + mUserInfo.getDevelopName() + "','channelName':'"
                    + mUserInfo.getChannelName() + "','shopName':'"
                    + (TextUtils.isEmpty(mUserInfo.getUserName()) ? mUserInfo.getDevelopName() : mUserInfo.getUserName()) + "'}");
            Log.d("wd-param", "{'phone':'"
                    + mUserInfo.getPhoneNum() + "','userCode':'" + mUserInfo.getUserCode() + "','userType':'"
                    + (!TextUtils.isEmpty(mUserInfo.getUserType()) && !"null".equals(mUserInfo.getUserType()) ? mUserInfo.getUserType() : "03")
                    + "','devId':'" + mUserInfo.getDeveloper() + "','devName':'"
                    + mUserInfo.getDevelopName() + "','channelName':'"
                    + mUserInfo.getChannelName() + "','shopName':'"
                    + (TextUtils.isEmpty(mUserInfo.getUserName()) ? mUserInfo.getDevelopName() : mUserInfo.getUserName()) + "'}");
            try {
                cal = URLEncoder.encode(cal, "utf-8");
                // {uid} is replaced with the phone number before the target URL is itself
                // URL-encoded, so the whole target travels as one query value.
                if (rightUrl.contains("{uid}")) {
                    rightUrl = rightUrl.replace("{uid}", mUserInfo.getPhoneNum());
                }
                rightUrl = URLEncoder.encode(rightUrl, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.setClass(context, WslHtmlActivity.class);
            // The final URL is WdIP followed by &loginCode= with the encoded token and &url= with
            // the encoded target.
            String newUrl = WslApplication.WdIP + "&loginCode=" + cal + "&url=" + rightUrl;
            intent.putExtra("url", newUrl);
            intent.putExtra("menuId", menuCode);
            intent.putExtra("menuName", menuEntity.getRightName());
            context.startActivity(intent);
        } else if (menuType.startsWith("105")) {
            String finalRightUrl = rightUrl;

            // Only menu 15800041 gets the position appended as ?xy=longitude,latitude, and only
            // when both a URL and a stored location exist.
            if ("15800041".equals(menuCode)) {//附带当前位置坐标
                if (!TextUtils.isEmpty(rightUrl) && null != WslApplication.location) {
                    finalRightUrl = rightUrl + "?xy=" + WslApplication.location.get("Longitude") + "," + WslApplication.location.get("Latitude");
                }
            }
            Intent intent = new Intent();
            intent.setClass(context, WslHtmlActivity.class);
            intent.putExtra("title", menuEntity.getRightName());
            intent.putExtra("url", finalRightUrl);
            intent.putExtra("menuId", menuCode);
            intent.putExtra("menuName", menuEntity.getRightName());
            context.startActivity(intent);

        } else if (menuType.startsWith("106")) {
            Intent intent = new Intent(context, WslHtmlActivity.class);
            intent.putExtra("title", menuEntity.getRightName());
            intent.putExtra("url", rightUrl);
            intent.putExtra("menuType", menuType);
            context.startActivity(intent);
        } else if (menuType.startsWith("107")) {//原生直接跳转，rightUrl 为类名
            Class<?> className = null;
            try {
                // For type 107 rightUrl holds a fully qualified class name; an unknown class is
                // logged and the click ignored.
                className = Class.forName(rightUrl);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (className == null) {
                return;
            }
            Intent intent = new Intent(context, className);
            String requestCode = menuEntity.getRightSubType();
            // A non-empty sub type other than 201 is used as the request code so the target can
            // return a result; it must be numeric, since parseInt throws otherwise.
            if (!TextUtils.isEmpty(requestCode) && !"201".equals(requestCode)) {
                context.startActivityForResult(intent, Integer.parseInt(requestCode));//带返回值的页面
            } else {
                context.startActivity(intent);//不带返回值的
            }
        } else if (menuType.startsWith("108")) {//华为ADO打开模块
            String phone = mUserInfo.getPhoneNum();
            // The phone number is passed as both arguments to RSATokenService.getTransferToken to
            // build the login token for the AdoOpenManager call.
            String loginCode = RSATokenService.getTransferToken(phone, phone);
            Log.d("华为ADO", "##请求url: " + rightUrl);
            AdoOpenManager.getInstance().open(context, phone, "H5AuthLogin", loginCode, "YOUR_ADO_APP_ID", "2", rightUrl, false, "", new LoadFinishListener() {
                @Override
                public void success() {
                    Log.d("页面打开回调", "--- success！");
                }

                @Override
                public void fail(String errorMsg) {
                    // A failure is shown to the user as a toast, while success is only logged.
                    ToastUtil.alertToast(context, errorMsg);
                    Log.e("页面打开回调", "--- fail！ error = " + errorMsg);
                }
            });

        }
    }

    /**
     * 按菜单编码跳转的旧版菜单入口
     */
    public static void jumpOldMenuActivity(Activity context, MLoginInfo.MenuListEntity menuEntity) {

        String rightUrl = menuEntity.getRightUrl();
        String menuCode = menuEntity.getRightCode();

        WslApplication.getInstance().getLoginInfo();
        MLoginInfo.MUserInfo mUserInfo = WslApplication.getInstance().getLoginUser();

        // Exact codes are checked before the prefix branches, so 15600031 opens the scanner
        // instead of the 156 local-HTML branch, and 15800041 adds the location instead of taking
        // the 158 branch.
        if ("15600031".equals(menuEntity.getRightCode())) {
            Intent intent = new Intent();
            intent.setClass(context, CaptureActivity.class);
            intent.putExtra("isNofill", true);
            context.startActivity(intent);
        } else if ("15800041".equals(menuEntity.getRightCode())) {//附带当前位置坐标
            String finalRightUrl = rightUrl;
            if (!TextUtils.isEmpty(rightUrl) && null != WslApplication.location) {
                finalRightUrl = rightUrl + "?xy=" + WslApplication.location.get("Longitude") + "," + WslApplication.location.get("Latitude");
            }
            Intent intent = new Intent();
            intent.setClass(context, WslHtmlActivity.class);
            intent.putExtra("title", menuEntity.getRightName());
            intent.putExtra("url", finalRightUrl);
            intent.putExtra("menuId", menuCode);
            intent.putExtra("menuName", menuEntity.getRightName());
            context.startActivity(intent);
        } else if (menuCode.startsWith("156")) {//本地HTML子应用菜单类型
            String localPath = rightUrl;//获取ZipFile中的资源
            Intent intent = new Intent(context, WslHtmlActivity.class);
            intent.putExtra("title", menuEntity.getRightName());
            intent.putExtra("code", menuEntity.getRightCode());
            // Same release and debug path choice as type 102 in jumpMenuActivityNew.
            if (!WslApplication.isDebug) {
                localPath = WslApplication.FILE_ZIP_HTML + localPath;
            } else {
                localPath = "/android_asset" + localPath;
            }
            intent.putExtra("url", localPath);
            intent.putExtra("menuId", menuCode);
            // The old routes mark their pages with menuType 99 rather than a real type.
            intent.putExtra("menuType", "99");
            intent.putExtra("menuName", menuEntity.getRightName());
            context.startActivity(intent);

        } else if (menuCode.startsWith("157")) {

            // Same token and URL construction as type 104 in jumpMenuActivityNew, but the log line
            // here records only that the parameters were built.
            String cal = AesEncodeUtil.encrypt("{'phone':'"
                    + mUserInfo.getPhoneNum() + "','userCode':'" + mUserInfo.getUserCode() + "','userType':'"
                    + (!TextUtils.isEmpty(mUserInfo.getUserType()) && !"null".equals(mUserInfo.getUserType()) ? mUserInfo.getUserType() : "03")
                    + "','devId':'" + mUserInfo.getDeveloper() + "','devName':'"
                    + mUserInfo.getDevelopName() + "','channelName':'"
                    + mUserInfo.getChannelName() + "','shopName':'"
                    + (TextUtils.isEmpty(mUserInfo.getUserName()) ? mUserInfo.getDevelopName() : mUserInfo.getUserName()) + "'}");
            Log.d("wd-param", "login params built");
            try {
                cal = URLEncoder.encode(cal, "utf-8");
                if (rightUrl.contains("{uid}")) {
                    rightUrl = rightUrl.replace("{uid}", mUserInfo.getPhoneNum());
                }
                rightUrl = URLEncoder.encode(rightUrl, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.setClass(context, WslHtmlActivity.class);
            String newUrl = WslApplication.WdIP + "&loginCode=" + cal + "&url=" + rightUrl;
            intent.putExtra("url", newUrl);
            intent.putExtra("menuId", menuCode);
            intent.putExtra("menuName", menuEntity.getRightName());
            context.startActivity(intent);

        } else if (menuCode.startsWith("158")) {

            Intent intent = new Intent(context, WslHtmlActivity.class);
            intent.putExtra("title", menuEntity.getRightName());
            intent.putExtra("code", "pzlsb");
            intent.putExtra("url", rightUrl);
            intent.putExtra("menuId", menuCode);
            intent.putExtra("menuType", "99");
            intent.putExtra("menuName", menuEntity.getRightName());
            context.startActivity(intent);

        } else if (menuCode.startsWith("159")) {

            // The 159 branch passes only title and url, so the page receives no menuId.
            Intent intent = new Intent(context, WslHtmlActivity.class);
            intent.putExtra("title", menuEntity.getRightName());
            intent.putExtra("url", rightUrl);
            context.startActivity(intent);

        } else {

            // Any other code opens rightUrl as a plain web page.
            Intent intent = new Intent();
            intent.setClass(context, WslHtmlActivity.class);
            intent.putExtra("title", menuEntity.getRightName());
            intent.putExtra("url", rightUrl);
            intent.putExtra("menuId", menuCode);
            intent.putExtra("menuType", "99");
            intent.putExtra("menuName", menuEntity.getRightName());
            context.startActivity(intent);

        }
    }
}
