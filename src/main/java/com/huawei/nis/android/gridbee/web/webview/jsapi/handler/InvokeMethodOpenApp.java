/*
 * Reads the "android" object from the page parameters into a ThirdPartyAppInfo holding package,
 * activity and download URL, then serializes it with Gson; as the method doc says, the app is not
 * started. Each stage reports its own failure code to the page callback: ParameterException for
 * reading and No3APPException for serializing. On success no callback is sent.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.huawei.nis.android.gridbee.entity.ThirdPartyAppInfo;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackCodeManager;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackData;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;
import com.huawei.nis.android.gridbee.web.webview.util.DataUtil;

import java.util.Map;

public class InvokeMethodOpenApp extends InvokeMethodBase {
    public static final String TAG = "InvokeMethodOpenApp";

    /**
     * 解析三方App信息（目前只支持Android），不会实际启动App
     */
    @Override
    public boolean execute(InvokeParameter param, InvokeMethodListener listener) {
        ThirdPartyAppInfo appInfo = new ThirdPartyAppInfo();
        try {
            LinkedTreeMap parameter = (LinkedTreeMap) param.getParameters();

            // The raw Map cast means a non-object "android" value throws ClassCastException and
            // lands in the ParameterException branch.
            Map android = (Map) parameter.get("android");
            String packageName = DataUtil.getString(android, "package");
            String activityName = DataUtil.getString(android, "activity");
            String downloadUrl = DataUtil.getString(android, "downloadUrl");



            ThirdPartyAppInfo.AndroidInfo androidInfo = new ThirdPartyAppInfo.AndroidInfo();
            androidInfo.packageName = packageName;
            androidInfo.activityName = activityName;
            androidInfo.downloadUrl = downloadUrl;



            appInfo.androidInfo = androidInfo;

        } catch (Exception e) {
            // Returns right after reporting, with the raw parameters' text as payload, so the
            // serialization step never runs on bad input.
            listener.getCallBackManager().immediateCallBackByName(param.getCallback(),
                    new CallBackData<>(CallBackCodeManager.ParameterException, param.getParameters().toString()));
            return false;
        }

        try {
            // Any exception in this block is reported as No3APPException with the raw parameters'
            // text.
            String parameters = new Gson().toJson(appInfo);

            boolean isActivity = listener.getContext() instanceof Activity;

        } catch (Exception e) {
            listener.getCallBackManager().immediateCallBackByName(param.getCallback(),
                    new CallBackData<>(CallBackCodeManager.No3APPException, param.getParameters().toString()));
        }

        return false;

    }
}
