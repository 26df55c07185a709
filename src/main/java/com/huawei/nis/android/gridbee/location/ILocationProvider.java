/*
 * Contract for a location source that is started with a listener, stopped and finally destroyed,
 * and that remembers its last fix.
 */
package com.huawei.nis.android.gridbee.location;

import android.location.Location;

public interface ILocationProvider {
    /**
     * 返回最后已知的位置.
     */
    public Location getLastKnownLocation();
    /**
     * 终止.
     */
    void stop();
    /**
     * 重启.
     * @param locationListener 事件到达监听器.
     */
    boolean start(OnLocationListener locationListener);

    /**
     * 彻底销毁各个对象.
     */
    void destroy();
}
