/*
 * Fixed table of CallBackCode results returned to the page by the JS bridge. Success is 1 and
 * Close is 2, both with empty text. The error cases use codes 1001 to 1010, each with its own
 * message text. JsApi's dispatch sends AppIdError and NoMethod itself. Each constant is a single
 * shared instance created once when the class loads.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi;

public class CallBackCodeManager {
    /**
     * Success 1
     */
    public static final CallBackCode Success = new CallBackCode(1, "");

    /**
     * 关闭 2
     */
    public static final CallBackCode Close = new CallBackCode(2, "");

    /**
     * AppId错误
     */
    public static final CallBackCode AppIdError = new CallBackCode(1001, "错误的AppId");

    /**
     * 不存在的方法 1002
     */
    public static final CallBackCode NoMethod = new CallBackCode(1002, "当前浏览器不支持此方法");

    /**
     * 参数错误 1003
     */
    public static final CallBackCode ParameterException = new CallBackCode(1003, "参数错误");

    /**
     * 打开其他app错误 1004
     */
    public static final CallBackCode OpenOtherAppException = new CallBackCode(1004, "打开第三方应用错误");

    /**
     * 未开启权限 1005
     */
    public static final CallBackCode PermissionDenied = new CallBackCode(1005, "没有开启权限");

    /**
     * 上传失败 1006
     */
    public static final CallBackCode UploadFailed = new CallBackCode(1006, "上传失败");

    /**
     * 程序异常 1007
     */
    public static final CallBackCode ProgramException = new CallBackCode(1007, "程序出错");

    /**
     * 获取身份证信息异常 1008
     */
    public static final CallBackCode IDCardException = new CallBackCode(1008, "取得身份证信息失败");

    /**
     * 未找到第三方应用异常 1009
     */
    public static final CallBackCode No3APPException = new CallBackCode(1009, "未找到第三方应用");

    /**
     * 服务器异常 1010
     */
    public static final CallBackCode ServiceException = new CallBackCode(1010, "服务器异常");
}
