/*
 * Drives a Bluetooth card reader from Android with a request-then-poll pattern: each public
 * command frames a payload with BtReaderProto or BtUnicomProto, writes it through the shared BT
 * link, then sleeps in 100 or 200 ms steps until another thread fills in a result field or status
 * sentinel, or a counter runs out. The parse methods decode reply bodies (ID card data, reader
 * versions) into fields that those loops watch. start() or connectBt() must run first, since they
 * obtain the BT singleton and attach the main-looper handler and callback; stop() detaches them.
 * Connection state lives in the static is_bt_connect, shared by every instance.
 */
package com.brisara.client;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.brisara.bluetooth.BT;
import com.brisara.tools.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class BtReaderClient {

	private boolean		debugEnabled = true;

	private final String logTag      = "ReaderClient";
	private final String downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
	private final String macKeyName = "btmac";

	private MacRequestThread				macThread;
	private final String                    getMacAction    = "com.brisara.client.GET_MAC";
	private final String                    rcvMacAction    = "com.brisara.client.RCV_MAC";
	private Context context = null;
	boolean started = false;
	String btMac = null;
	private String btName = null;
	BT bt = null;
	private int rssi = 0;
	private BluetoothAdapter bluetoothAdapter;
	private String hardVer = "";
	private String softVer = "";

	/**
	 * Static, so one connection flag is shared by all instances; every command checks it first,
	 * and notifyBtState assigns it here.
	 */
	static public boolean is_bt_connect = false;      //BT状态
	private IdCardItem idCardItem;
	/**
	 * Photo bytes from the last successful readIDCard; cleared at the start of each read and left
	 * null when the read fails.
	 */
	public static byte[] lastPhotoData;
	public static IClientCallBack clientCallback;          //BT状态回调
	public static boolean isUnicomRead = false;
	/**
	 * Status fields for the polling commands: each is set to 0xFF before its request, so any other
	 * value means a reply arrived, and 0 means success.
	 */
	int desKeyResult;
	int majorMinorResult;
	byte[] randomData;
	int randomDataStatus;
	int majorMinorIdResult, majorId, minorId;
	String changeTimeResult = null;
	public String Resultkaika =null;
	/**
	 * Reply frames polled for non-null: each command nulls its slot before writing, then reads the
	 * status byte at offset 6 once the slot is filled.
	 */
	byte[] imsiResult = null;
	byte[] writeImsiResult = null;
	byte[] writeSmscResult = null;
	public byte[] resultReadSMSC = null;
	public byte[] resultCheckLogin = null;
	public byte[] resultResetCard = null;
	/**
	 * One counter for all polling loops. Each loop counts its sleeps against it, and the method
	 * resets it to zero afterwards, so a loop entered with a leftover value times out sooner.
	 */
	int waitCounter = 0;
	int checkResult;
	private IdCardItemTelecom idCardItemTelecom = null;


	static {
		// Loads the native library once, when the class is initialised; a missing library raises
		// UnsatisfiedLinkError here.
		System.loadLibrary("iskaer") ;
	}

	public BtReaderClient(Context c) {
		context = c;
		btMac=null;
		btName=null;
		// May be null on devices without Bluetooth; connectBt checks this before connecting.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}


	/**
	 * 校时
	 */
	private void sendCurrentTime() {
		// yyyyMMddHHmmss yields exactly 14 ASCII digits, sent as the payload of command 0x10.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String dateString = sdf.format(new Date());
		byte[] sendData = BtReaderProto.FormatDownLinkData((byte) 0x10, dateString.getBytes());
		bt.write(sendData);
	}

	private void log(String msg) {
		// debug messages are not written anywhere
	}

	private void notifyBtState(boolean is_connect) {

		// Fires the callback only on a real change, so repeated reports of the same state are
		// ignored. The callback runs before the flag is updated, so during it is_bt_connect still
		// holds the old value.
		if (is_bt_connect != is_connect) {
			if (clientCallback != null) {
				clientCallback.onBtState(is_connect);
			}
			is_bt_connect = is_connect;
			log("onBtStateChange is_connect=" + is_connect);
		}
	}

	/**
	 * Bound to the main looper, so messages posted to it are handled on the UI thread.
	 */
	Handler handler = new BtMessageHandler(this, Looper.getMainLooper());
	int pendingCount = 0;
	private BT.IBtCallback btCallback = new BtEventCallback(this);

	/**
	 * Decodes a reader-protocol ID card reply. bcheckphoto picks IdCardItemTelecom, stored for
	 * readIDCardS, or IdCardItem, stored for getIdcardInfo and readIDCard and pushed to the
	 * callback.
	 */
	final void parseIdCard(byte[] body,boolean bcheckphoto) {
		if (body == null || body.length < 6) {
			return;
		}
		// Length is big-endian in bytes 4–5: 0x05,0x00 gives 0x0500 = 1280, the smallest value
		// accepted; shorter bodies are dropped silently.
		int dataLen = body[4] & 0xFF;
		dataLen <<= 8;
		dataLen += body[5] & 0xFF;
		if (dataLen >= 1280) {

			log("BT formatIdcardInfo len = " + dataLen);
			if(bcheckphoto)
			{
				IdCardItemTelecom idCardItem = new IdCardItemTelecom(body);
				if (idCardItem.is_valid) {
					log("BT formatIdcardInfo is_valid!");
					idCardItemTelecom = idCardItem;
				}
			}
			else
			{
				IdCardItem idCardItem = new IdCardItem(body);
				// Only a valid item replaces the stored one, so a bad frame leaves the previous
				// result in place.
				if (idCardItem.a) {
					log("BT formatIdcardInfo is_valid!");
					BtReaderClient.this.idCardItem = idCardItem;
					if (clientCallback != null) {
						clientCallback.onIddataHandle(idCardItem);
					}
				}

			}
		}

	}


	/**
	 * Converts ASCII digits to their values by subtracting 0x30, so '7' (0x37) becomes 7. There is
	 * no check, so non-digits give other values.
	 */
	private  byte[] digitsToBytes(byte[] InBytes){
		int lenght = InBytes.length;
		byte[] OutBytes = new byte[lenght];
		for(int i=0;i<lenght;i++){
			OutBytes[i] = (byte)(InBytes[i] -0x30);
		}
		return OutBytes;
	}


	/**
	 * 发送握手包
	 */
	private void sendHandshake() {
		byte[] sendData;
		// The handshake uses the Unicom framing with command 0x01 and payload 0x53;
		// ckeckConnectState waits for the reply in checkResult.
		sendData = BtUnicomProto.FormatDownLinkData((byte) 0x01, new byte[] { 0x53 });
		bt.write(sendData);
	}

	final void parseUnicomIdCard(byte[] body, boolean bcheckphoto) {
		if (body == null || body.length < 15) {
			return;
		}
		// Length here is little-endian in bytes 9–10: body[9]=0x10 and body[10]=0x05 give 0x0510 =
		// 1296, the minimum accepted.
		int dataLen = (body[10] & 0xFF);
		dataLen <<= 8;
		dataLen += (body[9] & 0xFF);
		byte isDecodePhoto = body[14];
		if (dataLen >= 1296 ) {

			IdCardItem idCardItem = new IdCardItem(body);
			if (idCardItem.a) {
				BtReaderClient.this.idCardItem = idCardItem;
				if (clientCallback != null) {
					clientCallback.onIddataHandle(idCardItem);
				}
			}
		}

	}


	/**
	 * IMSI转为二进制码
	 * @return
	 */
	private byte[] buildImsiBytes(byte[] data) {

		// Expects at least 15 ASCII digits. Only the first 15 are used, and fewer make arraycopy
		// throw.
		data = digitsToBytes(data);

		// The fixed prefix 8,0,9 plus 15 digits gives 18 nibbles, packed two per byte into 9
		// bytes.
		byte[] InBytes = new byte[18];
		InBytes[0] = 0x08;
		InBytes[1] = 0x00;
		InBytes[2] = 0x09;
		System.arraycopy(data, 0, InBytes, 3, 15);
		byte[] OutBytes = new byte[9];
		for (int i = 0; i < OutBytes.length; i++) {
			// Low nibble comes first: nibbles 9 and 4 become 16*4+9 = 0x49. Byte 0 is therefore
			// always 0x08, and each later byte holds two swapped digits; toAsciiDigits reverses
			// this.
			OutBytes[i] = (byte) (16 * InBytes[2 * i + 1] + InBytes[2 * i]);
		}
		return OutBytes;
	}



	/**
	 * SMSC BCD码
	 * @param data
	 * @return
	 */
	private static byte[] packBcd(byte[] data) {
		// Packs 12 ASCII characters into 6 BCD bytes, with the first of each pair in the high
		// nibble. The last byte is 0xF0 plus the digit at index 11, so index 10 is not read. Needs
		// at least 12 input bytes.
		byte[] OutBytes = new byte[6];
		for (int i = 0; i < OutBytes.length; i++) {

			if (i != OutBytes.length - 1) {
				OutBytes[i] = (byte) ((data[2 * i] - 0x30) * 16 + data[2 * i + 1] - 0x30);
			} else {
				OutBytes[i] = (byte) (0xF0 + data[2 * i + 1] - 0x30);
			}
		}
		return OutBytes;

	}

	/**
	 * Splits each byte into two nibble values (0–15, not ASCII), low nibble first, so 0x21 gives 1
	 * then 2; 0xFF becomes two 'F' characters (0x46). Output is fixed at 12 bytes, so input must
	 * be at most 6 bytes.
	 */
	private static byte[] unpackBcd(byte[] InBytes) {
		byte[] OutBytes = new byte[12];

		for (int i = 0; i < InBytes.length; i++) {
			if (InBytes[i] == -1) {
				OutBytes[i * 2] = 0x46;
				OutBytes[i * 2 + 1] = 0x46;
			} else {
				OutBytes[i * 2 + 1] = (byte) ((InBytes[i] + 256) % 256 / 16);
				OutBytes[i * 2] = (byte) ((InBytes[i] + 256) % 256 % 16);
			}
		}
		Log.i("BCDSMSC2BYTE", ByteUtils.formatData(OutBytes));
		return OutBytes;

	}


	/**
	 * Works like unpackBcd but adds 0x30 to make ASCII digits and has room for 9 input bytes (18
	 * output). For example, 0x49 gives '9','4'.
	 */
	private byte[] toAsciiDigits(byte[] InBytes) {

		int lenght = InBytes.length;
		byte[] OutBytes = new byte[18];
		for (int i = 0; i < lenght; i++) {

			if (InBytes[i] == -1) {
				OutBytes[i * 2] = 0x46;
				OutBytes[i * 2 + 1] = 0x46;
			} else {
				OutBytes[i * 2 + 1] = (byte) ((InBytes[i] + 256) % 256 / 16 + 0x30);
				OutBytes[i * 2] = (byte) ((InBytes[i] + 256) % 256 % 16 + 0x30);
			}
		}

		return OutBytes;
	}

	/**
	 * 解析获取读卡器版本信息
	 *
	 * @param body
	 */
	final void parseReaderVersion(byte[] body) {
		// Layout from byte 6: a length byte followed by that many bytes, repeated three times,
		// then one RSSI byte. Only the second field is stored, as softVer, and the third, as
		// hardVer.
		if (body == null || body.length < 7) {
			return;
		}
		int dataLen = body[6];
		dataLen = dataLen & 0xFF;
		// Each check makes sure the next length byte exists before reading it. A short body
		// returns early and keeps any fields already updated in this call.
		if (body.length <= dataLen + 7) {
			return;
		}
		byte[] softVer = null;
		if (dataLen != 0) {
			softVer = new byte[dataLen];
			for (int i = 0; i < dataLen; i++) {
				softVer[i] = body[7 + i];
			}
		}
		int length_2 = body[dataLen + 7];
		length_2 = length_2 & 0xFF;
		if (body.length <= dataLen + length_2 + 8) {
			return;
		}
		byte[] softVer2 = null;
		if (length_2 != 0) {
			softVer2 = new byte[length_2];
			for (int j = 0; j < length_2; j++) {
				softVer2[j] = body[dataLen + 7 + 1 + j];
			}
			this.softVer = BtReaderProto.bytesToASCString(softVer2);
		}

		int length_3 = body[dataLen + length_2 + 8];
		length_3 = length_3 & 0xFF;
		if (body.length <= dataLen + length_2 + 9 + length_3) {
			return;
		}
		byte[] hardVer = null;
		if (length_3 != 0) {
			hardVer = new byte[length_3];
			for (int k = 0; k < length_3; k++) {
				hardVer[k] = body[dataLen + length_2 + 7 + 2 + k];
			}
			this.hardVer = BtReaderProto.bytesToASCString(hardVer);
		}
		// With lengths 2, 3 and 4, the fields sit at bytes 7–8, 10–12 and 14–17 and RSSI at 18, so
		// the body needs more than 18 bytes.
		rssi = (body[dataLen + length_2 + 9 + length_3]) & 0xFF;

		log("getReaderVersion mSoftVer=" + this.softVer + "  mHardVer=" + this.hardVer + "  rssi=" + this.rssi);
	}

	/**
	 * Sends command 0x52 and waits for Resultkaika to become non-null, up to 31 sleeps of 200 ms
	 * (about 6.2 s from a zero counter). Returns null on timeout and an empty string when
	 * disconnected.
	 */
	public String ReadICCID(){
		if (!is_bt_connect) {
			return "";
		}
		Resultkaika =null;
		byte[] sendData;
		sendData = BtReaderProto.FormatDownLinkData((byte) 0x52, null);
		bt.write(sendData);
		try {
			while(true){
				java.lang.Thread.currentThread().sleep(200);
				if(Resultkaika != null) break;
				waitCounter++;
				if(waitCounter <= 30) continue;
				else  break;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		waitCounter = 0;
		return Resultkaika;
	}

	/**
	 * Returns -2 when disconnected, 0 on timeout, 1 on success and otherwise the reply's status
	 * byte 6. On success flag gets byte 7 and IMSIMain gets 15 ASCII digits; the caller's arrays
	 * must hold at least 1 and 15 bytes.
	 */
	public int ReadIMSI(byte type ,byte[] flag,byte[] IMSIMain, byte[] IMSIMainLen,
						byte[] IMSIMiddle, byte[] IMSIMiddleLen){
		if (!is_bt_connect) {
			return -2;
		}
		byte[] sendData = {(byte) (type )};
		imsiResult = null;

		sendData = BtReaderProto.FormatDownLinkData((byte) 0x61, sendData);
		bt.write(sendData);

		try {
			while(true){
				java.lang.Thread.currentThread().sleep(200);
				if(imsiResult !=null)  break;
				waitCounter++;
				if(waitCounter <= 30) continue;
				else  break;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		waitCounter=0;
		if(imsiResult == null) {
			return 0;
		}
		byte[] tmp = new byte[9];
		byte[] Imsizhukaresult = null;
		if(imsiResult != null && imsiResult[6] == 1){

			// The 9 bytes from offset 8 expand to 18 characters. Skipping the first 3 drops the
			// 8,0,9 prefix that buildImsiBytes adds, leaving the 15 IMSI digits.
			System.arraycopy(imsiResult, 8, tmp, 0, 9);
			Imsizhukaresult = toAsciiDigits(tmp);

			flag[0] = imsiResult[7];
			IMSIMainLen[0] = 15;
			for(int i = 0;i<Imsizhukaresult.length;i++){

			}
			System.arraycopy(Imsizhukaresult, 3, IMSIMain, 0, 15);

			//判断是否有双全IMSI
			if(type == 0x01){
				// Type 0x01 asks for a second IMSI, read from the next 9 bytes at offset 17.
				System.arraycopy(imsiResult, 17, tmp, 0, 9);
				Imsizhukaresult = toAsciiDigits(tmp);

				for(int i = 0;i<Imsizhukaresult.length;i++){

				}
				IMSIMiddleLen[0] = 15;
				System.arraycopy(Imsizhukaresult, 3, IMSIMiddle, 0, 15);
			}
			return 1;
		}else{
			return imsiResult[6];
		}

	}


	/**
	 * Sends command 0x69 and waits up to 41 sleeps (about 8.2 s). Returns null on timeout or on a
	 * status other than 1, and an empty string when disconnected.
	 */
	public String ReadSMSC(){
		if (!is_bt_connect) {
			return "";
		}
		resultReadSMSC = null;
		byte[] sendData;
		sendData = BtReaderProto.FormatDownLinkData((byte) 0x69, null);
		bt.write(sendData);
		try {
			while(true){
				java.lang.Thread.currentThread().sleep(200);
				if(resultReadSMSC != null) break;
				waitCounter++;
				if(waitCounter <= 40) continue;
				else  break;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		waitCounter = 0;
		String returnstr = null;
		if(resultReadSMSC != null ){
			byte[] tmp = new byte[6];
			byte[] result1 = null;
			if(resultReadSMSC[6] == 1)
			{
				// Bytes 10–15 hold the swapped-nibble BCD number, and stopping at length-1 drops
				// the 12th nibble. For example, 21 43 65 87 09 F1 gives +8612345678901.
				System.arraycopy(resultReadSMSC, 10, tmp, 0, 6);
				result1 = unpackBcd(tmp);
				returnstr = "+86";
				for(int j = 0; j<result1.length - 1;j++){
					returnstr = returnstr +result1[j];
				}
			}
		}
		return returnstr;
	}

	/**
	 * Each IMSI becomes 9 bytes through buildImsiBytes, so the payload is 9 bytes, or 18 when
	 * IMSIMiddle is given. Returns -2, 0, 1 or the status byte, as ReadIMSI does.
	 */
	public int WriteIMSI(byte[] IMSIMain,byte[] IMSIMiddle){
		if (!is_bt_connect) {
			return -2;
		}
		byte[] content = null;
		byte[] tempcontent = null;
		byte[] tmp = buildImsiBytes(IMSIMain);
		if(IMSIMiddle == null){
			tempcontent = new byte[tmp.length];
			System.arraycopy(tmp, 0, tempcontent, 0, tmp.length);
		}else{
			content = buildImsiBytes(IMSIMiddle);
			tempcontent = new byte[tmp.length + content.length];
			System.arraycopy(tmp, 0, tempcontent, 0, tmp.length);
			System.arraycopy(content, 0, tempcontent, tmp.length, content.length);
		}
		writeImsiResult = null;
		byte[] sendData;
		sendData = BtReaderProto.FormatDownLinkData((byte) 0x62, tempcontent);
		bt.write(sendData);
		try {
			while(true){
				java.lang.Thread.currentThread().sleep(200);
				if(writeImsiResult !=null)  break;
				waitCounter++;
				if(waitCounter <= 30) continue;
				else  break;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		waitCounter = 0;
		if(writeImsiResult == null) {
			return 0;
		}
		if(writeImsiResult != null && writeImsiResult[6] == 1){
			return 1;
		}else{
			return writeImsiResult[6];
		}
	}


	/**
	 * Appending "f" pads the number to the 12 characters packBcd reads, so smsc should have 11
	 * digits; the pair swap below also needs an even total length.
	 */
	public int WriteSMSC(String smsc,byte nType){
		if (!is_bt_connect) {
			return -2;
		}
		String sentext = smsc + "f";
		try {

			byte[] smscbyte = sentext.getBytes("UTF-8");
			byte[] smscbyteout = new byte[smscbyte.length];

			// Swapping each pair and then packing high nibble first gives swapped-nibble BCD:
			// 12345678901f becomes 21 43 65 87 09 F1.
			for (int i = 0; i < smscbyte.length; i+=2)
			{
				smscbyteout[i] = smscbyte[i+1];
				smscbyteout[i+1] = smscbyte[i];
			}
			byte[] tmp = packBcd(smscbyteout);

			// A 13-byte template: nType, three fixed header bytes, six number bytes that the
			// packed value overwrites from offset 4, and three 0xFF bytes.
			byte[] tmp2 = new byte[]{nType,0x08,(byte)0x91,0x68,0x10,0x32,0x54,0x76,(byte)0x98,(byte)0xf8,(byte)0xff,(byte)0xff,(byte)0xff};
			writeSmscResult = null;
			System.arraycopy(tmp, 0, tmp2, 4, 6);
			byte[] sendData;
			sendData = BtReaderProto.FormatDownLinkData((byte) 0x63, tmp2);
			bt.write(sendData);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try {
			while(true){
				java.lang.Thread.currentThread().sleep(200);
				if(writeSmscResult != null) break;
				waitCounter++;
				if(waitCounter <= 40) continue;
				else  break;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		waitCounter =0;
		if(writeSmscResult == null) {
			return 0;
		}
		if(writeSmscResult != null && writeSmscResult[6] == 1){
			return 1;
		}else{
			return writeSmscResult[6];
		}
	}

	/**
	 * Sends command 0x65 with payload 0x02, date, date2 and returns without waiting;
	 * changeTimeResult is only cleared here. The framed bytes are printed in hex to standard
	 * output.
	 */
	public void changeBtTime(byte date,byte date2){
		if (!is_bt_connect) {
			Toast.makeText(context,"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u672a\u951f\u65a4\u62f7\u951f\u65a4\u62f7", Toast.LENGTH_LONG).show();
			return;
		}
		byte[] senddata = new byte[3];
		senddata[0] = 0x02;
		senddata[1] = date;
		senddata[2] = date2;
		byte[] sendData = BtReaderProto.FormatDownLinkData((byte) 0x65, senddata);
		changeTimeResult = null;
		bt.write(sendData);
		String data6 = BtReaderProto.bytesToHexString(sendData);
		System.out.println("" + data6);
	}


	/**
	 * Waits up to about 8.2 s for command 0x71. Returns "" when disconnected or on timeout, "00"
	 * for status 0, and "0102" or "0101" from bytes 6–7. Otherwise it returns byte 6 as signed
	 * decimal, so 0x81 gives "-127".
	 */
	public String checkIsNetLogin(){
		if (!is_bt_connect) {
			return "";
		}
		resultCheckLogin = null;
		byte[] sendData ;
		sendData = BtReaderProto.FormatDownLinkData((byte) 0x71, null);
		bt.write(sendData);
		try {
			while(true){
				java.lang.Thread.currentThread().sleep(200);
				if(resultCheckLogin != null) break;
				waitCounter++;
				if(waitCounter <= 40) continue;
				else  break;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		waitCounter = 0;
		if(resultCheckLogin != null ){
			if(resultCheckLogin[6] == 0){
				return "00";
			}else{
				byte[] tmp = new byte[2];
				System.arraycopy(resultCheckLogin, 6, tmp, 0, tmp.length);
				if(Arrays.equals(new byte[]{0x01, 0x02}, tmp)){
					return "0102";
				}else if(Arrays.equals(new byte[]{0x01, 0x01}, tmp)){
					return "0101";
				}
				return resultCheckLogin[6] + "";
			}
		}else{
			return "";
		}
	}


	/**
	 * Handshake probe: checkResult starts at the 0xFF sentinel, and only a reply value of 0 counts
	 * as connected. Waits up to 16 sleeps of 100 ms, about 1.6 s.
	 */
	public boolean ckeckConnectState() {
		if (!is_bt_connect) {
			return false;
		}
		checkResult = 0xFF;
		waitCounter = 0;
		sendHandshake();
		try {
			while(true){
				java.lang.Thread.currentThread().sleep(100);
				if(checkResult != 0xFF) break;
				waitCounter++;
				if(waitCounter <= 15) continue;
				else  break;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return (checkResult == 0) ? true : false;
	}




	/**
	 * 连接蓝牙设备
	 *
	 * @param format
	 */

	public boolean connectBt(String format) {
		try {
			// When already connected it returns at once and does not switch to the address passed
			// in.
			if (is_bt_connect) {
				return true;
			}
			// A started client only reattaches its handler and callback; otherwise this repeats
			// start(), including the MAC broadcast and MacRequestThread.
			if (this.started) {
				bt.setContext(context);
				bt.setHandler(handler);
				bt.setCallBack(btCallback);
			} else {
				this.btMac = format;

				// 获取坐标MAC地址和蓝牙名称的请求
				Intent macIntent = new Intent(getMacAction);
				context.sendBroadcast(macIntent);
				if (bt == null) {
					bt = BT.getInstance();
				}
				bt.setContext(context);
				bt.setHandler(handler);
				bt.setCallBack(btCallback);
				started = true;
				macThread = new MacRequestThread(this);
				macThread.start();
			}

			this.btMac = format;
			// Returns false at once when the address is null or Bluetooth is absent or off.
			// getRemoteDevice throws for a malformed address, which is caught and logged.
			if (btMac != null && bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
				if (btMac != null && !is_bt_connect) {// 连接蓝牙设备
					try {
						BluetoothDevice dev = bluetoothAdapter.getRemoteDevice(btMac);
						bt.connect(dev);
					} catch (Exception e) {
						log("MESSAGE_CONNECT_BT bt connect Exception!!!");
						e.printStackTrace();
					}
				}
			} else {
				return false;
			}

			// Waits up to 41 sleeps of 200 ms (about 8.2 s) for is_bt_connect to turn true, and
			// returns the flag either way.
			try {
				int count = 0;
				while (true) {
					java.lang.Thread.currentThread().sleep(200);
					if (is_bt_connect) {
						break;
					}
					count++;
					if (count <= 40) {
						continue;
					} else {
						break;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return is_bt_connect;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("connectBt exception ", e.getMessage());
		}
		return is_bt_connect;
	}

	/**
	 * 断开连接蓝牙设备
	 */
	public void disconnectBt(){
		// Stops the link but keeps the handler, callback and started flag, unlike stop(), so
		// connectBt can reuse them.
		if(bt != null){
			bt.stop();
		}
	}

	/**
	 * 获取正在使用链接的MAC地址
	 * @return
	 */
	public String getBtMac(){
		return btMac;
	}

	/**
	 * 获取正在使用蓝牙的名称
	 * @return
	 */
	public String getBtName(){
		return btName;
	}

	/**
	 * 获取当前蓝牙状态
	 * @return
	 */
	public boolean getBtState(){
		return is_bt_connect;
	}

	public String getFactoryName() {
		return "Kaer";
	}

	public String getHardVer(){
		return hardVer;
	}

	/**
	 * Hands out the stored card once and clears it, so a second call returns null until another
	 * card is parsed.
	 */
	public IdCardItem getIdcardInfo(){
		if (this.idCardItem != null) {
			IdCardItem readIdCardItem = this.idCardItem;
			this.idCardItem = null;
			return readIdCardItem;
		} else {
			return null;
		}
	}

	public int getMajorId() {
		return majorId;
	}

	/**
	 * Command 0x57: majorMinorResult starts at 0xFF, 0 means success, and the wait is up to 11
	 * sleeps (about 2.2 s). majorId and minorId are then read through their getters.
	 */
	public boolean getMajorMinorId() {
		if (!is_bt_connect) {
			return false;
		}
		waitCounter = 0;
		majorMinorResult = 0xFF;
		byte[] sendData = BtReaderProto.FormatDownLinkData((byte)0x57, null);
		bt.write(sendData);
		try {
			while(true){
				java.lang.Thread.currentThread().sleep(200);
				if(majorMinorResult != 255) break;
				waitCounter++;
				if(waitCounter <= 10) continue;
				else  break;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return (majorMinorResult == 0) ? true : false;
	}

	public int getMinorId() {
		return minorId;
	}

	/**
	 * Command 0x58: waits up to about 2.2 s for randomDataStatus to leave 0xFF, then returns
	 * randomData whatever the status, so a timeout gives null.
	 */
	public byte[] getRandomData(){
		if (!is_bt_connect) {
			return null;
		}
		waitCounter = 0;
		randomData = null;
		randomDataStatus = 0xFF;
		byte[] sendData = BtReaderProto.FormatDownLinkData((byte)0x58, null);
		bt.write(sendData);
		try {
			while(true){
				java.lang.Thread.currentThread().sleep(200);
				if(randomDataStatus !=255)  break;
				waitCounter++;
				if(waitCounter <= 10) continue;
				else  break;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return randomData;
	}



	/**
	 * A fixed string; it is not read from the reader.
	 */
	public String getSDKVersion() {
		return "版本号31版本时间2018/01/11";
	}


	public String getSoftVer(){
		return softVer;
	}

	/**
	 * Sends the time sync, sleeps 1.5 s and returns rssi as last stored by parseReaderVersion. It
	 * checks neither is_bt_connect nor any flag, so the value may come from an earlier reply.
	 */
	public int getVersionInfo(){
		sendCurrentTime();//发送校时消息
		try {
			java.lang.Thread.currentThread().sleep(1500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return rssi;
	}


	/**
	 * Command 0x54 with data as payload; returns true only if desKeyResult comes back 0 within
	 * about 2.2 s.
	 */
	public boolean modifyDesKey(byte[] data) {
		if (!is_bt_connect) {
			return false;
		}
		waitCounter = 0;
		desKeyResult = 0xFF;
		byte[] sendData = BtReaderProto.FormatDownLinkData((byte)0x54, data);
		bt.write(sendData);
		try {
			while(true){
				java.lang.Thread.currentThread().sleep(200);
				if(desKeyResult !=255)  break;
				waitCounter++;
				if(waitCounter <= 10) continue;
				else  break;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return (desKeyResult == 0) ? true : false;
	}

	/**
	 * modifyMajorId (0x55) and modifyMinorId (0x56) share majorMinorIdResult, which stays 0xFF
	 * until a reply and is 0 on success.
	 */
	public boolean modifyMajorId(byte[] data) {
		if (!is_bt_connect) {
			return false;
		}
		waitCounter = 0;
		majorMinorIdResult = 0xFF;
		byte[] sendData = BtReaderProto.FormatDownLinkData((byte)0x55, data);
		bt.write(sendData);
		try {
			while(true){
				java.lang.Thread.currentThread().sleep(200);
				if(majorMinorIdResult != 255) break;
				waitCounter++;
				if(waitCounter <= 10) continue;
				else  break;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return (majorMinorIdResult == 0) ? true : false;
	}

	/**
	 * Follows the same wait and result rules as modifyMajorId, with command 0x56.
	 */
	public boolean modifyMinorId(byte[] data) {
		if (!is_bt_connect) {
			return false;
		}
		waitCounter = 0;
		majorMinorIdResult = 0xFF;
		byte[] sendData = BtReaderProto.FormatDownLinkData((byte)0x56, data);
		bt.write(sendData);
		try {
			while(true){
				java.lang.Thread.currentThread().sleep(200);
				if(majorMinorIdResult != 255) break;
				waitCounter++;
				if(waitCounter <= 10) continue;
				else  break;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return (majorMinorIdResult == 0) ? true : false;
	}

	/**
	 * isUnicomRead is true for the whole call and reset on each return. Returns IdCardItem(3) when
	 * disconnected, and IdCardItem(2) when the handshake fails or no card arrives.
	 */
	public IdCardItem  readIDCard(){
		isUnicomRead = true;
		if (!is_bt_connect) {
			IdCardItem tmpItem = new IdCardItem(3);
			isUnicomRead = false;
			return tmpItem;
		}
		if(!ckeckConnectState()){
			Log.i("check_woshou","wo shou shi bai");
			isUnicomRead = false;
			return new IdCardItem(2);
		}
		waitCounter = 0;
		idCardItem = null;
		lastPhotoData = null;
		// Unicom command 0x04; waits up to 51 sleeps of 200 ms, about 10.2 s, for idCardItem to be
		// set.
		byte[] sendData = BtUnicomProto.FormatDownLinkData((byte) 0x04, null);
		bt.write(sendData);
		try {
			while(true){
				java.lang.Thread.currentThread().sleep(200);
				if(idCardItem != null)  break;
				waitCounter++;
				if(waitCounter <= 50) continue;
				else  break;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		waitCounter = 0;
		isUnicomRead = false;
		if (this.idCardItem != null) {
			lastPhotoData = this.idCardItem.picData;
			return this.idCardItem;
		} else {
			return new IdCardItem(2);// 读取不成功
		}
	}

	/**
	 * Reader-protocol command 0x59; waits about 3.2 s for idCardItemTelecom. Returns
	 * IdCardItemTelecom(3) when disconnected and (2) on timeout.
	 */
	public IdCardItemTelecom   readIDCardS(){
		if (!is_bt_connect) {
			return new IdCardItemTelecom(3);
		}
		waitCounter = 0;
		idCardItemTelecom = null;
		byte[] sendData = BtReaderProto.FormatDownLinkData((byte) 0x59, null);
		bt.write(sendData);
		try {
			while(true){
				java.lang.Thread.currentThread().sleep(200);
				if(idCardItemTelecom != null)  break;
				waitCounter++;
				if(waitCounter <= 15) continue;
				else  break;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		waitCounter = 0;
		if (this.idCardItemTelecom != null) {
			return this.idCardItemTelecom;
		} else {
			return new IdCardItemTelecom(2);// 读取不成功
		}
	}


	/**
	 * Returns fixed message strings when disconnected or when resetKI is empty; otherwise it gives
	 * the same reply codes as checkIsNetLogin, plus "0103".
	 */
	public String  resetCard(String resetKI){
		if (!is_bt_connect) {
			return "蓝牙未连接";
		}
		if(TextUtils.isEmpty(resetKI)){
			return "KI码为空";
		}
		//处理数据，16进制字符串转byte数组
		byte[] result = new byte[resetKI.length()/2];
		int j = 0;
		// Each hex pair becomes one byte, so "0A1B" gives 0x0A, 0x1B. An odd trailing character is
		// ignored because the length is halved, rounding down.
		for(int i=0;i<result.length;i++){
			byte result1 = (byte) ((Character.digit(resetKI.charAt(j++), 16) << 4) + (Character.digit(resetKI.charAt(j++), 16)));
			result[i] = result1;
		}
		byte[] sendresult = new byte[result.length];
		System.arraycopy(result, 0, sendresult, 0, result.length);
		resultResetCard =null;
		byte[] sendData ;
		sendData = BtReaderProto.FormatDownLinkData((byte) 0x70, sendresult);
		bt.write(sendData);
		try {
			while(true){
				java.lang.Thread.currentThread().sleep(200);
				if(resultResetCard != null) break;
				waitCounter++;
				if(waitCounter <= 40) continue;
				else  break;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		waitCounter = 0;
		if(resultResetCard != null ){
			if(resultResetCard[6] == 0){
				return "00";
			}else{
				byte[] tmp = new byte[2];
				System.arraycopy(resultResetCard, 6, tmp, 0, tmp.length);
				if(Arrays.equals(new byte[]{0x01, 0x02}, tmp)){
					return "0102";
				}else if(Arrays.equals(new byte[]{0x01, 0x03}, tmp)){
					return "0103";
				}else if(Arrays.equals(new byte[]{0x01, 0x01}, tmp)){
					return "0101";
				}
				return resultResetCard[6] + "";
			}
		}else{
			return "";
		}
	}




	/**
	 * 设置蓝牙MAC地址
	 *
	 * @param mac 蓝牙设备的MAC地址
	 */
	public void setBtMac(String mac){
		this.btMac = mac;
	}

	public void setCallBack(IClientCallBack cb) {
		clientCallback = cb;
	}



	/**
	 * 初始化服务，申请请求坐标MAC指令
	 */
	public boolean start() {
		// A second call does nothing while started is true.
		if (this.started) {
			return true;
		}

		// 获取坐标MAC地址和蓝牙名称的请求
		Intent macIntent = new Intent(getMacAction);
		// Broadcasts the MAC request and creates MacRequestThread once per start; the BT singleton
		// is reused across starts.
		context.sendBroadcast(macIntent);
		if (bt == null) {
			bt = BT.getInstance();
		}
		bt.setContext(context);
		bt.setHandler(handler);
		bt.setCallBack(btCallback);
		this.started = true;
		macThread = new MacRequestThread(this);
		macThread.start();
		return true;
	}

	public void stop() {
		this.started = false;
		if (bt != null) {
			// Detaches the handler and callback before stopping the link. notifyBtState runs while
			// clientCallback is still set, so the listener hears the disconnect before the static
			// callback is cleared.
			bt.setHandler(null);
			bt.setCallBack(null);
			bt.stop();
			notifyBtState(false);
			clientCallback = null;
		}
	}
}
