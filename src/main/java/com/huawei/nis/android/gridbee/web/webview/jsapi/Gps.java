/*
 * Copies latitude, longitude, accuracy and fix time from an Android Location into boxed fields;
 * time holds Location.getTime(), in milliseconds since the epoch.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi;

import android.location.Location;

import java.io.Serializable;

/**
 * 定位点。由空的Location创建时各字段为null（转JSON时不输出）
 */
public class Gps implements Serializable {
    public Double latitude;

    public Double longitude;

    public Float accuracy;

    public Long time;

    public Gps(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // accuracy and time have no getters and are reached through the public fields or
            // through serialization.
            accuracy = location.getAccuracy();
            time = location.getTime();
        }
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
