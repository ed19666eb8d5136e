/*
 * Eager singleton that hands out one shared HsImgLoader, so every load through it shares the same
 * two-thread pool and main-thread handler.
 */
package com.wellebex.gmubase.manager;

import com.wellebex.gmubase.Interface.IHsImgLoaderAdapter;

/**
 * 图片加载适配管理
 */
public class ImageAdapterManager {

    private static final ImageAdapterManager mInstance = new ImageAdapterManager();

    private final IHsImgLoaderAdapter mLoaderAdapter = new HsImgLoader();

    public static ImageAdapterManager getInstance() {
        return mInstance;
    }

    public IHsImgLoaderAdapter getIHsImgLoaderAdapter() {
        return mLoaderAdapter;
    }
}
