// Stand-in for Baidu push (com.baidu.android.pushservice) PushManager: only records that startWork was called.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final String TAG = "PushManager";
    private static boolean started;

    public static void startWork(Context context, int loginType, String apiKey) {
        started = true;
        Log.i(TAG, "startWork (stand-in, no push service): loginType=" + loginType);
    }
}
