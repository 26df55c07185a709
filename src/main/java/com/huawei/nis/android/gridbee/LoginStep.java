/*
 * Runs the token login flow and, once the user and tenant are confirmed and the tenant permissions
 * are stored, opens the web view on the requested action URL. start logs in, and handStepAction
 * branches on the returned step. handleSuccess saves the account and checks the user, then
 * checkTenant or initTenantData chooses the tenant path. initTenantPermission requests the
 * permissions, and updatePermission stores them before goToWebUrl launches the page. Failures are
 * reported through listener.fail with a message, and the launch is reported through
 * listener.success.
 */
package com.huawei.nis.android.gridbee;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.huawei.nis.android.gridbee.activity.AdoWebViewActivity;
import com.huawei.nis.android.gridbee.entity.AccountInfo;
import com.huawei.nis.android.gridbee.entity.GCAccount;
import com.huawei.nis.android.gridbee.entity.GCTenantErrorCode;
import com.huawei.nis.android.gridbee.entity.GCUserPermissions;
import com.huawei.nis.android.gridbee.entity.Organization;
import com.huawei.nis.android.gridbee.entity.Region;
import com.huawei.nis.android.gridbee.entity.Result;
import com.huawei.nis.android.gridbee.entity.Role;
import com.huawei.nis.android.gridbee.entity.Tenant;
import com.huawei.nis.android.gridbee.handler.LoginHandler;
import com.huawei.nis.android.gridbee.handler.TenantBizHandler;
import com.huawei.nis.android.gridbee.interfaces.BGRetrofitConfig;
import com.huawei.nis.android.core.storage.Session;
import com.huawei.nis.android.http.HttpHelper;
import com.huawei.nis.android.log.Log;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class LoginStep {
    public static final String TAG = "LoginStep";
    /**
     * Session file name under which the account and the current tenant are saved as JSON.
     */
    public static final String FileName = "ADO_SDK";
    public Context context;
    public String userId;
    public String tokenType;
    public String token;
    public String tenantId;
    public String actionType;
    public String action;
    public boolean isShowTitle;
    public String orientation;
    public LoadFinishListener listener;

    /**
     * Only stores the arguments, and nothing is requested until start is called. It points
     * HttpHelper at BGRetrofitConfig before start issues any request.
     */
    public LoginStep(Context context, String userId, String tokenType, String token, String tenantId, String actionType, String action, boolean isShowTitle, String orientation, LoadFinishListener listener){
        this.userId = userId;
        this.tokenType = tokenType;
        this.token = token;
        this.tenantId = tenantId;
        this.actionType = actionType;
        this.action = action;
        this.context = context;
        this.isShowTitle = isShowTitle;
        this.orientation = orientation;
        this.listener = listener;
        HttpHelper.setConfigName(BGRetrofitConfig.class.getName());
    }

    /**
     * token登录
     *
     */
    public void start() {

        // Login runs on the IO scheduler and results come back on the main thread, so the Toast
        // and the listener calls that follow run on the UI thread.
        LoginHandler handler = new LoginHandler(context);
        handler.loginBySSO(token, tokenType).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginResult, this::onLoginError);
    }

    private void onLoginResult(Map data) {
        handStepAction(data);
    }

    private void onLoginError(Throwable throwable) {
        throwable.printStackTrace();
        listener.fail("登录失败");
    }

    /**
     * After login successfully, it need to handle then next step
     *
     * @param data data from login process
     */
    public void handStepAction(Map<String, Object> data) {
        // Only three NEXT_STEP values are handled. Any other value, including a missing one, ends
        // the flow without calling the listener.
        String stepAction = (String) data.get("NEXT_STEP");
        if (TextUtils.equals(stepAction, "STEP_SUB_ACCOUNT")) {
            handleSuccess(data);
        } else if (TextUtils.equals(stepAction, "STEP_UN_LOGIN")) {
            Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
            listener.fail("登录失败");
        } else if (TextUtils.equals(stepAction, "STEP_LOGIN_ERROR")) {
            String msg = (String) data.get("login_error_msg");
            listener.fail(msg);
        }
    }


    private void handleSuccess(Map<String, Object> data) {

        // The account is saved as JSON before the user check, so it is stored even when the user
        // does not match.
        GCAccount info = (GCAccount) data.get("account");
        Gson gson = new Gson();
        String json = gson.toJson(info);
        new Session(context, FileName).set("account", json);
        // The caller's userId may be either the account's user id or its phone number, compared
        // ignoring case. For example, passing the phone number still matches, and userId is then
        // replaced by the real user id so the permission request uses it.
        if (info.getUserInfo().getUserId().equalsIgnoreCase(userId) || info.getUserInfo().getPhone().equalsIgnoreCase(userId)) {
           userId = info.getUserInfo().getUserId();
            checkTenant(info);
        } else {
            listener.fail("不存在当前用户");
        }

    }

    private void checkTenant(GCAccount info) {

        // With no tenants on the account, the tenant list is fetched through TenantBizHandler.
        // Otherwise the caller's tenantId must equal a tenant code, ignoring case, and that tenant
        // is saved as the current one before its permissions are requested.
        List<Tenant> tenantItems = info.getUserInfo().getTenantItems();
        if (null == tenantItems || tenantItems.size() == 0) {
            //没有
            initTenantData();
        } else {
            boolean hasTenant = false;
            for (Tenant obj : tenantItems) {

                if (obj.getCode().equalsIgnoreCase(tenantId)) {
                    hasTenant = true;
                    Gson gson = new Gson();
                    String json = gson.toJson(obj);
                    new Session(context,FileName).set("tenants_current", json);
                    initTenantPermission();
                }
            }
            if (!hasTenant) {
                listener.fail("租户不存在");
            }
        }
    }

    /**
     * An empty tenant list fails the flow. A non-empty one goes on to the permission request with
     * the caller's tenantId, and no current tenant is saved on this path.
     */
    private void onTenantListLoaded(List list) throws Throwable {
        Log.d("getTenantList", "MeDrawerFragment.size=" + list.size());
        if (list.size() == 0) {
            listener.fail("租户列表为空");
        } else {
            initTenantPermission();
        }
    }

    private void onPermissionError(Throwable throwable) throws Throwable {
        Log.d("initTenantPermission", throwable.getMessage());
        listener.fail("更新权限失败");
    }

    private void onPermissionResult(Result result) throws Throwable {
        updatePermission(result);
    }

    /**
     * 初始化权限
     */
    private void initTenantPermission() {

        // The try only covers exceptions thrown while the request chain is built; those are
        // printed and the listener is not called. Errors emitted by the request itself go to
        // onPermissionError.
        TenantBizHandler tenantBizHandler = new TenantBizHandler(context);
        try {
            tenantBizHandler.updateTenantPermissions(userId,tenantId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onPermissionResult, this::onPermissionError);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化租户
     */
    private void initTenantData() {
        TenantBizHandler tenantBizHandler = new TenantBizHandler(context);
        // Errors from the tenant list are logged and reported to the listener.
        tenantBizHandler.getTenants()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onTenantListLoaded,
                        error -> {
                            Log.d("getTenantList", error.getMessage());
                            listener.fail("获取租户列表失败");
                        }
                );
    }

    /***
     * 更新用户权限信息
     * @param permissionsResult 接口返回结果
     */
    private void updatePermission(Result<GCUserPermissions> permissionsResult) {

        // A failed response is handled by its error code even without data; a successful one
        // needs data.
        if (permissionsResult != null && (permissionsResult.getData() != null || !permissionsResult.isSuccess())) {

            // Reached for a failed result, or for a successful one with data. For example, success
            // with null data skips straight to the final no-permission branch.
            if (permissionsResult.isSuccess()) { // 成功
                GCUserPermissions permission = permissionsResult.getData();
                List<Organization> org = permission.getOrganizations();
                // Organizations, regions and roles are each stored only when the list is present,
                // so a null list causes no AccountInfo call for it.
                if (org != null) {
                    AccountInfo.setOrganization(context, org);
                }

                List<Region> regions = permission.getRegions();
                if (regions != null) {
                    AccountInfo.setRegion(context, regions);
                }

                List<Role> roles = permission.getRoles();
                if (roles != null) {
                    AccountInfo.setRole(context, roles);
                }
                //界面跳转
                 goToWebUrl();


            } else { // 错误码处理
                int code = permissionsResult.getCode();

                // Message fallback order: the text GCTenantErrorCode maps to the code, then the
                // result's own message, then a fixed default.
                String errMsg = GCTenantErrorCode.getHttpErrorMessage(context, code);
                if (TextUtils.isEmpty(errMsg)) {
                    if (!TextUtils.isEmpty(permissionsResult.getMessage())) {
                        errMsg = permissionsResult.getMessage();
                    } else {
                        errMsg = "租户权限更新失败";
                    }
                }
                listener.fail(errMsg);
            }
        } else {
            Log.d(TAG, "用户无权限信息");
            listener.fail("用户无权限信息");
        }
    }

    /**
     * 跳转界面
     */
    private void goToWebUrl(){
        // action is passed as the page URL and isShowTitle as a boolean extra. orientation is
        // added only when non-empty, so the shorter open overload sends none.
        Intent intent = new Intent(context, AdoWebViewActivity.class);
        intent.putExtra(AdoWebViewActivity.KEY_URL,action);
        intent.putExtra(AdoWebViewActivity.KEY_TITLE,isShowTitle);
        if(!TextUtils.isEmpty(orientation)){
            intent.putExtra(AdoWebViewActivity.KEY_ORIENTATION,orientation);
        }
        context.startActivity(intent);
        // Success is reported as soon as startActivity returns, not when the page finishes
        // loading.
        listener.success();
    }
}
