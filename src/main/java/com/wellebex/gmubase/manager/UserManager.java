/*
 * Holds no state; callers get empty strings, never null, so no null check is needed.
 */
package com.wellebex.gmubase.manager;

/**
 * 登录用户信息。本应用没有登录，用户 id 与昵称为空。
 */
public class UserManager {

    public static String getUid() {
        return "";
    }

    public static String getNickname() {
        return "";
    }
}
