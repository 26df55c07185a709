/*
 * A Cordova plugin that maps action names sent from the web layer to native Android work. Some
 * actions return data to JavaScript: the logged-in user, config, location, clipboard text and
 * Wi-Fi info. Others open native screens, close the host activity or save an image. Immediate
 * replies go through echo, often from Cordova's thread pool. Signing and QR payment start an
 * activity for result and answer later from onActivityResult, using the callbackContext field that
 * execute stored. Each action that sets that field overwrites it, so a late result answers the
 * most recently stored callback.
 */
package org.apache.cordova.myplugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.support.annotation.RequiresApi;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.activity.CBNofillorderActivity;
import io.cordova.hellocordova.activity.LoginActivity;
import io.cordova.hellocordova.activity.NofillorderActivity;
import io.cordova.hellocordova.activity.WslHtmlActivity;
import io.cordova.hellocordova.activity.pluginclass.PayQRCodeClass;
import io.cordova.hellocordova.activity.pluginclass.QueryNofillorderClass;
import io.cordova.hellocordova.bean.MLoginInfo;
import io.cordova.hellocordova.tools.ActivitysManager;
import io.cordova.hellocordova.tools.GsonFriend;
import io.cordova.hellocordova.util.ShareprenceUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.util.Utily;
import io.cordova.hellocordova.view.MyCustomDialog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParamPlugin extends CordovaPlugin {

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult, next
	 * to the literal 202 case there.
	 */
	private final int NOFILLORDER_SIGN    = 0x901;//扫码绑定 扫码无纸化业务
	private final int FINISH_ACTIVITY     = 0x902;//关闭 当前界面
	private final int PAY_QRCODE     = 0x903;//支付 二维码

	/**
	 * Callback saved by execute so that onActivityResult can answer sign and pay actions after
	 * their activity returns.
	 */
	private CallbackContext callbackContext;
	/**
	 * Set to this plugin on every execute call; jumpMenuActivityNew passes it as the plugin that
	 * receives activity results.
	 */
	private CordovaPlugin commd;
	/**
	 * Shared by the save_img and wifiinfo dialogs; each new dialog replaces the reference, and the
	 * click handlers check it before dismissing.
	 */
	private Dialog myDialog;

	@RequiresApi(api = 23)
	@Override
	public boolean execute(String action, JSONArray args, final CallbackContext callbackContext)
			throws JSONException {
		Log.d("ParamPlugin", "收到Action:" + action);
		commd = this;
		// When no user is logged in, this branch falls through to return false, so Cordova treats
		// the call as an unhandled action instead of replying.
		if (action.equals("user_info")) {
			this.callbackContext = callbackContext;
			final MLoginInfo.MUserInfo userInfo = WslApplication.getInstance().getLoginUser();
			Log.d("ParamPlugin", "UserInfo:" + (userInfo != null ? userInfo.toJsonString() : null));
			if (userInfo != null) {
				final ParamPlugin echoin = this;
				this.cordova.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						echoin.echo(userInfo.toJsonString(), callbackContext);
					}
				});
				return true;
			}

		} else if (action.equals("config_info")) {
			this.callbackContext = callbackContext;
			final String configInfo = WslApplication.getInstance().getConfigJson();
			Log.d("ParamPlugin", "config_info:" + configInfo);
			// A null or empty config also falls through to return false.
			if (!TextUtils.isEmpty(configInfo)) {
				final ParamPlugin echoin = this;
				this.cordova.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						echoin.echo(configInfo, callbackContext);
					}
				});
				return true;
			}
		} else if (action.equals("nofillorder_sign")) {
			this.callbackContext = callbackContext;
			Log.d("message:", args.getString(0));
			// getString throws JSONException when index 0 is absent, so a trade id is required;
			// Base64 is optional and defaults to "".
			String TradeId=args.getString(0);
			String Base64="";
			if(args.length()>1){
				Base64= args.getString(1);
			}
			Intent intent = new Intent().setClass(this.cordova.getActivity(), NofillorderActivity.class);
			intent.putExtra("Base64", Base64);
			intent.putExtra("TradeId", TradeId);
			// No reply is sent here; the callback is answered only when the activity returns
			// RESULT_OK under NOFILLORDER_SIGN.
			this.cordova.startActivityForResult(this, intent, NOFILLORDER_SIGN);
			return true;
		}else if (action.equals("pay_qrcode")) {
			this.callbackContext = callbackContext;
			Log.d("message:", args.getString(0));
			// Indices 0 to 4 and 6 are read unconditionally, so fewer than seven arguments throws
			// before any screen opens; busiType is index 4, busiNo index 6, Extend index 5.
			String paymentId=args.getString(0);
			String orderId=args.getString(1);
			String orderMoney=args.getString(2);
			String orderDesc=args.getString(3);
			String busiNo=args.getString(6);
			String busiType=args.getString(4);
			String Extend="";
			if(args.length()>5){
				Extend= args.getString(5);
			}
			Intent intent = new Intent().setClass(this.cordova.getActivity(), PayQRCodeClass.class);
			intent.putExtra("paymentId", paymentId);
			intent.putExtra("orderId", orderId);
			intent.putExtra("orderMoney", orderMoney);
			intent.putExtra("orderDesc", orderDesc);
			intent.putExtra("busiNo", busiNo);
			intent.putExtra("busiType", busiType);
			intent.putExtra("Extend", Extend);
			// The reply arrives later in onActivityResult under PAY_QRCODE.
			this.cordova.startActivityForResult(this, intent, PAY_QRCODE);
			return true;
		}else if (action.equals("finish_activity")) {
			this.callbackContext = callbackContext;
			// Closes the host activity without answering the callback.
			this.cordova.getActivity().finish();
			return true;
		} else if (action.equals("loginout")) {
			this.callbackContext = callbackContext;
			Activity activity = this.cordova.getActivity();
			// All tracked activities are popped first; the login screen is opened only when both
			// getPOSMN and getRWX return false.
			ActivitysManager.getInstance().popAllActivity();
			if (!ShareprenceUtil.getPOSMN(activity) && !ShareprenceUtil.getRWX(activity)) {
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivity(intent);
			}
			activity.finish();
			return true;
		} else if (action.equals("close_activity")) {
			this.callbackContext = callbackContext;
			this.cordova.getActivity().finish();
			return true;
		} else if (action.equals("jump_activity")) {
			this.callbackContext = callbackContext;

			// URLs starting with "http" pass unchanged and keep the "pzlsb" code. A path like
			// "/pages/a.html" becomes FILE_ZIP_HTML + "/pages/a.html" outside debug, or
			// "/android_asset/pages/a.html" in debug. Both that case and any other form send an
			// empty code.
			String url = args.getString(0);
			String param = "";
			String token = "pzlsb";
			if(url.startsWith("http")){
			}else if(url.startsWith("/")){
				if (!WslApplication.isDebug) {
					url =WslApplication.FILE_ZIP_HTML+url;
				}else{
					url ="/android_asset"+url;
				}
				token="";
			}else{
				token="";
			}
			if (args.length() > 1) {
				param = args.getString(1);
			}
			Log.d("ParamPlugin", "jump_activity--url =  "+url+param);
			Intent intent = new Intent().setClass(this.cordova.getActivity(), WslHtmlActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("param", param);
			intent.putExtra("code", token);
			this.cordova.getActivity().startActivity(intent);
			return true;
		} else if (action.equals("open_menu")) {
			this.callbackContext = callbackContext;
			// The menu JSON is parsed into a MenuListEntity; a null parse result does nothing, and
			// true is returned either way without answering the callback.
			try {
				String menudata = args.getString(0);
				GsonFriend<MLoginInfo.MenuListEntity> myGson = new GsonFriend<MLoginInfo.MenuListEntity>(MLoginInfo.MenuListEntity.class);
				MLoginInfo.MenuListEntity menu = myGson.parseObjectFree(menudata);
				if (menu != null) {
					jumpMenuActivityNew(this.cordova,menu);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		} else if (action.equals("menu_update")) {
			// Only raises the global flag; the callback is neither stored nor answered.
			if (!WslApplication.hasMenuUpdate) WslApplication.hasMenuUpdate = true;
			return true;
		} else if (action.equals("jump_pay")) {
			this.callbackContext = callbackContext;

			// Unlike jump_activity, the URL is passed as given and the code is always "pzlsb".
			String url = args.getString(0);
			String param = "";
			if (args.length() > 1) {
				param = args.getString(1);
			}
			Log.d("ParamPlugin", "jump_pay--url =  "+url+param);
			Intent intent = new Intent().setClass(this.cordova.getActivity(), WslHtmlActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("param", param);
			intent.putExtra("code", "pzlsb");

			this.cordova.getActivity().startActivity(intent);
			return true;
		}  else if (action.equals("nofillorder_query")) {
			this.callbackContext = callbackContext;
			Log.d("message:", args.getString(0));
			String TradeId=args.getString(0);
			String AcceptDate="";
			if(args.length()>1){
				AcceptDate= args.getString(1);
			}

			Intent intent = new Intent().setClass(this.cordova.getActivity(), QueryNofillorderClass.class);
			intent.putExtra("AcceptDate", AcceptDate);
			intent.putExtra("TradeId", TradeId);
			// Started with plain startActivity, so no result or callback reply comes back from
			// this screen.
			this.cordova.getActivity().startActivity(intent);
			return true;
		}else if (action.equals("save_img")) {
			// The dialog is built on the UI thread. Its two buttons differ only in the final
			// boolean passed to saveImageToGallery. The callback is never answered.
			final CordovaInterface cordova = this.cordova;
			final String url = args.length() > 0 ? args.getString(0) : "";
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					myDialog = MyCustomDialog.createSaveShareDialog(cordova.getActivity(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The isShowing check means a second tap after dismissal does not
							// start another download.
							if (myDialog != null && myDialog.isShowing()) {
								myDialog.dismiss();
								// Glide loads the bitmap asynchronously. The file is named "/wsl_"
								// plus the current time in milliseconds, and a null bitmap is
								// skipped.
								Glide.with((Activity) cordova.getActivity())
										.load(url)
										.asBitmap()
										.into(new SimpleTarget<Bitmap>() {
											@Override
											public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
												if (resource != null) {
													long id = System.currentTimeMillis();
													Utily.saveImageToGallery(cordova.getActivity(), resource, "/wsl_" + id, false);
												}
											}
										});
							}
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (myDialog != null && myDialog.isShowing()) {
								myDialog.dismiss();
								Glide.with((Activity) cordova.getActivity())
										.load(url)
										.asBitmap()
										.into(new SimpleTarget<Bitmap>() {
											@Override
											public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
												if (resource != null) {
													long id = System.currentTimeMillis();
													Utily.saveImageToGallery(cordova.getActivity(), resource, "/wsl_" + id, true);
												}
											}
										});
							}
						}
					});
					myDialog.show();
				}
			};
			this.cordova.getActivity().runOnUiThread(runnable);
			return true;
		} else if (action.equals("wsllocation")) {
			this.callbackContext = callbackContext;
			// Longitude and Latitude are read from the shared location map as Double and converted
			// by gaoDeToBaidu; a reply is sent only when the result has "Latitude", otherwise the
			// branch falls through to false.
			final JSONObject loc = Utily.gaoDeToBaidu((Double)WslApplication.location.get("Longitude"),(Double)WslApplication.location.get("Latitude"));
			Log.d("ParamPlugin", "loc:"+loc);
			if(loc!=null&&loc.has("Latitude")){
				final ParamPlugin echoin = this;
				this.cordova.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						echoin.echo(loc.toString(), callbackContext);
					}
				});
				return true;
			}
		}  else if (action.equals("copytxt")) {
			// A missing argument copies an empty string; a toast confirms the copy and no callback
			// reply is sent.
			String msg = args.length() > 0 ? args.getString(0) : "";
			ClipboardManager cmb = (ClipboardManager) cordova.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(msg); // 将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
			ToastUtil.alertToast(this.cordova.getActivity(), "复制成功，可以去粘贴了。");
			return true;
		} else if (action.equals("pastetxt")) {
			this.callbackContext = callbackContext;
			String txt;
			ClipboardManager cmb = (ClipboardManager) cordova.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			// Clipboard text is echoed, so empty text produces an error reply; when the clipboard
			// has no text, success is sent with "".
			if (cmb.hasText()){
				txt=cmb.getText().toString();
				final ParamPlugin echoin = this;
				final String str= txt;
				this.cordova.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						echoin.echo(str, callbackContext);
					}
				});
			} else {
				callbackContext.success("");
			}			return true;
		}else if (action.equals("wifiinfo")) {
			this.callbackContext = callbackContext;
			final ParamPlugin echoin = this;
			// Runs on the UI thread because it may show a dialog; with Wi-Fi off, "-1" is sent
			// only after the user taps the dialog button.
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					if(checkWifiIsEnable()){
						// An empty scan result makes echo send an error instead of success.
						String wifiinfo  = Utily.ScanWifiInfo(cordova.getActivity());
						echoin.echo(wifiinfo, callbackContext);
					}else{
						myDialog = MyCustomDialog.createSureNoticeDialog(cordova.getActivity(), "提示", "手机WiFi未打开，请打开手机WiFi开关后重试。", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (myDialog != null) myDialog.dismiss();
								echoin.echo("-1", callbackContext);
							}
						});
						myDialog.show();
					}
				}
			};
			this.cordova.getActivity().runOnUiThread(runnable);
			return true;
		}

		// Reached by unknown actions and by the user_info, config_info and wsllocation cases that
		// found no data.
		return false;
	}

	private void echo(String message, CallbackContext callbackContext) {
		// Null or empty messages are reported as an error with a fixed text, everything else as
		// success.
		if (message != null && message.length() > 0) {
			callbackContext.success(message);
		} else {
			callbackContext.error("Expected one non-empty string argument.");
		}
	}


	@SuppressLint("LongLogTag")
	@Override
	public void onActivityResult(int requestCode, int resultCode ,  Intent intent) {
		Log.i("ParamPlugin", "##onActivityResult " + "执行了");
		String barcode;
		// The 202 case needs a barcode with ":" that splits into more than four parts with a
		// non-empty first part. "F1:a:b:c:d" gives five parts and opens CBNofillorderActivity with
		// the whole barcode. "F1:a:b:c:" gives four, since split drops trailing empty strings, and
		// is rejected with a toast.
		switch (requestCode) {
			case 202:
				if (Activity.RESULT_OK == resultCode) {
					barcode = intent.getStringExtra("barcode");
					if (TextUtils.isEmpty(barcode) || !barcode.contains(":")) {
						ToastUtil.alertToast(this.cordova.getActivity(), "扫描数据返回异常,请扫描无纸化订单二维码");
						return;
					}
					Log.d("onActivity barcode", barcode);
					String[] strArray = barcode.split(":");
					if (strArray.length <= 4) {
						ToastUtil.alertToast(this.cordova.getActivity(), "扫描数据返回异常,请扫描无纸化订单二维码");
						return;
					}
					String flowno = strArray[0];
					if (TextUtils.isEmpty(flowno)) {
						ToastUtil.alertToast(this.cordova.getActivity(), "未获取到订单流水号,请重试");
						return;
					}
					Intent intent1 = new Intent(cordova.getActivity(), CBNofillorderActivity.class);
					intent1.putExtra("QrcodeInfo", barcode);
					cordova.getActivity().startActivity(intent1);
				}
				break;
			// On RESULT_OK the "sign_ok" extra is echoed to the stored callback; other result
			// codes leave the callback unanswered.
			case NOFILLORDER_SIGN:
				if (Activity.RESULT_OK == resultCode) {
					String msg = (String) intent.getExtras().getString("sign_ok");
					Log.i("SignPlugin onActivityResult", msg);
					this.echo(msg,callbackContext);
				}
				break;
			// Same pattern as signing, using the "pay_ok" extra.
			case PAY_QRCODE:
				if (Activity.RESULT_OK == resultCode) {
					String msg = (String) intent.getExtras().getString("pay_ok");
					Log.i("PayPlugin onActivityResult", msg);
					this.echo(msg,callbackContext);
				}
				break;
		}
	}

	private boolean checkWifiIsEnable() {
		// A null WifiManager is treated as Wi-Fi disabled.
		WifiManager wifiManager = (WifiManager) cordova.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifiManager != null && wifiManager.isWifiEnabled() ;
	}



	/**
	 * 打开链接选中的页面。
	 *
	 * @param entity menu
	 */

	public void  jumpMenuActivityNew(CordovaInterface ci, MLoginInfo.MenuListEntity entity) {
		Class<?> clazz = null;
		String url = entity.getRightUrl();
		// A null main type becomes "" so the startsWith check cannot throw.
		String typeid = TextUtils.isEmpty(entity.getRightMainType()) ? "" : entity.getRightMainType();
		// For types starting with "107", rightUrl is used as a class name loaded by reflection; an
		// unknown class prints the stack trace and opens nothing.
		if (typeid.startsWith("107")) {
			try {
				clazz = Class.forName(url);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			if (clazz != null) {
				Intent intent = new Intent(ci.getActivity(), clazz);
				String subtype = entity.getRightSubType();
				// Any subtype other than empty or "201" is parsed as the request code, for example
				// "202" routes the result to the barcode case in onActivityResult; a non-numeric
				// subtype throws NumberFormatException.
				if (!TextUtils.isEmpty(subtype) && !"201".equals(subtype)) {
					int code = Integer.parseInt(subtype);
					ci.startActivityForResult(commd,intent,code);
				} else {
					ci.getActivity().startActivity(intent);
				}
			}
		} else {
			// All other menu types are handed to Utily.jumpMenuActivityNew.
			Utily.jumpMenuActivityNew(ci.getActivity(), entity);
		}
	}

}
