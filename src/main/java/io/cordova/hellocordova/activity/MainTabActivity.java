/*
 * Hosts five bottom tabs (home, service, orders, messages and me) in a TabHost, each backed by an
 * activity started from an intent, and keeps a set of radio buttons in step with the shown tab.
 * onCreate binds the views, checks the camera permission, registers the tabs and selects home.
 * Button clicks reach onClick, which switches the tab by tag and sets every button's checked state
 * by hand. Each window focus change resizes a bottom spacer for the navigation bar. The back key
 * is captured so that two presses within one second clear the activity stack.
 */
package io.cordova.hellocordova.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.asiainfo.hnwsl.R;

import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.tools.ActivitysManager;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.util.StatusBarUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.util.Utily;
import io.cordova.hellocordova.view.BaseTabActivity;

public class MainTabActivity extends BaseTabActivity {
    /**
     * The literal 0x51 passed to showMissingPermissionDialog in checkPermission equals this code,
     * so both paths name the camera permission.
     */
    public final int REQUEST_CAMERA_CODE = 0x51;
    public final String TAG = "TabHomeActivity";
    /**
     * Each tag is also the tab's indicator label, and onClick selects tabs by these same strings,
     * so a tag passed to newTabSpec must match the one used in onClick.
     */
    public final String TAB_ORDER = "订单", TAB_MAIN = "主页", TAB_ME = "我的", TAB_FUC = "服务", TAB_NEWS = "消息";
    private TabHost tabHost = null;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private long firstTime;
    @Bind(R.id.main_radio)
    RadioGroup group;
    @Bind(R.id.radio_main)
    RadioButton main;
    @Bind(R.id.radio_order)
    RadioButton order;
    @Bind(R.id.radio_fuc)
    RadioButton fuc;
    @Bind(R.id.radio_me)
    RadioButton me;
    @Bind(R.id.radio_notice)
    RadioButton notice;
    @Bind(R.id.lay_tabhost)
    FrameLayout mainLay;
    private View decorView;
    private LinearLayout VirtualBarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
        }

        // Must follow setContentView so the bound views exist; group and the buttons are used
        // further down in this method.
        ButterKnife.bind(this);
        checkPermission();

        // 界面主要内容
        this.tabHost = getTabHost();

        // 主页tab
        tabHost.addTab(tabHost
                .newTabSpec(TAB_MAIN)
                .setIndicator(TAB_MAIN)
                .setContent(new Intent(this, HomeActivity.class)));

        // 服务tab
        Intent htmlIntent = new Intent(this, WslHtmlActivity.class);
        // The service and order tabs both open WslHtmlActivity and differ only in their extras;
        // the order tab adds a menu id and name.
        htmlIntent.putExtra("url", Global.FUCMENU_PATH);
        htmlIntent.putExtra("isShowBackBtn", false);
        htmlIntent.putExtra("isFucPage", true);
        tabHost.addTab(tabHost
                .newTabSpec(TAB_FUC)
                .setIndicator(TAB_FUC)
                .setContent(htmlIntent));

        // 订单tab
        Intent intent = new Intent(this, WslHtmlActivity.class);
        // Debug builds load the order page from the bundled assets, other builds from the
        // WslApplication.FILE_ZIP_WSL location.
        intent.putExtra("url", WslApplication.isDebug ? "/android_asset/wsl/orderquery.html" : WslApplication.FILE_ZIP_WSL + "/orderquery.html");
        intent.putExtra("isShowBackBtn", false);
        intent.putExtra("menuId", "15600000");
        intent.putExtra("menuName", "订单查询");
        tabHost.addTab(tabHost
                .newTabSpec(TAB_ORDER)
                .setIndicator(TAB_ORDER)
                .setContent(intent));
        // 消息tab
        Intent noticeIntent = new Intent(this, NoticeActivity.class);
        tabHost.addTab(tabHost
                .newTabSpec(TAB_NEWS)
                .setIndicator(TAB_NEWS)
                .setContent(noticeIntent));
        // 我的tab
        tabHost.addTab(tabHost
                .newTabSpec(TAB_ME)
                .setIndicator(TAB_ME)
                .setContent(new Intent(this, MeActivity.class)));
        // 首页标签被选中
        group.check(R.id.radio_main);
        // Every button's checked state is set explicitly as well as through group.check, the same
        // pattern onClick repeats for each tab.
        main.setChecked(true);
        fuc.setChecked(false);
        order.setChecked(false);
        me.setChecked(false);
        notice.setChecked(false);// 消息

        decorView = getWindow().getDecorView();
        // This layout serves as the bottom spacer; init sets its height to the navigation bar
        // height or to 0.
        VirtualBarView = (LinearLayout) findViewById(R.id.tab_content_view);

        Log.d("MainTabActivity", "#获取导航栏高度："+Utily.getVirtualBarHeight(MainTabActivity.this)
                +"\n#是否全面屏："+Utily.isAllScreenDevice(MainTabActivity.this)
                +"\n#是否启用虚拟键盘："+Utily.isNavigationBarExist(MainTabActivity.this)
                +"\n#是否存在虚拟键盘："+Utily.checkDeviceHasNavigationBar(MainTabActivity.this));
    }

    /**
     * 检查相机权限，未授权时申请或提示用户
     */
    protected void checkPermission() {
        //没有授权，申请权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.i("info", "需要申请权限。");
            // A true rationale means the user has denied the permission before, so a dialog
            // leading to the settings page is shown instead of a new request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Log.i("info", "###需要提示用户为什么需要该权限。" + "\n此时shouldShowRequestPermissionRationale返回：" + ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA));
                showMissingPermissionDialog(0x51);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_CODE);
                Log.i("info", "###开始申请权限。-" + "\n此时shouldShowRequestPermissionRationale返回：" + ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA));
            }
        } else {//已允许权限
            Log.i("checkPermission", "###权限已被允许。");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA_CODE:
                //If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "相机权限已打开", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "相机权限已被禁用。", Toast.LENGTH_SHORT).show();
                    //提醒跳转至权限开启页面
                    showMissingPermissionDialog(REQUEST_CAMERA_CODE);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }

    }

    /**
     * 显示弹框提示用户手动打开权限
     *
     * @param requestCode 权限请求码
     */
    protected void showMissingPermissionDialog(int requestCode) {
        // A request code other than REQUEST_CAMERA_CODE leaves the name empty, but the dialog is
        // still shown.
        String permissionName = "";
        switch(requestCode){
            case REQUEST_CAMERA_CODE:
                permissionName = "相机";
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设置")
                .setIcon(R.drawable.ic_launcher)
                .setMessage("沃行销需要获取您的" + permissionName + "权限,\n\n请点击\"设置\"-\"权限\"-打开所需的" + permissionName + "权限。")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Log.i("info", "需要用户手动设置，开启当前app设置界面");
                                startAppSettings();

                            }
                        });
        builder.create().show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        //获取详情界面的意图
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI opens the details page for this app only.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
        // The tab activity is closed after the settings page is launched, so it is not resumed on
        // return from settings.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, on gain and on loss alike, so the spacer size is applied
        // again each time.
        init();
    }
    private void init() {
        // 虚拟键公用setting
        // 19及以上且存在虚拟键时，虚拟键位于页面底部
        if (Build.VERSION.SDK_INT >= 19 && Utily.checkDeviceHasNavigationBar(this)) {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utily.getVirtualBarHeight(this));
            VirtualBarView.setLayoutParams(linearParams);
            StatusBarUtil.setStatusBarTraslucent(this);// 全屏，布局可以延伸到虚拟键区域
        } else {
            mainLay.setFitsSystemWindows(false); // 不为系统窗口留出边距
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            VirtualBarView.setLayoutParams(linearParams);
        }
    }


    /**
     * The ViewBinder attaches this method to the five buttons through debouncing listeners.
     */
    @OnClick({R.id.radio_fuc, R.id.radio_main, R.id.radio_me, R.id.radio_notice, R.id.radio_order})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.radio_fuc:// 底部--服务
                // Each case switches the tab by its tag, then checks only the matching button and
                // unchecks the other four.
                tabHost.setCurrentTabByTag(TAB_FUC);
                main.setChecked(false);
                fuc.setChecked(true);
                order.setChecked(false);
                me.setChecked(false);
                notice.setChecked(false);
                break;

            case R.id.radio_main:// 底部--首页
                tabHost.setCurrentTabByTag(TAB_MAIN);
                main.setChecked(true);
                fuc.setChecked(false);
                order.setChecked(false);
                me.setChecked(false);
                notice.setChecked(false);
                break;

            case R.id.radio_me:// 底部--我的
                tabHost.setCurrentTabByTag(TAB_ME);
                main.setChecked(false);
                fuc.setChecked(false);
                order.setChecked(false);
                me.setChecked(true);
                notice.setChecked(false);
                break;

            case R.id.radio_notice:// 底部--消息
                tabHost.setCurrentTabByTag(TAB_NEWS);
                main.setChecked(false);
                fuc.setChecked(false);
                order.setChecked(false);
                me.setChecked(false);
                notice.setChecked(true);
                break;

            case R.id.radio_order://底部--订单
                tabHost.setCurrentTabByTag(TAB_ORDER);
                main.setChecked(false);
                fuc.setChecked(false);
                order.setChecked(true);
                me.setChecked(false);
                notice.setChecked(false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //拦截系统返回键，双击退出
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                doubleClickBackExit();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public boolean doubleClickBackExit() {

        // For example, with firstTime 0, a press at 5000 ms shows the toast and stores 5000. A
        // press at 5800 gives 800, which is at most 1000, so the app exits. A press at 6500
        // instead gives 1500 and shows the toast again.
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 1000) {
            ToastUtil.alertToast(this, "再按一次退出");
            firstTime = secondTime;
            // dispatchKeyEvent ignores the returned flag; it tells only whether exit was
            // triggered.
            return false;
        } else {
            exit();
            return true;
        }
    }


    public void exit() {
        // Pops every activity tracked by ActivitysManager, then finishes this one.
        ActivitysManager.getInstance().popAllActivity();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields after the superclass has torn down.
        ButterKnife.unbind(this);
    }

}
