/*
 * Holds a user's area, organization and role permission lists, parsed from the JSON keys
 * "areaInfo", "orgInfo" and "roleInfo". getRegions, getOrganizations and getRoles widen them into
 * fresh lists of the Region, Organization and Role types that AccountInfo reads back.
 */
package com.huawei.nis.android.gridbee.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GCUserPermissions implements Serializable {
    /**
     * The annotations map the JSON keys onto fields whose names end in "List".
     */
    @SerializedName("areaInfo")
    public List<GCUserAreaInfo> areaInfoList;

    @SerializedName("orgInfo")
    public List<GCUserTenantOrgInfo> orgInfoList;

    @SerializedName("roleInfo")
    public List<GCUserRoleInfo> roleInfoList;

    public List<GCUserAreaInfo> getAreaInfoList() {
        return areaInfoList;
    }

    public List<GCUserTenantOrgInfo> getOrgInfoList() {
        return orgInfoList;
    }

    /**
     * Always returns a new list, so adding to or removing from it leaves orgInfoList unchanged.
     * The elements are shared, and the list is empty when the source is null or empty.
     */
    public List<Organization> getOrganizations() {
        List<Organization> organizations = new ArrayList<Organization>();
        if (orgInfoList != null && orgInfoList.size() > 0) {
            for (GCUserTenantOrgInfo org : orgInfoList) {
                organizations.add(org);
            }
        }
        return organizations;
    }

    /**
     * Same copy rule as getOrganizations; the result is never null.
     */
    public List<Region> getRegions() {
        List<Region> regions = new ArrayList<Region>();
        if (areaInfoList != null && areaInfoList.size() > 0) {
            for (GCUserAreaInfo area : areaInfoList) {
                regions.add(area);
            }
        }
        return regions;
    }

    public List<GCUserRoleInfo> getRoleInfoList() {
        return roleInfoList;
    }
    /**
     * Same copy rule; roles keep their source order.
     */
    public List<Role> getRoles() {
        List<Role> roles = new ArrayList<Role>();
        if (roleInfoList != null && roleInfoList.size() > 0) {
            for (GCUserRoleInfo role : roleInfoList) {
                roles.add(role);
            }
        }
        return roles;
    }

    public void setAreaInfoList(List<GCUserAreaInfo> areaInfoList) { this.areaInfoList = areaInfoList; }
    public void setOrgInfoList(List<GCUserTenantOrgInfo> orgInfoList) {
        this.orgInfoList = orgInfoList;
    }
    public void setRoleInfoList(List<GCUserRoleInfo> roleInfoList) { this.roleInfoList = roleInfoList; }
}
