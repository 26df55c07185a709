/*
 * Dispatches named JS API calls to handler classes loaded by reflection at run time. A static
 * table maps each JS method name to a class name and to the method name passed on to that class.
 * execute looks the name up, creates the class with its no-argument constructor, casts it to
 * JsApiFacade and forwards the context, parameters and listener. Names absent from the table do
 * nothing.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi;

import android.content.Context;
import android.util.Log;

import com.google.gson.internal.LinkedTreeMap;

public class JsApiThirdParty {
    public final static String TAG = "JsApiThirdParty";
    /**
     * Filled once in the static block; keys are the JS method names the page calls, values hold
     * the target class and handler method.
     */
    public static LinkedTreeMap<String, JsApiThirdParty> jsMethods;
    public String thirdClassName;
    public String thirdMethodName;

    static {
        jsMethods = new LinkedTreeMap<>();
        jsMethods.put("startTimingService", new JsApiThirdParty(
                "com.huawei.beegrid.timertask.TimerTaskFacade", "startTimerTaskByCode"));
        jsMethods.put("stopTimingService", new JsApiThirdParty("com.huawei.beegrid.timertask.TimerTaskFacade",
                "stopTimerTaskByCode"));
        jsMethods.put("customShare", new JsApiThirdParty("com.huawei.beegrid.share.CustomShareFacade",
                "customShareCode"));
        jsMethods.put("getIDCard", new JsApiThirdParty("com.huawei.beegrid.cardreader.facade.GetIDCardFromBluetoothFacade",
                "getIDCardCode"));
        jsMethods.put("readSIMInfo", new JsApiThirdParty("com.huawei.beegrid.cardreader.facade.ReadSIMInfoFromBluetoothFacade",
                "readSIMInfoCode"));
        jsMethods.put("writeSIMInfo", new JsApiThirdParty("com.huawei.beegrid.cardreader.facade.WriteSIMInfoFromBluetoothFacade",
                "writeSIMInfoCode"));
        jsMethods.put("nfcIdCard", new JsApiThirdParty("com.huawei.beegrid.nfcreader.facade.NFCFacade",
                "nfcIdCardCode"));
        jsMethods.put("startLocationFromBd", new JsApiThirdParty(
                "com.huawei.beegrid.baidusdk.facade.StartLocationFromBaiduFacade", "startLocationFromBdCode"));
        jsMethods.put("endLocationFromBd", new JsApiThirdParty(
                "com.huawei.beegrid.baidusdk.facade.EndLocationFromBaiduFacade", "endLocationFromBdCode"));
    }

    public JsApiThirdParty(String className, String methodName) {
        this.thirdClassName = className;
        this.thirdMethodName = methodName;
    }

    public static void execute(Context context, String methodName, LinkedTreeMap<String, Object> param, JsApiFacade.JsApiFacadeListener listener) {
        // An unknown name returns with no log entry and no listener call.
        JsApiThirdParty jsMethod = jsMethods.get(methodName);
        if (null != jsMethod) {
            try {
                // A new instance is created on every call, so no handler state carries over
                // through this path; if the class is absent, has no usable no-argument constructor
                // or is not a JsApiFacade, the exception is only logged and the listener is never
                // called.
                Class<?> clazz = Class.forName(jsMethod.getThirdClassName());
                JsApiFacade facade = (JsApiFacade) clazz.newInstance();
                facade.call(context, jsMethod.thirdMethodName, param, listener);
            } catch (Exception e) {
                Log.e(TAG, "执行第三方JSAPI出错:" + e.getMessage());
            }
        }
    }

    public String getThirdClassName() {
        return thirdClassName;
    }

    public String getThirdMethodName() {
        return thirdMethodName;
    }
}
