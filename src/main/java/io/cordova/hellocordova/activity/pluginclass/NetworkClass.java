/*
 * Sends form-encoded POST requests and reports the outcome as a NetBackPack. sendPost optionally
 * DES-encrypts a payload carrying a "$xmlmsg=" prefix, reads the full response body, and maps a
 * timeout or any other error to a failed pack with a message. genBackStr then turns such a pack
 * into a JSON string with "state" 1 or 0, so callers usually chain sendPost into genBackStr.
 */
package io.cordova.hellocordova.activity.pluginclass;

import android.util.Log;

import io.cordova.hellocordova.tools.pack.NetBackPack;
import io.cordova.hellocordova.util.DesUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class NetworkClass {

    /**
     * Business codes compared case-insensitively with PubInfo.BizCode from the request JSON in
     * sendPost.
     */
    public static String[] bizcodelist = {"Z20001", "Z20013", "Z20032", "Z20017", "Z20027", "Z20026", "Z20004",
            "Z10018", "Z20005", "Z20006", "Z20007", "Z10038", "Z10011", "Z10024", "Z20008", "Z10054", "Z20010", "Z20009"};

    public static String genBackStr(NetBackPack netBackPack) {
        String string;
        if (null != netBackPack) {
            if (netBackPack.isConnectsuccess()) {
                // On success the data is inserted unquoted, so it must already be JSON text; on
                // failure it is wrapped in quotes, e.g. data abc gives {"state":0,"data":"abc"}.
                string = "{\"state\":" + 1 + ",\"data\":" + netBackPack.getData() + "}";
            } else {
                string = "{\"state\":" + 0 + ",\"data\":\"" + netBackPack.getData() + "\"}";
            }
        } else {
            string = "{\"state\":" + "0,\"data\":\"请求失败\"}";
        }
        Log.d("NetworkClass", string);
        return string;
    }

    public NetBackPack sendPost(String posturl, String postdata) {
        NetBackPack netBackPack;
        InputStreamReader in = null;
        StringBuffer stringbuffer = null;
        HttpURLConnection httpurlconnection = null;
        try {
            Log.d("sendPost", "### url = " + posturl + " --- " + "data = " + postdata);
            URL url = new URL(posturl);
            httpurlconnection = (HttpURLConnection) url.openConnection();
            // Both limits are 60 seconds; a read that runs past its limit lands in the
            // SocketTimeoutException branch.
            httpurlconnection.setConnectTimeout(60000);
            httpurlconnection.setReadTimeout(60000);
            httpurlconnection.setDoInput(true);
            httpurlconnection.setDoOutput(true);
            httpurlconnection.setRequestMethod("POST");
            httpurlconnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpurlconnection.setRequestProperty("Charset", "utf-8");

            // Getting the output stream opens the connection, so an unreachable host fails here
            // and falls into the outer catch.
            DataOutputStream out = new DataOutputStream(httpurlconnection.getOutputStream());
            try {
                // substring(8) skips the 8-character "$xmlmsg=" prefix; a shorter or non-JSON
                // payload throws here and is only logged by the inner catch.
                JSONObject jsonobject = new JSONObject(postdata.substring(8));
                Log.d("BIZCODE==========", jsonobject.getJSONObject("PubInfo").getString("BizCode"));
                String bizcode = jsonobject.getJSONObject("PubInfo").getString("BizCode").toUpperCase();
                // The lookup result is not used further
                int index = -1;
                for (int i = 0; i < bizcodelist.length; i++) {
                    if (bizcodelist[i].toUpperCase().equals(bizcode)) {
                        index = i;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without the prefix every '&' is stripped, e.g. "a=1&b=2" becomes "a=1b=2".
            if (postdata.indexOf("$xmlmsg=") == -1) postdata = postdata.replace("&", "");
            int index = postdata.indexOf("$xmlmsg=");
            Log.d("发送的数据", postdata);
            // With the prefix, everything after the first 8 characters is DES-encrypted by DesUtil
            // and URL-encoded before the prefix is put back.
            if (index != -1) {
                postdata = "$xmlmsg=" +
                        URLEncoder.encode(DesUtil.encrypt(postdata.substring(8)));
            }
            out.write(postdata.getBytes("UTF-8"));
            out.flush();
            out.close();
            in = new InputStreamReader(httpurlconnection.getInputStream());
            BufferedReader bufferedreader = new BufferedReader(in);
            stringbuffer = new StringBuffer();
            String s;
            // readLine drops line breaks, so a multi-line response is joined with no separators.
            while ((s = bufferedreader.readLine()) != null) {
                stringbuffer.append(s);
            }
            String data = stringbuffer.toString();
            Log.d("回传数据",data);
            netBackPack = new NetBackPack(true, data);
        } catch (SocketTimeoutException exception) {
            exception.printStackTrace();
            netBackPack = new NetBackPack(false, "请求超时，请查询订单");
        } catch (Exception exception) {
            exception.printStackTrace();
            netBackPack = new NetBackPack(false, "连接失败");
        } finally {
            // Runs on both success and failure, so the connection is released even when an
            // exception was caught.
            if (null != httpurlconnection) {
                httpurlconnection.disconnect();
            }
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return netBackPack;

    }


}
