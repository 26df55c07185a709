// Stand-in for the Kaer (卡尔) split reader SDK's result codes com.cyrelio.sdk.utils.CardCode.
package com.cyrelio.sdk.utils;

/**
 * Result codes of the Kaer readers and their decoding server, and their text for the user. 3 is
 * what ClientHandler reports when the server link fails.
 */
public class CardCode {
    public static final int SUCCESS = 0;
    public static final int READER_NO_RESPONSE = 1;
    public static final int READ_FAILED = 2;
    public static final int SERVER_CONNECT_FAILED = 3;
    public static final int NOT_CONNECTED = 4;
    public static final int SERVER_TIMEOUT = 5;
    public static final int DATA_ERROR = 6;
    public static final int NO_SERVER = 7;

    public static String errorCodeDescription(int code) {
        switch (code) {
            case SUCCESS:
                return "成功";
            case READER_NO_RESPONSE:
                return "阅读器无响应";
            case READ_FAILED:
                return "读卡失败,请重新放置身份证";
            case SERVER_CONNECT_FAILED:
                return "服务器连接失败";
            case NOT_CONNECTED:
                return "阅读器未连接或连接已断开";
            case SERVER_TIMEOUT:
                return "服务器响应超时";
            case DATA_ERROR:
                return "数据解析失败";
            case NO_SERVER:
                return "未设置服务器地址";
            default:
                return "未知错误(" + code + ")";
        }
    }
}
