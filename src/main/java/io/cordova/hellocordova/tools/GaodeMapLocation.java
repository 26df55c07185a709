/*
 * Gets the device position through the platform LocationManager and reports each result as a
 * JSONObject on the main thread. startLocation checks permissions and enabled providers. In
 * single-shot mode it may answer at once from a recent last-known fix; otherwise it registers the
 * listener on the GPS and network providers and arms a timeout. Each fix goes to onLocation, which
 * reverse-geocodes on a worker thread when needAddress is set, and callBackSuccess then builds the
 * result; errors go through callBackError. The started, delivered and destroyed flags block a
 * double start, suppress a timeout error after a result, and silence callbacks after
 * destroyLocation.
 */
package io.cordova.hellocordova.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位（系统 LocationManager 实现，高德 SDK 不可用）。结果以 JSONObject 在主线程回调：
 * RESULTFLAG "0" 成功，含 Longitude、Latitude（字符串）、CITY、ADDRESS（由 Geocoder 反查，不可用时为 ""）；
 * 失败 RESULTFLAG "12"（无定位权限、定位服务未开启或超时），ERRORINFO 为原因。
 */
public class GaodeMapLocation {
    private static final String TAG = "GaodeMapLocation";
    /** 单次定位可直接使用的最近位置时效 */
    private static final long LAST_KNOWN_MAX_AGE = 2 * 60 * 1000;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationCallBack locationCallBack;
    /**
     * When true, updates stop after the first fix, and startLocation may answer from a fresh
     * last-known fix.
     */
    private boolean onceLocation = false;
    /**
     * Minimum time in ms between updates, passed to requestLocationUpdates.
     */
    private long interval = 2000;
    /**
     * Delay in ms after which a timeout error is reported if no fix has arrived.
     */
    private long timeout = 30 * 1000;
    private boolean needAddress = true;
    /**
     * True while the listener is registered; it blocks a second startLocation and guards
     * removeUpdates.
     */
    private boolean started = false;
    private boolean destroyed = false;
    /**
     * Set once a result or error is produced for the current start; the timeout reports an error
     * only while it is false.
     */
    private boolean delivered = false;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // In single-shot mode the listener is unregistered on the first fix.
            if (onceLocation) {
                stopLocation();
            }
            // Any fix cancels the pending timeout, in continuous mode too, so only the first wait
            // can time out.
            mainHandler.removeCallbacks(timeoutRunnable);
            onLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // In continuous mode the listener stays registered after a timeout, so a later fix can
            // still arrive.
            if (onceLocation) {
                stopLocation();
            }
            if (!delivered) {
                callBackError("定位超时，未获取到位置信息");
            }
        }
    };

    public GaodeMapLocation(Context context) {
        // The application context is kept so that a long-lived instance does not hold on to an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 默认参数：连续定位间隔 2 秒，超时 30 秒，返回地址信息
     */
    public void setInitOption() {
        interval = 2000;
        timeout = 30 * 1000;
        needAddress = true;
        // onceLocation is reset to false here, so setOnceLocation must be called after
        // setInitOption.
        onceLocation = false;
    }

    /**
     * 是否只定位一次（拿到第一个结果后停止）
     */
    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setLocationCallBack(LocationCallBack locationCallBack) {
        this.locationCallBack = locationCallBack;
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        // A second start while running, or any start after destroyLocation, is ignored with no
        // callback.
        if (destroyed || started) {
            return;
        }
        delivered = false;
        boolean fine = hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        // Fine permission implies coarse; coarse alone still allows the network provider.
        boolean coarse = fine || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!coarse || locationManager == null) {
            callBackError("缺少定位权限，请允许APP使用定位");
            return;
        }
        List<String> providers = new ArrayList<>();
        // GPS is used only with fine permission.
        if (fine && isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        if (providers.isEmpty()) {
            callBackError("定位服务未开启，请打开手机GPS位置开关");
            return;
        }
        try {
            if (onceLocation) {
                Location last = getLastKnownLocation(providers);
                // A last-known fix at most LAST_KNOWN_MAX_AGE old answers at once without
                // registering; an older or missing fix falls through to live updates.
                if (last != null && locationAge(last) <= LAST_KNOWN_MAX_AGE) {
                    onLocation(last);
                    return;
                }
            }
            started = true;
            for (String provider : providers) {
                // The minimum distance is 0 metres. Updates arrive on the main looper, so the
                // listener and the timeout run on the same thread.
                locationManager.requestLocationUpdates(provider, interval, 0, locationListener, Looper.getMainLooper());
            }
            // One timeout covers all providers.
            mainHandler.postDelayed(timeoutRunnable, timeout);
        } catch (SecurityException e) {
            // stopLocation also clears started, so a later start can try again.
            stopLocation();
            callBackError("缺少定位权限，请允许APP使用定位");
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        mainHandler.removeCallbacks(timeoutRunnable);
        if (started && locationManager != null) {
            // Updates are removed only when registered, so calling stop before start does nothing
            // here.
            locationManager.removeUpdates(locationListener);
        }
        started = false;
    }

    /**
     * 销毁定位，之后不再回调
     */
    public void destroyLocation() {
        stopLocation();
        // startLocation checks this flag, so a destroyed instance cannot be restarted.
        destroyed = true;
        locationCallBack = null;
        // Drops pending result and error posts, so a result already queued is not delivered.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isProviderEnabled(String provider) {
        try {
            // An unknown provider makes isProviderEnabled throw IllegalArgumentException; that
            // case is treated as disabled.
            return locationManager.isProviderEnabled(provider);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private Location getLastKnownLocation(List<String> providers) throws SecurityException {
        Location best = null;
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            // Keeps the newest fix by its time across the enabled providers.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    private static long locationAge(Location location) {
        // Age in ms from elapsed-realtime nanoseconds, which do not jump when the wall clock
        // changes. For example, a fix 90,000,000,000 ns old gives 90,000 ms, under the 120,000 ms
        // limit.
        return (SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos()) / 1000000;
    }

    /**
     * 反查城市和地址（Geocoder 会访问网络，放在子线程），结果回到主线程
     */
    private void onLocation(final Location location) {
        // Marks the current start as answered before the possibly slow address lookup.
        delivered = true;
        // Even without geocoding the success is posted rather than called directly, so callers
        // always receive it after startLocation returns.
        if (!needAddress || !Geocoder.isPresent()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBackSuccess(location, null);
                }
            });
            return;
        }
        // Each fix starts its own thread, so in continuous mode results can arrive out of order
        // when lookups take different times.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Address address = null;
                try {
                    List<Address> list = new Geocoder(context, Locale.CHINA)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        address = list.get(0);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "geocoder failed: " + e.getMessage());
                }
                final Address result = address;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBackSuccess(location, result);
                    }
                });
            }
        }).start();
    }

    private void callBackSuccess(Location location, Address address) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("RESULTFLAG", "0");
            // Coordinates are sent as strings, e.g. 113.0 becomes "113.0".
            obj.put("Longitude", String.valueOf(location.getLongitude()));
            obj.put("Latitude", String.valueOf(location.getLatitude()));
            obj.put("CITY", getCity(address));
            obj.put("ADDRESS", getAddressLine(address));
            obj.put("ERRORINFO", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs on the main thread from a posted runnable; deliver checks destroyed at that moment.
        deliver(obj);
    }

    private void callBackError(final String errorInfo) {
        // Set for errors too, so a pending timeout cannot add a second error.
        delivered = true;
        final JSONObject obj = new JSONObject();
        try {
            obj.put("RESULTFLAG", "12");
            obj.put("ERRORINFO", errorInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 与成功结果一样异步回调，调用方在 startLocation() 返回后才收到
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(obj);
            }
        });
    }

    private void deliver(JSONObject obj) {
        // Checked at delivery time, so results queued or geocoded before destroyLocation are
        // dropped.
        if (!destroyed && locationCallBack != null) {
            locationCallBack.onLocationChanged(obj);
        }
    }

    private static String getCity(Address address) {
        if (address == null) {
            return "";
        }
        String city = address.getLocality();
        // Falls back to the sub-admin area when no locality is given; if both are null the result
        // is "".
        if (TextUtils.isEmpty(city)) {
            city = address.getSubAdminArea();
        }
        return city == null ? "" : city;
    }

    private static String getAddressLine(Address address) {
        if (address == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Address lines are joined with no separator. getMaxAddressLineIndex is -1 when there are
        // no lines, so the loop then runs zero times.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            String line = address.getAddressLine(i);
            if (!TextUtils.isEmpty(line)) {
                sb.append(line);
            }
        }
        return sb.toString();
    }

    /**
     * 定位结果回调（主线程）
     */
    public interface LocationCallBack {
        void onLocationChanged(JSONObject locationObj);
    }
}
