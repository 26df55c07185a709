/*
 * Serializable pair of previous and current positions, each wrapped in Gps. The constructor and
 * setters that take a Location convert it through the Gps constructor. The no-argument constructor
 * leaves both fields null.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi;

import android.location.Location;

import java.io.Serializable;

/**
 * 定位信息的JsApiCallBack对象 带经纬度
 */
public class JsApiCallBackGps implements Serializable {
    public Gps pre;
    public Gps cur;

    public JsApiCallBackGps() {

    }

    public JsApiCallBackGps(Location preLocation, Location curLocation) {
        pre = new Gps(preLocation);
        cur = new Gps(curLocation);
    }

    public JsApiCallBackGps(Gps pre, Gps cur) {
        this.pre = pre;
        this.cur = cur;
    }

    public Gps getCur() {
        return cur;
    }

    public Gps getPre() {
        return pre;
    }

    public void setCur(Location location) {
        cur = new Gps(location);
    }

    public void setCur(Gps cur) {
        this.cur = cur;
    }

    public void setPre(Location location) {
        pre = new Gps(location);
    }

    public void setPre(Gps pre) {
        this.pre = pre;
    }
}
