/*
 * Opens a new AdoWebViewActivity for a page call. It copies url, showTitle, title and orientation
 * from the map parameters into the intent extras "URL", "SHOWTITLE", "KEY_TITLE_TEXT" and
 * "KEY_ORIENTATION". If reading the map fails, the raw parameters' text becomes the URL instead.
 * No callback is sent to the page.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import android.content.Intent;

import com.google.gson.internal.LinkedTreeMap;
import com.huawei.nis.android.gridbee.activity.AdoWebViewActivity;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;
import com.huawei.nis.android.gridbee.web.webview.util.DataUtil;

public class InvokeMethodOpen extends InvokeMethodBase {

    /**
     * open，跳转一个标准界面的webview
     */
    @Override
    public boolean execute(InvokeParameter param, InvokeMethodListener listener) {

        Intent intent = new Intent(listener.getContext(), AdoWebViewActivity.class);

        try {
            // Throws ClassCastException when the parameters arrive as a plain value rather than a
            // parsed object, which sends control to the fallback below.
            LinkedTreeMap parameter = (LinkedTreeMap) param.getParameters();

            intent.putExtra("URL", DataUtil.getString(parameter, "url"));
            intent.putExtra("SHOWTITLE", DataUtil.getBoolean(parameter, "showTitle"));
            intent.putExtra("KEY_TITLE_TEXT", DataUtil.getString(parameter, "title"));

            intent.putExtra("KEY_ORIENTATION", DataUtil.getString(parameter, "orientation"));

        } catch (Exception e) {
            // Overwrites any URL put before the failure; other extras already set stay on the
            // intent.
            intent.putExtra("URL", param.getParameters().toString());
        }

        listener.getContext().startActivity(intent);

        return false;
    }
}
