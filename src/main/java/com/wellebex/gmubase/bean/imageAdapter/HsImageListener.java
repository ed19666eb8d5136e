/*
 * A plain class with empty hooks rather than an interface, so a subclass overrides only the calls
 * it cares about.
 */
package com.wellebex.gmubase.bean.imageAdapter;

import android.widget.ImageView;

import java.util.Map;

/**
 * 图片加载监听，按需覆写
 */
public class HsImageListener {

    /**
     * HsImgLoader calls this on the caller's thread before the fetch is queued, with null
     * placeholder and null args.
     */
    public void onLoadStarted(Object placeholder, ImageView mImageView, Map args) {
    }

    /** resource 为加载到的图片文件，model 为加载的地址 */
    public void onResourceReady(Object resource, Object model, ImageView mImageView, Map args) {
    }
}
