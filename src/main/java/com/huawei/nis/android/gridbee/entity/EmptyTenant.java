package com.huawei.nis.android.gridbee.entity;

import java.io.Serializable;

/**
 * 没有租户时使用的空租户，code和name均为""
 */
public class EmptyTenant implements Tenant, Serializable {
    public static final long serialVersionUID = 1L;

    @Override
    public String getCode() {
        return "";
    }

    @Override
    public String getName() {
        return "";
    }
}
