/*
 * Shows one menu page, remote or local, in a Cordova web view inside an activity that has its own
 * title bar, progress bar and error panel. onCreate reads the page URL and menu details from the
 * launching Intent. The Cordova base class then builds the web view through makeWebView, and the
 * activity loads the page, sets up the title bar and installs clients that drive the progress bar,
 * the title, the error panel and a one-time hand-off of a parameter to the page. The back key and
 * the close button both ask for confirmation before finishing. For the "pzlzz" code, a drop-down
 * menu lets the user close or continue a question, and the choice is posted to the server.
 */
package io.cordova.hellocordova.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.asiainfo.hnwsl.R;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.cordova.hellocordova.BaseCordovaActivity;
import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.bean.MLoginInfo;
import io.cordova.hellocordova.bean.MNewsInfo;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.util.RequestUtil;
import io.cordova.hellocordova.util.StatusBarUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.util.Utily;
import io.cordova.hellocordova.view.MyCustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;
import org.json.JSONObject;

public class WslHtmlActivity extends BaseCordovaActivity implements OnClickListener{

	private SystemWebView webView;

	private SystemWebViewEngine webViewEngine;

	private WslApplication app;
	private MLoginInfo.MUserInfo user;
	private String lastTitle = "";
	private String mUrl = "";	//页面URL
	private String code = "";	//页面编码
	private String menuId = "";	//页面ID
	private String menuName = "";	//页面名称
	private String menuType = "";	//菜单类型
	private String subType = "";	//子类型 1主流程 其他值为 非主流程
	private String param = "";	//传递参数

	private MNewsInfo info;
	/**
	 * Holds titles in arrival order. The first entry comes from the Intent and each
	 * onReceivedTitle appends one. onPageStarted reads the last entry, so the list must never be
	 * empty.
	 */
	private List<String> lastTitles = new ArrayList<String>();

	private ProgressBar progressBar;
	private LinearLayout layBack;
	private LinearLayout layRight;
	private LinearLayout layTitleFinish;
	private  FrameLayout layFrame;
	private TextView txtTitle;
	private ImageView imgRight;
	private boolean isShowTopBar;
	private TextView txtRight;
	private LinearLayout layError;
	private TextView errContent;
	private TextView errSetting;
	private FrameLayout layWeb;

	/**
	 * Cleared on the first onPageFinished that sends param, so the page receives param only once
	 * per activity instance.
	 */
	private boolean isFirst = true;//是否第一次传参
	private boolean isFucPage = false;//功能页面可刷新
	private Dialog myDialog;
	private boolean isShowBackBtn;
	private PopupWindow popupWindow;
	/**
	 * Items for the drop-down menu. It is filled only for code "pzlzz" with a question whose
	 * status is "2", and it stays empty otherwise.
	 */
	private List<String> array = new ArrayList<String>();
	private Dialog dialog;
	private ListView lv_group;
	/**
	 * Text for the error panel. initLoadUrl replaces it for local pages before initView copies it
	 * into errContent.
	 */
	private String errMsg = "页面加载失败，请检查网络";
	/**
	 * Token seen at creation. onResume compares it with the current token to decide whether to
	 * reload the page.
	 */
	private String oldToken = "";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = WslApplication.getInstance();
		setContentView(R.layout.activity_progress);
		user = app.getLoginUser();
		// Remembered before any load so that the first onResume does not reload a page that has
		// just been loaded.
		oldToken = WslApplication.accessToken;

		lastTitle = getIntent().getStringExtra("title");
		code = getIntent().getStringExtra("code");
		menuId = getIntent().getStringExtra("menuId");
		menuName = getIntent().getStringExtra("menuName");
		menuType = getIntent().getStringExtra("menuType");
		subType = getIntent().getStringExtra("subType");
		mUrl = getIntent().getStringExtra("url");
		param = getIntent().getStringExtra("param");
		info = (MNewsInfo) getIntent().getSerializableExtra("questionInfo");
		isShowBackBtn = getIntent().getBooleanExtra("isShowBackBtn", true);
		isFucPage = getIntent().getBooleanExtra("isFucPage",false);
		// Seeds the title list so that onPageStarted always finds an entry. The Intent extra may
		// be null.
		lastTitles.add(lastTitle);
		// The Cordova base init calls makeWebView and createViews, which set webView and
		// webViewEngine. It has to run after setContentView and before initLoadUrl and
		// initWebView, which use those fields.
		super.init();
		initLoadUrl();
		initView();
		initWebView();
	}

	public void initLoadUrl(){
		// A null code becomes "" so that the later code.equals calls in initView and
		// onReceivedTitle cannot throw.
		if(TextUtils.isEmpty(code))
			code = "";
		if(!TextUtils.isEmpty(mUrl)) {
			if(!TextUtils.isEmpty(code) && (code.equals("pzlsb") || code.equals("pzlzz"))){
				if(mUrl.startsWith("http"))
					loadUrl(mUrl);
				else
					ToastUtil.alertToast(this,"无法加载该URL："+mUrl);
			}else{
				if(mUrl.startsWith("http")){//远程地址
					loadUrl(mUrl);
				}else{//本地地址
					// The file check applies only outside debug builds. There a missing file is
					// reported with event code "410001", and a dialog finishes the activity when
					// tapped.
					if(!Utily.fileIsExists(mUrl) && !WslApplication.isDebug){//加载的文件已损坏
						Utily.getAPPCheckNum("410001", "本地菜单页面无法访问", "路径："+mUrl+"|原因:"+Utily.fileIsExistsHint(mUrl)+"|"+Build.VERSION.RELEASE+"|"+Build.MODEL ,"", "3", "");
						myDialog = MyCustomDialog.createNoticeDialog2(this, "确定", "file://" + mUrl + "\n本地页面文件未找到或已损坏，请重试", new OnClickListener() {
							@Override
							public void onClick(View v) {
								myDialog.dismiss();
								finish();
							}
						},true);
						myDialog.show();
					}else{
						errMsg = "本地页面文件未找到或已损坏,请退出重试";
						loadUrl("file://" + mUrl);
					}
				}
			}

			String isHumanInvolved = "0";
			// Marks menu IDs "100001" and "100002" with "1" in the visit report, and every other
			// ID with "0".
			if("100001".equals(menuId) || "100002".equals(menuId)){
				isHumanInvolved = "1";
			}

			String checkMenuType = "";
			if(!TextUtils.isEmpty(menuType) && "".equals(menuType))
				checkMenuType = menuType;
			if(!TextUtils.isEmpty(menuId))
				Utily.getAPPCheckNum(menuId,menuName+"|Android",mUrl,"",isHumanInvolved,checkMenuType);

		}else{
			finish();
		}
	}

	/**
	 * Sets up the title bar. The left back area is always hidden. When isShowBackBtn is false, the
	 * finish button is hidden and the top frame is pushed down by the status bar height, because
	 * the status bar is made translucent. The right button shows an add icon that opens the menu
	 * for "pzlzz", or a refresh icon that reloads the page for function pages.
	 */
	public void initView(){
		StatusBarUtil.setStatusBarTraslucent(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		txtTitle = (TextView) findViewById(R.id.txt_title);

		layBack = (LinearLayout) findViewById(R.id.lay_title_left);
		layBack.setVisibility(View.GONE);
		layTitleFinish = (LinearLayout) findViewById(R.id.lay_title_finish);
		if(!isShowBackBtn) {
			layFrame = (FrameLayout) findViewById(R.id.lay_topframe);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.topMargin = Utily.getStatusBarHeight(this);
			layFrame.setLayoutParams(params);
			layTitleFinish.setVisibility(View.GONE);
		}else{
			layTitleFinish.setVisibility(View.VISIBLE);
			layTitleFinish.setOnClickListener(this);
		}

		layWeb = (FrameLayout) findViewById(R.id.main_content);
		layError = (LinearLayout) findViewById(R.id.loading_error);
		errContent = (TextView) findViewById(R.id.error_content);
		errSetting = (TextView) findViewById(R.id.txt_gosetting);
		errContent.setText(errMsg);
		errSetting.setText("重新加载");
		errSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layWeb.setVisibility(View.VISIBLE);
				layError.setVisibility(View.GONE);
				loadUrl(mUrl.startsWith("http") ? mUrl : "file://" + mUrl);
			}
		});
		layError.setVisibility(View.GONE);

		layRight = (LinearLayout) findViewById(R.id.lay_title_right);
		if(code.equals("pzlzz")) {
			layRight.setVisibility(View.VISIBLE);
			txtRight = (TextView) findViewById(R.id.txt_title_right);
			imgRight = (ImageView) findViewById(R.id.img_refresh);
			txtRight.setVisibility(View.GONE);
			imgRight.setVisibility(View.VISIBLE);
			imgRight.setImageDrawable(getResources().getDrawable(R.mipmap.right_add));
			layRight.setOnClickListener(this);

			// Close and continue are offered only for status "2". With any other status the popup
			// opens with an empty list.
			if(info != null && "2".equals(info.getStatus())){
				array.add("关闭问题");
				array.add("继续处理");
			}
		}else if(isFucPage){//判断功能页面是否可刷新
			layRight.setVisibility(View.VISIBLE);
			txtRight = (TextView) findViewById(R.id.txt_title_right);
			imgRight = (ImageView) findViewById(R.id.img_refresh);
			txtRight.setVisibility(View.GONE);
			imgRight.setVisibility(View.VISIBLE);
			imgRight.setImageDrawable(getResources().getDrawable(R.mipmap.right_refresh));
			layRight.setOnClickListener(this);
		}else{
			layRight.setVisibility(View.GONE);
		}
	}

	//初始化webview
	@SuppressWarnings("deprecation")
	public void initWebView(){
		// Appends "-wslapp;android" to the existing user agent. The page loads with the cache off
		// and with DOM storage and geolocation on.
		String oldUserAgent = webView.getSettings().getUserAgentString();
		webView.getSettings().setUserAgentString(oldUserAgent + "-wslapp;android");
		webView.getSettings().setCacheMode(webView.getSettings().LOAD_NO_CACHE);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.setWebViewClient(new SystemWebViewClient(webViewEngine) {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.d("onPageFinished", "##---> progress = 100 url = " + url);
				progressBar.setProgress(100);
				progressBar.setVisibility(View.GONE);
				// After the first finished load, calls the page function alertParam with the fixed
				// page name and param. JSONObject.quote makes param a JavaScript string literal,
				// so {"a":1} is passed as "{\"a\":1}" and its quotes cannot end the call early.
				if(!TextUtils.isEmpty(param) && isFirst){
					isFirst = false;
					String arg = "convergednew.html";
					String url1 = "javascript:alertParam('" + arg + "',"+JSONObject.quote(param)+")";
					Log.d("WslHtmlActivity","arg = "+arg+","+param);
					loadUrl(url1);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setProgress(0);
				progressBar.setVisibility(View.VISIBLE);
				// Restores lastTitle from the newest title before the new page supplies its own.
				lastTitle = lastTitles.get(lastTitles.size()-1);
			}

			// 微信支付地址交给系统打开
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// WeChat pay links go to the system through ACTION_VIEW, and returning true stops
				// the web view from loading them. Returning false lets the web view load every
				// other URL itself.
				if (!TextUtils.isEmpty(url)&&url.startsWith("weixin://wap/pay?")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
					return true;
				}
				return false;

			}

			@Override
			@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// Only failures of the main page switch to the error panel. Failed images, scripts
				// and other subresources are ignored.
				if (request.isForMainFrame()) {
					view.loadUrl("about:blank"); // 避免出现默认的错误界面
					layWeb.setVisibility(View.GONE);
					layError.setVisibility(View.VISIBLE);
					txtTitle.setText("沃受理");
				}
			}

			@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
				String url = request.getUrl().toString();
				Log.d("onReceivedHttpError","##-当前URL："+url);
				// Reacts only when the failing URL is exactly mUrl and the status is 404 or 500.
				// Other requests and other status codes leave the page as it is.
				if(url.equals(mUrl)){
					int errorCode = errorResponse.getStatusCode();
					if (404 == errorCode || 500 == errorCode) {
						view.loadUrl("about:blank"); // 避免出现默认的错误界面
						layWeb.setVisibility(View.GONE);
						layError.setVisibility(View.VISIBLE);
						txtTitle.setText("沃受理");
					}
				}

			}
		});
		webView.setWebChromeClient(new SystemWebChromeClient(webViewEngine) {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				progressBar.setProgress(progress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Log.d("onReceivedTitle","##---> title = "+title);
				// The title comes from the code first, then from menuId "9999", then from the page
				// title, with "沃受理" used when that title is empty.
				if(code.equals("pzlzz")){
					txtTitle.setText("问题处理");
				}else if("9999".equals(menuId))
					txtTitle.setText("提问");
				else
					txtTitle.setText(TextUtils
							.isEmpty(title) ? "沃受理" : title);
				// Every received title is appended, empty or null ones included.
				lastTitles.add(title);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				Log.d("GeolocationPermissions","###onGeolocationPermissionsShowPrompt");
				// Grants geolocation to every origin without asking the user. The last argument
				// asks the web view to keep the grant.
				callback.invoke(origin, true, true);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A changed, non-null access token reloads the page so that it runs with the new token. A
		// null token never triggers a reload.
		if(WslApplication.accessToken != null && !WslApplication.accessToken.equals(oldToken)){
			oldToken = WslApplication.accessToken;
			initLoadUrl();
		}
	}

	@Override
	protected CordovaWebView makeWebView() {
		webView = (SystemWebView) findViewById(R.id.cordovaWebView);

		webViewEngine = new SystemWebViewEngine(webView);

		return new CordovaWebViewImpl(webViewEngine);
	}

	@Override
	protected void createViews() {
		if (preferences.contains("BackgroundColor")) {
			int backgroundColor = preferences.getInteger("BackgroundColor",
					Color.BLACK);
			// Background of activity:
			appView.getView().setBackgroundColor(backgroundColor);
		}
		appView.getView().requestFocusFromTouch();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// With a menuId the user confirms with the short message. Without one the activity
			// closes at once.
			case R.id.lay_title_finish:
				if(!TextUtils.isEmpty(menuId))
					exitDialog(false);
				else
					finish();
				break;
			case R.id.lay_title_right:
				if(isFucPage){//功能页面刷新
					initLoadUrl();
				}else{
					// Anchors the popup to the title bar.
					showPopupWindow(findViewById(R.id.lay_title));
				}
				break;

		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0){
					exitDialog(true);
				}
				return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Shows the longer warning about the order not being completed only when subType is "1" and
	 * the back key opened the dialog. The close button always shows the short question.
	 */
	private void exitDialog(boolean isBackKey){
		myDialog = MyCustomDialog.createNoticeDialog(this, "提示", (!TextUtils.isEmpty(subType) && "1".equals(subType) && isBackKey)?
				"是否退出当前业务？如交付流程未到完成环节，强行退出，将导致订单无法竣工。":"是否退出当前业务？", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(myDialog != null && myDialog.isShowing()){
					myDialog.dismiss();
				}
				finish();
			}
		});
		myDialog.show();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@SuppressWarnings("deprecation")
	private void showPopupWindow(View anchor) {
		// The list and popup are built once, and later calls reuse them with the same array. The
		// popup is 150 dp wide. The x offset is the screen width minus half the popup width: on a
		// 1080 px screen with a 450 px popup it is 1080 - 225 = 855, and the popup appears 6 px
		// below the anchor.
		int width = Utily.getScreenW(this);
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			lv_group = new ListView(this);
			lv_group.setBackgroundDrawable(getResources().getDrawable(R.drawable.shapes_jb_bg));
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.item_main_pop, array);
			lv_group.setAdapter(adapter);
			int widthPop = Utily.dip2px(this,150);
			popupWindow = new PopupWindow(lv_group, widthPop, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 这个是为了点击"返回Back"也能使其消失,并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int xPos = - popupWindow.getWidth() /2 + width;

		popupWindow.showAsDropDown(anchor, xPos, 6);

		// The item listener is set again on every show and replaces the previous one.
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				// Asks for confirmation with the item's label. The row position then selects the
				// service: 0 closes the question and 1 continues it.
				String arg = "是否要"+array.get(position)+"?";
				myDialog = MyCustomDialog.createNoticeDialog(WslHtmlActivity.this, "提示", arg, new OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
						requestCloseQuestion(position);
					}
				});
				myDialog.show();
			}
		});

	}

	/**
	 * Shows a progress dialog and posts the request. The body holds the question token, the
	 * operator account and the problem ID, and RequestUtil wraps it with the access token and
	 * service code. It is sent form-encoded to Global.IP with 15 s connect, 100 s read and 300 s
	 * write timeouts. Either callback dismisses the progress dialog.
	 */
	private void requestCloseQuestion(int index) {
		dialog = MyCustomDialog.createProgressDialog(this,"提交中...");
		dialog.show();
		String account = WslApplication.getInstance().getLoginInfo().getOperatorId();
		String serviceCode = "api.wsl.app.wslserver.woknow.continue";
		// Index 0 selects finishOrder. Every other index keeps the continue service.
		if(index == 0)//关闭问题
			serviceCode = "api.wsl.app.wslserver.woknow.finishOrder";
		JSONObject json = new JSONObject();
		try {
			json.put("token", WslApplication.wzdToken);
			json.put("userAccount",account);
			json.put("problemId",info.getProblemid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String params = RequestUtil.requestParams(
				WslApplication.accessToken,
				serviceCode, json.toString());
		OkHttpUtils.postString()
				.url(Global.IP)
				.mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
				.content(params)
				.build().connTimeOut(15000).readTimeOut(100000).writeTimeOut(300000).execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				if(dialog != null)
					dialog.dismiss();
				ToastUtil.alertToast(WslHtmlActivity.this,"请求失败");
			}

			@Override
			public void onResponse(String response) {
				if(dialog != null)
					dialog.dismiss();
				try {
					JSONObject responseObj = new JSONObject(response);
					String resultJson = responseObj.getString("code");
					// Code "0000" shows a notice whose button finishes the activity. Any other
					// code goes to RequestUtil.requestError. A response that is not JSON, or has
					// no code field, is only logged, and the user sees nothing.
					if (resultJson.equals("0000")) {// 请求成功
						myDialog = MyCustomDialog.createSureNoticeDialog(WslHtmlActivity.this,"提示", "已通知沃知道平台处理,请返回首页。", new OnClickListener() {
							@Override
							public void onClick(View v) {
								myDialog.dismiss();
								finish();
							}
						});
						myDialog.show();
					} else {
						RequestUtil.requestError(WslHtmlActivity.this,responseObj);
					}


				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});



	}
}
