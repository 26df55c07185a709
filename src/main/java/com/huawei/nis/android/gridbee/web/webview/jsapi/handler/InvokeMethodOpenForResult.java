/*
 * Registers a pending "openForResult" callback with the callback manager, then starts an
 * AdoWebViewActivity through the proxy under request code 81. The callback name travels in a
 * "CALLBACK_MAP" parcelable list. execute sends nothing to the page itself.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.nis.android.gridbee.activity.AdoWebViewActivity;
import com.huawei.nis.android.gridbee.web.webview.IntentKeyValue;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;
import com.huawei.nis.android.gridbee.web.webview.jsapi.JsApiCallBack;

import java.util.ArrayList;

public class InvokeMethodOpenForResult extends InvokeMethodBase {
    @Override
    public boolean execute(InvokeParameter param, InvokeMethodListener listener) {
        JsApiCallBack jsApiCallBack = new JsApiCallBack("openForResult", param.getCallback(), "NONE", false);

        listener.getCallBackManager().add(jsApiCallBack);

        Intent intent = new Intent(listener.getContext(), AdoWebViewActivity.class);
        // The whole parameters object is used as the URL via toString, so a parsed object becomes
        // its map text rather than a URL.
        intent.putExtra("URL", param.getParameters().toString());

        ArrayList<IntentKeyValue> intentKeyValues = new ArrayList<>();
        intentKeyValues.add(new IntentKeyValue("callback", param.getCallback()));

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("CALLBACK_MAP", intentKeyValues);

        intent.putExtras(bundle);

        listener.getProxy().startActivityForResult(intent, 81);

        return false;
    }
}
