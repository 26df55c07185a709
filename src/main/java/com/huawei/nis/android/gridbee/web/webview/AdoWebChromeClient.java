/*
 * Bridges WebView chrome events to the hosting page through AdoWebViewProxy. Progress drives the
 * two progress bars, page titles can replace the title-bar text, and file inputs open a
 * FileChoiceDialog. The dialog calls back into handleFileChoose, which passes the chosen type, the
 * stored WebView and the callback on to FileManager. The host must forward onActivityResult here
 * so that FileManager can deliver the picked files, and fullscreen video requests go to IVideo
 * when one was supplied.
 */
package com.huawei.nis.android.gridbee.web.webview;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.huawei.nis.android.gridbee.web.webview.dialog.FileChoiceDialog;
import com.huawei.nis.android.gridbee.web.webview.dialog.FileChoiceDialogListener;
import com.huawei.nis.android.gridbee.web.webview.manager.FileManager;
import com.huawei.nis.android.gridbee.web.webview.manager.IVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载进度、网页标题、文件选择（FileChoiceDialog + FileManager）和全屏视频（IVideo）
 */
public class AdoWebChromeClient extends WebChromeClient implements FileChoiceDialogListener {
    public AdoWebViewProxy proxy;

    public IVideo iVideo;

    /**
     * Created in the constructor with the same proxy; it handles both the launch and the result of
     * file picking.
     */
    public FileManager fileManager;

    /**
     * Holds the WebView from the latest onShowFileChooser, and handleFileChoose passes it to
     * FileManager.
     */
    public WebView webView;

    public AdoWebChromeClient(AdoWebViewProxy proxy, IVideo iVideo) {
        this.proxy = proxy;
        this.iVideo = iVideo;
        this.fileManager = new FileManager(proxy);
    }

    /**
     * Both bars follow the progress; only the one chosen by isRoundBar is shown, until 100.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        ProgressBar roundBar = proxy.getRoundBar();
        ProgressBar progressBar = proxy.getProgressBar();
        roundBar.setProgress(newProgress);
        progressBar.setProgress(newProgress);
        // Below 100 this branch only makes the chosen bar visible and never hides the other one,
        // so that bar keeps whatever visibility it already had.
        if (newProgress >= 100) {
            roundBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else if (proxy.isRoundBar()) {
            roundBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The title is applied only when the proxy opts in, and an empty title never clears the
        // current text.
        if (proxy.isAutoTitleBarText() && !TextUtils.isEmpty(title)) {
            proxy.setTitleBarText(title);
        }
    }

    /**
     * Image accept types offer camera and gallery, other types the file picker; no type (or any
     * type) offers all three.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        this.webView = webView;
        List<String> types = new ArrayList<>();
        String[] acceptTypes = fileChooserParams == null ? null : fileChooserParams.getAcceptTypes();
        if (acceptTypes != null) {
            for (String acceptType : acceptTypes) {
                if (TextUtils.isEmpty(acceptType) || "*/*".equals(acceptType)) {
                    continue;
                }
                if (acceptType.startsWith("image/")) {
                    addType(types, "camera/*");
                    addType(types, "picture/*");
                } else {
                    addType(types, "file/*");
                }
            }
        }
        if (types.isEmpty()) {
            types.add("camera/*");
            types.add("picture/*");
            types.add("file/*");
        }
        new FileChoiceDialog(webView.getContext(), types, filePathCallback, this).show();
        // Returning true tells the WebView that this client has taken the request and will invoke
        // filePathCallback.
        return true;
    }

    /**
     * Keeps the first-seen order and drops repeats, so two image types still list the camera only
     * once.
     */
    private void addType(List<String> types, String type) {
        if (!types.contains(type)) {
            types.add(type);
        }
    }

    @Override
    public void handleFileChoose(String type, ValueCallback<Uri[]> filePathCallback) {
        fileManager.handleFileChoose(type, webView, filePathCallback);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Without an IVideo, fullscreen requests are ignored and the callback is never invoked.
        if (iVideo != null) {
            iVideo.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (iVideo != null) {
            iVideo.onHideCustomView();
        }
    }

    /**
     * FileManager receives picker results only through this method.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        fileManager.onActivityResult(requestCode, resultCode, data);
    }
}
