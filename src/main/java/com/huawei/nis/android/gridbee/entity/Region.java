package com.huawei.nis.android.gridbee.entity;

/**
 * 区域
 */
public interface Region {
}
