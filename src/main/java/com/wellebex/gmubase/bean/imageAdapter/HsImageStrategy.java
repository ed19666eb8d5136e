/*
 * Mutable options that HsImgLoader reads for a single load: output size, cache reuse, whether to
 * show the result in the view, and the progress and result listeners. With nothing set, a load
 * keeps the original size, does not reuse a cached file, shows into the ImageView and notifies no
 * one.
 */
package com.wellebex.gmubase.bean.imageAdapter;

import com.wellebex.gmubase.Interface.IHsImgProgressListener;

/**
 * 图片加载策略
 */
public class HsImageStrategy {

    /** 显示到给定的 ImageView；其他类型（如 4）不显示，只把加载到的文件交给监听器 */
    public static final int TARGET_IMAGE_VIEW = 1;

    /**
     * Scaling happens only when both width and height differ from Integer.MIN_VALUE; setting just
     * one leaves the bitmap at its original size.
     */
    private int overrideWidth = Integer.MIN_VALUE;
    private int overrideHeight = Integer.MIN_VALUE;
    /**
     * Null by default, so HsImgLoader fetches again and overwrites the cached file instead of
     * reusing it.
     */
    private DiskCacheStrategy diskCacheStrategy;
    private int targetType = TARGET_IMAGE_VIEW;
    /**
     * HsImgLoader calls this on the main thread, and only for http(s) loads whose content length
     * is known.
     */
    private IHsImgProgressListener progressListener;
    private HsImageListener imageListener;

    /** 显示尺寸，Integer.MIN_VALUE 保持原图尺寸 */
    public void setOverride(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public void setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        this.diskCacheStrategy = diskCacheStrategy;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public IHsImgProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(IHsImgProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public HsImageListener getImageListener() {
        return imageListener;
    }

    public void setImageListener(HsImageListener imageListener) {
        this.imageListener = imageListener;
    }
}
