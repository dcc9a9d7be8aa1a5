/*
 * Lazily created singleton holding a stack of activities. Screens add themselves in onCreate and
 * remove themselves in onDestroy, and finishAllActivity closes whatever is still listed.
 */
package com.calrarel.cnshengxian.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 管理所有存活的 Activity
 */
public class AppManager {

    private static AppManager instance;

    private Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 在 onDestroy 中调用：只把它移出栈
     */
    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        // The stack is copied and cleared first, so each later onDestroy call to finishActivity
        // has nothing to remove, and the loop never walks a collection that is changing.
        List<Activity> list = new ArrayList<Activity>(activityStack);
        activityStack.clear();
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 退出应用：关闭所有 Activity
     */
    public void exitApp(Context context) {
        finishAllActivity();
    }
}
