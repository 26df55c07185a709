/*
 * Saves and reads the app's login user, home layout, paired Bluetooth device, version data and
 * several flags in one private SharedPreferences file named by TAG, so each getter returns what
 * its matching setter last committed. Objects are stored as Gson JSON strings, or parsed by
 * GsonFriend for the layout list, while flags, ints and plain strings are stored directly. Each
 * call opens the file again from the given Context and writes with commit, so no instance or call
 * order is needed, and a getter called before its setter returns that key's default.
 */
package io.cordova.hellocordova.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import io.cordova.hellocordova.bean.MHomeLayoutInfo;
import io.cordova.hellocordova.bean.MLoginInfo;
import io.cordova.hellocordova.bean.MVersionInfo;
import io.cordova.hellocordova.tools.GsonFriend;

import java.util.ArrayList;

/**
 * All members are static and share only the key constants, and every key lives in the same file,
 * so a new key must not reuse an existing name; changing TAG would point every method at a new,
 * empty file.
 */
public class ShareprenceUtil {
	// SharedPreferences 文件名，保存登陆用户信息以及各种标志位等
	private static final String TAG = "shadow";

	/**
	 * 存储登陆用户信息
	 */
	private static final String USER_KEY = "USER_KEY";
	public static void saveUser(Context context, MLoginInfo.MUserInfo userInfo){
		SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor  = sp.edit();
		// The user object is stored as Gson JSON text and getLoginUser parses it back with the
		// same class, so changing MUserInfo's fields changes how already stored JSON maps back.
		String json = new Gson().toJson(userInfo);
		editor.putString(USER_KEY,json);
		// commit writes synchronously, so a getter called after this returns the new value.
		editor.commit();
	}
	public static MLoginInfo.MUserInfo getLoginUser(Context context){
		SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		String json = sp.getString(USER_KEY, null);
		// When nothing has been saved the string is null and Gson returns null, so callers get no
		// user rather than an empty one.
		return new Gson().fromJson(json, MLoginInfo.MUserInfo.class);
	}

	private static final String LAYOUT_INFO = "layout_info";
	public static void setLayoutInfo(Context context, String layout) {
		SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(LAYOUT_INFO, layout);
		editor.commit();
	}
	public static ArrayList<MHomeLayoutInfo> getLayoutInfo(Context context){
		SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		String next = sp.getString(LAYOUT_INFO, null);
		// setLayoutInfo stores the layout text exactly as given, so it has to be JSON that
		// GsonFriend can turn into a list of MHomeLayoutInfo.
		return new GsonFriend<>(MHomeLayoutInfo.class).jsonToArrayList(next,false);
	}

	//标志位：用于判断是否要自动登陆
	private static final String ISAUTOLOGIN = "ISAUTOLOGIN";

	public static boolean isAutoLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		boolean isAutoLogin = sp.getBoolean(ISAUTOLOGIN, false);	// 默认是false
		return isAutoLogin;
	}

	public static void setAutologin(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(ISAUTOLOGIN, flag);
		editor.commit();
	}


	//绑定的设备
	private static final String BLUETOOTH_KEY = "BLUETOOTH_KEY";
	/**
	 * This key holds the code passed to saveBluetoothDevice, not a name read from the device.
	 */
	private static final String BLUETOOTH_NAME = "BLUETOOTH_NAME";


	/**
	 * The device address and the code are written in one commit so the pair stays together, and
	 * removeBluetoothDevice clears both the same way.
	 */
	public static void saveBluetoothDevice(Context context, BluetoothDevice bluetoothDevice, String code) {
		SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		// A null bluetoothDevice throws at getAddress before commit, so no entry is written.
		SharedPreferences.Editor editor  = sp.edit();
		// The address alone: a BluetoothDevice from Android 12 on holds a binder token that Gson
		// cannot bring back.
		editor.putString(BLUETOOTH_KEY, bluetoothDevice.getAddress());
		editor.putString(BLUETOOTH_NAME, code);
		editor.commit();
	}

	public static void removeBluetoothDevice(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor  = sp.edit();
		// Both keys go in one commit, so afterwards getBluetoothDevice and getBluetoothName both
		// return null.
		editor.remove(BLUETOOTH_KEY);
		editor.remove(BLUETOOTH_NAME);
		editor.commit();
	}

	public static BluetoothDevice getBluetoothDevice(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TAG,
				Context.MODE_PRIVATE);
		String address = sp.getString(BLUETOOTH_KEY, null);
		// Only the address is stored, so a BluetoothDevice is rebuilt from it through the default
		// adapter; with no saved address the adapter is not touched and null is returned.
		return address == null ? null : BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
	}

	public static String getBluetoothName(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TAG,
				Context.MODE_PRIVATE);
		return sp.getString(BLUETOOTH_NAME, null);
	}

	// 首次加载
	private static final String ISFIRST_LAUNCHER = "ISFIRST_LAUNCHER";
	public static boolean getFirstLoad(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(TAG,
				Context.MODE_PRIVATE);
		// Reads false until setFirstLoad(true) has been called.
		boolean b = sp.getBoolean(ISFIRST_LAUNCHER, false);
		return b;
	}
	public static void setFirstLoad(Context context, boolean flag)
	{
		SharedPreferences sp = context.getSharedPreferences(TAG,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor  = sp.edit();
		editor.putBoolean(ISFIRST_LAUNCHER, flag);
		editor.commit();
	}

	// 电话号码
	private static final String NUMBER = "number";

	public static void savePhoneNumber(Context context, String phoneNumber) {
		SharedPreferences sp = context.getSharedPreferences(TAG,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor  = sp.edit();
		editor.putString(NUMBER,phoneNumber);
		editor.commit();
	}

	public static String getPhoneNumber(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TAG,
				Context.MODE_PRIVATE);
		return sp.getString(NUMBER, null);
	}

	//app信息
	private static final String UPDATE_VERSION = "update_version";
	public static void saveUpdateVersion(Context context, MVersionInfo versionInfo){
		SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor  = sp.edit();
		String json = new Gson().toJson(versionInfo);
		// The key update_version is a different string from the UpdateVersion key written by
		// setFristUpdate, so the two entries do not overwrite each other.
		editor.putString(UPDATE_VERSION,json);
		editor.commit();
	}
	public static MVersionInfo getUpdateVersion(Context context){
		SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		String json = sp.getString(UPDATE_VERSION, null);
		// Same JSON round trip as the user entry; with nothing saved this returns null.
		return new Gson().fromJson(json, MVersionInfo.class);
	}

	//zip
	private static final String ZIP_VERSION = "zip_version";
	public static void saveZipVersion(Context context, String zipVersion){
		SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor  = sp.edit();
		editor.putString(ZIP_VERSION,zipVersion);
		editor.commit();
	}
	public static String getZipVersion(Context context){
		SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		// With nothing saved this returns "1" rather than null.
		return sp.getString(ZIP_VERSION, "1");
	}


	/**
	 * 缓存数据 判断是否是 MIUI 系统
	 * 用的时候需要判断第一次是 true 还是 false. 如果是false. 就需要重新去判断了
	 */
	public static boolean isCacheMIUI(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(TAG,
				Context.MODE_PRIVATE);
		// The key is a literal both here and in setCacheMIUI, so the two spellings must stay
		// identical.
		boolean b = sp.getBoolean("isMIUI", false);
		return b;
	}
	/**
	 * 缓存数据 判断是否是 MIUI 系统
	 */
	public static void setCacheMIUI(Context context, boolean flag)
	{
		SharedPreferences sp = context.getSharedPreferences(TAG,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor  = sp.edit();
		editor.putBoolean("isMIUI", flag);
		editor.commit();
	}


	/**
	 * 缓存数据 判断是否是该版本的第一次升级，版本号不同时总是返回 true
	 */
	public static boolean isFristUpdate(Context context, String versionCode)
	{
		SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		// The flag reads true when it was never written.
		boolean b = sp.getBoolean("isFristUpdate", true);

		// The saved flag applies only to the version saved with it: after setFristUpdate(ctx,
		// false, "5"), asking with "5" returns false, while "6" or null returns true.
		if (sp.getString("UpdateVersion", "").equals(versionCode))
		{
			return b;
		}
		return true;
	}
	/**
	 * 缓存数据 保存是否是第一次升级软件以及对应的版本号
	 */
	public static void setFristUpdate(Context context, boolean flag, String versionCode)
	{
		SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor  = sp.edit();

		editor.putBoolean("isFristUpdate", flag);
		// Flag and version are written in one commit, so the stored flag always belongs to the
		// version stored beside it.
		editor.putString("UpdateVersion", versionCode);
		editor.commit();
	}

	private static final String BINDING_TYPE = "BINDING_TYPE";

	/**
	 *
	 * 功  能：保存绑定身份
	 * 参  数：int bindingtype
	 */
	public static void saveBindingType(Context context, int bindingtype){
		SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor  = sp.edit();
		editor.putInt(BINDING_TYPE,bindingtype);
		editor.commit();
	}

	public static int getBindingType(Context context){
		SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		// -1 is returned when no binding type has been saved.
		return sp.getInt(BINDING_TYPE, -1);
	}

	private static final String ISPOS_MN = "ISPOS_MN";
	public static boolean getPOSMN(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(TAG,
				Context.MODE_PRIVATE);

		// Reads false until setPOSMN(true) has been called.
		return sp.getBoolean(ISPOS_MN, false);
	}

	public static void setPOSMN(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences(TAG,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(ISPOS_MN, flag);
		editor.commit();
	}

	
	private static final String RWX = "RWX";
	public static boolean getRWX(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(TAG,
				Context.MODE_PRIVATE);

		// Reads false until setRWX(true) has been called.
		return sp.getBoolean(RWX, false);
	}

	public static void setRWX(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences(TAG,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(RWX, flag);
		editor.commit();
	}

}
