/*
 * Starts TakePhotoClass for a "takePhoto" call and, on RESULT_OK, returns that activity's
 * image2base64 extra to JS; any other action returns false.
 */
package org.apache.cordova.myplugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import io.cordova.hellocordova.activity.pluginclass.TakePhotoClass;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class TakePhotoPlugin extends CordovaPlugin {

    private CallbackContext callbackContext;    // 用于向JS发送返回信息
    private static final int TAKE_PHOTO_REQUEST = 3;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.d("action",action);
        // Saved before the action check, so even an unknown action replaces the pending callback.
        this.callbackContext = callbackContext;
        if (action.equals("takePhoto")){

            Intent intent = new Intent();
            intent.setClass(cordova.getActivity(), TakePhotoClass.class);
            cordova.startActivityForResult(this, intent, TAKE_PHOTO_REQUEST);
            return true;
        }

        return false;
    }

    /**
     * Null or empty text sends nothing, which leaves the JS callback open.
     */
    public void echo(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == TAKE_PHOTO_REQUEST && resultCode == Activity.RESULT_OK) {
            Log.d("takephoto plugin", "执行了");
            echo(intent.getStringExtra("image2base64"), callbackContext);
        }
    }
}
