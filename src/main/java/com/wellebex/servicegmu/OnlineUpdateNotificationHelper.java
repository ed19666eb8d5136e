/*
 * Shows the two kinds of update prompt on an Activity. The optional prompt has an update button
 * and a not-now button. Its not-now button stores a future time in shared preferences under
 * "live_notify_time", then passes the click on to the caller's cancel listener. The forced prompt
 * has only the update button and cannot be cancelled.
 */
package com.wellebex.servicegmu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.wellebex.gmubase.utils.SharedPreferencesManager;

/**
 * 在线更新对话框
 */
public class OnlineUpdateNotificationHelper {

    /**
     * One day in milliseconds. The L makes the constant long, so ignoreNotify * DAY_MILLIS is
     * computed in long; 30 days is 2,592,000,000 ms, which would overflow int.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * 非强制更新：取消按钮把 "live_notify_time" 记为 ignoreNotify 天之后，此前同一版本不再提示。
     */
    public static void confirmDialog(Activity activity, final int ignoreNotify, String title, String message,
                                     String okText, DialogInterface.OnClickListener okListener,
                                     String cancelText, final DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The time is saved before cancelListener runs, so the listener already
                        // sees the new value; with ignoreNotify 3 the stored time is now plus
                        // 259,200,000 ms. cancelListener must not be null: it is called here with
                        // no check, after the value is saved.
                        SharedPreferencesManager.setPreferenceValue("live_notify_time",
                                System.currentTimeMillis() + ignoreNotify * DAY_MILLIS);
                        cancelListener.onClick(dialog, which);
                    }
                })
                .show();
    }

    /**
     * 强制更新：只能通过更新按钮关闭。
     */
    public static void alertDialog(Activity activity, String message, DialogInterface.OnClickListener okListener,
                                   String title, String okText) {
        // With setCancelable(false), the back key and touches outside the dialog do not close it,
        // so pressing okText is the only way out.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okText, okListener)
                .show();
    }
}
