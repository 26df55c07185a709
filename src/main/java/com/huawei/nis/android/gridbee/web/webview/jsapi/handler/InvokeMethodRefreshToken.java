/*
 * Refreshes the login token in the background using the stored account's refresh token, and
 * answers the page on the main thread. On success it stores the new account as JSON in the
 * "ADO_SDK" session and returns {token: accessToken}. An unlogged step, a failed login or a stream
 * error answers ServiceException. execute stores its arguments in fields because handStepAction
 * reads the listener and callback from them rather than from its own parameters.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.huawei.nis.android.gridbee.entity.AccountInfo;
import com.huawei.nis.android.gridbee.entity.GCAccount;
import com.huawei.nis.android.gridbee.handler.LoginHandler;
import com.huawei.nis.android.core.storage.Session;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackCodeManager;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackData;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Map;

public class InvokeMethodRefreshToken extends InvokeMethodBase {

    /**
     * Both fields are overwritten on every execute, so handStepAction reports to the listener and
     * callback of the latest call.
     */
    public InvokeMethodListener listener;
    public InvokeParameter param;

    @Override
    public boolean execute(InvokeParameter param, InvokeMethodListener listener) {
        this.listener = listener;
        this.param = param;
        // The refresh runs on the io scheduler and results are observed on the Android main
        // thread, so the callbacks and the session write happen there.
        new LoginHandler(listener.getContext()).autoRefreshToken(AccountInfo.getGCAccount(listener.getContext()).getRefreshToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, Object>>() {
                               @Override
                               public void accept(Map<String, Object> stringObjectMap) throws Throwable {
                                   handleRefreshResult(listener, stringObjectMap);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Throwable {
                                   throwable.printStackTrace();
                                   // Stream errors answer ServiceException with an empty message;
                                   // the stack trace is only printed.
                                   listener.getCallBackManager().immediateCallBackByName(param.getCallback(), new CallBackData<>(CallBackCodeManager.ServiceException, ""));
                               }
                           }
                );
        return false;
    }

    private void handleRefreshResult(InvokeMethodListener listener, Map result) throws Throwable {
        handStepAction(result, listener.getContext());
    }

    public void handStepAction(Map<String, Object> result, Context ctx) {
        // Any NEXT_STEP other than the three handled values, including a missing one, sends no
        // callback.
        String action = (String) result.get("NEXT_STEP");
        if (TextUtils.equals(action, "STEP_SUB_ACCOUNT")) {
            GCAccount account = (GCAccount) result.get("account");
            // The account is saved as Gson JSON under the key "account" in the "ADO_SDK" session
            // before the token is returned.
            String json = new Gson().toJson(account);
            new Session(ctx, "ADO_SDK").set("account", json);
            LinkedTreeMap map = new LinkedTreeMap();
            map.put("token", account.getAccessToken());
            listener.getCallBackManager().immediateCallBackByName(param.getCallback(), new CallBackData<>(CallBackCodeManager.Success, map));

        } else if (TextUtils.equals(action, "STEP_UN_LOGIN")) {
            listener.getCallBackManager().immediateCallBackByName(param.getCallback(), new CallBackData<>(CallBackCodeManager.ServiceException, ""));
        } else if (TextUtils.equals(action, "STEP_LOGIN_ERROR")) {
            // The text under "login_error_msg" is sent as the message; it is null if that key is
            // absent.
            String error = (String) result.get("login_error_msg");
            listener.getCallBackManager().immediateCallBackByName(param.getCallback(), new CallBackData<>(CallBackCodeManager.ServiceException, error));
        }

    }

}
