/*
 * Decides, for one permission, whether to run the caller's work at once, show the system prompt,
 * or send the user to this app's settings page. checkPermission is the entry point: a held
 * permission goes straight to the subclass's permissionHasGranted with the same request code, one
 * needing a rationale goes to showMissingPermissionDialog, and any other gets the system prompt.
 * The request codes also pick the permission name shown in the dialog text.
 */
package io.cordova.hellocordova.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import io.cordova.hellocordova.BaseCordovaActivity;
import io.cordova.hellocordova.view.MyCustomDialog;

/**
 * 权限管理
 */

public abstract class   CDCheckPermissionActivity extends BaseCordovaActivity {
    /**
     * Request codes, all distinct: 152, 129, 81, 145, 257, 113 and 114.
     */
    public final int REQUEST_CONTACTS_CODE = 19 << 3;//读取联系人权限
    public final int REQUEST_LOCATIN_CODE = (16 << 3) + 1;//定位权限
    public final int REQUEST_CAMERA_CODE = (10 << 3) + 1;//拍照权限
    public final int REQUEST_BLUETOOTH_CODE = (18 << 3) + 1; //蓝牙
    public final int REQUEST_PHONE_STATE = (32 << 3) + 1; //获取手机状态
    public final int REQUEST_WRITE_EXTERNAL = (14 << 3) + 1;//存储
    public final int REQUEST_FINE_LOCATION = (14 << 3) + 2;//地理位置
    /**
     * Kept in a field so the click listener built in showMissingPermissionDialog can dismiss its
     * own dialog.
     */
    private Dialog dialog;
    /**
     * 执行检查权限授权情况
     * @param permission
     */
    protected void checkPermission(String permission,int requestCode) {
        // 检查权限
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // 没有权限，需要申请权限
            Log.i("info","需要申请权限。");
            // 是否需要向用户解释（boolean 型）：
            // 	在需要上述权限时，如果用户之前拒绝了该授权申请，可以在用户下一次申请该权限时向用户提示一些信息。
            boolean shouldShowRequestPermissionType = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            // True after the user has denied once without choosing not to be asked again; that
            // case gets the settings dialog instead of the system prompt.
            if (shouldShowRequestPermissionType) {
                // Show an an explanation to the user
                // 需要提示用户为什么需要该权限
                Log.i("info", "需要提示用户为什么需要该权限。\n此时shouldShowRequestPermissionRationale返回：" +
                        ActivityCompat.shouldShowRequestPermissionRationale(this, permission));
                showMissingPermissionDialog(requestCode);
            } else {
                // 请求权限
                // 用户没有拒绝过该权限，且安装后是第一次申请该权限，或者用户之前拒绝授权但勾选了 不再提示：
                // 此时会直接弹出 “权限授权” 对话框（boolean型返回false），可以直接在 权限回调 方法中获取返回结果。
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
                // The user's answer arrives later through the activity's permission-result
                // callback, not through permissionHasGranted.
                Log.i("info", "开始申请权限。-\n此时shouldShowRequestPermissionRationale返回：" +
                        ActivityCompat.shouldShowRequestPermissionRationale(this, permission));
            }
        } else {
            // 权限已经存在
            // 直接进行操作
            permissionHasGranted(requestCode);
        }
    }

    /**
     * 申请权限，跳过自定义弹窗
     * @param permission
     * @param requestCode
     */
    protected void directRequestPermisssion(String permission,int requestCode) {
        // Skips both the grant check and the rationale dialog.
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    protected void showMissingPermissionDialog(int type) {
        // A code with no case below, such as REQUEST_LOCATIN_CODE (129), leaves tips empty, so the
        // message names no permission.
        String tips = "";
        switch (type) {
            case REQUEST_CONTACTS_CODE:
                tips = "联系人";
                break;
            case REQUEST_CAMERA_CODE:
                tips = "相机";
                break;
            case REQUEST_BLUETOOTH_CODE:
                tips = "蓝牙和定位";
                break;
            case REQUEST_PHONE_STATE:
                tips = "手机状态";
                break;
            case REQUEST_WRITE_EXTERNAL:
                tips = "文件读写";
                break;
            case REQUEST_FINE_LOCATION:
                tips = "地理位置";
                break;
        }
        // The listener is created before dialog is assigned, but it reads the field only on click,
        // after the assignment.
        dialog = MyCustomDialog.createNoticeDialog2(this, "设置", "沃受理需要获取您的" + tips + "权限,\n\n" +
                "请点击\"设置\"-\"权限\"-打开所需的" + tips + "权限。", new android.view.View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //需要用户手动设置，开启当前app设置界面
                dialog.dismiss();
                Log.i("info", "需要用户手动设置，开启当前app设置界面");
                startAppSettings();
            }
        } , true);

        dialog.show();
    }

    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI opens this app's own details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
        // Finishing here means returning from settings shows whatever lay beneath this activity.
        finish();
    }

    /**
     * Called from checkPermission only when the permission is already held.
     */
    protected abstract void permissionHasGranted(int requestCode);
}
