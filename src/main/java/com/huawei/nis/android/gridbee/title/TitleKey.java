/*
 * String keys that the factories and item views use to read entries from parsed title-bar
 * configuration maps, plus bar type names such as SEARCH_TITLE_BAR, which TitleBarFactory compares
 * against to choose a bar class.
 */
package com.huawei.nis.android.gridbee.title;

public interface TitleKey {
    String TITLE_BAR = "setTitleBar";
    String SEARCH_TITLE_BAR = "setSearchTitleBar";
    String TITLE = "title";
    String ACTIVE_ID = "activeId";
    String LEFT = "left";
    String RIGHT = "right";
    String CENTER = "center";
    String BUTTON = "button";
    String TYPE = "type";
    String ID = "id";
    String TEXT = "text";
    String ICON = "icon";
    String ENABLED = "enabled";
    String PLACEHOLDER = "placeholder";
    String VALUE = "value";
    String LISTENER = "listener";
    String NAME = "name";

    String CORNER = "corner";

    String CALLBACK = "isCallback";

    String TAB_BAR = "tabbar";
}
