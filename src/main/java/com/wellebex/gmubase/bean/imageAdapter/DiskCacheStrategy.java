/*
 * Disk-cache modes a load strategy can ask for; HsImgLoader only checks for RESOURCE.
 */
package com.wellebex.gmubase.bean.imageAdapter;

/**
 * 磁盘缓存策略：RESOURCE 把加载到的图片文件保存在应用缓存中并复用。
 */
public enum DiskCacheStrategy {
    RESOURCE
}
