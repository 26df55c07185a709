/*
 * Checks runtime permissions and requests only the missing ones, on the UI thread. For a
 * FragmentActivity the request goes through a headless PermissionFragment kept under FRAGMENT_TAG,
 * which folds the grant results into one boolean and hands it to the host Activity if that
 * Activity implements OnAccessPermissionsListener. For a plain Activity, ActivityCompat is used
 * instead, so the result arrives in that Activity's own onRequestPermissionsResult and not through
 * the listener.
 */
package com.huawei.nis.android.gridbee.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限工具类。缺少权限时发起申请，申请结果通过一个无界面的Fragment交给Activity的
 * {@link OnAccessPermissionsListener#onAccessPermissionsFinished(int, boolean)}
 */
public class PermissionUtils {
    public static final String FRAGMENT_TAG = "PermissionUtils";

    public interface OnAccessPermissionsListener {
        /**
         * @param requestCode 请求码
         * @param isAllowed   是否全部授权
         */
        void onAccessPermissionsFinished(int requestCode, boolean isAllowed);
    }

    /**
     * 检查权限，未全部授权时申请缺少的权限
     *
     * @return true为已全部授权；false为已发起申请（或activity为空）
     */
    public static boolean checkPermission(final Activity activity, final int requestCode, String... permissions) {
        if (activity == null) {
            return false;
        }
        // An empty permissions array leaves denied empty, so the method returns true without
        // asking for anything.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            return true;
        }
        final String[] deniedArray = denied.toArray(new String[0]);
        // Off the main thread the request is posted to the UI thread; false is still returned at
        // once, and the outcome arrives later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            requestPermissions(activity, requestCode, deniedArray);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestPermissions(activity, requestCode, deniedArray);
                }
            });
        }
        return false;
    }

    private static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        // A finishing Activity drops the request, so the listener is never called for it.
        if (activity.isFinishing()) {
            return;
        }
        if (activity instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            // Looking the fragment up by tag reuses one instance, so repeated requests do not
            // stack extra fragments.
            PermissionFragment fragment = (PermissionFragment) manager.findFragmentByTag(FRAGMENT_TAG);
            if (fragment == null) {
                fragment = new PermissionFragment();
                // commitNow attaches the fragment synchronously, before requestPermissions below,
                // which needs an attached fragment; AllowingStateLoss avoids the exception thrown
                // after the state has been saved.
                manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
            }
            fragment.requestPermissions(permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * 接收权限申请结果并转交给所属Activity
     */
    public static class PermissionFragment extends Fragment {
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                @NonNull int[] grantResults) {
            // Empty results, as when a request is interrupted, count as not allowed, and any
            // single denial turns the whole result false: [GRANTED, DENIED] gives false.
            boolean isAllowed = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isAllowed = false;
                }
            }
            // getActivity is null once the fragment is detached, and the instanceof check then
            // skips the callback.
            if (getActivity() instanceof OnAccessPermissionsListener) {
                ((OnAccessPermissionsListener) getActivity()).onAccessPermissionsFinished(requestCode, isAllowed);
            }
        }
    }
}
