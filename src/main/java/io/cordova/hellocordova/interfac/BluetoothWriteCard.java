package io.cordova.hellocordova.interfac;

import io.cordova.hellocordova.activity.pluginclass.bluebooth.BluetoothClient;

/**
 * Operations a Bluetooth card tool offers: connect, write, read SIM data, read ID card, reset.
 */
public interface BluetoothWriteCard {
    /**
     * 连接卡工具蓝牙
     * @return
     */
    int connect(BluetoothClient mClient,String mac);

    /**
     * 写卡方法
     * @param imsi
     * @return
     */
    int wirte(String imsi,String sms);

    /**
     * 读SIM-ID方法
     * @return
     */
    String read();

    /**
     * 关闭蓝牙方法
     */
    void closeBlue();

    /**
     * 读身份证方法
     * @return
     */
    Object readIDCard();

    /**
     * 读取sim卡ICCID方法
     * @return
     */
    String readSimICCID();

    /**
     * Reads the IMSI of the card currently inserted.
     */
    String readSimIMSI(String ICCID);

    /**
     * 重置卡短信中心方法
     * @return
     */
    String resetCard(String sms);
}
