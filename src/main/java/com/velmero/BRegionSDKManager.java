/*
 * Runs an app-authorization handshake through a process-wide singleton configured by init with an
 * Activity, server address, secret key and client version. initData unpacks a Base64 JSON payload
 * from the launching Intent and checks it against the app's manifest meta-data. On success it
 * records the signing signature and sets code to 1. connect posts the collected fields as a form
 * to the token endpoint via GetAccessToken, and a Handler turns the reply into onComplete or
 * onError on the registered listener. Call init first, then registerAccessStateListener or
 * setData, then connect.
 */
package com.velmero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.velmero.net.GetAccessToken;
import com.velmero.utils.AnalysisUtils;
import com.velmero.utils.SignatureUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.FormBody;

public class BRegionSDKManager {

	private static final int ERROR_INIT = -1;//初始化失败
	/**
	 * The same -2 is the value GetAccessToken posts for failed requests and unreadable replies.
	 */
	private static final int ERROR_FAIL = -2;//获取access_token失败
	private static final int ERROR_CATCH = -3;//获取access_token异常

	/**
	 * 授权状态监听
	 * 
	 */
	public interface AccessStateListener {
		/**
		 * 授权成功
		 * 
		 */
		public void onComplete(HashMap info);
		
		/**
		 * 授权失败
		 * 
		 * @param errCode
		 *            错误码
		 * @param msg
		 *            错误描述
		 */
		public void onError(int errCode, String msg);
	}

	private String TAG = BRegionSDKManager.class.getSimpleName();
	private Map<String, Object> map;
	/**
	 * Starts as a path only; initData prefixes server_ip and httpClient may rewrite the scheme,
	 * and these changes persist across later calls.
	 */
	private String PLATFORM = "/bomp/auth/get_access_token";
	/**
	 * Holds the payload fields other than the three identity keys; the token reply is later merged
	 * in and the map is handed to onComplete.
	 */
	private HashMap<String, Object> result = new HashMap<String, Object>();

	/**
	 * app id
	 */
	public String getAppId() {
		return app_id;
	}

	/**
	 * Starts at 0; initData sets 1 on success and setError sets a negative value. connect refuses
	 * to run only when the value is negative.
	 */
	private int code; //错误码
	private Activity ctx; //上下文
	/**
	 * Static, so getAppId returns the app id from the most recent initData.
	 */
	private static String app_id; //appid
	private String secret_key; //键
	private String server_ip; //http的url
	private String client_version; //客户端版本

	private SSLSocketFactory factory; //工厂
	private String package_name;
	private String authenticationCode;
	private String signature;
	AccessStateListener mAccessStateListener;
	static BRegionSDKManager manager;

	public static BRegionSDKManager getInstance() {
		if (manager == null) {
			manager = new BRegionSDKManager();
		}

		return manager;
	}

	public void init(Context context, String server_ip, String secret_key, String client_version) {
		if (manager == null) {
			throw new IllegalStateException("出错了，请调用UMSDKManager.getInstance().init(Context)方法！");
		}
		if (context == null) {
			throw new IllegalArgumentException("出错了，参数Context不能为空！");
		}
		if (TextUtils.isEmpty(server_ip)) {
			throw new IllegalArgumentException("出错了，参数http不能为空！");
		}
		if (secret_key == null) {
			throw new IllegalArgumentException("出错了，参数secretKy不能为空！");
		}
		if(TextUtils.isEmpty(client_version)){
			throw new IllegalArgumentException("出错了，客户端版本不能为空！");
		}

		// An Activity is required because registerAccessStateListener reads ctx.getIntent() and
		// initData uses ctx's package manager.
		if (!(context instanceof Activity)) {
			throw new IllegalArgumentException("出错了，参数类型必须是Activity的Context！");
		}
		this.client_version = client_version;
		this.ctx = (Activity) context;
		this.secret_key = secret_key;
		this.server_ip = server_ip;
	}

	public void setData(Intent intent) {
		initData(intent);
	}
	void initData(Intent intent) {
		String info = intent.getStringExtra("info");//从bup的intent中获取data的参数，该参数是bup传过来的参数集
		// Without the extra, initialization fails with ERROR_INIT and nothing else is parsed.
		if (info == null) {
			setError(ERROR_INIT, "非法进入");
			return;
		}
		// Cleared so fields from an earlier launch do not carry over into this result.
		result.clear();

		byte[] b = Base64.decode(info, Base64.DEFAULT);
		// new String(b) decodes with the platform default charset.
		String jsonString = new String(b);//先解码再转string

		map = (Map<String, Object>) AnalysisUtils.getValue(jsonString);
		
		// The identity keys are stripped so that onComplete receives only the remaining payload
		// fields plus the token reply.
		result.putAll(map);
		result.remove("authentication_code");
		result.remove("app_id");
		result.remove("bundle_id");
		
		package_name = (String) map.get("bundle_id");
		authenticationCode = (String) map.get("authentication_code");
		app_id = (String) map.get("app_id");
		String http="";
		try {
			PackageManager packageManager = ctx.getPackageManager();
			Bundle  meta = packageManager.getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// The app id declared in the app's own manifest meta-data must later equal the
			// payload's app_id.
			http = meta.getString("BRegionAPPID");
		} catch (PackageManager.NameNotFoundException e) {
			// Execution continues with an empty value, so once the package name check passes, the
			// empty-value check below reports a second ERROR_INIT.
			setError(ERROR_INIT, "操作非法,读取本地appid非法！");
			e.printStackTrace();
			http = "";
		}

		// The checks run in this order and stop at the first failure, so the listener gets one
		// validation error per call.
		if (TextUtils.isEmpty(package_name)) {
			setError(ERROR_INIT, "操作非法,应用包名不正确！");
			return;
		}
		if (TextUtils.isEmpty(http)) {
			setError(ERROR_INIT, "操作非法,本地appid不正确！");
			return;
		}
		if (TextUtils.isEmpty(this.app_id)) {
			setError(ERROR_INIT, "操作非法,应用appid不正确！");
			return;
		}
		if (!TextUtils.equals(http, this.app_id)) {
			setError(ERROR_INIT, "操作非法,appid验证失败！");
			return;
		}
		if (TextUtils.isEmpty(this.authenticationCode)) {
			setError(ERROR_INIT, "操作非法,认证代码有误！");
			return;
		}
		//获取签名
		signature = SignatureUtils.parseSignature(ctx, package_name);
		// Only a real signature is URL-encoded; the literal "signature" and empty results are left
		// as they are, and if encoding throws, the raw value is kept.
		if (!TextUtils.isEmpty(signature) && !signature.equals("signature")) {
			try {
				signature = URLEncoder.encode(signature, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (!PLATFORM.contains(server_ip)) {//如果没包含http的url，就把http的url放到最前面
			PLATFORM = server_ip + PLATFORM;
		}
		// Reached only after every check passes, which marks the manager ready for connect.
		code = 1;
	}

	void setError(int code, String msg) {
		// The code is stored before notifying, so connect sees the failure even when no listener
		// is set.
		this.code = code;
		if (mAccessStateListener != null) {
			mAccessStateListener.onError(code, msg);
		}
	}

	void httpClient() {
		// Each field is concatenated with "", so a null field is sent as the text "null".
		FormBody formBody = new FormBody.Builder()
				.add("code", "" + authenticationCode)
				.add("app_id", "" + app_id)
				.add("secret_key", "" + secret_key)
				.add("client_type", "Android")
				.add("bundle_id", "" + package_name)
				.add("client_version", ""+client_version)
				.add("signature", "" + signature).build();
		if (!PLATFORM.startsWith("https:")) {
			PLATFORM = PLATFORM.replace("http", "https");
		}
		// Bound to the Looper of the thread that called connect, so listener callbacks run on that
		// thread.
		Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (mAccessStateListener == null) {
					return;
				}
				// what carries the server's ret value, or -2 when the request or parsing failed; 0
				// is the only value treated as success.
				if (msg.what < 0) {
					if(msg.obj != null){
						mAccessStateListener.onError(msg.what, (String)msg.obj);
					}else{
						mAccessStateListener.onError(msg.what, "网络请求失败");						
					}
				} else if (msg.what == 0) {
					Map<String ,Object> data = (Map<String, Object>) msg.obj;
					// Token reply fields are merged into the payload fields kept by initData,
					// overwriting any key that collides.
					result.putAll(data);
					mAccessStateListener.onComplete(result);
				} else {
					if (msg.obj != null && msg.obj instanceof Map) {
						Map<String ,Object> data = (Map<String, Object>) msg.obj;
						mAccessStateListener.onError((int)data.get("ret"), (String)data.get("msg"));
					}else{
						mAccessStateListener.onError(msg.what, "网络请求失败");
					}
				}
			};
		};
		new GetAccessToken(PLATFORM, formBody, handler).execute(true);
	}
	
	public void registerAccessStateListener(AccessStateListener accessCb) {
		// Registering a non-null listener re-runs initData on the Activity's launch Intent, so any
		// validation error reaches the listener synchronously inside this call.
		this.mAccessStateListener = accessCb;
		if (mAccessStateListener != null) {
			Intent intent = ctx.getIntent();
			if (intent == null) {
				return;
			}
			initData(intent);
		}
	}

	public void connect() {
		// Skips the request after a validation failure; without a listener nothing is sent, since
		// no one could receive the reply.
		if (code < 0) {
			return;
		}
		if (mAccessStateListener != null) {
			httpClient();
		}
	}

	public void unRegisterAccessStateListener() {
		// A reply that arrives after this is dropped by the Handler's null check.
		mAccessStateListener = null;
	}

	public SSLSocketFactory getCustomizedSSLSocketFactory() {
		if (factory == null)
			initCustomizedSSLSocketFactory();
		return null;
	}

	private void initCustomizedSSLSocketFactory() {
	}


	/**
	 * 返回到bregion（region）
	 */
	public static void backToBUP(Context context) {
		try {
			// Opens whichever installed activity handles this custom URI; the resolveActivity
			// check avoids ActivityNotFoundException when none is installed.
			Uri uri = Uri.parse("region://main.app");
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
