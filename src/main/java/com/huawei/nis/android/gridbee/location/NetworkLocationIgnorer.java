/*
 * Drops non-GPS fixes that arrive within the GPS wait time of the last GPS fix. With a GPS fix at
 * 10000 ms and a 1000 ms wait, a network fix at 10500 is ignored and one at 11000 is accepted.
 */
package com.huawei.nis.android.gridbee.location;

import android.location.LocationManager;

/**
 * 只有在最后一次GPS位置之后超过GPS等待时间才接受其他来源的位置.
 */

public class NetworkLocationIgnorer {
    public long lastTime = 0;
    /**
     * @return true if the system should ignore this location.
     */
    public boolean shouldIgnore(String provider, long time){
        if(LocationManager.GPS_PROVIDER.equals(provider)){
            this.lastTime = time;
        }else{
            //GPS等待时间内忽略非GPS来源
            if(time < lastTime + GpsLocationProvider.getGpsWaitTime())
                return true;
        }
        return false;
    }
}
