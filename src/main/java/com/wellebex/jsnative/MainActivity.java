/*
 * Initialises HybridCore, then registers itself as the live-update callback and starts the version
 * check, in that order, when it is created. It also passes permission results on to
 * PermissionsHelper and logs every live-update result code.
 */
package com.wellebex.jsnative;

import android.app.Activity;
import android.os.Bundle;

import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.PermissionsHelper;
import com.wellebex.servicegmu.LiveUpdateManager;
import com.wellebex.update.ILiveUpdateCallback;
import com.wellebex.update.UpdateInfo;

/**
 * 应用入口：启动时检查热更新，使用内置的更新对话框。
 */
public class MainActivity extends Activity implements ILiveUpdateCallback {

    private static final String TAG = MainActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come first, because anything that reads preferences needs the application context
        // that HybridCore holds.
        HybridCore.getInstance().init(this);
        // Registered before the check starts so that no result can be missed.
        LiveUpdateManager.getInstance().setLiveUpdateCallback(this);
        LiveUpdateManager.getInstance().checkLiveUpdateVersion(this);
    }

    @Override
    public void onLiveUpdateResult(int result) {
        // LogUtils.i adds no separator, so the space is part of the message text.
        LogUtils.i(TAG, "onLiveUpdateResult: ", String.valueOf(result));
    }

    @Override
    public boolean customLiveUpdateDialog(UpdateInfo updateInfo) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this, a request started by PermissionsHelper would never reach its callback.
        PermissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
