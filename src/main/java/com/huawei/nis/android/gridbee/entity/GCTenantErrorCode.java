/*
 * Maps four tenant HTTP error codes to localized strings and gives "" for any other code.
 */
package com.huawei.nis.android.gridbee.entity;

import android.content.Context;

import com.huawei.nis.android.gridbee.R;

public class GCTenantErrorCode {
    public static String getHttpErrorMessage(Context context, int errCode) {
        switch (errCode) {
            case 10200004:
                return context.getString(R.string.gc_tenant_http_error_code_10200004);
            case 10200083:
                return context.getString(R.string.gc_tenant_http_error_code_10200083);
            case 10200126:
                return context.getString(R.string.gc_tenant_http_error_code_10200126);
            case 10200179:
                return context.getString(R.string.gc_tenant_http_error_code_10200179);
            // Callers can test the result for emptiness to see whether the code is one of the four
            // known ones.
            default:
                return "";
        }
    }
}
