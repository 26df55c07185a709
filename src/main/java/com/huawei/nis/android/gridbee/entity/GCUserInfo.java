/*
 * Serializable user profile held in GCAccount. It also carries the user's tenants, which may
 * arrive under "tenantList" or "ucList", and a level record. getTenantItems gives the tenant list
 * through getTenantList's fallback, with duplicates removed, as Tenant items.
 */
package com.huawei.nis.android.gridbee.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GCUserInfo  implements Serializable {
    public static final long serialVersionUID = -3561325334615852312L;

    public String userId;

    public String userName;

    public String userNameCN;

    public String phone;

    public String email;

    public String identityNumber;

    /**
     * Both annotations use the field's own name, so renaming either field keeps the JSON key.
     */
    @SerializedName("tenantList")
    public List<GCTenant> tenantList;

    @SerializedName("ucList")
    public List<GCTenant> ucList;

    /**
     * A Boolean, so it is null when the JSON omits it; callers that unbox isSkipSet can throw.
     */
    public Boolean skipSet;

    public GCLevel userLevelVO;

    /**
     * Keeps the first occurrence of each tenant, in its original order. Duplicates are decided by
     * GCTenant.equals through contains, which costs O(n²) for n items.
     */
    private List<GCTenant> removeDuplication(List<GCTenant> src) {
        List<GCTenant> result = new ArrayList<GCTenant>();
        for (int i = 0; i < src.size(); i++) {
            GCTenant item = src.get(i);
            if (!result.contains(item)) result.add(item);
        }
        return result;
    }

    public String getEmail() {
        return email;
    }
    public String getIdentityNumber() {
        return identityNumber;
    }
    public GCLevel getLevel() {
        return userLevelVO;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Never returns null; it gives an empty list when both tenant lists are null. Each returned
     * item is the same GCTenant object held in the source list.
     */
    public List<Tenant> getTenantItems() {
        List<Tenant> items = new ArrayList<Tenant>();
        if (getTenantList() != null) {
            List<GCTenant> tenantList = removeDuplication(getTenantList());
            for (GCTenant tenant : tenantList) {
                items.add(tenant);
            }
        }

        return items;
    }
    /**
     * Falls back to ucList only when tenantList is null; an empty tenantList is returned as it is.
     */
    public List<GCTenant> getTenantList() {
        if (this.tenantList != null) return this.tenantList;
        return this.ucList;
    }
    public List<GCTenant> getUcList() {
        return this.ucList;
    }
    public String getUserId() {
        return userId;
    }
    public String getUserName() {
        return userName;
    }
    public String getUserNameCN() {
        return userNameCN;
    }
    public Boolean isSkipSet() {
        return skipSet;
    }
    public void setEmail(String email) {
        this.email = email;
    }


    public void setIdentityNumber(String identityNumber) {
            this.identityNumber = identityNumber;
        }

    public void setLevel(GCLevel level) {
        this.userLevelVO = level;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSkipSet(Boolean skipSet) {
        this.skipSet = skipSet;
    }
    public void setTenantList(List<GCTenant> tenantList) {
        this.tenantList = tenantList;
    }
    public void setUcList(List<GCTenant> ucList) {
        this.ucList = ucList;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public void setUserNameCN(String userNameCN) {
        this.userNameCN = userNameCN;
    }
}
