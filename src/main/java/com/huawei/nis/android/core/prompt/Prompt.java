package com.huawei.nis.android.core.prompt;

import android.app.Activity;
import android.view.View;

import com.huawei.nis.android.log.Log;

/**
 * 提示信息
 */
public class Prompt {
    public static final String TAG = Prompt.class.getName();

    /**
     * Created once on first use and then kept. Later changes to PromptConfig take effect only
     * after this is set back to null. It may also be assigned directly.
     */
    public static IPrompt prompt;

    public static IPrompt create() {
        // CLASS_PROMPT must name a class with a public no-arg constructor that implements IPrompt.
        // Any failure, including the cast, is logged and gives null.
        try {
            return (IPrompt) Class.forName(PromptConfig.CLASS_PROMPT).newInstance();
        } catch (Exception e) {
            Log.d(TAG, "PromptConfig中的CLASS_PROMPT配置不正确.");
            return null;
        }
    }

    public static View getContainer(Activity activity, int id) {
        // An id of 0 or less skips the lookup. An id that is not found falls back to the
        // activity's content root view.
        View container = null;
        if (id > 0) {
            container = activity.findViewById(id);
        }
        if (null == container) {
            container = activity.findViewById(android.R.id.content);
        }
        return container;
    }

    /**
     * 错误信息提示
     *
     * @param activity 页面
     * @param message  消息
     */
    public static void error(Activity activity, CharSequence message) {
        // 0 always selects the content root.
        error(activity, 0, message);
    }

    /**
     * 错误信息提示
     *
     * @param activity    页面
     * @param containerId 显示提示信息的容器的ID，如果不大于0或未找到则显示到整个页面中
     * @param message     消息
     */
    public static void error(Activity activity, int containerId, CharSequence message) {
        error(getContainer(activity, containerId), message);
    }

    /**
     * 错误信息提示
     *
     * @param container 显示提示信息容器，如：页面容器、弹出框容器
     * @param message   消息
     */
    public static void error(final View container, final CharSequence message) {
        // While create keeps failing, prompt stays null, every call retries it and the message is
        // dropped.
        if (null == Prompt.prompt) {
            Prompt.prompt = create();
        }
        if (null != Prompt.prompt) {
            Prompt.prompt.error(container, message);
        }
    }

    /**
     * 状态、过程信息
     *
     * @param activity 页面
     * @param message  消息
     */
    public static void info(Activity activity, CharSequence message) {
        info(activity, 0, message);
    }

    /**
     * 状态、过程信息
     *
     * @param activity    页面
     * @param containerId 显示提示信息的容器的ID，如果不大于0或未找到则显示到整个页面中
     * @param message     消息
     */
    public static void info(Activity activity, int containerId, CharSequence message) {
        info(getContainer(activity, containerId), message);
    }

    /**
     * 状态、过程信息
     *
     * @param container 显示提示信息容器，如：页面容器、弹出框容器
     * @param message   消息
     */
    public static void info(final View container, final CharSequence message) {
        // Same lazy creation as in error. All four kinds share one IPrompt instance.
        if (null == Prompt.prompt) {
            Prompt.prompt = create();
        }
        if (null != Prompt.prompt) {
            Prompt.prompt.info(container, message);
        }
    }

    /**
     * 成功信息
     *
     * @param activity 页面
     * @param message  消息
     */
    public static void success(Activity activity, CharSequence message) {
        success(activity, 0, message);
    }

    /**
     * 成功信息
     *
     * @param activity    页面
     * @param containerId 显示提示信息的容器的ID，如果不大于0或未找到则显示到整个页面中
     * @param message     消息
     */
    public static void success(Activity activity, int containerId, CharSequence message) {
        success(getContainer(activity, containerId), message);
    }

    /**
     * 成功信息
     *
     * @param container 显示提示信息容器，如：页面容器、弹出框容器
     * @param message   消息
     */
    public static void success(final View container, final CharSequence message) {
        if (null == Prompt.prompt) {
            Prompt.prompt = create();
        }
        if (null != Prompt.prompt) {
            Prompt.prompt.success(container, message);
        }
    }

    /**
     * 警告信息
     *
     * @param activity 页面
     * @param message  消息
     */
    public static void warning(Activity activity, CharSequence message) {
        warning(activity, 0, message);
    }

    /**
     * 警告信息
     *
     * @param activity    页面
     * @param containerId 显示提示信息的容器的ID，如果不大于0或未找到则显示到整个页面中
     * @param message     消息
     */
    public static void warning(Activity activity, int containerId, CharSequence message) {
        warning(getContainer(activity, containerId), message);
    }

    /**
     * 警告信息
     *
     * @param container 显示提示信息容器，如：页面容器、弹出框容器
     * @param message   消息
     */
    public static void warning(final View container, final CharSequence message) {
        if (null == Prompt.prompt) {
            Prompt.prompt = create();
        }
        if (null != Prompt.prompt) {
            Prompt.prompt.warning(container, message);
        }
    }
}
