/*
 * Tracks live activities through Application lifecycle callbacks. Each created activity is pushed
 * onto a static stack, and each destroyed one is removed. Because the stack is static, it is
 * shared by every monitor instance. The static helpers read this stack to find the newest activity
 * or to finish SDK container pages.
 */
package com.zalneria.qssdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zalneria.android.framework.common.util.LogUtils;
import com.zalneria.qssdk.page.activity.ContainerActivity;

import java.util.Stack;

public class QSActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    /**
     * Counts started minus stopped activities for this instance only.
     */
    private int mCount = 0;

    private static Stack<Activity> activityStack;


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogUtils.v("onActivityCreated");
        // The stack is created lazily on the first creation callback, so it stays null until then.
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtils.v("onActivityStarted");
        mCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtils.v("onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        mCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity != null && activityStack != null) {
            // Removal uses equals, which for activities means the same instance, so only that
            // entry leaves the stack.
            activityStack.remove(activity);
        }
    }


    /**
     * "Top" means the most recently created activity that is still alive, not the one most
     * recently resumed. Returns null when no activity is tracked.
     */
    public static Activity getTopActivity() {
        if (activityStack != null && !activityStack.isEmpty()) {
            return activityStack.lastElement();
        }
        return null;
    }

    public static void finishSDKActicity() {
        if (activityStack != null && activityStack.size() > 0) {
            // finish() only requests destruction, so the stack shrinks later in
            // onActivityDestroyed and the indices stay valid during this loop.
            for (int i = 0; i < activityStack.size(); i++) {
                Activity acticity = activityStack.get(i);
                if (acticity instanceof ContainerActivity) {
                    acticity.finish();
                }
            }
        }
    }


}
