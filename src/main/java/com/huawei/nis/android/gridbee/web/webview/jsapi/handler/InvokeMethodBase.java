/*
 * Supplies empty defaults for the location, permission and activity-result callbacks, so a handler
 * subclass implements only execute and overrides just the callbacks it needs; onActivityResult
 * reports false.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import android.content.Intent;
import android.location.Location;

public abstract class InvokeMethodBase implements InvokeMethod{
    public InvokeMethodBase() {
    }

    @Override
    public void onLocationResult(int resultCode, Location location1, Location location2) {

    }

    @Override
    public void onAccessPermissionsFinished(int requestCode, boolean isSucceed) {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

}
