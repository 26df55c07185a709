package com.huawei.nis.android.gridbee.entity;

/**
 * 组织（部门）
 */
public interface Organization {
    String getId();

    String getIdPath();

    String getName();

    String getNamePath();

    String getParentId();

    String getDeptCode();
}
