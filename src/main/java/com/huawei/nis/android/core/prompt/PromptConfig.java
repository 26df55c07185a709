/*
 * Holds the class name that Prompt.create loads by reflection.
 */
package com.huawei.nis.android.core.prompt;

/**
 * 提示信息配置
 *
 */
public class PromptConfig
{
    /** 提示类完整路径 */
    public static String CLASS_PROMPT = "com.huawei.nis.android.base.prompt.DefaultPrompt";

    /**
     * 设置提示信息类
     *
     * @param clazz 提示信息类（必须实现{@link IPrompt}接口）
     */
    public static void setClassPrompt(Class<?> clazz)
    {
        // Prompt keeps the first instance it creates, so a change made after the first prompt call
        // has no effect.
        CLASS_PROMPT = clazz.getName();
    }
}
