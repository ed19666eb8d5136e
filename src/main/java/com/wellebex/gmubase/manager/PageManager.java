/*
 * Tracks the activity most recently created or resumed, as lifecycle callbacks registered on the
 * Application by HybridCore.init. The reference is dropped only when that same activity is
 * destroyed.
 */
package com.wellebex.gmubase.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 记录前台的 Activity
 */
public class PageManager implements Application.ActivityLifecycleCallbacks {

    private Activity mCurrentActivity;

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Package-private: HybridCore.init calls it for the activity that registers the callbacks.
     */
    void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume runs each time an activity comes to the front, so returning to an older activity
        // makes it current again.
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference only when the destroyed activity is the tracked one, so destroying
        // a background activity keeps the foreground one.
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
