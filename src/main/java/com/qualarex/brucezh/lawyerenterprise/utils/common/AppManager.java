/*
 * Holds one lazily created instance with a stack of registered activities, so every one of them
 * can be finished in a single call.
 */
package com.qualarex.brucezh.lawyerenterprise.utils.common;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Finishes every activity added so far, finished or not, and empties the stack.
     */
    public void finishAllActivity() {
        // Null entries and activities already finishing are skipped; the stack is then cleared so
        // the same activities are not finished twice.
        for (Activity activity : activityStack) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
