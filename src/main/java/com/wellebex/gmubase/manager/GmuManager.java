/*
 * A singleton created eagerly that exposes the framework version stored in the generated
 * BuildConfig.
 */
package com.wellebex.gmubase.manager;

import com.wellebex.jsnative.BuildConfig;

/**
 * GMU 框架信息
 */
public class GmuManager {

    private static final GmuManager mInstance = new GmuManager();

    public static GmuManager getInstance() {
        return mInstance;
    }

    /**
     * Reads the custom buildVersion field, which is separate from VERSION_NAME.
     */
    public String getGMUVersion() {
        return BuildConfig.buildVersion;
    }
}
