/*
 * Serializable value passed to ImagePreviewActivity through an Intent extra; both fields are final
 * and set only in the constructor.
 */
package com.wellebex.imageacquisition.mutilimagechoose.model;

import java.io.Serializable;

/**
 * 预览图片：url 为 Bitmap，或路径、网址、content URI 字符串；type 为 "2" 时按 GIF 显示。
 */
public class ImageTypeBean implements Serializable {

    /**
     * Typed as Object so it can hold either a Bitmap or a string.
     */
    private final Object url;
    private final String type;

    public ImageTypeBean(Object url, String type) {
        this.url = url;
        // A null type is stored as an empty string, so getType never returns null.
        this.type = type == null ? "" : type;
    }

    public Object getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }
}
