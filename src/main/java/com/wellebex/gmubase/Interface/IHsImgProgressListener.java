/*
 * Lets a load report how far it has got, as a whole-number percentage.
 */
package com.wellebex.gmubase.Interface;

/**
 * 图片加载进度，progress 为 0–100
 */
public interface IHsImgProgressListener {

    void onProgress(int progress);
}
