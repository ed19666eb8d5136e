/*
 * Holds one pending callback in a static field between a system permission request and its result.
 */
package com.wellebex.gmubase.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：已全部授予时立即回调，否则向系统申请，
 * 由 Activity 的 onRequestPermissionsResult 转交结果。
 */
public class PermissionsHelper {

    /**
     * The result handler ignores any other request code, so other permission requests in the same
     * activity pass through untouched.
     */
    public static final int REQUEST_CODE = 0x4750;

    /**
     * Only one pending callback is held, so a second request before the first result arrives
     * replaces it, and the first callback never hears back.
     */
    private static PermissionCallBack sCallBack;

    public static void checkPermission(Activity activity, String[] permissions, PermissionCallBack callBack) {
        List<String> missing = new ArrayList<String>();
        // With an empty permissions array nothing is missing, and the callback succeeds at once.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callBack.onSucessed(new Bundle());
            return;
        }
        // Stored only when the system is actually asked, so requests that are already granted
        // leave no pending state.
        sCallBack = callBack;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Read into a local and cleared before reporting, so a repeated or late result with the
        // same code is ignored.
        PermissionCallBack callBack = sCallBack;
        if (requestCode != REQUEST_CODE || callBack == null) {
            return;
        }
        sCallBack = null;
        // An empty results array, which the system sends when a request is cancelled, counts as
        // denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // A single denied permission makes the whole request fail.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callBack.onSucessed(new Bundle());
        } else {
            callBack.onFailed(new Bundle());
        }
    }
}
