/*
 * Eager singleton that holds the application context and a PageManager. init must run before
 * getContext is used; SharedPreferencesManager and so LightRequestHelper.getDeviceUUID depend on
 * it. MainActivity calls init first thing in onCreate.
 */
package com.wellebex.gmubase.manager;

import android.app.Activity;
import android.content.Context;

/**
 * 应用上下文与页面管理，由应用启动时 init。
 */
public class HybridCore {

    private static final HybridCore mInstance = new HybridCore();

    private Context mContext;
    private final PageManager mPageManager = new PageManager();

    public static HybridCore getInstance() {
        return mInstance;
    }

    public void init(Activity activity) {
        // Keeps the application context rather than the activity, so the stored context outlives
        // it.
        mContext = activity.getApplicationContext();
        // Set by hand because the current activity is already past onCreate when the callbacks are
        // registered.
        mPageManager.setCurrentActivity(activity);
        // Unregistering first means a second init call does not register the same PageManager
        // twice.
        activity.getApplication().unregisterActivityLifecycleCallbacks(mPageManager);
        activity.getApplication().registerActivityLifecycleCallbacks(mPageManager);
    }

    public Context getContext() {
        return mContext;
    }

    public PageManager getPageManager() {
        return mPageManager;
    }

    public Activity getCurrentActivity() {
        return mPageManager.getCurrentActivity();
    }
}
