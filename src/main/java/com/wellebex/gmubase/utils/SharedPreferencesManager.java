/*
 * Reads and writes one preferences file for the app, named the same way as the platform's default
 * preferences. Every call looks the file up through HybridCore's context, so it needs
 * HybridCore.init first.
 */
package com.wellebex.gmubase.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellebex.gmubase.manager.HybridCore;

/**
 * 应用的默认 SharedPreferences：未设置的字符串读作 ""，未设置的 long 读作 0。
 */
public class SharedPreferencesManager {

    private static SharedPreferences preferences() {
        // Null before HybridCore.init, which makes the next line throw.
        Context context = HybridCore.getInstance().getContext();
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String getStringPreferenceSaveValue(String key) {
        return preferences().getString(key, "");
    }

    public static long getLongPreferenceSaveValue(String key) {
        return preferences().getLong(key, 0);
    }

    public static void setPreferenceValue(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        // Only Long is stored as a long; any other value, an Integer included, becomes its string
        // form, so 5 is stored as "5" and null as "null".
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, and a read straight after already sees the new
        // value.
        editor.apply();
    }
}
