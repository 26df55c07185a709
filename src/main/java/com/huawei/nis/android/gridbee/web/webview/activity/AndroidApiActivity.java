/*
 * Exposes activity-level calls to page JavaScript on the "android" bridge. The page can set the
 * title text and visibility, return a result to the launching screen, or close it. The title calls
 * and setResult do nothing when the proxy is null. Every activity call casts getContext to
 * Activity, so the context passed in must be an Activity.
 */
package com.huawei.nis.android.gridbee.web.webview.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.huawei.nis.android.gridbee.intent.SecurityIntentDecorator;
import com.huawei.nis.android.gridbee.web.webview.AdoWebViewProxy;
import com.huawei.nis.android.gridbee.web.webview.IntentKeyValue;
import com.huawei.nis.android.gridbee.web.webview.jsapi.AndroidApi;

import java.util.ArrayList;

public class AndroidApiActivity extends AndroidApi {

    public AndroidApiActivity(Context context, AdoWebViewProxy proxy) {
        super(context, proxy);
    }

    @JavascriptInterface
    public void setTitle(String title) {
        if (proxy != null) {
            proxy.setTitleBarText(title);
        }
    }

    /**
     * String overload for pages that send text. Only "true", in any letter case, means visible, so
     * values such as "1" or "yes" hide the bar.
     */
    @JavascriptInterface
    public void setTitleBarVisibility(String isVisible) {
        if (proxy != null) {
            proxy.setTitleBarVisibility("true".equalsIgnoreCase(isVisible));
        }
    }

    @JavascriptInterface
    public void setTitleBarVisibility(boolean isVisible) {
        if (proxy != null) {
            proxy.setTitleBarVisibility(isVisible);
        }
    }

    /**
     * Builds a RESULT_OK intent from the CALLBACK_MAP entries of the launching intent, the page's
     * value under "result" and the launching JSAPI_TYPE, then finishes. "result" is put after the
     * map entries, so it replaces a map entry with the same key.
     */
    @JavascriptInterface
    public void setResult(String result) {
        if (proxy != null) {
            Intent intent = new Intent();

            ArrayList<IntentKeyValue> callBackMap = (ArrayList<IntentKeyValue>)
                    new SecurityIntentDecorator(((Activity) getContext()).getIntent())
                            .getSerializableExtra
                    ("CALLBACK_MAP");
            if (callBackMap != null) {
                for (IntentKeyValue intentKeyValue : callBackMap) {
                    intent.putExtra(intentKeyValue.getKey(), intentKeyValue.getValue());
                }
            }
            intent.putExtra("result", result);
            if (((Activity) getContext()).getIntent().hasExtra("JSAPI_TYPE")) {
                SecurityIntentDecorator securityIntentDecorator = new SecurityIntentDecorator
                        (((Activity) getContext()).getIntent());
                intent.putExtra("JSAPI_TYPE", securityIntentDecorator.getStringExtra
                        ("JSAPI_TYPE"));
            }

            proxy.setResult(Activity.RESULT_OK, intent);
            ((Activity) getContext()).finish();
        }
    }

    /**
     * Finishes without setting a result, unlike setResult, and without the null-proxy check.
     */
    @JavascriptInterface
    public void close() {
        ((Activity) getContext()).finish();
    }

    @Override
    public Activity getActivity() {
        return (Activity) getContext();
    }
}
