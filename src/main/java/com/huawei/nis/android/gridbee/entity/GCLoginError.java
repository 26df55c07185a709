/*
 * Turns a login error code from the server into a localized message. A table maps each known code
 * to a string resource. Two lock-related codes format extra numbers from the error's JSON body.
 * Any other known code gives its plain string, and an unknown code gives "".
 */
package com.huawei.nis.android.gridbee.entity;

import android.content.Context;
import android.util.Log;

import com.google.gson.internal.LinkedTreeMap;
import com.huawei.nis.android.gridbee.R;

import org.json.JSONObject;

public class GCLoginError {
    /**
     * Keys are server error codes and values are string resource ids. The Gson internal map keeps
     * entries in insertion order.
     */
    public LinkedTreeMap<Integer, Integer> codes = new LinkedTreeMap<Integer, Integer>();
    /**
     * Each instance builds its own full table, so one instance can be reused for many lookups.
     */
    public GCLoginError() {
        codes.put(11011001, R.string.gc_login_error_11011001);
        codes.put(11011002, R.string.gc_login_error_11011002);
        codes.put(11011003, R.string.gc_login_error_11011003);
        codes.put(11011004, R.string.gc_login_error_11011004);
        codes.put(11011005, R.string.gc_login_error_11011005);
        codes.put(11011006, R.string.gc_login_error_11011006);
        codes.put(11011007, R.string.gc_login_error_11011007);
        codes.put(11011008, R.string.gc_login_error_11011008);
        codes.put(11011009, R.string.gc_login_error_11011009);
        codes.put(11011010, R.string.gc_login_error_11011010);
        codes.put(11011011, R.string.gc_login_error_11011011);
        codes.put(11011012, R.string.gc_login_error_11011012);
        codes.put(11011013, R.string.gc_login_error_11011013);
        codes.put(11011016, R.string.gc_login_error_11011016);
        codes.put(11000135, R.string.gc_login_error_11000135);
        codes.put(11000157, R.string.gc_login_error_11000157);
        codes.put(11000146, R.string.gc_login_error_11000146);
        codes.put(15000500, R.string.gc_login_error_15000500);
        codes.put(11011014, R.string.gc_login_error_11011014);
        codes.put(11011015, R.string.gc_login_error_11011015);
        codes.put(11000138, R.string.gc_login_error_11000138);

        codes.put(120000001, R.string.gc_login_error_120000001);
        codes.put(120000002, R.string.gc_login_error_120000002);
        codes.put(120000003, R.string.gc_login_error_120000003);
        codes.put(120000004, R.string.gc_login_error_120000004);
        codes.put(120000005, R.string.gc_login_error_120000005);
        codes.put(120000006, R.string.gc_login_error_120000006);
        codes.put(120000007, R.string.gc_login_error_120000007);
        codes.put(120000008, R.string.gc_login_error_120000008);
        codes.put(120000009, R.string.gc_login_error_120000009);
        codes.put(120000010, R.string.gc_login_error_120000010);

        codes.put(120000011, R.string.gc_login_error_120000011);
        codes.put(120000012, R.string.gc_login_error_120000012);
        codes.put(120000013, R.string.gc_login_error_120000013);
        codes.put(120000014, R.string.gc_login_error_120000014);
        codes.put(120000015, R.string.gc_login_error_120000015);
        codes.put(120000016, R.string.gc_login_error_120000016);
        codes.put(120000017, R.string.gc_login_error_120000017);
        codes.put(120000018, R.string.gc_login_error_120000018);
        codes.put(120000019, R.string.gc_login_error_120000019);
        codes.put(120000020, R.string.gc_login_error_120000020);

        codes.put(120000021, R.string.gc_login_error_120000021);
        codes.put(120000022, R.string.gc_login_error_120000022);
        codes.put(120000023, R.string.gc_login_error_120000023);

        codes.put(120000026, R.string.gc_login_error_120000026);

        codes.put(120000033, R.string.gc_login_error_120000033);
        codes.put(120000034, R.string.gc_login_error_120000034);
        codes.put(120000035, R.string.gc_login_error_120000035);
        codes.put(120000036, R.string.gc_login_error_120000036);
        codes.put(120000037, R.string.gc_login_error_120000037);
        codes.put(120000038, R.string.gc_login_error_120000038);
        codes.put(120000055, R.string.gc_login_error_120000055);
    }
    /**
     * Checking containsKey first means get never returns null, so the unboxing on the next line
     * cannot fail.
     */
    public String getMessage(Context context, int errCode, JSONObject errObject) {
        if (codes.containsKey(errCode)) {
        int msgIndex = codes.get(errCode);
        // Resource ids are positive, so a stored id always passes this check.
        if (msgIndex > 0) {
            if (errCode == 120000034) {
                if (errObject != null) {
                    try {
                        // A missing "lockMinutes" key makes getInt throw JSONException; that is
                        // caught below, and the method falls back to the unformatted string.
                        int lockMinutes = errObject.getInt("lockMinutes");
                        return context.getString(msgIndex, lockMinutes);
                    } catch (Exception ex) {
                        Log.e("ADOSDK", "getMessage1:" + ex.getMessage());
                    }
                }
            } else if (errCode == 120000035) {
                if (errObject != null) {
                    try {
                        int lockCount = errObject.getInt("lockCount");
                        int failedCount = errObject.getInt("failedCount");
                        int lockMinutes = errObject.getInt("lockMinutes");
                        // The first argument is the number of attempts left. For example,
                        // lockCount 5, failedCount 3 and lockMinutes 10 give the arguments 2 and
                        // 10.
                        return context.getString(msgIndex, lockCount - failedCount, lockMinutes);
                    } catch (Exception ex) {
                        Log.e("ADOSDK", "getMessage1:" + ex.getMessage());
                    }
                }
            }
            // Reached for every other known code, and for 120000034 or 120000035 when errObject is
            // null or a key is missing. getString(int) returns the text without applying format
            // arguments.
            return context.getString(msgIndex);
        }
    }
        // Unknown codes give an empty string, not null.
        return "";
    }
}
