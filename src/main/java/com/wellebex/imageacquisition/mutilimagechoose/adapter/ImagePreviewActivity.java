/*
 * Shows a list of ImageTypeBean items one page each in a ViewPager that is built in code; paging
 * and drawing are handled by MyPriviewPageAdapter.
 */
package com.wellebex.imageacquisition.mutilimagechoose.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.wellebex.imageacquisition.mutilimagechoose.model.ImageTypeBean;

import java.util.List;

/**
 * 图片预览：以 EXTRA_IMAGES（ArrayList&lt;ImageTypeBean&gt;）启动，逐页全屏显示。
 */
public class ImagePreviewActivity extends Activity {

    public static final String EXTRA_IMAGES = "images";

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null if the extra is missing; that null is passed on to the adapter as is.
        List<ImageTypeBean> images = (List<ImageTypeBean>) getIntent().getSerializableExtra(EXTRA_IMAGES);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new MyPriviewPageAdapter(this, images));
        // The pager is the whole content view; no layout resource is used.
        setContentView(pager);
    }
}
