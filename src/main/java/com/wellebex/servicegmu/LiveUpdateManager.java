/*
 * Asks a remote deploy gateway whether a newer app build exists and, if so, prompts the user to
 * download it. checkLiveUpdateVersion sends device and user details through LightRequestHelper,
 * and the asynchronous answer is posted to MyHandler. MyHandler passes it to
 * onLiveUpdateVersionResponse and then doUpdate, which compares versions and picks a dialog by
 * upgrade mode. A confirmed download goes to openNewDownloadPage or openDownloadPage. Three
 * SharedPreferences keys ("curversion", "updateType", "live_notify_time") carry state between
 * checks, and setLiveUpdateCallback must be called before any check starts.
 */
package com.wellebex.servicegmu;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.wellebex.gmubase.Interface.ILiveUpdateManager;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.UserManager;
import com.wellebex.gmubase.network.LightRequestCallback;
import com.wellebex.gmubase.network.LightRequestHelper;
import com.wellebex.gmubase.network.NetworkManager;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.PermissionCallBack;
import com.wellebex.gmubase.utils.PermissionsHelper;
import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.gmubase.utils.UpdateUtil;
import com.wellebex.h5update.H5ResourceMD5Utils;
import com.wellebex.update.ILiveUpdateCallback;
import com.wellebex.update.UpdateInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * gmu热更新控制类
 */
public class LiveUpdateManager implements ILiveUpdateManager {

    private static final String TAG = LiveUpdateManager.class.getSimpleName();

    /**
     * Lazily created singleton; because getInstance is synchronized, concurrent first calls still
     * produce a single instance and a single handler.
     */
    private static LiveUpdateManager mInstance;
    /**
     * Built with Handler's no-arg constructor, so it binds to the Looper of the thread that first
     * calls getInstance; every response is later handled on that thread, which therefore needs a
     * Looper (e.g. the main thread) for the dialogs to work.
     */
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Receives every outcome and can take over the dialog; while it is null,
     * checkLiveUpdateVersion logs and returns without sending a request.
     */
    private ILiveUpdateCallback mLiveUpdateCallback;

    /**
     * Refreshed from LightRequestHelper on each check and sent as "bizAppId".
     */
    private String BIZAPPID = "";

    /**
     * Result codes given to onLiveUpdateResult: OK when the flow ends normally or the user
     * postpones, UPDATE_FAILED on errors and also when the server version is not newer than the
     * installed one.
     */
    public static final int OK = 0;
    public static final int UPDATE_FAILED = 1; //升级失败
    public static final int DONT_UPDATE = 2;

    public static synchronized LiveUpdateManager getInstance() {
        if (mInstance == null) {
            mInstance = new LiveUpdateManager();
        }
        return mInstance;
    }

    @Override
    public void checkLiveUpdateVersion(Activity context) {

        if (mLiveUpdateCallback == null) {
            LogUtils.e(TAG, "Please set the callback.");
            return;
        }

        String app_id = AppConfig.getAppId();
        BIZAPPID = LightRequestHelper.getInstance().getLightId();
        String appversion = AppConfig.getAppVersionNumber();
        // Sent as "breakout": true when the device is detected as rooted.
        boolean breakout = BaseTool.isDeviceRoot();
        // Reduces the connection type to two values, "wifi" or anything else as "wwan".
        String network = (NetworkManager.getInstance().isWifi(HybridCore.getInstance().getContext())) ? "wifi" : "wwan";
        String userId = UserManager.getUid();
        String userName = UserManager.getNickname();
        String model = BaseTool.getDeviceBrand();
        String sysInfo = AppConfig.getSysVersionInfo();
        String device_uuid = LightRequestHelper.getDeviceUUID();

        try {
            JSONObject params = new JSONObject();
            params.put("appId", app_id);
            params.put("platform", "android");
            params.put("bizAppId", BIZAPPID);
            params.put("appVersion", appversion);
            params.put("breakout", breakout);
            params.put("network", network);
            params.put("userId", userId);
            params.put("userName", userName);
            params.put("model", model);
            params.put("sysInfo", sysInfo);
            params.put("fwVersion", GmuManager.getInstance().getGMUVersion());
            params.put("deviceId", device_uuid);
            // The same device UUID is sent under both "deviceId" and "udid".
            params.put("udid", device_uuid);

            LightRequestHelper.getInstance().request("deploygw", LightRequestHelper.getFuctionVersion(), params, mRequstCallback);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e.getCause());
            if (mLiveUpdateCallback != null)
                mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
        }
    }

    @Override
    public void setLiveUpdateCallback(ILiveUpdateCallback liveUpdateCallback) {
        mLiveUpdateCallback = liveUpdateCallback;
    }

    /**
     * Whatever thread onResult runs on, it only wraps the raw JSON in a Message and posts it to
     * mHandler, so parsing and dialogs run on the handler's Looper thread.
     */
    private LightRequestCallback mRequstCallback = new LightRequestCallback() {

        @Override
        public void onResult(JSONObject result) {
            Message msg = mHandler.obtainMessage();
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Static with a weak reference so that a queued response does not keep the manager reachable;
     * if the manager has already been collected, the message is dropped silently.
     */
    static class MyHandler extends Handler {
        WeakReference<LiveUpdateManager> mWeakReference;

        private MyHandler(LiveUpdateManager manager) {
            mWeakReference = new WeakReference<LiveUpdateManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveUpdateManager manager = mWeakReference.get();
            if (manager == null) {
                return;
            }
            LogUtils.d(TAG, "checkLiveUpdate handleMessage resp");
            JSONObject retObj = null;
            // A missing payload, or one that is not a JSONObject, counts as a failed check.
            if (msg.obj == null || !(msg.obj instanceof JSONObject)) {
                LogUtils.e(TAG, "checkOfflinePackVersion handleMessage error");
                manager.mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
                return;
            }

            retObj = (JSONObject) msg.obj;

            if (retObj == null) {
                if (manager.mLiveUpdateCallback != null)
                    manager.mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
            } else {
                manager.onLiveUpdateVersionResponse(retObj);
            }
        }


    }

    /**
     * The response is usable only when it has a "data" member that is a non-empty JSON object; for
     * example {"data":{}} or {"code":1} both end in UPDATE_FAILED. Only a usable response moves on
     * to doUpdate.
     */
    private void onLiveUpdateVersionResponse(JSONObject result) {
        if (result != null) {
            try {
                if (result.has("data")) {
                    JSONObject data = result.optJSONObject("data");
                    // optJSONObject returns null when "data" is JSON null or not an object, so the
                    // null test covers both cases.
                    if (null != data && data != JSONObject.NULL && data.length() != 0) {
                        doUpdate(data);
                    } else {
                        LogUtils.i(TAG, "onLiveUpdateVersionResponse result:", result.toString());
                        if (mLiveUpdateCallback != null)
                            mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
                    }
                } else if (mLiveUpdateCallback != null) {
                    mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
                }
                // The full response is logged whatever branch was taken above.
                LogUtils.e(TAG, result.toString());
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage(), e.getCause());
                if (mLiveUpdateCallback != null)
                    mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
            }

        } else
            if (mLiveUpdateCallback != null)
                mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
    }

    /**
     * Decides whether and how to prompt. A missing string field reads as "" and a missing
     * "notifyDay" as 0, because the opt getters supply these defaults.
     */
    private void doUpdate(JSONObject data) {
        if (data != null) {

            final String url = data.optString("url");//安装文件地址
            final String newApkUrl = data.optString("sourceUrl");
            final String curVersion = data.optString("curVersion");//当前版本号，仅安卓使用

            // The previous server version must be read before "curversion" is overwritten.
            // lastVersion is the version seen on the last check and is used below to suppress
            // repeat prompts for the same version.
            String lastVersion = SharedPreferencesManager.getStringPreferenceSaveValue("curversion");
            SharedPreferencesManager.setPreferenceValue("curversion", curVersion);
            final String versionDesc = data.optString("versionDesc");//升级描述
            final int ignoreNotify = data.optInt("notifyDay");

            if (data.has("upgradeMode")) {
                // A mode outside 1 to 3 matches no case in the switch below, so no result is
                // reported for it.
                int upgradeMode = data.optInt("upgradeMode");// 1-once强制更新  2-unforce非强制更新 3-强制更新。

                String appversion = AppConfig.getAppVersionNumber();

                //判断服务端版本号是否大于APP版本号
                long least = BaseTool.compareVersion(curVersion, appversion);

                // Only a comparison result of 1 proceeds. For example, server "2.0" against
                // installed "2.0" or "2.1" stops here with UPDATE_FAILED and no dialog.
                if (least != 1) {
                    if (mLiveUpdateCallback != null)
                        mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);//is_latest 0-有更新  1-无更新
                    return;
                }

                //需要更新情况下，对UpdateInfo进行组装
                final UpdateInfo updateInfo = new UpdateInfo();
                updateInfo.setUpdateType(upgradeMode);
                updateInfo.setDownloadUrl(url);
                updateInfo.setDownloadNewUrl(newApkUrl);
                updateInfo.setNewVersion(curVersion);
                updateInfo.setDesInfo(versionDesc);
                updateInfo.setIgnoreNotify(ignoreNotify);

                switch (upgradeMode) {
                    // Mode 1 forces an update only once per version. If the previous check was
                    // also "once" for the same version, it ends with OK. Otherwise it records
                    // "once" and deliberately falls through to the mode 2 prompt. Example: the
                    // first check for 2.0 prompts; a second check for 2.0 returns OK silently.
                    case 1://once:仅仅这个版本强更新
                        String lastUpdateType = SharedPreferencesManager.getStringPreferenceSaveValue("updateType");

                        if (lastUpdateType.equals("once") && curVersion.equals(lastVersion)) {
                            if (mLiveUpdateCallback != null)
                                mLiveUpdateCallback.onLiveUpdateResult(OK);
                            return;
                        }

                        SharedPreferencesManager.setPreferenceValue("updateType", "once");
                    // Records "no-force" only for a true mode 2 answer, so a fall-through from
                    // mode 1 keeps "once".
                    case 2://unforce:非强制，但是上面代码case穿透非强制也增加提示
                        if (upgradeMode == 2) {
                            //记住“非强制更新”的状态
                            SharedPreferencesManager.setPreferenceValue("updateType", "no-force");
                        }

                        if (mLiveUpdateCallback != null) {
                            boolean result = mLiveUpdateCallback.customLiveUpdateDialog(updateInfo);
                            if (result == false) {
                                // The stored value is compared with System.currentTimeMillis(), so
                                // it is treated as an epoch time in milliseconds. The prompt is
                                // skipped only while both hold: the version is unchanged since the
                                // last check and that time is still in the future. Example:
                                // lastVersion "2.1", curVersion "2.1" and a stored time after now
                                // give OK with no dialog; a new curVersion "2.2" resets the time
                                // to 0 and shows the dialog.
                                long notifyTime = SharedPreferencesManager.getLongPreferenceSaveValue("live_notify_time");

                                boolean isShowMessage = false;

                                if (curVersion.equals(lastVersion) && notifyTime > System.currentTimeMillis()) {
                                    isShowMessage = false;
                                } else {
                                    //版本变化或提醒时间已过，则清零
                                    isShowMessage = true;
                                    SharedPreferencesManager.setPreferenceValue("live_notify_time", 0L);
                                }

                                if (!isShowMessage) {//提醒时间未到，不再提示
                                    if (mLiveUpdateCallback != null)
                                        mLiveUpdateCallback.onLiveUpdateResult(OK);
                                    return;
                                }

                                //非强制更新
                                OnlineUpdateNotificationHelper.confirmDialog(HybridCore.getInstance().getCurrentActivity(), ignoreNotify, "发现新版本", "更新介绍：\n" + versionDesc, "立即更新",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //更新点击事件
                                                try {
                                                    // The download writes to storage, so permission is
                                                    // checked first. If it is denied, the app shows a
                                                    // toast, finishes the current activity and ends the
                                                    // process.
                                                    String[] permissions = {
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                    };
                                                    PermissionsHelper.checkPermission(HybridCore.getInstance().getCurrentActivity(), permissions, new PermissionCallBack() {
                                                                @Override
                                                                public void onSucessed(Bundle bundle) {
                                                                    // "sourceUrl" takes priority; the older "url" is
                                                                    // used only when the new one is empty.
                                                                    if (!TextUtils.isEmpty(newApkUrl)) {
                                                                        openNewDownloadPage(newApkUrl);
                                                                    } else {
                                                                        openDownloadPage(url);
                                                                    }
                                                                    // OK is reported after the download or browser has
                                                                    // been started.
                                                                    if (mLiveUpdateCallback != null)
                                                                        mLiveUpdateCallback.onLiveUpdateResult(OK);
                                                                }

                                                                @Override
                                                                public void onFailed(Bundle bundle) {
                                                                    Toast.makeText(HybridCore.getInstance().getCurrentActivity(), "获取必要权限失败,退出应用!", Toast.LENGTH_LONG).show();
                                                                    HybridCore.getInstance().getCurrentActivity().finish();
                                                                    // Ends the process right after finishing the
                                                                    // activity, so no later code in this flow runs.
                                                                    System.exit(0);
                                                                }
                                                            }

                                                    );

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    if (mLiveUpdateCallback != null)
                                                        mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
                                                }
                                            }
                                        }, "暂不更新", new DialogInterface.OnClickListener() {
                                            // Postponing ends the check with OK.
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //设置取消
                                                if (mLiveUpdateCallback != null)
                                                    mLiveUpdateCallback.onLiveUpdateResult(OK);
                                            }
                                        });
                            }
                        }
                        break;
                    // Mode 3 records "force" and shows an alert offering only the update action.
                    // Unlike modes 1 and 2, no onLiveUpdateResult call is made on this path.
                    case 3://force:强制更新
                        SharedPreferencesManager.setPreferenceValue("updateType", "force");
                        if (mLiveUpdateCallback != null) {
                            boolean result = mLiveUpdateCallback.customLiveUpdateDialog(updateInfo);
                            if (result == false) {
                                String titileName = "当前版本过低";

                                //强制更新，必须点击更新
                                OnlineUpdateNotificationHelper.alertDialog(HybridCore.getInstance().getCurrentActivity(), "更新介绍：\n" + versionDesc, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //更新点击事件
                                        try {
                                            String[] permissions = {
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            };
                                            PermissionsHelper.checkPermission(HybridCore.getInstance().getCurrentActivity(), permissions, new PermissionCallBack() {
                                                @Override
                                                public void onSucessed(Bundle bundle) {
                                                    if (!TextUtils.isEmpty(newApkUrl)) {
                                                        openNewDownloadPage(newApkUrl);
                                                    } else {
                                                        openDownloadPage(url);
                                                    }
                                                }

                                                @Override
                                                public void onFailed(Bundle bundle) {
                                                    Toast.makeText(HybridCore.getInstance().getContext(), "获取必要权限失败,退出应用!", Toast.LENGTH_LONG).show();
                                                    HybridCore.getInstance().getCurrentActivity().finish();
                                                    System.exit(0);
                                                }
                                            });
                                        } catch (Exception e) {
                                            // Here an exception is only printed; no failure result
                                            // is sent.
                                            e.printStackTrace();
                                        }


                                    }
                                }, titileName, "立即更新");
                            }
                            break;
                        }
                        break;
                }

            } else {
                // An answer without "upgradeMode" clears the stored update type and reports
                // UPDATE_FAILED.
                SharedPreferencesManager.setPreferenceValue("updateType", "");// is_latest
                if (mLiveUpdateCallback != null)
                    mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);

            }
        }
    }

    /**
     * Used for the newer "sourceUrl". If the URL path ends in ".apk", the file is downloaded under
     * the MD5 of the whole URL plus ".apk", so two URLs that share a file name still get separate
     * names. Any other URL is opened in an external viewer, and then the process exits. Only the
     * path is tested, so a query string after ".apk" does not block the download branch.
     */
    private void openNewDownloadPage(String downLoadUrl) {
        if (!TextUtils.isEmpty(downLoadUrl)) {
            Uri uri = Uri.parse(downLoadUrl);
            String downloadPath = uri.getPath();
            if (downloadPath.endsWith(".apk")) {
                try {
                    String md5 = H5ResourceMD5Utils.getInstance().getStringMD5(downLoadUrl);
                    String apkName = md5 + ".apk";
                    LogUtils.e("HSL", "新的下载apkName = " + apkName);
                    UpdateUtil.getInstance().download(HybridCore.getInstance().getPageManager().getCurrentActivity(), downLoadUrl, apkName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(downLoadUrl));
                HybridCore.getInstance().getCurrentActivity().startActivity(it);
                System.exit(0);//保证退出完全
            }
        }
    }

    /**
     * Used for the older "url". An ".apk" path is downloaded under its last path segment, for
     * example path "/dl/app-2.0.apk" gives "app-2.0.apk". Any other URL is opened externally, and
     * then the process exits.
     */
    private void openDownloadPage(String downLoadUrl) {
        if (!TextUtils.isEmpty(downLoadUrl)) {
            Uri uri = Uri.parse(downLoadUrl);
            String downloadPath = uri.getPath();
            if (downloadPath.endsWith(".apk")) {
                String apkName = downloadPath.substring(downloadPath.lastIndexOf("/") + 1);
                UpdateUtil.getInstance().download(HybridCore.getInstance().getPageManager().getCurrentActivity(), downLoadUrl, apkName);
            } else {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(downLoadUrl));
                HybridCore.getInstance().getCurrentActivity().startActivity(it);
                System.exit(0);//保证退出完全
            }
        }
    }

    private int versionnameToInt(String versionName) {
        int version = 0;
        try {
            String[] versionNums = versionName.split(".");
            if (versionNums == null) {
                return version;
            }
            int numsLen = versionNums.length;
            if (numsLen == 4) {
                versionName = versionName.substring(0, versionName.lastIndexOf("."));
                numsLen = 3;
            }
            int totallen = versionName.length() - numsLen - 1;
            int itemi = 0;
            for (int i = 0; i < numsLen; i++) {
                itemi = 0;
                String item = versionNums[i];
                if (!TextUtils.isEmpty(item)) {
                    itemi = Integer.valueOf(item);
                }
                totallen = totallen - item.length();
                for (int j = 0; j < totallen; j++) {
                    itemi = itemi * 10;
                }
                version = version + itemi;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

}
