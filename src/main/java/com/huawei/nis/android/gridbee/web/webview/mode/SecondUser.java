/*
 * Serializable value object for the data part returned by a third-party account comparison and by
 * a unified authentication call, carrying token details, phone, app ids, the gateway's numeric
 * code and message, and the user account id. Fields are public and mirrored by plain getters and
 * setters, with no validation. Every field except code is a String; code is an int and so reads 0
 * when never set.
 */
package com.huawei.nis.android.gridbee.web.webview.mode;

import java.io.Serializable;

/**二类第三方账户体系比对
 * 对应返回参数中 data 部分的账户信息
 */

public class SecondUser implements Serializable{

    /**
     * Leaves every field unset, so the strings are null and code is 0; callers fill it through
     * setters or direct field access.
     */
    public SecondUser() {
    }

    /**
     * Builds an error-style result carrying only the gateway message and code; all token and
     * account fields stay null.
     */
    public SecondUser(String msg, int code) {
        this.message = msg;
        this.code = code;
    }

    /** 电信 第三方账号体系比对接口参数 */
    public String success;
    public String phone;
    public String appid;
    public String tokenType;
    public String token;
    public String accessToken;
    public String auth_id;
    public String expire;
    public String auth_app;// 电信 "ChinaNet_NW" 联通 "CUBYX_NW" 移动 "ChinaMobile_NW"

    public int code;//网关返回code
    public String message;//网关返回错误原因


    /** 统一认证接口参数 */
    public String appAcctId;//用户txid, 电信返回tcid号码

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppAcctId() {
        return appAcctId;
    }

    public String getAppid() {
        return appid;
    }

    public String getAuth_app() {
        return auth_app;
    }

    public String getAuth_id() {
        return auth_id;
    }

    public int getCode() {
        return code;
    }

    public String getExpire() {
        return expire;
    }

    public String getMessage() {
        return message;
    }

    public String getPhone() {
        return phone;
    }

    public String getSuccess() {
        return success;
    }

    public String getToken() {
        return token;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAppAcctId(String appAcctId) {
        this.appAcctId = appAcctId;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAuth_app(String auth_app) {
        this.auth_app = auth_app;
    }

    public void setAuth_id(String auth_id) {
        this.auth_id = auth_id;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
