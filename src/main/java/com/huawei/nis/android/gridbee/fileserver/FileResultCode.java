/*
 * Integer status codes for file-server results. 1 and 2 mark plain success and failure, while
 * 10001 to 10007 name specific rejections such as size limits, needed authorization or an unknown
 * app. FileCustomHandler reports only CODE_FAILURE.
 */
package com.huawei.nis.android.gridbee.fileserver;

public class FileResultCode
{
    /**
     * 文件服务成功状态码
     */
    public static final int CODE_SUCCESS = 1;

    /**
     * 文件服务失败状态码
     */
    public static final int CODE_FAILURE = 2;

    /**
     * 类型错误
     */
    public static final int CODE_ERROE_TYPE = 10001;

    /**
     * 文件名称已存在
     */
    public static final int CODE_ERROE_NAME = 10002;

    /**
     * 文件超标
     */
    public static final int CODE_OVER_SIZE = 10003;

    /**
     * 文件总和超标
     */
    public static final int CODE_OVER_TOTAL_SIZE = 10004;

    /**
     * 需要认证或授权
     */
    public static final int CODE_NEED_AUTH = 10005;

    /**
     * 应用不存在
     */
    public static final int CODE_ERROE_APPID = 10006;

    /**
     * 缩略图大小超标
     */
    public static final int CODE_ERROE_THUMBNAIL = 10007;
}
