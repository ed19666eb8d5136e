package com.wellebex.gmubase.Interface;

import android.content.Context;
import android.widget.ImageView;

import com.wellebex.gmubase.bean.imageAdapter.HsImageStrategy;

/**
 * 图片加载适配接口
 */
public interface IHsImgLoaderAdapter {

    /** 按 strategy 加载 url（http(s) 地址、本地路径或 content URI），target 为 null 时只把文件交给监听器 */
    void setImageIntoTarget(Context context, String url, ImageView target, HsImageStrategy strategy);

    /** 在 imageView 中显示本地图片文件 */
    void setImage(Context context, String path, ImageView imageView);
}
