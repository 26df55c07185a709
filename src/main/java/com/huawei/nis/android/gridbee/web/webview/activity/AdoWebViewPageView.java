/*
 * Hosts an AdoWebView inside a frame layout for an activity and serves as the AdoWebViewProxy that
 * the bridge objects, clients and callback manager talk to. The host must call onCreate(url)
 * before the other lifecycle or result methods, because onCreate inflates the layout, builds the
 * web view, wires the clients and registers the "android" and "adobridge" APIs. Until then webView
 * and adoApi are null. Title-bar, load and GPS requests go to the listener. Activity results go to
 * adoApi, the callback manager or the chrome client. A failed load swaps the web view for a status
 * panel with a reload button.
 */
package com.huawei.nis.android.gridbee.web.webview.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.huawei.nis.android.gridbee.R;
import com.huawei.nis.android.gridbee.intent.SecurityIntentDecorator;
import com.huawei.nis.android.gridbee.location.GlobalGps;
import com.huawei.nis.android.gridbee.utils.FileUtils;
import com.huawei.nis.android.gridbee.utils.UriUtils;
import com.huawei.nis.android.gridbee.web.webview.AdoWebChromeClient;
import com.huawei.nis.android.gridbee.web.webview.AdoWebView;
import com.huawei.nis.android.gridbee.web.webview.AdoWebViewProxy;
import com.huawei.nis.android.gridbee.web.webview.IntentKeyValue;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackCodeManager;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackData;
import com.huawei.nis.android.gridbee.web.webview.jsapi.JsApiCallBackManager;
import com.huawei.nis.android.gridbee.web.webview.manager.VideoImpl;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdoWebViewPageView extends FrameLayout implements AdoWebViewProxy {

    public AdoWebView webView;

    public Activity activity;

    public AdoWebViewPageViewListener listener;

    public AdoWebChromeClient webChromeClient;

    public AdoApiActivity adoApi;

    /**
     * Set by loadError and cleared before each reload. loadPageFinish reads it to choose between
     * the error panel and the web view.
     */
    public boolean isLoadError;

    public LinearLayout llStatusContainer;

    public TextView tvContent;

    /**
     * Starting URL from onCreate. onBackPressed compares the current page against it to choose
     * between web history and closing the activity.
     */
    public String url;

    /**
     * The single callback manager handed to bridge objects through getJsApiCallBackkManager. It is
     * built with this view as its proxy when the field is initialized.
     */
    public JsApiCallBackManager callBackManager = new JsApiCallBackManager(this);

    public final static String KEY_TITLE = "SHOWTITLE";

    public final static String KEY_URL = "URL";

    public static final String TAG = "AdoWebViewPageView";

    /**
     * Only stores references. No child views exist until onCreate runs initView.
     */
    public AdoWebViewPageView(@NonNull Activity activity, @NonNull AdoWebViewPageViewListener
            listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Inflates into this layout and removes any earlier web view from the container before adding
     * the new one, so a repeat call still leaves one web view. Go-back starts disabled for each
     * fresh view.
     */
    private void initView() {
        LayoutInflater.from(activity).inflate(R.layout.view_ado_webview_pageview, this, true);
        llStatusContainer = findViewById(R.id.ll_status_container);
        llStatusContainer.setVisibility(GONE);
        tvContent = findViewById(R.id.tv_content);
        findViewById(R.id.btn_reload).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before reloading so the next loadPageFinish shows the page
                // instead of the error panel.
                isLoadError = false;
                webView.reload();
                webView.setRoundBar();
            }
        });

        ViewGroup adbWebViewContainer = findViewById(R.id.adbWebView_container);
        if (null != webView) {
            adbWebViewContainer.removeView(webView);
        }
        webView = new AdoWebView(activity);
        setGoBack(false);
        adbWebViewContainer.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams
                .MATCH_PARENT);
    }

    /**
     * A true status shows the panel with the given text, or the default load-failure message when
     * text is null or empty, and hides the web view. A false status reverses both.
     */
    private void setPagerStatus(boolean status, @Nullable String text) {
        if (status) {
            llStatusContainer.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(text)) {
                tvContent.setText("页面加载失败");
            } else {
                tvContent.setText(text);
            }
            webView.setVisibility(GONE);
        } else {
            llStatusContainer.setVisibility(GONE);
            webView.setVisibility(VISIBLE);
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onDestroy() {
        if (webView != null) {
            webView.onDestroy();
        }
    }

    /**
     * adoApi gets the result first, and if it consumes it nothing else runs. Otherwise request
     * code 81 answers a callback by name, 82 answers a gallery pick, and any other code goes to
     * the chrome client.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (adoApi.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        SecurityIntentDecorator securityIntentDecorator = new SecurityIntentDecorator(data);
        if (81 == requestCode) {
            String callback = securityIntentDecorator.getStringExtra("callback");
            String jsapiType = securityIntentDecorator.getStringExtra("JSAPI_TYPE");
            // For type "ANDROID" the raw result string is returned. Any other type wraps it in
            // CallBackData with Success. A result other than OK reports Close with an empty
            // string.
            if (resultCode == Activity.RESULT_OK) {
                String result = securityIntentDecorator.getStringExtra("result");
                if ("ANDROID".equals(jsapiType)) {
                    getJsApiCallBackkManager().callBackByName(callback, result);
                } else {
                    getJsApiCallBackkManager().callBackByName(callback, new CallBackData
                            (CallBackCodeManager.Success, result));
                }

            } else {
                getJsApiCallBackkManager().callBackByName(callback, new CallBackData
                        (CallBackCodeManager.Close, ""));
            }
        } else if (82 == requestCode) {
            // The file is encoded to Base64 through a callback, and the reply is posted to the UI
            // thread before JavaScript is called back.
            if (data != null && securityIntentDecorator.getData() != null) {
                final String absolutePath = UriUtils.getPath(activity, securityIntentDecorator
                        .getData());
                FileUtils.fileToBase64String(absolutePath, new FileUtils.Callback() {
                    @Override
                    public void callback(final String result) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The suffix is the text after the last dot. For
                                // "/sdcard/a.photo.png" it is "png", so the value starts
                                // "data:image/png;base64,". With no dot, lastIndexOf is -1 and the
                                // whole path becomes the suffix.
                                String suffix = absolutePath.substring(absolutePath.lastIndexOf
                                        (".") + 1);
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("image", "data:image/" + suffix + ";base64," +
                                            result);
                                } catch (JSONException e) {
                                    Log.e(TAG, e.getMessage());
                                }

                                getJsApiCallBackkManager().callBackByType("GALLERY", jsonObject);
                            }
                        });
                    }
                });
            } else {
                // With no picked data the GALLERY callback still fires, with an empty string, so
                // the page gets an answer.
                getJsApiCallBackkManager().callBackByType("GALLERY", "");
            }
        } else {
            // Hands the chrome client the plain intent held by the decorator.
            webChromeClient.onActivityResult(requestCode, resultCode, securityIntentDecorator
                    .getIntent());
        }
    }

    /**
     * Order matters here. initView must create webView before the clients and APIs attach to it.
     * adoApi must exist before loadUrl so that bridge calls and later onActivityResult calls have
     * a target.
     */
    public void onCreate(String url) {
        this.url = url;
        this.initView();
        webView.setWebViewClient(new AdoWebViewClientActivity(this));
        webChromeClient = new AdoWebChromeClientActivity(this, new VideoImpl(activity, webView
                .getWebView()));
        webView.setWebChromeClient(webChromeClient);
        webView.addJsApi("android", new AndroidApiActivity(activity, this));
        adoApi = new AdoApiActivity(activity, this);
        webView.addJsApi("adobridge", adoApi);
        webView.loadUrl(url);

    }

    /**
     * Reloads only when the last load failed and the round progress bar is still below 100, so
     * regaining the network retries an unfinished failed load.
     */
    public void onChangeNetWorkState(boolean networkAvailable) {
        if (networkAvailable && null != webView && isLoadError && 100 > webView
                .getRoundBar().getProgress()) {
            isLoadError = false;
            webView.reload();
        }
    }

    /**
     * The callback manager and adoApi both receive the same location update.
     */
    public void onLocationResult(int requestCode, Location oldLocation, Location newLocation) {
        callBackManager.setLocationResult(requestCode, oldLocation, newLocation);
        adoApi.onLocationResult(requestCode, oldLocation, newLocation);

    }

    /**
     * Steps back in web history only while a starting URL is set, the current page differs from
     * it, and history exists. Otherwise it closes the screen through goBack.
     */
    public void onBackPressed() {
        if (webView != null && !TextUtils.isEmpty(url) && !url.equals(webView.getUrl())
                && webView.canGoBack()) {
            this.webView.goBack();
        } else {
            this.goBack();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public AdoWebView getWebView() {
        return this.webView;
    }

    @Override
    public void setTitleBarComponentCornerMark(LinkedTreeMap
            titleBarCornerMarkJson) {
        if (null != listener) {
            listener.setTitleBarComponentCornerMark(titleBarCornerMarkJson);
        }
    }

    @Override
    public void setSearchTitleBar(LinkedTreeMap searchTitleBarJson) {
        if (null != listener) {
            listener.setSearchTitleBar(searchTitleBarJson);
        }
    }

    @Override
    public void setTitleBar(LinkedTreeMap titleBarJson) {
        if (null != listener) {
            listener.setTitleBar(titleBarJson);
        }
    }

    @Override
    public void removeTitleBarComponent(LinkedTreeMap
            removeTitleBarComponentJson) {
        if (null != listener) {
            listener.removeTitleBarComponent(removeTitleBarComponentJson);
        }
    }

    @Override
    public void enableOrDisableTitleBarComponent(LinkedTreeMap
            customizedTitleBarMenuJson) {
        if (null != listener) {
            listener.enableOrDisableTitleBarComponent(customizedTitleBarMenuJson);
        }
    }

    @Override
    public ProgressBar getRoundBar() {
        return webView.getRoundBar();
    }

    @Override
    public ProgressBar getProgressBar() {
        return webView.getProgressBar();
    }

    /**
     * The listener is told first, and then the error panel shows if loadError ran during this
     * load.
     */
    @Override
    public void loadPageFinish() {
        listener.loadPageFinish();
        setPagerStatus(isLoadError, null);
    }

    /**
     * Only records the failure. The panel appears when loadPageFinish follows.
     */
    @Override
    public void loadError() {
        listener.loadError();
        isLoadError = true;
    }

    @Override
    public void setResult(int resultCode, Intent data) {
        activity.setResult(resultCode, data);
    }

    @Override
    public boolean isAutoTitleBarText() {
        return listener.isAutoTitleBarText();
    }

    /**
     * Same steps as the reload button: clear the error flag, reload, and show the round progress
     * bar.
     */
    public void reload() {
        isLoadError = false;
        webView.reload();
        webView.setRoundBar();
    }

    @Override
    public void executeJavascript(String jsMethod) {
        webView.executeJavascript(jsMethod);
    }

    @Override
    public JsApiCallBackManager getJsApiCallBackkManager() {
        return callBackManager;
    }

    @Override
    public boolean isGoBack() {
        return webView.isGoBack();
    }

    @Override
    public void setGoBack(boolean goBack) {
        webView.setGoBack(goBack);
    }

    @Override
    public boolean isRoundBar() {
        return webView.isRoundBar();
    }

    /**
     * Returns RESULT_CANCELED to the launching screen and finishes. Each CALLBACK_MAP entry and
     * the JSAPI_TYPE of the launching intent are copied into the result. The request-81 branch of
     * onActivityResult above reads "callback" and "JSAPI_TYPE" from such a result to pick its
     * reply.
     */
    public void goBack() {
        Intent intent = new Intent();
        if (activity.getIntent().hasExtra("CALLBACK_MAP")) {
            ArrayList<IntentKeyValue> callBackMap = (ArrayList<IntentKeyValue>)
                    new SecurityIntentDecorator(activity.getIntent()).getSerializableExtra
                            ("CALLBACK_MAP");
            if (callBackMap != null) {
                for (IntentKeyValue intentKeyValue : callBackMap) {
                    intent.putExtra(intentKeyValue.getKey(), intentKeyValue.getValue());
                }
            }
        }
        if (activity.getIntent().hasExtra("JSAPI_TYPE")) {
            intent.putExtra("JSAPI_TYPE", new SecurityIntentDecorator(activity.getIntent())
                    .getStringExtra("JSAPI_TYPE"));
        }

        this.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
    }

    @Override
    public GlobalGps getGlobalGps() {
        return listener.getGlobalGps();
    }

    @Override
    public void setTitleBarText(CharSequence text) {
        listener.setTitleBarText(text);
    }

    @Override
    public void setTitleBarVisibility(boolean isVisible) {
        listener.setTitleBarVisibility(isVisible);
    }

    /**
     * Passes the permission outcome straight to adoApi.
     */
    public void onAccessPermissionsFinished(int requestCode, boolean isOk) {
        adoApi.onAccessPermissionsFinished(requestCode, isOk);
    }
}
