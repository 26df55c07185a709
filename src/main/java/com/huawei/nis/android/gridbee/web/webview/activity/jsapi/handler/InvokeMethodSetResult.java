/*
 * Handles the setResult JS call. It builds a result Intent, copies back the key-value pairs stored
 * under CALLBACK_MAP in the Activity's starting Intent, and adds the call's parameters as the
 * string extra "result". It then hands the Intent to the proxy's setResult with RESULT_OK and
 * finishes the Activity.
 */
package com.huawei.nis.android.gridbee.web.webview.activity.jsapi.handler;

import android.app.Activity;
import android.content.Intent;

import com.huawei.nis.android.gridbee.intent.SecurityIntentDecorator;
import com.huawei.nis.android.gridbee.web.webview.IntentKeyValue;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;
import com.huawei.nis.android.gridbee.web.webview.jsapi.handler.InvokeMethodBase;
import com.huawei.nis.android.gridbee.web.webview.jsapi.handler.InvokeMethodListener;

import java.util.ArrayList;

/**
 * <功能描述>传入activity执行返回
 */
public class InvokeMethodSetResult extends InvokeMethodBase {
    /**
     * 方法的执行方与其他不同，该方法主要是将传入的参数解释包装成Intent，返回给上一个界面
     * @param parameter 方法的入参，其内容作为结果放入Intent
     * @param listener 监听器，该实例的代理则持有Activity实例，在这里有效
     * @return 永远返回false,不需要回调
     */
    @Override
    public boolean execute(InvokeParameter parameter, InvokeMethodListener listener) {
        Intent intent = new Intent();
        Intent oriIntent = ((Activity) listener.getContext()).getIntent();
        // 这里需要处理原本的CALLBACK_MAP，需要再塞回Intent
        Object oriCallbackList = new SecurityIntentDecorator(oriIntent).getSerializableExtra("CALLBACK_MAP");
        // A missing CALLBACK_MAP extra just skips the copy; a present one must be an ArrayList of
        // IntentKeyValue, or the cast or the loop throws ClassCastException.
        if (oriCallbackList != null) {
            ArrayList<IntentKeyValue> oriCallbackList2 = (ArrayList<IntentKeyValue>) oriCallbackList;
            for (IntentKeyValue keyValue : oriCallbackList2) {
                intent.putExtra(keyValue.getKey(), keyValue.getValue());
            }
        }

        // Without parameters the Intent carries only the copied callback extras.
        if (parameter.getParameters() != null) {
            intent.putExtra("result", parameter.getParameters().toString());
        }

        // The result goes to the proxy, yet the context must still be an Activity for the cast and
        // finish below.
        listener.getProxy().setResult(Activity.RESULT_OK, intent);
        // setResult后还需要结束自身
        Activity activity = (Activity) listener.getContext();
        activity.finish();

        return false;
    }
}
