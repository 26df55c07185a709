/*
 * Callbacks through which AdoWebViewPageView hands title-bar changes, page-load outcomes and GPS
 * access to its hosting screen. The title-bar methods receive the LinkedTreeMap arguments that
 * were passed to the proxy, unchanged.
 */
package com.huawei.nis.android.gridbee.web.webview.activity;

import com.google.gson.internal.LinkedTreeMap;
import com.huawei.nis.android.gridbee.location.GlobalGps;

public interface AdoWebViewPageViewListener {

    void setTitleBarComponentCornerMark(LinkedTreeMap
            customizedTitleBarMenuJson);

    void setSearchTitleBar(LinkedTreeMap searchTitleBarJson);

    void setTitleBar(LinkedTreeMap titleBarJson);

    void removeTitleBarComponent(LinkedTreeMap removeTitleBarComponentJson);

    void enableOrDisableTitleBarComponent(LinkedTreeMap
            customizedTitleBarMenuJson);

    void loadPageFinish();

    void loadError();

    boolean isAutoTitleBarText();

    void setTitleBarVisibility(boolean isVisible);

    void setTitleBarText(CharSequence text);

    GlobalGps getGlobalGps();
}
