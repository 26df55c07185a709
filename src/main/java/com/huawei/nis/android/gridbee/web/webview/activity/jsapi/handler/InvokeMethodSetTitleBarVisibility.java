/*
 * Handles the setTitleBarVisibility JS call by showing the title bar only when the parameter text
 * is "true", ignoring case. It then reports to the page through the callback manager, under the
 * call's callback name.
 */
package com.huawei.nis.android.gridbee.web.webview.activity.jsapi.handler;

import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackData;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;
import com.huawei.nis.android.gridbee.web.webview.jsapi.handler.InvokeMethodBase;
import com.huawei.nis.android.gridbee.web.webview.jsapi.handler.InvokeMethodListener;

/**
 * <功能描述>JSApi接口，设置TitleBar可见与否
 *
 */
public class InvokeMethodSetTitleBarVisibility extends InvokeMethodBase {
    /*
     * 回调ID保存在InvokeParameter的callback中，
     * 通过监听器提供的CallBackManager，按该ID将结果回调给H5
     * */
    @Override
    public boolean execute(InvokeParameter parameter, InvokeMethodListener listener) {
        // 这里需要try-catch，确保异常时候回调参数输入正确
        try {
            // Any other text, such as "1" or "yes", hides the bar; a null parameter throws here
            // and ends up in the catch.
            boolean visible = "true".equalsIgnoreCase(parameter.getParameters().toString()) ? true : false;
            listener.getProxy().setTitleBarVisibility(visible);
            listener.getCallBackManager().immediateCallBackByName(parameter.getCallback() , new CallBackData<>(1, null, "成功"));
        }
        catch (Exception e){
            // Code -1 instead of 1 tells the page the call failed, for example when the parameter
            // was missing.
            listener.getCallBackManager().immediateCallBackByName(parameter.getCallback() , new CallBackData<>(-1, null, "失败"));
        }

        return false;
    }
}
