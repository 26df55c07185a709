/*
 * Routes JavaScript bridge calls for an activity-hosted page. Method names known to
 * ActivityInvokeMethodFactory are run by a handler that the factory creates, and every other name
 * falls through to the base AdoApi dispatch.
 */
package com.huawei.nis.android.gridbee.web.webview.activity;

import android.content.Context;
import android.support.annotation.NonNull;

import com.huawei.nis.android.gridbee.web.webview.AdoWebViewProxy;
import com.huawei.nis.android.gridbee.web.webview.activity.jsapi.handler.ActivityInvokeMethodFactory;
import com.huawei.nis.android.gridbee.web.webview.jsapi.AdoApi;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;
import com.huawei.nis.android.gridbee.web.webview.jsapi.handler.InvokeMethod;

public class AdoApiActivity extends AdoApi {

    public AdoApiActivity(Context context, AdoWebViewProxy proxy) {
        super(context, proxy);
    }

    @Override
    public boolean executeMethod(@NonNull InvokeParameter invokeParameter) {
        // A handler that runs returns true. A name the factory recognizes but cannot create
        // returns false without ever trying the base class.
        if (ActivityInvokeMethodFactory.exists(invokeParameter.getMethodName())) {
            InvokeMethod invokeMethod = ActivityInvokeMethodFactory.create(invokeParameter.getMethodName());
            if (invokeMethod != null) {
                invokeMethod.execute(invokeParameter, this);
                return true;
            }

            return false;
        }
        return super.executeMethod(invokeParameter);
    }

}
