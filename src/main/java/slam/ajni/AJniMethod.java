/*
 * Exposes the terminal's peripherals (PSAM and SIM cards, printer, RFID, scan gun, modem, keys,
 * audio, PS2 port, ID card reader, GPIO) as Java methods over JniCall's Mini_ calls, and forwards
 * camera and picture recognition to Common. init must succeed first: it opens the device, caches a
 * first battery reading and starts a background monitor thread. After that, most hardware methods
 * return -128 when JniCall.available is false and -1 when not initialised; otherwise they run
 * their native call between Interface.acquire or tryAcquire and Interface.release, called here the
 * Interface guard. The monitor thread wakes about every 1.5 s to read the battery. It also moves
 * the device into and out of low power, driven by screen broadcasts that screenReceiver writes
 * into the shared mScreenState and mScreenCnt fields. deinit signals that thread to stop and
 * releases the device.
 */
package slam.ajni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import cn.com.shptbm.idcr.DecodeWlt;

import java.io.FileOutputStream;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import scan.idcard.reg.Common;

public class AJniMethod {
	/**
	 * Context the screen receiver is registered with, or null when none is registered;
	 * unregisterScreenReceiver uses this to decide whether there is anything to unregister.
	 */
	private Context context;
	/**
	 * Fetched lazily by init and null until then, so a method that uses it without the init check,
	 * such as switchCamera, hits a NullPointerException before init.
	 */
	private JniCall mJniCall = null;
	
	private Common mCommon = null;
	
	/**
	 * Set only by initDevice, once Mini_Init, checkDevice and checkTerminal all pass, and cleared
	 * by deinit; nearly every hardware method returns -1 while it is false.
	 */
	private boolean mInitok = false;

	/**
	 * One-element arrays used as out-parameters for Mini_battery_detect; they hold the latest
	 * reading, written by init and the monitor thread and read by getBatteryStatus.
	 */
	private byte[] mPwrType = new byte[1];
	private short[] mPwrVol = new short[1];
	
	/**
	 * Counts consecutive failed battery reads in the monitor thread; any success resets it to 0,
	 * and the third failure in a row triggers a release, power cycle and re-init of the device.
	 */
	private byte mCheckPwrCnt = 0;
	/**
	 * Starts with no permits and serves only as a stop signal: the monitor waits on it with a 1.5
	 * s timeout, and the permit added by signalStop makes that wait succeed and ends the loop.
	 */
	private Semaphore mCheckPwrSem = new Semaphore(0); 	
	
	//-1: screen on again while sleeping, low power must be left
	//0: screen on
	//1: screen off
	//2: sleep
	private byte mScreenState = 0; 
	/**
	 * Monitor ticks counted in the current screen state; -1 restarts the count, so the next tick
	 * brings it to 0.
	 */
	private byte mScreenCnt = -1;
	
	/**
	 * 0 keeps the device out of low power after the screen goes off, so the battery keeps being
	 * read; any other value lets the off countdown call enterLowPower. Changed by setLowPowerMode.
	 */
	private byte mModeFlag = 1;
	
	/**
	 * Returned as bytes by getVersion for ver_type above 5, without going to the device.
	 */
	private String mVer = "2014.02.28-15:30:00";
	
	/**
	 * mCommon is still null when the constructor body runs, so the check always passes and every
	 * instance takes Common.getInstance().
	 */
	public AJniMethod(){
		if (mCommon == null) {
			mCommon = Common.getInstance();
		}
	}
	
	/**
	 * Forwards the directory to Common and only logs; no result reaches the caller.
	 */
	public void initLibDir(String dir) {
		mCommon.initLibDir(dir);
		System.out.println(" AJni: initLibDir ok!");
	}
	
	/**
	 * Returns 1 when already initialised or on success, -128 when JniCall.available is false, and
	 * -1 when tryAcquire or initDevice fails. The early return on mInitok means a second monitor
	 * thread is only started after deinit has cleared mInitok.
	 */
	public int init(){
		
		Log.e("", " mInitok==" + mInitok);
		if (mInitok) {//already init ok
			Log.e("", " already init ok!");
			return 1;
		}
		
		if (mJniCall == null) {
			mJniCall = JniCall.getInstance();
		}
		if (!JniCall.available) return -128;
		
		// Audio is initialised and switched on before the guard is taken, so this happens even
		// when tryAcquire fails and init returns -1.
		mJniCall.Mini_audio_init();
		mJniCall.Mini_audio_switch((byte)1);
		
		if (Interface.tryAcquire()) {
			
			// The guard is released on this early return as well, so a failed init leaves
			// Interface free for a later attempt.
			if (initDevice() == false) {
				Interface.release();
				return -1;
			}
			
			// Caches a first battery reading so getBatteryStatus has a value before the monitor's
			// first 1.5 s wait ends; the return code is not checked.
			mJniCall.Mini_battery_detect(mPwrType, mPwrVol);	
			System.out.println(" AJni: mPwrType="+mPwrType[0]+", mPwrVol="+mPwrVol[0]);
			
			Interface.release();
			
			// Reached only on the success path, after the guard has been released.
			startBatteryMonitor();
			return 1;
		}
		else {
			return -1;
		}
	}
	
	/**
	 * Returns 1 when not initialised or on success, -128 when the native library is unavailable,
	 * and -1 when acquire fails, in which case mInitok stays true even though the monitor has
	 * already been told to stop.
	 */
	public int deinit(){
		if (!mInitok) return 1;//already deinit ok
		if (!JniCall.available) return -128;
		// Adds the permit that makes the monitor leave its loop at its next wait; the thread is
		// not waited for.
		signalStop();
		
		// As in init, audio is switched off and deinitialised outside the guard, so this happens
		// even if acquire then fails.
		mJniCall.Mini_audio_switch((byte)0);
		mJniCall.Mini_audio_deinit();
			
		if (Interface.acquire()) {
			
			mJniCall.Mini_release();
			mInitok = false;
			
			Interface.release();
			return 1;
		}
		else {
			return -1;
		}
	}
	
	/**
	 * Tries Mini_Init with Interface.getInitParameter() up to twice. After each failed try it
	 * calls Mini_release and sleeps 2 s, so two failures cost about 4 s before false is returned.
	 * Success needs Mini_Init to return 1 and both Interface.checkDevice and
	 * Interface.checkTerminal to pass. The caller holds the guard throughout.
	 */
	private boolean initDevice() {
		
		int err = -1;
		
		for (int i = 0; i < 2; i++) {
			
			err = mJniCall.Mini_Init(Interface.getInitParameter());
			if (err == 1) break;
			
			mJniCall.Mini_release();
			SystemClock.sleep(2000);
		}
		
		if (err != 1) {
			mInitok = false;
			return false;
		}
		
		if (Interface.checkDevice() == false) {
			mInitok = false;
			return false;
		}
		
		if (Interface.checkTerminal() == false) {
			mInitok = false;
			return false;
		}
		
		mInitok = true;
		return true;
	}
	
	/**
	 * Starts one background thread that loops until mCheckPwrSem yields a permit. Each 1.5 s
	 * timeout is a tick: handleScreenState decides first, and only when it returns false is the
	 * battery read under tryAcquire. When tryAcquire returns false, that tick's read is skipped.
	 */
	private void startBatteryMonitor() {
		
		Thread myThread = new Thread() {
	        public void run() {
	            try {
	            	int ret;
	            	System.out.println(" AJni: battery proc running...");
	            	// A false result means 1.5 s passed with no stop signal, so the body runs; the
	            	// permit from signalStop makes it true and ends the loop.
	            	while (mCheckPwrSem.tryAcquire(1500, TimeUnit.MILLISECONDS) == false) {
	            		//check if screen off
	            		if (handleScreenState()) {
	            			continue;
	            		}
	            		
	            		if (Interface.tryAcquire()) {
	            			ret = mJniCall.Mini_battery_detect(mPwrType, mPwrVol);
	    					if (ret == 1) {
	    						// On success the reading is passed on through Mini_battery_update,
	    						// except when Interface.mOsSubType is 3, where it is only cached
	    						// in the fields.
	    						if (Interface.mOsSubType != 3) {
	    							mJniCall.Mini_battery_update(mPwrType[0], mPwrVol[0]);
	    						}
	    						mCheckPwrCnt = 0;//ok
	    					}
	    					else {
	    						// Example: reads failing on three ticks in a row take the count to
	    						// 1, 2, then 3. It is reset to 0, and the device is released,
	    						// power cycled and initialised again while the guard is held,
	    						// which blocks this thread for at least 3 s. The Mini_Init result
	    						// is not checked.
	    						mCheckPwrCnt++;
	    						if (mCheckPwrCnt >= 3) {
	    							mCheckPwrCnt = 0;
	    							mJniCall.Mini_release();
	    							powerCycleModule();
	    							mJniCall.Mini_Init(Interface.getInitParameter());
	    						}
	    					}
	    					Interface.release();
	            		}
	            	}
	            	System.out.println(" AJni: battery detect proc exit...");
	            } 
	            catch(InterruptedException e) {
	                // An interrupt ends the thread, and nothing here restarts it.
	                e.printStackTrace();
	            }
	            return;
	        }
	    };
	    //init sem
	    mCheckPwrSem.drainPermits();
	    myThread.start();
	}
	
	/**
	 * Returns true when the monitor must skip this tick's battery read and false when it may read.
	 * Each call is one tick of about 1.5 s, so counts map to time. In the off state (1) the count
	 * starts at 0 from screenReceiver, and after five ticks (about 7.5 s) enterLowPower is called.
	 * In the sleep state (2) the count runs from -1 to 100, 101 ticks or about 150 s, before a
	 * brief wake to read the battery.
	 */
	private boolean handleScreenState() {
		// -1 means the screen came back on while the device was in low power; a successful
		// exitLowPower returns the state to 0, and the battery is read on the next tick.
		if (mScreenState == -1) {
			exitLowPower();
			return true;
		}
		
		if (mScreenState == 0) {
			return false;
		}
		
		if (mScreenState == 1) {//screen off, 1.5seconds * 5
			mScreenCnt++;
			// The count is reset to -1 before acting, so with mModeFlag 0 the battery is read on
			// one tick in six (counts 0 to 5) and skipped on the rest while the screen stays off.
			if (mScreenCnt == 5) {
				mScreenCnt = -1;
				if (mModeFlag == 0) {
					return false;
				}
				else {
					// enterLowPower moves the state to 2 on success, or to 0 on failure, so normal
					// polling resumes on the next tick.
					enterLowPower();
				}
			}
			return true;
		}
		
		if (mScreenState == 2) {//sleep
			mScreenCnt++;
			// Every 100th tick the device is woken, the battery is read and passed on, and the
			// state goes back to 1 with the count at -1, so low power is entered again six ticks
			// (about 9 s) later.
			if (mScreenCnt >= 100) {
				mScreenCnt = 0;
				int ret = exitLowPower();
				// -1 means the wake failed; returning false lets the monitor try a normal read on
				// this same tick. If exitLowPower got as far as its recovery, the state is already
				// 0.
				if (ret == -1) {
					return false;
				}
				if (Interface.acquire()) {
					if (mJniCall.Mini_battery_detect(mPwrType, mPwrVol) == 1) {
						System.out.println(" AJni: mPwrType="+mPwrType[0]+", mPwrVol="+mPwrVol[0]);
						if (Interface.mOsSubType != 3) {
							mJniCall.Mini_battery_update(mPwrType[0], mPwrVol[0]);
						}
					}
					Interface.release();
				}
				// Must come after exitLowPower, which has just set the state to 0; this order
				// sends the device back toward low power instead of leaving it awake.
				mScreenState = 1;
				mScreenCnt = -1;
			}
		}
		
		return true;
	}
	
	/**
	 * On terminal type 2 drives GPIO 7 low for 300 ms and back high; on every terminal type it
	 * then waits 3 s, so a call blocks for 3.3 s or 3 s.
	 */
	private void powerCycleModule() {
		if (Interface.terminalType == 2) {
			mJniCall.Mini_gpiod_switch((byte)7, (byte)0);
			SystemClock.sleep(300);
			mJniCall.Mini_gpiod_switch((byte)7, (byte)1);
		}
		SystemClock.sleep(3000);
	}
	
	/**
	 * Adds one permit to mCheckPwrSem; the monitor takes it on its next wait and exits.
	 */
	private void signalStop() {
		mCheckPwrSem.release();
	}
	
	/**
	 * Pattern used by most methods below: -128 when JniCall.available is false; -1 when mInitok is
	 * false, when Interface.acquire returns false, or when an exception is caught; otherwise the
	 * native call's own result, run between acquire and release.
	 */
	public int setLogSwitch(byte on_off) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_log_switch(on_off);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * timeoutMs is passed unchanged; any limit on its range is applied by Mini_wait_timeout_set.
	 */
	public int setWaitTimeout(int timeoutMs) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_wait_timeout_set(timeoutMs);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Copies Interface.interfaceByte[0] into the caller's first element and returns 1, without a
	 * native call.
	 */
	public int getInterfaceByte(byte[] interface_byte) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				interface_byte[0] = Interface.interfaceByte[0];
				Interface.release();
				return 1;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * For ver_type above 5, copies the bytes of mVer into buffer and returns 1, with no
	 * availability, init or guard check. buffer must be at least that long, or arraycopy throws to
	 * the caller because this branch is outside the try. No terminator is appended. Other ver_type
	 * values go to Mini_version_get.
	 */
	public int getVersion(byte ver_type, byte[] buffer) {
		if(ver_type > 5) {
			byte [] temp = mVer.getBytes();
			System.arraycopy(temp, 0, buffer, 0, temp.length);
			return 1;
		}
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_version_get(ver_type, buffer);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Returns the cached reading from init or the monitor's latest successful read rather than
	 * querying the device, yet still requires init and the guard.
	 */
	public int getBatteryStatus(byte[] pwr_type, short[] pwr_vol) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				pwr_type[0] = mPwrType[0];
				pwr_vol[0] = mPwrVol[0];
				Interface.release();
				return 1;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int setBuzzer(byte buzzer) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_buzzer_switch(buzzer);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int setLed(byte onoff, byte color) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_led_switch(onoff, color);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int setCashbox(byte stat, byte status) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_cashbox_switch(stat, status);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int powerUpPsam(byte psamid, byte vccsel, short[] data_len, byte[] data) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_psam_pwrup(psamid, vccsel, data_len, data);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int powerDownPsam(byte psamid) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_psam_pwrdown(psamid);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int detectPsam() {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_psam_detect();
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int selectPsamSlot(byte psamid) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_psam_slotidx_sel(psamid);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Lengths are Java char, an unsigned 16-bit type, and res_len is a one-element array handed to
	 * Mini_psam_apdu along with response.
	 */
	public int psamApdu(byte[] command, char com_len, byte psam_id, byte[] response, char[] res_len) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_psam_apdu(command, com_len, psam_id, response, res_len);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int getPsamInformation(Psam_information_cls information, byte card_id, byte[] atr, byte[] atr_len) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_psam_information_get(information, card_id, atr, atr_len);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * input_len and key_len are Java bytes, so lengths above 127 arrive at the native call as
	 * negative values.
	 */
	public int psamDesEncrypt(byte[] input, byte input_len, byte mode, byte[] work_key, byte key_len, byte[] output) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_psam_des_encrypt(input, input_len, mode, work_key, key_len, output);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int getPsamId(byte id_type, byte[] data, byte[] input, byte[] output) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_psam_id_get(id_type, data, input, output);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Logs before and after the native call and returns its result unchanged.
	 */
	public int verifyPsamPassword(byte[] input, byte input_len, byte[] output, byte output_len, byte[] statue) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				System.out.println(" AJni: verifying pswd begin");
				int ret = mJniCall.Mini_psam_poweron_password_vef(input, input_len, output, output_len, statue);
				System.out.println(" AJni: verify res="+ret);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int modifyPsamPassword(byte[] in_oldpwd, byte in_oldpwd_len, byte[] in_newpwd, byte in_newpwd_len, byte[] out_oldpwd, byte out_oldpwd_len, byte[] out_newpwd) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_psam_poweron_password_modify(in_oldpwd, in_oldpwd_len, in_newpwd, in_newpwd_len, out_oldpwd, out_oldpwd_len, out_newpwd);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Same as powerUpPsam with psamid 0 and vccsel 2.
	 */
	public int powerUpPsamSlotTwo(short[] data_len, byte[] data) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_psam_pwrup((byte)0, (byte)2, data_len, data);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Same as powerDownPsam with psamid 0.
	 */
	public int powerDownPsamSlotZero() {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_psam_pwrdown((byte)0);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	
	/**
	 * The caller's ret array is passed through to Mini_sim_iccid_get, and the call's return code
	 * comes back as err.
	 */
	public int getSimIccid(byte[] iccid, byte[] ret) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int err = mJniCall.Mini_sim_iccid_get(iccid, ret);
				Interface.release();
				return err;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int checkSimBlank(byte sim_type, byte[] data_old, byte[] len_old, byte[] data_new, byte[] len_new, byte[] pin) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_sim_blank_check(sim_type, data_old, len_old, data_new, len_new, pin);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int writeSimImsi(byte[] imsi, byte[] ret) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int err = mJniCall.Mini_sim_imsi_write(imsi, ret);
				Interface.release();
				return err;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int writeSimSmsc(byte[] smsc, byte tag) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_sim_smsc_write(smsc, tag);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int writeSimInfo(byte SIM_type, byte len, byte file_id, byte[] data, byte file_type) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_sim_info_write(SIM_type, len, file_id, data, file_type);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int readSimInfo(byte SIM_type, byte SIM_len, byte[] read_info, byte[] read_len, byte file_id) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_sim_info_read(SIM_type, SIM_len, read_info, read_len, file_id);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int verifyPsamLogonPassword(byte[] pwd, byte pwd_len, byte key_idx, byte[] data, byte[] ret) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int err = mJniCall.Mini_psam_logon_pswd_verify(pwd, pwd_len, key_idx, data, ret);
				Interface.release();
				return err;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int getPsamUserInfo(byte[] info, byte info_len, byte psamid, byte[] org_data, byte[] org_len, Psam_information_cls sam_info) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_psam_userinfo_get(info, info_len, psamid, org_data, org_len, sam_info);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int searchPsam(byte[] cmd_sch, byte[] cmd_sch_len, byte[] ret, byte[] ret_len, byte[] step_idx, byte[] step_n1, byte[] step_n2, byte[] mac) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int err = mJniCall.Mini_psam_search(cmd_sch, cmd_sch_len, ret, ret_len, step_idx, step_n1, step_n2, mac);
				Interface.release();
				return err;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int getPsamHistory(byte hy_type, byte[] record_sn, byte[] record_len, byte[] record_data, byte[] last_time, byte[] this_time, byte[] last_sn, byte[] this_sn) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_psam_history_get(hy_type, record_sn, record_len, record_data, last_time, this_time, last_sn, this_sn);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int getPrinterStatus() {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_printer_status_get();
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int setPrinterParameter(byte[] in) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_printer_parameter_set(in);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int printFont(byte fontType, byte[] image_data) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_printer_font_print(fontType, image_data);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int printBmp(short imageheight, short imagewidth, byte[] image_data, byte offset, byte model) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_printer_bmp_print(imageheight, imagewidth, image_data, offset, model);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int startPrinter() {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_printer_start();
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int stopPrinter() {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_printer_stop();
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int setPrinterDensity(byte density) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_printer_density_set(density);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Mini_printer_IsPaperExist returns a byte, which widens to int with its sign kept, so a
	 * native -1 stays -1.
	 */
	public int isPaperExist() {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				byte ret = mJniCall.Mini_printer_IsPaperExist();
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * As with isPaperExist, the byte result widens to int; data is handed to Mini_printer_TempDet
	 * as given.
	 */
	public int getPrinterTemperature(int[] data) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				byte ret = mJniCall.Mini_printer_TempDet(data);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Unlike detectRfidCard, this does not call Mini_rfid_close afterwards.
	 */
	public int searchRfid(byte rftype, int timeout, byte[] uid, byte[] snr) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_rfid_search(rftype, timeout, uid, snr);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int sendRfidApdu(byte[] apdu_cmd, short cmd_len, byte[] apdu_resp, short[] resp_len) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_rfid_send_apdu(apdu_cmd, cmd_len, apdu_resp, resp_len);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int isRfidCardRemoved(byte[] in) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_rfid_card_is_remove(in);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int haltRfid() {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_rfid_halt();
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int closeRfid() {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_rfid_close();
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int verifyM1Password(byte pwd_type, byte descto, byte[] pwd, byte[] snr) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_rfid_m1card_pswd_verify(pwd_type, descto, pwd, snr);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int readM1Card(byte card_type, byte[] pwd, byte[] info) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_rfid_m1card_read(card_type, pwd, info);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int writeM1Card(byte card_type, byte[] card_info) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_rfid_m1card_write(card_type, card_info);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int chargeEwallet(byte balance, byte bsector, int[] card_info) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_rfid_ewallet_charge(balance, bsector, card_info);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int initEwallet(byte bsector, int balance) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_rfid_ewallet_init(bsector, balance);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int readEwallet(byte bsector, int[] card_info) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_rfid_ewallet_read(bsector, card_info);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int clearScangunBuffer() {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_scangun_clear_buffer();
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int controlScangun(byte type) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_scangun_control(type);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int sendScangun(byte[] command, short com_len) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_scangun_send(command, com_len);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int receiveScangun(byte[] data) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_scangun_recv(data);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Returns the native result when initialised and acquire succeeds, otherwise -1; it has no
	 * -128 case.
	 */
	public int initModem() {
		if (mInitok && Interface.acquire()) {
			int ret = mJniCall.Mini_modem_init();
			Interface.release();
			return ret;
		}
		return -1;
	}
	
	public int resetModem() {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_modem_reset();
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int receiveModemData(byte[] data, int[] data_len, byte time_out) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_modem_rec_data(data, data_len, time_out);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int deinitModem() {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_modem_deinit();
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int getKey(byte type) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_key_get_key(type);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int keepKeySwitch(byte type) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_key_keep_switch(type);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * init already runs Mini_audio_init outside the guard; this variant goes through the usual
	 * checks.
	 */
	public int initAudio() {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_audio_init();
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int switchAudio(byte type) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_audio_switch(type);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int deinitAudio() {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_audio_deinit();
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	/**
	 * This and the reader and camera setup methods below forward to Common and return nothing;
	 * exceptions are only printed, so a failure gives the caller no signal.
	 */
	public void deinitReader() {
		try {
			mCommon.deinit();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Passes 50 to Common.init for terminal type 0 and 80 for every other type; initReaderWithType
	 * lets the caller pick the value.
	 */
	public void initReader(Context cont) {
		try {
			mCommon.init(cont, Interface.terminalType == 0 ? 50 : 80);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void initReaderWithType(Context cont, int type) {
		try {
			mCommon.init(cont, type);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	public void setTipInfo(String tipInfo, int retake, int left) {
		try {
			mCommon.setTipInfo(tipInfo, retake, left);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void setTipInfoText(String tipInfo) {
		try {
			mCommon.setTipInfo(tipInfo);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	public void setExitInfo(String exitInfo, int retake, int left) {
		try {
			mCommon.setExitInfo(exitInfo, retake, left);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void setExitInfoText(String exitInfo) {
		try {
			mCommon.setExitInfo(exitInfo);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void setTakeAgainInfo(String tipInfo, int retake, int left)
	{
		try {
			mCommon.setTakeAgainInfo(tipInfo, retake, left);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void setTakeOkInfo(String tipInfo, int retake, int left)
	{
		try {
			mCommon.setTakeOkInfo(tipInfo, retake, left);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void setDisplayOrientation(int orientation) {
		try {
			mCommon.setDisplayOrientation(orientation);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void setFlashMode(int flashmode) {
		try {
			mCommon.setFlashMode(flashmode);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void setFocusMode(int focusmode) {
		try {
			mCommon.setFocusMode(focusmode);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Calls JniCall directly, with no availability, init or guard check; before init mJniCall is
	 * null, so the NullPointerException is caught and -1 returned.
	 */
	public int switchCamera(byte type) {
		try {
			return mJniCall.Mini_camera_switch(type);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Handled entirely by Common, with no JniCall checks; -1 only on exception.
	 */
	public int setCameraRatio(int width, int height) {
		try {
			return mCommon.Mini_camera_ratio(width, height);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Needs JniCall.available but not init or the guard; the terminal type is passed to Common on
	 * every call, so the capture follows the current Interface.terminalType.
	 */
	public int playCamera(byte[] pic_src, byte[] pic_bmp, int pic_bmp_len[]) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			mCommon.setTerminalType(Interface.terminalType);
			return mCommon.Mini_camera_play(pic_src, pic_bmp, pic_bmp_len);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return -1;
	}
	
	public void setBlurDetectLevel(int i)
	{
		try {
			mCommon.setBlurDetectLevel(i);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns -128 when the native library is unavailable and -1 on exception; otherwise it
	 * returns Common's result, with no init or guard check.
	 */
	public int analyzePic(byte[] pic_jpg, byte[] result, int result_len, byte[] ciphertext, int[] ciphertext_len) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			return mCommon.Mini_pic_ana(pic_jpg, result, result_len, ciphertext, ciphertext_len);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Returns null both when the native library is unavailable and on exception, so callers cannot
	 * tell those cases apart.
	 */
	public String[] analyzePicStrings(byte[] pic_jpg, byte[] result, int result_len) {
		try {
			if (!JniCall.available) {
				return null;
			}
			return mCommon.Mini_pic_ana(pic_jpg, result, result_len);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Unregisters any earlier registration first so the receiver is never registered twice, then
	 * registers screenReceiver once for screen-on and once for screen-off. Returns 1 on success,
	 * -1 for a null context or on exception, and -128 when the native library is unavailable.
	 */
	public int registerScreenReceiver(Context cont) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (cont == null) {
				return -1;
			}
			// Its -1 result when nothing was registered is ignored.
			unregisterScreenReceiver();
			context = cont;
			//filter screen on
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			context.registerReceiver(screenReceiver, filter);
			//filter screen off
			 filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
			context.registerReceiver(screenReceiver, filter);
			return 1;
		}
		catch (Exception e) {
			e.printStackTrace();	
		}
		return -1;
		
	}
	
	/**
	 * One unregisterReceiver call removes the receiver for both filters. Returns -1 when nothing
	 * is registered or on exception.
	 */
	public int unregisterScreenReceiver() {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (context != null) {
				context.unregisterReceiver(screenReceiver);
				context = null;
				return 1;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Resets the state to 0 and the count to -1, so any off countdown in progress is dropped until
	 * the next screen-off broadcast.
	 */
	public void setLowPowerMode(byte onoff) {
		if (!JniCall.available) {
			return;
		}
		mModeFlag = onoff;
		mScreenState = 0;
		mScreenCnt = -1;
	}
	
	/**
	 * Tries Mini_lowpower_enter up to twice, 1 s apart, under the guard. On success the state
	 * becomes 2, or -1 if screenReceiver set it to 0 in the meantime, so the next tick wakes the
	 * device again. On failure, when not initialised, when the guard is busy or on exception, it
	 * falls through to state 0 and returns -1.
	 */
	protected int enterLowPower() {
		try {
			if (!JniCall.available) {
				return -128;
			}
			
			if (mInitok) {
				if (Interface.acquire()) {
					for (int i = 0; i < 2; i++) {
						if (mJniCall.Mini_lowpower_enter() == 1) {
							mScreenState = (byte)(mScreenState == 0 ? -1 : 2);
							System.out.println(" AJni: enter lowpower ok...");
							Interface.release();
							return 1;
						}
						System.out.println(" AJni: enter lowpower fail...");
						SystemClock.sleep(1000);
					}
					Interface.release();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();	
		}
		mScreenState = 0;
		return -1;
	}
	

	/**
	 * Shared tail of exitLowPower: sets the state to 0 and the count to -1, logs, and releases the
	 * guard that exitLowPower acquired, so it must run exactly once per acquire. A step of 0 means
	 * success; any other value logs the final failure.
	 */
	private void exitLowPowerStep(int step)
	{
		mScreenState = 0;
		mScreenCnt = -1;
		if (step == 0)
		{
			System.out.println(" AJni: exit lowpower ok...");
		}
		else
		{
			System.out.println(" AJni: exit lowpower fail on step3...");
		}
		Interface.release();
	}
	
	/**
	 * Tries Mini_lowpower_exit up to three times under one acquire: at once; after 3 s, on
	 * terminal type 2 only; and after powerCycleModule. On terminal type 2 the worst case blocks
	 * for about 6.3 s, and on others about 3 s. Every path that acquired ends in exitLowPowerStep,
	 * so the state returns to 0 even when all attempts fail and -1 is returned.
	 */
	protected int exitLowPower() {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) 
			{
				if (Interface.acquire()) 
				{
					if (mJniCall.Mini_lowpower_exit() == 1) 
					{
						exitLowPowerStep(0);
						return 1;
					}
					System.out.println(" AJni: exit lowpower fail on step1...");
					if (Interface.terminalType == 2)
					{
						SystemClock.sleep(3000);
						if (mJniCall.Mini_lowpower_exit() == 1) 
						{
							exitLowPowerStep(0);
							return 1;
						}
					}
					System.out.println(" AJni: exit lowpower fail on step2...");
					powerCycleModule();
					if (mJniCall.Mini_lowpower_exit() == 1) 
					{
						exitLowPowerStep(0);
						return 1;
					}					
					exitLowPowerStep(1);
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();	
		}
		return -1;
	}
	
	/**
	 * Same as initPs2With(115200, 8, 1, 0).
	 */
	public int initPs2() {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_ps2_init(115200, 8, 1, 0);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int initPs2With(int baud_rate, int data_bits, int stop_bits, int parity) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_ps2_init(baud_rate, data_bits, stop_bits, parity);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int writePs2(byte[] data, short data_len) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_ps2_write(data, data_len);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int readPs2(byte[] read_data) {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_ps2_read(read_data);
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int deinitPs2() {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_ps2_deinit();
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int detectDataflash() {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_dataflash_detect();
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int enterIdcardTransparent() {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_idcard_enter_transparent();
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int exitIdcardTransparent() {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_idcard_exit_transparent();
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int detectIdcardDevice() {
		try {
			if (!JniCall.available) return -128;
			if (!mInitok) return -1;
			if (Interface.acquire()) {
				int ret = mJniCall.Mini_idcard_device_detect();
				Interface.release();
				return ret;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Searches with card type 0 into scratch buffers of 1 and 64 bytes that are then discarded,
	 * and closes the RFID reader whatever the result, so only the search's return code reaches the
	 * caller.
	 */
	public int detectRfidCard(int timeout) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) {
				if (Interface.acquire()) {
					byte[] uid = new byte[1];
					byte[] snr = new byte[64];
					int err = mJniCall.Mini_rfid_search((byte)0, timeout, uid, snr);
					mJniCall.Mini_rfid_close();
					Interface.release();
					return err;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Passes null for cardtype and wlt, so only the card_info object is given to the parser.
	 */
	public int readIdcard(int time_out, IDCardInfo card_info) {
		return readIdcardDetailed(time_out, card_info, null, null);
	}
	
	/**
	 * Reads up to 2048 bytes of raw card data and returns the native code unchanged when it is not
	 * 1; otherwise it parses the data through IDCardProc into cardinfo, with cardtype and wlt
	 * passed as given, and returns 1. The length reported in card_INFO_len is not passed to the
	 * parser.
	 */
	public int readIdcardDetailed(int time_out, IDCardInfo cardinfo, short[] cardtype, byte[] wlt) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) {
				if (Interface.acquire()) {
					byte[] card_INFO = new byte[2048];
					short[] card_INFO_len = new short[1];

					int err = mJniCall.Mini_idcard_read((short)time_out, card_INFO, card_INFO_len);
					if (err != 1) {
						Interface.release();
						return err;
					}
					new IDCardProc().Parse_card_info(card_INFO, cardinfo, cardtype, wlt);

					Interface.release();
					return 1;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Like readIdcardDetailed, but also writes the photo bytes to image.wlt at the root of
	 * external storage, replacing any earlier file, and returns the result of DecodeWlt.Wlt2Bmp
	 * converting it to wltPath. The file write and decode run before the guard is released; any
	 * I/O or decode exception gives -1.
	 */
	public int readIdcardPhoto(int time_out, IDCardInfo card_info, String wltPath) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) {
				if (Interface.acquire()) {
					byte[] card_INFO = new byte[2048];
					short[] card_INFO_len = new short[1];
					byte[] wlt_byte = new byte[2048];      
		    	 	int[] wlt_byte_len = new int[1];
					int err = mJniCall.Mini_idcard_read((short)time_out, card_INFO, card_INFO_len);
					if (err != 1) {
						Interface.release();
						return err;
					}
					// This overload of Parse_card_info receives the int[] length holder in the
					// place where readIdcardDetailed passes cardtype.
					new IDCardProc().Parse_card_info(card_INFO, card_info, wlt_byte_len, wlt_byte);

					try {
						String phoFile = Environment.getExternalStorageDirectory() + "/image.wlt";
						FileOutputStream fileOS = new FileOutputStream(phoFile);
						try {
							// Writes wlt_byte_len[0] bytes as filled in by the parser; the finally
							// closes the stream even if the write throws.
							fileOS.write(wlt_byte, 0, wlt_byte_len[0]);
							fileOS.flush();
						}
						finally {
							fileOS.close();
						}
						// err now holds the decoder's result, so a successful card read still
						// returns whatever Wlt2Bmp reports.
						err = new DecodeWlt().Wlt2Bmp(phoFile, wltPath);
					}
					catch(Exception e)
					{
						e.printStackTrace();
						err = -1;
					}				
					
					Interface.release();
					return err;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	
	/**
	 * Uses tryAcquire, as every Cmcc method does, and releases the guard before post-processing.
	 * The 20-byte serial becomes a string via Interface.GetSubString. flag[0] is set to 0 when
	 * that string is exactly 16 chars or its text from index 16 equals "9000", and to 1 otherwise.
	 * Example: a 20-char result ending in "9000" gives 0, and one ending otherwise gives 1. A
	 * string shorter than 16 chars makes substring throw, and the method returns -1.
	 */
	public int getSimSeqnoCmcc(byte[] flag, byte[] serialno_cmcc, byte[] len) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) {
				if (Interface.tryAcquire()) {
					byte[] serialno = new byte[20];
					byte[] serialno_len = new byte[1];
					int err = mJniCall.Mini_sim_seqno_get_cmcc(serialno, serialno_len);
					Interface.release();
					if (err == 1) {
						String out = Interface.GetSubString(new String(serialno));
						if (out.length() == 16 || out.substring(16).equals("9000")) {
							flag[0] = 0;
						}
						else {
							flag[0] = 1;
						}
						// Copies serialno_len[0] bytes; a length above 20, above serialno_cmcc's
						// size or negative makes arraycopy throw, which is caught as -1.
						System.arraycopy(serialno, 0, serialno_cmcc, 0, serialno_len[0]);
						len[0] = serialno_len[0];
					}
					return err;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Same as getSimIccid except for the tryAcquire, so -1 comes back whenever tryAcquire returns
	 * false.
	 */
	public int getSimIccidCmcc(byte[] iccid, byte[] ret) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) {
				if (Interface.tryAcquire()) {
					int err = mJniCall.Mini_sim_iccid_get_cmcc(iccid, ret);
					Interface.release();
					return err;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int writeSimIccidCmcc(byte[] iccid, byte tag) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) {
				if (Interface.tryAcquire()) {
					int err = mJniCall.Mini_sim_iccid_write_cmcc(iccid, tag);
					Interface.release();
					return err;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int getSimImsiCmcc(byte[] imsi, byte[] ret) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) {
				if (Interface.tryAcquire()) {
					int err = mJniCall.Mini_sim_imsi_get_cmcc(imsi, ret);
					Interface.release();
					return err;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int writeSimImsiCmcc(byte[] imsi, byte tag) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) {
				if (Interface.tryAcquire()) {
					int err = mJniCall.Mini_sim_imsi_write_cmcc(imsi, tag);
					Interface.release();
					return err;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int getSimSmscCmcc(byte[] smsc, byte[] ret) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) {
				if (Interface.tryAcquire()) {
					int err = mJniCall.Mini_sim_smsc_get_cmcc(smsc, ret);
					Interface.release();
					return err;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int writeSimSmscCmcc(byte[] smsc, byte tag) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) {
				if (Interface.tryAcquire()) {
					int err = mJniCall.Mini_sim_smsc_write_cmcc(smsc, tag);
					Interface.release();
					return err;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int modifySimPinCmcc(byte[] apin, byte
			apin_len, byte[] newpin, byte newpin_len, byte[] ret_status, byte way_type, byte[] mac_tag, byte input_type, byte new_len) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) {
				if (Interface.tryAcquire()) {
					int err = mJniCall.Mini_sim_pin_modify_cmcc(apin, apin_len, newpin, newpin_len, ret_status, way_type, mac_tag, input_type, new_len);
					Interface.release();
					return err;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int writeAllSimCmcc(byte[] iccid, byte iccid_len, byte[] ki, byte ki_len, 
			byte[] opc, byte opc_len, byte[] puk, byte puk_len, byte[] newpin, byte newpin_len, 
			byte[] puk2, byte puk2_len, byte[] pin2, byte pin2_len,
			byte[] rand, byte rand_len, byte[] imsi, byte imsi_len, byte[] smsc, byte smsc_len,
			byte[] admin_data, byte admin_data_len, byte[] mac_tag, byte write_type) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) {
				if (Interface.tryAcquire()) {
					int err = mJniCall.Mini_sim_write_all_cmcc(iccid, iccid_len, ki, ki_len, opc, opc_len, puk, puk_len, newpin, newpin_len, puk2, puk2_len, pin2, pin2_len, rand, rand_len, imsi, imsi_len, smsc, smsc_len, admin_data, admin_data_len, mac_tag, write_type);
					Interface.release();
					return err;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int writeAllSimCmccNew(byte[] ki, short ki_len, byte[] opc, short[] opc_len) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) {
				if (Interface.tryAcquire()) {
					int err = mJniCall.Mini_sim_write_all_cmcc_new(ki, ki_len, opc, opc_len);
					Interface.release();
					return err;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Same pattern as the wrappers above, but the fallback for not initialised, a failed acquire
	 * or an exception is -2 rather than -1.
	 */
	public int updateM3(byte[] apdu_send, byte[] apdu_recv, byte modem, int outime) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) {
				if (Interface.acquire()) {
					int err = mJniCall.Mini_m3_updata(apdu_send, apdu_recv, modem, outime);
					Interface.release();
					return err;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -2;
	}
	
	/**
	 * Drives the same Mini_gpiod_switch that powerCycleModule uses, with any io and status the
	 * caller chooses.
	 */
	public int setGpio(byte io, byte status) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) {
				if (Interface.acquire()) {
					int err = mJniCall.Mini_gpiod_switch(io, status);
					Interface.release();
					return err;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Returns the static Interface.terminalType, which also selects the 3 s retry in exitLowPower,
	 * the GPIO toggle in powerCycleModule and the value initReader passes to Common.
	 */
	public int getTerminalType() {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) {
				if (Interface.acquire()) {
					int type = Interface.terminalType;
					Interface.release();
					return type;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Returns Interface.mOsSubType; for value 3 the battery readings are cached but not passed to
	 * Mini_battery_update.
	 */
	public int getOsSubType() {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) {
				if (Interface.acquire()) {
					int type = Interface.mOsSubType;
					Interface.release();
					return type;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}


	public int probeSimCardA(byte[] iccid, byte[] ret) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) {
				if (Interface.tryAcquire()) {
					Interface.release();
					return 1;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int probeSimCardB(byte[] data, byte card_sel) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) {
				if (Interface.tryAcquire()) {
					Interface.release();
					return 1;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int probeSimCardC(byte[] oldapdu, byte[] ret) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) {
				if (Interface.tryAcquire()) {
					Interface.release();
					return 1;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int probeSimCardD(byte[] data, byte card_sel) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) {
				if (Interface.tryAcquire()) {
					Interface.release();
					return 1;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int probeSimCardE(byte[] oldapdu, byte[] ret) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) {
				if (Interface.tryAcquire()) {
					Interface.release();
					return 1;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int probeSimCardF(byte[] data, byte card_sel) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) {
				if (Interface.tryAcquire()) {
					Interface.release();
					return 1;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int probeSimCardG(byte[] data1, byte data1_len, byte[] data2, byte data2_len, byte[] data3, byte data3_len, byte[] data4, byte data4_len, byte way) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) {
				if (Interface.tryAcquire()) {
					Interface.release();
					return 1;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int probeSimCardH(byte[] data, byte[] ret) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) {
				if (Interface.tryAcquire()) {
					Interface.release();
					return 1;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public int probeSimCardI(byte[] data1, byte data1_len, byte[] data2, byte data2_len, byte[] data3, byte data3_len, byte[] data4, byte data4_len,
			byte[] data5, byte data5_len, byte[] data6, byte data6_len, byte[] data7, byte data7_len, byte[] data8, byte data8_len,
			byte[] data9, byte data9_len, byte[] data10, byte data10_len, byte[] data11, byte data11_len,
			byte[] data12, byte data12_len) {
		try {
			if (!JniCall.available) {
				return -128;
			}
			if (mInitok) {
				if (Interface.tryAcquire()) {
					Interface.release();
					return 1;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Broadcasts arrive on the thread Android delivers them to, while handleScreenState runs on
	 * the monitor thread; the two share mScreenState and mScreenCnt as plain fields.
	 */
	private BroadcastReceiver screenReceiver = new BroadcastReceiver(){  
        @Override
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction(); 
            //screen on
            if(action.equals(Intent.ACTION_SCREEN_ON)){ 
                // A screen-on during state 2 becomes -1, so the monitor's next tick leaves low
                // power; in any other state it becomes 0, which also cancels an off countdown.
                if (mScreenState == 2) {
                	mScreenState = -1;
                }
                else {
                	mScreenState = 0;
                }
                mScreenCnt = -1;
                System.out.println(" AJni: screen on...");
            } 
            //screen off
            else if(action.equals(Intent.ACTION_SCREEN_OFF)){
            	// Starts the off countdown at 0, so five monitor ticks (about 7.5 s) later
            	// handleScreenState acts on it.
            	mScreenState = 1;
            	mScreenCnt = 0;
            	System.out.println(" AJni: screen off...");
            }
        }
	};
}
