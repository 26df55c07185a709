package com.huawei.nis.android.gridbee.web.webview.util;

import android.support.v4.content.FileProvider;

/**
 * 对项目中要使用的 FileProvider 进行封装。
 */
public class BaseFileProvider extends FileProvider{
}
