/*
 * Checks a PNG's 8-byte signature, then walks its chunks in order until it meets the
 * animation-control chunk or the first image-data chunk.
 */
package com.wellebex.imageacquisition.mutilimagechoose.Utils.animageUtils.apng;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * APNG 识别
 */
public class APNGUtils {

    /**
     * Compared byte for byte with the first eight bytes of the file.
     */
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};
    /**
     * Chunk types are compared as the big-endian ints that readInt returns.
     */
    private static final int CHUNK_ACTL = 0x6163544C;
    private static final int CHUNK_IDAT = 0x49444154;

    /** PNG 文件在第一个 IDAT 之前有 acTL 块时为 APNG；其他文件或读取失败时为 false */
    public static boolean isAPNG(String path) {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
            byte[] signature = new byte[PNG_SIGNATURE.length];
            in.readFully(signature);
            if (!Arrays.equals(signature, PNG_SIGNATURE)) {
                return false;
            }
            while (true) {
                // Each chunk is a 4-byte length, a 4-byte type, the data, then a 4-byte CRC.
                int length = in.readInt();
                int type = in.readInt();
                if (type == CHUNK_ACTL) {
                    return true;
                }
                if (type == CHUNK_IDAT) {
                    return false;
                }
                // length + 4 skips the data and the CRC, which leaves the stream at the next
                // chunk's length field.
                in.skipBytes(length + 4);
            }
        } catch (IOException e) {
            // A short or truncated file ends in EOFException and is reported as not animated.
            return false;
        }
    }
}
