/*
 * Drives a device over a CommucationInterface through request/reply commands. Each public command
 * method packs one request with a ProInterface.packGroupXCmdY builder and sends it. It then reads
 * one reply with recvMispos, strips the framing with ProMake.parsePacket and checks and extracts
 * the payload with a matching ProInterface.unpackFrameN. Results come back through caller-supplied
 * arrays, and single-element arrays serve as out parameters; most methods return 1 on success and
 * -1 on any failed step. The PSAM helpers build on powerUpPsam and powerDownPsam, and
 * getPsamInformation keeps the last ATR and information record in static fields of Def, so a
 * repeat query for an unchanged card skips the device round trip.
 */
package com.pelvobex.bluetooth;

import android.util.Log;

import slam.ajni.Psam_information_cls;

public class ProFinal {
    /**
     * Transport shared by every command method. Each method sends one request and then reads the
     * next reply from it, and nothing here synchronizes those pairs, so two threads issuing
     * commands at once could read each other's replies.
     */
    private CommucationInterface comm;

    /**
     * Stores the transport as given; no command is sent until one of the methods is called.
     */
    public ProFinal(CommucationInterface comm) {
        this.comm = comm;
    }

    /**
     * Shows the pattern every command method repeats: pack, send, receive, parse, unpack, and stop
     * at the first failing step with -1. This request takes no arguments, and the reply is only
     * checked by unpackFrame2, so nothing comes back to the caller but the status.
     */
    public int Mini_handshake_mid() {
        // The packer writes the request frame into sendbuf and its length into sendlen[0]; a frame
        // longer than 1024 bytes would not fit this buffer.
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];

        // recvbuf holds the raw reply bytes and buf the payload that parsePacket extracts from
        // them, with its length in len[0].
        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;

        ProInterface.packGroup0Cmd1(sendbuf, sendlen);
        // send reports success as a boolean; only the first sendlen[0] bytes from offset 0 go out,
        // not the whole 1024-byte buffer.
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send 0001(Mini_handshake_mid) packet failed!");
            return -1;
        }
        // recvMispos returns the byte count it read, and only 0 is treated as a failed receive;
        // any other value becomes the length passed to parsePacket. The 3000 here is the wait
        // bound used by the quick commands, while slower ones pass 15000 or 30000.
        ret = comm.recvMispos(recvbuf, 3000);
        if (ret == 0) {
            Log.e("", "recv 0001(Mini_handshake_mid) reply failed!");
            return -1;
        }
        // parsePacket reads ret bytes of recvbuf, writes the inner payload into buf and its size
        // into len[0]; any nonzero result rejects the frame before the unpacker sees it.
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse 0001(Mini_handshake_mid) packet failed!");
            return -1;
        }
        // The unpacker checks the payload for this command; a nonzero result means the device
        // refused or the payload did not match, and either way the method reports -1.
        ret = ProInterface.unpackFrame2(buf, len[0]);
        if (ret != 0) {
            Log.e("", "0001(Mini_handshake_mid) failed!");
            return -1;
        }
        // Success is 1, not 0, so callers test for 1; 0 is only returned by getUpdateInfo.
        return 1;
    }
    /**
     * cmd is passed unchanged to packGroup0Cmd2, and unpackFrame4 fills version and verlen[0]. The
     * caller's version array must be large enough for whatever the unpacker copies into it.
     */
    public int getVersion(byte cmd, byte[] version, int[] verlen)
    {
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];

        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;

        ProInterface.packGroup0Cmd2(cmd, sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send 0002(Mini_version_get_mid) packet failed!");
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 3000);
        if (ret == 0) {
            Log.e("", "recv 0002(Mini_version_get_mid) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse 0002(Mini_version_get_mid) packet failed!");
            return -1;
        }
        // On failure version and verlen are left as the unpacker left them, which may be partly
        // written.
        ret = ProInterface.unpackFrame4(buf, len[0], version, verlen);
        if (ret != 0) {
            Log.e("", "0002(Mini_version_get_mid) failed!");
            return -1;
        }
        return 1;
    }
    /**
     * Same round trip as getVersion; unpackFrame6 writes the reply into battery and its length
     * into batterylen[0].
     */
    public int detectBattery(byte[] battery, int[] batterylen)
    {
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];

        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;

        ProInterface.packGroup0Cmd5(sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send 0005(Mini_battery_detect_mid) packet failed!");
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 3000);
        if (ret == 0) {
            Log.e("", "recv 0005(Mini_battery_detect_mid) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse 0005(Mini_battery_detect_mid) packet failed!");
            return -1;
        }
        ret = ProInterface.unpackFrame6(buf, len[0], battery, batterylen);
        if (ret != 0) {
            Log.e("", "0005(Mini_battery_detect_mid) failed!");
            return -1;
        }
        return 1;
    }
    /**
     * Sends the packGroup0Cmd9 request and succeeds when unpackFrame8 accepts the reply; no data
     * is returned.
     */
    public int enterLowPower()
    {
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];

        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;

        ProInterface.packGroup0Cmd9(sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send 0009(Mini_lowpower_enter_mid) packet failed!");
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 3000);
        if (ret == 0) {
            Log.e("", "recv 0009(Mini_lowpower_enter_mid) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse 0009(Mini_lowpower_enter_mid) packet failed!");
            return -1;
        }
        ret = ProInterface.unpackFrame8(buf, len[0]);
        if (ret != 0) {
            Log.e("", "0009(Mini_lowpower_enter_mid) failed!");
            return -1;
        }
        return 1;
    }
    /**
     * Counterpart of enterLowPower: sends packGroup0Cmd10 and checks the reply with unpackFrame10.
     */
    public int exitLowPower()
    {
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];

        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;

        ProInterface.packGroup0Cmd10(sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send 000A(Mini_lowpower_exit_mid) packet failed!");
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 3000);
        if (ret == 0) {
            Log.e("", "recv 000A(Mini_lowpower_exit_mid) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse 000A(Mini_lowpower_exit_mid) packet failed!");
            return -1;
        }
        ret = ProInterface.unpackFrame10(buf, len[0]);
        if (ret != 0) {
            Log.e("", "000A(Mini_lowpower_exit_mid) failed!");
            return -1;
        }
        return 1;
    }
    /**    ---------------LED灯控制----------------   **/
    public int switchLed(byte led_color,byte led_status)
    {
        // Sets the LED named by led_color to led_status; both bytes go to packGroup2Cmd1
        // unchanged, and the reply carries only a status checked by unpackFrame12.
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];

        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;

        ProInterface.packGroup2Cmd1(led_color,led_status,sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send 0201(Mini_led_switch_mid) packet failed!");
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 3000);
        if (ret == 0) {
            Log.e("", "recv 0201(Mini_led_switch_mid) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse 0201(Mini_led_switch_mid) packet failed!");
            return -1;
        }
        ret = ProInterface.unpackFrame12(buf, len[0]);
        if (ret != 0) {
            Log.e("", "0201(Mini_led_switch_mid) failed!");
            return -1;
        }
        return 1;
    }
	/**    ---------------蜂鸣器控制----------------   **/
    public int switchBuzzer(byte no_beep_ms)
    {
        // Passes no_beep_ms as a single signed Java byte, so only values from -128 to 127 can be
        // expressed; unpackFrame14 checks the reply.
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];

        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;

        ProInterface.packGroup2Cmd2(no_beep_ms,sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send 0202(Mini_buzzer_switch_mid) packet failed!");
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 3000);
        if (ret == 0) {
            Log.e("", "recv 0202(Mini_buzzer_switch_mid) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse 0202(Mini_buzzer_switch_mid) packet failed!");
            return -1;
        }
        ret = ProInterface.unpackFrame14(buf, len[0]);
        if (ret != 0) {
            Log.e("", "0202(Mini_buzzer_switch_mid) failed!");
            return -1;
        }
        return 1;
    }
	/**    ---------------PSAM卡操作----------------   **/
    public int powerUpPsam(byte PsamNo,byte v_mode, byte[] atr, int[] atrlen)
    {
        // Powers up the PSAM slot PsamNo with v_mode and returns its answer-to-reset in atr and
        // atrlen[0]. Every other PSAM method in this class that powers a card up passes v_mode 2.
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];

        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;

        // atrlen[0] is cleared first, so a failure before the unpacker runs leaves the caller with
        // length 0 rather than a stale value.
        atrlen[0] = 0;
        ProInterface.packGroup3Cmd2(PsamNo,v_mode,sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send 0302(Mini_psam_pwrup_mid) packet failed!");
            return -1;
        }
        // Powering a card up uses the longer 15000 wait instead of 3000.
        ret = comm.recvMispos(recvbuf, 15000);
        if (ret == 0) {
            Log.e("", "recv 0302(Mini_psam_pwrup_mid) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse 0302(Mini_psam_pwrup_mid) packet failed!");
            return -1;
        }
        ret = ProInterface.unpackFrame18(buf, len[0], atr, atrlen);
        if (ret != 0) {
            Log.e("", "0302(Mini_psam_pwrup_mid) failed!");
            return -1;
        }
        return 1;
    }
    /**
     * Powers the slot down; callers in this class ignore its result and treat power-down as best
     * effort.
     */
    public int powerDownPsam(byte PsamNo)
    {
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];

        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;

        ProInterface.packGroup3Cmd3(PsamNo,sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send 0303(Mini_psam_pwrdown_mid) packet failed!");
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 3000);
        if (ret == 0) {
            Log.e("", "recv 0303(Mini_psam_pwrdown_mid) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse 0303(Mini_psam_pwrdown_mid) packet failed!");
            return -1;
        }
        ret = ProInterface.unpackFrame20(buf, len[0]);
        if (ret != 0) {
            Log.e("", "0303(Mini_psam_pwrdown_mid) failed!");
            return -1;
        }
        return 1;
    }
    /**
     * Probes slots 1 and 2 by powering each up and straight back down, and returns a bitmask of
     * the slots that answered: bit 0x01 for slot 1 and bit 0x02 for slot 2.
     */
    public int detectPsams() {
        byte atr[] = new byte[64];
        int atr_len[] = new int[1];
        int psam_idx = 0;

        atr_len[0] = 0;
        // Four passes give each slot two attempts, in the order 1, 2, 1, 2.
        for (int i = 0; i < 4; i++) {
            // psam_no alternates 1, 2, 1, 2 for i = 0..3, and its value doubles as its bit in
            // psam_idx.
            byte psam_no = (byte) (1 + i % 2);
            // A slot already found is skipped, so its second attempt is not made. For example, if
            // slot 1 fails and slot 2 answers, psam_idx becomes 2 and only slot 1 is retried at i
            // = 2.
            if ((psam_idx & psam_no) == psam_no)
                continue;
            // One 64-byte atr buffer is reused for every probe; its contents are discarded, and
            // only the success of the power-up matters.
            if (powerUpPsam(psam_no, (byte) 2, atr, atr_len) == 1) {
                // The card is powered down immediately, so detection leaves no slot powered.
                powerDownPsam(psam_no);
                psam_idx |= psam_no;
                // Both bits set (0x03) means there is nothing left to probe, so the loop ends
                // early.
                if (psam_idx == 0x03) {
                    Log.d("", "PsamIdx=" + psam_idx);
                    return psam_idx;
                }
            }
        }
        Log.d("", "PsamIdx=" + psam_idx);
        // Returns 0 when no slot answered in either attempt, 1 or 2 for a single slot, and 3 for
        // both.
        return psam_idx;
    }
    /**
     * Sends one APDU of inlen bytes to slot PsamNo and returns the card's reply in outdata with
     * its length in outlen[0]. With bAuto set, the card is powered up first and down afterwards;
     * otherwise the caller must have powered it up.
     */
    public int transmitPsamApdu(byte indata[], char inlen,byte PsamNo,byte[] outdata, char[] outlen, boolean bAuto)
    {
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];
        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;
        byte atr[] = new byte[64];
        int atr_len[] = {0};
        // The auto power-up uses v_mode 2 and discards the ATR it reads.
        if (bAuto) {
            ret = powerUpPsam(PsamNo,(byte) 2, atr, atr_len);
            if (ret != 1) {
                // A failed auto power-up returns powerUpPsam's own result, which is -1, without
                // trying to power down.
                return ret;
            }
        }

        // inlen is a char, an unsigned 16-bit count, handed to the packer together with the data.
        ProInterface.packGroup3Cmd4(PsamNo,indata,inlen,sendbuf, sendlen);

        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send 0304(Mini_psam_apdu_mid) packet failed!");
            // Every failure after this point powers the slot down whether or not bAuto is set, so
            // a caller managing power itself must power up again after a failed exchange.
            powerDownPsam(PsamNo);
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 15000);
        if (ret == 0) {
            Log.e("", "recv 0304(Mini_psam_apdu_mid) reply failed!");
            powerDownPsam(PsamNo);
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse 0304(Mini_psam_apdu_mid) packet failed!");
            powerDownPsam(PsamNo);
            return -1;
        }

        // The unpacker reports the length as an int in a separate array, which is then narrowed
        // into the caller's char array.
        int[] recvdataLen = new int[1];
        ret = ProInterface.unpackFrame22(buf, len[0], outdata, recvdataLen);
        if (ret != 0) {
            Log.e("", "0304(Mini_psam_apdu_mid) failed!");
            powerDownPsam(PsamNo);
            return -1;
        }
        // The cast keeps only the low 16 bits of the length; outlen is written only on success.
        outlen[0] = (char) recvdataLen[0];

        // Without bAuto the card is left powered, so several APDUs can be sent in one session.
        if (bAuto)
            powerDownPsam(PsamNo);
        return 1;
    }
    /**
     * Records a new card's ATR in the static Def.psamAtr and clears Def.psamInfoCached, so the
     * next getPsamInformation call queries the device again instead of reusing the record of the
     * previous card.
     */
    private void storePsamParams(byte[] atr, int atr_len)
    {
        Def.psamInfoCached = false;
        // Copies only the first atr_len bytes, so the stored array's length equals the ATR length
        // and later comparisons can start by comparing lengths.
        Def.psamAtr = new byte[atr_len];
        System.arraycopy(atr, 0, Def.psamAtr, 0, atr_len);
    }
    /**
     * Returns the PSAM information record for PsamNo in resPsam_information_cls. It reads the
     * card's ATR first and uses it to decide whether the record cached in Def from the last call
     * is still valid.
     */
    public int getPsamInformation(Psam_information_cls resPsam_information_cls, byte PsamNo, byte[] live_detect, byte[] config)
    {
        int j;
        byte atr[] = new byte[64];
        int atr_len[] = new int[1];
        // The card is powered down right after power-up, even if power-up failed; the ATR is the
        // only thing used from this step, and the command sent later does not need the card left
        // powered by this method.
        int ret = powerUpPsam(PsamNo,(byte) 2, atr, atr_len);
        powerDownPsam(PsamNo);
        if (ret != 1) {
            return ret;
        }
        // The first call, with no stored ATR, stores this one and clears the cache flag.
        if (Def.psamAtr == null) {
            Log.e("", "第一次获取PSAM卡通信参数!");
            storePsamParams(atr, atr_len[0]);
        } else {
            // With equal lengths the bytes are compared; j stops at the first difference. It
            // reaches atr_len[0] only when every byte matches, so two empty ATRs count as equal.
            if (Def.psamAtr.length == atr_len[0]) {
                for (j = 0; j < atr_len[0]; j++) {
                    if (Def.psamAtr[j] != atr[j])
                        break;
                }
                // A mismatch means a different card, so the stored ATR is replaced and the cached
                // record is invalidated.
                if (j != atr_len[0]) {
                    Log.e("", "PSAM卡被更换!");
                    storePsamParams(atr, atr_len[0]);
                }
            } else {
                // Different lengths always count as a different card.
                Log.e("", "PSAM卡被更换!");
                storePsamParams(atr, atr_len[0]);
            }
        }
        // The device is asked only when no record is cached for the current ATR; otherwise the
        // cached copy is returned with no round trip.
        if (Def.psamInfoCached == false) {
            byte sendbuf[] = new byte[1024];
            int sendlen[] = new int[1];
            byte recvbuf[] = new byte[1024];
            byte buf[] = new byte[1024];
            int len[] = new int[1];

            // live_detect and config are passed to the packer unchanged, and they only matter on
            // calls that actually reach the device.
            ProInterface.packGroup3Cmd5(PsamNo,live_detect, config, sendbuf, sendlen);
            if (comm.send(sendbuf, 0, sendlen[0]) != true) {
                Log.e("", "send 0305(Mini_psam_information_get_mid) packet failed!");
                return -1;
            }
            ret = comm.recvMispos(recvbuf, 15000);
            if (ret == 0) {
                Log.e("", "recv 0305(Mini_psam_information_get_mid) reply failed!");
                return -1;
            }
            ret = ProMake.parsePacket(recvbuf, ret, buf, len);
            if (ret != 0) {
                Log.e("", "analyse 0305(Mini_psam_information_get_mid) packet failed!");
                return -1;
            }
            // On failure the unpacker's nonzero code is logged in hex, but the method still
            // returns -1, and the cache flag stays false so the next call retries.
            ret = ProInterface.unpackFrame24(buf, len[0], resPsam_information_cls);
            if (ret != 0) {
                Log.e("", String.format("0305(Mini_psam_information_get_mid) failed, res=0x%02x", ret));
                return -1;
            }
            // The freshly unpacked record is mirrored into Def.cachedPsamInfo, and the else branch
            // calls copyPsamInfo with the arguments swapped. Setting the flag only after that copy
            // keeps the cache from being marked valid before it holds data.
            Def.copyPsamInfo(resPsam_information_cls, Def.cachedPsamInfo);
            Def.psamInfoCached = true;
        } else
            Def.copyPsamInfo(Def.cachedPsamInfo, resPsam_information_cls);
        // Returns 1 both for a fresh query and for a cache hit.
        return 1;
    }
    /**
     * Sends indata with the des_type, des_keyNo and keyNo_sel selectors to slot PsamNo and writes
     * the result into outdata. The slot is neither powered up nor down here.
     */
    public int desEncrypt(byte indata[], byte PsamNo,byte des_type, byte[] des_keyNo, byte keyNo_sel,byte[] outdata)
    {
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];
        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;


        ProInterface.packGroup3Cmd6(des_type,des_keyNo,keyNo_sel,PsamNo,indata,sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send 0306(Mini_psam_des_encrypt_mid) packet failed!");
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 15000);
        if (ret == 0) {
            Log.e("", "recv 0306(Mini_psam_des_encrypt_mid) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse 0306(Mini_psam_des_encrypt_mid) packet failed!");
            return -1;
        }
        // The unpacker reports an output length, but it is dropped, so callers must know the
        // result size on their own.
        int[] out_len = new int[1];
        ret = ProInterface.unpackFrame26(buf, len[0], outdata, out_len);
        if (ret != 0) {
            Log.e("", String.format("0306(Mini_psam_des_encrypt_mid) failed, res=0x%02x", ret));
            return -1;
        }
        return 1;
    }
    /**
     * Sends des_indata to slot PsamNo; unpackFrame28 fills psamId and outdata from the reply. On
     * failure the unpacker's code is logged in hex, but the method returns -1.
     */
    public int getPsamId(byte PsamNo, byte[] des_indata, byte[] psamId, byte[] outdata)
    {
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];
        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;

        ProInterface.packGroup3Cmd7(PsamNo,des_indata,sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send 0307(Mini_psam_id_get_mid) packet failed!");
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 15000);
        if (ret == 0) {
            Log.e("", "recv 0307(Mini_psam_id_get_mid) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse 0307(Mini_psam_id_get_mid) packet failed!");
            return -1;
        }
        ret = ProInterface.unpackFrame28(buf, len[0], psamId, outdata);
        if (ret != 0) {
            Log.e("", String.format("0307(Mini_psam_id_get_mid) failed, res=0x%02x", ret));
            return -1;
        }
        return 1;
    }
    /**
     * Sends key_mode, outdata, PsamNo and keyNo to the device, so outdata is an input here. The
     * reply is unpacked into KeyValue and also handed, along with the static Def.cachedPsamInfo,
     * to unpackFrame32.
     */
    public int verifyPsamPassword(byte[] keyNo, byte PsamNo, byte[] KeyValue, byte key_mode, byte[] outdata)
    {
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];
        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;

        // The packer takes its arguments in a different order from this method's parameters; match
        // them by name when changing either signature.
        ProInterface.packGroup3Cmd9(key_mode,outdata,PsamNo,keyNo,sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send 0309(Mini_psam_poweron_password_vef_mid) packet failed!");
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 15000);
        if (ret == 0) {
            Log.e("", "recv 0309(Mini_psam_poweron_password_vef_mid) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse 0309(Mini_psam_poweron_password_vef_mid) packet failed!");
            return -1;
        }
        ret = ProInterface.unpackFrame32(buf, len[0], KeyValue, Def.cachedPsamInfo);
        if (ret != 0) {
            Log.e("", String.format("0309(Mini_psam_poweron_password_vef_mid) failed, res=0x%02x", ret));
            // Unlike most methods, an unpack failure returns the unpacker's own nonzero code, not
            // -1. Callers can then tell a device refusal from a transport failure, which still
            // gives -1.
            return ret ;
        }
        return 1;
    }
    /**
     * Sends the old and new values with key_mode, keyInfo and NewKeyLen to slot PsamNo;
     * unpackFrame30 writes the reply into outdata.
     */
    public int modifyPsamPassword(byte[] OldKeyValue, byte PsamNo, byte[] NewKeyValue, byte NewKeyLen, byte[] outdata, byte key_mode, byte[] keyInfo)
    {
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];
        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;

        // NewKeyLen is passed separately from NewKeyValue, so the packer is told the length rather
        // than taking NewKeyValue.length.
        ProInterface.packGroup3Cmd8(key_mode,keyInfo,PsamNo,OldKeyValue,NewKeyLen,NewKeyValue,sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send 0308(Mini_psam_poweron_password_modify_mid) packet failed!");
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 15000);
        if (ret == 0) {
            Log.e("", "recv 0308(Mini_psam_poweron_password_modify_mid) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse 0308(Mini_psam_poweron_password_modify_mid) packet failed!");
            return -1;
        }
        ret = ProInterface.unpackFrame30(buf, len[0], outdata);
        if (ret != 0) {
            Log.e("", String.format("0308(Mini_psam_poweron_password_modify_mid) failed, res=0x%02x", ret));
            // As in verifyPsamPassword, an unpack failure returns the unpacker's code, while send,
            // receive and parse failures return -1.
            return ret;
        }
        return 1;
    }
    /**    ---------------SIM卡操作----------------   **/
    public int Mini_sim_blank_check_mid(byte sim_sel, byte[] issuerNo, byte[] ESNO, byte[] IMSI, byte[] hideIMSI,byte[] SPN)
    {
        // Sends only sim_sel; unpackFrame34 splits the reply across the five caller arrays
        // issuerNo, ESNO, IMSI, hideIMSI and SPN, which must each be sized for their field.
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];
        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;

        ProInterface.packGroup3Cmd10(sim_sel,sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send 030A(Mini_sim_blank_check_mid) packet failed!");
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 15000);
        if (ret == 0) {
            Log.e("", "recv 030A(Mini_sim_blank_check_mid) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse 030A(Mini_sim_blank_check_mid) packet failed!");
            return -1;
        }
        ret = ProInterface.unpackFrame34(buf, len[0], issuerNo, ESNO, IMSI, hideIMSI,SPN);
        if (ret != 0) {
            Log.e("", "030A(Mini_sim_blank_check_mid) failed!");
            return -1;
        }
        return 1;
    }
    /**
     * Sends imsi and alg in one request and succeeds when unpackFrame36 accepts the reply; no data
     * comes back.
     */
    public int Mini_sim_imsi_write_mid(byte[] imsi, byte[] alg)
    {
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];

        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;

        ProInterface.packGroup3Cmd11(imsi, alg, sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send 030B(Mini_sim_imsi_write_mid) packet failed!");
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 15000);
        if (ret == 0) {
            Log.e("", "recv 030B(Mini_sim_imsi_write_mid) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse 030B(Mini_sim_imsi_write_mid) packet failed!");
            return -1;
        }
        ret = ProInterface.unpackFrame36(buf, len[0]);
        if (ret != 0) {
            Log.e("", "030B(Mini_sim_imsi_write_mid) failed!");
            return -1;
        }
        return 1;
    }
    /**
     * Sends smsc in one request; the reply is only checked by unpackFrame38.
     */
    public int Mini_sim_smsc_write_mid(byte[] smsc)
    {
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];

        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;

        ProInterface.packGroup3Cmd12(smsc, sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send 030C(Mini_sim_smsc_write_mid) packet failed!");
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 15000);
        if (ret == 0) {
            Log.e("", "recv 030C(Mini_sim_smsc_write_mid) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse 030C(Mini_sim_smsc_write_mid) packet failed!");
            return -1;
        }
        ret = ProInterface.unpackFrame38(buf, len[0]);
        if (ret != 0) {
            Log.e("", "030C(Mini_sim_smsc_write_mid) failed!");
            return -1;
        }
        return 1;
    }
    /**
     * Sends a request with no arguments and receives two outputs, outdata1 and outdata2, filled by
     * unpackFrame40.
     */
    public int Mini_sim_iccid_get_mid(byte[] outdata1, byte[] outdata2)
    {
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];

        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;

        ProInterface.packGroup3Cmd15(sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send 030F(Mini_sim_iccid_get_mid) packet failed!");
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 15000);
        if (ret == 0) {
            Log.e("", "recv 030F(Mini_sim_iccid_get_mid) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse 030F(Mini_sim_iccid_get_mid) packet failed!");
            return -1;
        }
        ret = ProInterface.unpackFrame40(buf, len[0], outdata1, outdata2);
        if (ret != 0) {
            Log.e("", "030F(Mini_sim_iccid_get_mid) failed!");
            return -1;
        }
        return 1;
    }
    /**    ---------------摄像头操作 A0----------------   **/
    public int setCameraParam(byte cmd,byte param_type,short data,short width_height)
    {
        // Sends cmd, param_type, data and width_height in one request; the reply is only checked
        // by unpackFrame44. It uses the short 3000 wait.
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];

        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;

        ProInterface.packGroup96Cmd1(cmd,param_type,data,width_height, sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send A001(Mini_set_camera_param_mid) packet failed!");
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 3000);
        if (ret == 0) {
            Log.e("", "recv A001(Mini_set_camera_param_mid) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse A001(Mini_set_camera_param_mid) packet failed!");
            return -1;
        }
        ret = ProInterface.unpackFrame44(buf, len[0]);
        if (ret != 0) {
            Log.e("", "A001(Mini_set_camera_param_mid) failed!");
            return -1;
        }
        return 1;
    }
    /**
     * Sends param_type and picture_prop and waits up to 15000 for unpackFrame46 to accept the
     * reply; the image itself is fetched separately with getPicture.
     */
    public int takePicture(short param_type,byte[] picture_prop)
    {
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];

        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;

        ProInterface.packGroup96Cmd2(param_type,picture_prop, sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send A002(Mini_take_picture_mid) packet failed!");
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 15000);
        if (ret == 0) {
            Log.e("", "recv A002(Mini_take_picture_mid) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse A002(Mini_take_picture_mid) packet failed!");
            return -1;
        }
        ret = ProInterface.unpackFrame46(buf, len[0]);
        if (ret != 0) {
            Log.e("", "A002(Mini_take_picture_mid) failed!");
            return -1;
        }
        return 1;
    }
    /**
     * Requests one chunk of up to getDataLen bytes starting at offset_width and offset_height. The
     * unpacker reports the width, height and byte count actually returned in recv_width[0],
     * recv_height[0] and recv_dataLen[0], and copies the bytes into picture_data.
     */
    public int getPicture(short param_type,byte[] picture_prop,short offset_width,short offset_height,short getDataLen,short[] recv_width,short[] recv_height,short[] recv_dataLen,byte[] picture_data)
    {
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];

        // Both receive buffers are sized to the requested chunk plus 50 bytes, instead of the
        // fixed 1024 used elsewhere. For example, getDataLen 900 gives 950-byte buffers.
        byte recvbuf[] = new byte[50 + getDataLen];
        byte buf[] = new byte[50 + getDataLen];
        int len[] = new int[1];
        int ret;

        ProInterface.packGroup96Cmd3(param_type,picture_prop,offset_width,offset_height,getDataLen, sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send A003(Mini_get_picture_mid) packet failed!");
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 15000);
        if (ret == 0) {
            Log.e("", "recv A003(Mini_get_picture_mid) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse A003(Mini_get_picture_mid) packet failed!");
            return -1;
        }
        // picture_data must hold at least getDataLen bytes for the unpacker to copy the chunk
        // into.
        ret = ProInterface.unpackFrame48(buf, len[0], recv_width, recv_height,recv_dataLen,picture_data);
        if (ret != 0) {
            Log.e("", "A003(Mini_get_picture_mid) failed!");
            return -1;
        }
        return 1;
    }
    /**
     * Sends a single param_type byte, and unpackFrame50 checks the reply.
     */
    public int setOcrParam(byte param_type)
    {
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];

        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;

        ProInterface.packGroup96Cmd4(param_type, sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send A004(Mini_set_ocr_param_mid) packet failed!");
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 3000);
        if (ret == 0) {
            Log.e("", "recv A004(Mini_set_ocr_param_mid) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse A004(Mini_set_ocr_param_mid) packet failed!");
            return -1;
        }
        ret = ProInterface.unpackFrame50(buf, len[0]);
        if (ret != 0) {
            Log.e("", "A004(Mini_set_ocr_param_mid) failed!");
            return -1;
        }
        return 1;
    }
    /**
     * Sends param_type and ocr_property; unpackFrame52 writes the result length into buf_len[0]
     * and the data into des_data. The fixed 1024-byte receive buffers bound the reply size.
     */
    public int getOcrId(short param_type,byte[] ocr_property,short[] buf_len,byte[] des_data)
    {
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];

        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;

        ProInterface.packGroup96Cmd5(param_type,ocr_property ,sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send A005(Mini_ocr_id_mid) packet failed!");
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 15000);
        if (ret == 0) {
            Log.e("", "recv A005(Mini_ocr_id_mid) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse A005(Mini_ocr_id_mid) packet failed!");
            return -1;
        }
        ret = ProInterface.unpackFrame52(buf, len[0],buf_len, des_data);
        if (ret != 0) {
            Log.e("", "A005(Mini_ocr_id_mid) failed!");
            return -1;
        }
        return 1;
    }
    /**
     * Same request and reply shape as getOcrId but with the packGroup96Cmd6 packer and the
     * unpackFrame54 unpacker.
     */
    public int takeAndOcr(short param_typetemp,byte[] ocr_property,short[] buf_len,byte[] desdata)
    {
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];

        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;

        ProInterface.packGroup96Cmd6(param_typetemp,ocr_property, sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send A006(Mini_take_and_ocr_mid) packet failed!");
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 15000);
        if (ret == 0) {
            Log.e("", "recv A006(Mini_take_and_ocr_mid) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse A006(Mini_take_and_ocr_mid) packet failed!");
            return -1;
        }
        ret = ProInterface.unpackFrame54(buf, len[0],buf_len, desdata);
        if (ret != 0) {
            Log.e("", "A006(Mini_take_and_ocr_mid) failed!");
            return -1;
        }
        return 1;
    }
    /**    ---------------二代证识别----------------   **/
    public int Mini_idcard_read(short[] dataLen, byte[] desdata)
    {
        // Sends a request with no arguments and returns the reply's data in desdata with its
        // length in dataLen[0].
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];

        // Buffers here are 2048 bytes, twice the usual size, so the longer reply fits.
        byte recvbuf[] = new byte[2048];
        byte buf[] = new byte[2048];
        int len[] = new int[1];
        int ret;

        ProInterface.packGroup10Cmd4(sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send 0A04(Mini_idcard_read) packet failed!");
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 15000);
        if (ret == 0) {
            Log.e("", "recv 0A04(Mini_idcard_read) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse 0A04(Mini_idcard_read) packet failed!");
            return -1;
        }
        // The parsed payload is printed to standard output before unpacking, so it is printed even
        // when the unpacker then rejects it.
        System.out.println("打印二代证识别获取到的数据:");
        Commen.printHex(buf,(short)0);
        ret = ProInterface.unpackFrame42(buf, len[0], dataLen, desdata);
        if (ret != 0) {
            Log.e("", "0A04(Mini_idcard_read) failed!");
            return -1;
        }
        return 1;
    }
    /**    ---------------升级操作----------------   **/
    public int sendUpdateFileInfo(byte pack_type, byte[] pack_srcInfo, int file_len, short blk_len, int CRC32)
    {
        // Sends the description of an update file: pack_type, pack_srcInfo, total length file_len,
        // block size blk_len and CRC32. Each block then goes out through sendUpdateFileBlock and
        // the final sendUpdateCommand.
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];

        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;

        // CRC32 is expected to cover the whole file, and calcCrc can build it block by block.
        ProInterface.packGroup80Cmd1(pack_type,pack_srcInfo ,file_len,blk_len,CRC32, sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send B001(Mini_send_update_fileInfo_mid) packet failed!");
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 3000);
        if (ret == 0) {
            Log.e("", "recv B001(Mini_send_update_fileInfo_mid) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse B001(Mini_send_update_fileInfo_mid) packet failed!");
            return -1;
        }
        ret = ProInterface.unpackFrame56(buf, len[0]);
        if (ret != 0) {
            Log.e("", "B001(Mini_send_update_fileInfo_mid) failed!");
            return -1;
        }
        return 1;
    }
    /**
     * Passes the running value CRC_pre through so each block's result can be fed into the next
     * call. CalcCrcValue takes the previous value before the length, unlike this method's
     * parameter order.
     */
    public int calcCrc(byte[] src,int offset,int block_len,int CRC_pre)
    {
        int crc_value =CalcCrc.CalcCrcValue(src,offset,CRC_pre,block_len);
        return crc_value;
    }
    /**
     * Sends block pack_no of pack_cnt, pack_len bytes from pack_data, tagged with pack_type;
     * unpackFrame58 checks the acknowledgement.
     */
    public int sendUpdateFileBlock(byte pack_type,short pack_cnt,short pack_no,byte[] pack_data,int pack_len)
    {
        // The send buffer is 4196 bytes, not 1024, so a block and its framing must fit in that
        // size.
        byte sendbuf[] = new byte[4196];
        int sendlen[] = new int[1];

        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;

        ProInterface.packGroup80Cmd2(pack_type,pack_cnt,pack_no,pack_data,pack_len,sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send B001(Mini_send_update_fileInfo_mid) packet failed!");
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 15000);
        if (ret == 0) {
            Log.e("", "recv B001(Mini_send_update_fileInfo_mid) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse B001(Mini_send_update_fileInfo_mid) packet failed!");
            return -1;
        }
        ret = ProInterface.unpackFrame58(buf, len[0]);
        if (ret != 0) {
            Log.e("", "B001(Mini_send_update_fileInfo_mid) failed!");
            return -1;
        }
        return 1;
    }
    /**
     * Sends pack_type alone and waits up to 30000 for the reply, the longest wait in this class.
     */
    public int sendUpdateCommand(byte pack_type)
    {
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];

        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;

        ProInterface.packGroup80Cmd3(pack_type, sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send B003(Mini_send_update_cmd_mid) packet failed!");
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 30000);
        if (ret == 0) {
            Log.e("", "recv B003(Mini_send_update_cmd_mid) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse B003(Mini_send_update_cmd_mid) packet failed!");
            return -1;
        }
        ret = ProInterface.unpackFrame60(buf, len[0]);
        if (ret != 0) {
            Log.e("", "B003(Mini_send_update_cmd_mid) failed!");
            return -1;
        }
        return 1;
    }
    /**
     * Fetches the state of an update for pack_type and returns it through res, des_version,
     * des_CRC32, Date_time, des_updateSrc and Status.
     */
    public int getUpdateInfo(byte pack_type, byte[] res, byte[] des_version, byte[] des_CRC32, short[] Date_time, byte[] des_updateSrc, byte[] Status)
    {
        byte sendbuf[] = new byte[1024];
        int sendlen[] = new int[1];

        byte recvbuf[] = new byte[1024];
        byte buf[] = new byte[1024];
        int len[] = new int[1];
        int ret;

        ProInterface.packGroup80Cmd5(pack_type, sendbuf, sendlen);
        if (comm.send(sendbuf, 0, sendlen[0]) != true) {
            Log.e("", "send B005(Mini_get_update_info_mid) packet failed!");
            return -1;
        }
        ret = comm.recvMispos(recvbuf, 30000);
        if (ret == 0) {
            Log.e("", "recv B005(Mini_get_update_info_mid) reply failed!");
            return -1;
        }
        ret = ProMake.parsePacket(recvbuf, ret, buf, len);
        if (ret != 0) {
            Log.e("", "analyse B005(Mini_get_update_info_mid) packet failed!");
            return -1;
        }
        // res[0] is cleared first, so if the unpacker leaves it untouched the result reads as 0.
        res[0] = 0;
        ret = ProInterface.unpackFrame62(buf, len[0], res,des_version,des_CRC32,Date_time,des_updateSrc,Status);
        if (ret != 0) {
            Log.e("", "B005(Mini_get_update_info_mid) failed!");
            return -1;
        }
        // The only three-way result here: -1 when a step fails, 0 when res[0] is 0x00, and 1 when
        // it holds any other value.
        if (res[0] == 0x00)
            return 0;
        return 1;
    }
}
