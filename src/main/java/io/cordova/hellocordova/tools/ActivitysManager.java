/*
 * Lazy singleton that holds live activities in push order. Push and pop are synchronized.
 * popAllActivity snapshots and clears the stack under the lock, then finishes the activities
 * outside it, newest first.
 */
package io.cordova.hellocordova.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 界面栈管理：BaseActivity 等在创建时入栈、销毁时出栈，popAllActivity 关闭全部界面
 */
public class ActivitysManager {
    private static ActivitysManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private ActivitysManager() {
    }

    public static synchronized ActivitysManager getInstance() {
        if (instance == null) {
            instance = new ActivitysManager();
        }
        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        // Duplicates are ignored, so an activity pushed twice needs only one pop.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.push(activity);
        }
    }

    public synchronized void popActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * 关闭栈中所有界面
     */
    public void popAllActivity() {
        List<Activity> activities;
        synchronized (this) {
            // Copying and clearing under the lock lets finish() callbacks that call popActivity
            // run without changing the list being iterated.
            activities = new ArrayList<Activity>(activityStack);
            activityStack.clear();
        }
        // Walks from the top of the stack, so the most recently pushed activity finishes first.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
