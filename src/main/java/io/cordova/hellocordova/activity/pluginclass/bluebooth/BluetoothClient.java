/*
 * Manages a classic Bluetooth serial link: it discovers nearby devices and filters them by name,
 * opens an RFCOMM socket to a chosen device, and exchanges framed byte messages with it. Discovery
 * and bonding events come in through one broadcast receiver and go out to a BluetoothListener.
 * Once connected, a background reader thread pushes every incoming byte into a shared 4096-byte
 * ring buffer guarded by a lock. The send methods clear that ring before writing, and the
 * recvPrinter and recvMispos methods then poll it until a complete frame arrives or the timeout
 * expires. The procBlue methods run that send-then-receive cycle as one call.
 */
package io.cordova.hellocordova.activity.pluginclass.bluebooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.pelvobex.bluetooth.CalcCrc;
import com.pelvobex.bluetooth.Commen;
import com.pelvobex.bluetooth.CommucationInterface;

import io.cordova.hellocordova.activity.bluetooth.BluetoothListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Holds one device, one socket and one receive ring per instance, so a single instance serves one
 * connection at a time.
 */
public class BluetoothClient implements CommucationInterface {
    /**
     * Shared by every instance; it is the system default adapter and backs enable, discovery and
     * device lookup.
     */
    public static BluetoothAdapter mBlueAdapter = BluetoothAdapter.getDefaultAdapter();
    private Context mContext = null;
    private BluetoothListener mBluetoothListener = null;
    public final String DEVICE_REQUEST_PAIRING = "android.bluetooth.device.action.PAIRING_REQUEST";
    private static final String BLUETOOTH_UUID = "00001101-0000-1000-8000-00805F9B34FB"; // serial port profile (SPP)
    /**
     * Set true by connectDevice and connectDeviceBak. Cleared by the reader thread when its read
     * fails and by closeDevice; send reconnects when it finds this false.
     */
    public boolean mIsConnected = false;
    /**
     * Set by the setDevice overloads and reported by isDeviceExist; no connect method checks it.
     */
    private boolean mHasDevice = false;
    private BluetoothDevice mBlueDevice = null;
    private BluetoothSocket mBlueSocket = null;
    private OutputStream mSendFd = null;
    private InputStream mRecvFd = null;
    /**
     * Holds the text of the last failure from connectDeviceBak, reconnect or send, for
     * getErrorMsg.
     */
    private String sErrMsg = "";
    /**
     * Set by closeDevice just before it closes the streams, so the reader thread can tell a
     * deliberate close from a dropped link; the thread resets it when it exits.
     */
    private boolean mReadExit = false;
    private static final int RXBUF_MAX_SIZE = 4096;
    /**
     * Circular receive buffer. mRxBufInIdx is the next write slot, mRxBufOutIdx the next read
     * slot, and mRxBufCnt the number of unread bytes; all three change only while holding mRxLock.
     */
    private byte[] mRxBuf = new byte[RXBUF_MAX_SIZE];
    private int mRxBufInIdx;
    private int mRxBufOutIdx;
    private int mRxBufCnt;
    /**
     * Counts name matches while the filter starts with "SS"; the first match only increments it,
     * and any later match ends discovery.
     */
    private int mCount = 0;
    private static final byte STX_PRINTER = 0x04;
    private static final byte ETX_PRINTER = 0x06;
    /**
     * The MISPOS frame markers have the same values as the printer markers; the two receive
     * methods differ only in frame layout.
     */
    private static final byte STX_MISPOS = 0x04;
    private static final byte ETX_MISPOS = 0x06;
    private ReentrantReadWriteLock mRxLock = new ReentrantReadWriteLock();
    /**
     * A '|'-separated list of name fragments used to filter discovery results; empty means no
     * filtering.
     */
    private String mDeviceName = "";
    private readThread mreadThread = null;
    /**
     * Receives the hex dumps built by printhextostring as messages with what = 1; it may be null,
     * in which case the dumps are dropped.
     */
    private Handler mHandler = null;
    /**
     * The secure flag from the last successful connectDevice call, reused by send and reconnect
     * when they reconnect.
     */
    private int mSecure = 0;

    public boolean getBluetoothEnabled() {
        return mBlueAdapter.isEnabled();
    }

    //开启或关闭蓝牙
    public void setBluetoothEnabled(boolean enabled) {
        // Only asks the adapter to change state; the change finishes later and is reported through
        // ACTION_STATE_CHANGED.
        if (enabled) {
            mBlueAdapter.enable();
        } else {
            mBlueAdapter.disable();
        }
    }

    //发现设备广播
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Handles each action startDiscovery registered. The adapter state changes are only
        // logged; found devices, discovery end and bond changes go to mBluetoothListener, which
        // must be set before discovery starts.
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();


            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // 状态改变的广播

                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:

                        Log.d("", "蓝牙正在打开...");
                        break;
                    case BluetoothAdapter.STATE_ON:

                        Log.d("", "蓝牙打开成功!");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:

                        Log.d("", "蓝牙正在关闭...");
                        break;

                    case BluetoothAdapter.STATE_OFF:

                        Log.d("", "蓝牙关闭成功!");
                        break;
                }

            } else if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                // 找到设备的广播

                // 从intent中获取设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.d("", "" + device.getName());

                // With no filter, every device with a non-empty address is reported as not
                // matching (third argument false).
                if(TextUtils.isEmpty(mDeviceName)) {
                    if (!TextUtils.isEmpty(device.getAddress())) {
                        mBluetoothListener.onBluetoothDeviceFound(device, intent, false);
                    }
                }else{
                    // For example, the filter "SS|HMSoft" gives the fragments "SS" and "HMSoft". A
                    // device named "hmsoft-01" matches because the comparison lowercases both
                    // sides and uses contains.
                    String[] mDeviceArr = mDeviceName.split("\\|");
                    // Devices with no name cannot be matched, so they fall to the outer else and
                    // are reported as non-matching.
                    if (device.getName() != null
                            && mDeviceArr.length > 0) {

                        boolean isEq = false;
                        for (int i = 0; i < mDeviceArr.length; i++) {
                            Log.d("tag", device.getName().toLowerCase() + " " + mDeviceArr[i].toLowerCase());

                            if(device.getName().toLowerCase().contains(mDeviceArr[i].toLowerCase())) {
                                isEq = true;
                            }
                        }


                        if (!TextUtils.isEmpty(mDeviceName)
                                && isEq) {
                            mBluetoothListener.onBluetoothDeviceFound(device, intent, true);
                            // The filter's prefix picks the stop rule. "SS" stops at the second
                            // match, "HMSoft" never stops discovery, and any other filter stops at
                            // the first match.
                            if (mDeviceName.startsWith("SS")) {
                                if (mCount > 0) {
                                    cancelDiscovery();
                                    mBluetoothListener.onBluetoothDiscoveryFinished();
                                }
                                mCount++;
                            }else if(mDeviceName.startsWith("HMSoft")){
                                // HMSoft 设备继续搜索
                            }else{
                                cancelDiscovery();
                                mBluetoothListener.onBluetoothDiscoveryFinished();
                            }
                        }else {

                            // A named device that matches none of the fragments is still reported,
                            // flagged false, so the listener sees every device with an address.
                            if (!TextUtils.isEmpty(device.getAddress())) {
                                mBluetoothListener.onBluetoothDeviceFound(device, intent, false);
                            }
                        }

                    }else{
                        if (!TextUtils.isEmpty(device.getAddress())) {
                            mBluetoothListener.onBluetoothDeviceFound(device, intent, false);
                        }
                    }
                }
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                Log.d("", "蓝牙搜索完成!");
                // Also fires after cancelDiscovery stops the scan, as well as when the scan ends
                // by itself.
                mBluetoothListener.onBluetoothDiscoveryFinished();

            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                doStateChange(intent);

            }else if(action.equals(DEVICE_REQUEST_PAIRING)){

            }
        }



    };

    /**
     * Turns a bond-state broadcast into a listener callback: BOND_BONDED reports true, BOND_NONE
     * reports false, and BOND_BONDING reports nothing. Reads the device from the intent's
     * EXTRA_DEVICE.
     */
    public void doStateChange(Intent intent) {
        // 从intent中获取设备
        BluetoothDevice device = intent
                .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        switch (device.getBondState()) {
            case BluetoothDevice.BOND_BONDING:
                // 正在配对时的广播
                Log.d("TAG", "");

                break;
            case BluetoothDevice.BOND_BONDED:
                // 配对结束的广播
                Log.d("TAG", "");
                mBluetoothListener.onBluetoothPairedSuccess(device, intent, true);
                break;
            case BluetoothDevice.BOND_NONE:
                // 取消配对后的广播
                Log.d("TAG", "");
                mBluetoothListener.onBluetoothPairedSuccess(device, intent, false);
                break;
        }
    }

    public void setContext(Context context) {
        mContext = context;
    }

    private boolean mReceiverTag = false; //广播接受者标识
    /*
    //开始搜索设备
	 */
    public void startDiscovery( Context context, BluetoothListener bluetoothListener, String mDeviceName) {
        mContext = context;
        mBluetoothListener = bluetoothListener;
        this.mDeviceName = mDeviceName;

        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The same receiver is registered once per action, each time with its own single-action
        // filter.
        mContext.registerReceiver(mBroadcastReceiver, filter );

        filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        mContext.registerReceiver(mBroadcastReceiver, filter );

        filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        mContext.registerReceiver(mBroadcastReceiver, filter );

        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mContext.registerReceiver(mBroadcastReceiver, filter);

        filter = new IntentFilter(DEVICE_REQUEST_PAIRING);
        // Only the pairing-request registration is guarded by mReceiverTag; closeReceiver also
        // needs this flag before it will unregister.
        if(!mReceiverTag) {
            mContext.registerReceiver(mBroadcastReceiver, filter);
            mReceiverTag = true;
        }
        mBlueAdapter.startDiscovery();
    }

    /**
     * A single unregisterReceiver call removes the receiver for every filter it was registered
     * with. Clearing mContext afterwards means setContext or startDiscovery must run again before
     * any Toast in sendMessageHandle.
     */
    public void closeReceiver() {
        if (mContext != null && mBroadcastReceiver != null && mReceiverTag) {

            try {
                mContext.unregisterReceiver(mBroadcastReceiver);
            }catch (Exception e){
                e.printStackTrace();
            }
            mContext = null;
        }

    }

    //停止搜索
    public void cancelDiscovery() {
        // Checks first so cancelDiscovery is only called while a scan is running.
        if (mBlueAdapter.isDiscovering()) {
            mBlueAdapter.cancelDiscovery();
        }
    }

    //设置设备
    public void setDevice(BluetoothDevice btdev, Handler handler) {
        mBlueDevice = btdev;
        mHasDevice = true;


        mHandler = handler;
    }

    //根据地址设置设备
    public boolean setDevice(String deviceMac) {
        mBlueDevice = mBlueAdapter.getRemoteDevice(deviceMac);
        if (mBlueDevice == null) {
            mHasDevice = false;
            return false;
        } else {
            mHasDevice = true;
            return true;
        }
    }

    public boolean isDeviceExist() {
        return mHasDevice;
    }

    //等于mac
    public boolean equalsMac(String mac) {
        return mBlueDevice.getAddress().equals(mac);
    }

    public String getDeviceName() {
        return mBlueDevice.getName();
    }

    public String getDeviceMac() {
        return mBlueDevice.getAddress();
    }

    public String getErrorMsg() {
        return sErrMsg;
    }

    @SuppressLint("NewApi")
    public boolean connectDevice(int secure) {

        // Discovery is cancelled first, since a running scan competes with the connection attempt.
        if (mBlueAdapter.isDiscovering()) {
            Log.e("", "");
            mBlueAdapter.cancelDiscovery();
        }

        Log.e("", "开始连接蓝牙...");
        if (secure == 0) {
            Log.e("", "");
            try {
                mBlueSocket = mBlueDevice.createInsecureRfcommSocketToServiceRecord(
                        UUID.fromString(BLUETOOTH_UUID));
                // connect blocks until the link is up or fails; failure ends the method before any
                // state changes.
                mBlueSocket.connect();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            Log.e("", "");
            try {
                mBlueSocket = mBlueDevice.createRfcommSocketToServiceRecord(
                        UUID.fromString(BLUETOOTH_UUID));
                mBlueSocket.connect();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        mIsConnected = true;
        try {
            mSendFd = mBlueSocket.getOutputStream();
            mRecvFd = mBlueSocket.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            // The socket is already open, so it is closed here rather than left dangling when the
            // streams cannot be obtained.
            mIsConnected = false;
            try {
                mBlueSocket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return false;
        }

        Log.e("", "");
        // The reader thread runs until a read throws. Each chunk of up to 1024 bytes is passed to
        // Commen.printhax, then copied byte by byte into the ring, where it waits for the recv
        // methods.
        Thread readThread = new Thread() {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                mReadExit = false;
                Log.i("", "蓝牙接收线程启动成功...");
                int cnt;
                try {
                    // 读取bluetooth通道中的数据
                    while (true) {
                        cnt = mRecvFd.read(buffer, 0, buffer.length);
                        if (cnt <= 0) {
                            continue;
                        }
                        Commen.printhax(buffer, cnt, "", 'i');
                        for (int i = 0; i < cnt; i++) {
                            rxbuf_putchar(buffer[i]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mIsConnected = false;
                    // mReadExit set means closeDevice caused this exception; otherwise the link
                    // dropped, and closeDevice runs here to release the socket.
                    if (mReadExit) {
                        mReadExit = false;
                        Log.i("", "蓝牙接收线程退出!");
                    } else {
                        //如果不是自己关闭引起的异常,可能是蓝牙断开引起的,自动关闭套接字
                        Log.e("", "蓝牙接收线程发生异常!");
                        closeDevice();
                    }
                    return;

                }
            }
        };
        readThread.start();

        mSecure = secure;

        return true;
    }

    @SuppressLint("NewApi")
    public boolean connectClient() {

        if (mBlueAdapter.isDiscovering()) {
            Log.e("", "");
            mBlueAdapter.cancelDiscovery();
        }

        Log.e("", "开始连接蓝牙...");
        try {
            mBlueSocket = mBlueDevice.createInsecureRfcommSocketToServiceRecord(
                    UUID.fromString(BLUETOOTH_UUID));
            mBlueSocket.connect();

            mreadThread = new readThread();
            mreadThread.start();

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Reader used by connectClient: it gets its own input stream from the socket, feeds each
     * received byte into the ring, and stops at the first IOException after closing that stream.
     */
    private class readThread extends Thread {
        public void run() {

            byte[] buffer = new byte[1024];
            int bytes;
            InputStream mmInStream = null;

            try {
                mmInStream = mBlueSocket.getInputStream();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            while (true) {
                try {
                    if ((bytes = mmInStream.read(buffer)) > 0) {
                        byte[] buf_data = new byte[bytes];
                        for (int i = 0; i < bytes; i++) {
                            buf_data[i] = buffer[i];
                            rxbuf_putchar(buf_data[i]);
                        }
                        // The hex string is built but not kept.
                        bytesToHexString(buf_data);
                    }
                } catch (IOException e) {
                    try {
                        if (mmInStream != null)
                            mmInStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    break;
                }
            }
        }
    }


    /**
     * charToByte('S') gives the two bytes 0x00 0x53. Merging them with empty arrays on both sides
     * leaves them unchanged, so exactly those two bytes are sent.
     */
    public void jl_handshake() {
        sendMessageHandle(getMergeBytes(
                getMergeBytes(new byte[]{}, charToByte('S'))
                , new byte[]{}));
    }

    public void jl_sendRead(){
        // Merging two empty arrays yields an empty array, so this writes zero bytes.
        sendMessageHandle(getMergeBytes(new byte[]{},
                new byte[]{}));

    }

    /**
     * Sends raw bytes over whatever socket is open, bypassing send's reconnect logic. The hex text
     * is shown in a Toast after the write attempt, even when the write throws.
     */
    public void sendMessageHandle(byte[] msg) {
        String sendStr = bytesToHexString(msg);


        if (mBlueSocket == null) {
            Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
            return;
        }


        try {
            // The ring is cleared before the write so that only bytes arriving in reply remain for
            // the recv methods.
            rxbuf_clear();

            OutputStream mmOutStream = mBlueSocket.getOutputStream();
            mmOutStream.write(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Toast.makeText(mContext, ""+sendStr, Toast.LENGTH_SHORT).show();
    }


    //连接设备
    @SuppressLint("NewApi")
    public boolean connectDeviceBak() {

        try {
            if (mBlueAdapter.isDiscovering()) {
                Log.e("", "");
                mBlueAdapter.cancelDiscovery();
            }

            Log.e("", "开始连接蓝牙...");
            Integer.parseInt(Build.VERSION.SDK);

            mBlueSocket = mBlueDevice.createRfcommSocketToServiceRecord(UUID.fromString(BLUETOOTH_UUID));

            mBlueSocket.connect();

            mIsConnected = true;
            mSendFd = mBlueSocket.getOutputStream();
            mRecvFd = mBlueSocket.getInputStream();

            Log.e("", "");
            Thread readThread = new Thread() {
                @Override
                public void run() {
                    byte[] buffer = new byte[1024];
                    mReadExit = false;
                    Log.i("", "蓝牙接收线程启动成功...");
                    int cnt;
                    try {
                        // 读取bluetooth通道中的数据
                        while (true) {
                            cnt = mRecvFd.read(buffer, 0, buffer.length);
                            if (cnt <= 0) {
                                continue;
                            }
                            Commen.printhax(buffer, cnt, "", 'i');
                            for (int i = 0; i < cnt; i++) {
                                rxbuf_putchar(buffer[i]);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mIsConnected = false;
                        if (mReadExit) {
                            mReadExit = false;
                            Log.i("", "蓝牙接收线程退出!");
                        } else {
                            //如果不是自己关闭引起的异常,可能是蓝牙断开引起的,自动关闭套接字
                            Log.e("", "蓝牙接收线程发生异常!");
                            closeDevice();
                        }
                        return;

                    }
                }
            };
            readThread.start();

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            closeDevice();
            sErrMsg = "Blue connect err: " + e.toString();
            Log.e("", "");
            return false;
        }
    }

    //关闭连接
    public void closeDevice() {

        if (mBlueSocket == null) {
            return;
        }
        try {
            mReadExit = true;
            if (null != mSendFd) {
                mSendFd.close();//关闭输出流
                mSendFd = null;
            }
            if (null != mRecvFd) {
                mRecvFd.close();//关闭输入流
                mRecvFd = null;
            }
            mBlueSocket.close();//关闭套接字
            mBlueSocket = null;
            mIsConnected = false;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //重新连接
    public boolean reconnect(int secure) {
        try {
            closeDevice();
            if (connectDevice(secure)) {
                Log.i("", "Blue reconect ok!");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            sErrMsg = "Blue reconnect failed!";
            Log.e("", sErrMsg);
        }
        return false;
    }

    /**
     * Appends one byte at the write index and wraps at 4096. When the ring is full the byte is
     * dropped, not overwritten, so older unread data wins.
     */
    private void rxbuf_putchar(byte ch) {
        mRxLock.writeLock().lock();
        if (mRxBufCnt >= RXBUF_MAX_SIZE) {
            Log.d("", "蓝牙接收缓冲溢出...");
            mRxLock.writeLock().unlock();
            return;
        }
        mRxBuf[mRxBufInIdx++] = ch;
        mRxBufInIdx %= RXBUF_MAX_SIZE;
        mRxBufCnt++;

        mRxLock.writeLock().unlock();
    }

    /**
     * Takes one byte into pch[0] and advances the read index with wrap-around. Returns false
     * without touching pch when the ring is empty; the exclusive lock is used because the counters
     * change.
     */
    private boolean rxbuf_getchar(byte[] pch) {
        mRxLock.writeLock().lock();
        if (mRxBufCnt == 0) {
            mRxLock.writeLock().unlock();
            return false;
        }

        pch[0] = mRxBuf[mRxBufOutIdx++];
        mRxBufOutIdx %= RXBUF_MAX_SIZE;
        mRxBufCnt--;

        mRxLock.writeLock().unlock();
        return true;
    }

    /**
     * Resetting the indices and count is enough; the old bytes stay in the array but become
     * unreachable.
     */
    private void rxbuf_clear() {
        mRxLock.writeLock().lock();
        mRxBufInIdx = 0;
        mRxBufOutIdx = 0;
        mRxBufCnt = 0;
        mRxLock.writeLock().unlock();
    }

    public boolean send(byte[] sendbuf) {
        // Sends the whole array from offset 0.
        return send(sendbuf, 0, sendbuf.length);
    }// send()

    /**
     * Builds a dump headed "title<len[N],timestamp>" and posts it to mHandler as what = 1. With
     * data null it posts the header alone, or returns -1 if title is also null. Otherwise it
     * appends up to 52 bytes as two-digit lowercase hex and marks truncation with "...".
     */
    public int printhextostring(byte[] data, int len, String title, char level) {
        String strout = new String();
        StringBuffer sb = new StringBuffer();

        CharSequence cs = DateFormat.format("yyyy-MM-dd hh:mm:ss", Calendar.getInstance().getTime());


        strout += "len[" + Integer.toString(len) + "]," + cs.toString();

        if (data == null) {
            if (title == null)
                return -1;

            Message msg = new Message();
            msg.what = 1;
            msg.obj = title + "<" + strout + ">\n";
            if (mHandler != null) {
                mHandler.sendMessage(msg);
            }

            return 0;
        }

        sb.append(title + "<" + strout + ">\n");

        for (int i = 0; i < len; i++) {
            String hex = Integer.toHexString(data[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }

            sb.append(hex);
            sb.append(" ");

            // The check runs after the byte is appended, so indexes 0 through 51 are printed. For
            // a 60-byte message that is 52 bytes, then "...".
            if (i > 50) {
                sb.append("...");
                break;
            }

        }
        Message msg = new Message();
        msg.what = 1;
        msg.obj = sb.toString() + "\n";
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }

        return 0;
    }

    @Override
    public boolean send(byte[] sendbuf, int offset, int sendsize) {
        try {

            if (BlueMethod.mInitok == -1) {
                Log.e("", "蓝牙连接主动断开, 发送失败！");
                return false;
            }
            if (mIsConnected == false) {
                if (reconnect(mSecure) == false) {
                    return false;
                }
            }

            // Clearing the ring just before the write makes the following recv call see only the
            // reply to this message.
            rxbuf_clear();

            printhextostring(sendbuf, sendsize, "", 'i');
            Commen.printhax(sendbuf, sendsize, "", 'i');
            mSendFd.write(sendbuf, offset, sendsize);
            mSendFd.flush();

            Log.d("", "蓝牙数据发送成功...");

            printhextostring(null, 0, "蓝牙发送成功", 'i');

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            connectDevice(mSecure);

            sErrMsg = "Blue send failed, err: " + e.toString();
            return false;
        }
    }

    //接收缓存
    public int recvPrinter(byte[] recvBuf, int timeout) {
        // Waits for one printer frame and stores it from index 8, leaving the first 8 slots as a
        // prefix. Bytes before the start marker are skipped. Returns the total length including
        // the prefix, or 0 on timeout.
        int recvpos = 8,
                llen = 0;
        long end = SystemClock.uptimeMillis() + timeout;
        byte[] ch = new byte[1];
        boolean startbit = false;

        while (end >= SystemClock.uptimeMillis()) {
            if (rxbuf_getchar(ch) == true) {
                // When the frame outgrows recvBuf, the partial frame is discarded and the search
                // for a start marker begins again.
                if (recvpos >= recvBuf.length) {
                    recvpos = 8;
                    startbit = false;
                }
                if (startbit == false) {
                    if (ch[0] == STX_PRINTER) {
                        recvBuf[recvpos++] = ch[0];
                        startbit = true;
                        continue;
                    } else {
                        continue;
                    }
                }
                recvBuf[recvpos++] = ch[0];

                // The end marker only completes a frame when the count matches. For example, a
                // length field 0x03 0x00 gives rlen 3, so the frame ends at recvpos 15: start at
                // 8, length at 9-10, data at 11-13 and end at 14. An earlier end-marker byte is
                // treated as data.
                if (ch[0] == ETX_PRINTER && recvpos >= 12) {
                    int rlen = (recvBuf[9] & 0xff) + ((recvBuf[10] & 0xff) << 8);

                    //接收完整数据校验

                    if (recvpos == rlen + 12) {
                        llen = recvpos;
                        byte[] UUUU = "UUUUUUUU".getBytes();
                        // The first 8 bytes are overwritten with 'U' characters and the frame
                        // length plus 8 is returned.
                        System.arraycopy(UUUU, 0, recvBuf, 0, 8);
                        return llen;
                    }
                }
            } else {
                // An empty ring causes a 500 ms sleep, so the timeout is only checked about every
                // half second.
                SystemClock.sleep(500);
            }
        }

        Log.i("", "");
        return 0;
    }

    /**
     * Waits for one MISPOS frame stored from index 0: start marker, two-byte little-endian length,
     * body, two CRC bytes and end marker. Returns the frame length, or 0 on timeout or when
     * BlueMethod.mInitok is -1.
     */
    public int recvMispos(byte[] recvbuf, int timeout) {
        long end;
        byte[] ch = new byte[1];
        int i, rcvStep, startidx, cnt, recvpos, recvsize;
        char crc1, crc2;
        byte[] byteArray = new byte[2000];

        i = 0;
        rcvStep = 0;
        recvpos = startidx = 0;
        end = SystemClock.uptimeMillis() + timeout;
        while (end >= SystemClock.uptimeMillis()) {

            if (BlueMethod.mInitok == -1) {
                Log.e("", "蓝牙连接主动断开, 接收返回！");
                return 0;
            }

            if (rxbuf_getchar(ch) == true) {
                if (recvpos >= recvbuf.length) {
                    rcvStep = 0;
                    i = 0;
                    recvpos = startidx = 0;
                }
                // Step 0 hunts for the start marker; every later byte is stored.
                switch (rcvStep) {
                    case 0:
                        if (ch[0] == STX_MISPOS) {
                            recvbuf[recvpos++] = ch[0];
                            i++;
                            rcvStep = 1;
                        }
                        break;

                    default:
                        recvbuf[recvpos++] = ch[0];
                        i++;
                        if (ch[0] != ETX_MISPOS)
                            break;

                        recvsize = (recvbuf[1] & 0xFF) + ((recvbuf[2] & 0xFF) << 8);
                        // The frame is complete only when i equals the length field plus 4. For
                        // example, length bytes 0x05 0x00 need 9 bytes. An end marker at any other
                        // count is kept as data and collection continues.
                        if (i != recvsize + 4) {
                            Log.e("", "recv blue data length illegal!");
                            // Once 50 or more bytes have built up without a valid length, the
                            // bytes since startidx are dumped and startidx moves to the current
                            // position; the data already in recvbuf is kept.
                            if (i >= 50) {
                                for (cnt = 0; cnt < i - startidx && cnt < byteArray.length; cnt++) {
                                    byteArray[cnt] = recvbuf[startidx + cnt];
                                }
                                printhextostring(byteArray, i - startidx, "", 'i');

                                recvpos = i;
                                startidx = recvpos;
                            } else
                                printhextostring(recvbuf, i, "", 'i');

                            break;
                        }

                        // The CRC from CalcCrc is compared with the two bytes just before the end
                        // marker, read low byte first.
                        crc1 = CalcCrc.CalcCrcValue(recvbuf, 1, 0, recvsize);
                        crc2 = (char) (recvbuf[i - 3] & 0xFF);
                        crc2 += (char) (recvbuf[i - 2] & 0xFF) << 8;

                        if (crc1 != crc2) {
                            Log.e("", "recv blue data crc illegal!");
                            printhextostring(null, 0, "", 'i');

                            recvpos = i;
                            break;
                        }

                        Log.d("", "recv blue data ok!");

                        printhextostring(recvbuf, i, "蓝牙接收完成", 'i');


                        return i;
                }
            } else {
                SystemClock.sleep(500);
            }
        }

        Log.e("", "");


        return 0;
    }


    public int procBluePrinter(byte[] sendBuf, byte[] recvBuf, int timeout) {
        // Returns -1 if sending fails or anything throws; otherwise it returns recvPrinter's
        // result.
        try {
            if (!send(sendBuf)) return -1;
            return recvPrinter(recvBuf, timeout);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int procBlueMispos(byte[] sendBuf, byte[] recvBuf, int timeout) {
        // Same send-then-receive cycle as procBluePrinter, using the MISPOS frame rules.
        try {
            if (!send(sendBuf))
                return -1;
            return recvMispos(recvBuf, timeout);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * Produces uppercase two-digit hex with no separators; for example {0x0A, 0xFF} becomes
     * "0AFF", and an empty array gives "".
     */
    public static String bytesToHexString(byte[] data) {
        String d = "";
        for (int i = 0; i < data.length; i++) {
            String hex = Integer.toHexString(data[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            d += hex.toUpperCase();
        }
        return d;

    }


    /**
     * Splits a char into two bytes, high byte first; 'S' becomes {0x00, 0x53}.
     */
    public static byte[] charToByte(char c) {
        byte[] b = new byte[2];
        b[0] = (byte) ((c & 0xFF00) >> 8);
        b[1] = (byte) (c & 0xFF);
        return b;
    }

    //拼接两个字节数组
    public static byte[] getMergeBytes(byte[] byte1, byte[] byte3) {
        int len1 = byte1.length;
        int len3 = byte3.length;
        byte[] tmp = new byte[len1 + len3];
        for (int i = 0; i < len1; i++) {
            tmp[i] = byte1[i];
        }
        for (int j = 0; j < len3; j++) {
            tmp[len1 + j] = byte3[j];
        }

        return tmp;
    }

}
