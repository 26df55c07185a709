/*
 * Base activity that clears the translucent status flag, inflates the layout from getLayoutId, and
 * makes the status bar transparent without fitting system windows. While resumed, it listens for
 * connectivity changes and restarts location if GlobalGps was locating. onPause stops both, and
 * onDestroy releases the GPS helper. It also records back presses and the times the page was
 * resumed and paused.
 */
package com.huawei.nis.android.gridbee.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.huawei.nis.android.gridbee.location.GlobalGps;
import com.huawei.nis.android.gridbee.network.NetStateUtils;
import com.huawei.nis.android.gridbee.statusbar.StatusBarUtil;
import com.huawei.nis.android.gridbee.utils.PermissionUtils;

/**
 * 基础Activity
 */
public abstract class BActivity extends AppCompatActivity implements GlobalGps.GlobalGpsListener, PermissionUtils.OnAccessPermissionsListener {
    public static final String TAG = "BActivity";
    /**
     * Reset to false in onCreate and set to true by finish or onBackPressed.
     */
    public boolean backPress;
    /**
     * 0 means no network; otherwise it holds the APN type seen when the connection came back.
     */
    public int networkStatus = 0;

    public boolean isLightStatusBar;

    public GlobalGps globalGps;
    /**
     * Millisecond timestamps, set in onResume and onPause.
     */
    public long startPageAccessTime = 0;
    public long endPageAccessTime = 0;

    public boolean isBackPress() {
        return backPress;
    }

    @Override public void finish() {
        super.finish();
        backPress = true;
    }

    public void setBackPress(boolean backPress) {
        this.backPress = backPress;
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        backPress = true;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set statusbar transparent
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(getLayoutId());

        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        backPress = false;
    }

    public GlobalGps getGlobalGps() {
        // Created lazily with this activity as both context and listener, so the lifecycle methods
        // below share one instance.
        if (globalGps == null) {
            globalGps = new GlobalGps(this, this);
        }
        return globalGps;
    }

    @Override public void onResume() {
        startPageAccessTime = System.currentTimeMillis();
        // Registered on each resume and unregistered in onPause, which keeps the two calls paired.
        registerNetWorkStateReceiver();
        if (getGlobalGps().locationing) {
            getGlobalGps().startLocation();
        }
        super.onResume();
    }

    @Override public void onPause() {
        endPageAccessTime = System.currentTimeMillis();
        // onResume restarts location only when the locationing flag is set, and that same flag is
        // passed here.
        getGlobalGps().stopLocation(getGlobalGps().locationing);
        unregisterReceiver(netWorkStateReceiver);
        super.onPause();
    }

    @Override public void onDestroy() {
        // Stops with false before release, whereas onPause passes the locating flag.
        getGlobalGps().stopLocation(false);
        getGlobalGps().release();
        Log.e(TAG, "onDestroy=" + getClass().getSimpleName());
        super.onDestroy();
    }

    @Override public void onLocationResult(int resultCode, Location location, Location lastLocation) {

    }

    @Override public void onAccessPermissionsFinished(int permissionCode, boolean isAllowed) {
        // 104: location permission request
        if (104 == permissionCode && isAllowed) {
            getGlobalGps().startLocation();
        }
    }

    public BroadcastReceiver netWorkStateReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent aty) {
            int netType = NetStateUtils.getAPNType(BActivity.this);
            // A disconnection always reports false, but a connection reports true only on the
            // change from 0. For example, going from 0 to type 1 sets 1 and calls
            // onChangeNetWorkState(true), while a later switch to another non-zero type calls
            // nothing.
            if (netType == 0) {
                networkStatus = 0;
                onChangeNetWorkState(false);
            } else {
                if (networkStatus == 0) {
                    networkStatus = netType;
                    onChangeNetWorkState(true);
                }
            }
        }
    };

    public void registerNetWorkStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkStateReceiver, intentFilter);
    }

    /**
     * Empty hook for subclasses; true means a network is available again.
     */
    public void onChangeNetWorkState(boolean isNetWork) {

    }

    /**
     * Layout resource inflated in onCreate.
     */
    public abstract int getLayoutId();
}
