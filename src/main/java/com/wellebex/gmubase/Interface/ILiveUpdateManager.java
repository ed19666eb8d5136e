/*
 * Lets an activity start a live-update version check, with results going to a registered callback;
 * MainActivity registers the callback before it starts the check.
 */
package com.wellebex.gmubase.Interface;

import android.app.Activity;

import com.wellebex.update.ILiveUpdateCallback;

/**
 * 热更新检查接口
 */
public interface ILiveUpdateManager {

    void checkLiveUpdateVersion(Activity context);

    void setLiveUpdateCallback(ILiveUpdateCallback liveUpdateCallback);
}
