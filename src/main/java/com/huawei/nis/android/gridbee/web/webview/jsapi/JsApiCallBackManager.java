/*
 * Keeps the list of JavaScript callbacks registered by the page and fires them through the web
 * view proxy by executing a script of the form callbackName(data). Callbacks are matched either by
 * exact callback name or case-insensitively by callback type. Each dispatch method first copies
 * the matches into a fresh list, then removes non-looping entries from the shared list, so a
 * one-shot callback fires once while a looping one stays registered. setLocationResult turns a
 * location result code into a GPS payload before dispatching it to every GPS-type callback.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi;

import android.location.Location;
import android.text.TextUtils;

import com.huawei.nis.android.gridbee.web.webview.AdoWebViewProxy;

import java.util.ArrayList;

/**
 * Js Api回调管理类
 */
public class JsApiCallBackManager {
    /**
     * Shared registry read by every lookup and pruned after one-shot dispatches; insertion order
     * is the order in which matching callbacks fire.
     */
    public ArrayList<JsApiCallBack> callBacks;
    public AdoWebViewProxy proxy;

    public JsApiCallBackManager(AdoWebViewProxy proxy) {
        callBacks = new ArrayList<>();
        this.proxy = proxy;
    }

    /**
     * Callbacks with an empty or null callback name are dropped, so every stored entry has a name
     * to build the script call from.
     */
    public void add(JsApiCallBack callBack) {
        if (!TextUtils.isEmpty(callBack.getCallbackName())) {
            callBacks.add(callBack);
        }
    }

    public <T> void callBackByName(String name, CallBackData<T> data) {
        // The loop runs over a copy, so removing from callBacks inside it does not disturb
        // iteration; for name onResult and a data string of 1, the executed script is onResult(1).
        ArrayList<JsApiCallBack> jsApiCallBacks = getCallBacksByCallBackName(name);
        for (JsApiCallBack temp : jsApiCallBacks) {
            String callbackName = temp.getCallbackName();
            proxy.executeJavascript(callbackName + "(" + data.toString() + ")");
            if (!temp.isLoop()) {
                //当非循环回调的，移除该条回调记录
                callBacks.remove(temp);
            }
        }
    }

    public void callBackByName(String name, String data) {
        ArrayList<JsApiCallBack> jsApiCallBacks = getCallBacksByCallBackName(name);
        for (JsApiCallBack temp : jsApiCallBacks) {
            String callbackName = temp.getCallbackName();
            proxy.executeJavascript(callbackName + "(" + data + ")");
            if (!temp.isLoop()) {
                //当非循环回调的，移除该条回调记录
                callBacks.remove(temp);
            }
        }
    }

    /**
     * 按类型回调的基础方法
     *
     * @param type 回调消息类型
     * @param data 回调消息数据
     */
    public void callBackByType(String type, Object data) {
        // Type matching ignores case and skips entries without a type, so type gps also reaches
        // callbacks registered as GPS; a null data is concatenated as the text null, giving
        // name(null).
        ArrayList<JsApiCallBack> jsApiCallBacks = getCallBacksByType(type);
        for (JsApiCallBack temp : jsApiCallBacks) {
            String callbackName = temp.getCallbackName();
            proxy.executeJavascript(callbackName + "(" + data + ")");
            if (!temp.isLoop()) {
                //当非循环回调的，移除该条回调记录
                callBacks.remove(temp);
            }
        }
    }

    /**
     * 按类型回调的基础方法
     *
     * @param type 回调消息类型
     * @param data 回调消息数据
     */
    public void callBackByType(String type, String data) {
        // A String argument selects this overload at compile time; dispatch and removal behave
        // exactly as in the Object version.
        ArrayList<JsApiCallBack> jsApiCallBacks = getCallBacksByType(type);
        for (JsApiCallBack temp : jsApiCallBacks) {
            String callbackName = temp.getCallbackName();
            proxy.executeJavascript(callbackName + "(" + data + ")");
            if (!temp.isLoop()) {
                //当非循环回调的，移除该条回调记录
                callBacks.remove(temp);
            }
        }
    }

    public void clearAllCallBack() {
        if (callBacks != null && callBacks.size() > 0) {
            callBacks.clear();
        }
    }

    /**
     * 判断JSAPI与其回调是否存在
     */
    public boolean existsByMethodName(String methodName) {
        // Linear scan that stops at the first callback whose method name equals the argument; an
        // empty registry gives false.
        for (JsApiCallBack callBack : callBacks) {
            if (callBack.getMethodName().equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<JsApiCallBack> getCallBacksByCallBackName(String name) {
        ArrayList<JsApiCallBack> result = new ArrayList<>();
        for (JsApiCallBack temp : callBacks) {
            // Exact, case-sensitive comparison, unlike the type lookup below.
            if (temp.getCallbackName().equals(name)) {
                result.add(temp);
            }
        }
        return result;
    }

    public ArrayList<JsApiCallBack> getCallBacksByType(String type) {
        ArrayList<JsApiCallBack> result = new ArrayList<>();
        for (JsApiCallBack temp : callBacks) {
            if (temp.getCallbackType() != null && temp.getCallbackType().equalsIgnoreCase(type)) {
                result.add(temp);
            }
        }
        return result;
    }

    /**
     * Runs the script directly without consulting or changing the registry, so the name does not
     * need to be registered.
     */
    public <T> void immediateCallBackByName(String name, CallBackData<T> data) {
        proxy.executeJavascript(name + "(" + data.toString() + ")");
    }

    public void setLocationResult(int result, Location cur, Location pre) {
        // Codes below 1 are ignored entirely: no callback fires and none is removed.
        if (result < 1) {
            return;
        }
        ArrayList<JsApiCallBack> jsApiCallBacks = getCallBacksByType(JsApiCallBackType.GPS);
        // With no GPS callback registered, no payload is built.
        if (jsApiCallBacks.size() > 0) {
            JsApiCallBackGps jsApiCallBackGps = new JsApiCallBackGps();
            String msg = "";
            // Code 1 sends the current and previous locations with an empty message; 9001
            // (permission not granted) and 9002 (location turned off) send only a message; 9003
            // (no location data) sends the previous location with its message; any other code of 1
            // or more sends an empty payload and empty message.
            if (result == 1) {
                jsApiCallBackGps.setPre(pre);
                jsApiCallBackGps.setCur(cur);
            } else if (result == 9001) {
                msg = "未开启权限";
            } else if (result == 9002) {
                msg = "未开启定位";
            } else if (result == 9003) {
                msg = "未取到定位数据";
                jsApiCallBackGps.setPre(pre);
            }
            // The result code itself becomes the first field, so the page sees the same number
            // that selected the case above.
            CallBackData arcBackData = new CallBackData(result, msg, jsApiCallBackGps);
            for (JsApiCallBack temp : jsApiCallBacks) {
                String callbackName = temp.getCallbackName();
                proxy.executeJavascript(callbackName + "(" + arcBackData.toString() + ")");
                if (!temp.isLoop()) {
                    //当非循环回调的，移除该条回调记录
                    callBacks.remove(temp);
                }
            }
        }
    }
}
