/*
 * Reads the action and parameters entries from the page's map, tries to parse the parameters text
 * as JSON into a string-to-string ArrayMap, and replies Success with an empty string.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackCodeManager;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackData;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;
import com.huawei.nis.android.gridbee.web.webview.util.DataUtil;

public class InvokeMethodExection extends InvokeMethodBase {
    public static final String TAG = InvokeMethodExection.class.getSimpleName();

    public InvokeMethodExection() {

    }

    @Override
    public boolean execute(final InvokeParameter param, final InvokeMethodListener listener) {


        // Parameters that are not a Gson map throw ClassCastException out of execute, before any
        // reply is sent.
        LinkedTreeMap linkedTreeMap = (LinkedTreeMap) param.getParameters();
        String action = DataUtil.getString(linkedTreeMap, "action");
        String strparameters = DataUtil.getString(linkedTreeMap, "parameters");
        ArrayMap<String, String> parameters = new ArrayMap<>();
        // Parsing is skipped for an empty or missing parameters entry, which leaves the empty map.
        if (!TextUtils.isEmpty(strparameters)) {
            try {
                Gson gson = new Gson();
                parameters=gson.fromJson(strparameters,new TypeToken<ArrayMap<String,String>>() {}.getType());
            } catch (Exception e) {
                Log.e(TAG, "参数转换失败: " + e.getMessage());
            }
        }
        CallBackData<String> callBackData = new CallBackData<>(CallBackCodeManager.Success, "");
        listener.getCallBackManager().immediateCallBackByName(param.getCallback(), callBackData);
        return false;
    }

}
