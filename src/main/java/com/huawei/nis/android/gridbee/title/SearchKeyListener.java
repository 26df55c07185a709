/*
 * Callback that the search title bar item invokes with a changed search key.
 */
package com.huawei.nis.android.gridbee.title;

/**
 * 搜索关键字变化监听
 */
public interface SearchKeyListener {
    void changeKey(String key);
}
