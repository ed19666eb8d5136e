/*
 * Static accessors for the build's application id and version name, and for the Android release
 * string of the device.
 */
package com.wellebex.gmubase.manager;

import android.os.Build;

import com.wellebex.jsnative.BuildConfig;

/**
 * 应用配置信息
 */
public class AppConfig {

    /**
     * Read from the generated BuildConfig in the jsnative package, so the value is fixed at build
     * time.
     */
    public static String getAppId() {
        return BuildConfig.APPLICATION_ID;
    }

    public static String getAppVersionNumber() {
        return BuildConfig.VERSION_NAME;
    }

    /** 设备的 Android 系统版本 */
    public static String getSysVersionInfo() {
        return Build.VERSION.RELEASE;
    }
}
