package com.huawei.nis.android.gridbee.location;

import android.location.Location;

/**
 * 定位事件到达监听器.
 *
 */
public interface OnLocationListener {
    /**
     * 
     * @param location 新的位置.
     * @param provider 位置提供者.
     */
    void onLocationChanged(Location location, ILocationProvider provider);
}
