/*
 * Serializable record of a user's level and experience points, filled by Gson through
 * GCUserInfo.userLevelVO from the account JSON. Gson fills fields by their names, including the
 * four declared at the end of the class, so every field name must match a JSON key.
 */
package com.huawei.nis.android.gridbee.entity;

import java.io.Serializable;

public class GCLevel implements Serializable {
    public String createTime;
    /**
     * Primitive int fields default to 0 when their key is missing; the String fields stay null.
     */
    public int empiricalValue;
    /**
     * Declared as Object, so Gson keeps whatever JSON value arrives, such as a boolean, number,
     * string or nested map. Callers must check its type before using it.
     */
    public Object enable;
    public int loginEmpirical;
    public int nextEmpiricalValue;
    /**
     * Also Object, so the JSON value's shape is kept without conversion.
     */
    public Object onlineTime;
    public String tenantId;
    public String updateTime;
    public String userId;
    public String userLevelId;
    public String userLevelTextId;

    public String getCreateTime() {
        return createTime;
    }

    public int getEmpiricalValue() {
        return empiricalValue;
    }

    /**
     * Reads a field declared near the end of the class; where a field is declared does not change
     * how it is read or filled.
     */
    public int getEmpiricalValueTotal() {
        return empiricalValueTotal;
    }

    public Object getEnable() {
        return enable;
    }

    public String getLevelContent() {
        return levelContent;
    }

    public String getLevelName() {
        return levelName;
    }

    public int getLoginEmpirical() {
        return loginEmpirical;
    }

    public int getNextEmpiricalValue() {
        return nextEmpiricalValue;
    }

    public Object getOnlineTime() {
        return onlineTime;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * An int like the experience counts, so it reads 0 when the JSON lacks it.
     */
    public int getUserLevel() {
        return userLevel;
    }

    public String getUserLevelId() {
        return userLevelId;
    }

    public String getUserLevelTextId() {
        return userLevelTextId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEmpiricalValue(int empiricalValue) {
        this.empiricalValue = empiricalValue;
    }

    public void setEmpiricalValueTotal(int empiricalValueTotal) {
        this.empiricalValueTotal = empiricalValueTotal;
    }

    public void setEnable(Object enable) {
        this.enable = enable;
    }

    public void setLevelContent(String levelContent) {
        this.levelContent = levelContent;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setLoginEmpirical(int loginEmpirical) {
        this.loginEmpirical = loginEmpirical;
    }

    public void setNextEmpiricalValue(int nextEmpiricalValue) {
        this.nextEmpiricalValue = nextEmpiricalValue;
    }

    public void setOnlineTime(Object onlineTime) {
        this.onlineTime = onlineTime;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public void setUserLevelId(String userLevelId) {
        this.userLevelId = userLevelId;
    }

    public void setUserLevelTextId(String userLevelTextId) {
        this.userLevelTextId = userLevelTextId;
    }
    /**
     * These four are filled from JSON like the fields at the top.
     */
    public int empiricalValueTotal;
    public String levelContent;
    public String levelName;
    public int userLevel;
}
