/*
 * Parses the query part of an action string into key/value pairs held in an ArrayMap, which
 * callers read by key or as the whole map.
 */
package com.huawei.nis.android.gridbee.system;

import android.util.ArrayMap;
import android.util.Log;

import com.huawei.nis.android.core.utils.StringUtils;

public class PageParameter {

    public static final String TAG = "PageParameter";

    public ArrayMap<String, String> parameters = new ArrayMap<>();


    public PageParameter(String action) {
        Log.e(TAG, "PageParameter = " + action);
        // The check is indexOf > 0, so a leading '?' as in "?a=1" yields no parameters; for
        // "page?a=1&b=2" the map becomes a=1 and b=2.
        if (!StringUtils.isEmpty(action) && action.indexOf("?") > 0) {
            String params = action.substring(action.indexOf("?") + 1);

            if (!StringUtils.isEmpty(params)) {
                String[] arrParams = params.split("&");

                if (arrParams != null && arrParams.length > 0) {
                    for (String param : arrParams) {
                        if (!StringUtils.isEmpty(param)) {
                            String[] arrParam = param.split("=");
                            // Only single key=value pairs are kept: "k=" or "k=a=b" split to a
                            // length other than two and are dropped, and a repeated key keeps its
                            // last value.
                            if (2 == arrParam.length) {
                                parameters.put(arrParam[0], arrParam[1]);
                            }
                        }
                    }
                }
            }
        }
    }

    public ArrayMap<String, String> getParameters() {
        return parameters;
    }

    public String getValue(String key) {
        return parameters.get(key);
    }

}
