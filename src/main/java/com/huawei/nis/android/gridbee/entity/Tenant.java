package com.huawei.nis.android.gridbee.entity;

/**
 * 租户
 */
public interface Tenant {
    String getCode();

    String getName();
}
