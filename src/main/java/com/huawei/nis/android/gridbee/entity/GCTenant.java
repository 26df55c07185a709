package com.huawei.nis.android.gridbee.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 服务端返回的租户，两个租户的code相同即视为同一租户
 */
public class GCTenant implements Tenant, Serializable {
    public static final long serialVersionUID = 1L;

    public String code;

    public String name;

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GCTenant)) {
            return false;
        }
        return TextUtils.equals(code, ((GCTenant) obj).code);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }
}
