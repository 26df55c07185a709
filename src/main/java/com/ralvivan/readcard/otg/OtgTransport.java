/*
 * Moves reader commands over a USB bulk interface in 64-byte packets for the OTG channel. connect
 * finds a supported device by vendor and product id, then either asks for permission or opens and
 * claims interface 0. It fills the connection and endpoint fields that transceive, send and reset
 * use, and disconnect clears them again. transceive frames and pads each command and writes it,
 * then reads either a fixed 2880-byte response or a response whose total length IdCardParser reads
 * from the first packet. setContext must be called before connect.
 */
package com.ralvivan.readcard.otg;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;

import com.ralvivan.readcard.core.CommonControl;
import com.ralvivan.readcard.apdu.IdCardParser;
import com.ralvivan.readcard.apdu.PacketBuilder;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * OTG传输协议
 */
public final class OtgTransport extends Transport {

    /**
     * connect needs this for UsbManager and the permission broadcast, and ensureClaimed treats a
     * null value as not connected.
     */
    private Context context = null;
    private UsbInterface usbInterface = null;
    private UsbDeviceConnection connection = null;
    private UsbEndpoint inEndpoint = null;
    private UsbEndpoint outEndpoint = null;
    /**
     * Time of the last successful length-prefixed response, or -1 if there has been none since the
     * last disconnect. transceive uses it to refuse commands sent more than 18 seconds apart.
     */
    private long lastSendTime = -1l;

    /**
     * 读取固定长度的响应数据
     * @return
     * @throws IOException
     */
    private byte[] readResponse() throws IOException {
        byte readnum;
        int responseDataLen = 0;
        // 2880 bytes is 45 packets of 64. readPacket returns only full packets, so the loop ends
        // after exactly 45 reads.
        int maxResponseLen = 2880;
        PacketBuilder pb = PacketBuilder.create();
        while (responseDataLen < maxResponseLen) {
            byte[] remainData = readPacket(7000);
            if(remainData == null)
                throw new IOException("OTG未得到响应数据");
            readnum = (byte) remainData.length;
            responseDataLen += readnum;
            pb.append(remainData);
        }

        byte[] data = pb.toByteArray();
        return data;
    }

    private byte[] readPacket(long tiemout) {
        // Returns the buffer only when a full 64-byte packet arrived within 7000 ms. A short read
        // or a failed transfer (a negative count) yields null, and callers turn that into an
        // IOException.
        byte[] buffer = new byte[64];
        int data = connection.bulkTransfer(inEndpoint, buffer, buffer.length, 7000);
        if(data == 64)
            return buffer;
        return null;
    }

    /**
     * 设置上下文
     *
     * @param context 上下文
     */
    public final void setContext(Context context) {
        this.context = context;
    }

    @Override
    public final void send(byte[] data) {
        try {
            // Without a claimed interface the command is dropped without any error.
            if(!ensureClaimed()) return;
            transceive(data, false, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送并接收指令
     *
     * @param data 发送的数据
     * @return 接收到的数据
     * @throws IOException
     */
    @Override
    public final synchronized byte[] transceive(byte[] data, boolean expectResponse, int cardtype) throws IOException {
        if (data == null) return null;
        // Commands not already framed are wrapped by IdCardParser before sending.
        if(!IdCardParser.isValidPacket(data)) data = IdCardParser.wrapPacket(data);

        // 填满数据包
        if (data.length < 64) {
            byte[] packet = new byte[64];
            Arrays.fill(packet, (byte) 0x00);
            for (int i = 0; i < data.length; i++) {
                packet[i] = data[i];
            }
            data = packet;
        }

        new StringBuilder("OTG send->").append(CommonControl.toHexString(data));
        if (connection == null) throw new IOException("UsbDeviceConnection为空");

        long currentTime = System.currentTimeMillis();
        // This applies only once a response has set lastSendTime. For example, a command sent
        // 20000 ms after the last response throws here. disconnect resets the timer.
        if (lastSendTime > 0 && currentTime - lastSendTime > 18000L) {
            throw new IOException("两次指令间隔时间过长");
        }

        // Any write count other than 64 is treated as a send error, including a negative failure
        // count.
        int result = connection.bulkTransfer(outEndpoint, data, data.length, 3000);
        if (result != 64) {
            throw new IOException("OTG发送指令异常");
        }

        // send and reset pass false and return here without reading.
        if (!expectResponse) return null;

        // 固定长度的响应
        if(cardtype == 1) {
            return readResponse();
        }

        // 接收第一个包，仅接收64字节
        byte[] firstData = readPacket(7000);
        new StringBuilder("OTG recv->").append(CommonControl.toHexString(firstData));

        /// 读卡器返回空
        if (firstData == null || firstData.length <= 1) {
            throw new IOException("OTG未得到响应数据");
        }

        // IdCardParser decodes the total response length from the first packet. A negative value
        // goes into the exception message below.
        int totalLen = IdCardParser.readLength(firstData);
        if (totalLen >= 0) {
            // 长度为正常值

            PacketBuilder pb;
            lastSendTime = System.currentTimeMillis();
            int responseDataLen = firstData.length;
            pb = PacketBuilder.create();
            pb.append(firstData);
            // Keeps reading full packets until the collected count reaches totalLen. For example,
            // totalLen 150 needs two more packets after the first, giving 192 bytes for
            // IdCardParser.trimToLength.
            while (responseDataLen < totalLen) {
                byte[] remainData = readPacket(7000);
                if(remainData == null)
                    throw new IOException("OTG未得到响应数据");
                responseDataLen += remainData.length;
                pb.append(remainData);
            }

            data = IdCardParser.trimToLength(pb.toByteArray());
        } else {
            // 数据长度异常！
            throw new IOException("响应数据异常，数据长度为：" + totalLen);
        }
        return data;
    }

    /**
     * 连接OTG
     */
    @Override
    public final boolean connect() {
        boolean result = false;
        // context must already be set; a null context throws NullPointerException here.
        UsbManager usbManager =  (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if(usbManager != null) {
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            if(deviceList != null) {
                UsbDevice device = null;
                Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
                while(deviceIterator.hasNext()){
                    UsbDevice _device = deviceIterator.next();
                    // Accepts only the three listed vendor and product id pairs, and the first
                    // matching device wins.
                    if((_device.getVendorId() == 2414 && _device.getProductId() == 0x0603)
                        || (_device.getVendorId() == 0x10C4 && _device.getProductId() == 0x8A1B)
                            || (_device.getVendorId() == 0x2015 && _device.getProductId() == 0x8)
                            )
                    {
                        device = _device;
                        break;
                    }
                }
                if(device != null) {
                    boolean hasPermission = usbManager.hasPermission(device);
                    // Without permission, the system request is raised and connect returns false.
                    // Call connect again once permission has been granted.
                    if(!hasPermission) {
                        usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED), 0));
                    } else {
                        if (usbManager.hasPermission(device)) {
                            // Drops any earlier connection so the fields never refer to two
                            // devices at once.
                            disconnect();
                            usbInterface = (UsbInterface) device.getInterface(0);
                            // On interface 0, endpoint 1 is used for writes and endpoint 0 for
                            // reads.
                            outEndpoint = (UsbEndpoint) usbInterface.getEndpoint(1);
                            inEndpoint = (UsbEndpoint) usbInterface.getEndpoint(0);
                            connection = usbManager.openDevice(device);
                            if (usbInterface != null && outEndpoint != null && inEndpoint != null && connection != null)
                                result = connection.claimInterface(usbInterface, true);
                            if (!result && connection != null) {
                                connection.close();
                                connection = null;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 检查并占用OTG接口
     */
    @Override
    public final boolean ensureClaimed() {
        // Reclaims the interface on each call so send and reset can check the link before writing.
        // Returns false while no successful connect is in place.
        if(context == null || usbInterface == null || connection == null) return false;
        boolean result = false;
        if (connection != null) {
            result = connection.claimInterface(usbInterface, true);
        }
        return result;
    }

    /**
     * 断开连接
     */
    @Override
    public final void disconnect() {
        // Release and close happen only when a connection exists. The fields are cleared either
        // way, which also restarts the 18-second interval check.
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
        }
        usbInterface = null;
        connection = null;
        inEndpoint = null;
        outEndpoint = null;
        lastSendTime = -1;
    }

    /**
     * 复位
     */
    @Override
    public final void reset() {
        try {
            if (!ensureClaimed()) return;
            // Sends IdCardParser.readSamCommand without waiting for a reply, then pauses 80 ms
            // before returning.
            transceive(IdCardParser.readSamCommand, false, 0);
            SystemClock.sleep(80);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
