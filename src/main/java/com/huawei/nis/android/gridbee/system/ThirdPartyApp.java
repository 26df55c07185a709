/*
 * Launches another app described by a ThirdPartyAppInfo built from a URL. open picks one route: a
 * scheme URL when androidInfo.url is set, an explicit component launch when the package is
 * installed, otherwise a dialog offering to download the app in the browser. Both launch helpers
 * catch the exception from starting the activity and report it through ActionResult with a
 * localized error message. A second open overload fires a browsable URI intent from a Context but
 * only launches when that context is an Activity.
 */
package com.huawei.nis.android.gridbee.system;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.nis.android.core.utils.StringUtils;
import com.huawei.nis.android.gridbee.R;
import com.huawei.nis.android.gridbee.entity.ThirdPartyAppInfo;
import com.huawei.nis.android.gridbee.manager.ActionResult;
import com.huawei.nis.android.gridbee.web.webview.dialog.BGAlertDialog;

import java.util.List;

/**
 * @声明：调用第三方APP
 */
public class ThirdPartyApp {
    public static final String TAG = "ThirdPartyApp";

    /**
     * 第三方APP信息
     */
    public ThirdPartyAppInfo thirdPartyAppInfo;

    public ThirdPartyApp() {
    }

    /**
     * ThirdPartyAppInfo.create parses the URL; with the no-argument constructor thirdPartyAppInfo
     * stays null and open(Activity, int) reports failure.
     */
    public ThirdPartyApp(String url) {
        thirdPartyAppInfo = ThirdPartyAppInfo.create(url);
    }

    /**
     * 判断指定包名的应用是否已安装
     *
     * @param activity 上下文
     * @param packname 应用包名
     * @return 已安装返回true，否则返回false
     */
    private boolean isInstalled(Activity activity, String packname) {

        // An empty package name counts as not installed, without querying the PackageManager.
        if (TextUtils.isEmpty(packname)) {
            return false;
        }
        // Flag 0 requests no extra package details; only packageName is compared, exactly and
        // case-sensitively, in a linear scan.
        List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equals(packname)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 通过包名和组件名打开应用
     *
     * @param activity      上下文
     * @param packageName   包名
     * @param componentName 组件名
     * @param parameters    该应用打开时需要的参数
     * @param requestCode   Activity返回时的回调标识
     * @return 是否成功
     */
    private ActionResult openAppByComponentName(Activity activity, String packageName, String componentName,
                                                List<ThirdPartyAppInfo.AndroidInfoParameter> parameters, int requestCode) {
        ActionResult result = new ActionResult();

        // The package name doubles as the intent action; the explicit ComponentName set next
        // decides which activity starts.
        Intent intent = new Intent(packageName);
        intent.setComponent(new ComponentName(packageName, componentName));
        if (parameters != null && parameters.size() > 0) {
            for (ThirdPartyAppInfo.AndroidInfoParameter parameter : parameters) {
                // Entries without a key are skipped and never become extras.
                if (TextUtils.isEmpty(parameter.key)) {
                    continue;
                }
                // Extras are typed by the value's runtime class name; a value of any other class,
                // such as Float, is left out of the intent.
                switch (parameter.value.getClass().getSimpleName()) {
                    case "Integer":
                        intent.putExtra(parameter.key, ((Integer) parameter.value).intValue());
                        break;
                    case "Boolean":
                        intent.putExtra(parameter.key, ((Boolean) parameter.value).booleanValue());
                        break;
                    case "String":
                        intent.putExtra(parameter.key, (String) parameter.value);
                        break;
                    case "Long":
                        intent.putExtra(parameter.key, (Long) parameter.value);
                        break;
                    case "Double":
                        intent.putExtra(parameter.key, ((Double) parameter.value).doubleValue());
                        break;
                }
            }
        }
        try {
            // A code of 0 or more asks for a result delivered to the calling activity's
            // onActivityResult; a negative code starts without one.
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            result.setSuccessed(true);
        } catch (Exception e) {
            Log.e(TAG, "打开第三方应用失败：" + e.getMessage());
            result.setSuccessed(false);
            // Whatever the exception, the user-facing error is the same activity-not-found
            // message.
            result.setError(activity.getString(R.string.base_openthirdpartappmananger_activitynotfound));
        }
        return result;
    }

    /**
     * 通过URL打开应用
     *
     * @param activity    上下文
     * @param url         应用打开时需要的参数
     * @param requestCode Activity返回时的回调标识
     * @return 是否成功
     */
    private ActionResult openAppByScheme(Activity activity, String url, int requestCode) {
        ActionResult result = new ActionResult();
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            // BROWSABLE limits matches to activities that accept links, and clearing component and
            // selector makes the system resolve the target only from the URI.
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setSelector(null);
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            result.setSuccessed(true);
        } catch (Exception e) {
            Log.e(TAG, "打开第三方应用(" + url + ")失败：" + e.getMessage());
            result.setSuccessed(false);
            result.setError(activity.getString(R.string.base_openthirdpartappmananger_activitynotfound));
        }
        return result;
    }

    /**
     * 通过浏览器打开URL地址
     *
     * @param activity 上下文
     * @param url      打开的地址
     */
    private void openByBrowser(Activity activity, String url) {
        // ACTION_VIEW lets whichever app handles the URI open the download address; exceptions
        // here are not caught.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * 提示用户安装对应的app
     */
    private void promptToInstallApp(final Activity activity, final String downloadUrl) {
        // With no download URL nothing is shown, yet open still reports success for this route.
        if (TextUtils.isEmpty(downloadUrl)) {
            Log.e(TAG, "下载第三方应用地址为空.");
            return;
        }
        BGAlertDialog.Builder builder = new BGAlertDialog.Builder(activity)
                .setContent(activity.getString(R.string.base_openthirdpartappmananger_prompttoinstallapp))
                .setRightText(activity.getResources().getString(R.string.base_openthirdpartappmananger_confirm),
                        new BGAlertDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(BGAlertDialog dialog) {
                                // Confirm opens the download page; the cancel listener below does
                                // nothing further.
                                openByBrowser(activity, downloadUrl);
                            }
                        })
                .setLeftText(activity.getResources().getString(R.string.base_openthirdpartappmananger_cancel),
                        new BGAlertDialog.OnCancelListener() {
                            @Override
                            public void onCancel(BGAlertDialog dialog) {

                            }
                        });

        BGAlertDialog alertDialog = builder.create();
        alertDialog.show();

    }


    /**
     * 调用第三方App
     *
     * @param activity    上下文
     * @param requestCode Activity返回时的回调标识
     * @return 执行结果
     */
    public ActionResult open(Activity activity, int requestCode) {
        ActionResult result = new ActionResult();
        boolean isSuccessed = false;
        // A null info or androidInfo leaves isSuccessed false, so the result reports failure.
        if (thirdPartyAppInfo != null && thirdPartyAppInfo.androidInfo != null) {
            // A configured url wins over the package and activity names, even when that package is
            // installed.
            if (!StringUtils.isEmpty(thirdPartyAppInfo.androidInfo.url)) {
                return openAppByScheme(activity, thirdPartyAppInfo.androidInfo.getSchemeUrl(), requestCode);
            } else if (isInstalled(activity, thirdPartyAppInfo.androidInfo.packageName)) {
                return openAppByComponentName(activity, thirdPartyAppInfo.androidInfo.packageName,
                        thirdPartyAppInfo.androidInfo.activityName, thirdPartyAppInfo.androidInfo.parameters, requestCode);
            } else {
                // Success here means the install prompt was reached, not that the target app was
                // opened.
                promptToInstallApp(activity, thirdPartyAppInfo.androidInfo.downloadUrl);
                isSuccessed = true;
            }
        }
        result.setSuccessed(isSuccessed);
        return result;
    }

    /**
     * 实现页面跳转
     *
     * @param context 上下文
     * @param url     跳转的页面
     * @param flags   Intent标志
     * @return 执行结果
     */
    public ActionResult open(Context context, String url, int flags) {
        ActionResult result = new ActionResult();

        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        // setFlags replaces all intent flags with the caller's value rather than adding to them.
        intent.setFlags(flags);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        boolean isSuccessed = false;
        // A non-Activity Context never launches anything and yields a failed result.
        if (context instanceof Activity) {
            try {
                // startActivityIfNeeded with -1 asks for no result and returns false when this
                // activity itself would handle the intent, so that case reports failure without an
                // exception.
                isSuccessed = ((Activity) context).startActivityIfNeeded(intent, -1);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "打开页面(" + url + ")失败：" + e.getMessage());
            }
        }
        result.setSuccessed(isSuccessed);
        return result;
    }

}
