/*
 * Wraps a GpsLocationProvider to run one location session for an activity and reports each outcome
 * through a single listener callback, as a state code plus the new and the previous location.
 * startLocation checks permission and whether the GPS provider is enabled, then starts GPS and
 * network updates and arms a timeout on the handler. stopLocation tears the session down, and
 * release drops all references. The last delivered fix is kept in curLocation and passed as the
 * previous position in later callbacks.
 */
package com.huawei.nis.android.gridbee.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

import com.huawei.nis.android.gridbee.utils.PermissionUtils;

public class GlobalGps{
    public static final int REQUEST_CODE_PERMISSION_GPS = 104;
    public static String[] PERMISSIONS_GPS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public Activity activity;
    public GlobalGpsListener listener;
    public GpsLocationProvider locationProvider;
    public boolean locationing = false;
    public long timeout = 3000L;
    public boolean haveData = false;
    public Location curLocation;
    /**
     * Created without a looper argument, so the timeout runs on the looper of the thread that
     * constructs this object.
     */
    public Handler handler = new Handler();
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // haveData is set by the first fix after startLocation, so the 9003 timeout is
            // reported only when no fix arrived within timeout milliseconds.
            if(!haveData){
                //超时了，回调
                onLocationResult(9003, null, curLocation);
            }
        }
    };

    /**
     * 构造GPS
     */
    public GlobalGps(Activity activity, GlobalGpsListener listener){
        this.activity = activity;
        this.listener = listener;
    }

    public Location getCurLocation() {
        return curLocation;
    }

    public boolean isLocationing(){
        // Reports whether a provider exists, not the value of the locationing flag.
        return locationProvider != null;
    }

    public void onLocationResult(int state, Location location, Location position){
        if(listener != null){
            listener.onLocationResult(state, location, position);
        }
    }

    public void release(){
        if(locationProvider != null){
            locationProvider.destroy();
            locationProvider = null;
        }
        activity = null;
        listener = null;
    }

    /**
     * 设置超时
     */
    public void setTimeout(long timeout){
        this.timeout = timeout;
    }

    /**
     * 开始gps
     */
    public int startLocation(){
        int state = 0;
        Location position = null;
        if (!PermissionUtils.checkPermission(activity, REQUEST_CODE_PERMISSION_GPS, PERMISSIONS_GPS)) {
            state = 9001;
            position = curLocation;
        }else{
            LocationManager locationManager = (LocationManager)(activity.getSystemService(Context.LOCATION_SERVICE));
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if(!gpsEnabled){
                state = 9002;
                position = curLocation;
            }else{
                // The flag is cleared and the timeout posted before the provider check, so the -1
                // path also arms a new timeout.
                haveData = false;
                handler.postDelayed(runnable, timeout);
                if(locationProvider == null){
                    locationing = true;
                    locationProvider = new GpsLocationProvider(activity.getApplicationContext());
                    locationProvider.addLocationMethod(LocationManager.NETWORK_PROVIDER);
                    // The same timeout value also becomes the minimum interval between location
                    // updates.
                    locationProvider.setLocationUpdateMinTime(timeout);
                    locationProvider.start(new OnLocationListener() {
                        @Override
                        public void onLocationChanged(final Location location, ILocationProvider provider) {
                            if(location != null){
                                haveData = true;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //回调地址
                                        onLocationResult(1, location, curLocation);
                                        // curLocation is updated only after the callback, so the
                                        // listener receives the fix just before this one as its
                                        // position argument.
                                        curLocation = location;
                                    }
                                });
                            }
                        }
                    });
                }else{
                    // -1 means a session is already running, and no second provider is created.
                    state = -1;
                    position = curLocation;
                }
            }
        }

        // Success (0) is reported later by the fix callback, while each failure code is reported
        // at once with the last known fix.
        if(state != 0){
            onLocationResult(state, null, position);
        }
        return state;
    }

    public void stopLocation(boolean locationing){
        this.locationing = locationing;
        if(locationProvider != null){
            handler.removeCallbacks(runnable);
            curLocation = null;
            locationProvider.destroy();
            locationProvider = null;
            onLocationResult(-2, null, null);
        }
    }

    public interface GlobalGpsListener {
        /**
         * 结果
         * @param state 状态
         * @param location 当前位置
         * @param position 上一次的位置
         */
        void onLocationResult(int state, Location location, Location position);
    }
}
