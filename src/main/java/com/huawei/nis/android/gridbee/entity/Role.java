package com.huawei.nis.android.gridbee.entity;

/**
 * 角色
 */
public interface Role {
}
