/*
 * Gives JavaScript three actions. post sends a body to a URL through NetworkClass on Cordova's
 * thread pool. jm returns part of an MD5 digest of two joined strings. update turns a JSON image
 * description into a form body and posts it with OkHttp. Every branch answers through echo, which
 * turns an empty reply into an error. Unknown actions return false, which Cordova reports as an
 * invalid action.
 */
package org.apache.cordova.myplugin;

import android.util.Log;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.cordova.hellocordova.activity.pluginclass.NetworkClass;
import io.cordova.hellocordova.tools.pack.NetBackPack;
import io.cordova.hellocordova.util.MD5;

import java.net.URLEncoder;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetPlugin extends CordovaPlugin {
    @Override
    public boolean execute(String action, JSONArray data, final CallbackContext callbackContext) throws JSONException {

        if (action.equals("post")) {
            final NetPlugin echoin = this;
            android.util.Log.d("Action:", action);

            android.util.Log.d("message:", data.getString(0));
            android.util.Log.d("message:", data.getString(1));
            final String sendurl = data.getString(0);
            final String senddata = data.getString(1);//消息内容
            // sendPost runs on a pool thread so that execute returns at once. The reply is
            // delivered later through callbackContext.
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    NetworkClass mNetworkClass = new NetworkClass();
                    //sendPost方法的第一个参数为URL，第二个参数为要发送的内容
                    NetBackPack genbackStr = mNetworkClass.sendPost(sendurl, senddata);
                    echoin.echo(NetworkClass.genBackStr(genbackStr), callbackContext);   //执行方法echo

                }
            };
            this.cordova.getThreadPool().execute(task); //把这个任务加入到任务集合里面
            return true;
        } else if ("jm".equals(action)) {
            // 截掉MD5结果的前16位
            int length = 16;

            // The two arguments are joined with the separator "!@#$%". For example, "a" and "b"
            // are hashed as "a!@#$%b", and substring(16) keeps the characters from index 16 to the
            // end of the digest.
            String content = data.getString(0)+"!@#$%"+data.getString(1);
            String MD5Content = MD5.md5(content);
            MD5Content = MD5Content.substring(length);

            this.echo(MD5Content, callbackContext);
            return true;
        } else if (action.equals("update")) {
            android.util.Log.d("Action:", action);
            android.util.Log.d("message:", data.getString(0));
            android.util.Log.d("message:", data.getString(1));//传过来的是json字符串，包含四个元素，里面的图片是base64字符串数据
            final String sendurl = data.getString(0);
            final String str = data.getString(1);//消息内容

            // An empty result means the JSON could not be parsed or encoded, so an upload failure
            // is reported without any network call.
            String params = sendImgByStr(str);
            if (params.length() == 0) {
                this.echo(NetworkClass.genBackStr(new NetBackPack(false, "图片上传失败")), callbackContext);
                return true;
            }

            final NetPlugin echoin = this;
            // OkHttpUtils sends the request asynchronously and calls back with the response body
            // or an error. The timeouts allow 15 s to connect, 100 s to read and 300 s to write
            // for a large image body.
            OkHttpUtils
                    .postString()//
                    .url(sendurl)//
                    .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))//
                    .content(params)//
                    .build()//
                    .connTimeOut(15 * 1000)
                    .readTimeOut(100 * 1000)
                    .writeTimeOut(300 * 1000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            NetBackPack netBackPack = new NetBackPack(false, "图片上传失败");
                            echoin.echo(NetworkClass.genBackStr(netBackPack), callbackContext);   //执行方法echo
                        }

                        @Override
                        public void onResponse(String response) {
                            NetBackPack netBackPack = new NetBackPack(true, response);
                            echoin.echo(NetworkClass.genBackStr(netBackPack), callbackContext);   //执行方法echo
                        }
                    });
            return true;
        }

        return false;
    }

    /**
     * The first 8 characters of str are dropped before parsing, so the caller must send a fixed
     * 8-character prefix before the JSON. Only imgStr is URL-encoded; the other three values are
     * inserted raw. Any failure, including a string shorter than 8 characters, is caught and
     * returns "".
     */
    public String sendImgByStr(String str) {
        String params = "";
        try {
            JSONObject jsonObj = new JSONObject(str.substring(8));
            params = "regionId=" + jsonObj.getString("regionId") + "&operationId="
                    + jsonObj.getString("operationId")
                    + "&imgName=" + jsonObj.getString("imgName")
                    + "&imgStr=" + URLEncoder.encode(jsonObj.getString("imgStr"), "UTF-8");

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Success for a non-empty message, otherwise an error, so every handled action ends the
     * JavaScript call.
     */
    private void echo(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }
}
