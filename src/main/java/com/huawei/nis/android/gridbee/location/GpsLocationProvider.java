/*
 * Registers with the system LocationManager for each enabled provider that is also in
 * locationMethods, and forwards accepted fixes to one OnLocationListener. GPS is added at
 * construction, and other providers are added with addLocationMethod before start. Incoming fixes
 * pass through NetworkLocationIgnorer, which drops non-GPS fixes shortly after a GPS fix, and the
 * last accepted fix is kept for getLastKnownLocation. stop unregisters, and destroy also nulls the
 * manager and ignorer, after which onLocationChanged only logs.
 */
package com.huawei.nis.android.gridbee.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GpsLocationProvider implements ILocationProvider, LocationListener {

    public static final String TAG = GpsLocationProvider.class.getName();

    public Context context;
    public LocationManager locationManager;
    public Location location;
    public OnLocationListener locationListener;
    public long locationUpdateMinTime = 0;
    public float locationUpdateMinDistance = 0;
    public final Set<String> locationMethods = new HashSet<>();
    /**
     * 在GPS位置之后的等待时间内忽略其他来源的位置.
     */
    public NetworkLocationIgnorer ignorer = new NetworkLocationIgnorer();

    /**
     * GPS的等待时间
     */
    public static long GPS_WAIT_TIME = 1000;

    public static long getGpsWaitTime() {
        return GPS_WAIT_TIME;
    }

    public static void setGpsWaitTime(long gpsWaitTime) {
        GPS_WAIT_TIME = gpsWaitTime;
    }

    /**
     * 创建位置提供者
     * @param context context
     */
    public GpsLocationProvider(Context context) {
        this.context = context;
        locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        locationMethods.add(LocationManager.GPS_PROVIDER);
    }

    /**
     * 增加位置定位方式.
     * @param provider 可以为{@link LocationManager#NETWORK_PROVIDER}
     *                 , {@link LocationManager#GPS_PROVIDER}参见{@link LocationManager}的{@code XXX_PROVIDER}字段.
     */
    public void addLocationMethod(String provider) {
        locationMethods.add(provider);
    }

    /**
     * 清空位置定位方式.
     */
    public void clearLocationMethods() {
        locationMethods.clear();
    }

    @Override
    public void destroy() {
        stop();
        location = null;
        locationManager = null;
        ignorer = null;
        locationListener = null;
    }

    @Override
    public Location getLastKnownLocation() {
        return location;
    }

    /**
     * @return {@link LocationManager} 中的{@code XXX_PROVIDER}字段所描述的位置提供者
     */
    public Set<String> getLocationMethods() {
        // Returns the live set, so changes made through it affect the next start.
        return locationMethods;
    }

    /**
     * @return 获取刷新位置最小距离.
     */
    public float getLocationUpdateMinDistance() {
        return locationUpdateMinDistance;
    }

    /**
     * @return 获取刷新位置最小时间.
     */
    public long getLocationUpdateMinTime() {
        return locationUpdateMinTime;
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        // A null ignorer means destroy has run, so late callbacks are logged and dropped.
        if(ignorer == null) {
            Log.w(TAG, "已经停止了定位.");
        } else {
            // Fixes without a provider name are discarded, and a GPS fix also records its time in
            // the ignorer, opening the wait window for other sources.
            if(newLocation != null && newLocation.getProvider() != null && !ignorer.shouldIgnore(newLocation.getProvider(), System.currentTimeMillis())) {
                // Stored before notifying, so getLastKnownLocation already returns this fix inside
                // the listener callback.
                this.location = newLocation;
                if(locationListener != null && newLocation != null) {
                    locationListener.onLocationChanged(newLocation, this);
                }
            }
        }
    }

    @Override
    public void onProviderDisabled(String arg0) {
        //位置提供者无效
    }

    @Override
    public void onProviderEnabled(String arg0) {
        //位置提供者有效
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
        //位置提供者状态发生变化
    }

    /**
     * 设置刷新位置最小距离.
     *
     * @param minDistance 距离 | [0,∞] 单位：米
     */
    public void setLocationUpdateMinDistance(float minDistance) {
        this.locationUpdateMinDistance = minDistance;
    }

    /**
     * 设置刷新位置最小时间.
     *
     * @param minTime 时间 | [0,∞] 单位：毫秒
     */
    public void setLocationUpdateMinTime(long minTime) {
        this.locationUpdateMinTime = minTime;
    }

    /**
     * 启动位置定位.
     *
     * @param locationListener 事件到达监听器.
     */
    @Override
    public boolean start(OnLocationListener locationListener) {
        // On API 23 and later, start fails unless fine or coarse location permission is granted,
        // and the listener is not stored in that case.
        if (Build.VERSION.SDK_INT >= 23 &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        boolean start = false;
        this.locationListener = locationListener;
        @SuppressWarnings("ResourceType")
        List<String> providers = locationManager.getProviders(true);
        for (String p : providers) {
            if (locationMethods.contains(p)) {
                // All providers share this object as listener with the same minimum time and
                // distance, so fixes from each of them arrive in onLocationChanged.
                locationManager.requestLocationUpdates(p, locationUpdateMinTime, locationUpdateMinDistance, this);
                start = true;
            }
        }
        // False when no requested provider is enabled, for example when the set holds only GPS
        // while GPS is off.
        return start;
    }

    @Override
    public void stop() {
        // Cleared first so no fix is forwarded after stop; locationManager is null when stop runs
        // after destroy.
        locationListener = null;
        if(locationManager != null) {
            locationManager.removeUpdates(this);
        }

    }

}
