/*
 * Maps action names sent from the web layer to native Android UI operations on the host activity:
 * toasts, a version toast, a notice dialog, closing the activity and opening the dialer. `execute`
 * returns true for each action name it recognises and false otherwise, which Cordova treats as an
 * invalid action. Only `showdialog` answers through the callback, and it does so later, after the
 * user taps the dialog's button.
 */
package org.apache.cordova.myplugin;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import io.cordova.hellocordova.util.ShareprenceUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.view.MyCustomDialog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class UIPlugin extends CordovaPlugin {
    /**
     * Kept in a field so the button listener can dismiss the same dialog it was attached to; each
     * `showdialog` call replaces it.
     */
    private Dialog myDialog;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (action.equals("TOAST")) {
            Log.d("Action:", action);
            Log.d("message:", args.getString(0));
            ToastUtil.alertToast(cordova.getActivity(), args.getString(0));
            return true;	//返回true以表示调用有效
        }else if (action.equals("showver")) {
            // The version comes from `ShareprenceUtil` and is shown on the activity's decor view.
            String version = ShareprenceUtil.getZipVersion(cordova.getActivity());
            ToastUtil.showToast(cordova.getActivity().getWindow().getDecorView(),"程序版本号:"+version);
            return true;
        }else if (action.equals("showdialog")) {
            // Dialogs must be built on the UI thread, so `execute` returns true before the dialog
            // appears and the callback completes later.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String msg = args.getString(0);
                        // A pipe marks a line break in the message, e.g. "Saved|Done" is shown on
                        // two lines.
                        msg = msg.replace("|","\n");
                        myDialog=MyCustomDialog.createNoticeDialog(cordova.getActivity(), args.getString(1), msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // Resolves with 1 only while the dialog is still showing.
                                if (myDialog != null && myDialog.isShowing()) {
                                    myDialog.dismiss();
                                    callbackContext.success(1);
                                }
                            }
                        });
                        myDialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A missing message or title argument ends the call with the exception
                        // message as an error.
                        callbackContext.error(e.getMessage());
                    }
                }
            });
            return true;
        }else if(action.equals("datePickDialog")){
            return true;
        }else if(action.equals("END")) {
            cordova.getActivity().finish();
            return true;
        }else if(action.equals("showPhone")) {
            //用intent启动拨打电话
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // `ACTION_DIAL` opens the dialer with the number filled in but does not place the
            // call.
            intent.setData(Uri.parse("tel:"+args.getString(0)));
            cordova.getActivity().startActivity(intent);
            return true;
        }
        return false;  //返回false以表示调用无效
    }

    /**
     * Succeeds with the message when it is non-null and non-empty, otherwise reports an error.
     */
    private void echo(String msg, CallbackContext callbackContext) {
        if (msg != null && msg.length() > 0) {
            callbackContext.success(msg);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }
}
