/*
 * Reads the first 21 bytes of a file and checks the RIFF and WEBP tags, the VP8X chunk tag, and
 * the animation bit in the VP8X flags.
 */
package com.wellebex.imageacquisition.mutilimagechoose.Utils.animageUtils.webp;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 动态 WebP 识别
 */
public class WebPUtils {

    /**
     * Byte 20 is the first byte after the 12-byte RIFF header and the 8-byte VP8X chunk header,
     * which is where the flags sit.
     */
    private static final int VP8X_FLAGS_OFFSET = 20;
    private static final int ANIMATION_FLAG = 0x02;

    /** RIFF/WEBP 文件的 VP8X 头设置了动画标志时为 true；其他文件或读取失败时为 false */
    public static boolean isAWebP(String path) {
        byte[] header = new byte[VP8X_FLAGS_OFFSET + 1];
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            // A file shorter than 21 bytes fails here and is reported as not animated.
            in.readFully(header);
        } catch (IOException e) {
            return false;
        }
        // Bytes 4 to 7 hold the RIFF size and are never checked; startsWith at offset 8 checks the
        // form tag and chunk tag together.
        String tags = new String(header, 0, 16, StandardCharsets.US_ASCII);
        return tags.startsWith("RIFF") && tags.startsWith("WEBPVP8X", 8)
                && (header[VP8X_FLAGS_OFFSET] & ANIMATION_FLAG) != 0;
    }
}
