/*
 * Mutable holder for one update offer, filled through setters: its update type, two download
 * addresses, the new version, the description text, and the number of days a declined prompt stays
 * quiet.
 */
package com.wellebex.update;

/**
 * 升级信息
 */
public class UpdateInfo {

    private int updateType;
    private String downloadUrl;
    private String downloadNewUrl;
    private String newVersion;
    private String desInfo;
    private int ignoreNotify;

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDownloadNewUrl(String downloadNewUrl) {
        this.downloadNewUrl = downloadNewUrl;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setDesInfo(String desInfo) {
        this.desInfo = desInfo;
    }

    public void setIgnoreNotify(int ignoreNotify) {
        this.ignoreNotify = ignoreNotify;
    }
}
