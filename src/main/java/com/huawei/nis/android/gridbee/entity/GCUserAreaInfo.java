package com.huawei.nis.android.gridbee.entity;

import java.io.Serializable;

/**
 * 权限接口返回的区域（JSON "areaInfo"的元素）
 */
public class GCUserAreaInfo implements Region, Serializable {
    public static final long serialVersionUID = 1L;

    public String areaId;

    public String areaCode;

    public String areaName;

    public String parentAreaId;

    public String getAreaId() {
        return areaId;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getParentAreaId() {
        return parentAreaId;
    }
}
