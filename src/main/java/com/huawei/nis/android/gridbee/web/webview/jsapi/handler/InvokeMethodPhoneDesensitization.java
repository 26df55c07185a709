/*
 * Masks a phone number given as the whole parameters' text with DesensitizeUtils.dPhone, and
 * returns the result to the page immediately with Success.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import com.huawei.nis.android.gridbee.utils.DesensitizeUtils;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackCodeManager;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackData;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;

public class InvokeMethodPhoneDesensitization extends InvokeMethodBase {
    @Override
    public boolean execute(InvokeParameter param, InvokeMethodListener listener) {
        // Always called with the flag true; non-string parameters go in as their toString text.
        String phone = DesensitizeUtils.dPhone(true, param.getParameters().toString());

        listener.getCallBackManager().immediateCallBackByName(param.getCallback(), new CallBackData<>(CallBackCodeManager.Success, phone));
        return false;
    }
}
