package com.huawei.nis.android.core.prompt;

import android.view.View;

/**
 * 提示信息接口
 */
public interface IPrompt
{

    /**
     * 错误信息提示
     *
     * @param container 显示提示信息容器，如：页面容器、弹出框容器
     * @param message   信息
     */
    void error(View container, CharSequence message);

    /**
     * 状态、过程信息
     *
     * @param container 显示提示信息容器，如：页面容器、弹出框容器
     * @param message   信息
     */
    void info(View container, CharSequence message);

    /**
     * 成功信息
     *
     * @param container 显示提示信息容器，如：页面容器、弹出框容器
     * @param message   信息
     */
    void success(View container, CharSequence message);

    /**
     * 错误警告信息，可提示用户操作，但不影响继续操作
     *
     * @param container 显示提示信息容器，如：页面容器、弹出框容器
     * @param message   信息
     */
    void warning(View container, CharSequence message);
}
