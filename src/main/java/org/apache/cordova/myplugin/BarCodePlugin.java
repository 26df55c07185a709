/*
 * Exposes the QR-code scanner to JavaScript through the BarCodeScan action. execute stores the
 * callback and starts CaptureActivity for a result. onActivityResult matches the request code and
 * passes the scanned text to echo, which answers only when the text is non-empty.
 */
package org.apache.cordova.myplugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import io.cordova.hellocordova.activity.pluginclass.zxing.android.CaptureActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 二维码的扫描
 */
public class BarCodePlugin extends CordovaPlugin {

    /**
     * Overwritten on every execute call, so only the most recent caller receives a scan result.
     */
    private CallbackContext callbackContext;    // The callback context from which we were invoked.
    private static final int BARCODE_SCAN_INFO = 2;

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        android.util.Log.d("action:", action);
        this.callbackContext = callbackContext;
        if (action.equals("BarCodeScan")) {
            //启动一个activity
            Intent intent = new Intent().setClass(cordova.getActivity(), CaptureActivity.class);
            // Passing this plugin makes Cordova deliver the activity's result to this plugin's
            // onActivityResult.
            this.cordova.startActivityForResult((CordovaPlugin) this, intent, BARCODE_SCAN_INFO);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == BARCODE_SCAN_INFO) {
            // On cancel, or when the result is empty, no callback is sent and the JavaScript call
            // never completes.
            if (resultCode == Activity.RESULT_OK) {
                String res = intent.getStringExtra("barcode");
                android.util.Log.d("onActivity barcode", res);
                echo(res, this.callbackContext);
            }
        }
    }

    public void echo(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        }
    }
}
