/*
 * Supplies a fixed URL and form body to BaseProtocol and turns each request callback into exactly
 * one Message posted to the given Handler. A failure posts what = -2 with the exception text, or
 * with a null obj when no exception is passed. A parsable JSON reply posts what equal to its ret
 * field, together with a map of ret, msg and, when present, access_token. Reply bodies that cannot
 * be read or parsed also arrive as -2 with the error text.
 */
package com.velmero.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get AccessToken
 */
public class GetAccessToken extends BaseProtocol {

    private String url;
    private RequestBody body;
    private Handler handler;

    public GetAccessToken(String url, RequestBody body, Handler handler) {
        this.url = url;
        this.body = body;
        this.handler = handler;
    }

    @Override
    protected RequestBody getRequestBody() {
        return body;
    }

    @Override
    String getUrl() {
        return url;
    }

    @Override
    void onReqFailure(Response response, Exception e) {
        Message msg = new Message();
        msg.what = -2;
        if(e!=null){
            msg.obj = e.toString();
        }
        // sendMessage makes the handler process the message on its own Looper thread, not on the
        // thread that ran the request.
        handler.sendMessage(msg);
    }

    @Override
    void onReqSuccess(Response response) {
        Message msg = new Message();
        // Preset to -2 so that an exception while reading or parsing the body leaves the message
        // marked as a failure.
        msg.what = -2;
        try {
            JSONObject obj = new JSONObject(response.body().string());
            String access_token = obj.optString("access_token");
            // optInt returns 0 when ret is missing, so such a reply is posted with what 0, the
            // success value.
            int ret = obj.optInt("ret");
            String message = obj.optString("msg");
            Map<String, Object> mapResponds = new HashMap<String, Object>();
            mapResponds.put("ret", ret);
            mapResponds.put("msg", message);
            msg.what = ret;
            // optString returns "" for a missing key, so access_token is added only when the
            // server actually sent one.
            if (!TextUtils.isEmpty(access_token)) {
                mapResponds.put("access_token", access_token);
            }
            msg.obj = mapResponds;
        } catch (JSONException e) {
            e.printStackTrace();
            msg.obj = e.toString();
        } catch (IOException e) {
            e.printStackTrace();
            msg.obj = e.toString();
        }
        handler.sendMessage(msg);
    }
}
