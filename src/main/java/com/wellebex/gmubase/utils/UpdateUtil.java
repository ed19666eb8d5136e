/*
 * Eager singleton that downloads an APK on a new thread into the app's external files folder, then
 * opens the system installer from the activity's UI thread. A failed download is only logged and
 * no installer is shown.
 */
package com.wellebex.gmubase.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 安装包下载：后台下载到应用的存储目录，完成后交给系统安装器。
 */
public class UpdateUtil {

    private static final String TAG = UpdateUtil.class.getSimpleName();
    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    private static final UpdateUtil mInstance = new UpdateUtil();

    public static UpdateUtil getInstance() {
        return mInstance;
    }

    public void download(final Activity activity, final String url, final String apkName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // apkName is used as the file name, so the same name overwrites an earlier
                // download.
                File apk = new File(activity.getExternalFilesDir(null), apkName);
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(apk)) {
                    // No progress is reported: size -1 and listener null.
                    StreamUtils.copy(in, out, -1, null);
                } catch (IOException e) {
                    // A partly written file stays on disk after a failure.
                    LogUtils.e(TAG, "download " + url + " failed", e);
                    return;
                }
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                // The MIME type is what tells the system to open its package installer for this
                // file.
                intent.setDataAndType(Uri.fromFile(apk), APK_MIME_TYPE);
                // Opens in a new task so the installer appears as a separate screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // startActivity is posted to the activity's UI thread because this code runs on
                // the download thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(intent);
                    }
                });
            }
        }).start();
    }
}
