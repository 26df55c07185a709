/*
 * Serializable holder for a signed-in account: its tokens, their expiry, the user profile and
 * sub-account lists. AccountInfo parses it with Gson from the stored "account" JSON, so the field
 * names must match that JSON's keys.
 */
package com.huawei.nis.android.gridbee.entity;

import java.io.Serializable;
import java.util.List;

public class GCAccount implements Serializable {
    /**
     * Fixed so that Java serialization accepts objects written earlier, as long as the fields stay
     * compatible.
     */
    public static final long serialVersionUID = -6874980157802149079L;

    public long expire;

    public String accessToken;

    public String refreshToken;

    /**
     * AccountInfo.getUserId reads its user id from here.
     */
    public GCUserInfo userInfo;

    /**
     * Both lists stay null when the JSON has no such key.
     */
    public List<String> subNameList;
    public List<SubAccount> subAccountList;

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpire() {
        return expire;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public List<SubAccount> getSubAccountList() {
        return subAccountList;
    }

    public List<String> getSubNameList() {
        return subNameList;
    }

    public GCUserInfo getUserInfo() {
        return userInfo;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setSubAccountList(List<SubAccount> subAccountList) {
        this.subAccountList = subAccountList;
    }

    public void setSubNameList(List<String> subNameList) {
        this.subNameList = subNameList;
    }

    public void setUserInfo(GCUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
