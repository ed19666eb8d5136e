/*
 * Copies a stream to the end in 8 KB chunks, reporting progress after each chunk when a size is
 * known. It neither flushes nor closes the streams, so callers own them.
 */
package com.wellebex.gmubase.utils;

import com.wellebex.gmubase.Interface.IHsImgProgressListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流复制；total 大于 0 且有 listener 时报告百分比进度。
 */
public class StreamUtils {

    public static void copy(InputStream in, OutputStream out, long total, IHsImgProgressListener listener) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            done += count;
            // A total of -1 or 0 turns progress off, which keeps the division below from dividing
            // by zero.
            if (listener != null && total > 0) {
                // Multiplies before dividing, so 4096 of 8192 bytes gives 50; if more bytes arrive
                // than total, the value goes past 100.
                listener.onProgress((int) (done * 100 / total));
            }
        }
    }
}
