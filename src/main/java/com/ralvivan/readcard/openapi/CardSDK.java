/*
 * Exposes the ID-card reader SDK as one CardSDK per communication Mode, kept in a static map and
 * created on the first getInstance call for that Mode. Each instance owns a CommonControl whose
 * channel type the constructor sets from the Mode, and nearly every public method forwards to that
 * object. Methods that query or write the reader, its SIM card or its device data first pass
 * currentMode != NFC to CommonControl.checkArgument. isSupportNFC and both registerNFCCard
 * overloads always return false. Read results come back directly from readCard_Sync as an
 * IDCardResult, or through the result and progress listener classes for readCard_Async.
 */
package com.ralvivan.readcard.openapi;

import android.content.Context;
import android.content.Intent;
import android.nfc.Tag;
import android.os.Handler;

import com.ralvivan.readcard.core.CommonControl;

import java.util.HashMap;
import java.util.Map;

/**
 * 身份证读卡SDK
 */
public class CardSDK {

    /**
     * Every delegating method below goes through this one object, so settings made on an instance
     * stay in place for its later calls.
     */
    private CommonControl commonControl;
    private Mode currentMode;

    /**
     * Raw map from Mode to the CardSDK created for it. Because it is static, getInstance with the
     * same Mode returns the same object for as long as the class stays loaded.
     */
    private static Map controlMap = new HashMap();
    private CardSDK(Mode mode) {
        this.currentMode = mode;
        this.commonControl = new CommonControl();
        // Each Mode constant maps onto the CommonControl.ChannelType of the same name, and all
        // three Mode values are covered here.
        switch (mode) {
            case BlueTooth:
                commonControl.setChannelType(CommonControl.ChannelType.BlueTooth);
                break;
            case OTG:
                commonControl.setChannelType(CommonControl.ChannelType.OTG);
                break;
            case NFC:
                commonControl.setChannelType(CommonControl.ChannelType.NFC);
                break;

        }
    }
    /**
     * 身份信息结果
     */
    public static class IDCardResult {
        /**
         * Pairs an outcome with its payload string for readCard_Sync. Both fields are set only in
         * this constructor and are read through the getters.
         */
        public IDCardResult(Error error, String result) {
            this.error = error;
            this.result = result;
        }

        private Error error;
        private String result;

        public Error getError() {
            return error;
        }

        public String getResult() {
            return result;
        }
    }
    /**
     * 错误信息
     */
    public enum Error{
        /**
         * Each constant carries a numeric code and a user-facing message. Several constants share
         * a message, so getCode, not getMsg, tells the failures apart.
         */
        success(0,                   "成功"),
        err_no_idcard(1,             "未放置身份证"),
        err_read_card_fail(2,        "读卡失败"),
        err_network_timeout(3,       "网络超时"),
        err_auth_fail(4,             "认证失败"),
        err_decode_img(5,            "照片解析失败"),
        err_network_exception(6,     "网络异常"),
        err_sam(7,                   "网络异常"),
        err_read_idcardfile(8,       "读卡失败"),
        err_idcard_parse(9,          "读卡失败"),
        err_network_bad(10,          "网络较差,建议更换网络"),
        err_server_busy(11,          "网络异常"),
        err_server_die(12,           "网络异常"),
        err_connect_device(13,       "检查与设备连接状态"),
        err_rf_return_data(14,       "读卡失败"),
        err_rf_get_data(15,          "读卡失败"),
        err_version_consult(16,      "读卡失败"),
        err_connect_server(-1,       "连接服务器失败"),
        err_no_result(-2,            "无返回结果"),
        err_notsupport_nfc(-3,       "不支持NFC"),
        err_read_busy(99,            "读卡任务忙碌"),
        err_read_break(98,           "读卡中断"),
        err_702_find_card_error(100,   "读卡失败"),
        err_702_select_card_error(101, "读卡失败"),
        err_702_read_card_error(102,   "读卡失败"),
        /**
         * Shares code -3 with err_notsupport_nfc, so Valueof(-3) returns err_notsupport_nfc, the
         * constant declared first.
         */
        err_unknown(-3,              "未知错误");

        private int code;
        private String msg;

        private Error(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        /**
         * 获取枚举值
         * @param code 错误码
         * @return 错误信息
         */
        public static Error Valueof(int code) {
            // Linear scan in declaration order where the first matching code wins. For example,
            // Valueof(99) gives err_read_busy, and an undeclared code such as 42 falls through to
            // err_unknown.
            for (Error e : Error.values()) {
                if (e.code == code) return e;
            }
            return err_unknown;
        }

        /**
         * 获取错误码
         * @return code 错误码
         */
        public final int getCode() { return this.code; }

        /**
         * 获取错误消息
         * @return string 错误消息
         */
        public final String getMsg() { return this.msg; }
    }

    /**
     * 身份证通信模式
     *
     *         模式  OTG/BlueTooth/NFC
     */
    public enum Mode{
        /**
         * Used as the key in controlMap, so each value yields one shared CardSDK.
         */
        BlueTooth,
        OTG,
        NFC
    }

    /**
     * 设备信息
     */
    public static class DeviceInfo{
        /**
         * 电池电压
         */
        private float voltage;
        /**
         * 固件版本号
         */
        private String version;
        /**
         * 手机卡状态
         */
        private int simstate;
        /**
         * 读卡器状态
         */
        private int devicestate;
        /**
         * 型号
         */
        private String model;
        /**
         * 序列号
         */
        private String SN;

        /**
         * 获取Module
         * @return Module
         */
        public String getModule() {
            return model;
        }

        /**
         * 获取SN
         * @return SN
         */
        public String getSN() {
            return SN;
        }

        /**
         * info is split at fixed positions: characters 0 to 3 become model, character 4 is
         * skipped, and characters 5 to 13 become SN. info must therefore be at least 14 characters
         * long, or substring throws StringIndexOutOfBoundsException. A null info throws
         * NullPointerException.
         */
        public DeviceInfo(float voltage,String version, int simstate,String info ,int devicestate){
            this.voltage=voltage;
            this.version=version;
            this.simstate=simstate;
            this.model =info.substring(0,4);
            this.SN =info.substring(5,14);
            this.devicestate=devicestate;
        }

        /**
         * 获取手机卡状态
         * @return simstate
         */
        public int getSimState() {
            return simstate;
        }

        /**
         * 获取读卡器状态
         * @return devicestate
         */
        public int getDevicestate() {
            return devicestate;
        }

        /**
         * 获取电池电压
         * @return voltage
         */
        public float getVoltage() {
            return voltage;
        }

        /**
         * 获取固件版本号
         * @return Version
         */
        public String getVersion() {
            return version;
        }

    }

    /**
     * 获取CardSDK对象
     * @return CardSDK
     */
    public static CardSDK getInstance(Mode mode){

        // A null mode is passed to checkArgument before any map lookup.
        CommonControl.checkArgument(mode != null, "Mode类型不能为空");

        // Created lazily and cached, so a second call with the same Mode returns the existing
        // object and its already-configured CommonControl.
        CardSDK obj = (CardSDK) controlMap.get(mode);
        if(obj == null) {
            obj = new CardSDK(mode);
            controlMap.put(mode, obj);
        }
        return obj;
    }

    /**
     * 是否支持NFC
     * @return
     */
    public static boolean isSupportNFC(){
        // Always false, regardless of the device.
        return false;
    }

    /**
     * 设置上下文
     * @param context 上下文
     */
    public void setContext(Context context){
        commonControl.setContext(context);
    }

    /**
     * 获取版本号
     * @return 版本号
     */
    public String getVersion(){
        // This NFC-mode check comes before every reader query below that carries it, so no call
        // reaches CommonControl in that mode.
        CommonControl.checkArgument(currentMode != Mode.NFC, "当前通信方式不支持此方法");
        return commonControl.getVersion(true);
    }

    /**
     * 读取手机卡ICCID
     * @return ICCID
     */
    public int readSimICCID(byte[] bytes){
        CommonControl.checkArgument(currentMode != Mode.NFC, "当前通信方式不支持此方法");
        return commonControl.readSimICCID(bytes);
    }

    /**
     * 初始化模块
     * @return
     */
    public boolean simInit(){
        CommonControl.checkArgument(currentMode != Mode.NFC, "当前通信方式不支持此方法");
        return commonControl.simInit();
    }
    /**
     * 判断手机卡状态
     * @return SimState
     */
    public int getSimState(){
        CommonControl.checkArgument(currentMode != Mode.NFC, "当前通信方式不支持此方法");
        return commonControl.getSimState(true);
    }

    /**
     * 设置Handler对象
     * @param handler
     */
    public void setHandler(Handler handler){
        commonControl.setHandler(handler);
    }

    /**
     * 注册蓝牙卡
     * @return
     */
    public boolean registerBTCard(String mac){
        // The MAC string goes unchanged to CommonControl, and its success flag is returned.
        return commonControl.registerBTCard(mac);
    }

    /**
     * 注册OTG卡
     * @return
     */
    public boolean registerOTGCard(){
        return commonControl.registerOTGCard();
    }

    /**
     * 注册NFC卡
     * @return
     */
    public boolean registerNFCCard(Tag tag){
        // The tag is ignored and false is always returned, consistent with isSupportNFC.
        return false;
    }

    /**
     * 注册NFC卡
     * @return
     */
    public boolean registerNFCCard(Intent intent){
        // The intent is ignored and false is always returned, as in the Tag overload.
        return false;
    }

    /**
     * 设置密钥
     * @param mKey
     */
    public void setKey(String mKey){
        commonControl.setKey(mKey);
    }

    /**
     * 设置保持参数
     * @param isKeepParams
     */
    public void setkeepParam(String isKeepParams){
        commonControl.setKeepParam(isKeepParams);
    }

    /**
     * 获取设备信息
     * @return
     */
    public DeviceInfo getDeviceInfo(){
        CommonControl.checkArgument(currentMode != Mode.NFC, "当前通信方式不支持此方法");
        return commonControl.getDeviceInfo();
    }

    /**
     * 获取设备序列号
     * @return SN
     */
    public String getSerialNumber(){
        CommonControl.checkArgument(currentMode != Mode.NFC, "当前通信方式不支持此方法");
        return commonControl.getSerialNumber(true, 3);
    }

    /**
     * 获取卡片AID
     * @return AID
     */
    public String getCardAID(){
        CommonControl.checkArgument(currentMode != Mode.NFC, "当前通信方式不支持此方法");
        return commonControl.getCardAID();
    }

    /**
     * 获取读卡器电池电压
     * @return Voltage
     */
    public float getVoltage(){
        CommonControl.checkArgument(currentMode != Mode.NFC, "当前通信方式不支持此方法");
        return commonControl.getVoltage(true);
    }

    /**
     * 读取手机卡串号
     * @return IMSI
     */
    public String readIMSI(){
        CommonControl.checkArgument(currentMode != Mode.NFC, "当前通信方式不支持此方法");
        return commonControl.readIMSI();
    }

    /**
     * 写入手机卡的串号
     * @param IMSI
     * @return
     */
    public int writeSimImsi(String IMSI){
        CommonControl.checkArgument(currentMode != Mode.NFC, "当前通信方式不支持此方法");
        return commonControl.writeSimImsi(true, IMSI);
    }

    /**
     * 写入手机卡的 短信中心号码
     * @param smsNumber
     * @return
     */
    public int writeSimSmsNo(String smsNumber){
        CommonControl.checkArgument(currentMode != Mode.NFC, "当前通信方式不支持此方法");
        return commonControl.writeSimSmsNo(true, smsNumber);
    }

    /**
     * 写入手机卡数据
     * @param SN
     * @param IMSI
     * @return
     */
    public int writeSimCard(String SN,String IMSI){
        CommonControl.checkArgument(currentMode != Mode.NFC, "当前通信方式不支持此方法");
        return commonControl.writeSimCard(SN,IMSI);
    }

    /**
     * 透传指令
     * @return
     */
    public String transmitCard(String msg){
        CommonControl.checkArgument(currentMode != Mode.NFC, "当前通信方式不支持此方法");
        return commonControl.transmitCard(msg);
    }

    /**
     * 注销设备句柄
     * @return  是否注销成功
     */
    public boolean unRegisterCard(){
        // Passes CommonControl's success flag back to the caller.
        return commonControl.unRegisterCard();
    }

    /**
     * 身份证识别
     * @return IDCardResult 读卡结果
     */
    public synchronized IDCardResult readCard_Sync(){
            // Synchronized on this instance, so two synchronous reads on the same Mode's instance
            // run one after the other, and each caller blocks until CommonControl returns.
            return commonControl.readCardSync();
    }

    /**
     * 身份证识别
     * @return
     */
    public synchronized  void readCard_Async(){

        // Shares the instance lock with readCard_Sync, so it cannot start while a synchronous read
        // on this instance is running. The lock is released as soon as
        // commonControl.readCardAsync() returns.
        commonControl.readCardAsync();
    }

    /**
     * 设置code值
     * @param code
     */
    public void setCode(int code){
        // Writes the field on CommonControl directly, with no range check.
        this.commonControl.code = code;
    }

    /**
     * 设置监听事件
     * @param listener 监听事件
     */
    public void setOnReadIDCardResultListener(OnReadIDCardResultListener listener){

        // Register this listener before readCard_Async so the outcome has a receiver.
        commonControl.setOnReadIDCardResultListener(listener);
    }

    /**
     * 设置读卡进度监听事件
     * @param listener
     */
    public void setOnReadIDCardProgressListener(OnReadIDCardProgressListener listener){
        commonControl.setOnReadIDCardProgressListener(listener);
    }

    /**
     * 设置服务器地址
     * @param address 地址
     */
    public void setServerAddress(String address){
        commonControl.setServerAddress(address);
    }

    /**
     * 获取服务器地址
     * @return Address
     */
    public String getServerAddress(){
        return commonControl.getServerAddress();
    }

    /**
     * 设置服务器端口
     * @param port 端口
     */
    public void setServerPort(int port){
        commonControl.setServerPort(port);
    }

    /**
     * 获取服务器端口
     * @return Port
     */
    public int getServerPort(){
        return commonControl.getServerPort();
    }

    /**
     * 读卡结果监听事件
     */
    public static abstract class OnReadIDCardResultListener{

        /**
         * 读卡结果回调事件
         * @param result 结果值
         */
        public abstract void onReadSuccess(String result);

        /**
         * Receives the Error constant on failure; its code distinguishes causes that share a
         * message.
         */
        public abstract void onReadError(Error error);
    }
    /**
     * 读卡进度监听事件
     */
    public static abstract class OnReadIDCardProgressListener{

        /**
         * 读卡进度回调事件
         * @param progress 进度值
         */
        public abstract void onReadProgress(int progress);
    }
}
