/*
 * Shared string constants for login: keys for account, sub-account, tenant, error-message and
 * check-parameter values, plus a NEXT_STEP key and a set of STEP_ values that name the stages of a
 * login flow. The stages run from not logged in, through tenant and user configuration,
 * verification and sub-account selection, to completion or error. Each STEP_ value is spelled
 * exactly like its constant name, while the other keys use their own lower-case or mixed-case
 * text, so any comparison depends on these exact strings.
 */
package com.huawei.nis.android.gridbee.consts;

/**
 * Fields declared in an interface are implicitly public static final, so other code can reference
 * them directly or by implementing the interface.
 */
public interface ServiceConstant {
    /**
     * SUB_ACCOUNT and SUB_ACCOUNTS differ only by the trailing letter, so a typo between them
     * selects a different key.
     */
    String SUB_ACCOUNT = "SubAccount";

    String SUB_ACCOUNTS = "SubAccounts";

    /**
     * TENANTS and TENANTS_CURRENT are separate keys, one for the tenant collection and one for the
     * current tenant.
     */
    String TENANTS = "tenants";

    String TENANTS_CURRENT = "tenants_current";

    String ACCOUNT = "account";

    String IS_LOGIN_SERVER_ERROR = "is_login_server_error";

    String LOGIN_ERROR_MSG = "login_error_msg";

    /**
     * 登录类型
     */
    String LOGIN_TYPE = "login_type";

    /**
     * 多租户登录,重复账号时
     */
    String REPEAT_ACCOUNT = "repeat_account";

    String SECOND_LOGIN_CHECK_PARAMS = "second_login_check_params";

    // 登录流程静态变量
    /**
     * 下一步骤
     */
    String NEXT_STEP = "NEXT_STEP";

    // 未登录
    String STEP_UN_LOGIN = "STEP_UN_LOGIN";

    /**
     * 保存帐号
     */
    String STEP_SAVE_ACCOUNT = "STEP_SAVE_ACCOUNT";

    /**
     * 正常登录
     */
    String STEP_LOGIN = "STEP_LOGIN";

    /**
     * 自动登录
     */
    String STEP_AUTO_LOGIN = "STEP_AUTO_LOGIN";

    /**
     * 单点登录
     */
    String STEP_SSO_LOGIN = "STEP_SSO_LOGIN";

    /**
     * 获取租户
     */
    String STEP_TENANT = "STEP_TENANT";

    /**
     * 获取租户配置
     */
    String STEP_TENANT_UPDATE_CONFIG = "STEP_TENANT_UPDATE_CONFIG";

    /**
     * 获取租户权限列表
     */
    String STEP_TENANT_UPDATE_PERMISSION = "STEP_TENANT_UPDATE_PERMISSION";

    /**
     * 设置当前租户
     */
    String STEP_TENANT_SET_CURRENT = "STEP_TENANT_SET_CURRENT";

    /**
     * 获取用户配置
     */
    String STEP_UPDATE_USER_CONFIG = "STEP_UPDATE_USER_CONFIG";

    /**
     * 配置加载失败
     */
    String STEP_CONFIG_FAIL = "STEP_CONFIG_FAIL";

    /**
     * 判断是否是子账户
     */
    String STEP_SUB_ACCOUNT = "STEP_SUB_ACCOUNT";

    /**
     * 显示选择子账户界面
     */
    String STEP_SHOW_SELECT_SUB_ACCOUNT_DIALOG = "STEP_SHOW_SELECT_SUB_ACCOUNT_DIALOG";

    /**
     * 发送登录广播
     */
    String STEP_SEND_LOGIN_BROADCAST = "STEP_SEND_LOGIN_BROADCAST";

    /**
     * 人脸验证
     */
    String STEP_FACE_VERIFY = "STEP_FACE_VERIFY";

    /**
     * 身份证验证
     */
    String STEP_ID_CARD_VERIFY = "STEP_ID_CARD_VERIFY";

    /**
     * 重复账号登录
     */
    String STEP_REPEAT_ACCOUNT = "STEP_REPEAT_ACCOUNT";

    /**
     * 二次登录校验
     */
    String STEP_SECOND_LOGIN_CHECK = "STEP_SECOND_LOGIN_CHECK";

    /**
     * 多租户选择租户
     */
    String STEP_TENANT_SELECT = "STEP_TENANT_SELECT";

    /**
     * 登录完成
     */
    String STEP_LOGIN_COMPLETE = "STEP_LOGIN_COMPLETE";

    /**
     * 登录异常
     */
    String STEP_LOGIN_ERROR = "STEP_LOGIN_ERROR";
}
