/*
 * Turns command parameters into framed byte packets and hands received frames to parsers. Each
 * packGroup method has ProPack write the command payload into a scratch buffer and its length into
 * a one-element array. It then has ProMake.buildPacket wrap that payload with preamble, length,
 * addressing bytes, CRC and terminator directly in the caller's outData, and reports the frame
 * size through outLen[0]. Each unpackFrame method forwards the caller's received bytes and output
 * holders to the same-numbered ProUnpack method and returns its status. No fields are kept, so
 * calls here need no particular order.
 */
package com.pelvobex.bluetooth;

import slam.ajni.Psam_information_cls;

public class ProInterface {
	/**
	 * Every member is static, so an instance carries no state and is not needed to call them.
	 */
	public ProInterface(){};
	
	/**
	 * Payload length comes back from ProPack in pklen[0]; the frame is written with deviceType 0,
	 * group byte 0 and command byte 1.
	 */
	public static int packGroup0Cmd1(byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		// Scratch payload buffer; whatever ProPack writes must fit in these 256 bytes, or an index
		// exception is thrown.
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup0Cmd1(out,pklen);
		// buildPacket writes straight into outData, which must hold the payload plus 17 framing
		// bytes; a 4-byte payload needs 21.
		optlen = ProMake.buildPacket((byte)0,(byte)0,(byte)1,out,pklen[0], outData);
		// Only element 0 of the one-element outLen array is set; the frame size is not reported
		// any other way.
		outLen[0]=optlen;
		
		// Returns 0 on every path; callers learn the frame size only from outLen[0].
		return 0;
	}
	
	/**
	 * Returns ProUnpack.unpackFrame2's status unchanged; no length or null checks are made before
	 * forwarding.
	 */
	public static int unpackFrame2(byte[] inData, int inDataLen){
		int ret = 0;	
		ret = ProUnpack.unpackFrame2(inData,inDataLen);
		return ret;
	}

	/**
	 * The status byte is handed to ProPack as is; the frame carries group 0, command 2.
	 */
	public static int packGroup0Cmd2(byte status,byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup0Cmd2(status,out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)0,(byte)2,out,pklen[0], outData);
		outLen[0]=optlen;
		
		return 0;	
	}
	
	/**
	 * version and versionlen are caller-allocated holders passed straight to ProUnpack, the only
	 * place a result can be written.
	 */
	public static int unpackFrame4(byte[] inData, int inDataLen, byte[] version, int[] versionlen){
		int ret = 0;	
		ret = ProUnpack.unpackFrame4(inData, inDataLen, version, versionlen);
		return ret;
	}
	
	/**
	 * Same build steps as packGroup0Cmd1 with command byte 5; ProPack supplies the payload without
	 * caller input.
	 */
	public static int packGroup0Cmd5(byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup0Cmd5(out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)0,(byte)5,out,pklen[0], outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	/**
	 * count and countlen go untouched to ProUnpack.unpackFrame6, whose return value is passed
	 * back.
	 */
	public static int unpackFrame6(byte[] inData, int inDataLen, byte[] count, int[] countlen){
		int ret = 0;	
		ret = ProUnpack.unpackFrame6(inData, inDataLen, count, countlen);
		return ret;
	}
	
	/**
	 * Command byte 9 under group 0; only ProPack decides the payload.
	 */
	public static int packGroup0Cmd9(byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup0Cmd9(out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)0,(byte)9,out,pklen[0], outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	/**
	 * Takes no output holders, so the only result is the status ProUnpack returns.
	 */
	public static int unpackFrame8(byte[] inData, int inDataLen){
		int ret = 0;	
		ret = ProUnpack.unpackFrame8(inData, inDataLen);
		return ret;
	}
	
	/**
	 * Group 0, command byte 10; outData still needs room for the payload plus 17 bytes.
	 */
	public static int packGroup0Cmd10(byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup0Cmd10(out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)0,(byte)10,out,pklen[0], outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	public static int unpackFrame10(byte[] inData, int inDataLen){
		int ret = 0;	
		ret = ProUnpack.unpackFrame10(inData, inDataLen);
		return ret;
	}	
	
	/**
	 * First group 2 builder: both key bytes go to ProPack, and the frame's group byte becomes 2
	 * with command 1.
	 */
	public static int packGroup2Cmd1(byte keytype,byte localtype,byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup2Cmd1(keytype,localtype,out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)2,(byte)1,out,pklen[0], outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	public static int unpackFrame12(byte[] inData, int inDataLen){
		int ret = 0;	
		ret = ProUnpack.unpackFrame12(inData, inDataLen);
		return ret;
	}

	/**
	 * A single keyid byte makes the payload; command byte 2 under group 2.
	 */
	public static int packGroup2Cmd2(byte keyid,byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup2Cmd2(keyid,out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)2,(byte)2,out,pklen[0], outData);
		outLen[0]=optlen;
		
		return 0;	
	}
	
	public static int unpackFrame14(byte[] inData, int inDataLen){
		int ret = 0;	
		ret = ProUnpack.unpackFrame14(inData, inDataLen);
		return ret;
	}
	
	/**
	 * Group 3 builders start here; this one takes no input and frames with command byte 1.
	 */
	public static int packGroup3Cmd1(byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup3Cmd1(out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)3,(byte)1,out,pklen[0], outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	public static int unpackFrame16(byte[] inData, int inDataLen){
		int ret = 0;	
		ret = ProUnpack.unpackFrame16(inData, inDataLen);
		return ret;
	}
	
	/**
	 * type and SocketNum are forwarded in that order; the frame uses group 3, command 2.
	 */
	public static int packGroup3Cmd2(byte type,byte SocketNum,byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup3Cmd2(type,SocketNum,out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)3,(byte)2,out,pklen[0], outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	/**
	 * SAM and SAMlen are the caller's buffers, passed to ProUnpack with nothing added around the
	 * call.
	 */
	public static int unpackFrame18(byte[] inData, int inDataLen, byte[] SAM, int[] SAMlen){
		int ret = 0;	
		ret = ProUnpack.unpackFrame18(inData, inDataLen, SAM, SAMlen);
		return ret;
	}
	
	public static int packGroup3Cmd3(byte SocketNum,byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup3Cmd3(SocketNum,out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)3,(byte)3,out,pklen[0], outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	public static int unpackFrame20(byte[] inData, int inDataLen){
		int ret = 0;	
		ret = ProUnpack.unpackFrame20(inData, inDataLen);
		return ret;
	}
	
	/**
	 * p_CommandData and lenCommandData go to ProPack together; the resulting payload must fit the
	 * 256-byte scratch buffer, and outData must be 17 bytes longer than it.
	 */
	public static int packGroup3Cmd4(byte SocketNum,byte[] p_CommandData, int lenCommandData, byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup3Cmd4(SocketNum,p_CommandData,lenCommandData,out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)3,(byte)4,out,pklen[0], outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	public static int unpackFrame22(byte[] inData, int inDataLen, byte[] ans, int[] anslen){
		int ret = 0;	
		ret = ProUnpack.unpackFrame22(inData, inDataLen, ans, anslen);
		return ret;
	}
	
	/**
	 * SAMID and pin arrays are passed by reference to ProPack; their lengths are not checked here.
	 */
	public static int packGroup3Cmd5(byte SocketNum,byte[] SAMID, byte[] pin, byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup3Cmd5(SocketNum,SAMID,pin,out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)3,(byte)5,out,pklen[0], outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	/**
	 * The Psam_information_cls object is passed through as is, so anything ProUnpack sets on it is
	 * visible to the caller.
	 */
	public static int unpackFrame24(byte[] inData, int inDataLen, Psam_information_cls pSam){
		int ret = 0;	
		ret = ProUnpack.unpackFrame24(inData, inDataLen, pSam);
		return ret;
	}
	
	/**
	 * emitnum comes before apdulen in this signature, and both are forwarded to ProPack in that
	 * same order.
	 */
	public static int packGroup3Cmd6(byte SocketNum, byte[] SAMApdu, byte emitnum, int apdulen, byte[] runlist, byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup3Cmd6(SocketNum,SAMApdu,emitnum,apdulen,runlist,out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)3,(byte)6,out,pklen[0], outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	public static int unpackFrame26(byte[] inData, int inDataLen, byte[] ans, int[] anslen){
		int ret = 0;	
		ret = ProUnpack.unpackFrame26(inData, inDataLen, ans, anslen);
		return ret;
	}
	
	/**
	 * Socket number and pin feed ProPack; command byte 7 under group 3.
	 */
	public static int packGroup3Cmd7(byte SocketNum, byte[] pin,  byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup3Cmd7(SocketNum,pin,out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)3,(byte)7,out,pklen[0], outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	/**
	 * Two output arrays, serialnum and pctl, are forwarded with no length holder.
	 */
	public static int unpackFrame28(byte[] inData, int inDataLen,byte[] serialnum, byte[] pctl){
		int ret = 0;	
		ret = ProUnpack.unpackFrame28(inData, inDataLen, serialnum,pctl);
		return ret;
	}
	
	/**
	 * All six command arguments reach ProPack in the order declared; the frame uses group 3,
	 * command 8.
	 */
	public static int packGroup3Cmd8(byte SocketNum, byte[] AuthID, byte signflag,byte[] signaturekey,byte checkpinflag, byte[] cpin, byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup3Cmd8(SocketNum,AuthID,signflag,signaturekey,checkpinflag,cpin,out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)3,(byte)8,out,pklen[0], outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	public static int unpackFrame30(byte[] inData, int inDataLen, byte[] ans){
		int ret = 0;	
		ret = ProUnpack.unpackFrame30(inData, inDataLen,ans);
		return ret;
	}
	
	/**
	 * pagesize travels between SamID and NeedWriteData exactly as declared; command byte 9.
	 */
	public static int packGroup3Cmd9(byte SocketNum, byte[] SamID, byte pagesize, byte[] NeedWriteData, byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup3Cmd9(SocketNum,SamID,pagesize,NeedWriteData,out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)3,(byte)9,out,pklen[0], outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	/**
	 * Both ans and pSam are handed to ProUnpack.unpackFrame32 together.
	 */
	public static int unpackFrame32(byte[] inData, int inDataLen, byte[] ans, Psam_information_cls pSam){
		int ret = 0;	
		ret = ProUnpack.unpackFrame32(inData, inDataLen,ans,pSam);
		return ret;
	}
	
	/**
	 * Group 3, command 10, with the socket number as the only input.
	 */
	public static int packGroup3Cmd10(byte SocketNum,byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup3Cmd10(SocketNum,out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)3,(byte)10,out,pklen[0], outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	/**
	 * Returns ProUnpack's result directly without the ret local the other unpack methods use; the
	 * behaviour is the same.
	 */
	public static int unpackFrame34(byte[] inData, int inDataLen, byte[] samid,byte[] matchID,byte[] dateID,byte[] sDate,byte[] eDate){
		return ProUnpack.unpackFrame34(inData, inDataLen,samid,matchID,dateID,sDate,eDate);
	}
	
	/**
	 * Unlike most group 3 builders, this one takes no socket number; SamID and Over_Data form the
	 * input.
	 */
	public static int packGroup3Cmd11(byte[] SamID,byte[] Over_Data, byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup3Cmd11(SamID,Over_Data,out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)3,(byte)11,out,pklen[0],outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	public static int unpackFrame36(byte[] inData, int inDataLen){
		int ret = 0;	
		ret = ProUnpack.unpackFrame36(inData, inDataLen);
		return ret;
	}
	
	/**
	 * The Appendtime array is the only input; the frame uses command byte 12.
	 */
	public static int packGroup3Cmd12(byte[] Appendtime,byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup3Cmd12(Appendtime,out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)3,(byte)12,out,pklen[0],outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	public static int unpackFrame38(byte[] inData, int inDataLen){
		int ret = 0;	
		ret = ProUnpack.unpackFrame38(inData, inDataLen);
		return ret;
	}

	/**
	 * Input-free builder; group 3 with command byte 15.
	 */
	public static int packGroup3Cmd15(byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup3Cmd15(out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)3,(byte)15,out,pklen[0],outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	/**
	 * versionstring and version are forwarded as caller buffers.
	 */
	public static int unpackFrame40(byte[] inData, int inDataLen,byte[] versionstring,byte[] version){
		int ret = 0;	
		ret = ProUnpack.unpackFrame40(inData, inDataLen,versionstring,version);
		return ret;
	}
	
	/**
	 * The only group 10 builder: command byte 4, with the payload entirely from ProPack.
	 */
	public static int packGroup10Cmd4(byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup10Cmd4(out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)10,(byte)4,out,pklen[0],outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	/**
	 * Address is a short holder and checklen a byte array, both forwarded unchanged.
	 */
	public static int unpackFrame42(byte[] inData, int inDataLen, short[] Address, byte[] checklen){
		int ret = 0;	
		ret = ProUnpack.unpackFrame42(inData, inDataLen,Address,checklen);
		return ret;
	}

	/**
	 * The group byte written into the frame is 0xa0 (160), not 96; workmode, socket, address and
	 * length reach ProPack in declared order.
	 */
	public static int packGroup96Cmd1(byte workmode, byte SAMSocket, short InfoAddr, short InfoLen, byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup96Cmd1(workmode,SAMSocket,InfoAddr,InfoLen,out,pklen);

		// (byte)0xa0 is -96 as a Java byte, but buildPacket stores its bit pattern, so the frame
		// byte is 0xA0.
		optlen = ProMake.buildPacket((byte)0,(byte)0xa0,(byte)1,out,pklen[0], outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	public static int unpackFrame44(byte[] inData, int inDataLen){
		int ret = 0;	
		ret = ProUnpack.unpackFrame44(inData, inDataLen);
		return ret;
	}
	
	public static int packGroup96Cmd2(short InfoAddr, byte[] SAMinfo, byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup96Cmd2(InfoAddr,SAMinfo,out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)0xa0,(byte)2,out,pklen[0],outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	public static int unpackFrame46(byte[] inData, int inDataLen){
		int ret = 0;	
		ret = ProUnpack.unpackFrame46(inData, inDataLen);
		return ret;
	}
	
	/**
	 * Five arguments, three of them shorts, are forwarded unchanged; the payload must still fit in
	 * 256 bytes.
	 */
	public static int packGroup96Cmd3(short key_index, byte[] rand_original_data, short rand_original_len, short encrypt_len, short session_len, byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup96Cmd3(key_index,rand_original_data,rand_original_len,encrypt_len,session_len,out,pklen);

		optlen = ProMake.buildPacket((byte)0,(byte)0xa0,(byte)3,out,pklen[0], outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	/**
	 * Four output holders are passed to ProUnpack.unpackFrame48 in declared order.
	 */
	public static int unpackFrame48(byte[] inData, int inDataLen,short[] rand_original_len,short[] key_index,short[] session,byte[] encrypt_rand_original){
		int ret = 0;	
		ret = ProUnpack.unpackFrame48(inData, inDataLen,rand_original_len,key_index,session,encrypt_rand_original);
		return ret;
	}
	
	public static int packGroup96Cmd4(byte infoclass, byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup96Cmd4(infoclass,out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)0xa0,(byte)4,out,pklen[0],outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	public static int unpackFrame50(byte[] inData, int inDataLen){
		int ret = 0;	
		ret = ProUnpack.unpackFrame50(inData, inDataLen);
		return ret;
	}
	
	/**
	 * shkeyIndex and SHData make up the input; command byte 5 under 0xa0.
	 */
	public static int packGroup96Cmd5(short shkeyIndex,byte[] SHData, byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup96Cmd5(shkeyIndex,SHData,out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)0xa0,(byte)5,out,pklen[0],outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	public static int unpackFrame52(byte[] inData, int inDataLen, short[] p_length, byte[] ZHDegist){
		int ret = 0;	
		ret = ProUnpack.unpackFrame52(inData, inDataLen, p_length,ZHDegist);
		return ret;
	}
	
	/**
	 * infotype and Resend feed ProPack; command byte 6 under 0xa0.
	 */
	public static int packGroup96Cmd6(short infotype,byte[] Resend, byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=256;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup96Cmd6(infotype,Resend,out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)0xa0,(byte)6,out,pklen[0],outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	public static int unpackFrame54(byte[] inData, int inDataLen, short[] p_length, byte[] ZHDegist){
		int ret = 0;	
		ret = ProUnpack.unpackFrame54(inData, inDataLen, p_length,ZHDegist);
		return ret;
	}

	/**
	 * Unlike the other builders, the scratch buffer is sized from outData, so payloads over 256
	 * bytes fit it; the framed result is still 17 bytes longer than the payload and must also fit
	 * outData.
	 */
	public static int packGroup80Cmd1(byte mode, byte[] idscr, int idscr_len, short module, int send_len, byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		// A null outData throws NullPointerException here, before ProPack runs.
		int maxoutlen=outData.length;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup80Cmd1(mode,idscr,idscr_len,module,send_len,out,pklen);
		// (byte)0xb0 is -80 as a Java byte; its bit pattern 0xB0 is what goes into the frame.
		optlen = ProMake.buildPacket((byte)0,(byte)0xb0,(byte)1,out,pklen[0],outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	public static int unpackFrame56(byte[] inData, int inDataLen){
		int ret = 0;	
		ret = ProUnpack.unpackFrame56(inData, inDataLen);
		return ret;
	}
	
	/**
	 * mode, module, id, and data with data_len go to ProPack; command byte 2 under 0xb0.
	 */
	public static int packGroup80Cmd2(byte mode, short module, short id, byte[] data, int data_len, byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=outData.length;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup80Cmd2(mode,module,id,data,data_len,out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)0xb0,(byte)2,out,pklen[0],outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	public static int unpackFrame58(byte[] inData, int inDataLen){
		int ret = 0;	
		ret = ProUnpack.unpackFrame58(inData, inDataLen);
		return ret;
	}
	
	public static int packGroup80Cmd3(byte mode,byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=outData.length;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup80Cmd3(mode,out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)0xb0,(byte)3,out,pklen[0],outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	public static int unpackFrame60(byte[] inData, int inDataLen){
		int ret = 0;	
		ret = ProUnpack.unpackFrame60(inData, inDataLen);
		return ret;
	}
	
	/**
	 * The type byte alone forms the input; command byte 5 under 0xb0.
	 */
	public static int packGroup80Cmd5(byte type,byte[] outData, int[] outLen){
		int[] pklen = new int[1];
		int maxoutlen=outData.length;
		byte[] out = new byte[maxoutlen];
		int optlen=0;
	
		ProPack.packGroup80Cmd5(type,out,pklen);
		optlen = ProMake.buildPacket((byte)0,(byte)0xb0,(byte)5,out,pklen[0],outData);
		outLen[0]=optlen;
		
		return 0;
	}
	
	/**
	 * Six output holders, including a short VolumeCode holder, are forwarded in declared order,
	 * and ProUnpack's status is returned.
	 */
	public static int unpackFrame62(byte[] inData, int inDataLen, byte[] challenge, byte[] rand_number, byte[] RandomSn, short[] VolumeCode, byte[] control, byte[] cipertext){
		int ret = 0;	
		ret = ProUnpack.unpackFrame62(inData, inDataLen, challenge,rand_number,RandomSn,VolumeCode,control,cipertext);
		return ret;
	}
}
