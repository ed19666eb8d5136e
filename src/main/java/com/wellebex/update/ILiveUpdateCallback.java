package com.wellebex.update;

/**
 * 热更新结果回调
 */
public interface ILiveUpdateCallback {

    /** 检查结束时的结果码：LiveUpdateManager.OK、UPDATE_FAILED 或 DONT_UPDATE */
    void onLiveUpdateResult(int result);

    /** 返回 true 表示应用已自行弹出更新对话框，不再显示内置对话框 */
    boolean customLiveUpdateDialog(UpdateInfo updateInfo);
}
