/*
 * Static helpers that look for an su binary in fixed system folders, read the device brand, and
 * compare dotted numeric version strings.
 */
package com.wellebex.gmubase.utils;

import android.os.Build;

import java.io.File;

/**
 * 设备与版本号工具
 */
public class BaseTool {

    /**
     * Each folder is joined straight to "su", so every entry must end with a slash.
     */
    private static final String[] SU_DIRS = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/vendor/bin/"};

    /** 设备上有 su 时视为已 root */
    public static boolean isDeviceRoot() {
        for (String dir : SU_DIRS) {
            // Only checks that the file exists; it is never run or opened.
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 按点分隔的数字逐段比较版本号，缺少的段视为 0。
     * @return 1：version1 较新；0：相同；-1：version1 较旧
     */
    public static int compareVersion(String version1, String version2) {
        // The dot is escaped because split takes a regular expression.
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            // Segments are compared as numbers, not text: "1.10" against "1.9" compares 10 with 9
            // and returns 1, and "1.0" against "1" gives 0 because the missing segment reads as 0.
            int result = Long.compare(versionPart(parts1, i), versionPart(parts2, i));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int index) {
        // An empty segment, as in "1..2", counts as 0; a non-numeric one such as "2a" throws
        // NumberFormatException.
        return index < parts.length && !parts[index].isEmpty() ? Long.parseLong(parts[index]) : 0;
    }
}
