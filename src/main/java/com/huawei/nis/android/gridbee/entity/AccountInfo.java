/*
 * Reads and writes the signed-in account, the current tenant, and that tenant's organization,
 * region and role lists, all in the one Session store named by FileName. The account and current
 * tenant are stored as JSON strings and parsed with Gson. The three lists are stored as entities
 * under keys built from the current tenant's code. Every list getter and setter first calls get
 * and getUserId, so it only finds what a setter stored while the same tenant and user were active.
 * logout clears only the account and the current tenant.
 */
package com.huawei.nis.android.gridbee.entity;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.nis.android.core.storage.Session;
import com.huawei.nis.android.log.Log;

import java.util.List;

public class AccountInfo {
    /**
     * Store name that every Session in this class opens, so all keys below live in one shared
     * store.
     */
    public static final String FileName = "ADO_SDK";


    public static final String KEY_Tenant_ = "TENANT_";
    /**
     * Format with the tenant code and then the user id; for example, tenant "T1" and user "u9"
     * give "TENANT_ORGANIZATION_T1_u9".
     */
    public static final String KEY_Tenant_Organization__ = "TENANT_ORGANIZATION_%s_%s";
    /**
     * getRegion and setRegion fill the second slot with FileName, not a user id, so they build the
     * same key for every user of a tenant.
     */
    public static final String KEY_Tenant_Region_ = "TENANT_REGION_%s_%s";
    public static final String KEY_Tenant_Role__ = "TENANT_ROLE_%s_%s";
    public static final String TAG = "AccountInfo";

    /**
     * Never returns null. The current tenant stored at login ("tenants_current") comes first; else
     * a missing key, a stored null or a failed read all give an EmptyTenant.
     * With no stored account the user id is "", so the key is just "TENANT_".
     */
    public static Tenant get(Context context) {
        Tenant current = getCurrentTenant(context);
        if (current != null) return current;
        String userId = getUserId(context);
        Session session = new Session(context, FileName);
        if (!session.contains(KEY_Tenant_ + userId)) return new EmptyTenant();
        try {
            Tenant customer = (Tenant) session.getEntity(KEY_Tenant_ + userId);
            return customer != null ? customer : new EmptyTenant();
        } catch (Exception e) {
            Log.e(TAG, "获取当前用户租户失败:" + e.getMessage());
            return new EmptyTenant();
        }
    }

    /**
     * Gson returns null for null JSON, so with nothing stored this returns null and get falls
     * through to the per-user key.
     */
    public static Tenant getCurrentTenant(Context context) {
        Session session = new Session(context, FileName);
        String json = session.getString("tenants_current");
        Gson gson = new Gson();
        GCTenant customer = gson.fromJson(json, GCTenant.class);
        return customer;
    }

    /**
     * Parses the whole stored account, including its tokens and user info, from its JSON string.
     */
    public static GCAccount getGCAccount(Context context) {
        Session session = new Session(context, FileName);
        String json = session.getString("account");
        Gson gson = new Gson();
        GCAccount account = gson.fromJson(json, GCAccount.class);
        return account;
    }

    /**
     * Gives null when the read throws; otherwise it gives whatever getEntity returns for the key.
     * The unchecked cast is not checked per element, so a wrong element type only fails when an
     * item is used.
     */
    public static List<Organization> getOrganization(Context context) {
        String  tenantCode = get(context).getCode();
        String userId = getUserId(context);
        String key = String.format(KEY_Tenant_Organization__, tenantCode, userId);
        Session session = new Session(context, FileName);
        try {
            List<Organization> organization = (List<Organization>) session.getEntity(key);
            return organization;
        } catch (Exception e) {
            Log.e(TAG, "获取当前用户在当前租户的部门信息异常：" + e.getMessage());
            return null;
        }
    }

    /**
     * The key comes from the tenant code and the store name, matching the key that setRegion
     * writes.
     */
    public static List<Region> getRegion(Context context) {
        String tenantCode = get(context).getCode();
        String fileName = FileName;
        String key = String.format(KEY_Tenant_Region_, tenantCode, fileName);
        Session session = new Session(context, fileName);
        try {
            List<Region> region = (List<Region>) session.getEntity(key);
            return region;
        } catch (Exception e) {
            Log.e(TAG, "获取当前用户在当前租户的区域信息异常：" + e.getMessage());
            return null;
        }
    }

    /**
     * Reads the role list under the same tenant and user key pattern that setRole writes, and
     * gives null when the read throws.
     */
    public static List<Role> getRole(Context context) {
        String tenantCode = get(context).getCode();
        String userId = getUserId(context);
        String key = String.format(KEY_Tenant_Role__, tenantCode, userId);
        Session session = new Session(context, FileName);
        try {
            List<Role> role = (List<Role>) session.getEntity(key);
            return role;
        } catch (Exception e) {
            Log.e(TAG, "获取当前用户在当前租户的角色信息异常：" + e.getMessage());
            return null;
        }
    }

    /**
     * Gives "" only when no account is parsed; an account without userInfo is not guarded here.
     */
    public static String getUserId(Context context) {
        Session session = new Session(context, FileName);
        String json = session.getString("account");
        Gson gson = new Gson();
        GCAccount account = gson.fromJson(json, GCAccount.class);
        if (account == null) return "";
        return account.getUserInfo().getUserId();
    }

    /**
     * The organization, region and role entries are kept. After this, get reads the "TENANT_" key,
     * because the user id becomes "".
     */
    public static void logout(Context context) {
        Session session = new Session(context, FileName);
        session.remove("account");
        session.remove("tenants_current");
    }

    /**
     * Takes any Object, but getOrganization casts what it reads back to a List of Organization.
     * Gives false only when setEntity throws.
     */
    public static boolean setOrganization(Context context, Object organization) {
        String tenantCode = get(context).getCode();
        String userId = getUserId(context);
        String key = String.format(KEY_Tenant_Organization__, tenantCode, userId);
        Session session = new Session(context, FileName);
        try {
            session.setEntity(key, organization);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "设置当前用户在当前租户的区域信息失败：" + e.getMessage());
            return false;
        }
    }

    /**
     * Writes under the same tenant and FileName key that getRegion reads, so the region list is
     * shared by users of one tenant.
     */
    public static boolean setRegion(Context context, Object region) {
        String tenantCode = get(context).getCode();
        String fileName = FileName;
        String key = String.format(KEY_Tenant_Region_, tenantCode, fileName);
        Session session = new Session(context, FileName);
        try {
            session.setEntity(key, region);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "设置当前用户在当前租户的区域信息失败：" + e.getMessage());
            return false;
        }
    }

    /**
     * Keyed like setOrganization, so the account and current tenant must already be stored for
     * getRole to find this value later.
     */
    public static boolean setRole(Context context, Object role) {
        String tenantCode = get(context).getCode();
        String userId = getUserId(context);
        String key = String.format(KEY_Tenant_Role__, tenantCode, userId);
        Session session = new Session(context, FileName);
        try {
            session.setEntity(key, role);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "设置当前用户在当前租户的角色信息失败：" + e.getMessage());
            return false;
        }
    }
}
