package com.huawei.nis.android.gridbee.entity;

import java.io.Serializable;

/**
 * 权限接口返回的角色（JSON "roleInfo"的元素）
 */
public class GCUserRoleInfo implements Role, Serializable {
    public static final long serialVersionUID = 1L;

    public String roleId;

    public String roleCode;

    public String roleName;

    public String getRoleId() {
        return roleId;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public String getRoleName() {
        return roleName;
    }
}
